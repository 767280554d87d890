// Stand-in for the cloud player SDK's ad answer (com.youku.cloud.module, not in this tree): the
// ads of one slot.
package com.youku.cloud.module;

import java.util.List;

public class VideoResponse {
    public List<VideoItem> VAL;
}
