package com.cmcc.hemuyi.iot.http.response;

/** Answer of the file server to an upload; data is the address of the stored file. */
public class UploadRsp extends AndLinkBaseResponse<String> {
}
