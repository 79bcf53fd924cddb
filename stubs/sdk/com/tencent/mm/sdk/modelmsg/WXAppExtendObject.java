// Stand-in for the WeChat SDK's app-extension media object, for a device without WeChat: a plain value.
package com.tencent.mm.sdk.modelmsg;

/** App-defined data carried by a message: a free text and a file path. */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

	public String extInfo;

	public String filePath;
}
