/*
 * Wraps the network calls for boot pages, discovery, unbind records, index popups, feedback,
 * uploads and the video square. Each public method follows the same path: it takes a Flowable from
 * RetrofitHelper.getInstance() and composes a response transformer. RedirectResponseTransformer
 * turns the stream into the bare payload bean, while NormalFlowableTransformer keeps the
 * AndLinkBaseResponse wrapper. Some methods then filter or map the stream, and each subscribes a
 * CommonSubscriber built around the caller's NormalCallBack and returns its Disposable so the
 * caller can cancel it. State is shared through the single instance held by Holder and through the
 * "IndexPopup" preferences file that popup filtering reads.
 */
package com.cmcc.hemuyi.iot.http;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.cmcc.hemuyi.iot.http.bean.DiscoveryBean;
import com.cmcc.hemuyi.iot.http.bean.IndexPopupBean;
import com.cmcc.hemuyi.iot.http.bean.LoadingPageBean;
import com.cmcc.hemuyi.iot.http.bean.UnBindBean;
import com.cmcc.hemuyi.iot.http.common.CommonSubscriber;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.common.NormalFlowableTransformer;
import com.cmcc.hemuyi.iot.http.common.RedirectResponseTransformer;
import com.cmcc.hemuyi.iot.http.file.UploadListener;
import com.cmcc.hemuyi.iot.http.request.AddFeedBackHelpReq;
import com.cmcc.hemuyi.iot.http.request.AddUnbindAppliServiceReq;
import com.cmcc.hemuyi.iot.http.request.DelUnbindReq;
import com.cmcc.hemuyi.iot.http.request.GenUploadTokenReq;
import com.cmcc.hemuyi.iot.http.request.GetBootstrapPageReq;
import com.cmcc.hemuyi.iot.http.request.GetComNumReq;
import com.cmcc.hemuyi.iot.http.request.GetPlayVideoAmountReq;
import com.cmcc.hemuyi.iot.http.request.GetThumbUpVideoAmountReq;
import com.cmcc.hemuyi.iot.http.request.GetVideoDetailReq;
import com.cmcc.hemuyi.iot.http.request.IndexPopupReq;
import com.cmcc.hemuyi.iot.http.request.MyFeedBackHelpReq;
import com.cmcc.hemuyi.iot.http.request.QueryDiscoveryListReq;
import com.cmcc.hemuyi.iot.http.request.QueryUnbindApplistReq;
import com.cmcc.hemuyi.iot.http.request.QueryUnbindInfoReq;
import com.cmcc.hemuyi.iot.http.request.QueryVideoSquareListReq;
import com.cmcc.hemuyi.iot.http.request.UnreadDiscoverReq;
import com.cmcc.hemuyi.iot.http.request.UpdateUnbindInfoReq;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.http.response.GenUploadTokenRsp;
import com.cmcc.hemuyi.iot.http.response.GetComNumRsp;
import com.cmcc.hemuyi.iot.http.response.GetThumbUpVideoAmountRsp;
import com.cmcc.hemuyi.iot.http.response.GetUnreadDiscoverRsp;
import com.cmcc.hemuyi.iot.http.response.GetVideoDetailRsp;
import com.cmcc.hemuyi.iot.http.response.MyFeedbackRsp;
import com.cmcc.hemuyi.iot.http.response.QueryUnBindInfoRsp;
import com.cmcc.hemuyi.iot.http.response.QueryVideoSquareListRsp;
import com.cmcc.hemuyi.iot.http.response.UploadRsp;
import com.cmcc.hemuyi.iot.utils.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MultipartBody;

import org.xutils.common.util.LogUtil;

/**
 * Holds no fields of its own, so every method depends only on its arguments, the clock and the
 * preferences it reads; the single instance can be called from any caller.
 */
public class ManagementHelper {

    /**
     * Initialization-on-demand holder: the instance is built when Holder is first touched, which
     * the JVM's class-initialization rules make happen once even under concurrent first calls.
     */
    public static ManagementHelper getInstance() {
        return Holder.managementHelper;
    }

