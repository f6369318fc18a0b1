package com.cmcc.asencrypt;

/**
 * 敏感字符加密
 */
public class ASEncrypt {

    /**
     * 将传递过来的字符串加密
     *
     * @param text 要加密的字符串
     * @return 加密后的字符串
     */
    public static native  String strEncrypt(String text);


}
