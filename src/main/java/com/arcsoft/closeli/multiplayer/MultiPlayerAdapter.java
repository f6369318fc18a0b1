/*
 * Feeds a draggable pager that shows cameras four to a page in a 2x2 grid. setCameraList rebuilds
 * the pages, getView creates one player view per camera serial number on first request and caches
 * it in a concurrent map, and setCurrentPage shows the players on the chosen page while hiding the
 * rest. Drag callbacks reorder items within a page or trade them between neighbouring pages so
 * page sizes stay the same, and releasePage or releaseAll destroy players. setCameraList and
 * releaseAll hold the pages lock; the other methods access pages without taking it.
 */
package com.arcsoft.closeli.multiplayer;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.MultiPlayerSubView;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.closeli.widget.draggableviewpager.DraggablePagerAdapter;
import com.arcsoft.closeli.widget.draggableviewpager.DraggableViewPager;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MultiPlayerAdapter implements DraggablePagerAdapter {

    private Context context;
    private DraggableViewPager viewPager;
    private final List<PlayerPage> pages = new ArrayList<PlayerPage>();
    /**
     * Keyed by camera serial number, so items sharing a serial share one view; entries persist
     * across page changes until releasePage removes them.
     */
    private final ConcurrentHashMap<String, MultiPlayerSubView> players = new ConcurrentHashMap<String, MultiPlayerSubView>();

    public MultiPlayerAdapter(Context context, DraggableViewPager viewPager) {
        this.context = context;
        this.viewPager = viewPager;
    }

    public void setCameraList(List<CameraInfo> cameraInfos) {
        synchronized (pages) {
            pages.clear();
            int total = cameraInfos.size();
            // Page count is ceil(total / 4): ten cameras give three pages of 4, 4 and 2 items, and
            // an empty list gives none.
            int pageNum = (int) Math.ceil(total / 4d);
            for (int page = 0; page < pageNum; page++) {
                List<PlayerItem> items = new ArrayList<PlayerItem>();
                for (int index = 0; index < 4d; index++) {
                    int position = (int) (page * 4d + index);
                    if (position < cameraInfos.size()) {
                        items.add(new PlayerItem(cameraInfos.get(position)));
                    }
                }
                PlayerPage pageObj = new PlayerPage();
                pageObj.setItems(items);
                pages.add(pageObj);
            }
        }
    }

    /**
     * Pages out of range do nothing. Only players already created by getView are shown or hidden;
     * items with no cached view are skipped.
     */
    public void setCurrentPage(int page) {
        Logger.debug("MultiPlayerAdapter", "setCurrentPage:" + page);
        if (page < pages.size()) {
            for (int index = 0; index < getPageCount(); index++) {
                //current page
                if (index == page) {

                    PlayerPage pageObj = getPage(index);
                    for (int i = 0; i < pageObj.getItemCount(); i++) {
                        PlayerItem item = getItem(index, i);
                        if (item == null) {
                            continue;
                        }
                        MultiPlayerSubView view = players.get(item.getCamera().getSerialNumber());
                        if (view != null) {
                            view.show();
                        }
                    }
                }

                else {
                    PlayerPage pageObj = getPage(index);
                    for (int i = 0; i < pageObj.getItemCount(); i++) {
                        PlayerItem item = getItem(index, i);
                        if (item == null) {
                            continue;
                        }
                        MultiPlayerSubView view = players.get(item.getCamera().getSerialNumber());
                        if (view != null) {
                            view.hide();
                        }
                    }
                }
            }
        }
    }

    /**
     * Destroys the cached view of each item on each page, then empties every item list and the
     * page list.
     */
    public void releaseAll() {
        synchronized (pages) {
            for (PlayerPage page : pages) {
                List<PlayerItem> items = page.getItems();
                for (PlayerItem item : items) {
                    MultiPlayerSubView view = players.get(item.getCamera().getSerialNumber());
                    if (view != null) {
                        view.destroy();
                    }
                }
                items.clear();
            }

            pages.clear();
        }
    }

    private PlayerItem getItem(int page, int index) {
        return getPageItems(page).get(index);
    }

    private PlayerPage getPage(int page) {
        return pages.get(page);
    }

    private List<PlayerItem> getPageItems(int page) {
        // Out-of-range pages read as empty rather than throwing, so getItemCount is 0 past the
        // last page.
        return pages.size() > page ? pages.get(page).getItems() : Collections.<PlayerItem> emptyList();
    }

    @Override
    public int getPageCount() {
        return pages.size();
    }

    @Override
    public int getItemCount(int page) {
        return getPageItems(page).size();
    }

    /**
     * Reuses the cached player for the camera or creates one, then positions its video for the 2x2
     * grid before returning it.
     */
    @Override
    public View getView(int page, int position) {
        CameraInfo info = getItem(page, position).getCamera();
        MultiPlayerSubView player = players.get(info.getSerialNumber());
        if (player == null) {
            player = createPlayer(info);
        }
        applyLayoutRules(player.getView(), position, 2, 2);
        return player.getView();
    }

    private MultiPlayerSubView createPlayer(CameraInfo info) {
        MultiPlayerSubView view = new MultiPlayerSubView(context, info);
        // The view is updated once on creation; later getView calls reuse it without updating
        // again.
        view.updateView();
        players.put(info.getSerialNumber(), view);
        return view;
    }

    /**
     * The row picks the vertical branch and the column the horizontal one; in a 2x2 grid positions
     * 0 and 1 take the first-row branch and 2 and 3 the last-row branch, while even positions take
     * the first-column branch and odd ones the last-column branch.
     */
    public void applyLayoutRules(View view, int position, int rowCount, int columnCount) {
        View playerView = view.findViewById(R.id.player_csv_video);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
        // A single row is tested first, so position 0 there takes the centring branch rather than
        // the first-row one.
        if (rowCount == 1) {
            param.addRule(RelativeLayout.CENTER_VERTICAL);
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            param.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        } else if (position < columnCount) {
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            param.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            param.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        } else if (position >= (rowCount - 1) * columnCount) {
            param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            param.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        } else {
            param.addRule(RelativeLayout.CENTER_VERTICAL);
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            param.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        }

        if (columnCount == 1) {
            param.addRule(RelativeLayout.CENTER_HORIZONTAL);
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        } else if (position % columnCount == 0) {
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            param.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        } else if (position % columnCount == columnCount - 1) {
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            param.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        } else {
            param.addRule(RelativeLayout.CENTER_HORIZONTAL);
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        }

        playerView.setLayoutParams(param);
    }

    /**
     * Going full screen unmutes the chosen player and hides the other players and their surfaces;
     * leaving it mutes the chosen player and restores the others. Every player on the page must
     * already have been created by getView, as each lookup result is used directly.
     */
    public void setItemFullScreen(int page, int index, boolean full) {
        Logger.debug("MultiPlayerAdapter", "onItemFullScreen: page:" + page + " index:" + index);
        PlayerItem item = getItem(page, index);
        players.get(item.getCamera().getSerialNumber()).setMuted(full ? false : true);
        PlayerPage pageObj = getPage(page);
        for (int i = 0; i < pageObj.getItemCount(); i++) {
            if (i != index) {
                if (full) {
                    players.get(pageObj.getItems().get(i).getCamera().getSerialNumber()).hide();
                    players.get(pageObj.getItems().get(i).getCamera().getSerialNumber()).setSurfaceHidden(true);
                }

                else {
                    players.get(pageObj.getItems().get(i).getCamera().getSerialNumber()).setSurfaceHidden(false);
                    players.get(pageObj.getItems().get(i).getCamera().getSerialNumber()).show();
                }
            }
        }
    }

    @Override
    public int getRowCount() {
        return 2;
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public void swapItems(int page, int from, int to) {
        getPage(page).swapItems(from, to);
    }

    @Override
    public void moveItemToPreviousPage(int page, int index) {
        // Trades places with the previous page's last item: the moved item is appended there and
        // that last item is inserted at the vacated index, so both pages keep their sizes. With
        // pages [A,B,C,D] and [E,F], moving index 1 of the second page gives [A,B,C,F] and [E,D].
        int prevPage = page - 1;
        if (prevPage >= 0) {
            PlayerPage currPageObj = getPage(page);
            PlayerPage prevPageObj = getPage(prevPage);
            PlayerItem prevLast = prevPageObj.removeItem(prevPageObj.getItemCount() - 1);
            prevPageObj.addItem(currPageObj.removeItem(index));
            currPageObj.insertItem(index, prevLast);
        }
    }

    @Override
    public void moveItemToNextPage(int page, int index) {
        // Mirror of the previous-page move: the next page's first item comes back to the vacated
        // index and the moved item becomes that page's first. Pages [A,B,C,D] and [E,F] with index
        // 2 give [A,B,E,D] and [C,F].
        int nextPage = page + 1;
        if (nextPage < getPageCount()) {
            PlayerPage pageObj = getPage(page);
            PlayerPage nextPageObj = getPage(nextPage);
            PlayerItem next = nextPageObj.removeItem(0);
            nextPageObj.insertItem(0, pageObj.removeItem(index));
            pageObj.insertItem(index, next);
        }
    }

    @Override
    public int getPageOffset(int page) {
        return 0;
    }

    /**
     * Returns the PlayerItem itself as the drag payload.
     */
    @Override
    public Object getItemData(int page, int position) {
        return getPage(page).getItems().get(position);
    }

    @Override
    public boolean isDragEnabled() {
        return true;
    }

    /**
     * Removed players are destroyed and dropped from the cache, so a later getView for the same
     * camera builds a new one.
     */
    @Override
    public void releasePage(int page) {
        PlayerPage pageObj = getPage(page);
        for (int i = 0; i < pageObj.getItemCount(); i++) {
            PlayerItem item = getItem(page, i);
            if (item != null && players.containsKey(item.getCamera().getSerialNumber())) {
                players.remove(item.getCamera().getSerialNumber()).destroy();
            }
        }
    }
}
