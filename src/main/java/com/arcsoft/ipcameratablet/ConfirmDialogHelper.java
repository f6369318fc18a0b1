/*
 * Shows a modal confirmation dialog with a title, a message and one OK button, and passes the OK
 * click on to the caller's callback when one is given.
 */
package com.arcsoft.ipcameratablet;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.privarex.materialdialog.DialogAction;
import com.privarex.materialdialog.DialogCallback;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogBuilder;
import com.cmcc.hemuyi.R;

/**
 * 对话框辅助类
 * 
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ConfirmDialogHelper {

	/**
	 * 显示一个通知确认对话框
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 * @param message
	 *            内容
	 * @param listener
	 *            点击确定后的回调，可为 null
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void showMessageDialog(Context context, String title, String message, final DialogCallback listener) {
		MaterialDialogBuilder dialogBuilder = new MaterialDialogBuilder(context);
		// cancelable(false) stops back presses and outside touches from closing the dialog, so the
		// OK button is the only way to dismiss it.
		dialogBuilder.title(title).content(message).cancelable(false).positiveText(R.string.btn_ok).onPositive(new DialogCallback() {

			private final DialogCallback listener2 = listener;

			@Override
			public void onClick(MaterialDialog dialog, DialogAction action) {
				// A null listener is allowed; the click then just closes the dialog.
				if (listener2 != null) {
					listener2.onClick(dialog, action);
				}
			}
		}).show();
	}
}
