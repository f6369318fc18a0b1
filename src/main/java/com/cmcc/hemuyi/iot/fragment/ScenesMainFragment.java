/*
 * Lists the user's scenes in a RecyclerView, opens the scene editor on tap, and offers deletion on
 * long press for scenes without a template id. Data comes from SceneListPagePresenter: updateData
 * shows a progress circle and requests the list, and showSceneList, deleteSceneSuccess or
 * showError hide it again. Each fetched list also replaces the whole HomeScene table in the local
 * database. A one-time guide overlay is anchored to the first row. The GeneralInfo preference
 * ShowSceneGuide stays 1 until the guide is tapped, and while it is 1 onResume does not reload,
 * leaving the first load to onFragmentFirstVisible.
 */
package com.cmcc.hemuyi.iot.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.widget.GuideAlignment;
import com.arcsoft.privarex.widget.GuideShape;
import com.arcsoft.privarex.widget.GuideView;
import com.arcsoft.privarex.widget.GuideViewBuilder;
import com.bumptech.glide.Glide;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.activity.AddSceneActivity;
import com.cmcc.hemuyi.iot.adapter.helper.OnItemClickListener;
import com.cmcc.hemuyi.iot.base.LazyBaseRxFragment;
import com.cmcc.hemuyi.iot.db.DbManagers;
import com.cmcc.hemuyi.iot.db.tables.HomeScene;
import com.cmcc.hemuyi.iot.http.bean.AndLinkSceneBean;
import com.cmcc.hemuyi.iot.presenter.SceneListPagePresenter;
import com.cmcc.hemuyi.iot.presenter.contact.SceneListPageContact;
import com.cmcc.hemuyi.iot.utils.DialogUtil;
import com.cmcc.hemuyi.iot.utils.ImgUtil;
import com.cmcc.hemuyi.iot.view.DialogClickListener;
import com.cmcc.hemuyi.iot.view.RecyleViewDividerItemDecoration;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class ScenesMainFragment extends LazyBaseRxFragment<SceneListPagePresenter> implements SceneListPageContact.View {
    /**
     * Same list object the adapter holds, because SceneAdapter keeps the reference it is given;
     * refresh() fills it in place.
     */
    private List<AndLinkSceneBean> scenedatas = new ArrayList<>();
    private RecyclerView mSceneRv;
    private Dialog mDeleteDialog;
    private SceneAdapter sceneAdapter;
    /**
     * Name and id of the last long-pressed scene, read back in deleteSceneSuccess for the toast
     * text and the local database row.
     */
    private String deleteSceneName = "";
    private String deleteSceneid = "";
    private GuideView mGuideView;
    /**
     * Set on first visibility and cleared by the first bind of row 0, so each arming triggers at
     * most one guide attempt.
     */
    private boolean isFirstVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.iot_fragment_scene_list, container, false);
        initViews(rootView);
        // The presenter is created after the views, but it is only used from clicks, callbacks and
        // lifecycle methods that run after onCreateView returns.
        mPresenter = new SceneListPagePresenter();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        PrefsHelper mPreferences = PrefsHelper.open(mContext, "GeneralInfo");
        // A missing value defaults to 1, meaning the guide has not been dismissed, so a fresh
        // install skips this reload; once the guide tap stores 2, every resume refetches the list.
        int showStep = mPreferences.getInt("com.cmcc.hemuyi.ShowSceneGuide", 1);
        Logger.error("SceneMainFragment", "showSceneGuidView  showStep=" + showStep);
        if (showStep != 1){
            Logger.error("SceneMainFragment", "showSceneGuidView  return");
            showData();
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        // Arms the guide before loading, so that binding row 0 from this load can show it.
        isFirstVisible = true;
        showData();
    }

    @Override
    public void showData() {
        updateData();
    }

    @Override
    protected void updateData() {
        super.updateData();
        // The progress circle shown here is hidden by showSceneList or showError, whichever
        // answers.
        showProgressCircle("", "", true);
        mPresenter.getSceneList();
    }

    private void initViews(View rootView) {
        TextView mAddSceneTv = (TextView) rootView.findViewById(R.id.add_secene_tv);
        mAddSceneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // isAddmode true opens the editor empty; row taps pass false together with the
                // tapped scene.
                startActivity(new Intent(mContext, AddSceneActivity.class).putExtra("isAddmode", true));
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        sceneAdapter = new SceneAdapter(getActivity(), scenedatas);
        mSceneRv = (RecyclerView) rootView.findViewById(R.id.scene_rv);
        int margin = (int) getResources().getDimension(R.dimen.wdp20);
        // Divider decoration between rows, using the wdp20 dimension as its margin.
        mSceneRv.addItemDecoration(new RecyleViewDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, margin));
        mSceneRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        sceneAdapter.setOnItemClickListener(new OnItemClickListener<AndLinkSceneBean>() {
            @Override
            public void onItemClick(View view, AndLinkSceneBean data, int position) {
                startActivity(new Intent(mContext, AddSceneActivity.class).putExtra("isAddmode", false)
                        .putExtra("sceneinfo", data));
            }

            @Override
            public void onItemLongClick(View v, AndLinkSceneBean data, int position) {
                if (data != null) {
                    deleteSceneName = data.getSceneName();
                    // Both fields are recorded on every long press, even for template scenes,
                    // which get no dialog.
                    deleteSceneid = data.getSceneId();
                    if (TextUtils.isEmpty(data.getSceneTemplateId()))
                        showDeleteDialog(data);
                }
            }
        });
        mSceneRv.setAdapter(sceneAdapter);
    }

    private void showDeleteDialog(final AndLinkSceneBean sceneBean) {
        // Opens a new dialog only when none is currently showing, so repeated long presses do not
        // stack dialogs.
        if (mDeleteDialog == null || !mDeleteDialog.isShowing()) {
            mDeleteDialog = DialogUtil.showSimpleDialog(getActivity(),
                    getString(R.string.dialog_delete_title),
                    getString(R.string.dialog_delete_scene),
                    new DialogClickListener() {
                        @Override
                        public void click(Dialog dialog) {
                            showProgressCircle("", "", true);
                            // The progress circle stays up until deleteSceneSuccess or showError
                            // hides it.
                            mPresenter.deleteScene(sceneBean);
                        }
                    }, null, null);
        }
    }

    @Override
    public void showSceneList(ArrayList<AndLinkSceneBean> data) {
        hideProgressCircle();
        Logger.error("showSceneList", "showSceneList " + " list=" + data.size());
        // The adapter is updated before the cache write, so the list still shows when the database
        // step throws.
        sceneAdapter.refresh(data);
        ArrayList<HomeScene> homeScenes = HomeScene.parser(data);
        try {
            DbManager iotDb = DbManagers.getIotDb();
            // Deletes every HomeScene row and then saves the parsed list, so the table ends up
            // matching the latest fetch.
            iotDb.delete(HomeScene.class);
            iotDb.save(homeScenes);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void deleteSceneSuccess() {
        Toast toast = Toast.makeText(mContext, String.format(getString(R.string.scene_delete_success), deleteSceneName), Toast.LENGTH_SHORT);
        if (!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast(toast);
        }
        // Removes the deleted scene's row by id locally, then refetches the list without showing a
        // new progress circle.
        HomeScene.deleteDbScene(deleteSceneid);
        hideProgressCircle();
        mPresenter.getSceneList();

    }

    @Override
    public void showError(String msg) {
        hideProgressCircle();
        Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        if (!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast(toast);
        }


    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes an open delete dialog when the fragment stops.
        if (mDeleteDialog != null && mDeleteDialog.isShowing())
            mDeleteDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides a guide overlay that is still showing when the fragment is destroyed.
        if (mGuideView != null && mGuideView.isShowing())
            mGuideView.hide();
    }

    /**
     * Binds scenes to rows and forwards taps and long presses to the listener set in initViews. It
     * also reads and clears the fragment's isFirstVisible to trigger the guide on row 0.
     */
    class SceneAdapter extends RecyclerView.Adapter<SceneAdapter.ItemViewHolder> {
        private List<AndLinkSceneBean> datas = new ArrayList<>();
        private Context mContext;

        private OnItemClickListener<AndLinkSceneBean> mOnItemClickListener;

        public SceneAdapter(Context mContext, List<AndLinkSceneBean> datas) {
            this.mContext = mContext;
            // The clear acts on the field's initial empty list; the next line then keeps the
            // caller's list itself, so later refresh() calls change that same list.
            this.datas.clear();
            this.datas = datas;
        }

        public void refresh(List<AndLinkSceneBean> datas) {
            // Replaces the contents in place and redraws every row.
            this.datas.clear();
            this.datas.addAll(datas);
            notifyDataSetChanged();

        }

        public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, final int position) {

            final AndLinkSceneBean sceneBean = datas.get(position);
            // A default icon derived from the scene name serves as placeholder, as error image,
            // and as the image used when there is no icon URL.
            Drawable defaultSceneIcon = ImgUtil.getDefaultSceneIcon(sceneBean.getSceneName());
            String defaultJpg = sceneBean.getIconOnUrl();
            if (!TextUtils.isEmpty(defaultJpg)) {
                // Both dimensions read wdp100, so the loaded image is sized to a square.
                int w = mContext.getResources().getDimensionPixelSize(R.dimen.wdp100);
                int h = mContext.getResources().getDimensionPixelSize(R.dimen.wdp100);
                Glide.with(mContext).load(defaultJpg).placeholder(defaultSceneIcon).error(defaultSceneIcon)
                        .override(w, h)
                        .into(holder.mSceneIcon);
            } else {
                holder.mSceneIcon.setImageDrawable(defaultSceneIcon);

            }
            holder.mSceneName.setText(sceneBean.getSceneName());
            int actionDeviceNum = sceneBean.getActionDeviceNum();
            int automateNum = sceneBean.getAutomateNum();
            String executionDevices = String.format(mContext.getString(R.string.execution_devices), actionDeviceNum);
            holder.mExcutiveDeviceTv.setText(executionDevices);
            String automateNums = String.format(mContext.getString(R.string.automate_nums), automateNum);
            holder.mAutomatesTv.setText(automateNums);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    VdsAgent.onClick(this, v);
                    // position and sceneBean are the values captured when this row was bound.
                    if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(v, sceneBean, position);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemLongClick(v, sceneBean, position);
                    }
                    // Returning true consumes the long press, so it is not also delivered as a
                    // click.
                    return true;
                }
            });

            Logger.error("onBindViewHolder", "onBindViewHolder " + " position=" + position + ",isFirstVisible=" + isFirstVisible);
            if (position == 0 && isFirstVisible) {
                Logger.error("onBindViewHolder", "onBindViewHolder " + " position=" + position);
                // Clearing the flag before posting stops later binds of row 0 from queuing another
                // guide.
                isFirstVisible = false;
                // Posting runs the guide after the current bind pass, once the row is part of the
                // layout.
                holder.rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        showSceneGuidView(holder.rootView);
                    }
                });
            }

        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.iot_item_scene, parent, false);
            return new ItemViewHolder(view);
        }

        private void showSceneGuidView(View horizontall) {

            final PrefsHelper mPreferences = PrefsHelper.open(mContext, "GeneralInfo");
            // Checked again here, so a guide already dismissed and stored as 2 is never shown
            // again, even when the flag is armed.
            int showStep = mPreferences.getInt("com.cmcc.hemuyi.ShowSceneGuide", 1);
            Logger.error("SceneMainFragment", "showSceneGuidView  showStep=" + showStep);
            if (showStep != 1){
                Logger.error("SceneMainFragment", "showSceneGuidView  return");
                return;
            }
            Logger.error("SceneMainFragment", "showSceneGuidView  show");

            View tip_priorty = LayoutInflater.from(ScenesMainFragment.this.getActivity())
                    .inflate(R.layout.iot_guide_view_scene, null);
            // Highlights the row with a rectangle and attaches the custom tip view with BOTTOM
            // alignment, offset vertically by al_tip_auto_mode_offsetY.
            mGuideView = GuideViewBuilder
                    .newInstance(ScenesMainFragment.this.getActivity())
                    .setTargetView(horizontall)
                    .setCustomGuideView(tip_priorty)
                    .setAlignment(GuideAlignment.BOTTOM)
                    .setShape(GuideShape.RECTANGULAR)
                    .setRadius(1)
                    .setOffset(0, ScenesMainFragment.this.getResources().getDimensionPixelSize(R.dimen.al_tip_auto_mode_offsetY))
                    .build();

            mGuideView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    VdsAgent.onClick(this, v);
                    // A tap anywhere on the overlay dismisses it.
                    mGuideView.hide();
                    // remember that the guide has been seen
                    mPreferences.putInt("com.cmcc.hemuyi.ShowSceneGuide", 2).commit();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            mGuideView.show();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            ImageView mSceneIcon;
            TextView mSceneName;
            TextView mExcutiveDeviceTv;
            TextView mAutomatesTv;
            View rootView;


            /**
             * Looks up the child views once per holder, so that binding only sets their values.
             */
            public ItemViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                mSceneIcon = (ImageView) itemView.findViewById(R.id.scene_icon);
                mSceneName = (TextView) itemView.findViewById(R.id.scene_name);
                mExcutiveDeviceTv = (TextView) itemView.findViewById(R.id.excutedevices_tv);
                mAutomatesTv = (TextView) itemView.findViewById(R.id.automates_tv);
            }
        }

    }
}
