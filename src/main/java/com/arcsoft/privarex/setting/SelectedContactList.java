/*
 * Keeps the contacts picked in the contact picker, in pick order, and shows one name chip per pick
 * in the shared container, ahead of the search box.
 */
package com.arcsoft.privarex.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.cmcc.hemuyi.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

class SelectedContactList {
	final AddFamilyMemberView owner;

	/**
	 * items and views share indexes, so a chip is found at its contact's position.
	 */
	private ArrayList<ContactItem>  items;
	private ArrayList<TextView> views;
	/**
	 * Contact ids for isSelected; two items with the same id count as one selection.
	 */
	private Set<Integer> selectedIds;
	private PredicateLayout  container;

	private Context context;

	public SelectedContactList(AddFamilyMemberView owner, PredicateLayout container, Context context) {
		this.owner = owner;
		this.items = new ArrayList<ContactItem>();
		this.views = new ArrayList<TextView>();
		this.selectedIds = new HashSet<Integer>();
		this.container = container;
		this.context = context;

	}

	public void addItem(ContactItem data) {
		items.add(data);
		TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.family_member_add_item_tv, null);
		view.setText(data.getName());
		// Inserting at views.size() puts each chip after the earlier chips but before the search
		// box, which was added last.
		container.addView(view, views.size());
		views.add(view);
		selectedIds.add(data.getId());
	}

	public void removeItem(ContactItem data) {
		// The item must be in the list, since an index of -1 makes views.get throw; the lookup
		// uses ContactItem equality, while isSelected uses ids.
		int index = items.indexOf(data);
		TextView view = views.get(index);
		items.remove(index);
		container.removeView(view);
		views.remove(index);
		selectedIds.remove(data.getId());
	}

	public boolean isSelected(ContactItem data) {
		return selectedIds.contains(data.getId());
	}

	/**
	 * Returns the live list, so later picks change what a caller holds.
	 */
	public ArrayList<ContactItem> getItems() {
		return items;
	}

	public int getCount(){
		return items.size();
	}

}
