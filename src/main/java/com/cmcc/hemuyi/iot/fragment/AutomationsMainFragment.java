/*
 * Main page listing the user's automations, backed by AutomationMainListPagePresenter, whose
 * results come back through the AutomationMainListPageContact.View methods. Every onResume reloads
 * the list with a progress spinner. Each presenter callback hides the spinner, then replaces the
 * whole list, reloads after a delete or flips one row after an on/off change. Rows open
 * AddAutomateActivity for editing, long presses offer deletion, and the add button opens it in add
 * mode. On first visibility a guide is anchored to the add button, and a preference records when
 * it is dismissed.
 */
package com.cmcc.hemuyi.iot.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.widget.GuideAlignment;
import com.arcsoft.privarex.widget.GuideShape;
import com.arcsoft.privarex.widget.GuideView;
import com.arcsoft.privarex.widget.GuideViewBuilder;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.activity.AddAutomateActivity;
import com.cmcc.hemuyi.iot.adapter.AutomationAdapter;
import com.cmcc.hemuyi.iot.adapter.helper.OnItemClickListener;
import com.cmcc.hemuyi.iot.adapter.helper.OnStateChangeListener;
import com.cmcc.hemuyi.iot.base.LazyBaseRxFragment;
import com.cmcc.hemuyi.iot.http.bean.AndLinkAutomateBean;
import com.cmcc.hemuyi.iot.presenter.AutomationMainListPagePresenter;
import com.cmcc.hemuyi.iot.presenter.contact.AutomationMainListPageContact;
import com.cmcc.hemuyi.iot.utils.DialogUtil;
import com.cmcc.hemuyi.iot.view.DialogClickListener;
import com.cmcc.hemuyi.iot.view.RecyleViewDividerItemDecoration;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class AutomationsMainFragment extends LazyBaseRxFragment<AutomationMainListPagePresenter> implements AutomationMainListPageContact.View {

    private AutomationAdapter mAutomateListAdapter;
    private List<AndLinkAutomateBean> mAutomateList = new ArrayList<>();
    private TextView mNoAutomatePage;
    private RecyclerView mAutomationRv;
    private TextView mAddAutomateTextView;
    /**
     * Kept so showDeleteDialog can tell whether a confirmation is already showing, and so onStop
     * can dismiss it.
     */
    private Dialog mDeleteDialog;
    /**
     * Held while the guide is on screen so onDestroy can dismiss it.
     */
    private GuideView mGuideView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.iot_fragment_automate_list, container, false);
        initViews(view);
        // The presenter is created after the views; onResume, which runs after onCreateView, is
        // the first caller that needs it.
        mPresenter = new AutomationMainListPagePresenter();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from AddAutomateActivity.
        showData();
    }

    private boolean isFirstVisible = false;

    /**
     * Fragment第一次可见时回调
     */
    @Override
    protected void onFragmentFirstVisible() {
        isFirstVisible = true;
        if (isFirstVisible) {
            // Anchors the guide to the add button; showAutoActionGuide decides from preferences
            // whether it actually appears.
            showAutoActionGuide(mAddAutomateTextView);
            isFirstVisible = false;
        }
    }

    @Override
    public void showData() {
        updateData();
    }


    @Override
    protected void updateData() {
        super.updateData();
        // The spinner is hidden by whichever presenter callback answers, such as showAutomateList
        // or showError.
        showProgressCircle("", "", true);
        mPresenter.getAutomateList();
    }


    private void initViews(View view) {
        mNoAutomatePage = (TextView) view.findViewById(R.id.no_automate_tv);
        mAddAutomateTextView = (TextView) view.findViewById(R.id.add_automation_tv);
        mAddAutomateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // Add mode is passed as isAddmode true with no automation attached.
                startActivity(new Intent(mContext, AddAutomateActivity.class).putExtra("isAddmode", true));
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        mAutomationRv = (RecyclerView) view.findViewById(R.id.automation_rv);
        // Divider height comes from the wdp20 dimension, truncated to whole pixels.
        int spacingInPixels1 = (int) getResources().getDimension(R.dimen.wdp20);
        FragmentActivity activity = getActivity();
        mAutomationRv.addItemDecoration(new RecyleViewDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, spacingInPixels1));
        mAutomationRv.setLayoutManager(new LinearLayoutManager(activity));
        mAutomateListAdapter = new AutomationAdapter(getActivity(), mAutomateList);
        mAutomationRv.setAdapter(mAutomateListAdapter);
        mAutomateListAdapter.setOnItemClickListener(new OnItemClickListener<AndLinkAutomateBean>() {
            @Override
            public void onItemClick(View view, AndLinkAutomateBean andlink, int position) {
                // Editing passes the tapped bean under automateinfo with isAddmode false.
                startActivity(new Intent(mContext, AddAutomateActivity.class).putExtra("automateinfo", andlink).putExtra("isAddmode", false));
            }

            @Override
            public void onItemLongClick(View view, AndLinkAutomateBean andlink, int position) {
                showDeleteDialog(andlink.getAutomateId(), andlink.getAutomateName());
            }
        });
        mAutomateListAdapter.setOnStateChangeListener(new OnStateChangeListener() {
            @Override
            public void onChange(String automateId, int onOff, int position) {
                showProgressCircle("", "", true);
                mPresenter.onOffAutomate(automateId, onOff, position);
            }
        });
    }

    private void showDeleteDialog(final String automateId, String automateName) {
        // A new dialog is built only when none is showing, so repeated long presses don't stack
        // dialogs; confirming shows progress and deletes by id.
        if (mDeleteDialog == null || !mDeleteDialog.isShowing()) {
            mDeleteDialog = DialogUtil.showSimpleDialog(getActivity(),
                    getString(R.string.dialog_delete_title),
                    getString(R.string.dialog_delete_automate),
                    new DialogClickListener() {

                        @Override
                        public void click(Dialog dialog) {
                            showProgressCircle("", "", true);
                            mPresenter.deleteAutomate(automateId);
                        }
                    }, null, null);
        }
    }

    @Override
    public void showAutomateList(List<AndLinkAutomateBean> automates) {
        hideProgressCircle();
        // The list is cleared and refilled in place because it is the instance given to the
        // adapter; an empty result hides the RecyclerView and shows the no-automation text without
        // notifying the adapter.
        mAutomateList.clear();
        mAutomateList.addAll(automates);
        if (mAutomateList.size() > 0) {
            mAutomationRv.setVisibility(View.VISIBLE);
            mNoAutomatePage.setVisibility(View.GONE);
            mAutomateListAdapter.notifyDataSetChanged();
        } else {
            mAutomationRv.setVisibility(View.GONE);
            mNoAutomatePage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void doneDeleteAutomate() {
        hideProgressCircle();
        Toast toast = Toast.makeText(getActivity(), mContext.getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT);
        if (!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast(toast);
        }
        // After a successful delete the whole list is fetched again rather than the row being
        // removed locally.
        mPresenter.getAutomateList();
    }

    @Override
    public void toggleAutomate(String msg, int onOff, int position) {
        hideProgressCircle();
        Toast toast = Toast.makeText(getActivity(), mContext.getResources().getString(R.string.toggle_success), Toast.LENGTH_SHORT);
        if (!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast(toast);
        }
        // Only the toggled row's state is updated, by position, without reloading.
        mAutomateListAdapter.itemStateChange(onOff, position);
    }

    @Override
    public void showError(String error) {
        // Errors from any presenter call end the spinner and show the message; the list keeps its
        // last contents.
        hideProgressCircle();
        Toast toast = Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT);
        if (!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast(toast);
        }
    }


    private void showAutoActionGuide(View targetView) {
        final PrefsHelper mPreferences = PrefsHelper.open(mActivity, "GeneralInfo");
        //------------自动化引导页
        int isShowGuide = mPreferences.getInt("com.cmcc.hemuyi.ShowAutomateGuide", 4);

        // A stored 4, or no stored value since 4 is the default, shows the guide; only the guide's
        // click listener writes 5, so a guide dismissed in onDestroy shows again next time.
        if (isShowGuide == 4) {
            View customView = LayoutInflater.from(getActivity()).inflate(R.layout.iot_guide_view_automation_list, null);
            mGuideView = GuideViewBuilder.newInstance(getActivity())
                    .setTargetView(targetView)
                    .setCustomGuideView(customView)
                    .setDirection(GuideAlignment.BOTTOM)
                    .setShape(GuideShape.RECTANGULAR)
                    .setRadius(getResources().getDimensionPixelSize(R.dimen.wdp36))
                    .setOffset(0, getResources().getDimensionPixelSize(R.dimen.wdp48))
                    .dismissOnClick(true)
                    .build();
            mGuideView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    VdsAgent.onClick(this, v);
                    mGuideView.dismiss();
                    mPreferences.putInt("com.cmcc.hemuyi.ShowAutomateGuide", 5).apply();
                    // Cleared so onDestroy does not dismiss a guide that is already gone.
                    mGuideView = null;
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            mGuideView.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes a pending delete confirmation when the fragment stops.
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            mDeleteDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a guide still on screen when the fragment is destroyed.
        if (mGuideView != null && mGuideView.isShowing()) {
            mGuideView.dismiss();
        }
    }
}
