/*
 * Shows an expandable camera list with a pull-down header that starts a refresh and offers a large
 * or small list type. A drag at the top of the list grows the header through moveHeader. On
 * release, onTouchEvent chooses to refresh, hold the header open or collapse it, and resetHeader
 * animates the header height with a Scroller that computeScroll applies each frame. The list type
 * is read from and written to preferences and reported to the PullRefreshListener2. Scroll
 * callbacks reach this class first and are forwarded to the listener stored by
 * setOnScrollListener.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Scroller;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.R;
import com.arcsoft.privarex.utils.AsyncTaskBase;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class CameraExpandableListView extends PinnedHeaderExpandaleListView implements android.widget.AbsListView.OnScrollListener {

	/**
	 * -1 means no start position has been recorded yet for the current gesture.
	 */
	private float lastRawY = -1;

	/**
	 * -1 matches neither type, so the first setListType call during setup always sets the icons.
	 */
	private int listType = -1;
    /**
     * The full header height, measured once after the first layout and 0 until then; the refresh
     * thresholds are one and two times this value.
     */
    private int headerHeight;

	private boolean pullRefreshEnabled = true;
	private boolean refreshing;
	private boolean readyToRefresh;

	private View headerContainer;
	private CameraListHeaderView headerView;
	private OnScrollListener scrollListener;
	private PullRefreshListener2 listener;

	private ImageView smallIcon;
	private ImageView largeIcon;

	private Scroller scroller;
	private Context hostContext;
	private PrefsHelper prefs;

	public CameraExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		hostContext = context;

		initViews();
	}

	private void initViews() {
        // Registers this view with the base class so the override below can keep the caller's
        // listener separately.
        super.setOnScrollListener(this);

        scroller = new Scroller(hostContext, new DecelerateInterpolator());
        headerView = new CameraListHeaderView(hostContext);
        headerContainer = headerView.findViewById(R.id.camera_list_header_rl_container);

        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerHeight = headerContainer.getHeight();
                // One measurement is enough, so the callback removes itself.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        addHeaderView(headerView);

        largeIcon = (ImageView) headerView.findViewById(R.id.camera_list_header_iv_large);
		largeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				VdsAgent.onClick(this, v);
				setListType(1);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
        smallIcon = (ImageView) headerView.findViewById(R.id.camera_list_header_iv_small);
		smallIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				VdsAgent.onClick(this, v);
				setListType(0);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		prefs = PrefsHelper.open(hostContext, "GeneralInfo");
		// Type 1 (large) is the default; the listener is still null here, so the stored type is
		// applied without an onHeightChanged call.
		setListType(prefs.getInt("CameraListType" , 1));
	}
	
	private void setListType(int type) {		
		// Repeating the current type does nothing; any value other than 0 shows the large icon as
		// checked.
		if(type != listType) {
			listType = type;
			
			if(listType == 0){
				largeIcon.setImageResource(R.drawable.btn_camera_large_unchecked_style);
				smallIcon.setImageResource(R.drawable.btn_camera_small_checked_style);
			}else{
				largeIcon.setImageResource(R.drawable.btn_camera_large_checked_style);
				smallIcon.setImageResource(R.drawable.btn_camera_small_unchecked_style);
			}
			
			prefs.putInt("CameraListType", listType).apply();
			
			if(listener != null) {
				listener.onHeightChanged(listType);
			}
		}
	}

	public void setPullRefreshEnable(boolean pullRefreshEnabled) {
		this.pullRefreshEnabled = pullRefreshEnabled;

		if(! this.pullRefreshEnabled) {
			// Hides the header's content but keeps it in place; pulling still moves the header,
			// but no refresh starts while this is off.
			headerContainer.setVisibility(INVISIBLE);
		} else {
			headerContainer.setVisibility(VISIBLE);
		}
	}

	public int getCameraListType() {
		return listType;
	}

	private void resetHeader() {
        // The current laid-out height; a collapsed header returns early with no animation.
        int height = headerView.getVisibleHeight();
		if(height == 0) {
			return;
		}

		// While a refresh runs, a header at or below its full height stays where it is.
		if(refreshing && height <= headerHeight) {
			return;
		}

        if(readyToRefresh) {
            // A release between one and two header heights animates to exactly headerHeight over
            // 400 ms; from 150 with a headerHeight of 100 it scrolls by -50.
            scroller.startScroll(0, height, 0, headerHeight - height, 400);
            invalidate();
        } else {
            int finalHeight = 0;

			// Otherwise the header collapses to 0, or, while refreshing, is pulled back to
			// headerHeight.
			if(refreshing && height > headerHeight) {
				finalHeight = headerHeight;
			}

			scroller.startScroll(0, height, 0, finalHeight - height, 400);
			if(! refreshing){
				// Polls the scroller up to 8 times at 50 ms, about the length of the 400 ms
				// animation, then clears the forced header hiding set during the drag; the clear
				// after the loop runs whether or not the scroll has finished.
				new AsyncTaskBase(){
					@Override
					protected Object doInBackground(Object[] objects) {
						return waitForScrollToFinish();
					}

					protected Void waitForScrollToFinish(Void... params) {
						Logger.debug("testvisible", "start waiting reset enforce");

						int count = 0;

						final int max = 8;
						while (count < max) {
							Logger.debug("testvisible", String.format("count=[%s], max=[%s]", count, max));

							count++;
							SystemClock.sleep(50);
							if(scroller.isFinished()) {
								setEnforceHideHeader(false);
								break;
							}
						}
						Logger.debug("testvisible", "reset enforce");
						setEnforceHideHeader(false);
						return null;
					}
				}.execute();
			}

			invalidate();
        }
    }

	//在view的onTouch事件中监听
    @Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers gestures whose DOWN never reached this method.
		if(lastRawY == -1) {
			lastRawY = ev.getRawY();
		}

		int firstVisiblePosition = -1;

		float moveDis;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastRawY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				moveDis = ev.getRawY() - lastRawY;
				lastRawY = ev.getRawY();

				firstVisiblePosition = getFirstVisiblePosition();
                // The header is pulled only at the top of the list, and only when it is already
                // open or the finger moves down; otherwise the list scrolls normally.
                if(firstVisiblePosition == 0 &&
						(headerView.getVisibleHeight() > 0 || moveDis > 0)){
                    // Dividing by 1.2 makes the header lag behind the finger: a 60 px drag grows
                    // it by 50 px.
                    moveHeader(moveDis / 1.2f);//拉的越操作感越强烈
					setEnforceHideHeader(true);
                }else{
					setEnforceHideHeader(false);
					Logger.debug("testvisible", "move, not first");
				}


				break;
			case MotionEvent.ACTION_UP:
			// Every action other than DOWN and MOVE, CANCEL included, ends the gesture here.
			default:
				lastRawY = -1f;
				firstVisiblePosition = getFirstVisiblePosition();
				if (firstVisiblePosition == 0) {

					// With a headerHeight of 100, a release at 200 or more starts a refresh, 100
					// to 199 holds the header open, and below 100 collapses it.
					if (headerView.getVisibleHeight() >= headerHeight * 2) {
						readyToRefresh = false;
						if (pullRefreshEnabled && ! refreshing) {
							refreshing = true;
							headerView.setState(2);
							if(listener != null) {
								listener.onRefresh();
							}
						}
					}else if (headerView.getVisibleHeight() >= headerHeight) {
						if(! refreshing) {
							readyToRefresh = true;
						}
					} else {
						readyToRefresh = false;
					}

					resetHeader();
				}
                break;
        }

        // The base list also receives every event, so its own scrolling and clicks keep working.
        return super.onTouchEvent(ev);
	}

    @Override
    public void computeScroll() {
        if(scroller.computeScrollOffset()) {
			// The scroller's y value is used as the header height, not as a scroll offset.
			headerView.setVisibleHeight(scroller.getCurrY());
            postInvalidate();
        }

        super.computeScroll();
    }
    
	private void moveHeader(float deltaY) {
		// A pull from a hidden header: the refresh it showed is over.
		if(headerView.getVisibleHeight() == 0) {
			refreshing = false;
		}
		// The header view clamps negative results to 0.
		headerView.setVisibleHeight((int)deltaY + headerView.getVisibleHeight());
				
        if(pullRefreshEnabled && ! refreshing) {
            // A header strictly taller than twice its height shows the release tip (state 1);
            // otherwise it shows the pull tip (state 0).
            if(headerView.getVisibleHeight() > headerHeight * 2) {
                headerView.setState(1);
            } else {
                headerView.setState(0);
            }
        }

		// Keeps the list pinned to its first row while the header changes size.
		setSelection(0);
	}

	public void setCameraListListener(PullRefreshListener2 listener) {
		this.listener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// The listener is stored here rather than passed up, because the base class's slot holds
		// this view.
		this.scrollListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int state) {

		if(scrollListener != null) {
			scrollListener.onScrollStateChanged(absListView, state);
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(scrollListener != null) {
			scrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
