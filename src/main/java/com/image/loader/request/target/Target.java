/*
 * Callbacks a load target receives: a placeholder when loading starts, an error drawable on
 * failure, the resource with its transition when ready, and a placeholder when cleared. It also
 * reports its size through a callback and stores its request, with lifecycle events coming from
 * LifecycleListener.
 */
package com.image.loader.request.target;

import android.graphics.drawable.Drawable;

import com.image.loader.lifecycle.LifecycleListener;
import com.image.loader.request.Request;
import com.image.loader.request.transition.Transition;

public interface Target<R> extends LifecycleListener {
	/**
	 * 请求发出
     */
	void onLoadStarted(Drawable placeholder);
	/**
	 * 加载失败
     */
	void onLoadFailed(Exception e, Drawable errorDrawable);
	/**
	 * 图片就绪
	 */
	void onResourceReady(R resource, Transition<? super R> glideAnimation);

	/**
	 * 取消请求并置空该图片
     */
	void onLoadCleared(Drawable placeholder);

	/**
	 * 获取图片尺寸
     */
	void getSize(SizeReadyCallback cb);

	/**
	 * 保存相应此目标的请求
     */
	void setRequest(Request request);

	/**
	 * 获取该请求
     */
	Request getRequest();

}
