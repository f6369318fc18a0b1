/*
 * Stops, resets and then releases the given CameraPlayer on a BaseAsyncTask background thread,
 * always in that order, and returns nothing.
 */
package com.arcsoft.privarex.player2;

import com.arcsoft.MediaPlayer.CameraPlayer;
import com.arcsoft.privarex.utils.BaseAsyncTask;

class ReleasePlayerTask extends BaseAsyncTask<Void, Void, Void>
{
    private final CameraPlayer player;

    public ReleasePlayerTask(CameraPlayer player)
    {
        this.player = player;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        CameraPlayer tmp = player;
        tmp.stop();
        tmp.reset();
        tmp.release();
        return null;
    }
}