    /**
     * 初始页面
     */
    public Disposable getBootstrapPage(GetBootstrapPageReq req,
                                final NormalCallBack<LoadingPageBean> callBack) {
        // Emits at most the boot page the server returns; a page outside its validity window is
        // dropped by the filter, so callBack.onNext is simply not called for it.
        return RetrofitHelper.getInstance().getBootstrapPage(req)
                .compose(new RedirectResponseTransformer<LoadingPageBean>())
                .filter(new Predicate<LoadingPageBean>() {
                    // Delegates to isValid with the page's own start and end strings, so the same
                    // inclusive window rule as the popups applies here.
                    @Override
                    public boolean test(LoadingPageBean info) throws Exception {
                        //只保留在有效期内的页面
                        return ManagementHelper.this.isValid(info.getValidTime(),info.getInvalidTime());
                    }
                })
                .subscribeWith(new CommonSubscriber<LoadingPageBean>(callBack) {
                    @Override
                    public void onNext(LoadingPageBean data) {
                        callBack.onNext(data);
                    }
                });
    }


    /**
     * 刷新发现数据
     */
    public Disposable queryDiscoveryList(QueryDiscoveryListReq req,
                                         final NormalCallBack<AndLinkBaseResponse<List<DiscoveryBean>>> callBack) {
        // The wrapper is passed through without an isSuccess check, so the callback receives
        // failed responses through onNext and must inspect the result itself.
        return RetrofitHelper.getInstance().queryDiscoveryList(req)
                .compose(new NormalFlowableTransformer<AndLinkBaseResponse<List<DiscoveryBean>>>())
                .subscribeWith(new CommonSubscriber<AndLinkBaseResponse<List<DiscoveryBean>>>(callBack) {
                    @Override
                    public void onNext(AndLinkBaseResponse<List<DiscoveryBean>> data) {
                        callBack.onNext(data);
                    }
                });
    }


    /**
     * 解绑信息
     */
    public Disposable queryUnbindApplist(QueryUnbindApplistReq req,
                                          final NormalCallBack<List<UnBindBean>> callBack) {
        // The payload list arrives already unwrapped by RedirectResponseTransformer and is handed
        // over unchanged, including when it is empty.
        return RetrofitHelper.getInstance().queryUnbindApplist(req)
                .compose(new RedirectResponseTransformer<List<UnBindBean>>())
                .subscribeWith(new CommonSubscriber<List<UnBindBean>>(callBack) {
                    @Override
                    public void onNext(List<UnBindBean> data) {
                        callBack.onNext(data);
                    }

                });
    }

    /**
     * 删除解绑信息
     */
    public Disposable delUnbindInfo(DelUnbindReq req,
                                     final NormalCallBack<AndLinkBaseResponse> callBack) {
        // Keeps the AndLinkBaseResponse wrapper so that onNext can tell a business success from a
        // failure.
        return RetrofitHelper.getInstance().delUnbindInfo(req)
                .compose(new NormalFlowableTransformer<AndLinkBaseResponse>())
                .subscribeWith(new CommonSubscriber<AndLinkBaseResponse>(callBack) {
                    @Override
                    public void onNext(AndLinkBaseResponse data) {
                        // A response that parsed but reports failure is turned into onError with
                        // the server's result message, so callers see one error path for both
                        // network and business failures.
                        if (data.isSuccess()) {
                            callBack.onNext(data);
                        } else {
                            callBack.onError(data.getResultMsg());
                        }
                    }

                });
    }

    /**
     * 添加解绑信息
     */
    public Disposable addUnbindAppli(AddUnbindAppliServiceReq req,
                                      final NormalCallBack<AndLinkBaseResponse> callBack) {
        // Same success-or-error split as delUnbindInfo: only an isSuccess response reaches onNext.
        return RetrofitHelper.getInstance().addUnbindAppli(req)
                .compose(new NormalFlowableTransformer<AndLinkBaseResponse>())
                .subscribeWith(new CommonSubscriber<AndLinkBaseResponse>(callBack) {
                    @Override
                    public void onNext(AndLinkBaseResponse data) {
                        if (data.isSuccess()) {
                            callBack.onNext(data);
                        } else {
                            callBack.onError(data.getResultMsg());
                        }
                    }
                });
    }


    /**
     * 查询解绑信息
     */
    public Disposable queryUnbindinfo(QueryUnbindInfoReq req,
                                   final NormalCallBack<QueryUnBindInfoRsp> callBack) {

        // Uses the unwrapping transformer, so the callback gets the QueryUnBindInfoRsp payload
        // rather than the base response.
        return RetrofitHelper.getInstance().queryUnbindinfo(req)
                .compose(new RedirectResponseTransformer<QueryUnBindInfoRsp>())
                .subscribeWith(new CommonSubscriber<QueryUnBindInfoRsp>(callBack) {
                    @Override
                    public void onNext(QueryUnBindInfoRsp data) {
                        if (data != null) {
                            callBack.onNext(data);
                        }
                    }
                });
    }

