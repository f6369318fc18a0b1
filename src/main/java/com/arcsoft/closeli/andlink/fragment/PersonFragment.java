/*
 * Builds the personal page. It reads the logged-in account from preferences and wires each row to
 * open an activity or a WebView page whose URL carries the session token. Some rows are hidden by
 * AppConfig flags, and an update badge appears when a client version is cached. While the fragment
 * is resumed, it fetches a package count and shows it after a label in a highlight colour. It also
 * listens for P2P peer errors and rebroadcasts each one as a device-offline broadcast. A one-time
 * automation guide appears when a preference holds 1 and is marked 2 once clicked; this is checked
 * when the view is created and again each time the fragment is shown.
 */
package com.arcsoft.closeli.andlink.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.closeli.R;
import com.arcsoft.privarex.WebViewActivity;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.andlink.activity.AndLinkFeedbackActivity;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.andlink.activity.AndLinkSettingActivity;
import com.arcsoft.privarex.andlink.activity.AndLinkXiaomimiActivity;
import com.arcsoft.privarex.p2p.CameraEvent;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.widget.GuideAlignment;
import com.arcsoft.privarex.widget.GuideView;
import com.arcsoft.privarex.widget.GuideViewBuilder;
import com.privarex.activity.VideoActivity;
import com.cmcc.hemuyi.iot.activity.ServiceCenterActivity;
import com.cmcc.hemuyi.iot.http.ManagementHelper;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.request.GetComNumReq;
import com.cmcc.hemuyi.iot.http.response.GetComNumRsp;

