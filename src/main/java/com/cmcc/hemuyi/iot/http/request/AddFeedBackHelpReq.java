/*
 * Builds an "addHelpFeedback" request: the constructor copies feedback type, title, description,
 * phone number and image list into parameters, then sets service, method and session token on the
 * inherited sign header.
 */
package com.cmcc.hemuyi.iot.http.request;

import java.util.List;

public class AddFeedBackHelpReq extends AndLinkBaseRequest{

    public AddFeedBackHelpInfo parameters = new AddFeedBackHelpInfo();



    public AddFeedBackHelpReq(Integer type,String title,String description,String mobile,List<String> imgUrl){
        parameters.type = type;
        parameters.title = title;
        parameters.description = description;
        parameters.mobile = mobile;
        // The caller's list is stored by reference, not copied.
        parameters.imgUrl = imgUrl;
        setServiceAndMethod("addHelpFeedback","invoke");
    }

    public class AddFeedBackHelpInfo{
        //反馈类型
        public Integer type;

        //标题
        public String title;

        //描述
        public String description;

        //电话号码
        public String mobile;

        //图片名称
        public List<String> imgUrl;

        AddFeedBackHelpInfo() {}

    }
}
