package com.youku.playerservice.data.request.service;

import com.youku.playerservice.data.request.UpsCallback;
import com.youku.playerservice.error.PlayerError;
import com.youku.playerservice.util.ErrorLog;

class UpsErrorTask
  implements Runnable
{
  final UpsRequestService this$0;
  final PlayerError val$error;
  final UpsCallback val$callBack;

  UpsErrorTask(UpsRequestService service, PlayerError error, UpsCallback callBack)
  {
    this.this$0 = service;
    this.val$error = error;
    this.val$callBack = callBack;
  }

  @Override
  public void run()
  {
    // The error is logged even without a callback. A null error throws NullPointerException here.
    ErrorLog.log("report ups err: " + this.val$error.getMessage());
    if (this.val$callBack != null)
    {
      UpsCallback callBack = this.val$callBack;
      callBack.onError(this.val$error);
    }
  }
}
