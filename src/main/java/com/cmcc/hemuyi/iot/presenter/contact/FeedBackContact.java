/*
 * Contract for submitting feedback with images. The Presenter obtains an image token, uploads an
 * image, and adds a feedback entry. The View receives the token, the upload result, and success or
 * failure for both the upload and the submission.
 */
package com.cmcc.hemuyi.iot.presenter.contact;

import com.cmcc.hemuyi.iot.base.BaseView;
import com.cmcc.hemuyi.iot.http.request.AddFeedBackHelpReq;
import com.cmcc.hemuyi.iot.http.response.UploadRsp;

public interface FeedBackContact {

    interface View extends BaseView {
        void uploadSuccess(UploadRsp body);
        void uploadFailed(String msg);
        void returnToken(String mToken);
        void addFeedBackSuccess();
        void addFeedBackFail(String msg);
    }

    interface Presenter {
        void getImageToken();
        void uploadImageRequest();
        void addHelpFeedback(AddFeedBackHelpReq mAddFeedbackHelpReq);
        void queryHelpFeedbackList();
    }

}
