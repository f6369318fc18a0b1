/*
 * Builds two Retrofit clients at construction: one for the AndLink service and one for the file
 * server, each from a base URL read from UrlConfig. Typed wrapper methods serialize a request's
 * parameters to JSON, derive headers from that text, and call the matching AndLinkService method
 * with either the AndLink base URL or that base plus "/networking". The generic postRequest family
 * posts an AndMuRequest's own headers and JSON params through postHeaderBody and parses the raw
 * body into AndLinkBaseResponse of a caller-chosen type. Some of those methods hand back a
 * Flowable for the caller to subscribe to; others subscribe at once and report to a callback. One
 * lazily created instance holds both services, the derived URLs and a message sequence counter.
 */
package com.cmcc.hemuyi.iot.http;

import android.text.TextUtils;

import io.reactivex.subscribers.DisposableSubscriber;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.UrlConfig;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.http.bean.AndLinkAutomateBean;
import com.cmcc.hemuyi.iot.http.bean.DiscoveryBean;
import com.cmcc.hemuyi.iot.http.bean.DiscoverySimpleBean;
import com.cmcc.hemuyi.iot.http.bean.IndexPopupBean;
import com.cmcc.hemuyi.iot.http.bean.LoadingPageBean;
import com.cmcc.hemuyi.iot.http.bean.UnBindBean;
import com.cmcc.hemuyi.iot.http.callback.CallBack;
import com.cmcc.hemuyi.iot.http.callback.CallBackProxy;
import com.cmcc.hemuyi.iot.http.callback.CallClazzProxy;
import com.cmcc.hemuyi.iot.http.callback.TypeProxy;
import com.cmcc.hemuyi.iot.http.common.AndLinkConvertFactory;
import com.cmcc.hemuyi.iot.http.common.AndMuResponseTransformer;
import com.cmcc.hemuyi.iot.http.common.AndMuSubscriber;
import com.cmcc.hemuyi.iot.http.common.CommonSubscriber;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.common.NormalFlowableTransformer;
import com.cmcc.hemuyi.iot.http.common.ResponseResultArrary;
import com.cmcc.hemuyi.iot.http.common.ResponseResultFunc;
import com.cmcc.hemuyi.iot.http.exception.AndLinkException;
import com.cmcc.hemuyi.iot.http.file.UpLoadProgressInterceptor;
import com.cmcc.hemuyi.iot.http.file.UploadListener;
import com.cmcc.hemuyi.iot.http.request.AddFeedBackHelpReq;
import com.cmcc.hemuyi.iot.http.request.AddUnbindAppliServiceReq;
import com.cmcc.hemuyi.iot.http.request.AndLinkBaseRequest;
import com.cmcc.hemuyi.iot.http.request.AndMuRequest;
import com.cmcc.hemuyi.iot.http.request.AutomateTemplateReq;
import com.cmcc.hemuyi.iot.http.request.DelUnbindReq;
import com.cmcc.hemuyi.iot.http.request.DeleteAutomateReq;
import com.cmcc.hemuyi.iot.http.request.DeleteSceneReq;
import com.cmcc.hemuyi.iot.http.request.DiscoveryOperatorReq;
import com.cmcc.hemuyi.iot.http.request.ExecuteSceneReq;
import com.cmcc.hemuyi.iot.http.request.GenUploadTokenReq;
import com.cmcc.hemuyi.iot.http.request.GetBootstrapPageReq;
import com.cmcc.hemuyi.iot.http.request.GetComNumReq;
import com.cmcc.hemuyi.iot.http.request.GetCustomerDatEncryptionReq;
import com.cmcc.hemuyi.iot.http.request.GetDeviceDoorRoleListReq;
import com.cmcc.hemuyi.iot.http.request.GetPlayVideoAmountReq;
import com.cmcc.hemuyi.iot.http.request.GetThumbUpVideoAmountReq;
import com.cmcc.hemuyi.iot.http.request.GetVideoDetailReq;
import com.cmcc.hemuyi.iot.http.request.IndexPopupReq;
import com.cmcc.hemuyi.iot.http.request.MyFeedBackHelpReq;
import com.cmcc.hemuyi.iot.http.request.OnOffAutomateReq;
import com.cmcc.hemuyi.iot.http.request.QueryAppPropertiesReq;
import com.cmcc.hemuyi.iot.http.request.QueryAutomateListReq;
import com.cmcc.hemuyi.iot.http.request.QueryDeviceList4PageReq;
import com.cmcc.hemuyi.iot.http.request.QueryDeviceUnReadMessageReq;
import com.cmcc.hemuyi.iot.http.request.QueryDiscoveryInfoReq;
import com.cmcc.hemuyi.iot.http.request.QueryDiscoveryListReq;
import com.cmcc.hemuyi.iot.http.request.QueryDiscoverySimpleInfoReq;
import com.cmcc.hemuyi.iot.http.request.QueryHomeSceneReq;
import com.cmcc.hemuyi.iot.http.request.QueryNoticeReq;
import com.cmcc.hemuyi.iot.http.request.QuerySceneReq;
import com.cmcc.hemuyi.iot.http.request.QueryUnReadMessageNumberReq;
import com.cmcc.hemuyi.iot.http.request.QueryUnReadMessageReq;
import com.cmcc.hemuyi.iot.http.request.QueryUnbindApplistReq;
import com.cmcc.hemuyi.iot.http.request.QueryUnbindInfoReq;
import com.cmcc.hemuyi.iot.http.request.QueryVideoSquareListReq;
import com.cmcc.hemuyi.iot.http.request.SetNoticReadReq;
import com.cmcc.hemuyi.iot.http.request.SortSceneReq;
import com.cmcc.hemuyi.iot.http.request.UnreadDiscoverReq;
import com.cmcc.hemuyi.iot.http.request.UpdateAutomateReq;
import com.cmcc.hemuyi.iot.http.request.UpdateSceneReq;
import com.cmcc.hemuyi.iot.http.request.UpdateUnbindInfoReq;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.http.response.DiscoveryOperatorRsp;
import com.cmcc.hemuyi.iot.http.response.GenUploadTokenRsp;
import com.cmcc.hemuyi.iot.http.response.GetComNumRsp;
import com.cmcc.hemuyi.iot.http.response.GetCustomerDatEncryptionRsp;
import com.cmcc.hemuyi.iot.http.response.GetDeviceDoorRoleListRsp;
import com.cmcc.hemuyi.iot.http.response.GetThumbUpVideoAmountRsp;
import com.cmcc.hemuyi.iot.http.response.GetUnreadDiscoverRsp;
import com.cmcc.hemuyi.iot.http.response.GetVideoDetailRsp;
import com.cmcc.hemuyi.iot.http.response.MyFeedbackRsp;
import com.cmcc.hemuyi.iot.http.response.QueryAppPropertiesRsp;
import com.cmcc.hemuyi.iot.http.response.QueryAutomateListRsp;
import com.cmcc.hemuyi.iot.http.response.QueryDeviceList4PageRsp;
import com.cmcc.hemuyi.iot.http.response.QueryDeviceUnReadMessageRsp;
import com.cmcc.hemuyi.iot.http.response.QueryHomeSceneRsp;
import com.cmcc.hemuyi.iot.http.response.QueryNoticeRsp;
import com.cmcc.hemuyi.iot.http.response.QuerySceneRsp;
import com.cmcc.hemuyi.iot.http.response.QueryUnBindInfoRsp;
import com.cmcc.hemuyi.iot.http.response.QueryUnReadMessageNumberRsp;
import com.cmcc.hemuyi.iot.http.response.QueryUnReadMessageRsp;
import com.cmcc.hemuyi.iot.http.response.QueryVideoSquareListRsp;
import com.cmcc.hemuyi.iot.http.response.UpdateAutomateRsp;
import com.cmcc.hemuyi.iot.http.response.UpdateSceneRsp;
import com.cmcc.hemuyi.iot.http.response.UploadRsp;
import com.cmcc.hemuyi.iot.http.service.AndLinkService;
import com.cmcc.hemuyi.iot.http.service.FileService;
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
import com.cmcc.hemuyi.iot.utils.CommonUtil;
import com.cmcc.hemuyi.iot.utils.IotUiUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Process-wide access point for the app's HTTP calls. The private constructor finishes building
 * both services before getInstance hands the object out, so every public method can assume
 * andLinkService, fileService and the three URL fields are set.
 */
