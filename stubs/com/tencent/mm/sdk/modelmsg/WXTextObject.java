// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no Maven registry serves: text content.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
