/*
 * Shows two paged lists of login records in one ListView, switched by a radio group: terminals and
 * login history. Each list has its own backing list, adapter and has-more flag. Reaching the
 * bottom asks UserSession for the next 50 records after the last loaded id. The callback sets the
 * has-more flag and posts the records to the handler, which appends them, notifies the adapter and
 * dismisses the progress dialog. Both lists start empty and fill only through these bottom-of-list
 * loads.
 */
package com.arcsoft.privarex.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.arcsoft.privarex.adapter.LoginInfoAdapter;
import com.arcsoft.privarex.andlink.widget.AndLinkTitleBar;
import com.arcsoft.privarex.cloud.LoginDetailCallback;
import com.arcsoft.privarex.cloud.LoginLogCallback;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.data.LoginRecord;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;
import java.util.List;

public class SecurityCenterActivity extends BaseActivity2 {
    Context context;

    List<LoginRecord> terminalList;
    List<LoginRecord> historyList;

    LoginInfoAdapter terminalAdapter;
    LoginInfoAdapter historyAdapter;

    ListView listView;
    RadioGroup radioGroup;
    TextView titleView;
    private AndLinkTitleBar titleBar;

    /**
     * These stay true until a reply says otherwise, and are cleared before each request so one
     * bottom hit starts a single load.
     */
    boolean hasMoreTerminal = true;
    boolean hasMoreHistory = true;

    /**
     * Created on the main thread with the activity, so appends and adapter updates run there; what
     * 1 is the terminal page and what 2 is the history page.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    List<LoginRecord> listTerminal = (List<LoginRecord>) msg.obj;
                    // Appending to the same list object the adapter was built with is what lets
                    // notifyDataSetChanged show the new rows.
                    terminalList.addAll(listTerminal);
                    terminalAdapter.notifyDataSetChanged();
                    DeviceUtils.dismissProgressDialog();
                    break;
                case 2:
                    List<LoginRecord> listHistory = (List<LoginRecord>) msg.obj;
                    historyList.addAll(listHistory);
                    historyAdapter.notifyDataSetChanged();
                    DeviceUtils.dismissProgressDialog();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_center);
        context = this;
        terminalList = new ArrayList<>();
        // Each adapter keeps the list passed here; the handler later appends to these same
        // objects.
        terminalAdapter = new LoginInfoAdapter(context, terminalList);
        historyList = new ArrayList<>();
        historyAdapter = new LoginInfoAdapter(context, historyList);
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_login_info_title);
        titleView.setText(R.string.setting_security_center_terminal_manager_title);
        titleBar = (AndLinkTitleBar) findViewById(R.id.altb_title_bar);
        titleBar.setTitle(R.string.account_security_center);
        titleBar.setBackClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.lv_login_info);
        // Terminals show first, matching the title set above.
        listView.setAdapter(terminalAdapter);

        radioGroup = (RadioGroup) findViewById(R.id.rg_login_info);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_terminal_manager:
                        titleView.setText(R.string.setting_security_center_terminal_manager_title);
                        if(terminalAdapter != null){
                            listView.setAdapter(terminalAdapter);
                        }
                        break;
                    case R.id.rb_login_history:
                        titleView.setText(R.string.setting_security_center_login_history_title);
                        if(historyAdapter != null){
                            listView.setAdapter(historyAdapter);
                        }
                        break;
                }
            }

        });

        // An empty list already passes the bottom test, since 0 + 0 == 0, so the first page loads
        // on the list's first scroll callback.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Reached the bottom: load the next page after the last shown record
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // An empty start id asks for the first page; otherwise the last loaded
                    // record's id is the cursor.
                    String startId = "";
                    // The branch follows the checked radio button, which also decides which
                    // adapter is shown.
                    int checkedID = radioGroup.getCheckedRadioButtonId();

                    switch (checkedID) {
                        case R.id.rb_terminal_manager:
                            if(hasMoreTerminal) {
                                if (terminalList.size() > 0){
                                    startId = terminalList.get(terminalList.size() - 1).getId();
                                }

                                DeviceUtils.showProgressDialog(SecurityCenterActivity.this, R.string.loading_message);
                                hasMoreTerminal = false; // until the reply says otherwise, so a page loads once
                                // Page size is 50, passed as a string.
                                UserSession.queryTerminals("50", startId, new LoginLogCallback() {
                                    @Override
                                    public void onLogsLoaded(List<LoginRecord> recordList, boolean hasMore) {
                                        // The flag is written in the callback directly, while the
                                        // list append goes through the handler.
                                        hasMoreTerminal = hasMore;
                                        if (recordList != null) {
                                            Message msg = new Message();
                                            msg.what = 1;
                                            msg.obj = recordList;
                                            handler.sendMessage(msg);
                                        } else {
                                            DeviceUtils.dismissProgressDialog();
                                        }
                                    }
                                });
                            } else {
                                // Once no more pages remain, every later bottom hit shows this
                                // toast again.
                                DeviceUtils.showToast(context ,R.string.setting_security_center_no_more_data);
                            }
                            break;

                        case R.id.rb_login_history:
                            if(hasMoreHistory) {

                                if (historyList.size() > 0) {
                                    startId = historyList.get(historyList.size() - 1).getId();
                                }

                                DeviceUtils.showProgressDialog(SecurityCenterActivity.this, R.string.loading_message);
                                // Same single-load guard as for terminals.
                                hasMoreHistory = false;
                                UserSession.queryLoginHistory("50", startId, new com.arcsoft.privarex.cloud.LoginDetailCallback() {
                                    @Override
                                    public void onDetailsLoaded(List<LoginRecord> recordList, boolean hasMore) {
                                        hasMoreHistory = hasMore;
                                        if (recordList != null) {
                                            Message msg = new Message();
                                            msg.what = 2;
                                            msg.obj = recordList;
                                            handler.sendMessage(msg);
                                        } else {
                                            DeviceUtils.dismissProgressDialog();
                                        }
                                    }
                                });
                            } else {
                                DeviceUtils.showToast(context ,R.string.setting_security_center_no_more_data);
                            }
                            break;
                    }
                }
            }
        });
    }
}
