// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no Maven registry serves: a web page link.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
