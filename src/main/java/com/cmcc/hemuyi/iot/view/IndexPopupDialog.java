/*
 * Centered popup that shows a remote image; tapping the image opens a web page for the bean's
 * link. The close icon calls autoDismiss. That method closes the dialog, and if the checkbox is
 * ticked it records the bean's id as true in the "IndexPopup" preferences. It then reports the id
 * to the listener. refreshShow lets the same dialog be shown again for another bean, resetting the
 * checkbox, the close icon and the image.
 */
package com.cmcc.hemuyi.iot.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.bumptech.glide.Glide;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.http.bean.IndexPopupBean;
import com.cmcc.hemuyi.iot.utils.JumpUtil;
import com.cmcc.hemuyi.iot.view.helper.FinishChooseClickListener;

public class IndexPopupDialog extends Dialog {

    private CheckBox mTipsCb = null;
    private ImageView mFinishIv = null;
    private ImageView mContentIv = null;
    private Context mContext;
    private FinishChooseClickListener finishChooseClickListener;
    private IndexPopupBean bean;

    public IndexPopupDialog(Context context, IndexPopupBean bean, FinishChooseClickListener finishChooseClickListener) {
        super(context, R.style.ActionSheetDialogStyle);
        this.mContext = context;
        this.bean = bean;
        this.finishChooseClickListener = finishChooseClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.iot_dialog_index);
        // Not cancelable, so the back key and outside taps cannot close it, and the close icon is
        // the only way out.
        setCancelable(false);
        mFinishIv = (ImageView) findViewById(R.id.dialog_close);
        mTipsCb = (CheckBox) findViewById(R.id.dialog_checkbox);
        mContentIv = (ImageView) findViewById(R.id.dialog_popup_iv);
        // Reads the bean field at click time, so after refreshShow a tap uses the new bean's name
        // and link.
        mContentIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpUtil.gotoWebDetail(mContext, bean.getName(), bean.getLinkUrl(), true);
            }
        });
        mFinishIv.setEnabled(true);
        mFinishIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled on first tap so a quick double tap cannot run autoDismiss twice; it is
                // re-enabled by refreshViews when the dialog is shown again.
                mFinishIv.setEnabled(false);
                autoDismiss();
            }
        });
        refreshViews();
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        Display d = this.getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams  lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = d.getWidth(); // 宽度设置为屏幕
        dialogWindow.setAttributes(lp);
    }

    /**
     * Each popup id is stored as its own boolean key set to true, so several ids can be recorded
     * side by side in the same preferences file.
     */
    private void saveIndexPopupChoice(String id) {
        PrefsHelper index =
                PrefsHelper.open(IPCamApplication.getContext(), "IndexPopup");
        index.putBoolean(id, true);
        index.commit();
    }

    //每次调用之前触发刷新方法
    public void refreshShow(IndexPopupBean bean){
        // refreshViews uses the views looked up in onCreate, so this relies on the dialog having
        // been created once before.
        this.bean = bean;
        refreshViews();
        show();
    }

    /**
     * Clearing the checkbox stops a previous tick from saving the choice for a different bean, and
     * the default drawable is shown until Glide finishes loading the new image URL.
     */
    private void refreshViews() {
        mTipsCb.setChecked(false);
        mFinishIv.setEnabled(true);
        Glide.with(IPCamApplication.getContext()).load(bean.getImgUrl()).placeholder(R.drawable
                .iot_index_popup_img_default).into(mContentIv);
    }

    /**
     * The checkbox is read after dismiss, and the view still holds its state then.
     */
    public void autoDismiss() {
        dismiss();
        if(mTipsCb.isChecked()){//保存此次选择
            saveIndexPopupChoice(bean.getId());
        }
        // The id is passed as both arguments whether or not the choice was saved, so the listener
        // cannot tell from these values alone whether the box was ticked.
        if(finishChooseClickListener!=null){
            finishChooseClickListener.finishClick(bean.getId(),bean.getId());
        }
    }
}
