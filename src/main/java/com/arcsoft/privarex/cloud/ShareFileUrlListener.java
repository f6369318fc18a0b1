/*
 * Callback that receives the share URL produced by a TimelineShareFileTask, or null.
 */
package com.arcsoft.privarex.cloud;

public interface ShareFileUrlListener {

    public void onGetShareFileUrlCompleted(TimelineShareFileTask task, String shareUrl);
    
}
