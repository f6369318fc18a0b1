/*
 * Card view for one network device. It inflates network_card into itself, keeps references to the
 * child views, lets callers attach click listeners and fills itself from a Network bean. initView
 * sets the title and picks the online or offline layout, while setIsOnline switches the same two
 * layouts from a boolean. showDetails fills in either the signal strength or a speed-up entry,
 * plus the linked-device count.
 */
package com.cmcc.hemuyi.iot.network.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.network.bean.Network;

public class NetworkView extends RelativeLayout {

    private TextView networkTitle,infoTitle,infoContent,devTitle,devNum,wifiSet,update;
    private ImageView infoIcon,devIcon;
    private RelativeLayout layoutOnline;
    private LinearLayout layoutOffline;
    private Context context;

    private RelativeLayout rootView;

    public NetworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflated with attachToRoot true, so the layout's views become children of this view;
        // that is why layoutOffline and layoutOnline can be found on this view directly.
        View view = LayoutInflater.from(context).inflate(R.layout.network_card, this, true);
        networkTitle = (TextView) view.findViewById(R.id.network_title);
        infoIcon = (ImageView) view.findViewById(R.id.info_icon);
        infoTitle = (TextView) view.findViewById(R.id.info_title);
        infoContent = (TextView) view.findViewById(R.id.info_content);
        devIcon = (ImageView) view.findViewById(R.id.dev_icon);
        devTitle = (TextView) view.findViewById(R.id.dev_title);
        devNum = (TextView) view.findViewById(R.id.dev_num);
        wifiSet = (TextView) view.findViewById(R.id.wifi_set);
        update = (TextView) view.findViewById(R.id.update);
        rootView = view.findViewById(R.id.rootView);
        layoutOffline = (LinearLayout) findViewById(R.id.layout_offline);
        layoutOnline = (RelativeLayout) findViewById(R.id.layout_online);
    }

    /**
     * A null listener is ignored rather than clearing one set earlier; clickWifiSet and
     * clickUpdate behave the same way.
     */
    public void setOnItemClick(OnClickListener onClickListener) {
        if (onClickListener != null) {
            rootView.setOnClickListener(onClickListener);
        }
    }

    public void clickWifiSet(OnClickListener onClickListener) {
        if (onClickListener != null) {
            wifiSet.setOnClickListener(onClickListener);
        }
    }
    public void clickUpdate(OnClickListener onClickListener) {
        if (onClickListener != null) {
            update.setOnClickListener(onClickListener);
        }
    }
    /**
     * Exactly one of the two layouts is visible after each call.
     */
    public void setIsOnline(boolean isOnline) {
        if (isOnline) {
            layoutOffline.setVisibility(GONE);
            layoutOnline.setVisibility(VISIBLE);
        } else {
            layoutOffline.setVisibility(VISIBLE);
            layoutOnline.setVisibility(GONE);
        }
    }
    /**
     * Does nothing unless network is non-null and its strength is non-empty, and the linked-device
     * count is also updated only in that case. Device type "2" maps strength "1", "2" and "3" to
     * the full, good and low icon and colour, and shows any other value as the undetectable state.
     * Type "3" shows the rocket icon and hides the content text, and other types leave the info
     * row as it was.
     */
    public void showDetails(Network network) {
        if (network != null) {
            String strength = network.getStrength();
            if (!TextUtils.isEmpty(strength)) {
                if ("2".equals(network.getDeviceTypeId())) {
                    if ("3".equals(strength)) {
                        infoIcon.setImageResource(R.drawable.strength_lower);
                        infoContent.setTextColor(context.getResources().getColor(R.color.network_strength_low));
                        infoContent.setText("差");
                    } else if ("2".equals(strength)) {
                        infoIcon.setImageResource(R.drawable.strength_good);
                        infoContent.setTextColor(context.getResources().getColor(R.color.network_strength_good));
                        infoContent.setText("良");
                    } else if ("1".equals(strength)) {
                        infoIcon.setImageResource(R.drawable.strength_full);
                        infoContent.setTextColor(context.getResources().getColor(R.color.network_strength_full));
                        infoContent.setText("优");
                    } else {
                        infoIcon.setImageResource(R.drawable.strength_none);
                        infoContent.setTextColor(context.getResources().getColor(R.color.network_text_light_gray));
                        infoContent.setText("无法检测");
                    }
                    infoTitle.setText(R.string.strength);
                } else if ("3".equals(network.getDeviceTypeId())) {
                    infoIcon.setImageResource(R.drawable.rocket);
                    infoTitle.setText(R.string.one_key_speed);
                    infoContent.setVisibility(GONE);
                }
                // Shows the list size, so three linked devices give "3"; with a null list the
                // previous count stays.
                if (network.getLinkedDevices() != null) {
                    devNum.setText(String.valueOf(network.getLinkedDevices().size()));
                }
            }
        }
    }

    public void initView(Network network) {
        //判断网络名是否为空
        if (network != null) {
            // An empty or null name leaves the existing title unchanged.
            if (!TextUtils.isEmpty(network.getDeviceName())) {
                networkTitle.setText(network.getDeviceName());
            }

            // Online value "0" selects the online layout; any other value, including null, selects
            // the offline one.
            if("0".equals(network.getOnline())){
                layoutOnline.setVisibility(VISIBLE);
                layoutOffline.setVisibility(GONE);
            }else{
                layoutOffline.setVisibility(VISIBLE);
                layoutOnline.setVisibility(GONE);
            }

        }

    }
}
