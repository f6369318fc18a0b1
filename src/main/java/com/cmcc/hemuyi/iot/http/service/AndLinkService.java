/*
 * Declares Retrofit endpoints for the AndLink HTTP API; Retrofit generates the implementation at
 * runtime from these annotations. Every method is a POST whose full or relative address is passed
 * per call through @Url, so the Retrofit base URL only matters when that string is relative. Most
 * methods add caller-supplied headers and a request object that the configured converter
 * serializes into the body. They return an RxJava 2 Flowable that, under Retrofit's RxJava 2 call
 * adapter, starts the request on subscription and emits one decoded response or an error. No state
 * is shared between calls, and no call order is required: each call stands alone.
 */
package com.cmcc.hemuyi.iot.http.service;

import io.reactivex.Flowable;

import com.cmcc.hemuyi.iot.http.bean.AndLinkAutomateBean;
import com.cmcc.hemuyi.iot.http.bean.DiscoveryBean;
import com.cmcc.hemuyi.iot.http.bean.DiscoverySimpleBean;
import com.cmcc.hemuyi.iot.http.bean.IndexPopupBean;
import com.cmcc.hemuyi.iot.http.bean.LoadingPageBean;
import com.cmcc.hemuyi.iot.http.bean.UnBindBean;
import com.cmcc.hemuyi.iot.http.request.AddFeedBackHelpReq;
import com.cmcc.hemuyi.iot.http.request.AddUnbindAppliServiceReq;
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
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface AndLinkService {

    /**
     * Raw variant: sends a prebuilt RequestBody and hands back the unparsed ResponseBody,
     * with no converter step on either side. The caller owns closing the returned body.
     */
    @POST
    Flowable<ResponseBody> postBody(@Url String url, @Body RequestBody body);

    /**
     * Same raw pass-through as postBody, with extra request headers. Retrofit rejects a null
     * header map, or a map holding a null key or value, with an IllegalArgumentException when the
     * call is built. The body bytes and their media type come from the caller's RequestBody, with
     * no converter step.
     */
    @POST
    Flowable<ResponseBody> postHeaderBody(@Url String url, @HeaderMap Map<String, String> map, @Body RequestBody body);

    @POST
    Flowable<AndLinkBaseResponse> addHelpFeedback(@Url String url, @HeaderMap Map<String, String> map, @Body AddFeedBackHelpReq addFeedBackHelpReq);

    @POST
    Flowable<AndLinkBaseResponse> addUnbindAppli(@Url String url, @HeaderMap Map<String, String> map, @Body AddUnbindAppliServiceReq addUnbindAppliServiceReq);

    @POST
    Flowable<AndLinkBaseResponse> delUnbindInfo(@Url String url, @HeaderMap Map<String, String> map, @Body DelUnbindReq delUnbindReq);

    /**
     * Request and response types for the device calls come from the network.http package, but they
     * travel in the same AndLinkBaseResponse envelope as the other calls here.
     */
    @POST
    Flowable<AndLinkBaseResponse> deviceBind(@Url String url, @HeaderMap Map<String, String> map, @Body DeviceBindRequest deviceBindRequest);

    @POST
    Flowable<AndLinkBaseResponse> deviceUnBind(@Url String url, @HeaderMap Map<String, String> map, @Body DeviceUnBindRequest deviceUnBindRequest);

    @POST
    Flowable<AndLinkBaseResponse> deviceUpgrade(@Url String url, @HeaderMap Map<String, String> map, @Body DeviceUpgradeRequest deviceUpgradeRequest);

    /**
     * Retrofit hands the full generic type, including List<GetDeviceDoorRoleListRsp>, to the
     * converter, so the payload is decoded as a list of those beans rather than a single object.
     */
    @POST
    Flowable<AndLinkBaseResponse<List<GetDeviceDoorRoleListRsp>>> getDeviceDoorRoleList(@Url String url, @HeaderMap Map<String, String> map, @Body GetDeviceDoorRoleListReq getDeviceDoorRoleListReq);

    @POST
    Flowable<AndLinkBaseResponse<AndLinkAutomateBean>> getAutomateTemplate(@Url String url, @HeaderMap Map<String, String> map, @Body AutomateTemplateReq automateTemplateReq);

    @POST
    Flowable<AndLinkBaseResponse<LoadingPageBean>> getBootstrapPage(@Url String url, @HeaderMap Map<String, String> map, @Body GetBootstrapPageReq getBootstrapPageReq);

    @POST
    Flowable<AndLinkBaseResponse<GetComNumRsp>> getComNum(@Url String url, @HeaderMap Map<String, String> map, @Body GetComNumReq getComNumReq);

    @POST
    Flowable<AndLinkBaseResponse<GetCustomerDatEncryptionRsp>> getCustomerDatEncryption(@Url String url, @HeaderMap Map<String, String> map, @Body GetCustomerDatEncryptionReq getCustomerDatEncryptionReq);

    @POST
    Flowable<AndLinkBaseResponse<List<MyFeedbackRsp>>> getFeedBackList(@Url String url, @HeaderMap Map<String, String> map, @Body MyFeedBackHelpReq myFeedBackHelpReq);

    /**
     * One of two device-list queries: this one sends a QueryDeviceList4PageReq and decodes a
     * QueryDeviceList4PageRsp payload. queryDevList further down sends a different request and
     * decodes a QueryDevListResponse, so the payload shape the caller needs decides which one to
     * use.
     */
    @POST
    Flowable<AndLinkBaseResponse<QueryDeviceList4PageRsp>> queryDeviceList4Page(@Url String url, @HeaderMap Map<String, String> map, @Body QueryDeviceList4PageReq queryDeviceList4PageReq);

    @POST
    Flowable<AndLinkBaseResponse<QueryDeviceUnReadMessageRsp>> queryDeviceUnReadMessage(@Url String url, @HeaderMap Map<String, String> map, @Body QueryDeviceUnReadMessageReq queryDeviceUnReadMessageReq);

    /**
     * Decodes the payload as a List of DiscoveryBean. querDiscoveryInfo below uses the same bean
     * type for a single item.
     */
    @POST
    Flowable<AndLinkBaseResponse<List<DiscoveryBean>>> queryDiscoveryList(@Url String url, @HeaderMap Map<String, String> map, @Body QueryDiscoveryListReq queryDiscoveryListReq);

    @POST
    Flowable<AndLinkBaseResponse<DiscoverySimpleBean>> queryDiscoverySimpleInfo(@Url String url, @HeaderMap Map<String, String> map, @Body QueryDiscoverySimpleInfoReq queryDiscoverySimpleInfoReq);

    @POST
    Flowable<AndLinkBaseResponse<QueryHomeSceneRsp>> queryHomeScene(@Url String url, @HeaderMap Map<String, String> map, @Body QueryHomeSceneReq queryHomeSceneReq);

    /**
     * Payload is typed as a List of IndexPopupBean, so the converter builds the list elements from
     * this generic argument.
     */
    @POST
    Flowable<AndLinkBaseResponse<List<IndexPopupBean>>> queryIndexPopupList(@Url String url, @HeaderMap Map<String, String> map, @Body IndexPopupReq indexPopupReq);

    @POST
    Flowable<AndLinkBaseResponse<QueryNoticeRsp>> queryNotice(@Url String url, @HeaderMap Map<String, String> map, @Body QueryNoticeReq queryNoticeReq);

    @POST
    Flowable<AndLinkBaseResponse<QueryUnReadMessageRsp>> queryUnReadMessage(@Url String url, @HeaderMap Map<String, String> map, @Body QueryUnReadMessageReq queryUnReadMessageReq);

    /**
     * Differs from queryUnReadMessage only in its request and payload types. Counts and message
     * contents are fetched by separate round trips.
     */
    @POST
    Flowable<AndLinkBaseResponse<QueryUnReadMessageNumberRsp>> queryUnReadMessageNumber(@Url String url, @HeaderMap Map<String, String> map, @Body QueryUnReadMessageNumberReq queryUnReadMessageNumberReq);

    @POST
    Flowable<AndLinkBaseResponse<List<UnBindBean>>> queryUnbindApplist(@Url String url, @HeaderMap Map<String, String> map, @Body QueryUnbindApplistReq queryUnbindApplistReq);

    @POST
    Flowable<AndLinkBaseResponse<QueryUnBindInfoRsp>> queryUnbindinfo(@Url String url, @HeaderMap Map<String, String> map, @Body QueryUnbindInfoReq queryUnbindInfoReq);

    /**
     * Untyped envelope: the caller learns only whether the server accepted the request, not any
     * data.
     */
    @POST
    Flowable<AndLinkBaseResponse> setNoticRead(@Url String url, @HeaderMap Map<String, String> map, @Body SetNoticReadReq setNoticReadReq);

    @POST
    Flowable<AndLinkBaseResponse> updateUnbind(@Url String url, @HeaderMap Map<String, String> map, @Body UpdateUnbindInfoReq updateUnbindInfoReq);

    @POST
    Flowable<AndLinkBaseResponse<QueryAutomateListRsp>> queryAutomateList(@Url String url, @HeaderMap Map<String, String> map, @Body QueryAutomateListReq queryAutomateListReq);

    /**
     * Device list with a typed QueryDevListResponse payload. This call and queryDevInfo and
     * queryDevIsUpgrade below follow the same header-map and body pattern as the rest.
     */
    @POST
    Flowable<AndLinkBaseResponse<QueryDevListResponse>> queryDevList(@Url String url, @HeaderMap Map<String, String> map, @Body QueryDeviceListRequest queryDeviceListRequest);

    @POST
    Flowable<AndLinkBaseResponse<QueryDeviceIsBindResponse>> queryDevIsBinded(@Url String url, @HeaderMap Map<String, String> map, @Body QueryDeviceIsBindedRequest queryDeviceIsBindedRequest);

    @POST
    Flowable<AndLinkBaseResponse<QueryDevInfoResponse>> queryDevInfo(@Url String url, @HeaderMap Map<String, String> map, @Body QueryDevInfoRequest queryDevInfoRequest);

    /**
     * Only asks for upgrade information, decoded as UpgradeInfoResponse. Starting an upgrade goes
     * through deviceUpgrade, which returns only the untyped envelope.
     */
    @POST
    Flowable<AndLinkBaseResponse<UpgradeInfoResponse>> queryDevIsUpgrade(@Url String url, @HeaderMap Map<String, String> map, @Body QueryDevIsUpgradeRequest queryDevIsUpgradeRequest);

    /**
     * Read half of a pair: getWifiInfo decodes a WifiInfoResponse, while setWifiInfo below sends a
     * SetWifiInfoRequest and returns just the envelope.
     */
    @POST
    Flowable<AndLinkBaseResponse<WifiInfoResponse>> getWifiInfo(@Url String url, @HeaderMap Map<String, String> map, @Body GetWifiInfoRequest getWifiInfoRequest);

    @POST
    Flowable<AndLinkBaseResponse> setWifiInfo(@Url String url, @HeaderMap Map<String, String> map, @Body SetWifiInfoRequest setWifiInfoRequest);

    /**
     * The payload is decoded as the shared StatusResponse type rather than a Wi-Fi-specific bean.
     */
    @POST
    Flowable<AndLinkBaseResponse<StatusResponse>> getWifiSwitch(@Url String url, @HeaderMap Map<String, String> map, @Body GetWifiSwitchRequest getWifiSwitchRequest);

    /**
     * Device control returns the untyped envelope, so any state that results from the command is
     * not decoded here.
     */
    @POST
    Flowable<AndLinkBaseResponse> deviceControl(@Url String url, @HeaderMap Map<String, String> map, @Body DeviceControlRequest deviceControlRequest);

    @POST
    Flowable<AndLinkBaseResponse> updateDevName(@Url String url, @HeaderMap Map<String, String> map, @Body UpdateDevNameRequest updateDevNameRequest);

    @POST
    Flowable<AndLinkBaseResponse> updateLinkedDevName(@Url String url, @HeaderMap Map<String, String> map, @Body UpdateLinkedDevNameRequest updateLinkedDevNameRequest);

    /**
     * The automation write calls that follow (on/off, update, delete) return untyped envelopes.
     * addAutomate further down is the one that decodes an UpdateAutomateRsp.
     */
    @POST
    Flowable<AndLinkBaseResponse> onOffAutomate(@Url String url, @HeaderMap Map<String, String> map, @Body OnOffAutomateReq onOffAutomateReq);

    @POST
    Flowable<AndLinkBaseResponse> updateAutomate(@Url String url, @HeaderMap Map<String, String> map, @Body UpdateAutomateReq updateAutomateReq);

    @POST
    Flowable<AndLinkBaseResponse> deleteAutomate(@Url String url, @HeaderMap Map<String, String> map, @Body DeleteAutomateReq deleteAutomateReq);

    /**
     * Decodes one DiscoveryBean rather than a list, though the bean type matches
     * queryDiscoveryList.
     */
    @POST
    Flowable<AndLinkBaseResponse<DiscoveryBean>> querDiscoveryInfo(@Url String url, @HeaderMap Map<String, String> map, @Body QueryDiscoveryInfoReq queryDiscoveryInfoReq);

    @POST
    Flowable<AndLinkBaseResponse<GetVideoDetailRsp>> getVideoDetail(@Url String url, @HeaderMap Map<String, String> map, @Body GetVideoDetailReq getVideoDetailReq);

    /**
     * Payload is a List of QueryVideoSquareListRsp. Each element's type comes from the generic
     * argument passed to the converter.
     */
    @POST
    Flowable<AndLinkBaseResponse<List<QueryVideoSquareListRsp>>> queryVideoSquareList(@Url String url, @HeaderMap Map<String, String> map, @Body QueryVideoSquareListReq queryVideoSquareListReq);

    /**
     * Takes the same DiscoveryOperatorReq as sendDiscoveryOperator, but decodes the payload as a
     * DiscoveryOperatorRsp. sendDiscoveryOperator returns only the untyped envelope.
     */
    @POST
    Flowable<AndLinkBaseResponse<DiscoveryOperatorRsp>> sendThumbsupOperator(@Url String url, @HeaderMap Map<String, String> map, @Body DiscoveryOperatorReq discoveryOperatorReq);

    @POST
    Flowable<AndLinkBaseResponse<QuerySceneRsp>> getSceneList(@Url String url, @HeaderMap Map<String, String> map, @Body QuerySceneReq querySceneReq);

    /**
     * Scene update decodes an UpdateSceneRsp payload. Delete, execute and sort below return only
     * the envelope.
     */
    @POST
    Flowable<AndLinkBaseResponse<UpdateSceneRsp>> updateScene(@Url String url, @HeaderMap Map<String, String> map, @Body UpdateSceneReq updateSceneReq);

    @POST
    Flowable<AndLinkBaseResponse> deleteScene(@Url String url, @HeaderMap Map<String, String> map, @Body DeleteSceneReq deleteSceneReq);

    @POST
    Flowable<AndLinkBaseResponse> executeScene(@Url String url, @HeaderMap Map<String, String> map, @Body ExecuteSceneReq executeSceneReq);

    /**
     * Untyped envelope. How the new order is expressed is up to SortSceneReq.
     */
    @POST
    Flowable<AndLinkBaseResponse> sortScene(@Url String url, @HeaderMap Map<String, String> map, @Body SortSceneReq sortSceneReq);
    
    /**
     * Declared with the raw envelope type, so no play count is decoded into a typed field. A
     * caller has only the envelope's own fields to read.
     */
    @POST
    Flowable<AndLinkBaseResponse> getPlayVideoCount(@Url String url, @HeaderMap Map<String, String> map, @Body GetPlayVideoAmountReq getPlayVideoAmountReq);
    
    @POST
    Flowable<AndLinkBaseResponse> sendDiscoveryOperator(@Url String url, @HeaderMap Map<String, String> map, @Body DiscoveryOperatorReq discoveryOperatorReq);
    
    /**
     * Unlike getPlayVideoCount, this count is decoded into a typed GetThumbUpVideoAmountRsp
     * payload.
     */
    @POST
    Flowable<AndLinkBaseResponse<GetThumbUpVideoAmountRsp>> getThumbupVideoCount(@Url String url, @HeaderMap Map<String, String> map, @Body GetThumbUpVideoAmountReq getThumbUpVideoAmountReq);

    /**
     * Sends the same UpdateAutomateReq type as updateAutomate, but decodes an UpdateAutomateRsp
     * payload, while updateAutomate returns only the envelope.
     */
    @POST
    Flowable<AndLinkBaseResponse<UpdateAutomateRsp>> addAutomate(@Url String url, @HeaderMap Map<String, String> map, @Body UpdateAutomateReq updateAutomateReq);
    
    /**
     * Payload is decoded as a List of QueryAppPropertiesRsp.
     */
    @POST
    Flowable<AndLinkBaseResponse<List<QueryAppPropertiesRsp>>> queryAppProperties(@Url String url, @HeaderMap Map<String, String> map, @Body QueryAppPropertiesReq queryAppPropertiesReq);

    /**
     * Decodes a GenUploadTokenRsp payload from the response envelope.
     */
    @POST
    Flowable<AndLinkBaseResponse<GenUploadTokenRsp>> genUploadToken(@Url String url, @HeaderMap Map<String, String> map, @Body GenUploadTokenReq genUploadTokenReq);

    /**
     * setUnreadDiscover and getUnreadDiscoverCount send the same UnreadDiscoverReq type. This one
     * returns just the envelope, while the next decodes a GetUnreadDiscoverRsp.
     */
    @POST
    Flowable<AndLinkBaseResponse> setUnreadDiscover(@Url String url, @HeaderMap Map<String, String> map, @Body UnreadDiscoverReq unreadDiscoverReq);

    /**
     * Subscribing again to the returned Flowable issues a new POST, so re-subscribing to refresh
     * the count costs another round trip.
     */
    @POST
    Flowable<AndLinkBaseResponse<GetUnreadDiscoverRsp>> getUnreadDiscoverCount(@Url String url, @HeaderMap Map<String, String> map, @Body UnreadDiscoverReq unreadDiscoverReq);
    
}
