/*
 * Shows a two-row list built in code, with no layout file, and opens the matching page when the
 * user taps a row.
 */
package com.cmcc.hemuyi.iot.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.utils.JumpUtil;

/**
 * The service centre: the user's unbind applications and the user's feedback.
 */
public class ServiceCenterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                new String[]{getString(R.string.iot_unbind_apply), getString(R.string.iot_my_feedback)}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows follow the order of the string array: row 0 opens the unbind page, and
                // every other position opens the feedback list, which here can only be row 1.
                if (position == 0) {
                    JumpUtil.jump2UnbindActivity(ServiceCenterActivity.this);
                } else {
                    JumpUtil.jump2FeedbackListActivity(ServiceCenterActivity.this);
                }
            }
        });
        setContentView(list);
    }
}
