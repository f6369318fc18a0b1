/*
 * Base for clip requests tied to a camera model. It holds the context and the model, owns at most
 * one progress dialog, and turns a response into either the onResult hook or an error toast.
 * Subclasses override onCancel and onResult, and cancel() sets the cancelled flag before it calls
 * onCancel.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.xmpp.ResponseListener;
import com.arcsoft.privarex.xmpp.RegionBounds;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.arcsoft.ipcameratablet.CameraModel;
import com.cmcc.hemuyi.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BaseClipTask implements ResponseListener
{
    
    
    protected Context context;
    
    protected CameraModel app;
    
    private boolean loading = false;
    
    private boolean cancelled = false;
    
    protected ProgressDialog progressDialog;
    
    protected final Activity activity;
    
    public BaseClipTask(Context context, CameraModel app)
    {
        this.context = context;
        // The only constructor leaves activity null, so dialogs and toasts here go through context
        // instead.
        this.activity = null;
        this.app = app;
    }
    
    public void cancel()
    {
        cancelled = true;
        onCancel();
    }
    
    protected void onCancel()
    {
    }
    
    protected void onResult(RegionBounds regions)
    {
    }
    
    protected void showProgress(String msg)
    {
        // Any earlier dialog is closed first, because replacing the field would otherwise drop the
        // only reference to a dialog still on screen.
        dismissProgress();
        // The dialog is indeterminate and not cancelable, so the user can't close it;
        // dismissProgress, called in both branches of onResponse, is what removes it.
        progressDialog = ProgressDialog.show(context, null, msg, true,
            false);
        progressDialog.setIndeterminateDrawable(context.getResources()
            .getDrawable(R.drawable.loading_anim_large));
    }
    
    protected void dismissProgress()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            // Clearing the field makes a second call do nothing.
            progressDialog = null;
        }
    }
    
    @Override
    public void onResponse(String responseId, ScheduleFields fields,
        RegionBounds response)
    {
        // Only a left value of 0 counts as success. Otherwise the progress dialog is dismissed
        // and a toast is shown.
        if (response.getLeft() == 0)
        {
            dismissProgress();
            onResult(response);
        }
        else
        {
            dismissProgress();
            DeviceUtils.showToast(context,
                context.getString(R.string.msg_18));
        }
    }
}
