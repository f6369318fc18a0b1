/*
 * Pull-to-refresh header with an arrow that turns up when a release would refresh and back down
 * otherwise. A progress bar shows while refreshing, and a hint line follows the state. The content
 * starts at zero height and setVisiableHeight reveals it. setState drives arrow, bar and text from
 * both the previous and the new state.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cmcc.hemuyi.R;

public class XListViewHeader extends LinearLayout {

    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;

    private LinearLayout headerContainer;
    private int state = STATE_NORMAL;
    private ImageView arrowView;
    private TextView hintText;
    private ProgressBar progressBar;
    
    /**
     * Length in milliseconds of each arrow turn.
     */
    private final int rotateDuration = 180;
    private Animation rotateUpAnimation, rotateDownAnimation;

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // 初始情况，设置下拉刷新view高度为0
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        headerContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(headerContainer, lp);
        // Lookups run after addView, because findViewById on this layout only searches views
        // already attached under it.
        arrowView = (ImageView) findViewById(R.id.xlistview_header_arrow);
        hintText = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
        // Pivot type 1 is relative to the view, so the arrow turns about its own centre.
        // Fill-after holds the end angle once the turn stops.
        rotateUpAnimation = new RotateAnimation(0.0F, -180.0F, 1, 0.5F, 1, 0.5F);
        rotateUpAnimation.setDuration((long) rotateDuration);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180.0F, 0.0F, 1, 0.5F, 1, 0.5F);
        rotateDownAnimation.setDuration((long) rotateDuration);
        rotateDownAnimation.setFillAfter(true);
    }

    public void setState(int state) {
        if (state != this.state) {
            // INVISIBLE rather than GONE keeps the arrow's space; clearing first stops any turn in
            // progress.
            if (state == STATE_REFRESHING) {
                arrowView.clearAnimation();
                arrowView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                arrowView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }

            switch (state) {
            case STATE_NORMAL:
                // Back to normal from ready turns the arrow down again; from refreshing the arrow
                // is reset to its unrotated pose.
                if (this.state == STATE_READY) {
                    arrowView.startAnimation(rotateDownAnimation);
                }
                if (this.state == STATE_REFRESHING) {
                    arrowView.clearAnimation();
                }
                hintText.setText(R.string.xlistview_header_hint_normal);
                break;
            case STATE_READY:
                if (this.state != STATE_READY) {
                	arrowView.clearAnimation();
                	// Clears any earlier turn so the upward turn starts from 0 degrees.
                	arrowView.startAnimation(rotateUpAnimation);
                	hintText.setText(R.string.xlistview_header_hint_ready);
                }
                break;
            case STATE_REFRESHING:
                hintText.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
            }
            this.state = state;
        }
    }
    
    public void setVisiableHeight(int height) {
        // Negative heights are clamped, so -30 gives 0 and hides the content.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) headerContainer.getLayoutParams();
        lp.height = height;
        headerContainer.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // Comes from the last layout pass, so it can lag setVisiableHeight until layout runs.
        return headerContainer.getHeight();
    }
}
