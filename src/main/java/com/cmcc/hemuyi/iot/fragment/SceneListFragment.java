/*
 * Shows the user's scenes, fetched through AndlinkHelper, and lets a tapped scene open the scene
 * parameter dialog. onCreateView builds the list and then calls updateData, which sends a scene
 * query and shows a progress circle until the callback returns. A non-empty result fills the
 * adapter and shows the list page; an empty one shows the no-scene text instead. updateEditFlag is
 * overridden to post a HasEditEvent on the RxBus, so subscribers such as SceneAddFragment react to
 * it.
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

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.adapter.SceneListAdapter;
import com.cmcc.hemuyi.iot.adapter.helper.OnItemClickListener;
import com.cmcc.hemuyi.iot.base.RxBus;
import com.cmcc.hemuyi.iot.event.HasEditEvent;
import com.cmcc.hemuyi.iot.http.AndlinkHelper;
import com.cmcc.hemuyi.iot.http.bean.AndLinkSceneBean;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.request.QuerySceneReq;
import com.cmcc.hemuyi.iot.http.response.QuerySceneRsp;
import com.cmcc.hemuyi.iot.view.RecyleViewDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景 列表
 */

public class SceneListFragment extends DeviceParamBaseFragment {


    private LinearLayout mHasScenePage;
    private TextView mNoScenePage;

    private RecyclerView mSceneRv;
    private SceneListAdapter mSceneListAdapter;

    private List<AndLinkSceneBean> mSceneList = new ArrayList<AndLinkSceneBean>();


    /**
     * Puts the add-mode flag under the key "isAddMode" in the fragment arguments; the empty
     * constructor sets no arguments.
     */
    public static SceneListFragment newInstance(boolean isAddMode) {
        SceneListFragment cf = new SceneListFragment();
        Bundle args = new Bundle();
        args.putBoolean("isAddMode", isAddMode);
        cf.setArguments(args);
        return cf;
    }

    public SceneListFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.iot_fragment_scene_chooselist, container, false);

        // Views must exist before updateData, because its callback toggles the two pages and
        // refreshes the adapter.
        initViews(view);
        updateData();
        return view;
    }

    public void initViews(View view) {


        mHasScenePage = (LinearLayout) view.findViewById(R.id.hasScene_ll);
        mNoScenePage = (TextView) view.findViewById(R.id.nodscene_tv);

        mSceneRv = (RecyclerView) view.findViewById(R.id.scene_rv);
        int leftPadding = (int) getResources().getDimension(R.dimen.wdp20);
        mSceneRv.addItemDecoration(new RecyleViewDividerItemDecoration(
                getActivity(),
                1, leftPadding));
        mSceneRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts on the empty mSceneList; rows arrive later through refresh in the
        // query callback.
        mSceneListAdapter = new SceneListAdapter(mContext, mSceneList);
        mSceneListAdapter.setOnItemClickListener(new OnItemClickListener<AndLinkSceneBean>() {
            @Override
            public void onItemClick(View view, AndLinkSceneBean bean, int position) {
                // Passes false as the first argument, together with the tapped scene's id and
                // name.
                showChooseSceneParamListDialog(false, bean.getSceneId(), bean.getSceneName());
            }

            // Long press is deliberately left with no action.
            @Override
            public void onItemLongClick(View view, AndLinkSceneBean bean, int position) {


            }
        });
        mSceneRv.setAdapter(mSceneListAdapter);

    }

    @Override
    protected void updateData() {
        super.updateData();
        // The progress circle covers the query, and both callbacks hide it.
        showProgressCircle("", "", true);
        addSubscribe(AndlinkHelper.getInstance().querySceneList(new QuerySceneReq(), new
                NormalCallBack<QuerySceneRsp>() {
                    @Override
                    public void onNext(QuerySceneRsp querySceneRsp) {
                        hideProgressCircle();
                        // A null response or a null scene list only hides the progress, leaving
                        // both pages as they were.
                        if (querySceneRsp != null && querySceneRsp.scenes != null) {
                            List<AndLinkSceneBean> scenes = querySceneRsp.scenes;
                            if (scenes.size() > 0) {
                                mHasScenePage.setVisibility(View.VISIBLE);
                                mNoScenePage.setVisibility(View.GONE);
                                mSceneListAdapter.refresh(scenes);
                            } else {
                                // The adapter is not refreshed here, so rows from an earlier load
                                // stay in it while the list page is hidden.
                                mHasScenePage.setVisibility(View.GONE);
                                mNoScenePage.setVisibility(View.VISIBLE);
                            }
                        }


                    }

                    @Override
                    public void onError(String e) {
                        hideProgressCircle();
                        // The error string from the callback is shown as is in a short toast.
                        Toast.makeText(getActivity(), e, Toast.LENGTH_SHORT).show();
                    }
                }));
    }



    @Override
    public void updateEditFlag() {
        // Broadcasts the edit instead of tracking it here; each subscriber, such as
        // SceneAddFragment's registerEvent, then calls its own updateEditFlag.
        RxBus.getDefault().post(new HasEditEvent());
    }
}