@NBSInstrumented
public class RetrofitHelper {
    private static final String TAG = "RetrofitHelper";

    /**
     * Created on the first getInstance call; later calls return the same object, so the URLs read
     * from UrlConfig at that moment stay in use for the life of the process.
     */
    private static RetrofitHelper mRetrofitHelper;
    /**
     * Retrofit proxy for the AndLink server, built in createAndLinkRetrofit with
     * AndLinkConvertFactory as converter. Both the wrappers and the postRequest methods send
     * through it.
     */
    private AndLinkService andLinkService;

    /**
     * The field initializer is overwritten during construction by createAndLinkRetrofit with the
     * configured server URL minus one trailing slash, before any method can read it.
     */
    private String andLinkUrl = "http://203.0.113.10:7080/";

    /**
     * Set in createAndLinkRetrofit to andLinkUrl plus "/networking". The device binding, control,
     * Wi-Fi and upgrade wrappers send to this address instead of andLinkUrl.
     */
    private String andLinkNetUrl = "http://203.0.113.10:7080/";


    /**
     * Replaced in createFileRetrofit by the configured file server URL without its trailing slash.
     * uploadImage and uploadImageList pass it to FileService as the target address.
     */
    private String fileUrl = "http://192.168.205.192:8080/fileserver/imgupload/";

    /**
     * Starts at 0, so the first getMsgSeq call returns 1. It only grows, and it stops growing at
     * Integer.MAX_VALUE.
     */
    private int msgSeq = 0;


    /**
     * Retrofit proxy for the file server, built in createFileRetrofit with the plain Gson
     * converter and the upload-progress interceptor.
     */
    private FileService fileService;

    /**
     * The method is synchronized, so two threads cannot read the same counter value and both
     * increment it into one shared number. Until the ceiling is reached, concurrent callers get
     * distinct values.
     */
    public synchronized int getMsgSeq() {
        // Guards against int overflow. Once msgSeq equals Integer.MAX_VALUE it is returned
        // unchanged on every later call, rather than wrapping to a negative number.
        if (msgSeq < Integer.MAX_VALUE) {
            msgSeq++;
        }
        return msgSeq;
    }

    /**
     * Lazily creates the single instance. Building it runs initRetrofit, which reads UrlConfig, so
     * the URLs must be configured before the first call.
     */
    public static RetrofitHelper getInstance() {
        if (mRetrofitHelper == null) {
            mRetrofitHelper = new RetrofitHelper();
        }
        return mRetrofitHelper;
    }

    /**
     * Private, so instances come only from getInstance. Field initializers, including
     * upLoadListener, run before this body, so they already hold values when initRetrofit uses
     * them.
     */
    private RetrofitHelper() {
        initRetrofit();
    }

    private String getBaseUrl(String oriBaseUrl) {
        String tempBaseUrl = oriBaseUrl;
        if (oriBaseUrl.endsWith("/")) {
            tempBaseUrl = oriBaseUrl.substring(0, oriBaseUrl.length() - 1);
        }
        return tempBaseUrl;
    }

    private String getBaseInitUrl(String oriBaseUrl) {
        String tempBaseUrl = oriBaseUrl;
        if (!oriBaseUrl.endsWith("/")) {
            tempBaseUrl = oriBaseUrl + "/";
        }
        return tempBaseUrl;
    }

    /**
     * Builds the AndLink client first and the file client second. Both must succeed for the
     * constructor to return; an exception from either leaves getInstance without an instance.
     */
    private void initRetrofit() {
        createAndLinkRetrofit();
        createFileRetrofit();
    }

