/*
 * Shows a centred dialog with no title bar, listing one recorded clip's camera name, duration,
 * start date, position and a start-to-end description. onCreate sets the content, sizes and places
 * the window, and then fills the views from the RecordVideoInfo given to the constructor. The
 * close button dismisses the dialog.
 */
package com.arcsoft.privarex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.arcsoft.privarex.utils.TimeFormatUtils;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.cmcc.hemuyi.R;

public class RecordVideoDetailDialog extends Dialog {

	private Context context;
    private RecordVideoInfo videoInfo;

    private TextView ipcameraText;
    private TextView durationText;
    private TextView dateText;
    private TextView discriptionText;
    private TextView positionText;

    public RecordVideoDetailDialog(Context context, RecordVideoInfo info){
    	 super(context);
         this.context=context;
         videoInfo =info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_details_dlg);
        
		WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();

		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		float density=metrics.density;
        // The width comes from the screen height minus 20 dp. For example, a height of 1920 px at
        // density 3 gives 1860 px.
        layoutParams.width = (int) (metrics.heightPixels - density * 20);
        
		this.getWindow().setGravity(Gravity.CENTER);

		this.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);

		// Must follow setContentView, because bindData looks up its views in the layout set above.
		bindData();
		findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
            	dismiss();
            }
        });
    }
    
    private void bindData() {

    	ipcameraText=(TextView)findViewById(R.id.text_ipcamera);
    	durationText=(TextView)findViewById(R.id.text_duration);
    	dateText=(TextView)findViewById(R.id.text_date);
    	discriptionText=(TextView)findViewById(R.id.text_discription);
    	positionText=(TextView)findViewById(R.id.text_position);
    	
        // The start time is treated as seconds since the epoch and multiplied by 1000, since
        // DateFormat takes milliseconds.
        String endTime = String.valueOf(videoInfo.getStartTime());
        String dateStartTime="1970-01-01";
      	if(endTime!=null&&endTime.length()!=0){
          	dateStartTime=(String) DateFormat.format("yyyy/MM/dd hh:mm a", Long.valueOf(endTime)*1000);
      	}
        ipcameraText.setText(videoInfo.getCameraName()); 
        // The code treats the duration as milliseconds: it is divided by 1000 here for an h:m:s
        // text, and added directly to the millisecond start time below.
        durationText.setText(TimeFormatUtils.formatHms(context, videoInfo.getDuration()/1000));
    	dateText.setText(dateStartTime);
        positionText.setText(videoInfo.getPosition()); 

    	// Skipping the 11 characters of "yyyy/MM/dd " leaves only the "hh:mm a" part, for instance
    	// "02:05 PM".
    	String strStartTime=dateStartTime.substring(11);
        // The end instant in milliseconds is the start seconds × 1000 plus the duration. For
        // example, a start of 100 s and a duration of 30000 ms give 130000 ms.
        long endDuration=Long.valueOf(""+videoInfo.getStartTime())*1000+videoInfo.getDuration();
    	String endDate= DateFormat.format("yyyy/MM/dd hh:mm a",endDuration).toString();
    	String strEndTime=endDate.substring(11);

    	// The string resource receives the start and end times, in that order, as its two format
    	// arguments.
    	String strDiscription = String.format(context.getResources().getString(R.string.detail_discription_text), strStartTime, strEndTime);

    	discriptionText.setText(strDiscription); 
    	
    	}

}
