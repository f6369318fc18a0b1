/*
 * Presenter that fetches the user's submitted help feedback. It sends an empty MyFeedBackHelpReq
 * through ManagementHelper and passes the returned list to the view.
 */
package com.cmcc.hemuyi.iot.presenter;

import com.cmcc.hemuyi.iot.base.RxPresenter;
import com.cmcc.hemuyi.iot.http.ManagementHelper;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.request.MyFeedBackHelpReq;
import com.cmcc.hemuyi.iot.http.response.MyFeedbackRsp;
import com.cmcc.hemuyi.iot.presenter.contact.MyFeedBackContact;

import java.util.List;

public class MyFeedBackHelpPresenter extends RxPresenter<MyFeedBackContact.View> implements MyFeedBackContact.Presenter {

    @Override
    public void queryHelpFeedbackList() {

        addSubscribe(ManagementHelper.getInstance().getFeedBackList(new MyFeedBackHelpReq(), new NormalCallBack<List<MyFeedbackRsp>>() {
            @Override
            public void onNext(List<MyFeedbackRsp> helpFeedbacks) {
                // An empty list counts as success and is passed on. Only a null list turns into
                // showError with a fixed message.
                if (helpFeedbacks != null) {
                    if (mView != null) {
                        mView.queryHelpFeedbackListSuccess(helpFeedbacks);
                    }
                } else {
                    if (mView != null) {
                        mView.showError("查询反馈信息失败~");
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                // The error text goes to showError unchecked.
                if (mView != null) {
                    mView.showError(errorMsg);
                }
            }
        }));
    }
}
