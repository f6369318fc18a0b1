/*
 * Shows strategies and scene templates as one RecyclerView list of three row kinds: group titles,
 * detail rows and an "add" row. The row kind comes from each StrategyMergeInfo's merge item type.
 * Detail rows carry the item name, a delete icon and two strips of device icons for conditions and
 * actions. Device icons come from device and device type maps fetched from AndLinkDeviceManager in
 * the constructor. Clicks and deletes are reported by position through StrategyListItemCallback,
 * and setEditMode must be followed by a rebind before delete icons change.
 */
package com.cmcc.hemuyi.andlink.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.andlink.model.AndLinkDeviceTypeInfo;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.cmcc.hemuyi.andlink.bean.LocalDrawable;
import com.cmcc.hemuyi.andlink.bean.SceneTemplateInfo;
import com.cmcc.hemuyi.andlink.bean.SceneTemplateInfo.SceneDetailItem;
import com.cmcc.hemuyi.andlink.bean.StrategyInfo;
import com.cmcc.hemuyi.andlink.bean.StrategyInfo.StrategyRuleAction;
import com.cmcc.hemuyi.andlink.bean.StrategyInfo.StrategyRuleCondition;
import com.cmcc.hemuyi.andlink.bean.StrategyMergeInfo;

import java.util.List;
import java.util.Map;

