// Stand-in for the WeChat SDK's shared message, for a device without WeChat: a plain in-memory value.
package com.tencent.mm.sdk.modelmsg;

/** A message to share: title, description, thumbnail bytes and a media object. */
public class WXMediaMessage {

	/** What the message carries, e.g. a web page ({@link WXWebpageObject}). */
	public interface IMediaObject {
	}

	public String title;

	public String description;

	public byte[] thumbData;

	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
