/*
 * Each query hands a request and a NormalCallBack to AndlinkHelper or ManagementHelper, and
 * registers the returned subscription through RxPresenter's addSubscribe. Callbacks check mView
 * for null before every use, so an answer arriving while mView is null is dropped. Database writes
 * still run in that case. Two queries also keep local copies: home scenes in the HomeScene table
 * and network devices in the Network table. Each table is cleared and then refilled with the whole
 * answer. queryNetworks leads into getNetworkDetails with one detail request per online device.
 */
package com.cmcc.hemuyi.iot.presenter;

import com.cmcc.hemuyi.iot.base.RxPresenter;
import com.cmcc.hemuyi.iot.db.DbManagers;
import com.cmcc.hemuyi.iot.db.tables.HomeScene;
import com.cmcc.hemuyi.iot.http.AndlinkHelper;
import com.cmcc.hemuyi.iot.http.ManagementHelper;
import com.cmcc.hemuyi.iot.http.bean.IndexPopupBean;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.request.IndexPopupReq;
import com.cmcc.hemuyi.iot.http.request.QueryDeviceUnReadMessageReq;
import com.cmcc.hemuyi.iot.http.request.QueryHomeSceneReq;
import com.cmcc.hemuyi.iot.http.request.QueryNoticeReq;
import com.cmcc.hemuyi.iot.http.request.QueryUnReadMessageNumberReq;
import com.cmcc.hemuyi.iot.http.request.QueryUnReadMessageReq;
import com.cmcc.hemuyi.iot.http.request.SetNoticReadReq;
import com.cmcc.hemuyi.iot.http.request.SortSceneReq;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.http.response.QueryDeviceUnReadMessageRsp;
import com.cmcc.hemuyi.iot.http.response.QueryHomeSceneRsp;
import com.cmcc.hemuyi.iot.http.response.QueryNoticeRsp;
import com.cmcc.hemuyi.iot.http.response.QueryUnReadMessageNumberRsp;
import com.cmcc.hemuyi.iot.http.response.QueryUnReadMessageRsp;
import com.cmcc.hemuyi.iot.network.bean.Network;
import com.cmcc.hemuyi.iot.network.http.HttpConstance;
import com.cmcc.hemuyi.iot.network.http.request.QueryDevInfoRequest;
import com.cmcc.hemuyi.iot.network.http.request.QueryDeviceListRequest;
import com.cmcc.hemuyi.iot.network.http.response.QueryDevInfoResponse;
import com.cmcc.hemuyi.iot.network.http.response.QueryDevListResponse;
import com.cmcc.hemuyi.iot.presenter.contact.AllContact;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * Presenter of the pages that show the home summary: notices and unread messages, the home
 * scenes, the network devices and the home pop-ups. Each answer goes to the matching show method,
 * each failure to its error method.
 */
public class AllPresenter extends RxPresenter<AllContact.View> implements AllContact.Presenter {

    @Override
    public void queryNotice(QueryNoticeReq req) {
        addSubscribe(AndlinkHelper.getInstance().queryNotice(req, new NormalCallBack<QueryNoticeRsp>() {
            @Override
            public void onNext(QueryNoticeRsp rsp) {
                // A null answer is dropped: neither the list nor an error is shown.
                if (rsp != null && mView != null) {
                    mView.showQueryNotice(rsp.notices);
                }
            }

            @Override
            public void onError(String error) {
                if (mView != null) {
                    mView.showQueryNoticeError(error);
                }
            }
        }));
    }

    @Override
    public void setNoticRead(SetNoticReadReq req) {
        addSubscribe(AndlinkHelper.getInstance().setNoticRead(req, new NormalCallBack<AndLinkBaseResponse>() {
            @Override
            public void onNext(AndLinkBaseResponse response) {
                // The response is passed as received, even when null.
                if (mView != null) {
                    mView.showNoticRead(response);
                }
            }

            @Override
            public void onError(String error) {
                if (mView != null) {
                    mView.showSetNoticReadError(error);
                }
            }
        }));
    }

    @Override
    public void queryUnReadMessage(QueryUnReadMessageReq req) {
        addSubscribe(AndlinkHelper.getInstance().queryUnReadMessage(req, new NormalCallBack<QueryUnReadMessageRsp>() {
            @Override
            public void onNext(QueryUnReadMessageRsp rsp) {
                // Unlike queryNotice, a null answer is passed on to the view.
                if (mView != null) {
                    mView.showQueryUnReadMessage(rsp);
                }
            }

            @Override
            public void onError(String error) {
                if (mView != null) {
                    mView.showQueryUnReadMessageError(error);
                }
            }
        }));
    }

    @Override
    public void queryUnReadMessageNumber(QueryUnReadMessageNumberReq req) {
        addSubscribe(AndlinkHelper.getInstance().queryUnReadMessageNumber(req, new NormalCallBack<QueryUnReadMessageNumberRsp>() {
            @Override
            public void onNext(QueryUnReadMessageNumberRsp rsp) {
                // A null answer is passed on as well; the counts are not stored here.
                if (mView != null) {
                    mView.showQueryUnReadMessageNumber(rsp);
                }
            }

            @Override
            public void onError(String error) {
                if (mView != null) {
                    mView.showQueryUnReadMessageNumberError(error);
                }
            }
        }));
    }

