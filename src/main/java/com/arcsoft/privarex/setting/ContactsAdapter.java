/*
 * Shows the contact list grouped by the first letter of each sort key. Each group's first row gets
 * a letter header, and each row's checkbox mirrors the owner's selection. The constructor scans
 * the list once and maps each letter to the position of its first contact; that map goes to the
 * alphabet bar. getView compares each row's letter with its neighbours to decide whether to show
 * the header and divider, so groups stay together only if the list is ordered by sort key.
 */
package com.arcsoft.privarex.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cmcc.hemuyi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class ContactsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ContactItem> items;
    /**
     * Maps a section letter to the first position that has it; sort keys "adam", "Bob", "bill"
     * give A to 0 and B to 1.
     */
    private HashMap<String, Integer> letterIndex;
    /**
     * The section letters in sorted order, with "#" before any letter.
     */
    private String[] sections;
    /**
     * Read in getView for its selectedList, so rows must only be drawn after initAddressList has
     * created that list.
     */
    final AddFamilyMemberView owner;

    public HashMap<String, Integer> getSectionIndexer() {
        return letterIndex;
    }

    public ContactsAdapter(AddFamilyMemberView owner, Context context, List<ContactItem> list) {
		this.owner = owner;
        inflater = LayoutInflater.from(context);
        items = list;

        // 建立字母索引
        letterIndex = new HashMap<String, Integer>();
        sections = new String[list.size()];

        for (int i = 0; i < list.size(); i++) {
            // 得到字母
            String currentStr = getSectionLetter(list.get(i).getSortKey());
            // Only the first occurrence is stored, so each value is where its group starts.
            if (!letterIndex.containsKey(currentStr)) {
                letterIndex.put(currentStr, i);
            }
        }
        Set<String> sectionLetters = letterIndex.keySet();

        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

        Collections.sort(sectionList);

        sections = new String[sectionList.size()];

        sectionList.toArray(sections);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ContactItemHolder holder;
        // New rows are inflated and their views cached in a holder stored as the tag; recycled
        // rows reuse that holder.
        if (convertView == null) {
        	convertView = inflater.inflate(
        	        R.layout.hemu_share_address_list_dialog_list_item, null);
            holder = new ContactItemHolder(this);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.hemu_share_address_list_dialog_list_item_title);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.hemu_share_address_list_dialog_list_item_name);
            holder.phoneView = (TextView) convertView
                    .findViewById(R.id.hemu_share_address_list_dialog_list_item_phone);
            holder.dividerView = convertView
                    .findViewById(R.id.hemu_share_address_list_dialog_list_item_divider);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.hemu_share_address_list_item_cb);
            convertView.setTag(holder);
        } else {
            holder = (ContactItemHolder) convertView.getTag();
        }

        final ContactItem model = items.get(position);

        holder.nameView.setText(model.getName());
        holder.phoneView.setText(model.getNumber());
        // The check state is read on every bind, so a recycled row does not keep an old check.
        if (this.owner.selectedList.isSelected((ContactItem) (getItem(position)))) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // 判断是否是分组头
        String currentStr = getSectionLetter(model.getSortKey());
        // Position 0 compares against a blank, which never equals a letter or "#", so the first
        // row always gets a header.
        String previewStr = (position - 1) >= 0 ? getSectionLetter(items
                .get(position - 1).getSortKey()) : " ";
        if (!previewStr.equals(currentStr)) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(currentStr);
        } else {
        	holder.titleView.setVisibility(View.GONE);
        }
        // The divider is hidden on the last row of each group and on the final row, so letters A,
        // A, B give visible, hidden, hidden.
        if (position < items.size() - 1) {
            String nextStr = getSectionLetter(items.get(position + 1).
                    getSortKey());
            if (!nextStr.equals(currentStr)) {
                // 当 position 不是最后一个 position
                // 如果 position 下方的 ContactItem 不属于 position 的分组，则
                // position 的分割线不显示
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
        } else if (position == (items.size() - 1)) {
            // 当 position 是最后一个 position 的时候分割线不显示
            holder.dividerView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Returns the first character of the trimmed key, uppercased, when it is an ASCII letter, and
     * "#" otherwise; null or blank keys also give "#", so " bob" gives "B" and "9x" gives "#".
     */
    @SuppressLint("DefaultLocale")
    private String getSectionLetter(String sortKey) {
        String currentStr = sortKey == null ? "#" : (sortKey.trim().length() == 0 ? "#" :
        		sortKey.trim().substring(0, 1)).charAt(0) + "";
        // 先判断是不是英文字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        // Only A to Z count; any other character, including letters outside ASCII, is grouped
        // under "#".
        if (pattern.matcher(currentStr).matches()) {
            // 是英文字母
            currentStr = currentStr.toUpperCase();
        } else {
            currentStr = "#";
        }
        return currentStr;
    }


}
