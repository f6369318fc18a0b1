/*
 * Presenter for the scene list page. getSceneList loads the scenes through AndlinkHelper and
 * deleteScene removes one scene by id, and each reports back to the view. After a deletion the
 * view is told only that it succeeded and is not given a new list, so the list is refreshed only
 * by another getSceneList call.
 */
package com.cmcc.hemuyi.iot.presenter;

import com.cmcc.hemuyi.iot.base.RxPresenter;
import com.cmcc.hemuyi.iot.http.AndlinkHelper;
import com.cmcc.hemuyi.iot.http.bean.AndLinkSceneBean;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.request.DeleteSceneReq;
import com.cmcc.hemuyi.iot.http.request.QuerySceneReq;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.http.response.QuerySceneRsp;
import com.cmcc.hemuyi.iot.presenter.contact.SceneListPageContact;

import java.util.ArrayList;

public class SceneListPagePresenter extends RxPresenter<SceneListPageContact.View> implements SceneListPageContact.Presenter {

    @Override
    public void getSceneList() {
        addSubscribe(AndlinkHelper.getInstance().querySceneList(new QuerySceneReq(), new NormalCallBack<QuerySceneRsp>() {
            @Override
            public void onNext(QuerySceneRsp rsp) {
                // Both the response and its scenes list must be non-null. Otherwise nothing
                // reaches the view, not even an error.
                if(rsp!=null&&rsp.scenes!=null){
                    ArrayList<AndLinkSceneBean> sceneBeans = rsp.scenes;
                    if (mView != null) {
                        mView.showSceneList(sceneBeans);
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

    @Override
    public void deleteScene(AndLinkSceneBean bean) {
        // bean must be non-null, because its scene id is read before the request is built.
        addSubscribe(AndlinkHelper.getInstance().deleteScene(new DeleteSceneReq(bean.getSceneId()), new NormalCallBack<AndLinkBaseResponse>() {

            @Override
            public void onNext(AndLinkBaseResponse rsp) {
                // Any non-null response is reported as success, and its isSuccess flag is not
                // consulted here.
                if(rsp!=null){
                    if(mView!=null){
                        mView.deleteSceneSuccess();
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
