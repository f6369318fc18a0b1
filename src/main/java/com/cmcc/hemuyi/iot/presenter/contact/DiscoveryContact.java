/*
 * Contract for a discovery feed. It covers the banner list, paged discovery content, and an unread
 * count with its reset. Only the paged list declares an error callback.
 */
package com.cmcc.hemuyi.iot.presenter.contact;

import com.cmcc.hemuyi.iot.base.BaseView;
import com.cmcc.hemuyi.iot.http.bean.DiscoveryBean;

import java.util.List;

public interface DiscoveryContact {

    interface View extends BaseView {
        void showBannerList(List<DiscoveryBean> body);
        /**
         * A single callback serves every page. The needRefresh flag tells the View whether to
         * replace what it shows or add to it. The Presenter offers two page queries, and both take
         * an int page number.
         */
        void showDiscoveryListByPage(List<DiscoveryBean>mDiscoveryBeen, boolean needRefresh);
        void showDiscoveryListError(String msg);
        void showUnreadCount(int msg);
        void showSetUnreadSuccess();
    }

    interface Presenter {
        void queryBannerList();
        void queryDiscoveryList(int mPage);
        void queryDiscoveryListSafe(int mPage);
        void getUnreadDiscoverCount();
        void setUnreadDiscover();
    }

}
