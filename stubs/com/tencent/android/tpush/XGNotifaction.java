// Stand-in for the Tencent XG push SDK, which no Maven registry serves: an arriving notification.
package com.tencent.android.tpush;

public class XGNotifaction {
    private final String title;
    private final String content;
    private final String customContent;

    public XGNotifaction(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getCustomContent() { return customContent; }

    @Override
    public String toString() {
        return "XGNotifaction [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