    /**
     * 更新解绑信息
     */
    public Disposable updateUnbind(UpdateUnbindInfoReq req,
                                final NormalCallBack<AndLinkBaseResponse> callBack) {

        // Follows the same pattern as the other write calls on unbind records: wrapper kept,
        // failure routed to onError with getResultMsg.
        return RetrofitHelper.getInstance().updateUnbind(req)
                .compose(new NormalFlowableTransformer<AndLinkBaseResponse>())
                .subscribeWith(new CommonSubscriber<AndLinkBaseResponse>(callBack) {
                    @Override
                    public void onNext(AndLinkBaseResponse data) {
                        if (data.isSuccess()) {
                            callBack.onNext(data);
                        } else {
                            callBack.onError(data.getResultMsg());
                        }
                    }
                });
    }

    /**
     * 获取首页的系统弹窗列表
     */
    public Disposable queryIndexPopupList(IndexPopupReq req,
                                           final NormalCallBack<List<IndexPopupBean>> callBack) {
        // Popups pass through two stages before the callback: a map that drops unwanted entries,
        // then a filter that drops an empty result.
        return RetrofitHelper.getInstance().queryIndexPopupList(req)
                .compose(new RedirectResponseTransformer<List<IndexPopupBean>>())
                .map(new Function<List<IndexPopupBean>, List<IndexPopupBean>>() {
                    @Override
                    public List<IndexPopupBean> apply(List<IndexPopupBean> indexPopupBeen) throws Exception {
                        // Builds a fresh list instead of removing items from the server's list, so
                        // the incoming list is never modified while it is being iterated.
                        List<IndexPopupBean> popupList = new ArrayList<>();
                        //过滤已经显示过的弹窗，以及过期的弹窗
                        for (IndexPopupBean bean : indexPopupBeen) {
                            // A popup is kept only if its local flag is false and the current time
                            // lies in its window. For example, with three popups where one is
                            // flagged and one has expired, a list of one reaches the callback.
                            if (!getPopupProperty(bean.getId()) &&
                                    ManagementHelper.this.isValid(bean.getValidTime(), bean.getInvalidTime())) {
                                popupList.add(bean);
                            }
                        }
                        return popupList;
                    }
                })
                //列表为空时不回调
                .filter(new Predicate<List<IndexPopupBean>>() {
                    @Override
                    public boolean test(List<IndexPopupBean> indexPopupBeen) throws Exception {
                        // When every popup has been filtered out, the empty list is dropped here,
                        // so callBack.onNext is not called at all rather than being called with an
                        // empty list.
                        return indexPopupBeen.size() > 0;
                    }
                })
                .subscribeWith(new CommonSubscriber<List<IndexPopupBean>>(callBack) {
                    @Override
                    public void onNext(List<IndexPopupBean> data) {
                        callBack.onNext(data);
                    }
                });
    }

    /**
     * 判断当前时间是否在有效期内
     */
    private boolean isValid(String startTime,String endTime){
        // Both bounds come from StringUtil.getFormatTime and are compared directly with
        // Date.getTime(), so they must be on the same epoch-millisecond scale for the check to
        // mean anything.
        long validTime = StringUtil.getFormatTime(startTime);
        long invalidTime = StringUtil.getFormatTime(endTime);
        long currentTime = new Date().getTime();
        // Logs all three values at error level on every check, which runs once per boot page or
        // popup.
        Logger.error("ManagementHelper","currentTime = " + currentTime + " , inValidTime =" + invalidTime+ ", validTime =" + validTime);

        // Both ends are inclusive. With validTime 1000 and invalidTime 2000, a currentTime of 1000
        // or 2000 gives true and 2001 gives false. If the start is after the end, no time
        // satisfies both conditions, so the result is false.
        if (currentTime >= validTime && currentTime <= invalidTime){
            return true;
        }
        return false;

    }

    /**
     * 读取该id弹窗在本地记录的标记
     */
    private boolean getPopupProperty(String id){
        // Looks the popup id up as a boolean key in the "IndexPopup" preferences file, defaulting
        // to false. A popup with no stored entry therefore counts as not yet shown and stays in
        // the list; this class only reads the flag.
        return PrefsHelper.open(IPCamApplication.getContext(), "IndexPopup")
                .getBoolean(id, false);
    }


