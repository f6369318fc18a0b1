/*
 * Tracks the selected page on the recorded-videos screen and debounces handler message 1 until the
 * pager stops scrolling.
 */
package com.arcsoft.privarex;

import android.support.v4.view.ViewPager;

public class RecordedVideosPageListener
  implements ViewPager.OnPageChangeListener
{
  final RecordedVideosWithModeActivity activity;

  public RecordedVideosPageListener(RecordedVideosWithModeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  /**
   * Selection only records the index and cancels any pending message 1. The load is posted when
   * the scroll state next becomes idle.
   */
  @Override
  public void onPageSelected(int index) {
    this.activity.currentPage = index;

    this.activity.handler.removeMessages(1);
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    // Message 1 is debounced by 100 ms so that a page loads only after
    // scrolling settles.
    if (state == ViewPager.SCROLL_STATE_IDLE) {
      this.activity.handler.removeMessages(1);
      this.activity.handler.sendEmptyMessageDelayed(1, 100L);
    }
  }
}
