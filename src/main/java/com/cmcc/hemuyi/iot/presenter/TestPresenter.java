/*
 * Loads, deletes and switches automations for the automation list view, sending requests through
 * RetrofitHelper or AndlinkHelper and routing each result back to the view. getAutomateList posts
 * one paged query twice: once with a callback typed on the wrapped AndLinkBaseResponse, and once
 * with a callback typed on the bare QueryAutomateListRsp. Both paths end in showAutomateList.
 * onOffAutomate posts the on/off service call and, on success, tells the view to toggle the given
 * row. Each callback checks mView for null before calling it, so a result that arrives while no
 * view is set is dropped, and every error message goes to showError.
 */
package com.cmcc.hemuyi.iot.presenter;

import com.cmcc.hemuyi.iot.common.ExtraConstantCode;
import com.cmcc.hemuyi.iot.base.RxPresenter;
import com.cmcc.hemuyi.iot.http.AndlinkHelper;
import com.cmcc.hemuyi.iot.http.RetrofitHelper;
import com.cmcc.hemuyi.iot.http.callback.CallBack;
import com.cmcc.hemuyi.iot.http.callback.TypeProxy;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.request.AndMuRequest;
import com.cmcc.hemuyi.iot.http.request.QueryAutomateListReq;
import com.cmcc.hemuyi.iot.http.request.SingleRequest;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.http.response.QueryAutomateListRsp;
import com.cmcc.hemuyi.iot.presenter.contact.AutomationMainListPageContact;

public class TestPresenter extends RxPresenter<AutomationMainListPageContact.View> implements AutomationMainListPageContact.Presenter {

    public void test() {

    }

    @Override
    public void getAutomateList() {
        // Builds the list query with two empty strings, page 1 and AUTOMATE_QUERY_COUNT; only its
        // parameters are used, copied into andMuRequest below.
        QueryAutomateListReq queryAutomateListReq = new QueryAutomateListReq("", "", 1, ExtraConstantCode.AUTOMATE_QUERY_COUNT);

        // Wraps those parameters in an AndMuRequest addressed to the invoke method of
        // queryAutomateService.
        AndMuRequest andMuRequest=new AndMuRequest();
        andMuRequest.setServiceAndMethod("queryAutomateService","invoke");
        andMuRequest.setParams(queryAutomateListReq.parameters);

        // Both posts below send this request: queryAutomateService/invoke with the extra true
        // flag, asking for page 1 with pageSize 1000.
        SingleRequest queryAutomateListReq1=new SingleRequest()
                .setServiceAndMethod("queryAutomateService","invoke",true)
                .param("page",1)
                .param("pageSize",1000);


        TypeProxy<QueryAutomateListRsp> typeProxy1=new TypeProxy<QueryAutomateListRsp>(){};
        // The empty anonymous TypeProxy subclass keeps QueryAutomateListRsp in its generic
        // superclass, which a plain instance would lose to erasure. This callback receives the
        // whole AndLinkBaseResponse wrapper.
        addSubscribe(RetrofitHelper.getInstance().postRequestWithType(queryAutomateListReq1,
                RetrofitHelper.getInstance().getAndLinkUrl(), new TypeProxy<QueryAutomateListRsp>(){}, new CallBack<AndLinkBaseResponse<QueryAutomateListRsp>>() {

            @Override
            public void onError(String message) {
                if (mView != null) {
                    mView.showError(message);
                }
            }

            @Override
            public void onSuccess(AndLinkBaseResponse<QueryAutomateListRsp> andLinkBaseResponse) {
                if (mView != null) {
                    // Unwraps the wrapper's data and hands its automates list to the view.
                    mView.showAutomateList(andLinkBaseResponse.getData().getAutomates());
                }
            }
        }));



        // Sends the same request again, this time with a callback whose type is the bare
        // QueryAutomateListRsp rather than the wrapper.
        addSubscribe(RetrofitHelper.getInstance().postRequestWithType(queryAutomateListReq1,
                RetrofitHelper.getInstance().getAndLinkUrl(), new TypeProxy<QueryAutomateListRsp>(){}, new CallBack<QueryAutomateListRsp>() {

            @Override
            public void onError(String message) {
                if (mView != null) {
                    mView.showError(message);
                }
            }

            @Override
            public void onSuccess(QueryAutomateListRsp queryAutomateListRsp) {
                if (mView != null) {
                    mView.showAutomateList(queryAutomateListRsp.getAutomates());
                }
            }
        }));


    }

    @Override
    public void deleteAutomate(String id) {
        // The subscription returned by AndlinkHelper is registered through addSubscribe, as with
        // every request in this class.
        addSubscribe(
                AndlinkHelper.getInstance().deleteAutomate(id, new NormalCallBack<AndLinkBaseResponse>() {
                    @Override
                    public void onNext(AndLinkBaseResponse andLinkBaseResponse) {
                        if (mView != null) {
                            // The view is only told the delete finished; the response body is not
                            // read.
                            mView.doneDeleteAutomate();
                        }
                    }

                    @Override
                    public void onError(String e) {
                        if (mView != null) {
                            mView.showError(e);
                        }
                    }
                })
        );
    }

    @Override
    public void onOffAutomate(String id, int position, int onoff) {
        // Names the automation by automateId and passes onoff through unchanged as the target
        // state.
        SingleRequest request1=new SingleRequest()
                .setServiceAndMethod("onoffAutomateService","invoke",true)
                .param("automateId",id)
                .param("onoff",onoff);


        // The anonymous callback captures id, position and onoff from the method's parameters.
        CallBack<AndLinkBaseResponse<Object>> callBack=new CallBack<AndLinkBaseResponse<Object>>() {
            @Override
            public void onError(String message) {
                if (mView != null) {
                    mView.showError(message);
                }
            }
            @Override
            public void onSuccess(AndLinkBaseResponse andLinkBaseResponse) {
                String message=andLinkBaseResponse.getResultMsg();
                String code=andLinkBaseResponse.getResultCode();
                if (mView != null) {
                    // Toggles using the caller's own id, position and onoff rather than anything
                    // from the response, so the row changes only after the server reports success.
                    mView.toggleAutomate(id, position, onoff);
                }
            }
        };


        // Object as the type argument means the response data is not mapped to a specific class.
        TypeProxy<Object> typeProxy=new TypeProxy<Object>(){};

        addSubscribe(RetrofitHelper.getInstance().postRequestWithType(request1, RetrofitHelper.getInstance().getAndLinkUrl(),typeProxy,callBack));
    }
}
