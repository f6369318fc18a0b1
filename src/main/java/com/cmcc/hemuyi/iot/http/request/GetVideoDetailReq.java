/*
 * Builds a "getVideoDetail" request; the caller's token goes into the payload, separate from the
 * session token set in the sign header.
 */
package com.cmcc.hemuyi.iot.http.request;

public class GetVideoDetailReq  extends AndLinkBaseRequest{

    public ReqInfo parameters = new ReqInfo();

/**
 * 获取视频详情
 */

    public GetVideoDetailReq(String id,String token){
        parameters.id = id;
        parameters.token = token;
        setServiceAndMethod("getVideoDetail","invoke");
    }

   public class ReqInfo{


        //视频id
        public String id;

        //当前产品账号token值 用于获取点赞 点播 分享 的个人价值信息
        public String token;
   }
}
