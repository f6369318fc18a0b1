/*
 * Deprecated banner click callback that declares the same method as OnBannerListener.
 */
package com.cmcc.hemuyi.iot.banner.listener;

/**
 * Banner处理点击事件
 */
@Deprecated
public interface OnBannerClickListener {
    public void OnBannerClick(int position);
}
