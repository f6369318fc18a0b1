/*
 * A TextView that animates a trailing "..." by revealing the dots one at a time. The text keeps
 * all three dots, and getNextText hides those after baseText plus dotCount with a fully
 * transparent span, so the width never changes. onDraw advances dotCount through 0 to 3 and queues
 * one message, and the handler's updateText resets the text, which redraws and schedules the next
 * step. With a CameraInfo attached, the step and last update time are kept in it, the step in its
 * video-quality field, so a view bound to the same CameraInfo resumes that phase and timing.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.arcsoft.privarex.data.CameraInfo;

/**
 * customized text view to display a string end with three dots, showing the trailing dots one by one and then starting again.
 */
public class EllipsizeTextView extends TextView
{
	private int dotCount = 0;
	private CharSequence baseText;
	private CharSequence fullText;
	/**
	 * Keeps onDraw, which may run many times per step, from queuing more than one update;
	 * updateText clears it.
	 */
	private boolean animationScheduled = false;
	private CameraInfo cameraInfo;
	
	/**
	 * Message 1 advances the animation by one step; the handler runs on the looper of the thread
	 * that built the view.
	 */
	private Handler animHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 1:
				updateText();
				break;
				default:
					super.handleMessage(msg);
					break;
			}
		}
	};

	public EllipsizeTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Starts from the text given in XML.
		this.setOrignalText(String.valueOf(this.getText()));
	}

	public void setOrignalText(String text)
	{
		this.fullText = text;

		// Only text ending in exactly three periods animates; otherwise baseText equals fullText
		// and every length check below fails.
		if (String.valueOf(fullText).endsWith("..."))
		{
			this.baseText = fullText.subSequence(0, fullText.length() - 3);
		}
		else
		{
			this.baseText = fullText;
		}

		this.updateText();
	}
	
	public void setCameraInfo(CameraInfo cameraInfo) {
		this.cameraInfo = cameraInfo;
		if(this.cameraInfo!=null) {
			//to support state switching fluidly.
			dotCount = this.cameraInfo.getVideoQuality();
		} else {
			dotCount = 0;
		}
	}

	private CharSequence getNextText()
	{
		CharSequence next = fullText;

		if (fullText.length() > baseText.length())
		{
			SpannableString spannableString = new SpannableString(fullText);
			// For "Loading..." baseText has length 7; with dotCount 1 the span covers 8 to 10,
			// hiding two dots, and with 3 it covers 10 to 10, so all dots show.
			int colorpoint = baseText.length() + dotCount;
			
			// Alpha 0 makes the hidden dots invisible while they still take up space.
			spannableString.setSpan(new ForegroundColorSpan(0x00000000), colorpoint, fullText.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			next = spannableString;
			
			
			this.setMovementMethod(LinkMovementMethod.getInstance());

		}	
		return next;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (fullText.length() > baseText.length())
		{
			// Cycles 0, 1, 2, 3, 0 and writes the new step back to the CameraInfo when one is
			// attached.
			if (dotCount >= 3)
				dotCount = 0;
			else
				dotCount++;
				
				if(cameraInfo!=null) {
					cameraInfo.setVideoQuality(dotCount);
				}
			if (!animationScheduled)
			{
				animationScheduled = true;
				// Dropping any pending message first leaves at most one step queued.
				animHandler.removeMessages(1);
				if(cameraInfo!=null) {
					// Waits 333 ms minus the time since the last update, never below 0, e.g. 100
					// ms since the last update gives 233 ms.
					animHandler.sendEmptyMessageDelayed(1, Math.max(333L-(System.currentTimeMillis()-cameraInfo.getLastUpdateTime()), 0L));
				} else {
					animHandler.sendEmptyMessageDelayed(1, 333L);
				}
			}
		}
	}

	/**
	 * Clears the scheduled flag before setText so the redraw it causes can queue the next step.
	 */
	final void updateText()
	{
		animationScheduled = false;
		if(cameraInfo!=null)
			cameraInfo.setLastUpdateTime(System.currentTimeMillis());
		setText(getNextText()); // update the text
	}	
}
