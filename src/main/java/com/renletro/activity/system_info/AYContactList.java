/*
 * Shows the user's chat contacts in a list and opens a one-to-one chat when a row is tapped. When
 * the base activity reports that the instance has loaded, message 4 goes through mHandler to
 * handleCustomMessage, which calls loadFragment. That fetches contact user names on a worker
 * thread, then on the UI thread asks DataLinkManager for the matching EaseUser profiles. The
 * profiles refresh EaseHelper's contact list and are bound to the ListView by showContacts.
 */
package com.renletro.activity.system_info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMValueCallBack;
import com.easemob.chat.EMContactManager;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.exceptions.EaseMobException;
import com.renletro.activity.base.BaseCustomTitleActivity;
import com.renletro.models.ease.EaseHelper;
import com.renletro.models.ease.parse.DataLinkManager;
import com.renletro.models.ease.ui.ChatActivity;
import com.renletro.views.BaseImageView;
import com.renletro.youtu.R;

import java.util.List;

public class AYContactList extends BaseCustomTitleActivity {
    // #region - Intent

    public static Intent intentForDefault(Context packageContext) {
        // No extras are added, so the screen needs no input from the caller.
        Intent intent = new Intent(packageContext, AYContactList.class);
        return intent;
    }

    // endregion - Intent


    @Override
    protected int getLayoutId() {
        // Supplies the layout for the base activity; showContacts later looks up lv_contacts
        // inside it.
        return R.layout.ay_contact_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.notice_contact);
    }

    @Override
    protected void onCompleteLoadInstance(boolean isSuccess) {
        super.onCompleteLoadInstance(isSuccess);
        // Loading goes through the handler, and isSuccess is not checked, so contacts are fetched
        // after every completed instance load.
        mHandler.sendEmptyMessage(4);
    }

    /**
     * Message 4 is sent once the instance has loaded and triggers loading the content.
     */
    @Override
    protected boolean handleCustomMessage(Message msg) {
        // The base class gets the first chance at every message; message 4 is handled here only
        // when the base declines it.
        if(!super.handleCustomMessage(msg)) {
            switch (msg.what) {
                case 4:
                    loadFragment();
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Nothing is shown until both the name fetch and the profile lookup succeed; either failure
     * leaves the list empty.
     */
    private void loadFragment(){
        // 联系人列表来自聊天服务器（网络请求，不在主线程），昵称和头像来自ChatList
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This blocking call is why a worker thread is used; a failure throws
                    // EaseMobException, which is only logged, and no profile lookup follows.
                    final List<String> names = EMContactManager.getInstance().getContactUserNames();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On success the same list both refreshes EaseHelper's cached contacts
                            // and feeds the adapter; on error the message text is shown as a
                            // toast.
                            DataLinkManager.getInstance().getContactInfos(names, new EMValueCallBack<List<EaseUser>>() {
                                @Override
                                public void onSuccess(List<EaseUser> users) {
                                    EaseHelper.getInstance().updateContactList(users);
                                    showContacts(users);
                                }

                                @Override
                                public void onError(int code, String error) {
                                    toShowToast(error);
                                }
                            });
                        }
                    });
                } catch (EaseMobException e) {
                    Log.e("YouTu", "AYContactList::loadFragment() -> " + e.getMessage());
                }
            }
        }).start();
    }

    private void showContacts(final List<EaseUser> users) {
        ListView list = (ListView) findViewById(R.id.lv_contacts);
        list.setAdapter(new ArrayAdapter<EaseUser>(this, R.layout.item_contact, users) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when one is given; each row binds the avatar, with
                // default_nor_avatar as the default drawable, and the nickname of the EaseUser at
                // that position.
                View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.item_contact, parent, false);
                ((BaseImageView) row.findViewById(R.id.iv_avatar)).setImageUri(getItem(position).getAvatar(), R.drawable.default_nor_avatar);
                ((TextView) row.findViewById(R.id.tv_name)).setText(getItem(position).getNick());
                return row;
            }
        });
        // 进入聊天页面
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AYContactList.this, ChatActivity.class);
                // users is the list the adapter holds, so position maps straight to the tapped
                // contact, whose username is passed as the chat's userId.
                intent.putExtra("userId", users.get(position).getUsername());
                intent.putExtra("chatType", 1);
                intent.putExtra("showNotice", false);
                startActivity(intent);
            }
        });
    }
}
