/*
 * Drives the main automation list: loading it, deleting one automation, and switching one on or
 * off, each through AndlinkHelper with outcomes sent to the attached view. The load size here
 * comes from ExtraConstantCode.AUTOMATE_QUERY_COUNT rather than a literal. Every callback checks
 * mView for null before use.
 */
package com.cmcc.hemuyi.iot.presenter;

import com.cmcc.hemuyi.iot.common.ExtraConstantCode;
import com.cmcc.hemuyi.iot.base.RxPresenter;
import com.cmcc.hemuyi.iot.http.AndlinkHelper;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.request.OnOffAutomateReq;
import com.cmcc.hemuyi.iot.http.request.QueryAutomateListReq;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.http.response.QueryAutomateListRsp;
import com.cmcc.hemuyi.iot.presenter.contact.AutomationMainListPageContact;

public class AutomationMainListPagePresenter extends RxPresenter<AutomationMainListPageContact.View> implements AutomationMainListPageContact.Presenter {

    @Override
    public void getAutomateList() {
        // The query has the same shape as the plain list, with blank first two arguments and 1.
        // The last value is taken from the shared constant, so the count can be changed in one
        // place.
        QueryAutomateListReq req = new QueryAutomateListReq("", "", 1, ExtraConstantCode.AUTOMATE_QUERY_COUNT);
        addSubscribe(AndlinkHelper.getInstance().getAutomateList(req, new NormalCallBack<QueryAutomateListRsp>() {
            @Override
            public void onNext(QueryAutomateListRsp andLinkBaseResponse) {
                if (mView != null) {
                    mView.showAutomateList(andLinkBaseResponse.getAutomates());
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (mView != null) {
                    mView.showError(errorMsg);
                }
            }
        }));
    }

    @Override
    public void deleteAutomate(String automateId) {
        addSubscribe(AndlinkHelper.getInstance().deleteAutomate(automateId, new NormalCallBack<AndLinkBaseResponse>() {
            @Override
            public void onNext(AndLinkBaseResponse andLinkBaseResponse) {
                // Any response, whatever its success flag, is treated as a finished delete. Only
                // onError leads to showError.
                if (mView != null) {
                    mView.doneDeleteAutomate();
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (mView != null) {
                    mView.showError(errorMsg);
                }
            }
        }));
    }

    @Override
    public void onOffAutomate(final String automateId, final int position, int flag) {
        // automateId and position are declared final so the anonymous callback can capture them.
        // flag is captured as well, which Java 8 and later allow because it is never reassigned.
        addSubscribe(AndlinkHelper.getInstance().onOffAutomate(new OnOffAutomateReq(automateId, flag), new NormalCallBack<AndLinkBaseResponse>() {
            @Override
            public void onNext(AndLinkBaseResponse andLinkBaseResponse) {
                // The view is told to toggle only after the server reports success, and it gets
                // back the same id, position and flag the caller supplied. A failure goes to
                // showError with resultMsg instead.
                if (andLinkBaseResponse.isSuccess()) {
                    if (mView != null) {
                        mView.toggleAutomate(automateId, position,flag);
                    }
                } else {
                    if (mView != null) {
                        mView.showError(andLinkBaseResponse.getResultMsg());
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (mView != null) {
                    mView.showError(errorMsg);
                }
            }
        }));
    }
}
