/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk, served as wechat-sdk-android, whose classes
 * fail bytecode verification under Robolectric): only the members the app calls, written from its
 * callers. No WeChat app is installed here, so requests are not delivered and no answer comes back.
 */
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** A shared message: title, description, thumbnail and the object it points to. */
public class WXMediaMessage {
	/** What a message carries, e.g. a web page. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	/** Keeps the thumbnail as JPEG bytes, as a message carries it. */
	public final void setThumbImage(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		thumbData = out.toByteArray();
	}
}
