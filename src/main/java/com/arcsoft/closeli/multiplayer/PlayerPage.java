/*
 * Ordered item list for one grid page, where list index is grid position; add, insert, remove and
 * swap all act on the same live list that getItems returns.
 */
package com.arcsoft.closeli.multiplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayerPage {

    private List<PlayerItem> items = new ArrayList<PlayerItem>();

    public List<PlayerItem> getItems() {
        return items;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setItems(List<PlayerItem> items) {
        this.items = items;
    }

    public void addItem(PlayerItem item) {
        items.add(item);
    }
    
    public void insertItem(int index, PlayerItem item) {
        items.add(index, item);
    }

    public int getItemCount() {
        return items.size();
    }

    public void swapItems(int from, int to) {
        Collections.swap(items, from, to);
    }

    public PlayerItem removeItem(int index) {
        return items.remove(index);
    }
}
