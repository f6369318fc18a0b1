/*
 * Wraps each remote call that RetrofitHelper exposes in a one-call method. Each method takes or
 * builds a request object, runs the returned stream through a response transformer, and subscribes
 * a CommonSubscriber that hands the result to a NormalCallBack. Calls composed with
 * RedirectResponseTransformer pass the typed payload straight to the callback. Calls composed with
 * NormalFlowableTransformer receive an AndLinkBaseResponse, and most of them send a response whose
 * isSuccess() is false to callBack.onError with its result message. Every method subscribes at
 * once and returns that subscriber as a Disposable for the caller to keep and dispose.
 */
package com.cmcc.hemuyi.iot.http;

import android.text.TextUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.cmcc.hemuyi.iot.base.RxBus;
import com.cmcc.hemuyi.iot.http.bean.AndLinkAutomateBean;
import com.cmcc.hemuyi.iot.http.bean.DiscoveryBean;
import com.cmcc.hemuyi.iot.http.bean.DiscoverySimpleBean;
import com.cmcc.hemuyi.iot.http.common.CommonSubscriber;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.common.NormalFlowableTransformer;
import com.cmcc.hemuyi.iot.http.common.RedirectResponseTransformer;
import com.cmcc.hemuyi.iot.http.request.AutomateTemplateReq;
import com.cmcc.hemuyi.iot.http.request.DeleteAutomateReq;
import com.cmcc.hemuyi.iot.http.request.DeleteSceneReq;
import com.cmcc.hemuyi.iot.http.request.DiscoveryOperatorReq;
import com.cmcc.hemuyi.iot.http.request.ExecuteSceneReq;
import com.cmcc.hemuyi.iot.http.request.GetCustomerDatEncryptionReq;
import com.cmcc.hemuyi.iot.http.request.GetDeviceDoorRoleListReq;
import com.cmcc.hemuyi.iot.http.request.OnOffAutomateReq;
import com.cmcc.hemuyi.iot.http.request.QueryAppPropertiesReq;
import com.cmcc.hemuyi.iot.http.request.QueryAutomateListReq;
import com.cmcc.hemuyi.iot.http.request.QueryDeviceList4PageReq;
import com.cmcc.hemuyi.iot.http.request.QueryDeviceUnReadMessageReq;
import com.cmcc.hemuyi.iot.http.request.QueryDiscoveryInfoReq;
import com.cmcc.hemuyi.iot.http.request.QueryDiscoverySimpleInfoReq;
import com.cmcc.hemuyi.iot.http.request.QueryHomeSceneReq;
import com.cmcc.hemuyi.iot.http.request.QueryNoticeReq;
import com.cmcc.hemuyi.iot.http.request.QuerySceneReq;
import com.cmcc.hemuyi.iot.http.request.QueryUnReadMessageNumberReq;
import com.cmcc.hemuyi.iot.http.request.QueryUnReadMessageReq;
import com.cmcc.hemuyi.iot.http.request.SetNoticReadReq;
import com.cmcc.hemuyi.iot.http.request.SortSceneReq;
import com.cmcc.hemuyi.iot.http.request.UpdateAutomateReq;
import com.cmcc.hemuyi.iot.http.request.UpdateSceneReq;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.http.response.DiscoveryOperatorRsp;
import com.cmcc.hemuyi.iot.http.response.GetCustomerDatEncryptionRsp;
import com.cmcc.hemuyi.iot.http.response.GetDeviceDoorRoleListRsp;
import com.cmcc.hemuyi.iot.http.response.QueryAppPropertiesRsp;
import com.cmcc.hemuyi.iot.http.response.QueryAutomateListRsp;
import com.cmcc.hemuyi.iot.http.response.QueryDeviceList4PageRsp;
import com.cmcc.hemuyi.iot.http.response.QueryDeviceUnReadMessageRsp;
import com.cmcc.hemuyi.iot.http.response.QueryHomeSceneRsp;
import com.cmcc.hemuyi.iot.http.response.QueryNoticeRsp;
import com.cmcc.hemuyi.iot.http.response.QuerySceneRsp;
import com.cmcc.hemuyi.iot.http.response.QueryUnReadMessageNumberRsp;
import com.cmcc.hemuyi.iot.http.response.QueryUnReadMessageRsp;
import com.cmcc.hemuyi.iot.http.response.UpdateAutomateRsp;
import com.cmcc.hemuyi.iot.http.response.UpdateSceneRsp;
import com.cmcc.hemuyi.iot.network.http.request.DeviceBindRequest;
import com.cmcc.hemuyi.iot.network.http.request.DeviceControlRequest;
import com.cmcc.hemuyi.iot.network.http.request.DeviceUnBindRequest;
import com.cmcc.hemuyi.iot.network.http.request.DeviceUpgradeRequest;
import com.cmcc.hemuyi.iot.network.http.request.GetWifiInfoRequest;
import com.cmcc.hemuyi.iot.network.http.request.GetWifiSwitchRequest;
import com.cmcc.hemuyi.iot.network.http.request.QueryDevInfoRequest;
import com.cmcc.hemuyi.iot.network.http.request.QueryDevIsUpgradeRequest;
import com.cmcc.hemuyi.iot.network.http.request.QueryDeviceIsBindedRequest;
import com.cmcc.hemuyi.iot.network.http.request.QueryDeviceListRequest;
import com.cmcc.hemuyi.iot.network.http.request.SetWifiInfoRequest;
import com.cmcc.hemuyi.iot.network.http.request.UpdateDevNameRequest;
import com.cmcc.hemuyi.iot.network.http.request.UpdateLinkedDevNameRequest;
import com.cmcc.hemuyi.iot.network.http.response.QueryDevInfoResponse;
import com.cmcc.hemuyi.iot.network.http.response.QueryDevListResponse;
import com.cmcc.hemuyi.iot.network.http.response.QueryDeviceIsBindResponse;
import com.cmcc.hemuyi.iot.network.http.response.StatusResponse;
import com.cmcc.hemuyi.iot.network.http.response.UpgradeInfoResponse;
import com.cmcc.hemuyi.iot.network.http.response.WifiInfoResponse;

