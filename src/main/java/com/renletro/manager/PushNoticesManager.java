/*
 * Manages JPush tags and alias from one saved on/off flag. Creating the singleton reads the saved
 * flag, defaulting to true, and applies it at once, so first use already sends tags and alias to
 * JPush. setEnablePush sets the general tag or clears all tags, sets a device-based alias or the
 * fixed no-user alias, then saves the flag. changeLoginStatus sends the alias again after a login.
 */
package com.renletro.manager;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.renletro.events.LoginStatusEvent;
import com.renletro.utils.DeviceUtils;
import com.renletro.utils.PreferenceHelper;
import com.renletro.youtu.MyApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * 推送开关、别名和标签管理
 */
public class PushNoticesManager {
    private static PushNoticesManager mInstance;
    private boolean mEnablePush;
    private Set<String> mMyPushTags;
    private static String TAG_GENERAL = "general_tag";
    private static String ALIAS_NO_USER = "no_user";

    private PushNoticesManager() {
        mMyPushTags = new HashSet<>();
        setEnablePush(PreferenceHelper.getBooleanValue(PreferenceHelper.PREF_ENABLE_PUSH, true));
    }

    public static PushNoticesManager getInstance() {
        if (mInstance == null) {
            mInstance = new PushNoticesManager();
        }
        return mInstance;
    }

    /**
     * When enabled, the alias is u_ plus the device id, so device id abc gives u_abc; when
     * disabled it is ALIAS_NO_USER. The empty callback ignores the JPush result.
     */
    private void setUserAlias(boolean bSet) {
        // 开启推送时以设备ID作为别名
        String strAlias = null;
        if (bSet) {
            strAlias = "u_" + DeviceUtils.getDeviceId(MyApplication.getInstance());
        } else {
            strAlias = ALIAS_NO_USER;
        }
        if (!TextUtils.isEmpty(strAlias)) {
            JPushInterface.setAlias(MyApplication.getInstance(), strAlias, new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                }
            });
        }
    }

    private void setGeneralTag(boolean bPush) {
        // Clearing first means the set sent is either exactly general_tag or empty.
        mMyPushTags.clear();
        if (bPush)
            mMyPushTags.add(TAG_GENERAL);
        JPushInterface.setTags(MyApplication.getInstance(), mMyPushTags, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
            }
        });
    }

    public boolean getEnablePush() {
        return mEnablePush;
    }

    public void setEnablePush(boolean mEnablePush) {
        // The field is set first, then tags and alias are sent, and only then is the flag saved to
        // preferences.
        this.mEnablePush = mEnablePush;
        setGeneralTag(mEnablePush);
        setUserAlias(mEnablePush);
        PreferenceHelper.setBooleanValue(PreferenceHelper.PREF_ENABLE_PUSH, mEnablePush);
    }

    public void changeLoginStatus(LoginStatusEvent event) {
        // Only a login sends the alias again, using the current flag; a logout event changes
        // nothing here.
        if (event.isLoggedIn()) {
            setUserAlias(mEnablePush);
        }
    }

}