public class PersonFragment extends BaseAndLinkFragment {
    private GuideView guideView;
    private String account;
    private View rootView;
    private TextView relatedPackageText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.al_fragment_person, null);
        // Defaults to an empty string, so the account field shows nothing when no login is
        // recorded.
        account = PrefsHelper.open(mContext, "GeneralInfo").getString("com.cmcc.hemuyi.LoginWith", "");
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request is issued on every resume, and its Disposable goes through addSubscribe, so
        // it is disposed in onDestroy, not in onPause.
        addSubscribe(ManagementHelper.getInstance().getComNum(new GetComNumReq(), new NormalCallBack() {
            @Override
            public void onNext(Object netRsp) {
                showComNum((GetComNumRsp) netRsp);
            }

            @Override
            public void onError(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    Logger.error("PersonFragment", "errorMsg=" + errorMsg);
                }
            }

            public void showComNum(GetComNumRsp getComNumRep) {
                if (getComNumRep != null) {
                    // A count of zero or less leaves the text as laid out; above 99 the count is
                    // capped, so 150 shows as "99+" while 7 shows as "7".
                    if (getComNumRep.totalnum > 0) {
                        String relatedPackage = null;
                        if (getComNumRep.totalnum > 99) {
                            relatedPackage = "99+";
                        } else {
                            relatedPackage = String.valueOf(getComNumRep.totalnum);
                        }
                        String relatedPackageStr = getString(R.string.related_package_txt);
                        String textString = relatedPackageStr + " " + relatedPackage;
                        SpannableString span = new SpannableString(textString);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                                getResources().getColor(R.color.related_package));
                        // The span starts at the label's length, so it colours the space and the
                        // count; for a four-character label and count 7, the text has six
                        // characters and characters 4–5 (" 7") are coloured.
                        span.setSpan(colorSpan, relatedPackageStr.length(), textString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        relatedPackageText.setText(span);
                    }
                }
            }

        }));
        // Added on resume and removed on pause, so peer errors are only rebroadcast while this
        // fragment is resumed.
        P2pManager.addPeerListener(peerListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        P2pManager.removePeerListener(peerListener);
    }

    // P2pManager reports a peer that goes offline through onError, with its id.
    private final EventCallback peerListener = new EventCallback() {

        @Override
        public void onMessage(CameraEvent event, Object data) {

        }

        @Override
        public void onTitle(String peerId) {

        }

        @Override
        public void onEvent(String eventId, int eventType, Object data) {

        }

        // Puts the peer id into a broadcast with the action and extra key named here; the other
        // three callbacks do nothing.
        @Override
        public void onError(String peerId) {
            Intent intent = new Intent("HeMuTVDeviceOffline");
            intent.putExtra("HeMuTVOfflineDeviceId", peerId);
            mActivity.sendBroadcast(intent);
        }
    };

    @Override
    public String getFragmentTag() {
        return "andlink_person";
    }

    @Override
    public Object getTitle() {
        // Returns the string resource id boxed as an Object, not the resolved text.
        return R.string.al_person;
    }

    private void initViews() {
        TextView user_accout = (TextView) rootView.findViewById(R.id.tv_user_account);
        user_accout.setText(account);

        View rl_store = rootView.findViewById(R.id.rl_store);
        View relatedPackage = rootView.findViewById(R.id.rl_promotions);
        View cloudPackage = rootView.findViewById(R.id.rl_cloud);
        View xiaomiActivity = rootView.findViewById(R.id.rl_xiaomimi);
        View serviceCenter = rootView.findViewById(R.id.rl_servicecenter);
        View feedback = rootView.findViewById(R.id.rl_feedback);
        View rl_setting = rootView.findViewById(R.id.rl_setting);
        View ll_video = rootView.findViewById(R.id.rl_video);

        String clientVersion = PrefsHelper
                .open(mActivity, "GeneralInfo")
                .getString("com.cmcc.hemuyi.ClientNewVersion", "");
        View updateView = rootView.findViewById(R.id.iv_setting_new_update);
        // The badge is visible whenever any client version is cached;
        // BaseAndLinkFragment.clearClientUpdateInfo removes that key on exit.
        updateView.setVisibility(TextUtils.isEmpty(clientVersion) ? View.GONE : View.VISIBLE);

        // Kept in a field because showComNum fills it later, when the asynchronous count request
        // returns.
        relatedPackageText = (TextView) rootView.findViewById(R.id.related_pk_tv);
        cloudPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IPCamApplication.getInstance().trackEvent("3_Mine_CloudStorage");
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("com.cmcc.hemuyi..title", getString(R.string.related_package_txt));

                // The session token is substituted into the server's order-page URL template
                // through String.format.
                String cloudUrl = String.format(ServerConfig.getOrderIndexUrl(), UserSession.getToken());

                intent.putExtra("com.cmcc.hemuyi..url", cloudUrl);
                startActivity(intent);
            }
        });
        // Only the row's visibility changes; its click listener is still set.
        if (!AppConfig.showCloudStorage)
            cloudPackage.setVisibility(View.GONE);

        //进入商城
        rl_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("com.cmcc.hemuyi..title", getString(R.string.al_person_mall));
                // The token is appended to this fixed URL as-is.
                String mallUrl = "https://mall.example/search?keyword=%E5%92%8C%E7%9B%AE&token=";
                intent.putExtra("com.cmcc.hemuyi..url", mallUrl + UserSession.getToken());
                startActivity(intent);
            }
        });

        ll_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), VideoActivity.class));
            }
        });

        relatedPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("com.cmcc.hemuyi..title", getString(R.string.flow_package_txt));

                // Same pattern as the cloud row, but with the activity-page URL template and the
                // flow-package title.
                String flowPackageUrl = String.format(ServerConfig.getActiveUrl(), UserSession.getToken());
                intent.putExtra("com.cmcc.hemuyi..url", flowPackageUrl);
                startActivity(intent);
            }
        });
        //进入小秘密活动
        xiaomiActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(
                        new Intent(mActivity, AndLinkXiaomimiActivity.class));
            }
        });

        //进入服务中心
        serviceCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, ServiceCenterActivity.class));
            }
        });

        //进入个人反馈
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, AndLinkFeedbackActivity.class);
                startActivity(intent);
            }
        });

        //进入设置
        rl_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, AndLinkSettingActivity.class);
                startActivity(intent);
            }
        });
        // Visibility follows the automation flag, while the click listener below is attached
        // either way.
        rootView.findViewById(R.id.rl_automation).setVisibility(!AppConfig.automationEnabled ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.rl_automation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The activity class is looked up by name at runtime; if it is absent, the
                    // exception is only logged and the click does nothing.
                    Intent intent = new Intent(mActivity, Class.forName("com.cmcc.hemuyi.andlink.ModeActivity"));
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    Logger.errorWithThrowable("xguardian", "ClassNotFoundException ", e);
                }
            }
        });

        // Called last because it needs the inflated rootView to find the guide's anchor view.
        showAutomationGuide();
    }

    private void showAutomationGuide() {
        final PrefsHelper prefs = PrefsHelper.open(mActivity, "GeneralInfo");
        // Only the value 1 shows the guide; the default 0 and the value 2, written after a click,
        // both skip it.
        int showGuide = prefs.getInt("com.cmcc.hemuyi.ShowAutomationNewbieGuide", 0);
        if (showGuide == 1) {
            View view_guide = rootView.findViewById(R.id.auto_guide_view);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.iot_guide_view_automation, null);
            guideView = GuideViewBuilder
                    .with(getActivity()) //targetView's Acitivity or Fragment's host Activity
                    .target(view_guide)//traget view
                    .setCustomView(view) //your custom view
                    .setAlignment(GuideAlignment.BOTTOM)
                    .dismissOnClick(true)
                    .build();
            // Clicking the guide dismisses it and stores 2, so later calls from onHiddenChanged or
            // a new view no longer show it.
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideView.dismiss();
                    prefs.putInt("com.cmcc.hemuyi.ShowAutomationNewbieGuide", 2).apply();
                }
            });
            guideView.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delegates to the base class, so the back key still opens the exit confirmation.
        boolean ret = super.onKeyDown(keyCode, event);
        return ret;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a guide that is still showing, so its window does not outlive the fragment.
        if (guideView != null && guideView.isShowing()) {
            guideView.dismiss();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The base call has already refreshed data and views; the guide check then runs again so a
        // pending guide appears whenever the page is shown.
        if (!hidden) {
            showAutomationGuide();
        }
    }
}
