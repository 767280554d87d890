/*
 * Shows and sends text messages for one chat conversation. onCreate reads the "userId" extra,
 * titles the screen with the contact's nickname from EaseHelper and sets up a two-line adapter.
 * loadMessages replaces the adapter's contents with the conversation's messages held by the chat
 * client. It runs on each resume and after sendText, so the list refreshes only at those points.
 */
package com.renletro.models.ease.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.easeui.domain.EaseUser;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.models.ease.EaseHelper;
import com.renletro.youtu.R;

/**
 * One-to-one chat with the chat user "userId" through the chat client the app logged in with:
 * shows the conversation and sends text messages. The list is read again on resume and after
 * each message sent.
 */
public class ChatActivity extends BaseCustomLoaderActivity {

    /**
     * Chat id of the other party; null if the extra is missing.
     */
    private String mUserId;
    private ArrayAdapter<EMMessage> mAdapter;
    private EditText mEvMessage;

    @Override
    protected int getLayoutId() {
        return R.layout.ay_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserId = getIntent().getStringExtra("userId");
        setTitle(getDisplayName(mUserId));

        // simple_list_item_2 has text1 and text2; ArrayAdapter first puts the message's toString
        // into text1, and getView then overwrites it.
        mAdapter = new ArrayAdapter<EMMessage>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                EMMessage message = getItem(position);
                // Messages from the logged-in user are labelled chat_me; others show the sender's
                // nickname or chat id.
                String from = message.getFrom();
                ((TextView) view.findViewById(android.R.id.text1)).setText(
                        TextUtils.equals(from, EMClient.getInstance().getCurrentUser())
                                ? getString(R.string.chat_me) : getDisplayName(from));
                ((TextView) view.findViewById(android.R.id.text2)).setText(
                        message.getBody() instanceof EMTextMessageBody
                                ? ((EMTextMessageBody) message.getBody()).getMessage() : "");
                return view;
            }
        };
        ((ListView) findViewById(R.id.lv_chat_messages)).setAdapter(mAdapter);

        mEvMessage = (EditText) findViewById(R.id.et_chat_message);
        findViewById(R.id.btn_chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadMessages();
    }

    /**
     * The contact's nickname when known, else the chat id.
     */
    private String getDisplayName(String chatId) {
        EaseUser user = EaseHelper.getInstance().getContactList().get(chatId);
        // An empty nickname also falls back to the chat id: user "u1" with nick "" is shown as
        // "u1".
        if (user != null && !TextUtils.isEmpty(user.getNick())) {
            return user.getNick();
        }
        return chatId;
    }

    private void loadMessages() {
        // Cleared first, so repeated loads do not add the same messages twice.
        mAdapter.clear();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(mUserId);
        // A null conversation leaves the list empty.
        if (conversation != null) {
            mAdapter.addAll(conversation.getAllMessages());
        }
    }

    private void sendText() {
        String text = mEvMessage.getText().toString().trim();
        // Blank or whitespace-only input sends nothing and leaves the field as it is.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The message goes to the chat manager, and the list is reloaded straight away, before any
        // send result is known.
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, mUserId));
        // The field is cleared only after a non-empty message has been handed over.
        mEvMessage.setText(null);
        loadMessages();
    }
}
