/*
 * Lists the user's automations so one can be picked as a parameter, loading them through
 * AndlinkHelper when the view is created. newInstance stores the add-mode flag and the FROM code
 * in the arguments, and updateData reads add mode back and builds the query. The callback drops
 * the automation being edited when from is the automate code, then switches between the list page
 * and the empty page. Tapping a row opens the parameter dialog for that automation, and
 * updateEditFlag announces edits over RxBus.
 */
package com.cmcc.hemuyi.iot.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.hemuyi.iot.common.ExtraConstantCode;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.adapter.AutomateListAdapter;
import com.cmcc.hemuyi.iot.adapter.helper.OnItemClickListener;
import com.cmcc.hemuyi.iot.base.RxBus;
import com.cmcc.hemuyi.iot.event.HasEditEvent;
import com.cmcc.hemuyi.iot.http.AndlinkHelper;
import com.cmcc.hemuyi.iot.http.bean.AndLinkActionsBean;
import com.cmcc.hemuyi.iot.http.bean.AndLinkAutomateBean;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.request.QueryAutomateListReq;
import com.cmcc.hemuyi.iot.http.response.QueryAutomateListRsp;
import com.cmcc.hemuyi.iot.view.RecyleViewDividerItemDecoration;
import com.growingio.android.sdk.agent.VdsAgent;

import java.util.ArrayList;
import java.util.List;

public class AutomateListFragment extends DeviceParamBaseFragment {
    private boolean isAddMode;
    private AutomateListAdapter mAutomateListAdapter;
    private List<AndLinkAutomateBean> mAutomateList = new ArrayList<>();
    private TextView mNoAutomatePage;
    private LinearLayout mHasAutomatePage;
    private RecyclerView mAutomationRv;

    /**
     * The values go into the arguments bundle, which Android keeps across fragment recreation;
     * updateData reads isAddMode back under the same key.
     */
    public static AutomateListFragment newInstance(boolean isAddMode, int from) {
        AutomateListFragment automateListFragment = new AutomateListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAddMode", isAddMode);
        bundle.putInt("FROM", from);
        automateListFragment.setArguments(bundle);
        return automateListFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.iot_fragment_automate_chooselist, container, false);
        // Views and the adapter must exist before updateData, because its callback writes to
        // mHasAutomatePage, mNoAutomatePage and the adapter.
        initViews(view);
        updateData();
        return view;
    }

    public void initViews(View view) {
        mHasAutomatePage = (LinearLayout) view.findViewById(R.id.hasAutomate_ll);
        mNoAutomatePage = (TextView) view.findViewById(R.id.nodautomate_tv);
        mAutomationRv = (RecyclerView) view.findViewById(R.id.automation_rv);
        int spacingInPixels1 = (int) getResources().getDimension(R.dimen.wdp20);
        mAutomationRv.addItemDecoration(new RecyleViewDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, spacingInPixels1));
        mAutomationRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts on the empty mAutomateList; results arrive later through refresh.
        mAutomateListAdapter = new AutomateListAdapter(mContext, mAutomateList);
        mAutomateListAdapter.setOnItemClickListener(new OnItemClickListener<AndLinkAutomateBean>() {
            @Override
            public void onItemClick(View view, AndLinkAutomateBean andlink, int position) {
                // Always opens the dialog in non-add mode, passing the row position, the from code
                // and the automation's id, name, icon type and on/off state.
                showChooseAutomateParamListDialog(false, position, from, andlink.getAutomateId(), andlink.getAutomateName(), andlink.getIconType(), andlink.getOnoff());
            }

            @Override
            public void onItemLongClick(View view, AndLinkAutomateBean andlink, int position) {

            }
        });
        mAutomationRv.setAdapter(mAutomateListAdapter);
    }

    @Override
    protected void updateData() {
        super.updateData();
        // Without arguments isAddMode keeps its previous value, false on a new instance.
        if (getArguments() != null) {
            isAddMode = getArguments().getBoolean("isAddMode");
        }

        QueryAutomateListReq req = null;

        // Editing an existing automation opened from the automate screen queries with its id and
        // "0"; every other case sends empty strings. Both ask for page 1 with AUTOMATE_QUERY_COUNT
        // items.
        if (!isAddMode && from == ExtraConstantCode.PARAM_FROM_AUTOMATE) {
            String automateId = getCurrentAutomation().getAutomateId();
            req = new QueryAutomateListReq(automateId, "0", 1, ExtraConstantCode.AUTOMATE_QUERY_COUNT);
        } else {
            req = new QueryAutomateListReq("", "", 1, ExtraConstantCode.AUTOMATE_QUERY_COUNT);
        }


        showProgressCircle("", "", true);

        addSubscribe(AndlinkHelper.getInstance().getAutomateList(req, new NormalCallBack<QueryAutomateListRsp>() {

            @Override
            public void onNext(QueryAutomateListRsp response) {
                // The spinner is hidden before the null check, so a null response clears it but
                // leaves both pages as they were.
                hideProgressCircle();
                if (response != null) {
                    List<AndLinkAutomateBean> automates = response.getAutomates();
                    List<AndLinkAutomateBean> automatesExclude = new ArrayList<>();
                    if (from == ExtraConstantCode.PARAM_FROM_AUTOMATE) {
                        // 排除当前自动化
                        automatesExclude.add(mCurrentAutomation);
                    }
                    // removeAll matches by equals, so the current automation is dropped only if a
                    // returned bean equals mCurrentAutomation; when from differs, the exclusion
                    // list is empty and nothing is removed.
                    automates.removeAll(automatesExclude);

                    if (automates.size() > 0) {
                        mHasAutomatePage.setVisibility(View.VISIBLE);
                        mNoAutomatePage.setVisibility(View.GONE);
                        mAutomateListAdapter.refresh(automates);
                    } else {
                        // On an empty result the adapter is not refreshed; only the empty page is
                        // shown.
                        mHasAutomatePage.setVisibility(View.GONE);
                        mNoAutomatePage.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                // Errors hide the spinner and show the message as a short toast; the pages keep
                // their last state.
                hideProgressCircle();
                Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }


        }));
    }

    /**
     * Linear scan that returns true at the first action whose automate id equals id, and false for
     * a null or empty list or no match.
     */
    public boolean hasBeenSelected(String id, List<AndLinkActionsBean.AutomationAction> automationList) {
        boolean hasBeenSelected = false;
        if (automationList != null) {
            for (int i = 0; i < automationList.size(); i++) {
                if (automationList.get(i).getAutomateId().equals(id)) {
                    hasBeenSelected = true;
                    break;
                }
            }
        }
        return hasBeenSelected;
    }

    /**
     * 编辑状态有变更
     */
    @Override
    public void updateEditFlag() {
        // Any RxBus subscriber for HasEditEvent is told that something was edited; the event
        // carries no data.
        RxBus.getDefault().post(new HasEditEvent());
    }
}
