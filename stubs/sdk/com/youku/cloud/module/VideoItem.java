// Stand-in for the cloud player SDK's ad item (com.youku.cloud.module, not in this tree), as the ad
// server answers it: click URL (CU), click monitor (CUM), creative (RS), its type (RST) and the
// video creative source (VSC).
package com.youku.cloud.module;

public class VideoItem {
    public String CU;
    public String CUM;
    public String RS;
    public String RST;
    public String VSC;
}
