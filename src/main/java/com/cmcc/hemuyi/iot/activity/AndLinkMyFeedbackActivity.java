/*
 * Uses a bare ListView as the whole content, asks the presenter for the feedback list, and on
 * success maps each entry to a two-line row. The "title" and "description" keys tie each row map
 * to the two text views of the platform's two-line list item. Each answer replaces the list with a
 * new adapter.
 */
package com.cmcc.hemuyi.iot.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.cmcc.hemuyi.iot.http.response.MyFeedbackRsp;
import com.cmcc.hemuyi.iot.presenter.MyFeedBackHelpPresenter;
import com.cmcc.hemuyi.iot.presenter.contact.MyFeedBackContact;
import com.cmcc.hemuyi.iot.utils.IotUiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The feedback the user has sent, each with its title and description.
 */
public class AndLinkMyFeedbackActivity extends MVPBaseActivity<MyFeedBackHelpPresenter> implements MyFeedBackContact.View {

    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ListView(this);
        setContentView(list);
        mPresenter = new MyFeedBackHelpPresenter();
        mPresenter.queryHelpFeedbackList();
    }

    @Override
    public void initToolbarData() {
    }

    @Override
    public void queryHelpFeedbackListSuccess(List<MyFeedbackRsp> body) {
        // Example: two entries become two maps, each with a title and a description, shown top to
        // bottom in the order returned.
        List<Map<String, String>> rows = new ArrayList<>();
        for (MyFeedbackRsp feedback : body) {
            Map<String, String> row = new HashMap<>();
            row.put("title", feedback.title);
            row.put("description", feedback.description);
            rows.add(row);
        }
        list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "description"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    public void showError(String msg) {
        // A failed load only toasts; the list stays empty or as last shown.
        IotUiUtil.toast(msg);
    }
}
