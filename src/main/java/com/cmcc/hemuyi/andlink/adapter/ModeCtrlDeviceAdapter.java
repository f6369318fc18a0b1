/*
 * Renders the commands a mode runs on controlled devices: each row shows the device name, a
 * description built from the parameter definition and the command value, and a device-type icon.
 * Parameter and device-type lookups use maps fetched from AndLinkDeviceManager in the constructor,
 * keyed by parameter id and device type id. A row whose device type id is BTN_ADD is the add
 * entry, with a fixed icon and no delete button. setEditMode decides whether the other rows show
 * delete buttons; row taps and delete taps reach the callback by position.
 */
package com.cmcc.hemuyi.andlink.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import com.cmcc.hemuyi.andlink.bean.ModeControlledDeviceInfo;

import java.util.List;
import java.util.Map;

public class ModeCtrlDeviceAdapter extends RecyclerView.Adapter {
    private static final String TAG = "ModeCtrlDeviceAdapter";
    private Context mContext;
    private List<ModeControlledDeviceInfo.Command> deviceInfoList;
    ModeDeviceListItemCallback mCallback;
    /**
     * The flag is read only during binding, so rows keep their old delete visibility until they
     * are rebound.
     */
    private boolean isEditMode = false;
    /**
     * These maps are fetched once in the constructor; a command whose parameter id is missing from
     * this map gets its raw value as the description.
     */
    private Map<String, AndLinkDeviceInfo.DeviceParam> mDeviceParamMap = null;
    private Map<String, AndLinkDeviceTypeInfo> mDeviceTypeMap = null;
    /**
     * This is the device type id that marks the add-entry row; it is compared with equals, so each
     * command's device type id must be non-null.
     */
    public static final String BTN_ADD = "BTN_ADD";

    public ModeCtrlDeviceAdapter(Context context, List<ModeControlledDeviceInfo.Command> deviceList, ModeDeviceListItemCallback callback) {
        mContext = context;
        deviceInfoList = deviceList;
        mCallback = callback;
        mDeviceParamMap = AndLinkDeviceManager.getInstance().getParamsById();
        mDeviceTypeMap = AndLinkDeviceManager.getInstance().getDeviceTypesById();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.al_mode_device_list_item, parent, false);
        return new ModeDeviceVH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ModeControlledDeviceInfo.Command info = deviceInfoList.get(position);
        ModeDeviceVH vh = null;
        vh = (ModeDeviceVH) holder;

        vh.tvName.setText(info.getDeviceName());