import java.util.List;

/**
 * The only fields are the static singleton reference and the disposable container. None of the
 * public request methods reads or writes either field, so each call is independent of every other
 * call.
 */
public class AndlinkHelper {

    /**
     * Only getInstance writes this field: it stores the instance on the first call and returns the
     * stored value after that.
     */
    private static AndlinkHelper mAndlinkHelper;
    /**
     * Stays null until addSubscribe or addRxBusSubscribe first needs it, which is why unSubscribe
     * checks for null. The request methods below return their Disposables without adding them
     * here.
     */
    protected CompositeDisposable mCompositeDisposable;

    /**
     * Private so that code outside the class cannot call new. The constructor does no setup and
     * leaves mCompositeDisposable to be created on demand.
     */
    private AndlinkHelper() {

    }

    /**
     * Creates the shared helper when mAndlinkHelper is still null and returns the stored instance
     * on every later call.
     */
    public static AndlinkHelper getInstance() {
        if (mAndlinkHelper == null) {
            mAndlinkHelper = new AndlinkHelper();
        }
        return mAndlinkHelper;
    }

    /**
     * Disposes every Disposable added through the two add helpers and empties the container.
     * clear() leaves the CompositeDisposable usable, so later addSubscribe calls reuse it instead
     * of building a new one.
     */
    protected void unSubscribe() {
        // The field is still null if nothing was ever added, and then this method does nothing.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    /**
     * Creates the container on first use and adds the subscription, so a later unSubscribe
     * disposes it together with the rest.
     */
    protected void addSubscribe(Disposable subscription) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(subscription);
    }

