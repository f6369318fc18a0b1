/*
 * Callback that receives the dialog on which a click happened.
 */
package com.cmcc.hemuyi.iot.view;

import android.app.Dialog;

public interface DialogClickListener {

    void click(Dialog dialog);
}
