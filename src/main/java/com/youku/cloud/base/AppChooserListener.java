/*
 * Handles a tap in the app chooser dialog that UrlOpener builds. The tapped index selects the
 * matching resolve entry, the intent is pinned to that package and launched, and success is
 * reported. Before launching, it sets the owner's pickedApp flag.
 */
package com.youku.cloud.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

class AppChooserListener implements DialogInterface.OnClickListener {
   final UrlOpener owner;
   final List resolveInfos;
   final Intent intent;
   final ActionCallback callback;

   AppChooserListener(UrlOpener owner, List resolveInfos, Intent intent, ActionCallback callback) {
      this.owner = owner;
      this.resolveInfos = resolveInfos;
      this.intent = intent;
      this.callback = callback;
   }

   @Override
   public void onClick(DialogInterface dialog, int i) {
      owner.pickedApp = true;
      // The index lines up with resolveInfos because UrlOpener builds the dialog labels in the
      // same order.
      ResolveInfo info = (ResolveInfo) resolveInfos.get(i);
      intent.setPackage(info.activityInfo.packageName);
      owner.getContext().startActivity(intent);
      if (callback != null) {
         callback.onSuccess();
      }
   }
}
