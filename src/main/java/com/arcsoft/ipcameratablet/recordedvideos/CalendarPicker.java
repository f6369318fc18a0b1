/*
 * Builds and shows a month calendar in a popup dialog for one camera's recorded videos. The
 * constructor inflates the layout and sets up a two-page ViewSwitcher, whose MonthView pages come
 * from makeView. It then gives the current page a date-keyed map built from the event list. Month
 * changes from the arrow buttons, the title's date dialog and broadcasts all go through goTo,
 * which fills the hidden page, slides it in and stores the new time in the shared time field that
 * the listener classes read and change in place. The broadcast receiver is registered while the
 * view is built and unregistered when the dialog is dismissed.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.arcsoft.ipcameratablet.ui.MonthView;
import com.arcsoft.privarex.calendar.CalendarController;
import com.arcsoft.privarex.calendar.CalendarEvent;
import com.arcsoft.privarex.calendar.CalendarFormatter;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.entity.impl.DateGroupItem;
import com.cmcc.hemuyi.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

@TargetApi(11)
public class CalendarPicker implements Animation.AnimationListener, ViewSwitcher.ViewFactory, CalendarController, Dismissible {
    Context context;
    /**
     * Month being shown; the month and date listeners change this object in place before calling
     * goTo.
     */
    Time time;
    /**
     * Calendar day constant from the default locale (Sunday is 1), used to order the weekday
     * labels.
     */
    private int firstDayOfWeek;
    private Animation slideUpIn;
    private Animation slideUpOut;
    private Animation slideDownIn;
    private Animation slideDownOut;
    /**
     * Holds two MonthView pages: the current one is visible and the next one is filled before each
     * switch.
     */
    ViewSwitcher switcher;
    private ImageButton nextButton;
    private ImageButton prevButton;
    private String cameraTitle = "";
    String deviceId = "";
    private String cameraModel = "";
    private AlertDialog dialog;
    private View view;
    private ProgressBar progressBar;
    /**
     * Passed to each MonthView and copied from page to page in goTo.
     */
    private int selectionMode;
    /**
     * Default only; the constructor overwrites it before initView reads it.
     */
    private long initialTime = System.currentTimeMillis();
    private List<DateGroupItem> events;
    /**
     * Created with the picker, registered in initView and unregistered by DismissListener when the
     * dialog closes.
     */
    BroadcastReceiver dateChangeReceiver = new CalendarReceiver(this);
    /**
     * Label view ids in display order; DAY_NUMBERS gives the 1-based position that is added to the
     * first weekday when each label's text is computed.
     */
    private static final int[] DAY_IDS = {R.id.day0, R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5,
          R.id.day6};
    private static final int[] DAY_NUMBERS = {1, 2, 3, 4, 5, 6,
          7};

    public CalendarPicker(Context ctx, String cameraTitle, String deviceId, String cameraModel, int selMode, long initialTime,
          List<DateGroupItem> events) {
       this.context = ctx;
       this.cameraTitle = cameraTitle;
       this.deviceId = deviceId;
       this.cameraModel = cameraModel;
       this.selectionMode = selMode;
       this.initialTime = initialTime;
       this.events = events;

       // initView must run first, because refreshEvents reads the switcher's current page, which
       // exists only after the factory is set.
       this.initView();
       this.refreshEvents();
    }

    @Override
    public View makeView() {
        // Called by the ViewSwitcher for each page when its factory is set, so time must already
        // hold the initial month.
        MonthView sdv = new MonthView(this.context, this, this.cameraTitle, this.deviceId,
              this.selectionMode, this);
        sdv.setLayoutParams(new FrameLayout.LayoutParams(
              FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // update time
        sdv.setSelectedTime(this.time);

        return sdv;
    }

    public void updateTitle(Time time) {
       TextView title = (TextView) this.view.findViewById(R.id.title);

       StringBuffer buffer = new StringBuffer(CalendarFormatter.formatTitle(this.context, time));
       title.setText(buffer.toString());
    }

    @Override
    public void goTo(Time time, boolean showAnimations) {
       updateTitle(time);

       // set animations
       MonthView curDayView = (MonthView) this.switcher.getCurrentView();
       Time refTime = curDayView.getTime();
       if (showAnimations) {
          // Months are compared as one count, year * 12 + month, so December of year y (12y + 11)
          // sorts before January of y + 1 (12y + 12) and slides down, while a later or equal month
          // slides up.
          int refMonth = refTime.month + refTime.year * 12;
          int month = time.month + time.year * 12;
          if (month < refMonth) {
             this.switcher.setInAnimation(this.slideDownIn);
             this.switcher.setOutAnimation(this.slideDownOut);

          } else {
             this.switcher.setInAnimation(this.slideUpIn);
             this.switcher.setOutAnimation(this.slideUpOut);
          }
       } else {
          // With no animations no listener fires, so onSwitched is not called on this path.
          this.switcher.setInAnimation(null);
          this.switcher.setOutAnimation(null);
       }

       // The hidden page takes the visible page's selection mode and the new time, and is
       // refreshed and redrawn before it is shown, so it appears already filled.
       MonthView newView = (MonthView) this.switcher.getNextView();
       newView.setSelectionMode(curDayView.getSelectionMode());
       newView.setSelectedTime(time);
       newView.refresh();
	   newView.redraw();
       this.switcher.showNext();
       newView.requestFocus();
       this.time = time;
    }

    @Override
    public int getFirstDayOfWeek() {
       return this.firstDayOfWeek;
    }

    void refreshEvents() {
       MonthView curDayView = (MonthView) this.switcher.getCurrentView();
       curDayView.setEvents(this.buildEventMap());
    }

    /**
     * Maps each item's date string to an event holding its list position and count. A null list
     * gives an empty map. When two items share a date, the later one replaces the earlier one and
     * keeps its own index.
     */
    HashMap<String, CalendarEvent> buildEventMap() {
       HashMap<String, CalendarEvent> map = new HashMap<String, CalendarEvent>();
       int idx = 0;
       if (this.events != null)
          for (idx = 0; idx < this.events.size(); idx++) {
             DateGroupItem event = this.events.get(idx);
             CalendarEvent caEvent = new CalendarEvent();
             caEvent.setIndex(idx);
             caEvent.setDate(event.getDate());
             caEvent.setContent(event.getCount());

             map.put(event.getDate(), caEvent);
          }
       return map;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Only the two slide-in animations carry this listener, so this runs once per animated switch,
     * after showNext has made the new page current.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
       MonthView curDayView = (MonthView) this.switcher.getCurrentView();
       curDayView.onSwitched();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    protected void initView() {
       // inflate layout
       this.view = LayoutInflater.from(this.context).inflate(
             R.layout.tbpage_calendar, null);

       // time
       this.time = new Time();
       this.time.set(this.initialTime);
       // Normalizing fills in the derived fields, such as the month and year, from the millisecond
       // value before the title and pages read them.
       this.time.normalize(true);

       this.firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();

       // weekday labels
       int dayOfWeek = this.firstDayOfWeek - 1;
       int tmpOfWeek = (dayOfWeek - 1);
       for (int i = 0; i < DAY_IDS.length; i++) {
          TextView label = (TextView)this.view.findViewById(DAY_IDS[i]);
          String val = DateUtils.getDayOfWeekString((tmpOfWeek + DAY_NUMBERS[i])
                % DAY_NUMBERS.length + 1, DateUtils.LENGTH_MEDIUM);
          label.setText(val);
       }

       // title
       TextView title = (TextView) this.view.findViewById(R.id.title);
       title.setText(CalendarFormatter.formatTitle(this.context, this.time));

       // progress
       this.progressBar = (ProgressBar) this.view.findViewById(R.id.progress_circular);

       // switcher
       this.switcher = (ViewSwitcher) this.view.findViewById(R.id.switcher);
       // Setting the factory creates both pages through makeView, so time must already be set at
       // this point.
       this.switcher.setFactory(this);
       this.switcher.getCurrentView().requestFocus();

       // buttons
       this.prevButton = (ImageButton) this.view.findViewById(R.id.before);
       this.prevButton.setOnClickListener(new PrevMonthListener(this));
       this.nextButton = (ImageButton) this.view.findViewById(R.id.after);
       this.nextButton.setOnClickListener(new NextMonthListener(this));

       // click title
       title.setOnClickListener(new TitleClickListener(this));

       // dialog
       AlertDialog.Builder builder;
       // The themed Builder constructor needs API 11, so older devices fall back to the default
       // theme.
       if (DeviceUtils.getSdkVersion() < 11)
          builder = new AlertDialog.Builder(this.context);
       else
          builder = new AlertDialog.Builder(this.context,
                R.style.PopupDialog);
       this.dialog = builder.create();
       this.dialog.setOnDismissListener(new DismissListener(this));

       // animations
       this.slideDownIn = AnimationUtils.loadAnimation(this.context,
             R.anim.slide_down_in);
       this.slideDownOut = AnimationUtils.loadAnimation(this.context,
             R.anim.slide_down_out);
       this.slideUpIn = AnimationUtils.loadAnimation(this.context,
             R.anim.slide_up_in);
       this.slideUpOut = AnimationUtils.loadAnimation(this.context,
             R.anim.slide_up_out);
       // Listeners go only on the in animations, so each switch ends with a single callback.
       this.slideDownIn.setAnimationListener(this);
       this.slideUpIn.setAnimationListener(this);

       IntentFilter filter = new IntentFilter();
       filter.addAction("com.cmcc.hemuyi.videochanged");
       filter.addAction("com.cmcc.hemuyi.videocompleted");
       // Updates arrive for every camera; CalendarReceiver filters them by deviceId.
       this.context.registerReceiver(dateChangeReceiver, filter);
    }

    public void showDialogAt(View parent) {
       positionDialog(parent, this.dialog);
    }

    private void positionDialog(View parent, AlertDialog dialog) {
       dialog.setCanceledOnTouchOutside(true);
       // The dialog is shown before its content view and window attributes are set.
       dialog.show();

       dialog.setContentView(this.view);

       DisplayMetrics metrics = new DisplayMetrics();
       dialog.getWindow().getWindowManager().getDefaultDisplay()
             .getMetrics(metrics);
       Window window = dialog.getWindow();
       WindowManager.LayoutParams p = window.getAttributes();
       // Fixed dp sizes are converted to pixels with rounding; at density 2.0 the width is
       // (int)(954 + 0.5) = 954 px and the height is 1110 px.
       p.width = (int) (477 * metrics.density + 0.5f);
       p.height = (int) (555 * metrics.density + 0.5f);
       int[] location = new int[2];
       parent.getLocationOnScreen(location);
       // The dialog's right edge sits 20 px left of the parent's right edge. y uses only the
       // parent's height, not its screen position.
       p.x = (int) (location[0] + parent.getWidth() - p.width - 20 + 0.5f);
       p.y = (int) (parent.getHeight() + 0.5f);
       dialog.getWindow().setGravity(51);
       dialog.getWindow().setAttributes(p);
    }

    @Override
    public void dismiss() {
       if (this.dialog != null) {
          this.dialog.dismiss();
       }
    }
}
