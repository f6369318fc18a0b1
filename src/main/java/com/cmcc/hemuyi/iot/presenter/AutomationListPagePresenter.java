/*
 * Loads the automation list through AndlinkHelper and passes it to the attached view, or passes
 * the error message if the call fails. The view is checked for null before either.
 */
package com.cmcc.hemuyi.iot.presenter;

import com.cmcc.hemuyi.iot.base.RxPresenter;
import com.cmcc.hemuyi.iot.http.AndlinkHelper;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.request.QueryAutomateListReq;
import com.cmcc.hemuyi.iot.http.response.QueryAutomateListRsp;
import com.cmcc.hemuyi.iot.presenter.contact.AutomationListPageContact;

public class AutomationListPagePresenter extends RxPresenter<AutomationListPageContact.View> implements AutomationListPageContact.Presenter {

    @Override
    public void getAutomateList() {
        // No paging state is kept. Each call sends the same two blank arguments with 1 and 100,
        // and whatever list comes back is shown as is.
        QueryAutomateListReq req = new QueryAutomateListReq("", "", 1, 100);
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
}