    /**
     * Creates fileService and fileUrl from UrlConfig.getFileServerUrl(). The Retrofit base gets a
     * guaranteed trailing slash, while the stored fileUrl has it removed.
     */
    private void createFileRetrofit() {
        String baseUrl = UrlConfig.getFileServerUrl();

        // This slash-terminated form is used only for Retrofit.Builder.baseUrl, which would throw
        // without the trailing slash.
        String baseInitUrl = getBaseInitUrl(baseUrl);


        // upLoadListener is non-null here because field initializers run before the constructor
        // body, even though the field is declared below this method.
        UpLoadProgressInterceptor upLoadProgressInterceptor = new UpLoadProgressInterceptor(upLoadListener);

        // Uploads get a longer connect timeout (60 s) than the AndLink client (10 s), and read and
        // write timeouts of 30 s. retryOnConnectionFailure lets OkHttp retry silently on some
        // connectivity failures.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(upLoadProgressInterceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        // File responses are parsed with the standard Gson converter, unlike the AndLink client,
        // which uses AndLinkConvertFactory.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseInitUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // Stored without the trailing slash; the upload methods pass this value as the request
        // address.
        fileUrl = getBaseUrl(baseUrl);
        fileService = retrofit.create(FileService.class);
    }

    /**
     * Given to UpLoadProgressInterceptor when the file client is built. Its callback receives the
     * bytes written so far and the total for each upload.
     */
    private UploadListener upLoadListener = new UploadListener() {
        @Override
        public void onRequestProgress(long numBytes, long totalBytes) {

        }
    };

    private void createAndLinkRetrofit() {
        String baseUrl = UrlConfig.getAndLinkServerUrl();
        String baseInitUrl = getBaseInitUrl(baseUrl);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseInitUrl)
                .client(getOkHttpClient())
                .addConverterFactory(new AndLinkConvertFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // Removing the slash here keeps andLinkNetUrl from getting a double slash when
        // "/networking" is appended on the next step.
        andLinkUrl = getBaseUrl(baseUrl);

        andLinkNetUrl = andLinkUrl + "/networking";

        andLinkService = retrofit.create(AndLinkService.class);
    }

