/*
 * Contract for an article web page. The Presenter records reads, shares and thumbs-ups by article
 * id, fetches article info, and queries details by id and mobile. The View gets success or failure
 * callbacks, although sharing reports success only.
 */
package com.cmcc.hemuyi.iot.presenter.contact;

import com.cmcc.hemuyi.iot.base.BaseView;
import com.cmcc.hemuyi.iot.http.bean.DiscoveryBean;
import com.cmcc.hemuyi.iot.http.bean.DiscoverySimpleBean;

public interface WebViewContact {

    interface View extends BaseView{
        void setReadNumSuccess();

        void setReadNumFail(String errorMsg);

        void setSharedNumSuccess();

        void getDiscoveryInfoSuccess(DiscoverySimpleBean body);

        void getDiscoveryInfoFail();

        void setThumbsupNumSuccess(Integer num);

        void setQueryFail();

        /**
         * Delivers the full DiscoveryBean together with an app id and a secret key, which are
         * passed as separate strings.
         */
        void setQueryInfoSuccess(DiscoveryBean body,String app_id,String secret_key);

        void showError();
    }
    interface Presenter{
        void setReadNum(String articleId);

        void setSharedNum(String articleId);

        void queryDiscoveryInfo(String articleId);

        void setThumbsupNum(String articledId);

        /**
         * Unlike the other requests here, this one takes a mobile string alongside the id.
         */
        void queryDetails(String id,String mobile);
    }
}
