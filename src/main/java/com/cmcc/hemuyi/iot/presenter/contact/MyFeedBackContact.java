/*
 * Declares a request with no arguments that lists the user's help feedback, and a callback that
 * receives the list of responses.
 */
package com.cmcc.hemuyi.iot.presenter.contact;

import com.cmcc.hemuyi.iot.base.BaseView;
import com.cmcc.hemuyi.iot.http.response.MyFeedbackRsp;

import java.util.List;

public interface MyFeedBackContact {

    interface View extends BaseView {
        void queryHelpFeedbackListSuccess(List<MyFeedbackRsp> body);
    }

    interface Presenter {
        void queryHelpFeedbackList();
    }

}
