/*
 * Opens a URL with the VIEW action. When exactly one activity can handle it, that activity is
 * launched directly. Otherwise a dialog lists the handlers by label, and AppChooserListener
 * launches the chosen one. Empty URLs and any exception report failure through the optional
 * callback.
 */
package com.youku.cloud.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.youku.cloud.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class UrlOpener {
   private static final String TAG = "boolean";
   private Context context;
   boolean pickedApp = false;
   boolean dialogShowing = false;

   public UrlOpener(Context context) {
      this.context = context;
   }

   final Context getContext() {
      return context;
   }

   public void openUrl(String url, ActionCallback callback) {
      // The flag is reset so a pick from an earlier call does not carry over.
      pickedApp = false;
      if (TextUtils.isEmpty(url)) {
         LogUtil.error(TAG, "无地址");
         if (callback != null) {
            callback.onFailure();
         }
         return;
      }

      try {
         Intent intent = new Intent();
         intent.setAction("android.intent.action.VIEW");
         intent.setData(Uri.parse(url));
         // NEW_TASK lets startActivity work when the context is not an Activity.
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         List<ResolveInfo> activities = getContext().getPackageManager()
               .queryIntentActivities(intent, 0);
         // With zero matching activities the chooser is still built, with no items.
         if (activities.size() == 1) {
            getContext().startActivity(intent);
            if (callback != null) {
               callback.onSuccess();
            }
            return;
         }

         List<String> appNames = new ArrayList<String>();
         for (ResolveInfo info : activities) {
            appNames.add(info.loadLabel(getContext().getPackageManager()).toString());
         }
         AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
         builder.setTitle("选择要打开的应用");
         // The labels follow the order of activities, so the tapped index maps straight back to
         // its ResolveInfo.
         builder.setItems(
               appNames.toArray(new CharSequence[appNames.size()]),
               new AppChooserListener(this, activities, intent, callback)
         );
         AlertDialog dialog = builder.create();
         dialog.setOnDismissListener(new DialogDismissListener(this, callback));
         // The flag is set before show and is shared with the dismiss listener, which receives
         // this instance.
         dialogShowing = true;
         dialog.show();
      } catch (Exception e) {
         LogUtil.error(TAG, "广告点击打开失败 e =" + e);
         if (callback != null) {
            callback.onFailure();
         }
      }
   }
}
