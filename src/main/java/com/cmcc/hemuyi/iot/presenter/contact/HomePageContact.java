/*
 * Declares a single action, running one scene bean, with a success-only callback.
 */
package com.cmcc.hemuyi.iot.presenter.contact;

import com.cmcc.hemuyi.iot.base.BaseView;
import com.cmcc.hemuyi.iot.http.bean.AndLinkSceneBean;

public interface HomePageContact {

    interface View extends BaseView {
        void executSceneSuccess();
    }

    interface Presenter {
        void executeScene(AndLinkSceneBean mSceneBean);
    }

}
