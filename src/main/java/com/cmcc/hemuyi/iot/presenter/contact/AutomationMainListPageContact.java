/*
 * Contract for the main automation list. It covers loading the list, enabling or disabling one
 * automation by id, and deleting one.
 */
package com.cmcc.hemuyi.iot.presenter.contact;

import com.cmcc.hemuyi.iot.base.BaseView;
import com.cmcc.hemuyi.iot.http.bean.AndLinkAutomateBean;

import java.util.List;

/**
 * 描述：联动列表
 */
public interface AutomationMainListPageContact {

    interface View extends BaseView {
        void showAutomateList(List<AndLinkAutomateBean> body);
        /**
         * Takes the same three parameters as Presenter.onOffAutomate, so the View can match the
         * result to the list row at mPosition.
         */
        void toggleAutomate(String automationID,int isEnable,int mPosition);
        void doneDeleteAutomate();
    }

    interface Presenter {
        void getAutomateList();
        void onOffAutomate(String automationID,int isEnable,int mPosition);
        void deleteAutomate(String automationID);
    }

}
