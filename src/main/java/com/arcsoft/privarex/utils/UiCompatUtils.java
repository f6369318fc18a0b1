/*
 * Bridges API-level differences for layout listeners and dialog themes, changes dialog state by
 * reflection, and answers WebView SSL errors.
 */
package com.arcsoft.privarex.utils;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class UiCompatUtils {

	public static void removeLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
		// On the Jelly Bean-or-later branch the newer removal method is looked up and called by
		// reflection; a failure is only printed, leaving the listener registered.
		if (SdkVersion.JELLY_BEAN_OR_LATER) {
			try {
				Method method = ViewTreeObserver.class.getMethod("removeOnGlobalLayoutListener",
						ViewTreeObserver.OnGlobalLayoutListener.class);
				method.invoke(v.getViewTreeObserver(), listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		}
	}

	@TargetApi(11)
	public static AlertDialog.Builder createAlertDialogBuilder(Context context) {
		// Below API 11 the builder gets no theme; from 11 it uses the Holo light theme.
		if (Build.VERSION.SDK_INT < 11) {
			return new AlertDialog.Builder(context); // No theme
		} else {
			return new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		}
	}

	public static void setDialogShowing(DialogInterface dialog, boolean showing) {
		try {
			// Writes the private mShowing field declared on the dialog's direct superclass; if
			// that class does not declare it, the exception is printed and nothing changes.
			Class<?> superClazz = dialog.getClass().getSuperclass();
			Field field = superClazz.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, showing);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void proceedOnSslError(Context context, WebView view,
			SslErrorHandler handler, SslError error) {
		// Refuse to load pages whose certificate fails validation.
		handler.cancel();
	}
}
