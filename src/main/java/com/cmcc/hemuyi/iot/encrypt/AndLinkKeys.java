package com.cmcc.hemuyi.iot.encrypt;

/**
 * AndLink 密钥
 */
public class AndLinkKeys {

    /** rsa私钥*/
    public static final String RSA_PRIVATE_KEY =
            "YOUR_RSA_PRIVATE_KEY";

}
