/*
 * Acts as user and camera for the app's photo chooser: shoot taps the first item of the latest
 * alert dialog, takes the camera request host started for a result, writes a small JPEG to the
 * file that request named, and returns RESULT_OK. The chooser must be the newest dialog and the
 * camera launch host's next pending start; shoot returns once host hides its loader frame.
 */
package com.renletro.shops;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.renletro.start.StartDriver;
import com.renletro.youtu.R;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Answers the app's photo chooser as a user does: "camera", then the camera writes a picture where it was asked to. */
final class Photos {
    private Photos() {
    }

    /** Takes a photo for the chooser just shown by host, and waits until it is compressed and uploaded. */
    static void shoot(Activity host) throws Exception {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).getNextStartedActivity();
        File photo = new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // The result carries no data intent, so host must read the picture from the path it put in
        // EXTRA_OUTPUT.
        shadowOf(host).receiveResult(asked.intent, Activity.RESULT_OK, null);
        StartDriver.idleUntil(() -> !host.findViewById(R.id.loader_frame).isShown(), 10000);
    }
}
