/*
 * Creates or edits an automation, loads the device list to pick from, and fetches automation
 * detail, all through AndlinkHelper with results sent to the attached view. updateBean chooses the
 * add or update call from its flag, and both end in updateBeanSuccess. An add carries the id from
 * the response, while an update carries an empty string. Detail comes either from a template
 * (getTemplateDetail) or from looking up an existing automation (getAutomateDetail). Both report
 * through showTemplateDetail and showGetDetailError, so the view handles either source the same
 * way. Each callback checks mView for null before use.
 */
package com.cmcc.hemuyi.iot.presenter;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.base.RxPresenter;
import com.cmcc.hemuyi.iot.http.AndlinkHelper;
import com.cmcc.hemuyi.iot.http.bean.AndLinkAutomateBean;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.request.AutomateTemplateReq;
import com.cmcc.hemuyi.iot.http.request.QueryAutomateListReq;
import com.cmcc.hemuyi.iot.http.request.QueryDeviceList4PageReq;
import com.cmcc.hemuyi.iot.http.request.UpdateAutomateReq;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.http.response.QueryAutomateListRsp;
import com.cmcc.hemuyi.iot.http.response.QueryDeviceList4PageRsp;
import com.cmcc.hemuyi.iot.http.response.UpdateAutomateRsp;
import com.cmcc.hemuyi.iot.presenter.contact.AutomateUpdateContact;
import com.cmcc.hemuyi.iot.utils.IotUiUtil;

public class AutomateUpdatePresenter extends RxPresenter<AutomateUpdateContact.View> implements AutomateUpdateContact.Presenter<AndLinkAutomateBean> {

    @Override
    public void updateBean(boolean isAdd, AndLinkAutomateBean andLinkAutomateBean) {
        // The same isAdd flag goes into the request and also picks the endpoint below, so the
        // request and the call always match. setParameters attaches the bean as the request body.
        UpdateAutomateReq req = new UpdateAutomateReq(isAdd);
        req.setParameters(andLinkAutomateBean);
        if (isAdd) {
            // Adding returns an UpdateAutomateRsp, and its automate id is passed to the view so
            // the newly created automation can be referred to.
            addSubscribe(AndlinkHelper.getInstance().addAutomate(req, new NormalCallBack<UpdateAutomateRsp>() {
                @Override
                public void onNext(UpdateAutomateRsp updateAutomateRsp) {
                    if (updateAutomateRsp != null) {
                        if (mView != null) {
                            mView.updateBeanSuccess(updateAutomateRsp.getAutomateId());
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
        } else {
            // Updating returns only a base response, and success is judged by isSuccess. A failure
            // reported by the server goes to showError with its resultMsg, the same view method
            // onError uses.
            addSubscribe(AndlinkHelper.getInstance().updateAutomate(req, new NormalCallBack<AndLinkBaseResponse>() {
                @Override
                public void onNext(AndLinkBaseResponse baseResponse) {
                    if (baseResponse.isSuccess()) {
                        if (mView != null) {
                            // An update produces no new id, so the view is passed an empty string
                            // in its place.
                            mView.updateBeanSuccess("");
                        }
                    } else {
                        if (mView != null) {
                            mView.showError(baseResponse.getResultMsg());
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

    @Override
    public void queryAndLinkDeviceList() {
        // The fixed values 0, "1" and "1000" are sent on every call. The device list from the
        // response is passed to the view as returned.
        addSubscribe(AndlinkHelper.getInstance().queryDeviceList4Page(new QueryDeviceList4PageReq(0, "1", "1000"), new NormalCallBack<QueryDeviceList4PageRsp>() {
            @Override
            public void onNext(QueryDeviceList4PageRsp queryDeviceList4PageRsp) {
                if (mView != null) {
                    mView.queryDeviceSuccess(queryDeviceList4PageRsp.getDevices());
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
    public void getTemplateDetail(String deviceId, String automateType, String automateId) {
        // The three ids are passed through unchanged. The resulting bean reaches the view through
        // the same method getAutomateDetail uses on success.
        AutomateTemplateReq templateReq = new AutomateTemplateReq(deviceId, automateType, automateId);
        addSubscribe(AndlinkHelper.getInstance().getAutomateTemplate(templateReq, new NormalCallBack<AndLinkAutomateBean>() {
            @Override
            public void onNext(AndLinkAutomateBean bean) {
                if (mView != null) {
                    mView.showTemplateDetail(bean);
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (mView != null) {
                    mView.showGetDetailError(errorMsg);
                }
            }
        }));
    }

    /**
     * Reuses the automation list query with automateId as its first argument, an empty second
     * argument, and 1 and 1 as the last two. It then takes the first entry as the detail.
     */
    public void getAutomateDetail(String automateId) {
        addSubscribe(AndlinkHelper.getInstance().getAutomateList(new QueryAutomateListReq(automateId, "", 1, 1), new NormalCallBack<QueryAutomateListRsp>() {
            @Override
            public void onNext(QueryAutomateListRsp queryAutomateListRsp) {
                // A null or empty list means no automation matched, so the "not exist" text from
                // string resources goes to the detail error path. Otherwise only element 0 is
                // shown, and any further entries are ignored.
                if (queryAutomateListRsp.getAutomates() == null || queryAutomateListRsp.getAutomates().size() <= 0) {
                    if (mView != null) {
                        mView.showGetDetailError(IotUiUtil.getString(R.string.automation_not_exist));
                    }
                } else {
                    if (mView != null) {
                        mView.showTemplateDetail(queryAutomateListRsp.getAutomates().get(0));
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (mView != null) {
                    mView.showGetDetailError(errorMsg);
                }
            }
        }));
    }
}
