/*
 * A runnable that carries one UPS error to a callback. When run, it writes the message to the
 * error log and then calls onError.
 */
package com.youku.playerservice.data.request.service;

import com.youku.playerservice.data.request.UpsCallback;
import com.youku.playerservice.error.PlayerError;
import com.youku.playerservice.util.ErrorLog;

class UpsErrorTask
  implements Runnable
{
  final UpsRequestService service;
  final PlayerError error;
  final UpsCallback callBack;

  UpsErrorTask(UpsRequestService service, PlayerError error, UpsCallback callBack)
  {
    this.service = service;
    this.error = error;
    this.callBack = callBack;
  }

  @Override
  public void run()
  {
    // The error is logged even without a callback. A null error throws NullPointerException here.
    ErrorLog.log("report ups err: " + this.error.getMessage());
    if (this.callBack != null)
    {
      this.callBack.onError(this.error);
    }
  }
}