    /**
     * Works like addSubscribe, but the Disposable comes from RxBus.getDefault().toDefaultFlowable
     * for eventType and act. Keeping it here means unSubscribe disposes it along with the other
     * subscriptions.
     */
    protected <U> void addRxBusSubscribe(Class<U> eventType, Consumer<U> act) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(RxBus.getDefault().toDefaultFlowable(eventType, act));
    }

    /**
     * 查询自动化（定时/情景）列表
     * @param req
     * @param callBack
     * @return
     */
    public Disposable getAutomateList(QueryAutomateListReq req, final NormalCallBack<QueryAutomateListRsp> callBack) {
        // RetrofitHelper supplies the request stream and RedirectResponseTransformer adapts it to
        // emit QueryAutomateListRsp. subscribeWith subscribes the CommonSubscriber and returns it,
        // and that subscriber is the Disposable the caller receives. Only onNext is overridden, so
        // errors and completion go through CommonSubscriber's own handling of the callBack passed
        // to its constructor.
        return RetrofitHelper.getInstance().queryAutomateList(req)
                .compose(new RedirectResponseTransformer<QueryAutomateListRsp>())
                .subscribeWith(new CommonSubscriber<QueryAutomateListRsp>(callBack) {
            @Override
            public void onNext(QueryAutomateListRsp object) {
                // The payload is passed on as it is; this path checks no success flag.
                callBack.onNext(object);
            }
        });
    }

    /**
     * 删除场景/联动定时
     * @param automateId
     * @param callBack
     */
    public Disposable deleteAutomate(String automateId, final NormalCallBack<AndLinkBaseResponse> callBack) {
        // Wraps the bare automateId in a DeleteAutomateReq before the call. The stream is composed
        // with NormalFlowableTransformer for AndLinkBaseResponse, and onNext below inspects that
        // response's success flag.
        return RetrofitHelper.getInstance().deleteAutomate(new DeleteAutomateReq(automateId))
                .compose(new NormalFlowableTransformer<AndLinkBaseResponse>())
                .subscribeWith(new CommonSubscriber<AndLinkBaseResponse>(callBack) {
            @Override
            public void onNext(AndLinkBaseResponse object) {
                // A response that arrives but reports failure goes to callBack.onError instead, so
                // the callback's onNext sees only responses whose isSuccess() is true. RxJava 2
                // does not emit null items, so object is never null here.
                if (object.isSuccess()) {
                    callBack.onNext(object);
                } else {
                    // Only the message text reaches onError; the response object and its other
                    // fields are not passed on.
                    callBack.onError(object.getResultMsg());
                }
            }
        });
    }

    /**
     * 开启/关闭场景/联动定时
     * @param req
     * @param callBack
     */
    public Disposable onOffAutomate(OnOffAutomateReq req, final NormalCallBack<AndLinkBaseResponse> callBack) {
        // Uses the same success split as deleteAutomate. req is sent unchanged, so whatever state
        // it asks for is decided entirely by the caller.
        return RetrofitHelper.getInstance().onOffAutomate(req)
                .compose(new NormalFlowableTransformer<AndLinkBaseResponse>())
                .subscribeWith(new CommonSubscriber<AndLinkBaseResponse>(callBack) {
            @Override
            public void onNext(AndLinkBaseResponse object) {
                if (object.isSuccess()) {
                    callBack.onNext(object);
                } else {
                    callBack.onError(object.getResultMsg());
                }
            }
        });
    }

    /**
     * 添加场景/联动定时
     * @param req
     * @param callBack
     */
    public Disposable addAutomate(UpdateAutomateReq req, final NormalCallBack<UpdateAutomateRsp> callBack) {
        // Uses the redirect transformer, unlike updateAutomate. The add call therefore yields a
        // typed UpdateAutomateRsp, and the callback gets it without any isSuccess() check here.
        return RetrofitHelper.getInstance().addAutomate(req)
                .compose(new RedirectResponseTransformer<UpdateAutomateRsp>())
                .subscribeWith(new CommonSubscriber<UpdateAutomateRsp>(callBack) {
            @Override
            public void onNext(UpdateAutomateRsp object) {
                    callBack.onNext(object);
            }
        });
    }

    /**
     * 更新场景/联动定时
     * @param req
     * @param callBack
     */
    public Disposable updateAutomate(UpdateAutomateReq req, final NormalCallBack<AndLinkBaseResponse> callBack) {
        // Takes the same UpdateAutomateReq as addAutomate but returns the base response type and
        // applies the success check. A rejected update therefore ends in callBack.onError rather
        // than onNext.
        return RetrofitHelper.getInstance().updateAutomate(req)
                .compose(new NormalFlowableTransformer<AndLinkBaseResponse>())
                .subscribeWith(new CommonSubscriber<AndLinkBaseResponse>(callBack) {
            @Override
            public void onNext(AndLinkBaseResponse object) {
                if (object.isSuccess()) {
                     callBack.onNext(object);
                } else {
                    callBack.onError(object.getResultMsg());
                }
            }
        });
    }

    /**
     * 分页查询设备信息
     * @param req
     * @param callBack
     */
    public Disposable queryDeviceList4Page(QueryDeviceList4PageReq req, final NormalCallBack<QueryDeviceList4PageRsp> callBack) {
        // Passes req through untouched and forwards each QueryDeviceList4PageRsp to the callback.
        // This method adds no paging values of its own.
        return RetrofitHelper.getInstance().queryDeviceList4Page(req)
                .compose(new RedirectResponseTransformer<QueryDeviceList4PageRsp>())
                .subscribeWith(new CommonSubscriber<QueryDeviceList4PageRsp>(callBack) {
            @Override
            public void onNext(QueryDeviceList4PageRsp object) {
                callBack.onNext(object);
            }
        });
    }

    /**
     * 查询情景列表
     * @param req
     * @param callBack
     */
    public Disposable querySceneList(QuerySceneReq req, final NormalCallBack<QuerySceneRsp> callBack) {
        // Shares the QuerySceneReq request type and the QuerySceneRsp result with queryScene
        // below. The two differ in which RetrofitHelper method they call and in who builds the
        // request.
        return RetrofitHelper.getInstance().querySceneList(req)
                .compose(new RedirectResponseTransformer<QuerySceneRsp>())
                .subscribeWith(new CommonSubscriber<QuerySceneRsp>(callBack) {
            @Override
            public void onNext(QuerySceneRsp object) {
                callBack.onNext(object);
            }
        });
    }

    /**
     * 查询情景详情信息
     * @param sceneId
     * @param callBack
     */
    public Disposable queryScene(String sceneId, final NormalCallBack<QuerySceneRsp> callBack) {
        // Builds the QuerySceneReq from a single sceneId, whereas querySceneList takes the whole
        // request object from its caller.
        return RetrofitHelper.getInstance().queryScene(new QuerySceneReq(sceneId))
                .compose(new RedirectResponseTransformer<QuerySceneRsp>())
                .subscribeWith(new CommonSubscriber<QuerySceneRsp>(callBack) {
            @Override
            public void onNext(QuerySceneRsp object) {
                callBack.onNext(object);
            }
        });
    }

    /**
     * 执行某情景
     * @param req
     * @param callBack
     */
    public Disposable executeScene(ExecuteSceneReq req, final NormalCallBack<AndLinkBaseResponse> callBack) {
        // Unlike deleteScene and sortScene, this method checks no isSuccess(). Every
        // AndLinkBaseResponse, successful or not, goes to callBack.onNext, so the callback must
        // read the success flag itself.
        return RetrofitHelper.getInstance().executeScene(req)
                .compose(new NormalFlowableTransformer<AndLinkBaseResponse>())
                .subscribeWith(new CommonSubscriber<AndLinkBaseResponse>(callBack) {
            @Override
            public void onNext(AndLinkBaseResponse object) {
                callBack.onNext(object);
            }
        });
    }

    /**
     * 新增/编辑 情景
     * @param req
     * @param callBack
     */
    public Disposable updateScene(UpdateSceneReq req, final NormalCallBack<UpdateSceneRsp> callBack) {
        // The same UpdateSceneReq goes to RetrofitHelper.updateScene for both adding and editing,
        // and the typed UpdateSceneRsp is forwarded without a success check.
        return RetrofitHelper.getInstance().updateScene(req)
                .compose(new RedirectResponseTransformer<UpdateSceneRsp>())
                .subscribeWith(new CommonSubscriber<UpdateSceneRsp>(callBack) {
            @Override
            public void onNext(UpdateSceneRsp object) {
                callBack.onNext(object);
            }
        });
    }

    /**
     * 删除情景
     * @param req
     * @param callBack
     */
    public Disposable deleteScene(DeleteSceneReq req, final NormalCallBack<AndLinkBaseResponse> callBack) {
        // Uses the same success split as deleteAutomate: onNext for success, and onError with
        // getResultMsg() otherwise.
        return RetrofitHelper.getInstance().deleteScene(req)
                .compose(new NormalFlowableTransformer<AndLinkBaseResponse>())
                .subscribeWith(new CommonSubscriber<AndLinkBaseResponse>(callBack) {
            @Override
            public void onNext(AndLinkBaseResponse object) {
                if (object.isSuccess()) {
                    callBack.onNext(object);
                } else {
                    callBack.onError(object.getResultMsg());
                }
            }
        });
    }

    /**
     * 对某些情景进行排序
     * @param req
     * @param callBack
     */
    public Disposable sortScene(SortSceneReq req, final NormalCallBack<AndLinkBaseResponse> callBack) {
        // Success-checked like deleteScene. The ordering the server applies comes entirely from
        // req and is not examined here.
        return RetrofitHelper.getInstance().sortScene(req)
                .compose(new NormalFlowableTransformer<AndLinkBaseResponse>())
                .subscribeWith(new CommonSubscriber<AndLinkBaseResponse>(callBack) {
            @Override
            public void onNext(AndLinkBaseResponse object) {
                if (object.isSuccess()) {
                    callBack.onNext(object);
                } else {
                    callBack.onError(object.getResultMsg());
                }
            }
        });
    }

    /**
     * 查询某个设备未读消息
     * @param req
     * @param callBack
     */
    public Disposable queryDeviceUnReadMessage(QueryDeviceUnReadMessageReq req,
                                        final NormalCallBack<QueryDeviceUnReadMessageRsp> callBack) {
        // Follows the redirect path: the request names the device, and the response reaches the
        // callback unchanged.
        return RetrofitHelper.getInstance().queryDeviceUnReadMessage(req)
                .compose(new RedirectResponseTransformer<QueryDeviceUnReadMessageRsp>())
                .subscribeWith(new CommonSubscriber<QueryDeviceUnReadMessageRsp>(callBack) {
            @Override
            public void onNext(QueryDeviceUnReadMessageRsp object) {
                callBack.onNext(object);
            }
        });
    }

    /**
     * 查询消息列表
     * @param req
     * @param callBack
     */
    public Disposable queryNotice(QueryNoticeReq req, final NormalCallBack<QueryNoticeRsp> callBack) {
        // Forwards each QueryNoticeRsp untouched; this class does no filtering of the returned
        // notices.
        return RetrofitHelper.getInstance().queryNotice(req)
                .compose(new RedirectResponseTransformer<QueryNoticeRsp>())
                .subscribeWith(new CommonSubscriber<QueryNoticeRsp>(callBack) {
            @Override
            public void onNext(QueryNoticeRsp object) {
                callBack.onNext(object);
            }
        });
    }

    /**
     * 查询未读消息
     * @param req
     * @param callBack
     */
    public Disposable queryUnReadMessage(QueryUnReadMessageReq req, final NormalCallBack<QueryUnReadMessageRsp> callBack) {
        // Has the same redirect shape as queryNotice, with QueryUnReadMessageRsp as the payload
        // type.
        return RetrofitHelper.getInstance().queryUnReadMessage(req)
                .compose(new RedirectResponseTransformer<QueryUnReadMessageRsp>())
                .subscribeWith(new CommonSubscriber<QueryUnReadMessageRsp>(callBack) {
            @Override
            public void onNext(QueryUnReadMessageRsp object) {
                callBack.onNext(object);
            }
        });
    }

    /**
     * 批量设置消息已读
     * @param req
     * @param callBack
     */
    public Disposable setNoticRead(SetNoticReadReq req, final NormalCallBack<AndLinkBaseResponse> callBack) {
        // Success-checked, so a server-reported failure to mark notices as read arrives as
        // callBack.onError with the result message.
        return RetrofitHelper.getInstance().setNoticRead(req)
                .compose(new NormalFlowableTransformer<AndLinkBaseResponse>())
                .subscribeWith(new CommonSubscriber<AndLinkBaseResponse>(callBack) {
            @Override
            public void onNext(AndLinkBaseResponse object) {
                if (object.isSuccess()) {
                    callBack.onNext(object);
                } else {
                    callBack.onError(object.getResultMsg());
                }
            }
        });
    }

    /**
     * Sends the control request and forwards every AndLinkBaseResponse to onNext without checking
     * isSuccess(). A command the server rejects therefore still arrives through onNext.
     */
    public Disposable deviceControl(DeviceControlRequest request, final NormalCallBack<AndLinkBaseResponse> callBack) {
        return RetrofitHelper.getInstance().deviceControl(request)
                .compose(new NormalFlowableTransformer<AndLinkBaseResponse>())
                .subscribeWith(new CommonSubscriber<AndLinkBaseResponse>(callBack) {
            @Override
            public void onNext(AndLinkBaseResponse object) {
                callBack.onNext(object);
            }
        });
    }

    /**
     * Follows the redirect path with QueryHomeSceneReq. The returned subscriber lets the caller
     * dispose a pending home-scene query.
     */
    public Disposable queryHomeScene(QueryHomeSceneReq req, final NormalCallBack<QueryHomeSceneRsp> callBack) {
        return RetrofitHelper.getInstance().queryHomeScene(req)
                .compose(new RedirectResponseTransformer<QueryHomeSceneRsp>())
                .subscribeWith(new CommonSubscriber<QueryHomeSceneRsp>(callBack) {
            @Override
            public void onNext(QueryHomeSceneRsp object) {
                callBack.onNext(object);
            }
        });
    }

    /**
     * Forwards the QueryDeviceIsBindResponse as received; reading the binding state out of it is
     * left to the callback.
     */
    public Disposable queryDevIsBinded(QueryDeviceIsBindedRequest request, final NormalCallBack<QueryDeviceIsBindResponse> callBack) {
        return RetrofitHelper.getInstance().queryDevIsBinded(request)
                .compose(new RedirectResponseTransformer<QueryDeviceIsBindResponse>())
                .subscribeWith(new CommonSubscriber<QueryDeviceIsBindResponse>(callBack) {
            @Override
            public void onNext(QueryDeviceIsBindResponse object) {
                callBack.onNext(object);
            }
        });
    }

    /**
     * Follows the redirect path: the unread-count response is passed straight to callBack.onNext.
     */
    public Disposable queryUnReadMessageNumber(QueryUnReadMessageNumberReq req, final NormalCallBack<QueryUnReadMessageNumberRsp> callBack) {
        return RetrofitHelper.getInstance().queryUnReadMessageNumber(req)
                .compose(new RedirectResponseTransformer<QueryUnReadMessageNumberRsp>())
                .subscribeWith(new CommonSubscriber<QueryUnReadMessageNumberRsp>(callBack) {
            @Override
            public void onNext(QueryUnReadMessageNumberRsp object) {
                callBack.onNext(object);
            }
        });
    }

    /**
     * Binding uses the success check, so a failure reported by the server reaches callBack.onError
     * as its result message, and onNext sees only successful responses.
     */
    public Disposable deviceBind(DeviceBindRequest request, final NormalCallBack<AndLinkBaseResponse> callBack) {
        return RetrofitHelper.getInstance().deviceBind(request)
                .compose(new NormalFlowableTransformer<AndLinkBaseResponse>())
                .subscribeWith(new CommonSubscriber<AndLinkBaseResponse>(callBack) {
            @Override
            public void onNext(AndLinkBaseResponse object) {
                if (object.isSuccess()) {
                    callBack.onNext(object);
                } else {
                    callBack.onError(object.getResultMsg());
                }
            }
        });
    }

    /**
     * Mirrors deviceBind for DeviceUnBindRequest, with the same split between onNext and onError.
     */
    public Disposable deviceUnBind(DeviceUnBindRequest request, final NormalCallBack<AndLinkBaseResponse> callBack) {
        return RetrofitHelper.getInstance().deviceUnBind(request)
                .compose(new NormalFlowableTransformer<AndLinkBaseResponse>())
                .subscribeWith(new CommonSubscriber<AndLinkBaseResponse>(callBack) {
            @Override
            public void onNext(AndLinkBaseResponse object) {
                if (object.isSuccess()) {
                    callBack.onNext(object);
                } else {
                    callBack.onError(object.getResultMsg());
                }
            }
        });
    }

    /**
     * 获取wifi信息
     */
    public Disposable getWifiInfo(GetWifiInfoRequest request, final NormalCallBack<WifiInfoResponse> callBack) {
        // Follows the redirect path and returns the WifiInfoResponse to the callback unchanged.
        return RetrofitHelper.getInstance().getWifiInfo(request)
                .compose(new RedirectResponseTransformer<WifiInfoResponse>())
                .subscribeWith(new CommonSubscriber<WifiInfoResponse>(callBack) {
            @Override
            public void onNext(WifiInfoResponse object) {
                callBack.onNext(object);
            }
        });
    }

    /**
     * 设置wifi信息
     */
    public Disposable setWifiInfo(SetWifiInfoRequest request, final NormalCallBack<AndLinkBaseResponse> callBack) {
        // Success-checked: onError receives getResultMsg() when the server reports that setting
        // the WiFi info did not succeed.
        return RetrofitHelper.getInstance().setWifiInfo(request)
                .compose(new NormalFlowableTransformer<AndLinkBaseResponse>())
                .subscribeWith(new CommonSubscriber<AndLinkBaseResponse>(callBack) {
            @Override
            public void onNext(AndLinkBaseResponse object) {
                if (object.isSuccess()) {
                    callBack.onNext(object);
                } else {
                    callBack.onError(object.getResultMsg());
                }
            }
        });
    }

    /**
     * 获取WIFI开关状态信息
     */
    public Disposable getWifiSwitch(GetWifiSwitchRequest request, final NormalCallBack<StatusResponse> callBack) {
        // Forwards the StatusResponse from the redirect transformer as it is, without a success
        // check.
        return RetrofitHelper.getInstance().getWifiSwitch(request)
                .compose(new RedirectResponseTransformer<StatusResponse>())
                .subscribeWith(new CommonSubscriber<StatusResponse>(callBack) {
            @Override
            public void onNext(StatusResponse object) {
                callBack.onNext(object);
            }
        });
    }

    /**
     * 设备升级
     */
    public Disposable deviceUpgrade(DeviceUpgradeRequest request, final NormalCallBack<AndLinkBaseResponse> callBack) {
        // Success-checked, so only a response with isSuccess() true reaches onNext for an upgrade
        // request.
        return RetrofitHelper.getInstance().deviceUpgrade(request)
                .compose(new NormalFlowableTransformer<AndLinkBaseResponse>())
                .subscribeWith(new CommonSubscriber<AndLinkBaseResponse>(callBack) {
            @Override
            public void onNext(AndLinkBaseResponse object) {
                if (object.isSuccess()) {
                    callBack.onNext(object);
                } else {
                    callBack.onError(object.getResultMsg());
                }
            }
        });
    }

    /**
     * 查询设备列表
     */
    public Disposable queryDevList(QueryDeviceListRequest request, final NormalCallBack<QueryDevListResponse> callBack) {
        // Follows the redirect path: the whole QueryDevListResponse goes to the callback in one
        // onNext.
        return RetrofitHelper.getInstance().queryDevList(request)
                .compose(new RedirectResponseTransformer<QueryDevListResponse>())
                .subscribeWith(new CommonSubscriber<QueryDevListResponse>(callBack) {
            @Override
            public void onNext(QueryDevListResponse object) {
                callBack.onNext(object);
            }
        });
    }

    /**
     * 修改设备名称
     */
    public Disposable updateDevName(UpdateDevNameRequest request, final NormalCallBack<AndLinkBaseResponse> callBack) {
        // Success-checked; a failed rename reaches the callback only as its result message through
        // onError.
        return RetrofitHelper.getInstance().updateDevName(request)
                .compose(new NormalFlowableTransformer<AndLinkBaseResponse>())
                .subscribeWith(new CommonSubscriber<AndLinkBaseResponse>(callBack) {
            @Override
            public void onNext(AndLinkBaseResponse object) {
                if (object.isSuccess()) {
                    callBack.onNext(object);
                } else {
                    callBack.onError(object.getResultMsg());
                }
            }
        });
    }

    /**
     * Matches updateDevName, but takes an UpdateLinkedDevNameRequest and calls
     * RetrofitHelper.updateLinkedDevName.
     */
    public Disposable updateLinkedDevName(UpdateLinkedDevNameRequest request, final NormalCallBack<AndLinkBaseResponse> callBack) {
        return RetrofitHelper.getInstance().updateLinkedDevName(request)
                .compose(new NormalFlowableTransformer<AndLinkBaseResponse>())
                .subscribeWith(new CommonSubscriber<AndLinkBaseResponse>(callBack) {
            @Override
            public void onNext(AndLinkBaseResponse object) {
                if (object.isSuccess()) {
                    callBack.onNext(object);
                } else {
                    callBack.onError(object.getResultMsg());
                }
            }
        });
    }

    /**
     * 查询升级信息
     */
    public Disposable queryDevIsUpgrade(QueryDevIsUpgradeRequest request, final NormalCallBack<UpgradeInfoResponse> callBack) {
        // Follows the redirect path and forwards the UpgradeInfoResponse without examining it.
        return RetrofitHelper.getInstance().queryDevIsUpgrade(request)
                .compose(new RedirectResponseTransformer<UpgradeInfoResponse>())
                .subscribeWith(new CommonSubscriber<UpgradeInfoResponse>(callBack) {
            @Override
            public void onNext(UpgradeInfoResponse object) {
                callBack.onNext(object);
            }
        });
    }

    /**
     * 查询设备信息
     */
    public Disposable queryDevInfo(QueryDevInfoRequest request, final NormalCallBack<QueryDevInfoResponse> callBack) {
        // Follows the redirect path and forwards the QueryDevInfoResponse without examining it.
        return RetrofitHelper.getInstance().queryDevInfo(request)
                .compose(new RedirectResponseTransformer<QueryDevInfoResponse>())
                .subscribeWith(new CommonSubscriber<QueryDevInfoResponse>(callBack) {
            @Override
            public void onNext(QueryDevInfoResponse object) {
                callBack.onNext(object);
            }
        });
    }

    /**
     * 传递自动化模板id获取模板
     * @param req
     * @param callBack
     */
    public Disposable getAutomateTemplate(AutomateTemplateReq req, final NormalCallBack<AndLinkAutomateBean> callBack) {
        // The only method that reshapes data before the callback. After the redirect transformer
        // emits the bean, the map step below fills empty fields with defaults and passes the same,
        // modified bean on.
        return RetrofitHelper.getInstance().getAutomateTemplate(req)
                .compose(new RedirectResponseTransformer<AndLinkAutomateBean>())
                .map(new Function<AndLinkAutomateBean, AndLinkAutomateBean>() {
                    // Anything thrown from apply travels down the stream as an error, so it
                    // reaches CommonSubscriber instead of onNext.
                    @Override
                    public AndLinkAutomateBean apply(AndLinkAutomateBean andLinkAutomateBean) throws Exception {
                        // TextUtils.isEmpty is true for both null and "", so either case gets the
                        // default. For example, a bean with startTime "08:00", endTime null,
                        // weekTime "" and isRepeat null leaves with "08:00", "24:00", "1111111"
                        // and "0".
                        if(TextUtils.isEmpty(andLinkAutomateBean.getStartTime())) {
                            andLinkAutomateBean.setStartTime("00:00");
                        }
                        if(TextUtils.isEmpty(andLinkAutomateBean.getEndTime())) {
                            andLinkAutomateBean.setEndTime("24:00");
                        }
                        // isRepeat is defaulted only inside this branch. When weekTime is already
                        // non-empty and isRepeat is null, weekTime is kept and isRepeat stays
                        // null.
                        if(TextUtils.isEmpty(andLinkAutomateBean.getWeekTime())) {
                            andLinkAutomateBean.setWeekTime("1111111");
                            if(TextUtils.isEmpty(andLinkAutomateBean.getIsRepeat())){
                                andLinkAutomateBean.setIsRepeat("0");
                            }
                        }
                        // Returns the very instance it received, so the callback gets the object
                        // the transformer emitted, with only its empty fields changed.
                        return andLinkAutomateBean;
                    }
                })
                .subscribeWith(new CommonSubscriber<AndLinkAutomateBean>(callBack) {
            @Override
            public void onNext(AndLinkAutomateBean object) {
                callBack.onNext(object);
            }
        });
    }

    public Disposable getCustomerDatEncryption(GetCustomerDatEncryptionReq req,
                                        final NormalCallBack<GetCustomerDatEncryptionRsp> callBack) {
        // Follows the redirect path: the request and the GetCustomerDatEncryptionRsp pass through
        // unchanged, and this class does no processing of their content.
        return RetrofitHelper.getInstance().getCustomerDatEncryption(req)
                .compose(new RedirectResponseTransformer<GetCustomerDatEncryptionRsp>())
                .subscribeWith(new CommonSubscriber<GetCustomerDatEncryptionRsp>(callBack) {
            @Override
            public void onNext(GetCustomerDatEncryptionRsp object) {
                callBack.onNext(object);
            }
        });
    }

    public Disposable sendDiscoveryOperator(DiscoveryOperatorReq req, final NormalCallBack<AndLinkBaseResponse> callBack) {
        // Shares DiscoveryOperatorReq with sendThumbsupOperator but uses the normal transformer.
        // Every base response, successful or not, goes to onNext.
        return RetrofitHelper.getInstance().sendDiscoveryOperator(req)
                .compose(new NormalFlowableTransformer<AndLinkBaseResponse>())
                .subscribeWith(new CommonSubscriber<AndLinkBaseResponse>(callBack) {
            @Override
            public void onNext(AndLinkBaseResponse object) {
                callBack.onNext(object);
            }
        });
    }

    public Disposable queryDiscoveryInfo(QueryDiscoveryInfoReq req, final NormalCallBack<AndLinkBaseResponse<DiscoveryBean>> callBack) {
        // Calls RetrofitHelper.querDiscoveryInfo. The payload stays wrapped in
        // AndLinkBaseResponse<DiscoveryBean> with no isSuccess() check, so the callback must
        // unwrap and check it.
        return RetrofitHelper.getInstance().querDiscoveryInfo(req)
                .compose(new NormalFlowableTransformer<AndLinkBaseResponse<DiscoveryBean>>())
                .subscribeWith(new CommonSubscriber<AndLinkBaseResponse<DiscoveryBean>>(callBack) {
            @Override
            public void onNext(AndLinkBaseResponse<DiscoveryBean> object) {
                callBack.onNext(object);
            }
        });
    }

    public Disposable queryDiscoverySimpleInfo(QueryDiscoverySimpleInfoReq req, final NormalCallBack<AndLinkBaseResponse<DiscoverySimpleBean>> callBack) {
        // Same as queryDiscoveryInfo, with DiscoverySimpleBean as the wrapped payload and again no
        // success check.
        return RetrofitHelper.getInstance().queryDiscoverySimpleInfo(req)
                .compose(new NormalFlowableTransformer<AndLinkBaseResponse<DiscoverySimpleBean>>())
                .subscribeWith(new CommonSubscriber<AndLinkBaseResponse<DiscoverySimpleBean>>(callBack) {
            @Override
            public void onNext(AndLinkBaseResponse<DiscoverySimpleBean> object) {
                callBack.onNext(object);
            }
        });
    }

    public Disposable sendThumbsupOperator(DiscoveryOperatorReq req, final NormalCallBack<DiscoveryOperatorRsp> callBack) {
        // Takes the same request type as sendDiscoveryOperator but calls a different
        // RetrofitHelper method and uses the redirect transformer, so the callback receives a
        // typed DiscoveryOperatorRsp.
        return RetrofitHelper.getInstance().sendThumbsupOperator(req)
                .compose(new RedirectResponseTransformer<DiscoveryOperatorRsp>())
                .subscribeWith(new CommonSubscriber<DiscoveryOperatorRsp>(callBack) {
            @Override
            public void onNext(DiscoveryOperatorRsp object) {
                callBack.onNext(object);
            }
        });
    }

    public Disposable getDeviceDoorRoleList(GetDeviceDoorRoleListReq req, final NormalCallBack<List<GetDeviceDoorRoleListRsp>> callBack) {
        // The transformer is typed with a List, so the callback gets the whole list in one onNext,
        // and an empty list is forwarded like any other.
        return RetrofitHelper.getInstance().getDeviceDoorRoleList(req)
                .compose(new RedirectResponseTransformer<List<GetDeviceDoorRoleListRsp>>())
                .subscribeWith(new CommonSubscriber<List<GetDeviceDoorRoleListRsp>>(callBack) {
            @Override
            public void onNext(List<GetDeviceDoorRoleListRsp> object) {
                callBack.onNext(object);
            }
        });
    }

    public Disposable queryAppProperties(QueryAppPropertiesReq req, final NormalCallBack<List<QueryAppPropertiesRsp>> callBack) {
        // Follows the same list-shaped redirect path as getDeviceDoorRoleList, delivering the List
        // of QueryAppPropertiesRsp in a single onNext.
        return RetrofitHelper.getInstance().queryAppProperties(req)
                .compose(new RedirectResponseTransformer<List<QueryAppPropertiesRsp>>())
                .subscribeWith(new CommonSubscriber<List<QueryAppPropertiesRsp>>(callBack) {
            @Override
            public void onNext(List<QueryAppPropertiesRsp> object) {
                callBack.onNext(object);
            }
        });
    }

}