        String deviceCmdValue = info.getValue();
        String desc = "";
        AndLinkDeviceInfo.DeviceParam deviceParam = mDeviceParamMap.get(info.getParamId());
        // Clears any colour swatch left on a recycled holder before deciding whether this row
        // needs one.
        vh.tvDesc.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        if (null != deviceParam) {
            desc += deviceParam.getParamName();

            // range type "0": the value is one of a fixed set of named values
            if (deviceParam.getParamValueRangeType().equals("0")) {
                // The allowed values are walked and the first one matching the command value
                // appends its name; for example, parameter P with unit value "1" named On gives "P
                // --> On". If none matches, the description stays as the bare parameter name.
                List<AndLinkDeviceInfo.ParamValueRangeUnit> paramSet = deviceParam.getParamValueRange();
                for (AndLinkDeviceInfo.ParamValueRangeUnit unit : paramSet) {
                    if (unit.getParamValue().equals(deviceCmdValue)) {
                        desc += " --> " + unit.getParamValueName();
                        break;
                    }
                }
            } else {
                // For any other range type, a value containing 0x is treated as a colour: 0xFF8800
                // becomes #FF8800 for Color.parseColor and tints the swatch shown right of the
                // text. Otherwise the value is followed by the unit name, so 25 with unit C gives
                // "P --> 25C".
                if (deviceCmdValue.contains("0x")) {
                    desc += " --> ";
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.shape_hub_light_color);
                    drawable.setColorFilter(Color.parseColor(deviceCmdValue.replace("0x", "#")), PorterDuff.Mode.SRC);
                    vh.tvDesc.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                } else {
                    desc += " --> " + deviceCmdValue + deviceParam.getUnitsName();
                }
            }
        }
        // The description is empty only when no parameter definition was found, or when the name
        // was empty and no value matched, so the raw command value is shown instead.
        if (TextUtils.isEmpty(desc)) {
            desc = deviceCmdValue;
        }
        vh.tvDesc.setText(desc);

        // Cancels any pending Glide request on this recycled ImageView, so an older load cannot
        // overwrite the icon set below.
        Glide.clear(vh.ivThumb);
        if (info.getDeviceTypeId().equals(BTN_ADD)) {
            vh.ivThumb.setImageResource(R.drawable.al_btn_mode_add_ctrl_device);
        } else {
            // The local drawable for the device type is shown directly when there is no URL, and
            // serves as the placeholder and error image when there is one.
            Drawable lDrawable = mContext.getResources().getDrawable(LocalDrawable.getLocalDrawable(info.getDeviceTypeId()));
            AndLinkDeviceTypeInfo andLinkDeviceTypeInfo = mDeviceTypeMap.get(info.getDeviceTypeId());
            String url = "";
            if (null != andLinkDeviceTypeInfo) {
                url = andLinkDeviceTypeInfo.getDeviceTypeOnUrl();
            }
            if (!TextUtils.isEmpty(url)) {
                // The image is decoded to the icon's inner box: width minus both horizontal
                // paddings, height minus top and bottom padding. For example, 60px wide with 8px
                // side padding gives 44px. These values are pixels, since getDimensionPixelSize
                // returns pixels.
                int wDp = mContext.getResources().getDimensionPixelSize(R.dimen.al_mode_ctrl_device_list_iv_width);
                int hDp = mContext.getResources().getDimensionPixelSize(R.dimen.al_mode_ctrl_device_list_iv_height);
                int pTopDp = mContext.getResources().getDimensionPixelSize(R.dimen.al_mode_ctrl_device_list_iv_padding_top);
                int pBotomDp = mContext.getResources().getDimensionPixelSize(R.dimen.al_mode_ctrl_device_list_iv_padding_bottom);
                int pHorizontalDp = mContext.getResources().getDimensionPixelSize(R.dimen.al_mode_ctrl_device_list_iv_padding_horizontal);
                int realW = wDp - pHorizontalDp * 2;
                int realH = hDp - pTopDp - pBotomDp;
                Glide.with(mContext).load(url).placeholder(lDrawable).error(lDrawable).override(realW, realH).into(vh.ivThumb);
            } else {
                vh.ivThumb.setImageDrawable(lDrawable);
            }
        }
        // A tap anywhere on the row reports its position, including on the add entry, so the
        // caller must tell the add entry apart by its type id.
        vh.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mCallback) {
                    mCallback.onItemClick(position);
                }
            }
        });

        // A delete tap reports the position; the button can only be tapped while it is visible,
        // which the visibility check below controls.
        vh.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mCallback) {
                    mCallback.onItemDelete(position);
                }
            }
        });

        // The delete button shows only in edit mode and never on the add entry.
        if (isEditMode() && !info.getDeviceTypeId().equals(BTN_ADD)) {
            vh.ivDelete.setVisibility(View.VISIBLE);
        } else {
            vh.ivDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return deviceInfoList.size();
    }

    class ModeDeviceVH extends RecyclerView.ViewHolder {
        View rootView;
        ImageView ivDelete;
        ImageView ivThumb;
        TextView tvName;
        TextView tvDesc;

        public ModeDeviceVH(View view) {
            super(view);
            rootView = view;
            ivDelete = (ImageView) rootView.findViewById(R.id.iv_mode_device_delete);
            ivThumb = (ImageView) rootView.findViewById(R.id.iv_mode_device_icon);
            tvName = (TextView) rootView.findViewById(R.id.tv_mode_device_name);
            tvDesc = (TextView) rootView.findViewById(R.id.tv_mode_device_desc);
        }
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Only stores the flag; the adapter must be notified so visible rows rebind and update their
     * delete buttons.
     */
    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    public interface ModeDeviceListItemCallback {
        /**
         * 点击了 触发情景后 执行的命令
         *
         * @param position
         */
        void onItemClick(int position);

        /**
         * 删除了一条命令信息
         *
         * @param position
         */
        void onItemDelete(int position);
    }


}
