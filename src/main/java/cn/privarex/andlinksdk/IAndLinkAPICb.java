/*
 * Callback type that AndLinkAPI.setAndLinkAPICb hands to native code with the handle.
 */
package cn.privarex.andlinksdk;

public interface IAndLinkAPICb {
    String getParameters();
    int onCallback(String method,String body);
}
