/*
 * Declares saving one scene bean, with a flag that says whether it also runs. A single success
 * callback carries a message.
 */
package com.cmcc.hemuyi.iot.presenter.contact;

import com.cmcc.hemuyi.iot.base.BaseView;
import com.cmcc.hemuyi.iot.http.bean.AndLinkSceneBean;

public interface SceneUpdatePageContact {

    interface View extends BaseView {
        void updateSceneSuccess(String msg);
    }

    interface Presenter {
        void updateScene(boolean needExcecute, AndLinkSceneBean mBean);
    }

}
