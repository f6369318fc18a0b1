/*
 * Contract for the scene list. It loads all scenes and deletes one scene, with a success callback
 * for each.
 */
package com.cmcc.hemuyi.iot.presenter.contact;

import com.cmcc.hemuyi.iot.base.BaseView;
import com.cmcc.hemuyi.iot.http.bean.AndLinkSceneBean;

import java.util.ArrayList;

public interface SceneListPageContact {

    interface View extends BaseView {
        void showSceneList(ArrayList<AndLinkSceneBean> sceneBeen);
        void deleteSceneSuccess();
    }

    interface Presenter {
        void getSceneList();
        /**
         * Takes the whole scene bean rather than an id, so the caller must keep the bean from the
         * loaded list.
         */
        void deleteScene(AndLinkSceneBean mAndLinkSceneBean);
    }

}
