/*
 * Contract for editing an automation. The Presenter loads a template by account, access token and
 * template id, lists devices, and saves an edited bean. The View is told each outcome through its
 * callbacks.
 */
package com.cmcc.hemuyi.iot.presenter.contact;

import com.cmcc.hemuyi.iot.base.BaseView;
import com.cmcc.hemuyi.iot.http.bean.AndLinkAutomateBean;
import com.cmcc.hemuyi.iot.http.bean.AndLinkDeviceBean;

import java.util.List;

public interface AutomateUpdateContact {

    interface View extends BaseView {
        void showTemplateDetail(AndLinkAutomateBean body);
        void showGetDetailError(String msg);
        void queryDeviceSuccess(List<AndLinkDeviceBean> body);
        void updateBeanSuccess(String msg);
    }

    /**
     * The generic parameter T is the bean type passed to updateBean. The boolean flag tells the
     * implementation which kind of bean it receives.
     */
    interface Presenter<T>{
        void queryAndLinkDeviceList();
        void getTemplateDetail(String accountId, String accessToken,String templateId);
        void updateBean(boolean isSceneBean, T mBean);
    }

}