    /**
     * A fresh client for AndLink calls: 10 s connect, 20 s read and write, with OkHttp's retry on
     * connection failure enabled. No interceptors are added.
     */
    private OkHttpClient getOkHttpClient() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);
        // When enabled, OkHttp may transparently retry a request after a connection failure, so a
        // request can reach the server more than once at the network level.
        builder.retryOnConnectionFailure(true);
        return builder.build();
    }

    /**
     * Sets the pattern for every typed wrapper below: getRequestHeaders serializes req.parameters
     * and derives headers from that text at call time, not at subscription. Parameters changed
     * after this call are therefore not reflected in the headers, while the request object is
     * still passed as the body.
     */
    public Flowable<AndLinkBaseResponse<QueryDeviceList4PageRsp>> queryDeviceList4Page(QueryDeviceList4PageReq queryDeviceList4PageReq) {
        return andLinkService.queryDeviceList4Page(andLinkUrl,
                getRequestHeaders(queryDeviceList4PageReq, queryDeviceList4PageReq.parameters), queryDeviceList4PageReq);
    }

    public Flowable<AndLinkBaseResponse<QueryAutomateListRsp>> queryAutomateList(QueryAutomateListReq queryAutomateListReq) {
        return andLinkService.queryAutomateList(andLinkUrl,
                getRequestHeaders(queryAutomateListReq, queryAutomateListReq.parameters), queryAutomateListReq);
    }

    public Flowable<AndLinkBaseResponse<UpdateAutomateRsp>> addAutomate(UpdateAutomateReq updateAutomateReq) {
        return andLinkService.addAutomate(andLinkUrl,
                getRequestHeaders(updateAutomateReq, updateAutomateReq.parameters), updateAutomateReq);
    }

    public Flowable<AndLinkBaseResponse> updateAutomate(UpdateAutomateReq updateAutomateReq) {
        return andLinkService.updateAutomate(andLinkUrl,
                getRequestHeaders(updateAutomateReq, updateAutomateReq.parameters), updateAutomateReq);
    }

    public Flowable<AndLinkBaseResponse> deleteAutomate(DeleteAutomateReq deleteAutomateReq) {
        return andLinkService.deleteAutomate(andLinkUrl,
                getRequestHeaders(deleteAutomateReq, deleteAutomateReq.parameters), deleteAutomateReq);
    }

    public Flowable<AndLinkBaseResponse> onOffAutomate(OnOffAutomateReq onOffAutomateReq) {
        return andLinkService.onOffAutomate(andLinkUrl,
                getRequestHeaders(onOffAutomateReq, onOffAutomateReq.parameters), onOffAutomateReq);
    }

    /**
     * querySceneList and queryScene below send the identical call to getSceneList with the same
     * URL, headers and body; the two names are interchangeable.
     */
    public Flowable<AndLinkBaseResponse<QuerySceneRsp>> querySceneList(QuerySceneReq querySceneReq) {
        return andLinkService.getSceneList(andLinkUrl,
                getRequestHeaders(querySceneReq, querySceneReq.parameters), querySceneReq);
    }

    public Flowable<AndLinkBaseResponse<QuerySceneRsp>> queryScene(QuerySceneReq querySceneReq) {
        return andLinkService.getSceneList(andLinkUrl,
                getRequestHeaders(querySceneReq, querySceneReq.parameters), querySceneReq);
    }

    public Flowable<AndLinkBaseResponse<UpdateSceneRsp>> updateScene(UpdateSceneReq updateSceneReq) {
        return andLinkService.updateScene(andLinkUrl,
                getRequestHeaders(updateSceneReq, updateSceneReq.parameters), updateSceneReq);
    }

    public Flowable<AndLinkBaseResponse> deleteScene(DeleteSceneReq delSceneReq) {
        return andLinkService.deleteScene(andLinkUrl,
                getRequestHeaders(delSceneReq, delSceneReq.parameters), delSceneReq);
    }

    public Flowable<AndLinkBaseResponse> executeScene(ExecuteSceneReq executeSceneReq) {
        return andLinkService.executeScene(andLinkUrl,
                getRequestHeaders(executeSceneReq, executeSceneReq.parameters), executeSceneReq);
    }

    public Flowable<AndLinkBaseResponse> sortScene(SortSceneReq sortSceneReq) {
        return andLinkService.sortScene(andLinkUrl,
                getRequestHeaders(sortSceneReq, sortSceneReq.parameters), sortSceneReq);
    }

    public Flowable<AndLinkBaseResponse<QueryDeviceUnReadMessageRsp>> queryDeviceUnReadMessage(QueryDeviceUnReadMessageReq baseRequest) {
        return andLinkService.queryDeviceUnReadMessage(andLinkUrl,
                getRequestHeaders(baseRequest, baseRequest.parameters), baseRequest);
    }

    public Flowable<AndLinkBaseResponse<QueryNoticeRsp>> queryNotice(QueryNoticeReq baseRequest) {
        return andLinkService.queryNotice(andLinkUrl,
                getRequestHeaders(baseRequest, baseRequest.parameters), baseRequest);
    }

    public Flowable<AndLinkBaseResponse<QueryUnReadMessageRsp>> queryUnReadMessage(QueryUnReadMessageReq baseRequest) {
        return andLinkService.queryUnReadMessage(andLinkUrl,
                getRequestHeaders(baseRequest, baseRequest.parameters), baseRequest);
    }

    public Flowable<AndLinkBaseResponse> setNoticRead(SetNoticReadReq setNoticReadReq) {
        return andLinkService.setNoticRead(andLinkUrl,
                getRequestHeaders(setNoticReadReq, setNoticReadReq.parameters), setNoticReadReq);
    }

    /**
     * From here through queryDevInfo, the wrappers target andLinkNetUrl (base plus "/networking")
     * rather than andLinkUrl. Headers are still computed from the request's parameters.
     */
    public Flowable<AndLinkBaseResponse> deviceControl(DeviceControlRequest baseRequest) {
        return andLinkService.deviceControl(andLinkNetUrl,
                getRequestHeaders(baseRequest, baseRequest.parameters), baseRequest);
    }

    public Flowable<AndLinkBaseResponse<QueryDeviceIsBindResponse>> queryDevIsBinded(QueryDeviceIsBindedRequest baseRequest) {
        return andLinkService.queryDevIsBinded(andLinkNetUrl,
                getRequestHeaders(baseRequest, baseRequest.parameters), baseRequest);
    }

    public Flowable<AndLinkBaseResponse> deviceBind(DeviceBindRequest baseRequest) {
        return andLinkService.deviceBind(andLinkNetUrl,
                getRequestHeaders(baseRequest, baseRequest.parameters), baseRequest);
    }

    public Flowable<AndLinkBaseResponse> deviceUnBind(DeviceUnBindRequest baseRequest) {
        return andLinkService.deviceUnBind(andLinkNetUrl,
                getRequestHeaders(baseRequest, baseRequest.parameters), baseRequest);
    }

    public Flowable<AndLinkBaseResponse<WifiInfoResponse>> getWifiInfo(GetWifiInfoRequest request) {
        return andLinkService.getWifiInfo(andLinkNetUrl,
                getRequestHeaders(request, request.parameters), request);
    }

    public Flowable<AndLinkBaseResponse> setWifiInfo(SetWifiInfoRequest request) {
        return andLinkService.setWifiInfo(andLinkNetUrl,
                getRequestHeaders(request, request.parameters), request);
    }

    public Flowable<AndLinkBaseResponse<StatusResponse>> getWifiSwitch(GetWifiSwitchRequest request) {
        return andLinkService.getWifiSwitch(andLinkNetUrl,
                getRequestHeaders(request, request.parameters), request);
    }

    public Flowable<AndLinkBaseResponse> deviceUpgrade(DeviceUpgradeRequest request) {
        return andLinkService.deviceUpgrade(andLinkNetUrl,
                getRequestHeaders(request, request.parameters), request);
    }

    public Flowable<AndLinkBaseResponse<QueryDevListResponse>> queryDevList(QueryDeviceListRequest request) {
        return andLinkService.queryDevList(andLinkNetUrl,
                getRequestHeaders(request, request.parameters), request);
    }

    public Flowable<AndLinkBaseResponse> updateDevName(UpdateDevNameRequest request) {
        return andLinkService.updateDevName(andLinkNetUrl,
                getRequestHeaders(request, request.parameters), request);
    }

    public Flowable<AndLinkBaseResponse> updateLinkedDevName(UpdateLinkedDevNameRequest request) {
        return andLinkService.updateLinkedDevName(andLinkNetUrl,
                getRequestHeaders(request, request.parameters), request);
    }

    public Flowable<AndLinkBaseResponse<UpgradeInfoResponse>> queryDevIsUpgrade(QueryDevIsUpgradeRequest request) {
        return andLinkService.queryDevIsUpgrade(andLinkNetUrl,
                getRequestHeaders(request, request.parameters), request);
    }

    public Flowable<AndLinkBaseResponse<QueryDevInfoResponse>> queryDevInfo(QueryDevInfoRequest request) {
        return andLinkService.queryDevInfo(andLinkNetUrl,
                getRequestHeaders(request, request.parameters), request);
    }

    /**
     * 发现
     *
     * @param req
     * @return
     */
    public Flowable<AndLinkBaseResponse<List<DiscoveryBean>>> queryDiscoveryList(QueryDiscoveryListReq req) {
        // From here on, the typed wrappers go back to andLinkUrl. Responses whose data is a JSON
        // array are typed as AndLinkBaseResponse of a List.
        return andLinkService.queryDiscoveryList(andLinkUrl, getRequestHeaders(req, req.parameters), req);
    }

    public Flowable<AndLinkBaseResponse<List<UnBindBean>>> queryUnbindApplist(QueryUnbindApplistReq req) {
        return andLinkService.queryUnbindApplist(andLinkUrl, getRequestHeaders(req, req.parameters), req);
    }

    public Flowable<AndLinkBaseResponse> delUnbindInfo(DelUnbindReq req) {
        return andLinkService.delUnbindInfo(andLinkUrl, getRequestHeaders(req, req.parameters), req);
    }

    public Flowable<AndLinkBaseResponse> addUnbindAppli(AddUnbindAppliServiceReq req) {
        return andLinkService.addUnbindAppli(andLinkUrl, getRequestHeaders(req, req.parameters), req);
    }

    public Flowable<AndLinkBaseResponse> updateUnbind(UpdateUnbindInfoReq req) {
        return andLinkService.updateUnbind(andLinkUrl, getRequestHeaders(req, req.parameters), req);
    }

    public Flowable<AndLinkBaseResponse<QueryUnBindInfoRsp>> queryUnbindinfo(QueryUnbindInfoReq req) {
        return andLinkService.queryUnbindinfo(andLinkUrl, getRequestHeaders(req, req.parameters), req);
    }

    public Flowable<AndLinkBaseResponse<LoadingPageBean>> getBootstrapPage(GetBootstrapPageReq req) {
        return andLinkService.getBootstrapPage(andLinkUrl, getRequestHeaders(req, req.parameters), req);
    }

    public Flowable<AndLinkBaseResponse<List<IndexPopupBean>>> queryIndexPopupList(IndexPopupReq req) {
        return andLinkService.queryIndexPopupList(andLinkUrl, getRequestHeaders(req, req.parameters), req);
    }

    public Flowable<AndLinkBaseResponse<GetUnreadDiscoverRsp>> getUnreadDiscoverCount(UnreadDiscoverReq req) {
        return andLinkService.getUnreadDiscoverCount(andLinkUrl, getRequestHeaders(req, req.parameters), req);
    }

    public Flowable<AndLinkBaseResponse> setUnreadDiscover(UnreadDiscoverReq req) {
        return andLinkService.setUnreadDiscover(andLinkUrl, getRequestHeaders(req, req.parameters), req);
    }

    public Flowable<AndLinkBaseResponse<GenUploadTokenRsp>> genUploadToken(GenUploadTokenReq req) {
        return andLinkService.genUploadToken(andLinkUrl, getRequestHeaders(req, req.parameters), req);
    }

    /**
     * 我的反馈（问题反馈）列表
     *
     * @param req
     * @return
     */
    public Flowable<AndLinkBaseResponse<List<MyFeedbackRsp>>> getFeedBackList(MyFeedBackHelpReq req) {
        return andLinkService.getFeedBackList(andLinkUrl, getRequestHeaders(req, req.parameters), req);
    }

    public Flowable<AndLinkBaseResponse> addHelpFeedback(AddFeedBackHelpReq req) {
        // Writes the current andLinkUrl to the xutils log at error level before sending; the
        // request itself is built like the other wrappers.
        org.xutils.common.util.LogUtil.e("andLinkUrl:" + andLinkUrl);
        return andLinkService.addHelpFeedback(andLinkUrl, getRequestHeaders(req, req.parameters), req);
    }

    public Flowable<AndLinkBaseResponse<QueryHomeSceneRsp>> queryHomeScene(QueryHomeSceneReq req) {
        return andLinkService.queryHomeScene(andLinkUrl, getRequestHeaders(req, req.parameters), req);

    }

    public Flowable<AndLinkBaseResponse<GetComNumRsp>> getComNum(GetComNumReq req) {
        return andLinkService.getComNum(andLinkUrl, getRequestHeaders(req, req.parameters), req);
    }

    /**
     * 获取消息数量
     *
     * @param req
     * @return
     */
    public Flowable<AndLinkBaseResponse<QueryUnReadMessageNumberRsp>> queryUnReadMessageNumber(QueryUnReadMessageNumberReq req) {
        return andLinkService.queryUnReadMessageNumber(andLinkUrl, getRequestHeaders(req, req.parameters), req);
    }

    public Flowable<AndLinkBaseResponse<AndLinkAutomateBean>> getAutomateTemplate(AutomateTemplateReq req) {
        return andLinkService.getAutomateTemplate(andLinkUrl, getRequestHeaders(req, req.parameters), req);
    }

    /**
     * Sends a multipart upload to fileUrl with three parts: filePath and fileDestPath as
     * text/plain bodies, plus the caller-built file part. No AndLink headers are computed for file
     * uploads.
     */
    public Flowable<UploadRsp> uploadImage(String filePath, String fileDestPath, MultipartBody.Part file) {
        // MediaType.parse("text/plain") sends these strings as plain text parts; the file part
        // keeps whatever type the caller gave it.
        RequestBody destBody = RequestBody.create(MediaType.parse("text/plain"), filePath);
        RequestBody subDestBody = RequestBody.create(MediaType.parse("text/plain"), fileDestPath);
        org.xutils.common.util.LogUtil.e("========fileUrl==========" + fileUrl);
        return fileService.uploadImage(fileUrl, destBody, subDestBody, file);
    }

    /**
     * Uploads several caller-built file parts in one request, with subDest sent as a single
     * form-data text body. The progress interceptor on the file client applies here as well.
     */
    public Flowable<UploadRsp> uploadImageList(String subDest, List<MultipartBody.Part> file) {
        // MultipartBody.FORM is the multipart/form-data media type, used here as the content type
        // of the subDest part.
        RequestBody targetDest = RequestBody.create(MultipartBody.FORM, subDest);
        return fileService.uploadImageList(fileUrl, targetDest, file);
    }

    public Flowable<AndLinkBaseResponse<GetCustomerDatEncryptionRsp>> getCustomerDatEncryption(GetCustomerDatEncryptionReq req) {
        return andLinkService.getCustomerDatEncryption(andLinkUrl, getRequestHeaders(req, req.parameters), req);
    }

    public Flowable<AndLinkBaseResponse> sendDiscoveryOperator(DiscoveryOperatorReq req) {
        return andLinkService.sendDiscoveryOperator(andLinkUrl, getRequestHeaders(req, req.parameters), req);
    }

    public Flowable<AndLinkBaseResponse<DiscoveryBean>> querDiscoveryInfo(QueryDiscoveryInfoReq req) {
        return andLinkService.querDiscoveryInfo(andLinkUrl, getRequestHeaders(req, req.parameters), req);
    }

    public Flowable<AndLinkBaseResponse<DiscoveryOperatorRsp>> sendThumbsupOperator(DiscoveryOperatorReq req) {
        return andLinkService.sendThumbsupOperator(andLinkUrl, getRequestHeaders(req, req.parameters), req);
    }


    public Flowable<AndLinkBaseResponse<List<QueryVideoSquareListRsp>>> queryVideoSquareList(QueryVideoSquareListReq queryVideoSquareListReq) {
        return andLinkService.queryVideoSquareList(andLinkUrl, getRequestHeaders(queryVideoSquareListReq, queryVideoSquareListReq.parameters), queryVideoSquareListReq);
    }

    public Flowable<AndLinkBaseResponse<GetVideoDetailRsp>> getVideoDetail(GetVideoDetailReq getVideoDetailReq) {
        return andLinkService.getVideoDetail(andLinkUrl, getRequestHeaders(getVideoDetailReq, getVideoDetailReq.parameters), getVideoDetailReq);
    }

    public Flowable<AndLinkBaseResponse<GetThumbUpVideoAmountRsp>> getThumbupVideoCount(GetThumbUpVideoAmountReq getThumbUpVideoAmountReq) {
        return andLinkService.getThumbupVideoCount(andLinkUrl, getRequestHeaders(getThumbUpVideoAmountReq, getThumbUpVideoAmountReq.parameters), getThumbUpVideoAmountReq);
    }

    public Flowable<AndLinkBaseResponse> getPlayVideoCount(GetPlayVideoAmountReq getPlayVideoAmountReq) {
        return andLinkService.getPlayVideoCount(andLinkUrl, getRequestHeaders(getPlayVideoAmountReq, getPlayVideoAmountReq.parameters), getPlayVideoAmountReq);
    }

    public Flowable<AndLinkBaseResponse<List<GetDeviceDoorRoleListRsp>>> getDeviceDoorRoleList(GetDeviceDoorRoleListReq getDeviceDoorRoleListReq) {
        return andLinkService.getDeviceDoorRoleList(andLinkUrl, getRequestHeaders(getDeviceDoorRoleListReq, getDeviceDoorRoleListReq.parameters), getDeviceDoorRoleListReq);
    }

    public Flowable<AndLinkBaseResponse<List<QueryAppPropertiesRsp>>> queryAppProperties(QueryAppPropertiesReq queryAppPropertiesReq) {
        return andLinkService.queryAppProperties(andLinkUrl, getRequestHeaders(queryAppPropertiesReq, queryAppPropertiesReq.parameters), queryAppPropertiesReq);
    }

    public Flowable<AndLinkBaseResponse<DiscoverySimpleBean>> queryDiscoverySimpleInfo(QueryDiscoverySimpleInfoReq queryDiscoverySimpleInfoReq) {
        return andLinkService.queryDiscoverySimpleInfo(andLinkUrl, getRequestHeaders(queryDiscoverySimpleInfoReq, queryDiscoverySimpleInfoReq.parameters), queryDiscoverySimpleInfoReq);
    }

    /**
     * 获取http请求头信息
     *
     * @param request   请求Request
     * @param jsonBean  请求内容
     * @param <T>
     * @return
     */
    private <T> Map<String, String> getRequestHeaders(AndLinkBaseRequest request, T jsonBean) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();	//禁止转码
        String body = null;
        if(!(gson instanceof Gson)){
            body =  gson.toJson(jsonBean);
        }else{
            body =  NBSGsonInstrumentation.toJson(gson, jsonBean);
        }
        Logger.debug(TAG, " getHeaders body = " + body);
        // The header map comes entirely from the request object; this class adds nothing to it.
        return request.getHeaders(body);
    }

    /**
     * 发起请求，响应解析为 AndLinkBaseResponse
     *
     * @param request
     * @param url
     * @param <T>
     * @return
     */
    public <T> Flowable<AndLinkBaseResponse> postRequest(AndMuRequest<T> request, String url) {
        Map<String, String> headers = request.getHeaders();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),
                request.getParams());

        // postHeaderBody returns the raw ResponseBody, so parsing is done here in map rather than
        // by a Retrofit converter.
        return andLinkService.postHeaderBody(url, headers, body)
                .map(new Function<ResponseBody, AndLinkBaseResponse>() {
                    @Override
                    public AndLinkBaseResponse apply(ResponseBody responseBody) throws Exception {
                        AndLinkBaseResponse andLinkBaseResponse = new AndLinkBaseResponse();
                        // The check is made on the body content, read once as text.
                        // When the text is empty, a response object with result code "-1" is
                        // returned instead of an error, so subscribers must test the result code
                        // rather than rely on onError.
                        String bodyText = responseBody.string();
                        if (!TextUtils.isEmpty(bodyText)) {
                            // Parses into the raw AndLinkBaseResponse class with a default Gson,
                            // so no type argument guides parsing of the data field. Malformed JSON
                            // makes fromJson throw, which map turns into onError.
                            Gson gson = new Gson();
                            if(!(gson instanceof Gson)){
                                andLinkBaseResponse = gson.fromJson(bodyText, AndLinkBaseResponse.class);
                            }else{
                                andLinkBaseResponse = NBSGsonInstrumentation.fromJson(
                                        gson, bodyText, AndLinkBaseResponse.class);
                            }
                        } else {
                            andLinkBaseResponse.setResultCode("-1");
                            andLinkBaseResponse.setResultMsg("responseBody is null");
                        }
                        return andLinkBaseResponse;
                    }
                });
    }

    /**
     * 发起请求，按指定类型解析响应
     *
     * @param request
     * @param classType
     * @param <T>
     * @return
     */
    public <T, R> Flowable<AndLinkBaseResponse<R>> postRequest(AndMuRequest<T> request, Class<R> classType) {
        // Convenience overload that targets andLinkUrl and parses data as classType.
        return postRequest(request, andLinkUrl, classType);
    }

    /**
     * 发起请求，按指定类型解析响应
     *
     * @param request
     * @param url
     * @param <T>
     * @return
     */
    public <T, R> Flowable<AndLinkBaseResponse<R>> postRequest(AndMuRequest<T> request, String url, Class<R> classType) {

        // The headers come from request.getHeaders() and the body from request.getParams(), both
        // supplied by the AndMuRequest. No serialization happens here, unlike in the typed
        // wrappers.
        Map<String, String> headers = request.getHeaders();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),
                request.getParams());

        // The empty braces create an anonymous subclass. Because R is a type variable at this
        // point, the concrete class reaches the proxy through the classType argument, and
        // getType() supplies the Type used to parse AndLinkBaseResponse of R.
        CallClazzProxy<AndLinkBaseResponse<R>, R> andLinkBaseResponseProxy = new CallClazzProxy<AndLinkBaseResponse<R>, R>(classType) {
        };
        // The raw body is parsed by ResponseResultFunc using the proxy's Type, then passed through
        // NormalFlowableTransformer. Nothing is sent until the caller subscribes.
        return andLinkService.postHeaderBody(url, headers, body)
                .map(new ResponseResultFunc<AndLinkBaseResponse<R>>(andLinkBaseResponseProxy.getType()))
                .compose(new NormalFlowableTransformer<AndLinkBaseResponse<R>>());
    }

    /**
     * 响应数据为集合的情况发起请求
     *
     * @param request
     * @param url
     * @param classType
     * @param callBack
     * @param <T>
     * @return
     */
    public <T, R, S extends AndLinkBaseResponse<List<R>>> Disposable postRequestListRspCallBack(AndMuRequest<T> request,
                                                                                                String url, Class<R> classType, NormalCallBack<S> callBack) {
        // Subscribes immediately, so the request starts as soon as this returns. The returned
        // Disposable cancels it. Results and failures go to callBack through the subscriber below.
        Map<String, String> headers = request.getHeaders();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),
                request.getParams());

        // ResponseResultArrary parses the body as a response whose data is a List of classType.
        // For example, classType Foo yields AndLinkBaseResponse of List of Foo.
        return andLinkService.postHeaderBody(url, headers, body)
                .map(new ResponseResultArrary<R>(classType))
                .map(new Function<AndLinkBaseResponse<List<R>>, S>() {
                    @Override
                    public S apply(AndLinkBaseResponse<List<R>> andLinkBaseResponse) throws Exception {
                        // The cast is unchecked because of erasure, so it does not fail here; the
                        // object stays as the parser created it.
                        return (S) andLinkBaseResponse;
                    }
                })
                .compose(new NormalFlowableTransformer<S>())
                .subscribeWith(new CommonSubscriber<S>(callBack) {
                    @Override
                    public void onNext(S response) {
                        // The response goes to callBack.onNext; a failure reaches callBack.onError
                        // through CommonSubscriber. Completion is not forwarded.
                        callBack.onNext(response);
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Delegates to CommonSubscriber, which forwards the failure to the callback it
                    // was constructed with.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });

    }

    /**
     * 发起请求，按回调类型解析响应
     *
     * @param request
     * @param url
     * @param <T>
     * @return
     */

    public <T, R> Flowable<AndLinkBaseResponse<R>> postRequestObjectRspFlowable(AndMuRequest<T> request,
                                                                            String url, final CallBack<R> callBack) {

        // Builds the same request as postRequest, but takes its parse type from the callback and
        // returns the unsubscribed Flowable. The caller must compose and subscribe it;
        // postRequestObjectRsp is one such caller.
        Map<String, String> headers = request.getHeaders();

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),
                request.getParams());

        // The anonymous subclass lets CallBackProxy derive the response Type from callBack, so the
        // parsed data type follows the callback's type parameter.
        CallBackProxy<AndLinkBaseResponse<R>, R> andLinkBaseResponseProxy
                = new CallBackProxy<AndLinkBaseResponse<R>, R>(callBack) {
        };

        // Logs the full header map and params at error level on every call, so they appear even
        // when error-level filtering hides debug output.
        Logger.error(TAG, "requestHeader:" + headers.toString());
        Logger.error(TAG, "requestBody:" + request.getParams());

        // Parsing happens in map, but no transformer is composed here; any threading or
        // result-code handling is left to the caller.
        return andLinkService.postHeaderBody(url, headers, body)
                .map(new ResponseResultFunc<AndLinkBaseResponse<R>>(andLinkBaseResponseProxy.getType()));
    }

    /**
     * Slash-free AndLink base URL, suitable for passing as the url argument of the postRequest
     * methods.
     */
    public String getAndLinkUrl() {
        return andLinkUrl;
    }

    /**
     * AndLink base plus "/networking"; pass it as the url for calls to the networking endpoints.
     */
    public String getAndLinkNetUrl() {
        return andLinkNetUrl;
    }

    /**
     * Subscribes at once and returns the Disposable. AndMuResponseTransformer turns the stream of
     * AndLinkBaseResponse of R into a stream of R, which AndMuSubscriber delivers.
     */
    public <T, R> Disposable postRequestObjectRsp(AndMuRequest<T> request, String url, final CallBack<R> callBack) {
        return postRequestObjectRspFlowable(request, url, callBack)
                .compose(new AndMuResponseTransformer<R>())
                .subscribeWith(new AndMuSubscriber<R>(callBack) {
                    // A successful element reaches callBack.onSuccess; error handling is inherited
                    // from AndMuSubscriber, which also holds callBack.
                    @Override
                    public void onNext(R data) {
                        callBack.onSuccess(data);
                    }
                });
    }

    /**
     * 可以指定解析的类型
     *
     * @param request
     * @param typeProxy
     * @param url
     * @param <T>
     * @param <R>
     * @return
     */
    public <T, R> Flowable<AndLinkBaseResponse<R>> postRequestWithTypeFlowable(AndMuRequest<T> request,
                                                                           String url,
                                                                           final TypeProxy<R> typeProxy) {

        // Same flow as postRequestObjectRspFlowable, but the parse type comes from typeProxy. A
        // Type can carry generic arguments, such as a List of a bean class, that a Class object
        // cannot.
        Map<String, String> headers = request.getHeaders();

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),
                request.getParams());

        // The proxy wraps typeProxy's Type so that ResponseResultFunc parses data as R, including
        // any nested generic arguments.
        CallClazzProxy<AndLinkBaseResponse<R>, R> andLinkBaseResponseProxy
                = new CallClazzProxy<AndLinkBaseResponse<R>, R>(typeProxy.getType()) {
        };


        // Headers and params are logged before sending, as in the callback-based variant.
        Logger.error(TAG, "requestHeader:" + headers.toString());
        Logger.error(TAG, "requestBody:" + request.getParams());

        // Returns the parsed stream without subscribing; no request is made until someone
        // subscribes.
        return andLinkService.postHeaderBody(url, headers, body)
                .map(new ResponseResultFunc<AndLinkBaseResponse<R>>(andLinkBaseResponseProxy.getType()));

    }


    /**
     *
     * @param request       请求参数
     * @param url           访问url
     * @param typeProxy     返回类型
     * @param callBack      实现回调接口
     * @param <T>
     * @param <R>
     * @param <S>
     * @return
     */
    public <T, R, S> Disposable postRequestWithType(AndMuRequest<T> request,
                                                    String url,
                                                    final TypeProxy<R> typeProxy,
                                                    final CallBack<S> callBack) {

        // Parses the body with typeProxy's type, turns any failure into a message string, and
        // delivers either the whole response or only its data to callBack. It subscribes
        // immediately and returns the Disposable.
        Map<String, String> headers = request.getHeaders();

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),
                request.getParams());

        // The proxy fixes the Type of AndLinkBaseResponse of R used by ResponseResultFunc; the
        // callback's own type parameter S is handled later, in flatMap.
        CallClazzProxy<AndLinkBaseResponse<R>, R> andLinkBaseResponseProxy
                = new CallClazzProxy<AndLinkBaseResponse<R>, R>(typeProxy.getType()) {
        };


        Logger.error(TAG, "requestHeader:" + headers.toString());
        Logger.error(TAG, "requestBody:" + request.getParams());

        // The steps run in order: parse with ResponseResultFunc, apply NormalFlowableTransformer,
        // check success in flatMap, then deliver to the subscriber.
        return andLinkService.postHeaderBody(url, headers, body)
                .map(new ResponseResultFunc<AndLinkBaseResponse<R>>(andLinkBaseResponseProxy.getType()))
                .compose(new NormalFlowableTransformer<AndLinkBaseResponse<R>>())
                .flatMap(new Function<AndLinkBaseResponse<R>, Flowable<S>>() {
                    @Override
                    public Flowable<S> apply(AndLinkBaseResponse<R> response) throws Exception {
                        // A response the server marks as unsuccessful becomes an AndLinkException
                        // carrying the server's result message, so onError passes that message to
                        // the callback.
                        if (!response.isSuccess()) {
                            return Flowable.error(new AndLinkException(response.getResultMsg()));
                        }
                        Flowable flowResult;
                        // The class obtained from the callback's raw type, at index 0, decides
                        // what the callback receives; it is logged at error level.
                        Class base = CommonUtil.getClass(callBack.getRawType(), 0);
                        Logger.error(TAG, "base:" + base.getName());

                        // If that class is AndLinkBaseResponse or a subclass, the whole response
                        // is emitted; otherwise only getData() is emitted. With a callback typed
                        // on AndLinkBaseResponse, for example, onSuccess receives the full
                        // response.
                        if (AndLinkBaseResponse.class.isAssignableFrom(base)) {
                            flowResult = createData(response);
                        } else {
                            flowResult = createData(response.getData());
                        }
                        return flowResult;
                    }
                })
                .subscribeWith(new DisposableSubscriber<S>() {
                    // Each emitted value goes straight to callBack.onSuccess. createData emits one
                    // value, so success is reported once per request.
                    @Override
                    public void onNext(S data) {
                        callBack.onSuccess(data);
                    }

                    // Maps a failure to a user-facing message. The server's message comes first,
                    // then a network-error string, then a fixed fallback text. The stack trace is
                    // printed before the callback is told.
                    @Override
                    public void onError(Throwable e) {
                        String msg;
                        // Checked first so that the server's result message from the flatMap step
                        // is shown verbatim.
                        if (e instanceof AndLinkException) {
                            msg = e.getMessage();

                        } else if (e instanceof HttpException) {
                            // An HttpException comes from a non-2xx HTTP status, and IOException
                            // covers timeouts and connection failures; both map to the same
                            // error_net string resource.
                            msg = IotUiUtil.getString(com.cmcc.hemuyi.R.string.error_net);
                        } else if (e instanceof IOException) {
                            msg = IotUiUtil.getString(com.cmcc.hemuyi.R.string.error_net);
                        } else {
                            // Any other failure, such as a parsing exception, gets this fixed text
                            // instead of its own message.
                            msg = "未知错误!";
                        }
                        e.printStackTrace();
                        // The null check guards only this call; onNext and the flatMap step call
                        // callBack without one.
                        if (callBack != null) {
                            callBack.onError(msg);
                        }
                    }

                    // Completion is not forwarded; callBack.onSuccess is the only success signal.
                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 缓冲策略
     * @param t
     * @param <T>
     * @return
     */
    public static <T> Flowable<T> createData(final T t) {
        // Wraps one value in a Flowable that emits it and then completes. With
        // BackpressureStrategy.BUFFER, the value is queued if downstream has not requested yet,
        // rather than dropped or failing. In RxJava 2 a null value is not emitted; the emitter
        // signals a NullPointerException through onError instead.
        return Flowable.create(new FlowableOnSubscribe<T>() {
            @Override
            public void subscribe(FlowableEmitter<T> emitter) throws Exception {
                // An exception thrown while onNext runs downstream is caught and sent as onError.
                // If the stream has already ended, the emitter ignores the later signal.
                try {
                    emitter.onNext(t);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

}
