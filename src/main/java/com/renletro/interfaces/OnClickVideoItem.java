/*
 * Starts the player activity that matches a video item's type code. The constructor casts the
 * context to Activity, so callers must pass an Activity. process() builds an Intent for type 3, 1
 * or 4, adds the image URL under e_localefile, and starts it for a result with request code 0. A
 * null item or any other type code starts nothing.
 */
package com.renletro.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renletro.activity.player.AYQBPlayer;
import com.renletro.activity.player.AYTXPlayer;
import com.renletro.activity.player.AYYouKuPlayer;
import com.renletro.models.VideoListItem;
import com.renletro.utils.AndroidUtils;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

public class OnClickVideoItem {
	private Activity mContext;
	private VideoListItem mItem;
	
	public OnClickVideoItem(Context context,VideoListItem item){
		mContext = (Activity)context;
		mItem = item;
	}
	
	public void process(){
		if(mItem != null){
			Intent intent = null;
			// Types 3 and 4 put the play URL in e_video_id; type 1 puts the serial there and adds
			// a verify code.
			if(mItem.getVideoType() == 3){
				intent = new Intent(mContext, AYYouKuPlayer.class);
				intent.putExtra("e_id", mItem.getVideoId());
				intent.putExtra("e_video_id", mItem.getPlayUrl());
				intent.putExtra("e_video_name",mItem.getTitle());

			}else if(mItem.getVideoType() == 1){
				// Without a login, type 1 sends the ServiceEventReceiver broadcast and shows a
				// wait message; intent stays null, so no player starts.
				if (AppApi.getInstance().isLoginedQBServer()){
					intent = new Intent(mContext, AYQBPlayer.class);
					intent.putExtra("e_id", mItem.getVideoId());
					intent.putExtra("e_video_id", mItem.getSerial());
					intent.putExtra("e_video_name",mItem.getTitle());
					intent.putExtra("e_vcode",mItem.getVerifyCode());
				}else{
					Intent intent1 = new Intent();
					intent1.setAction("com.renletro.ServiceEventReceiver");
					mContext.sendBroadcast(intent1);
					AndroidUtils.showMsg(mContext, R.string.yt_common_wait);
				}
			}else if(mItem.getVideoType() == 4){
				intent = new Intent(mContext, AYTXPlayer.class);
				intent.putExtra("e_id", mItem.getVideoId());
				intent.putExtra("e_video_id", mItem.getPlayUrl());
				intent.putExtra("e_video_name",mItem.getTitle());
			}
			if(intent != null){
				intent.putExtra("e_localefile",mItem.getImgUrl());
				mContext.startActivityForResult(intent, 0);
			}
		}
	}
}