    @Override
    public void queryDeviceUnReadMessage(QueryDeviceUnReadMessageReq req) {
        addSubscribe(AndlinkHelper.getInstance().queryDeviceUnReadMessage(req, new NormalCallBack<QueryDeviceUnReadMessageRsp>() {
            @Override
            public void onNext(QueryDeviceUnReadMessageRsp rsp) {
                // Only the devices list reaches the view; a null answer shows nothing.
                if (rsp != null && mView != null) {
                    mView.showQueryDeviceUnReadMessage(rsp.devices);
                }
            }

            @Override
            public void onError(String error) {
                if (mView != null) {
                    mView.showQueryDeviceUnReadMessageError(error);
                }
            }
        }));
    }

    @Override
    public void sortScene(SortSceneReq req) {
        addSubscribe(AndlinkHelper.getInstance().sortScene(req, new NormalCallBack<AndLinkBaseResponse>() {
            @Override
            public void onNext(AndLinkBaseResponse response) {
                // Passed on as received; no local state changes.
                if (mView != null) {
                    mView.showSortScene(response);
                }
            }

            @Override
            public void onError(String error) {
                if (mView != null) {
                    mView.showSortSceneError(error);
                }
            }
        }));
    }

    /**
     * The home scenes are stored in the local table first; the home page reads them from there.
     */
    @Override
    public void queryHomeScene(QueryHomeSceneReq req) {
        addSubscribe(AndlinkHelper.getInstance().queryHomeScene(req, new NormalCallBack<QueryHomeSceneRsp>() {
            @Override
            public void onNext(QueryHomeSceneRsp rsp) {
                // The stored scenes change only when the answer has a scenes list; otherwise the
                // old rows stay.
                if (rsp != null && rsp.scenes != null) {
                    try {
                        // Delete then save replaces the whole table. If save fails after the
                        // delete, the table stays empty and the error is only printed.
                        DbManagers.getIotDb().delete(HomeScene.class);
                        DbManagers.getIotDb().save(HomeScene.parser(rsp.scenes));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                // The view gets the answer even when it is null or storing failed.
                if (mView != null) {
                    mView.showQueryHomeScene(rsp);
                }
            }

            @Override
            public void onError(String error) {
                if (mView != null) {
                    mView.showQueryHomeSceneError(error);
                }
            }
        }));
    }

    /**
     * Shows the stored network devices at once, then the list from the platform (which replaces
     * the stored one), and asks for the details of each online device.
     */
    @Override
    public void queryNetworks() {
        // The stored list is shown before the request goes out, so the page has content while
        // waiting; with nothing stored, the list is empty.
        if (mView != null) {
            mView.showNetworks(storedNetworks());
        }
        addSubscribe(AndlinkHelper.getInstance().queryDevList(new QueryDeviceListRequest(), new NormalCallBack<QueryDevListResponse>() {
            @Override
            public void onNext(QueryDevListResponse response) {
                // A missing list leaves both the table and the view as they were.
                if (response == null || response.networks == null) {
                    return;
                }
                try {
                    // The table is replaced whole, so devices absent from the new answer are
                    // removed.
                    DbManagers.getIotDb().delete(Network.class);
                    DbManagers.getIotDb().save(response.networks);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (mView != null) {
                    mView.showNetworks(response.networks);
                }
                for (Network network : response.networks) {
                    // Calling equals on the constant treats a null online value as offline.
                    if (HttpConstance.ONLINE.equals(network.getOnline())) {
                        // Each online device gets its own detail request, and each answer reaches
                        // showNetworkDetails separately.
                        getNetworkDetails(network.getDeviceId());
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (mView != null) {
                    // A list failure uses the shared showError, as detail and pop-up failures do.
                    mView.showError(error);
                }
            }
        }));
    }

    /**
     * Never returns null: a database error or an empty result gives an empty list.
     */
    private List<Network> storedNetworks() {
        List<Network> networks = null;
        try {
            networks = DbManagers.getIotDb().findAll(Network.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return networks != null ? networks : new ArrayList<Network>();
    }

    @Override
    public void getNetworkDetails(final String uuid) {
        addSubscribe(AndlinkHelper.getInstance().queryDevInfo(new QueryDevInfoRequest(uuid), new NormalCallBack<QueryDevInfoResponse>() {
            @Override
            public void onNext(QueryDevInfoResponse response) {
                if (response != null && mView != null) {
                    // Only the ID, strength and linked devices are set on this new Network.
                    Network network = new Network();
                    // uuid comes from the closure rather than the answer, which ties the result to
                    // the device it was requested for.
                    network.setDeviceId(uuid);
                    network.setStrength(response.strength);
                    network.setLinkedDevices(response.linkedDevices);
                    mView.showNetworkDetails(network);
                }
            }

            @Override
            public void onError(String error) {
                if (mView != null) {
                    mView.showError(error);
                }
            }
        }));
    }

    @Override
    public void queryIndexPopupList() {
        // The pop-up list comes from ManagementHelper rather than AndlinkHelper, and is passed on
        // as received, null included.
        addSubscribe(ManagementHelper.getInstance().queryIndexPopupList(new IndexPopupReq(), new NormalCallBack<List<IndexPopupBean>>() {
            @Override
            public void onNext(List<IndexPopupBean> list) {
                if (mView != null) {
                    mView.showIndexPopup(list);
                }
            }

            @Override
            public void onError(String error) {
                if (mView != null) {
                    mView.showError(error);
                }
            }
        }));
    }
}
