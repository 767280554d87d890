/*
 * Device categories, each holding a string resource for its label; IP_CAMERA is the only constant.
 */
package com.renletro.activity.myshop.device;

import com.renletro.youtu.R;

public enum DeviceCategory
{
    IP_CAMERA(R.string.add_device);

    private int textResId;

    DeviceCategory(int resId)
    {
        this.textResId = resId;
    }

    public int getTextResId()
    {
        return textResId;
    }
}
