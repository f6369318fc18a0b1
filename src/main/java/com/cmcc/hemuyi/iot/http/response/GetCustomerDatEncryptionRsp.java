/*
 * The result text is the public field itself; there are no accessors.
 */
package com.cmcc.hemuyi.iot.http.response;

/** The encrypted customer data, given back in resultMsg. */
public class GetCustomerDatEncryptionRsp {
    public String resultMsg;
}
