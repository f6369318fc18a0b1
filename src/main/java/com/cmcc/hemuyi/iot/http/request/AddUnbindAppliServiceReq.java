package com.cmcc.hemuyi.iot.http.request;

/**
 * Unbind application request; the caller fills the public fields of parameters after construction.
 */
public class AddUnbindAppliServiceReq extends AndLinkBaseRequest {

    public UnbindApplisInfo parameters;


    public AddUnbindAppliServiceReq() {
        parameters = new UnbindApplisInfo();
        // The service name is set after parameters exists, and the token is taken from the account
        // at this moment.
        setServiceAndMethod("addUnbindAppliService","invoke");
    }

    public class UnbindApplisInfo{
        //手机号
        public String userId;
        //字段名 申请后获取用于用用户证件拍照上请求获取cdn地址 不能截取上传 传获取到的地址
        public String macImg;
        //字段名 申请后获取用于用用户证件拍照上请求获取cdn地址 不能截取上传 传获取到的地址
        public String idCardFront;
        //字段名 申请后获取用于用用户证件拍照上请求获取cdn地址 不能截取上传 传获取到的地址
        public String idCardBack;

        public String mac;

        public String name;

    }

}
