/*
 * Shows a device list for picking a device to control, split into groups by title rows. Entries
 * whose device type id equals TYEP_GOUP_TITLE become headers showing their type name; every other
 * entry is a device row with a name and a type icon. getItemViewType makes the same check, so
 * onCreateViewHolder builds the holder that onBindViewHolder later casts to. Taps on a device name
 * report the position through the callback, and icons load from the device type's URL through
 * Glide, or from a local drawable when there is no URL.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.andlink.model.AndLinkDeviceTypeInfo;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.cmcc.hemuyi.andlink.bean.LocalDrawable;

import java.util.List;
import java.util.Map;

/**
 * 创建执行命令。
 * 设备列表的适配器
 *
 */
public class ModeDeviceListAdapter extends RecyclerView.Adapter {
    private static final String TAG = "ModeDeviceListAdapter";
    /**
     * This device type id value turns a list entry into a group title row, whose device type name
     * is then shown as the heading.
     */
    public static final String TYEP_GOUP_TITLE = "TYEP_GOUP_TITLE";
    /**
     * View type codes; getItemViewType and onCreateViewHolder must use the same values, or no
     * holder is created for the row.
     */
    private static final int TYPE_DEVICE = 0;
    private static final int TYPE_TITLE = 1;

    ModeDeviceListCallback mCallback;
    private Context mContext;
    private List<AndLinkDeviceInfo> mDeviceList;
    /**
     * The type map is fetched once in the constructor and used to find each device type's icon
     * URL.
     */
    private Map<String, AndLinkDeviceTypeInfo> mDeviceTypeMap;

    public ModeDeviceListAdapter(Context context, List<AndLinkDeviceInfo> deviceList, ModeDeviceListCallback callback) {
        mContext = context;
        mDeviceList = deviceList;
        mCallback = callback;
        mDeviceTypeMap = AndLinkDeviceManager.getInstance().getDeviceTypesById();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view ;
        // The switch chooses the layout and holder by the code from getItemViewType, so title rows
        // get TitleVH and device rows get CtrlDeviceVH.
        switch (viewType) {
            case TYPE_DEVICE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.al_mode_add_controlled_device_list_item, parent, false);
                holder = new CtrlDeviceVH(view);
                break;
            case TYPE_TITLE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.al_mode_add_ctrl_device_list_group_title, parent, false);
                holder = new TitleVH(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        AndLinkDeviceInfo info = mDeviceList.get(position);
        // This is the same test as in getItemViewType, so the holder is a TitleVH exactly when
        // this branch runs and both casts hold.
        if (info.getDeviceTypeId().equals(TYEP_GOUP_TITLE)) {
            ((TitleVH) holder).tvTitle.setText(info.getDeviceTypeName());
        } else {
            CtrlDeviceVH vh = (CtrlDeviceVH) holder;
            vh.tvName.setText(info.getDeviceName());

            // Only device names are tappable; title rows get no listener, so the callback only
            // receives device positions.
            vh.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mCallback) {
                        mCallback.onItemClick(position);
                    }
                }
            });
            // The local drawable for the type is the fallback icon and also the placeholder and
            // error image for the URL load.
            Drawable lDrawable = mContext.getResources().getDrawable(LocalDrawable.getLocalDrawable(info.getDeviceTypeId()));
            AndLinkDeviceTypeInfo andLinkDeviceTypeInfo = mDeviceTypeMap.get(info.getDeviceTypeId());
            String url = "";
            if (null != andLinkDeviceTypeInfo) {
                url = andLinkDeviceTypeInfo.getDeviceTypeOnUrl();
            }
            if (!TextUtils.isEmpty(url)) {
                // Unlike the mode command list, the icon's full dimensions are used, with no
                // padding subtracted.
                int w = mContext.getResources().getDimensionPixelSize(R.dimen.al_mode_add_device_list_iv_width);
                int h = mContext.getResources().getDimensionPixelSize(R.dimen.al_mode_add_device_list_iv_height);
                Glide.with(mContext).load(url).placeholder(lDrawable).error(lDrawable).override(w, h).into(vh.ivThumb);
            } else {
                // Drops any pending request on the recycled view; without it, a previous row's URL
                // load could replace the local icon.
                Glide.clear(vh.ivThumb);
                vh.ivThumb.setImageDrawable(lDrawable);
            }
        }
    }


    @Override
    public int getItemCount() {
        return mDeviceList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This is called for each position before a holder is created, so each entry needs a
        // non-null device type id.
        return mDeviceList.get(position).getDeviceTypeId().equals(TYEP_GOUP_TITLE) ? TYPE_TITLE : TYPE_DEVICE;
    }

    public class CtrlDeviceVH extends RecyclerView.ViewHolder {
        ImageView ivThumb;
        TextView tvName;
        View rootView;

        public CtrlDeviceVH(View view) {
            super(view);
            rootView = view;

            ivThumb = (ImageView) rootView.findViewById(R.id.iv_al_ctrl_device_icon);
            tvName = (TextView) rootView.findViewById(R.id.tv_al_ctrl_device_name);
        }
    }

    public class TitleVH extends RecyclerView.ViewHolder {
        TextView tvTitle;
        View rootView;

        public TitleVH(View view) {
            super(view);
            rootView = view;
            tvTitle = (TextView) rootView.findViewById(R.id.tv_al_add_ctrl_device_group_title);
        }
    }

    /**
     * The host implements this to receive the position of the tapped device row.
     */
    public interface ModeDeviceListCallback {
        void onItemClick(int position);
    }
}