    /**
     * 获取未读发现数
     */
    public Disposable getUnreadDiscoverCount(UnreadDiscoverReq req,
                                              final NormalCallBack<GetUnreadDiscoverRsp> callBack) {
        // The unread count comes back unwrapped and is forwarded without further checks.
        return RetrofitHelper.getInstance().getUnreadDiscoverCount(req)
                .compose(new RedirectResponseTransformer<GetUnreadDiscoverRsp>())
                .subscribeWith(new CommonSubscriber<GetUnreadDiscoverRsp>(callBack) {
                    @Override
                    public void onNext(GetUnreadDiscoverRsp data) {
                        callBack.onNext(data);
                    }
                });
    }

    /**
     * 设置发现已读
     */
    public Disposable setUnreadDiscover(UnreadDiscoverReq req, final NormalCallBack<AndLinkBaseResponse> callBack) {
        // Marks discovery items as read; a response whose isSuccess is false becomes onError with
        // its result message instead of a normal result.
        return RetrofitHelper.getInstance().setUnreadDiscover(req)
                .compose(new NormalFlowableTransformer<AndLinkBaseResponse>())
                .subscribeWith(new CommonSubscriber<AndLinkBaseResponse>(callBack) {
                               @Override
                               public void onNext(AndLinkBaseResponse data) {
                                   if (data.isSuccess()) {
                                       callBack.onNext(data);
                                   } else {
                                       callBack.onError(data.getResultMsg());
                                   }
                               }
                           }
                );
    }


    /**
     * 获取上传token
     */
    public Disposable genUploadToken(GenUploadTokenReq req, final NormalCallBack<GenUploadTokenRsp> callBack) {
        // The token payload is delivered unwrapped; callers use it for the upload methods below,
        // which take the token as a plain string.
        return RetrofitHelper.getInstance().genUploadToken(req)
                .compose(new RedirectResponseTransformer<GenUploadTokenRsp>())
                .subscribeWith(new CommonSubscriber<GenUploadTokenRsp>(callBack) {
                    @Override
                    public void onNext(GenUploadTokenRsp data) {
                        callBack.onNext(data);
                    }
                });
    }


    /**
     * 获取我的反馈列表
     */
    public Disposable getFeedBackList(MyFeedBackHelpReq req,
                                       final NormalCallBack<List<MyFeedbackRsp>> callBack) {
        // Passes the feedback list through as received; an empty list is still delivered, unlike
        // the popup list.
        return RetrofitHelper.getInstance().getFeedBackList(req)
                .compose(new RedirectResponseTransformer<List<MyFeedbackRsp>>())
                .subscribeWith(new CommonSubscriber<List<MyFeedbackRsp>>(callBack) {
                    @Override
                    public void onNext(List<MyFeedbackRsp> data) {
                        callBack.onNext(data);
                    }
                });
    }

    /**
     * 添加帮助 发送反馈
     */
    public Disposable addHelpFeedback(AddFeedBackHelpReq req,
                                       final NormalCallBack<AndLinkBaseResponse> callBack) {
        // Keeps the wrapper but, unlike the unbind calls, does not check isSuccess, so a failed
        // submission still arrives through onNext.
        return RetrofitHelper.getInstance().addHelpFeedback(req)
                .compose(new NormalFlowableTransformer<AndLinkBaseResponse>())
                .subscribeWith(new CommonSubscriber<AndLinkBaseResponse>(callBack) {
                    @Override
                    public void onNext(AndLinkBaseResponse data) {
                        callBack.onNext(data);
                    }
                });
    }

    public Disposable getComNum(GetComNumReq req,
                                     final NormalCallBack<GetComNumRsp> callBack) {
        // Same unwrap-and-forward pattern as the other query calls; the GetComNumRsp payload goes
        // straight to the callback.
        return RetrofitHelper.getInstance().getComNum(req)
                .compose(new RedirectResponseTransformer<GetComNumRsp>())
                .subscribeWith(new CommonSubscriber<GetComNumRsp>(callBack) {
                    @Override
                    public void onNext(GetComNumRsp data) {
                        callBack.onNext(data);
                    }
                });
    }

