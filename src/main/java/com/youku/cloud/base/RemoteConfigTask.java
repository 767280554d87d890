/*
 * Fetches a configuration document over HTTP in the background and hands the parsed model to the
 * loader's callback. doInBackground makes at most two attempts and stops early when the network is
 * down or a fetch succeeds. fetchConfig stores the body in a field, which onPostExecute parses
 * afterward. The server Date header is compared with the local clock, and a drift over 300 seconds
 * updates the shared offset in PlayerUrlBuilder. Success needs a 200 response, a non-empty body
 * that starts or ends with a brace, and a model that passes validation.
 */
package com.youku.cloud.base;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.youku.cloud.module.ConfigModel;
import com.youku.cloud.utils.AppContext;
import com.youku.cloud.utils.NetworkUtil;
import com.youku.cloud.utils.ValidateUtil;
import com.youku.cloud.utils.http.async.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

class RemoteConfigTask extends AsyncTask<Void, Void, Void> {
   final ConfigLoader owner;
   private int retryCount = 0;
   private String responseBody;
   private ConfigModel config;
   private String url;
   private String errorMessage;

   RemoteConfigTask(ConfigLoader owner) {
      this.owner = owner;
   }

   @Override
   protected Void doInBackground(Void... params) {
      // Attempts run with retryCount 0 and then 1. With no network the loop stops with a null
      // body, so onPostExecute reports failure.
      while (retryCount < 2) {
         if (!NetworkUtil.isNetworkAvailable()) {
            errorMessage = "无网络连接";
            responseBody = null;
            break;
         }
         if (fetchConfig()) {
            break;
         }
         retryCount++;
      }
      return null;
   }

   @Override
   protected void onPostExecute(Void result) {
      // The parsed body is whatever the last attempt stored. That can be a body that failed the
      // brace check, or one kept from an earlier attempt that ended on a non-200 response. A parse
      // failure or invalid model still ends in onFailure.
      if (!TextUtils.isEmpty(responseBody)) {
         config = parseConfig(responseBody);
         if (config != null) {
            owner.callback.onSuccess(config);
         } else {
            owner.callback.onFailure();
         }
      } else {
         owner.callback.onFailure();
      }
   }

   private boolean fetchConfig() {
      HttpURLConnection connection = null;
      InputStream inputStream = null;
      try {
         // The URL is rebuilt on each attempt, after any offset change made by the previous one.
         url = PlayerUrlBuilder.buildCustomVideoUrl(owner.url, owner.param);
         URL requestUrl = new URL(url);
         connection = (HttpURLConnection) requestUrl.openConnection();
         connection.setConnectTimeout(15000);
         connection.setReadTimeout(15000);
         connection.setInstanceFollowRedirects(true);
         connection.setRequestMethod("GET");
         connection.setRequestProperty("User-Agent", AppContext.userAgent);
         connection.connect();

         // A non-200 response returns without touching responseBody.
         if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return false;
         }

         // A missing Date header yields 0, which skips the resync. For example, server 1000, local
         // 600 and offset 0 give a drift of 400, which exceeds 300. The offset becomes 400, and on
         // the first attempt the method returns false to retry.
         long serverDate = connection.getHeaderFieldDate("Date", 0L) / 1000L;
         long currentSeconds = System.currentTimeMillis() / 1000L;
         Log.e("devuser", "PlayerCustomInfoManager: time--> " + serverDate + "current:" + currentSeconds);
         // Resync the server clock offset; on the first attempt, retry with the new offset
         if (serverDate > 0L && Math.abs(serverDate - currentSeconds - PlayerUrlBuilder.serverTimeOffset) > 300L) {
            PlayerUrlBuilder.serverTimeOffset = serverDate - currentSeconds;
            if (retryCount == 0) {
               return false;
            }
         }

         inputStream = connection.getInputStream();
         responseBody = readStream(inputStream);
         errorMessage = "";
         if (TextUtils.isEmpty(responseBody)) {
            return false;
         }
         // Either brace is enough, so a body like "{abc" passes.
         if (responseBody.startsWith("{") || responseBody.endsWith("}")) {
            return true;
         }
         return false;
      } catch (Exception e) {
         // Clearing the body means failure is reported unless a later attempt stores a usable one.
         errorMessage = e.toString();
         responseBody = "";
         e.printStackTrace();
         return false;
      } finally {
         // The two cleanup steps swallow errors separately, so disconnect still runs if close
         // fails.
         try {
            if (inputStream != null) {
               inputStream.close();
            }
         } catch (Throwable ignored) {
         }
         try {
            if (connection != null) {
               connection.disconnect();
            }
         } catch (Throwable ignored) {
         }
      }
   }

   /**
    * Any parse exception or a model that fails validation yields null.
    */
   private ConfigModel parseConfig(String body) {
      try {
         ConfigModel model = JSON.parseObject(body, ConfigModel.class);
         if (ValidateUtil.isValid(model)) {
            return model;
         }
      } catch (Exception ignored) {
      }
      return null;
   }

   /**
    * Every line, including the last, gets '\n' appended. A one-line "{...}" becomes "{...}\n",
    * which passes only through its leading brace. On a read error the partial text is dropped and
    * "" is returned.
    */
   private String readStream(InputStream stream) {
      try {
         StringBuilder builder = new StringBuilder();
         BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
         while (true) {
            String line = reader.readLine();
            if (line == null) {
               break;
            }
            builder.append(line);
            builder.append('\n');
         }
         return builder.toString();
      } catch (Exception e) {
         return "";
      }
   }
}
