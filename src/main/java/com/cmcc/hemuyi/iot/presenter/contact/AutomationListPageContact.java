/*
 * Declares a single request with no arguments, getAutomateList, and a single View callback that
 * receives the resulting automation list.
 */
package com.cmcc.hemuyi.iot.presenter.contact;

import com.cmcc.hemuyi.iot.base.BaseView;
import com.cmcc.hemuyi.iot.http.bean.AndLinkAutomateBean;

import java.util.List;

public interface AutomationListPageContact {

    interface View extends BaseView {
        void showAutomateList(List<AndLinkAutomateBean> body);
    }

    interface Presenter {
        void getAutomateList();
    }

}