    /**
     * The listener argument is not used in the body; only the token and the multipart parts reach
     * RetrofitHelper.
     */
    public Disposable uploadImageList(UploadListener listener,
                                       String token, final NormalCallBack<UploadRsp> callBack,List<MultipartBody.Part> list) {

        // Logs the class name through xUtils at error level each time a multi-image upload starts.
        LogUtil.e("========uploadImageList=========="+getClass().getName());
        // This call has its own subscribeOn/unsubscribeOn/observeOn calls instead of a response transformer, so the UploadRsp
        // reaches onNext as it came back from RetrofitHelper.
        return RetrofitHelper.getInstance().uploadImageList(token,list)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new CommonSubscriber<UploadRsp>(callBack) {
                    @Override
                    public void onNext(UploadRsp data) {
                        // UploadRsp carries its own success flag, so success and failure are split
                        // here in the same way the AndLinkBaseResponse calls split them.
                        if (data.isSuccess()) {
                            callBack.onNext(data);
                        } else {
                            callBack.onError(data.getResultMsg());
                        }
                    }
                });

    }

    public Disposable uploadImage(UploadListener listener,
                                   String token, String imageType, MultipartBody.Part file,
                                   final NormalCallBack<UploadRsp> callBack) {
        // Single-file variant: the token, image type and one part go to RetrofitHelper. The
        // request runs on the IO scheduler, is cancelled there, and delivers results on the
        // Android main thread, the same as uploadImageList.
        return RetrofitHelper.getInstance().uploadImage(token, imageType, file)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new CommonSubscriber<UploadRsp>(callBack) {
                    @Override
                    public void onNext(UploadRsp data) {
                        // Only a successful upload reaches onNext; otherwise the response's result
                        // message is passed to onError.
                        if (data.isSuccess()) {
                            callBack.onNext(data);
                        } else {
                            callBack.onError(data.getResultMsg());
                        }
                    }
                });
    }


    /**
     * 获取视频广场列表
     */
    public Disposable queryVideoSquareList(QueryVideoSquareListReq req,
                                            final NormalCallBack<List<QueryVideoSquareListRsp>> callBack) {
        // The square list is unwrapped by the redirect transformer and forwarded unchanged.
        return RetrofitHelper.getInstance().queryVideoSquareList(req)
                .compose(new RedirectResponseTransformer<List<QueryVideoSquareListRsp>>())
                .subscribeWith(new CommonSubscriber<List<QueryVideoSquareListRsp>>(callBack) {
                    @Override
                    public void onNext(List<QueryVideoSquareListRsp> data) {
                        callBack.onNext(data);
                    }
                });
    }

    /**
     * 获取视频详情
     */
    public Disposable getVideoDetail(GetVideoDetailReq req,
                                      final NormalCallBack<GetVideoDetailRsp> callBack) {
        // The detail payload is forwarded as received, with no filtering or validity check.
        return RetrofitHelper.getInstance().getVideoDetail(req)
                .compose(new RedirectResponseTransformer<GetVideoDetailRsp>())
                .subscribeWith(new CommonSubscriber<GetVideoDetailRsp>(callBack) {
                    @Override
                    public void onNext(GetVideoDetailRsp data) {
                        callBack.onNext(data);
                    }
                });
    }

    /**
     * 获取视频点赞数
     */
    public Disposable getThumbupVideoCount(GetThumbUpVideoAmountReq req,
                                            final NormalCallBack<GetThumbUpVideoAmountRsp> callBack) {
        // The thumb-up count response is unwrapped and forwarded unchanged to the callback.
        return RetrofitHelper.getInstance().getThumbupVideoCount(req)
                .compose(new RedirectResponseTransformer<GetThumbUpVideoAmountRsp>())
                .subscribeWith(new CommonSubscriber<GetThumbUpVideoAmountRsp>(callBack) {
                    @Override
                    public void onNext(GetThumbUpVideoAmountRsp data) {
                        callBack.onNext(data);
                    }
                });
    }

    /**
     * 视频播放次数
     */
    public Disposable getPlayVideoCount(GetPlayVideoAmountReq req,
                                         final NormalCallBack<AndLinkBaseResponse> callBack) {
        // Keeps the wrapper and forwards it without checking isSuccess, so the caller decides what
        // a failed response means.
        return RetrofitHelper.getInstance().getPlayVideoCount(req)
                .compose(new NormalFlowableTransformer<AndLinkBaseResponse>())
                .subscribeWith(new CommonSubscriber<AndLinkBaseResponse>(callBack) {
                    @Override
                    public void onNext(AndLinkBaseResponse data) {
                        callBack.onNext(data);
                    }
                });
    }

    /**
     * Nested static class whose only job is to delay creation of the shared instance until
     * getInstance first runs.
     */
    private static class Holder{
        private static final ManagementHelper managementHelper = new ManagementHelper();
    }
}
