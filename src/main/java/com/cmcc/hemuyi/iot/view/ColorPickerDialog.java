/*
 * Bottom-sheet color chooser built on IotBottomDialog. The starting color is made fully opaque and
 * passed to a ColorPalette view that is added to the layout's color_container. On finish, the
 * palette's chosen color has its alpha removed, is formatted through StringUtil, and is passed
 * twice to the finish listener.
 */
package com.cmcc.hemuyi.iot.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.utils.StringUtil;
import com.cmcc.hemuyi.iot.view.colorpicker.ColorPalette;
import com.cmcc.hemuyi.iot.view.helper.FinishChooseClickListener;

public class ColorPickerDialog extends IotBottomDialog {
    int currentColor;
    private ColorPalette colorPalette;

    public ColorPickerDialog(Context context, int defaultColor, FinishChooseClickListener callback) {
        super(context, callback);
        changeColor(defaultColor);
    }

    /**
     * Keeps only the RGB channels and forces alpha to 0xff; for example 0x00336699 becomes
     * 0xFF336699.
     */
    private void changeColor(int defaultColor) {
        int blue = Color.blue(defaultColor);
        int red = Color.red(defaultColor);
        int green = Color.green(defaultColor);
        currentColor = Color.argb(0xff, red, green, blue);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        LinearLayout colorContainer = (LinearLayout) findViewById(R.id.color_container);
        colorPalette = new ColorPalette(mContext);
        colorPalette.setCurrColor(currentColor);
        colorContainer.addView(colorPalette);
    }

    @Override
    protected void onComplete() {
        int selectColor = colorPalette.getSelectColor();
        // Masking with 0xFFFFFF drops the alpha byte, so 0xFF336699 becomes 0x336699 before
        // formatting, and "0x" is placed in front of the result.
        String formatString = "0x" + StringUtil.getOctFormatString(selectColor & 0xFFFFFF);
        finishListener.finishClick(formatString, formatString);
    }

    @Override
    int getDialogLayoutId() {
        return R.layout.iot_dialog_color_picker;
    }
}
