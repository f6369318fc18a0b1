/*
 * Refreshes the personalize setting and fetches the mode list from the server in the background.
 * It then closes the given CloseCallback when at least one mode came back.
 */
package com.arcsoft.privarex.andlink.discovery;

import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.andlink.callback.CloseCallback;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.cmcc.hemuyi.andlink.AndLinkModeManager;
import com.cmcc.hemuyi.andlink.bean.AndLinkModeInfo;

import java.util.List;

public class ModeListTask extends BaseAsyncTask<Void, Void, List<AndLinkModeInfo>> {

    private CloseCallback listener;

    public ModeListTask(CloseCallback listener) {
        this.listener = listener;
    }

    @Override
    protected List<AndLinkModeInfo> doInBackground(Void... params) {
        return loadModes(params);
    }

    protected List<AndLinkModeInfo> loadModes(Void... params) {
        AndLinkDeviceManager.loadPersonalizeSetting();
        return AndLinkModeManager.getInstance().loadModeInfoListFromServer();
    }

    @Override
    protected void onPostExecute(List<AndLinkModeInfo> modes) {
        onModesLoaded(modes);
    }

    protected void onModesLoaded(List<AndLinkModeInfo> modes) {
        // A null or empty list leaves the listener open. The loaded modes themselves are not
        // passed on from here.
        if (modes != null && modes.size() > 0) {
            if (listener!=null){
                listener.close();
            }
        }
    }
}
