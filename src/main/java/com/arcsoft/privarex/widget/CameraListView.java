/*
 * A list with a pull-down header that refreshes content and switches between a large and a small
 * camera layout. While the list is at its top, move events grow the header through moveHeader. On
 * release, the header's height decides whether onRefresh fires, the header holds at its resting
 * height, or it collapses. resetHeader then starts a Scroller animation that computeScroll feeds
 * back into the header height frame by frame. Taps on the two header icons go through setListType,
 * which saves the choice under "CameraListType" and reports it through onHeightChanged; scroll
 * callbacks arrive at the view itself and are forwarded to a separately stored listener.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Scroller;

import com.arcsoft.privarex.drag.HeaderListViewBase;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.cmcc.hemuyi.R;

/**
 * "Pull refresh with header" view class
 */
public class CameraListView extends HeaderListViewBase implements
		AbsListView.OnScrollListener
{
	private Context context;

	private Scroller scroller;

	/**
	 * -1 marks that there is no reference point; it is set back to -1 on every release or cancel,
	 * so the next gesture starts from its own first event rather than a stale position.
	 */
	private float lastY = -1; // save event y
	/**
	 * Holds the listener passed to setOnScrollListener; the base list's own listener slot is taken
	 * by this view in initView, and the two scroll callbacks forward to this field.
	 */
	private android.widget.AbsListView.OnScrollListener scrollListener; // user's
																		// scroll
																		// listener

	private CameraListHeader header;
	private View headerContainer;
	private ImageView largeIcon;
	private ImageView smallIcon;
	private int headerHeight; // header view's height

	private boolean refreshing; // is refreashing
	private boolean pullRefreshEnabled = true;

	private PullRefreshListener2 cameraListListener;

	/**
	 * True when the last release left the header between one and two resting heights with no
	 * refresh running; resetHeader then animates back to headerHeight instead of collapsing to 0.
	 */
	private boolean holdAtHeader;

	/**
	 * Starts at -1 so the first setListType call from initView never matches and always applies
	 * the icons.
	 */
	private int listType = -1; // 1: large window, 0: small window

	private PrefsHelper prefs;

	public CameraListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * Registers this view as the base list's scroll listener through super, because the overridden
	 * setOnScrollListener only stores an outside listener.
	 */
	private void initView()
	{
		// init header view
		super.setOnScrollListener(this);

		scroller = new Scroller(context, new DecelerateInterpolator());

		header = new CameraListHeader(context);
		headerContainer = header.findViewById(R.id.camera_list_header_rl_container);
		addHeaderView(header);

		// Resting header height in pixels: 70 scaled by the factor from DeviceUtils, e.g. a factor
		// of 2.0 gives 140.
		headerHeight = (int) (70.0f * (DeviceUtils.getDensity(context)));

		largeIcon = (ImageView) header.findViewById(R.id.camera_list_header_iv_large);
		largeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setListType(1); //set to large icon
			}
		});

		smallIcon = (ImageView) header.findViewById(R.id.camera_list_header_iv_small);
		smallIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setListType(0); //set to small icon
			}
		});
		prefs = PrefsHelper.open(context, "GeneralInfo");
		// Defaults to 1 when nothing is saved; this local shadows the field, which is still -1 at
		// this point.
		int listType = prefs.get("CameraListType", 1);
		setListType(listType);
	}

	/**
	 * Ignores a type equal to the current one; any value other than 0 shows the large icon as
	 * checked. The listener is still null when initView calls this, so only later changes reach
	 * onHeightChanged.
	 */
	final void setListType(int type){
		if(type!=listType){
			this.listType = type;
			if (listType==0){
				largeIcon.setImageResource(R.drawable.btn_camera_large_unchecked_style);
				smallIcon.setImageResource(R.drawable.btn_camera_small_checked_style);
			}else{
				largeIcon.setImageResource(R.drawable.btn_camera_large_checked_style);
				smallIcon.setImageResource(R.drawable.btn_camera_small_unchecked_style);
			}
			prefs.put("CameraListType", listType).commit();
			if (cameraListListener != null){
				cameraListListener.onHeightChanged(listType);
			}
		}
	}
	
	/**
	 * Only hides or shows the header's content with INVISIBLE, which keeps its space; the header
	 * can still be pulled, but while disabled moveHeader leaves its state alone and a release
	 * never calls onRefresh.
	 */
	public void setPullRefreshEnable(boolean enable)
	{
		pullRefreshEnabled = enable;
		if (!pullRefreshEnabled)
		{ // disable, hide the content
			headerContainer.setVisibility(View.INVISIBLE);
		}
		else
		{
			headerContainer.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Get current CameraList type (Large window or small window).
	 * @return Preserved type as a integer: 1: large; 0: small.
	 */
	public int getCameraListType(){
		return listType;
	}
	
	/**
	 * reset header view's height
	 */
	private void resetHeader()
	{
		int height = header.getVisibleHeight();
		// Leaves the header where it is when it is hidden, or when a refresh is running and it
		// already sits at or below its resting height.
		if (height == 0 || (refreshing && height <= headerHeight))
		{ // not visible.
			return;
		}
		int finalHeight = 0;

		if(holdAtHeader){
			// Animates back to the resting height over 400 ms; e.g. from 180 with headerHeight
			// 140, the scroll starts at 180 and moves by -40.
			scroller.startScroll(0, height, 0, headerHeight - height, 400);
			invalidate();
		}else{
			// A running refresh that is above the resting height settles at headerHeight so the
			// refreshing header stays visible; every other case collapses to 0 and returns the
			// header to its normal state.
			if (refreshing && height > headerHeight)
				finalHeight = headerHeight;
			else{
				header.setState(0); // normal

			}
			scroller.startScroll(0, height, 0, finalHeight - height, 400);
			invalidate();
		}


	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		boolean result;
		if (isTouchLocked()) {
			result = super.onTouchEvent(ev);
		}else {
			// Seeds the reference point when the down event was not seen, so the first move gives
			// a zero delta instead of a jump.
			if (lastY == -1)
			{
				lastY = ev.getRawY();
			}

			switch (ev.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					lastY = ev.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					final float deltaY = ev.getRawY() - lastY;
					lastY = ev.getRawY();
					// The header follows the finger only while the list is at its top and the
					// header is already out or the finger moves down. The 1.2 divisor damps the
					// pull, e.g. 60 px of finger travel grows the header by 50 px.
					if ((getFirstVisiblePosition() == 0) && (header.getVisibleHeight() > 0 || deltaY > 0))
					{
						// the first item is showing, header has shown or pull them
						// down.
						moveHeader(deltaY / 1.2f);
					}
					break;
				// Up, cancel and any other action end the pull. With headerHeight 140, a header at
				// 280 or more starts a refresh if refreshing is enabled and none is running; 140
				// to 279 holds at the resting height unless refreshing; anything less collapses.
				default:
					lastY = -1; // reset
					if (getFirstVisiblePosition() == 0)
					{
						// invoke refresh
						if (header.getVisibleHeight() >= 2.0f * headerHeight)
						{
							holdAtHeader = false;
							if (pullRefreshEnabled && !refreshing)
							{
								refreshing = true;
								header.setState(2); // refreshing
								if (cameraListListener != null)
								{
									cameraListListener.onRefresh();
								}
							}
						}
						else if (header.getVisibleHeight() >= headerHeight)
						{
							if(!refreshing){
								holdAtHeader = true;
							}
						}else{
							holdAtHeader = false;
						}
						resetHeader();
					}
					break;
			}

			// Every event still reaches the base list, so normal scrolling and clicks keep
			// working.
			result = super.onTouchEvent(ev);
		}
		return result;
	}

	@Override
	public void computeScroll()
	{
		// Each frame of a resetHeader animation applies the scroller's current value as the header
		// height and asks for another frame until the scroller finishes.
		if (scroller.computeScrollOffset())
		{
			header.setVisibleHeight(scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	private void moveHeader(float delta)
	{
		if (header.getVisibleHeight() == 0)
		{ // a pull from a hidden header: the refresh it showed is over
			refreshing = false;
		}
		// Delta is negative when the finger moves up, which shrinks the header.
		header.setVisibleHeight((int) delta + header.getVisibleHeight());
		if (pullRefreshEnabled && !refreshing)
		{
			// Shows the ready state once the header is pulled past twice its resting height, e.g.
			// past 280 px for a 140 px header.
			if (header.getVisibleHeight() > 2.0f*headerHeight)
			{
				header.setState(1); // ready
			}
			else
			{
				header.setState(0); // normal
			}
		}

		// Keeps the first row at the top while the header grows, so the pull does not also scroll
		// the list.
		setSelection(0); // scroll to top
	}

	public void setCameraListListener(PullRefreshListener2 lis)
	{
		this.cameraListListener = lis;
	}

	/**
	 * bind listener
	 */
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener)
	{
		// Only stores the listener; handing it to the base list would replace this view, whose
		// callbacks forward to it.
		this.scrollListener = onScrollListener;
	}

	/**
	 * implements AbsListView.OnScrollListener
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollListener != null)
		{
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}
	
	/**
	 * implements AbsListView.OnScrollListener
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		if (scrollListener != null)
		{
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
