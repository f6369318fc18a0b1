/*
 * Shows a dialog where the user types a name for a CacheRow, shows that row's thumbnail, and
 * passes the named row to a PtzSaveListener. The constructor inflates the layout and creates the
 * AlertDialog once, so one instance can be shown again and again. Each show() clears the name,
 * stores the row and listener, then displays, sizes and fills the dialog. Save writes the typed
 * text into the row through setType, calls onSaved and dismisses. Cancel calls onCancel and
 * dismisses. Both hide the keyboard first.
 */
package com.arcsoft.privarex.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.data.CacheRow;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.FileCipher;
import com.arcsoft.common.BitmapUtils;
import com.cmcc.hemuyi.R;

@TargetApi(11)
public class FavoritePtzDialog
{
    private Context context;

    AlertDialog dialog;

    EditText nameEdit;

    private ImageView thumbnailView;

    /**
     * Set by show(); while it is null the click listener ignores both buttons.
     */
    PtzSaveListener callback;

    /**
     * Row passed to the latest show(); the thumbnail loader reads its file path and Save writes
     * the name into it.
     */
    CacheRow clipInfo;

    private View rootView;

    public FavoritePtzDialog(Context cxt)
    {
        context = cxt;
        initViews();
    }

    private void initViews()
    {
        rootView = LayoutInflater.from(context).inflate(R.layout.new_favorite_ptz_dialog, null);

        rootView.findViewById(R.id.btn_cancel).setOnClickListener(clickListener);

        rootView.findViewById(R.id.btn_save).setOnClickListener(clickListener);

        thumbnailView = (ImageView)rootView.findViewById(R.id.ptz_item_iv_thumbail);

        nameEdit = (EditText)rootView.findViewById(R.id.ptz_item_name);
        nameEdit.requestFocus();

        // Below SDK 11 the two-argument Builder constructor does not exist, so the plain builder
        // is used; newer systems get the holo light theme.
        dialog = ((DeviceUtils.getSdkVersion() < 11) ? new AlertDialog.Builder(context) : new AlertDialog.Builder(
            context,
            AlertDialog.THEME_HOLO_LIGHT)).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
            }
        });
        // The synthetic events are placed 5 px past the field's left and top edges, so they fall
        // on the field rather than on its border.
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                // simulate a touch to get the soft keyboard popup
                nameEdit.onTouchEvent(MotionEvent.obtain(
                    SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_DOWN,
                    nameEdit.getLeft() + 5,
                    nameEdit.getTop() + 5,
                    0));
                nameEdit.onTouchEvent(MotionEvent.obtain(
                    SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_UP,
                    nameEdit.getLeft() + 5,
                    nameEdit.getTop() + 5,
                    0));
            }
        });

    }

    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Clicks are dropped entirely until show() has supplied a listener, so neither button
            // dismisses the dialog before then.
            if(callback != null){
                if (view.getId() == R.id.btn_cancel)
                {
                    hideKeyboard();
                    callback.onCancel();
                    dialog.dismiss();
                }
                else if (view.getId() == R.id.btn_save)
                {
                    String name = nameEdit.getText().toString();
                    // The text is not trimmed, so a name made only of spaces counts as non-empty
                    // and is saved; an empty name shows a toast and keeps the dialog open.
                    if (name.isEmpty())
                    {
                        DeviceUtils.showToast(context, R.string.clip_name_empty);
                    }
                    else
                    {
                        hideKeyboard();
                        clipInfo.setType(name);
                        callback.onSaved(clipInfo);
                        dialog.dismiss();
                    }
                }
            }
        }
    };

    /**
     * Decodes the row's thumbnail off the UI thread. The file goes through FileCipher.cipherFile
     * before decoding and FileCipher.xorFile after it. Any exception is printed and yields null,
     * which leaves whatever image the view already held, possibly the previous row's thumbnail.
     */
    private void loadThumbnail(final ImageView iconView)
    {
        new BaseAsyncTask()
        {
            protected Bitmap loadBitmap(Void... args)
            {
                Bitmap temp = null;
                try
                {
                    String file = clipInfo.getThumbnail();
                    FileCipher.cipherFile(file);
                    temp = BitmapUtils.decodeSampled(file, 1);
                    FileCipher.xorFile(file);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return temp;
            }

            protected void showBitmap(Bitmap pic)
            {
                // The image is applied only if the dialog is still open when decoding finishes, so
                // a result that arrives after Save or Cancel is discarded.
                if (dialog.isShowing() && pic != null)
                {
                    iconView.setImageBitmap(pic);
                }
            }

            @Override
            protected Object doInBackground(Object[] params)
            {
                return loadBitmap((Void[])params);
            }

            @Override
            protected void onPostExecute(Object result)
            {
                showBitmap((Bitmap)result);
            }
        }.execute(new Void[0]);
    }

    public void show(CacheRow info, PtzSaveListener ls)
    {
        // Clears the text from the previous use, because the same EditText is reused across shows.
        if (nameEdit != null)
            nameEdit.setText(null);
        clipInfo = info;
        callback = ls;

        setupDialog(dialog);
    }

    /**
     * 设置dialog的属性
     * 
     * @param dialog
     */
    private void setupDialog(AlertDialog dialog)
    {
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before setContentView and the window changes, so the custom view
        // replaces the alert layout and the window attributes act on a live window.
        dialog.show();
        dialog.setContentView(rootView);
        DisplayMetrics dm = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is four fifths of the screen in portrait and two fifths in landscape; a 1080 px
        // wide portrait screen gives 1080 * 4 / 5 = 864.
        lp.width = (DeviceUtils.isPortrait(context)) ? dm.widthPixels * 4 / 5 : dm.widthPixels * 2 / 5;
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setAttributes(lp);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)thumbnailView.getLayoutParams();
        layoutParams.width = lp.width;
        // Height keeps the video aspect ratio with integer division; if getVideoSize() returned
        // {1280, 720}, a width of 864 would give 864 * 720 / 1280 = 486.
        layoutParams.height = layoutParams.width
                * AppConfig.DefaultVideoSize.getVideoSize()[1] / AppConfig.DefaultVideoSize.getVideoSize()[0];

        // Clearing these window flags lets the name field in the custom view take focus and the
        // soft keyboard, and the next line asks for the keyboard to appear.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Started only after dialog.show(), so the isShowing() check in showBitmap can pass when
        // the bitmap arrives.
        loadThumbnail(thumbnailView);
    }

    /**
     * Uses the name field's window token, so it acts on the dialog window that holds the field.
     */
    final void hideKeyboard()
    {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    }
}
