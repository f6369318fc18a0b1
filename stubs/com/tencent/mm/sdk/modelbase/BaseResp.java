// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no Maven registry serves: a response.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
}