public class StrategyMergeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "StrategyMergeListAdapter";
    private Context mContext;
    private List<StrategyMergeInfo> mInfoList;
    /**
     * Device id to device info, used to turn a strategy condition or action device id into a
     * device type id.
     */
    private Map<String, AndLinkDeviceInfo> mDeviceIdInfoMap;
    /**
     * Device type id to type info, read only in createImageView to find a remote icon URL.
     */
    private Map<String, AndLinkDeviceTypeInfo> mDeviceTypeMap;
    /**
     * Read only while binding detail rows, so changing it affects rows on screen only after they
     * are bound again.
     */
    private boolean isEditMode = false;

    StrategyListItemCallback mCallback = null;

    public StrategyMergeListAdapter(Context context, List<StrategyMergeInfo> infoList,
                                    StrategyListItemCallback callback) {
        mContext = context;
        mInfoList = infoList;
        mCallback = callback;
        // Both maps are fetched once here, so icon lookups during binding use whatever these calls
        // returned at construction time.
        mDeviceIdInfoMap = AndLinkDeviceManager.getInstance().getDevicesById();
        mDeviceTypeMap = AndLinkDeviceManager.getInstance().getDeviceTypesById();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // Type codes come from getItemViewType: 1 inflates the group title row, 2 the detail row
        // and 3 the add row. Any other code also gets the detail layout, but onBindViewHolder
        // fills nothing in for it.
        switch (viewType) {
        case 1: {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.al_strategy_item_group_title, parent, false);
            holder = new GroupTitleVH(this, view);
            break;
        }
        case 2:{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.al_strategy_item_one_text, parent, false);
            holder = new OneTextVH(this, view);
            break;
        }
        case 3:{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.al_strategy_custom_add_item, parent, false);
            holder = new SimpleTextVH(this, view);
            break;
        }
        default:{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.al_strategy_item_one_text, parent, false);
            holder = new OneTextVH(this, view);
            break;
        }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        //处理点击事件
        final StrategyMergeInfo mergeInfo = mInfoList.get(position);
        Logger.debug(TAG, "show item:" + position);
        int type = getItemViewType(position);
        switch(type) {
        // Title rows only show the merge name and have no click handling.
        case 1:{
            GroupTitleVH holderGroup = (GroupTitleVH)holder;
            holderGroup.tvTitle.setText(mergeInfo.getMergeName());
            break;
        }
        case 2:{
            OneTextVH holderWithDetail = (OneTextVH) holder;
            holderWithDetail.tvName.setText(mergeInfo.getMergeName());

            // The listeners capture the position given to this bind, so the callback receives the
            // index the row had when it was last bound.
            holderWithDetail.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mCallback) {
                        mCallback.onItemClick(position);
                    }
                }
            });

            holderWithDetail.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(null != mCallback) {
                        mCallback.onItemDelete(position);
                    }
                }
            });

            // The delete icon is shown only for StrategyInfo items in edit mode; scene templates
            // never show it.
            if (mergeInfo instanceof StrategyInfo) {
                holderWithDetail.ivDelete.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
            } else {
                holderWithDetail.ivDelete.setVisibility(View.GONE);
            }
            // Holders are recycled, so icons added by an earlier bind must be cleared or they
            // would pile up in the strips.
            holderWithDetail.llCondition.removeAllViews();
            holderWithDetail.llAction.removeAllViews();

            if (mergeInfo instanceof StrategyInfo) {
                // Only the first rule of a strategy is drawn, so getRules() must return a
                // non-empty list or get(0) throws.
                List<StrategyInfo.StrategyRuleCondition> conditionList = ((StrategyInfo)mergeInfo).getRules().get(0).getConditons();
                for(final StrategyInfo.StrategyRuleCondition conditon : conditionList) {
                    AndLinkDeviceInfo info = mDeviceIdInfoMap.get(conditon.getcDeviceId());
                    // Conditions whose device is not in the device map get no icon rather than a
                    // placeholder.
                    if (null == info) {
                        continue;
                    }
                    String deviceTypeId = info.getDeviceTypeId();
                    ImageView ivSubItem = createImageView(deviceTypeId
                            , mContext.getResources().getDrawable(LocalDrawable.getLocalDrawable(deviceTypeId)));
                    holderWithDetail.llCondition.addView(ivSubItem);
                }

                List<StrategyInfo.StrategyRuleAction> actionList = ((StrategyInfo) mergeInfo).getRules().get(0).getActions();
                for (final StrategyInfo.StrategyRuleAction action : actionList) {
                    // Actions with this parameter id are left out of the action strip; the id is
                    // compared as an exact string.
                    if (action.getaParamId().equals("459e63acb76311e68b820050569d3255")) {
                        continue;
                    }
                    AndLinkDeviceInfo info = mDeviceIdInfoMap.get(action.getaDeviceId());
                    if (null == info) {
                        continue;
                    }
                    String deviceTypeId = info.getDeviceTypeId();
                    ImageView ivSubItem = createImageView(deviceTypeId
                            , mContext.getResources().getDrawable(LocalDrawable.getLocalDrawable(deviceTypeId)));
                    holderWithDetail.llAction.addView(ivSubItem);
                }

            } else if (mergeInfo instanceof SceneTemplateInfo) {
                List<SceneTemplateInfo.SceneDetailItem> sceneList = ((SceneTemplateInfo) mergeInfo).getSceneDetail();
                // Each scene detail item can add at most one condition icon and one action icon,
                // and only when its device type string is non-empty.
                for (SceneTemplateInfo.SceneDetailItem sceneDetailItem : sceneList) {
                    String condDeviceType = sceneDetailItem.getSceneContionDevcieType();
                    if (!TextUtils.isEmpty(condDeviceType)) {
                        // Only the first of a comma-separated list of device types is drawn; for
                        // example "a,b" gives the icon for "a".
                        condDeviceType = condDeviceType.split(",")[0];
                        Drawable drawable = mContext.getResources().getDrawable(LocalDrawable.getLocalDrawable(condDeviceType));
                        ImageView ivCond = createImageView(condDeviceType, drawable);
                        holderWithDetail.llCondition.addView(ivCond);
                    }

                    String actDeviceType = sceneDetailItem.getSceneActonDeviceType();
                    if (!TextUtils.isEmpty(actDeviceType)) {
                        actDeviceType = actDeviceType.split(",")[0];
                        Drawable drawable = mContext.getResources().getDrawable(LocalDrawable.getLocalDrawable(actDeviceType));
                        ImageView ivAction = createImageView(actDeviceType, drawable);
                        holderWithDetail.llAction.addView(ivAction);
                    }
                }
            }
            //推送关闭的策略或场景模板：在动作栏追加默认图标
            if (((mergeInfo instanceof StrategyInfo)
                    && (((StrategyInfo)mergeInfo).getIsPush().equals("0")))
                    || (mergeInfo instanceof SceneTemplateInfo)) {
                // The extra icon is the drawable LocalDrawable returns for an empty description,
                // placed after every other action icon.
                String desc = "";
                int  drawableId = LocalDrawable.getLocalDrawable(desc);
                Drawable drawable = mContext.getResources().getDrawable(drawableId);
                // This trailing icon is set directly from the drawable and never goes through
                // createImageView or a remote URL.
                ImageView ivActionIneff = (ImageView)LayoutInflater.from(mContext)
                        .inflate(R.layout.al_strategy_device_icon, null, false);
                ivActionIneff.setImageDrawable(drawable);
                holderWithDetail.llAction.addView(ivActionIneff);
            }

            break;
        }
        case 3:{
            // The add row only forwards clicks; its name and thumbnail views are left as the
            // layout defines them.
            SimpleTextVH holderSimple = (SimpleTextVH) holder;
            holderSimple.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mCallback) {
                        mCallback.onItemClick(position);
                    }
                }
            });
            break;
        }
        default:
            break;
        }

    }

    @Override
    public int getItemCount() {
        return mInfoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Merge item type 0 is treated as a detail row (2), and other values pass through
        // unchanged, so they also select the layout and binding in the two switches.
        StrategyMergeInfo mergeInfo = mInfoList.get(position);
        int type = mergeInfo.getMergeItemType();
        if (type == 0) {
            type = 2;
        }

        return type;
    }


    /**
     * Builds one device icon: it uses the remote "on" image URL of the device type when one
     * exists, and the given local drawable otherwise. The local drawable also serves as the Glide
     * placeholder and error image.
     */
    private ImageView createImageView(String deviceTypeId, Drawable defaultDrawable) {
        ImageView ivSubItem = (ImageView)LayoutInflater.from(mContext)
                .inflate(R.layout.al_strategy_device_icon, null, false);
        String urlStr = "";
        AndLinkDeviceTypeInfo deviceTypeInfo = mDeviceTypeMap.get(deviceTypeId);
        if (null != deviceTypeInfo) {
            urlStr = deviceTypeInfo.getDeviceTypeOnUrl();
        }
        if (!TextUtils.isEmpty(urlStr)) {
            // The view was inflated without a parent, so its layout params are normally null and
            // the size falls back to the thumbnail dimension resources.
            ViewGroup.LayoutParams params = ivSubItem.getLayoutParams();
            if (null == params) {
                int width = mContext.getResources().getDimensionPixelSize(R.dimen.al_strategy_list_item_thumb_width);
                int height = mContext.getResources().getDimensionPixelSize(R.dimen.al_strategy_list_item_thumb_height);
                params = new ViewGroup.LayoutParams(width, height);
            }
            // The image is loaded at the thumbnail width minus padding on both sides; for example,
            // a width of 48 px and padding of 4 px give an override of 40 by 48 px.
            int width = params.width
                    - mContext.getResources().getDimensionPixelSize(R.dimen.al_strategy_list_item_thumb_iv_padding) * 2;
            int height = params.height;

            Glide.with(mContext).load(urlStr)
                    .placeholder(defaultDrawable)
                    .error(defaultDrawable)
                    .override(width, height)
                    .into(ivSubItem);
        } else {
            ivSubItem.setImageDrawable(defaultDrawable);
        }

        return ivSubItem;
    }

    /**
     * Only stores the flag; the caller has to notify the adapter so bound rows refresh their
     * delete icon visibility.
     */
    public void setEditMode(boolean editerMode) {
        this.isEditMode = editerMode;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Holds the title text view of a group header row.
     */
    static class GroupTitleVH extends RecyclerView.ViewHolder {
        TextView tvTitle;
        final StrategyMergeListAdapter adapter;

        public GroupTitleVH(StrategyMergeListAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            tvTitle = (TextView) itemView.findViewById(R.id.al_strategy_group_title);
        }
    }

    /**
     * Holds the views of a detail row: name, delete icon, and the condition and action icon strips
     * that onBindViewHolder rebuilds on each bind.
     */
    static class OneTextVH extends RecyclerView.ViewHolder {
        final StrategyMergeListAdapter adapter;
        View rootView;
        TextView tvName;
        ImageView ivDelete;
        LinearLayout llCondition;
        LinearLayout llAction;
        TextView tvIneff;

        public OneTextVH(StrategyMergeListAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            rootView = itemView;
            tvName = (TextView) itemView.findViewById(R.id.tv_al_strategy_name);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_al_strategy_list_item_delete);
            llCondition = (LinearLayout) itemView.findViewById(R.id.al_strategy_condition_device_container);
            llAction = (LinearLayout) itemView.findViewById(R.id.al_strategy_action_device_container);
            tvIneff = (TextView) itemView.findViewById(R.id.tv_al_strategy_ineffective);
        }
    }

    /**
     * Holds the views of the add row; only rootView is used when binding.
     */
    static class SimpleTextVH extends RecyclerView.ViewHolder {
        final StrategyMergeListAdapter adapter;
        View rootView;
        TextView tvName;
        ImageView ivThumb;

        public SimpleTextVH(StrategyMergeListAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            rootView = itemView;
            tvName = (TextView) itemView.findViewById(R.id.tv_al_strategy_name);
            ivThumb = (ImageView) itemView.findViewById(R.id.iv_al_strategy_list_item_thumb);

        }
    }

    /**
     * Receives row clicks from detail and add rows and delete clicks from detail rows, each with
     * the adapter position captured at bind time.
     */
    public abstract interface StrategyListItemCallback {
        public abstract void onItemClick(int position);
        public abstract void onItemDelete(int position);
    }

    /**
     * Associates a name with each of the numeric row type codes 1 to 3, kept in itemType.
     */
    enum ITEM_TYPE {
        GROUP_TITLE(1),
        ITEM_SIMPLE(2),
        ITEM_DETAIL(3),;

        ITEM_TYPE(int type) {
            this.itemType = type;
        }

        private int itemType;
    }
}
