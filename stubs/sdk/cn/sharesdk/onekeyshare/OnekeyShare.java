// Stand-in for ShareSDK's OnekeyShare share sheet (social sign-in and share there): show() hands
// the share to Android's own share intent (an ACTION_SEND chooser) with the title, the text and
// link, and the local image if there is one.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class OnekeyShare {
	private String title, titleUrl, text, imageUrl, imagePath, url, site, siteUrl;

	/** No sign-in happens here, so there is nothing to turn off. */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) { this.title = title; }
	public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
	public void setText(String text) { this.text = text; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	public void setImagePath(String imagePath) { this.imagePath = imagePath; }
	public void setUrl(String url) { this.url = url; }
	public void setSite(String site) { this.site = site; }
	public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }

	/**
	 * Opens Android's system chooser with a single ACTION_SEND intent, unlike ShareSDK's
	 * OnekeyShare, which shows its own panel of platforms to share to.
	 */
	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		String link = url != null ? url : titleUrl != null ? titleUrl : siteUrl;
		StringBuilder body = new StringBuilder(text == null ? "" : text);
		if (link != null) body.append(body.length() > 0 ? "\n" : "").append(link);
		if (imageUrl != null && imagePath == null) body.append("\n").append(imageUrl);
		if (site != null) send.putExtra(Intent.EXTRA_TITLE, site);
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, body.toString());
		if (imagePath != null && new File(imagePath).isFile()) {
			send.setType("image/*");
			send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		} else {
			send.setType("text/plain");
		}
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
