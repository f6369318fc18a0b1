/*
 * Pops up a menu for one recorded video with Play, Delete and Details items, and each item
 * dismisses the menu before acting. Play starts VideoViewActivity with the record's source, path,
 * download server and a title giving its start time in the record's own time zone. Delete opens a
 * confirmation dialog; on OK it asks UserSession to delete the file and then reports the result to
 * the RecordDeleteListener. Details opens RecordVideoDetailDialog. The static downloadClip starts
 * DownloadService for a record without needing a dialog instance.
 */
package com.arcsoft.privarex.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.RecordVideoDetailDialog;
import com.arcsoft.privarex.VideoViewActivity;
import com.arcsoft.privarex.cloud.DeleteFileListener;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.download.DownloadService;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.homelink.database.RecordDatabaseUtils;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.homelink.helper.RecordQuery;
import com.cmcc.hemuyi.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@TargetApi(11)
public class RecordOpMenuDialog extends AlertDialog implements View.OnClickListener
{
    private View playItem;

    private View deleteItem;
    
    private View detailsItem;

    RecordVideoInfo recordInfo;

    Context context;

    RecordDeleteListener listener;

    private AlertDialog deleteDialog;
    
    /**
     * Uses the default pattern and locale; its time zone is reset before every format, because
     * each record carries its own offset.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat();

    protected RecordOpMenuDialog(Context context, RecordVideoInfo recordInfo, RecordDeleteListener listener)
    {
        super(context);
        this.context = context;
        this.recordInfo = recordInfo;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_op_menu);
        setCanceledOnTouchOutside(true);

        playItem = findViewById(R.id.op_play);
        playItem.setOnClickListener(this);
        deleteItem = findViewById(R.id.op_delete);
        deleteItem.setOnClickListener(this);
        detailsItem = findViewById(R.id.op_details);
        detailsItem.setOnClickListener(this);
    }

    /**
     * deleteDialog stays null until Delete is tapped, so this can be called at any time to close
     * the menu and any open confirmation.
     */
    public void dismissAll()
    {
        if (deleteDialog != null)
        {
            deleteDialog.dismiss();
        }

        dismiss();
    }

