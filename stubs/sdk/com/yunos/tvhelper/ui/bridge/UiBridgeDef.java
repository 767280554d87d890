// Stand-in for the TV-helper UI library (com.yunos.tvhelper.ui.bridge): its listener types.
package com.yunos.tvhelper.ui.bridge;

import com.youku.multiscreen.Client;

public class UiBridgeDef {
    public enum DlnaDevLabel {
        NONE,
        NEW,
        RECOMMEND,
        USED
    }

    public interface IDevpickerListener {
        void onSelected(Client client);

        void onCancel();
    }

    /** What the projection control panel asks of its player. */
    public interface IPlayerProjPlugin2 {
    }

    public interface IProjDefinitionsPickerListener {
    }
}
