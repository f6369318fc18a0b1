/*
 * Base class for bottom-sheet dialogs that have cancel and finish buttons. onCreate inflates the
 * subclass layout, wires the buttons and calls initViews, then pins the window to the bottom at
 * full display width. Finish calls onComplete and then dismisses; cancel only dismisses.
 * Subclasses supply the layout id, their own view setup and the completion action.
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
import android.widget.TextView;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.view.helper.FinishChooseClickListener;

abstract public class IotBottomDialog extends Dialog {

    public TextView mCancelTv = null;
    public TextView mFinishTv = null;
    public Context mContext;
    public FinishChooseClickListener finishListener;

    /**
     * Lets a subclass choose its own dialog style; the other constructor uses
     * ActionSheetDialogStyle.
     */
    public IotBottomDialog(Context context, int dialogStyle, FinishChooseClickListener finishChooseClickListener) {
        super(context, dialogStyle);
        this.mContext = context;
        this.finishListener = finishChooseClickListener;
    }

    public IotBottomDialog(Context context, FinishChooseClickListener finishChooseClickListener) {
        super(context, R.style.ActionSheetDialogStyle);
        this.mContext = context;
        this.finishListener = finishChooseClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The subclass layout must contain cancel_tv and finish_tv, because init looks them up and
        // sets listeners on them right after this call.
        setContentView(getDialogLayoutId());
        init();
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        Display d = this.getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = d.getWidth(); // 宽度设置为屏幕
        dialogWindow.setAttributes(lp);
    }

    public void init() {
        mCancelTv = (TextView) findViewById(R.id.cancel_tv);
        mFinishTv = (TextView) findViewById(R.id.finish_tv);
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mFinishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onComplete runs before dismiss, so a subclass can still read its views, such as
                // a seek bar or palette, when it reports the result.
                onComplete();
                dismiss();
            }
        });
        initViews();
    }

    /**
     * Called from onCreate, so subclass fields set in the subclass constructor are already in
     * place when this and initViews run.
     */
    abstract int getDialogLayoutId();

    abstract void initViews();

    abstract void onComplete();
}
