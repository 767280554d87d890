// Stand-in for the TV-helper UI library (com.yunos.tvhelper.ui.bridge.devs): the TVs found, sorted; with none on the LAN,
// both lists are empty.
package com.yunos.tvhelper.ui.bridge.devs;

import com.youku.multiscreen.Client;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;

import java.util.Collection;
import java.util.Collections;

public class DevsSort {
    private static final DevsSort INSTANCE = new DevsSort();

    public static DevsSort getInst() {
        return INSTANCE;
    }

    public Collection<Client> onlineDevs() {
        return Collections.emptyList();
    }

    public Collection<Client> recentDevs() {
        return Collections.emptyList();
    }

    public UiBridgeDef.DlnaDevLabel getDevLabel(Client dev) {
        return UiBridgeDef.DlnaDevLabel.NONE;
    }
}
