// Stand-in for the WeChat SDK's web page media object, for a device without WeChat: a plain value.
package com.tencent.mm.sdk.modelmsg;

/** A link to a web page. */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
