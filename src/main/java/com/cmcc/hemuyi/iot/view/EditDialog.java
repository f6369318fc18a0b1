/*
 * Bottom-anchored, full-width dialog for entering a name. The text field starts with the given
 * name, and a clear icon empties it. Finish checks that the text is non-empty and at most 32
 * characters, shows a toast and keeps the dialog open when either check fails, and otherwise
 * passes the text to the listener and closes. Cancel only closes.
 */
package com.cmcc.hemuyi.iot.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.view.helper.FinishChooseClickListener;

public class EditDialog extends Dialog{


    private TextView mCancelTv = null;
    private TextView mFinishTv = null;
    private EditText mNameEt;
    private Context mContext;
    private FinishChooseClickListener finishChooseClickListener;
    private String mName;
    private boolean canCancel = true;
    /**
     * Fields are only stored here; the views are looked up and wired in onCreate, which runs when
     * the dialog is first shown.
     */
    public EditDialog(Context context,boolean canCancel,String mName, FinishChooseClickListener finishChooseClickListener) {
        super(context,R.style.ActionSheetDialogStyle);
        this.canCancel = canCancel;
        this.mContext = context;
        this.mName = mName;
        this.finishChooseClickListener = finishChooseClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.iot_dialog_edit);
        // When canCancel is false, the back key no longer closes the dialog, and only the two
        // buttons can close it.
        setCancelable(canCancel);
        mCancelTv = (TextView) findViewById(R.id.left_btn);
        mFinishTv = (TextView) findViewById(R.id.right_btn);
        mNameEt = (EditText) findViewById(R.id.edit_et);
        mNameEt.setText(mName);
        findViewById(R.id.clean_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(mNameEt.getText())){
                    mNameEt.setText("");
                }
            }
        });
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mFinishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rejected entry returns before dismiss, so the user can correct the text; for
                // example, 33 characters fails the second check and the dialog stays open.
                if(TextUtils.isEmpty(mNameEt.getText())){
                    Toast.makeText(mContext,"请输入名称再确认",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(mNameEt.getText().length()>32){
                    Toast.makeText(mContext,"自动化名称长度不超过32个字符",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The listener may be null. In that case a valid entry just closes the dialog, and
                // the same string is passed as both arguments.
                if(finishChooseClickListener!=null){
                    finishChooseClickListener.finishClick(mNameEt.getText().toString(),mNameEt.getText().toString());
                }
                dismiss();
            }
        });
        // Bottom gravity plus a width set to the display width makes the dialog span the screen
        // like a sheet along the bottom edge.
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        Display d = this.getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams  lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = d.getWidth(); // 宽度设置为屏幕
        dialogWindow.setAttributes(lp);
    }

}
