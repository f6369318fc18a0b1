/*
 * Builds the personal screen: it inflates a layout that shows the stored login account and wires
 * each row to open a page. Cloud storage, mall and promotions open in WebViewActivity, and the
 * cloud and promotions URLs carry the session token. Feedback, settings and the Xiaomimi row open
 * activities directly, and the automation screen is loaded by class name. After wiring, up to two
 * guide overlays may be shown, each controlled by a flag in the "GeneralInfo" preferences. Only
 * the most recently built overlay is kept in guideView so onDestroy can hide it. The automation
 * guide is checked again each time the fragment becomes visible.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.WebViewActivity;
import com.arcsoft.privarex.andlink.activity.AndLinkFeedbackActivity;
import com.arcsoft.privarex.andlink.activity.AndLinkSettingActivity;
import com.arcsoft.privarex.andlink.activity.AndLinkXiaomimiActivity;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.widget.GuideAlignment;
import com.arcsoft.privarex.widget.GuideView;
import com.arcsoft.privarex.widget.GuideViewBuilder;
import com.cmcc.hemuyi.R;

public class PersonFragment extends BaseExitActivity {

    /**
     * Assigned in onCreateView; setupViews and both guide methods find their child views through
     * it, so they must run after inflation.
     */
    View rootView;

    private String loginAccount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's layout_ attributes are not applied
        // against the container.
        rootView = inflater.inflate(R.layout.al_fragment_person, null);
        // Empty string when no account has been stored; shown as-is in the account text view.
        loginAccount = PrefsHelper.open(mContext, "GeneralInfo").get("com.cmcc.hemuyi.LoginWith", "");
        setupViews();
        return rootView;
    }

    @Override
    public String getFragmentTag() {
        return "andlink_person";
    }

    @Override
    public Object getTitle() {
        return R.string.al_person;
    }

    private void setupViews() {

        ((TextView) rootView.findViewById(R.id.tv_user_account)).setText(loginAccount);

        View storeView = rootView.findViewById(R.id.rl_store);
        View promotionsView = rootView.findViewById(R.id.rl_promotions);
        View cloudView = rootView.findViewById(R.id.rl_cloud);
        View xiaomimiView = rootView.findViewById(R.id.rl_xiaomimi);
        View feedbackView = rootView.findViewById(R.id.rl_feedback);
        View settingView = rootView.findViewById(R.id.rl_setting);
        cloudView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IPCamApplication.getInstance().trackEvent("3_Mine_CloudStorage");
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("com.cmcc.hemuyi..title",
                        getString(R.string.al_person_cloud_storage));
                // The order index URL is used as a format string whose placeholder receives the
                // current session token; String.format ignores the token if there is no
                // placeholder.
                intent.putExtra("com.cmcc.hemuyi..url",
                        String.format(ServerConfig.getOrderIndexUrl(),
                                UserSession.getToken()));
                startActivity(intent);
            }
        });
        // The listener stays attached; when cloud storage is turned off in AppConfig the row is
        // only hidden.
        if (!AppConfig.showCloudStorage) {
            cloudView.setVisibility(View.GONE);
        }

        storeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("com.cmcc.hemuyi..title",
                        getString(R.string.al_person_mall));
                intent.putExtra("com.cmcc.hemuyi..url",
                        "http://m.shop.example/search/result/camera");
                startActivity(intent);
            }
        });
        promotionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("com.cmcc.hemuyi..title",
                        getString(R.string.al_person_act));
                intent.putExtra("com.cmcc.hemuyi..url",
                        String.format(ServerConfig.getActiveUrl(),
                                UserSession.getToken()));
                startActivity(intent);
            }
        });
        xiaomimiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, AndLinkXiaomimiActivity.class));
            }
        });
        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, AndLinkFeedbackActivity.class);
                startActivity(intent);
            }
        });
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, AndLinkSettingActivity.class);
                startActivity(intent);
            }
        });

        // The same row is also clicked programmatically by the automation guide's next-step
        // button, which then opens the automation screen.
        rootView.findViewById(R.id.rl_automation).setVisibility(AppConfig.automationEnabled ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.rl_automation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    IPCamApplication.getInstance().trackEvent("3_Mine_Automation");
                    // The activity class is resolved by name at runtime; if it is not present,
                    // ClassNotFoundException is caught and printed and nothing opens, although the
                    // tracking event has already been recorded.
                    Intent intent = new Intent(mActivity, Class.forName("com.cmcc.hemuyi.andlink.ModeActivity"));
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // The mall guide runs first and the automation guide second, so if both show, guideView
        // ends up holding only the automation overlay.
        showMallGuide(rootView);
        showAutomationGuide();
    }

    /**
     * Most recently built overlay, overwritten by whichever guide method builds last; onDestroy
     * hides only this one.
     */
    GuideView guideView;

    private void showMallGuide(View root) {
        final PrefsHelper prefs = PrefsHelper.open(getActivity(), "GeneralInfo");
        boolean explain = prefs.get("com.cmcc.hemuyi.ShowNewMallIntroduce", true);
        if (explain) {
            View mallGuideView = root.findViewById(R.id.mall_guide_view);
            View saleGuideView = root.findViewById(R.id.sale_guide_view);
            View guideContentView = LayoutInflater.from(getActivity()).inflate(R.layout.al_guid_view_new_mall, null);
            final GuideView mallGuide = GuideViewBuilder
                    .with(getActivity()).setTargetView(mallGuideView).setExtraTargetView(saleGuideView)
                    .setCustomView(guideContentView).setAlignment(GuideAlignment.BOTTOM)
                    .setOffset(0, getResources().getDimensionPixelSize(R.dimen.al_tip_new_mall_offsetY))
                    .setCancelable(true).build();
            guideView = mallGuide;

            guideContentView.findViewById(R.id.iv_i_know).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // commit() writes synchronously before the overlay is hidden; the flag is
                    // stored only from this button's click.
                    prefs.put("com.cmcc.hemuyi.ShowNewMallIntroduce", false).commit();
                    // Hides through the final local mallGuide rather than guideView, because
                    // guideView may already refer to the automation overlay.
                    mallGuide.hide();
                }
            });

            guideView.show();
        }
    }

    private void showAutomationGuide() {
        final PrefsHelper prefs = PrefsHelper.open(mActivity, "GeneralInfo");
        // Defaults to 0, so the guide appears only after some other code has stored 1; this method
        // stores 2 once the user has seen it.
        int state = prefs.get("com.cmcc.hemuyi.ShowAutomationNewbieGuide", 0);
        // 1: guide pending, 2: guide finished
        if (state == 1) {
            View autoGuideView = rootView.findViewById(R.id.auto_guide_view);
            View guideContentView = LayoutInflater.from(getActivity()).inflate(R.layout.al_guide_view_automation, null);
            guideView = GuideViewBuilder
                    .with(getActivity()).setTargetView(autoGuideView).setCustomView(guideContentView)
                    .setAlignment(GuideAlignment.BOTTOM).setOffset(0,
                            getResources().getDimensionPixelSize(R.dimen.al_tip_new_mall_offsetY))
                    .setCancelable(true).build();
            guideContentView.findViewById(R.id.iv_next_step).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order matters: hide the overlay, persist 2 so onHiddenChanged won't show
                    // it again, then click the automation row, which tracks the event and opens
                    // the automation screen.
                    guideView.hide();
                    prefs.put("com.cmcc.hemuyi.ShowAutomationNewbieGuide", 2).commit();
                    rootView.findViewById(R.id.rl_automation).performClick();
                }
            });
            guideView.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // No key is handled here; everything is deferred to the superclass.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the overlay currently referenced by guideView is hidden here.
        if (guideView != null && guideView.isShowing()) {
            guideView.hide();
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The preference is read again each time the fragment is shown, so a pending state stored
        // while it was hidden shows the guide on return.
        if (!hidden)
            showAutomationGuide();
    }
}
