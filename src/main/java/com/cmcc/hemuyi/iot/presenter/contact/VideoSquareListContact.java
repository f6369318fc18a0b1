/*
 * Declares a request with no arguments for the video square list and a View callback that receives
 * the resulting video beans.
 */
package com.cmcc.hemuyi.iot.presenter.contact;

import com.cmcc.hemuyi.iot.base.BasePresenter;
import com.cmcc.hemuyi.iot.base.BaseView;
import com.cmcc.hemuyi.iot.http.bean.VideoBean;

import java.util.List;

public interface VideoSquareListContact {

    interface View extends BaseView {
        void returnVideoSquareList(List<VideoBean> body);
    }

    /**
     * Extends BasePresenter typed with this View, so implementations attach to this contract's
     * View only.
     */
    interface Presenter extends BasePresenter<VideoSquareListContact.View> {
        void queryVideoSquareList();
    }

}
