/*
 * Uploads one local image file as a multipart POST to an endpoint chosen by the upload type and
 * reports the outcome as a string to an HttpCallListener. doRequest stores the activity, file
 * path, type and listener in fields, then runs uploadPhoto on a new thread. Every listener call is
 * posted back with runOnUiThread. The result is "noexist" when the path is not a file, "overflow"
 * above 4 MiB, "success" on HTTP 200 and null otherwise. Each call overwrites the fields, so one
 * instance should serve one request at a time.
 */
package com.renletro.actmodels;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;

import com.renletro.enums.EUploadPhotoType;
import com.renletro.https.HttpCallListener;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UploadPhoto {
    private static final String TAG = "UploadPhoto";
    public static final int MAX_IMAGE_SIZE = 2048;

    private Activity mContext;
    private String mFileName;
    private HttpCallListener mListener;
    private static Handler hanlder = new Handler();

    private String serverResponseMessage;
    private int serverResponseCode;
    private EUploadPhotoType mType;

    /**
     * Private, so instances come only from newInstance; the NONE type makes uploadPhoto do nothing
     * until doRequest sets a real type.
     */
    private UploadPhoto() {
        mContext = null;
        mFileName = null;
        mListener = null;
        serverResponseMessage = null;
        mType = EUploadPhotoType.NONE;
    }

    public static UploadPhoto newInstance() {
        return new UploadPhoto();
    }

    public void doRequest(Activity ctx, Uri fileUri, EUploadPhotoType type, HttpCallListener listener) {
        this.mContext = ctx;
        // Only the URI's path is used, so the URI must name a file on local storage.
        this.mFileName = fileUri.getPath();
        this.mListener = listener;
        this.mType = type;
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadPhoto();
            }
        }).start();
    }

    private void uploadPhoto() {
        // A NONE type returns silently, so the listener is never called.
        if (mType == EUploadPhotoType.NONE)
            return;
        File filePath = new File(mFileName);
        FileInputStream fileInputStream;
        if (!filePath.isFile()) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListener.onReceived("noexist");
                }
            });
        } else {
            try {
                fileInputStream = new FileInputStream(filePath);
                // The endpoint is the fixed base path with the type's protocol id appended.
                String serverFullUrl = "http://www.media.example:9005/youtu/script/" + mType.getProtocolId();
                URL url = new URL(serverFullUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("ENCTYPE", "multipart/form-data");
                // The multipart boundary is "*****"; the part header and the closing delimiter
                // below must repeat it exactly.
                conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + "*****");
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                dos.writeBytes("--" + "*****" + "\r\n");
                StringBuilder builder = new StringBuilder();
                builder.setLength(0);
                // A single form field named activityfile carries the file; the full local path is
                // sent as the file name, and the part is labeled image/pjpeg.
                builder.append("Content-Disposition: form-data; name=\"activityfile\";filename=\"")
                        .append(mFileName).append("\"").append("\r\n")
                        .append("Content-Type:image/pjpeg")
                        .append("\r\n");
                dos.writeBytes(builder.toString());
                dos.writeBytes("\r\n");
                // available() is used as the file's remaining byte count for the size check and
                // the buffer size.
                int bytesAvailable = fileInputStream.available();
                // The limit is 4 × 1024 × 1024 = 4,194,304 bytes; a larger file reports "overflow"
                // and returns before the final result callback.
                if (bytesAvailable > 1024 * 1024 * 4) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onReceived("overflow");
                        }
                    });
                    return;
                } else {
                    // Example: a 3,000,000-byte file gets a 3,000,000-byte buffer that the first
                    // read fills; available() then gives 0, the next read asks for 0 bytes and
                    // returns 0, and the loop ends. An empty file skips the loop.
                    int bufferSize = Math.min(bytesAvailable, 1024 * 1024 * 4);
                    byte[] buffer = new byte[bufferSize];
                    int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                    while (bytesRead > 0) {
                        dos.write(buffer, 0, bufferSize);
                        bytesAvailable = fileInputStream.available();
                        bufferSize = Math.min(bytesAvailable, 1024 * 1024 * 4);
                        bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                    }
                    // The closing delimiter "--*****--" ends the multipart body before the
                    // response is requested.
                    dos.writeBytes("\r\n");
                    dos.writeBytes("--" + "*****" + "--" + "\r\n");
                    // Asking HttpURLConnection for the response code sends the request and waits
                    // for the server's status.
                    serverResponseCode = conn.getResponseCode();
                    serverResponseMessage = conn.getResponseMessage();
                    fileInputStream.close();
                    dos.flush();
                    dos.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after a finished upload or any caught exception; after an exception
            // serverResponseCode keeps its earlier value, 0 on a fresh instance, so the listener
            // receives null.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (serverResponseCode == 200) {
                        mListener.onReceived("success");
                    } else {
                        mListener.onReceived(null);
                    }
                }
            });
        }
    }
}
