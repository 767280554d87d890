/*
 * Turns JPush broadcasts into app actions. onReceive reads the extras JSON and the broadcast
 * action. A tapped notification opens MainActivity with that JSON. A received message or
 * notification hands the JSON to postReceived, which picks a model by the "type" field, fills it
 * from the same object and posts an event on AppBus.main. Nothing is kept between broadcasts.
 */
package com.renletro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.renletro.activity.MainActivity;
import com.renletro.events.AppBus;
import com.renletro.events.AroundTrafficReceiveEvent;
import com.renletro.events.GongGaoReceiveEvent;
import com.renletro.jpush.JPushConst;
import com.renletro.models.GonggaoItem;
import com.renletro.models.TrafficGeneral;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives the app's pushes. The push's extras (JSON with "type") travel as
 * JPushInterface.EXTRA_EXTRA. An opened notification goes to MainActivity, which routes the wash
 * order types. A received "traffic" or "gonggao" push carries the item itself and is posted on
 * AppBus for the traffic and radio screens.
 */
public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // A broadcast with no bundle, or a bundle without EXTRA_EXTRA, leaves extras null; both
        // branches below handle that case rather than failing.
        String extras = bundle == null ? null : bundle.getString(JPushInterface.EXTRA_EXTRA);
        String action = intent.getAction();
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            // A missing or empty payload becomes "{}", so MainActivity always gets a JSON object,
            // in that case one with no type.
            context.startActivity(MainActivity.intentForPushParam(context,
                    TextUtils.isEmpty(extras) ? "{}" : extras));
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)
                || JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            // Received pushes with no payload are dropped, since there is nothing to parse into an
            // item.
            if (!TextUtils.isEmpty(extras)) {
                postReceived(extras);
            }
        }
    }

    private void postReceived(String extras) {
        try {
            JSONObject json = new JSONObject(extras);
            // optString gives "" when "type" is absent, which matches neither constant, so such a
            // push posts nothing.
            String type = json.optString(JPushConst.PUSH_PARAM_TYPE);
            if (JPushConst.PUSH_TYPE_TRAFFIC.equals(type)) {
                TrafficGeneral traffic = new TrafficGeneral();
                // parse receives the whole push object, the same one that holds "type", not a
                // nested object.
                traffic.parse(json);
                AppBus.main.post(new AroundTrafficReceiveEvent(traffic));
            } else if (JPushConst.PUSH_TYPE_POST.equals(type)) {
                GonggaoItem gonggao = new GonggaoItem();
                gonggao.parse(json);
                AppBus.main.post(new GongGaoReceiveEvent(gonggao));
            }
        } catch (JSONException e) {
            // A payload that is not a JSON object is only logged, and the broadcast ends without
            // an event.
            Log.e("YouTu", TAG + "::postReceived() -> " + e.getMessage());
        }
    }
}
