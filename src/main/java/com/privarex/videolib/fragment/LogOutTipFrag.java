/*
 * Confirmation dialog fragment that offers logout or cancel. Callers set the listener and the
 * optional texts before it is shown. onCreate records the screen width and retains the instance,
 * and initViews then sizes the window to that width, centers it and applies any non-empty custom
 * texts over the layout's defaults. Logout notifies the listener, when one is set, before
 * dismissing, while cancel only dismisses.
 */
package com.privarex.videolib.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.privarex.videolib.R;
import com.privarex.videolib.listener.LogoutListener;
import com.privarex.videolib.utils.ScreenUtils;

public class LogOutTipFrag extends BaseDialogFragment {

    @BindView(R.id.btnLogOut)
    TextView btnLogOut;
    @BindView(R.id.txtContent)
    TextView txtContent;
    private int screenWidth;
    private LogoutListener logoutListener;
    private String contentText;
    private String logoutButtonText;

    public void setLogoutListener(LogoutListener logoutListener){
        this.logoutListener = logoutListener;
    }

    public void setTexts(String contentText, String logoutButtonText){
        this.contentText = contentText;
        this.logoutButtonText = logoutButtonText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogStyle(0, R.style.Dialog);
        // Retaining the instance keeps the listener and texts across configuration changes,
        // because they are plain fields that are never written to the Bundle.
        setRetainInstance(true);
        screenWidth = ScreenUtils.getScreenSize(getActivity())[0];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tip_logout;
    }

    @Override
    protected void initViews(ViewGroup root, Bundle savedInstanceState) {
        setupWindow();
    }

    private void setupWindow() {
        Window window = getBaseDialog().getWindow();
        View decroView = window.getDecorView();
        decroView.setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.AnimationSheetBottom);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width comes from element 0 of getScreenSize, read in onCreate. The decor padding is
        // zeroed first so the content can span that full width.
        lp.width = screenWidth;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        // Empty or null texts leave whatever the layout defines.
        if(!TextUtils.isEmpty(logoutButtonText)) {
            btnLogOut.setText(logoutButtonText);
        }
        if(!TextUtils.isEmpty(contentText)) {
            txtContent.setText(contentText);
        }
    }

    @OnClick(R.id.btnLogOut)
    public void logout(){
        if(logoutListener != null) {
            logoutListener.onLogoutClick();
        }
        dismissDialog();
    }

    @OnClick(R.id.btnCancel)
    public void cancel(){
        dismissDialog();
    }
}
