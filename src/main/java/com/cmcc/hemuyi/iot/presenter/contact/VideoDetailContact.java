/*
 * Contract for one video's detail page. It fetches details by account and video id and reports
 * play and thumbs-up events for a video id. The Presenter is typed to this View through
 * BasePresenter.
 */
package com.cmcc.hemuyi.iot.presenter.contact;

import com.cmcc.hemuyi.iot.base.BasePresenter;
import com.cmcc.hemuyi.iot.base.BaseView;
import com.cmcc.hemuyi.iot.http.response.GetVideoDetailRsp;

public interface VideoDetailContact {

    interface View extends BaseView {
        void returnVideoDetail(GetVideoDetailRsp body);
        void returnPlayCountSuccess();
        /**
         * Reports the thumbs-up outcome as an int status; this contract does not define what its
         * values mean.
         */
        void returnThumupCountStatus(int status);
    }

    interface Presenter extends BasePresenter<VideoDetailContact.View> {
        void getVideoDetail(String accountID,String videoID);
        void getPlayVideoCount(String videoID);
        void getThumbupVideoCount(String videoID);
    }

}