    public static void downloadClip(Context context, RecordVideoInfo info)
    {
        // A file type of 100 maps to mode 1 and any other value to 0. The two URLs come from the
        // same record and token and differ only in buildRecordUrl's last flag.
        DownloadService.start(context, info.getFileType() == 100 ? 1 : 0, info.getName(),
                RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), info, true),
                RecordDatabaseUtils.buildRecordUrl(UserSession.getToken(), info, false), info.getDeviceId(), info.getDownloadServer());
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.op_play)
        {
            dismiss();
            if (recordInfo != null)
            {
                Intent intent = new Intent();
                intent.putExtra("com.cmcc.hemuyi.src", recordInfo.getSrc());
                intent.putExtra("com.cmcc.hemuyi.path", recordInfo.getPath());
                intent.putExtra("com.cmcc.hemuyi.isnasvideo", true);
                intent.putExtra("com.cmcc.hemuyi.iscloud", true);
                
        		double zone = recordInfo.getTimeZoneOffset();
        		// The offset is turned into a GMT zone ID with an explicit sign, hours and
        		// minutes; a whole-hour offset of 8.0 becomes "GMT+8:00".
        		int zoneMinutes = (int) Math.round(Math.abs(zone) * 60);
        		// A fractional offset keeps its minutes, so -3.5 gives zoneMinutes 210 and
        		// "GMT-3:30".
        		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT" + (zone >= 0 ? "+" : "-") + zoneMinutes / 60 + ":" + (zoneMinutes % 60 < 10 ? "0" : "") + zoneMinutes % 60));
        		// The start time is treated as seconds and multiplied by 1000L, so the millisecond
        		// product is computed as a long.
        		String date = dateFormat.format(new Date(recordInfo.getStartTime() * 1000L));
                intent.putExtra("com.cmcc.hemuyi.Title",date );
                intent.setClass(context, VideoViewActivity.class);
                intent.putExtra("com.cmcc.hemuyi.downloadserver",recordInfo.getDownloadServer());
                context.startActivity(intent);
            }
        }
        else if (v.getId() == R.id.op_delete)
        {
            dismiss();
            if (recordInfo != null)
            {
                // The two branches build the same confirmation dialog; only SDK 11 and newer pass
                // the holo light theme, because the themed Builder constructor needs that level.
                if (DeviceUtils.getSdkVersion() < 11)
                {

                    deleteDialog = new AlertDialog.Builder(context)
                        .setTitle(context.getResources().getString(R.string.info_title))
                        .setMessage(context.getResources().getString(R.string.msg_13))
                        .setIcon(null)
                        .setPositiveButton(context.getResources().getString(R.string.btn_ok),
                                           new DialogInterface.OnClickListener()
                                           {
                                               @Override
                                               public void onClick(DialogInterface dialog, int which)
                                               {
                                                   // Called only after the user confirms. The NAS id is
                                                   // sent as a string, and the result arrives later in
                                                   // the DeleteFileListener.
                                                   UserSession.deleteFile(recordInfo.getFileId(),
                                                                 String.valueOf(recordInfo.getNasId()),
                                                                 recordInfo.getDeviceId(),
                                                                 new DeleteFileListener()
                                                                 {
                                                                     @Override
                                                                     public void onResult(Integer resultCode)
                                                                     {
                                                                         if (listener != null)
                                                                         {
                                                                        	 // Runs after the server replies: the dates stored
                                                                        	 // for this record's NAS are counted again, and that
                                                                        	 // count decides the reported outcome.
                                                                        	 int count = RecordQuery.queryDatesByNas(context, recordInfo.getNasId()).getCount();
                                                                             Logger.error("OPRecordDlg", "delete recorded " + recordInfo.getFileName() + "--" + count);
                                                                             // Success needs both a result code of 0 or 30001 and
                                                                             // at least one date row for the NAS; for example,
                                                                             // code 30001 with a count of 0 reports false. The
                                                                             // listener is skipped when null.
                                                                             listener.onDeleted((resultCode == 0 || resultCode == 30001) && count > 0, recordInfo);
                                                                         }                                                                     
                                                                     }

                                                                 });
                                               }

                                           })
                        .setNegativeButton(context.getResources().getString(R.string.btn_cancel),
                                           new DialogInterface.OnClickListener()
                                           {
                                               @Override
                                               public void onClick(DialogInterface dialog, int which)
                                               {
                                                   // Cancel only closes the confirmation, and the
                                                   // record is left untouched.
                                                   dialog.dismiss();
                                               }

                                           })
                        .create();
                    deleteDialog.show();
                }
                else
                {

                    deleteDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle(context.getResources().getString(R.string.info_title))
                        .setMessage(context.getResources().getString(R.string.msg_13))
                        .setIcon(null)
                        .setPositiveButton(context.getResources().getString(R.string.btn_ok),
                                           new DialogInterface.OnClickListener()
                                           {
                                               @Override
                                               public void onClick(DialogInterface dialog, int which)
                                               {
                                               	System.out.println(recordInfo.getPath());
                                               	
                                                   UserSession.deleteFile(recordInfo.getFileId(),
                                                                 String.valueOf(recordInfo.getNasId()),
                                                                 recordInfo.getDeviceId(),
                                                                 new DeleteFileListener()
                                                                 {
                                                                     @Override
                                                                     public void onResult(Integer resultCode)
                                                                     {
                                                                         if (listener != null)
                                                                         {
                                                                        	 int count = RecordQuery.queryDatesByNas(context, recordInfo.getNasId()).getCount();
                                                                             Logger.error("OPRecordDlg", "delete recorded " + recordInfo.getFileName() + "--" + count);
                                                                             listener.onDeleted((resultCode == 0 || resultCode == 30001) && count > 0, recordInfo);
                                                                         }
                                                                     }

                                                                 });
                                               }

                                           })
                        .setNegativeButton(context.getResources().getString(R.string.btn_cancel),
                                           new DialogInterface.OnClickListener()
                                           {
                                               @Override
                                               public void onClick(DialogInterface dialog, int which)
                                               {
                                                   dialog.dismiss();
                                               }

                                           })
                        .create();
                    deleteDialog.show();

                }
            }
        }
        else if (v.getId() == R.id.op_details)
        {
            dismiss();
            if (recordInfo != null)
            {
                // The menu has already been dismissed above, so only the details dialog remains on
                // screen.
                new RecordVideoDetailDialog(context, recordInfo).show();
            }
        }
    }
}
