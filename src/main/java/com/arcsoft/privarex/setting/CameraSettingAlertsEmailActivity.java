/*
 * Lists the alert e-mail addresses of the account named in the launching intent and lets the user
 * add, change or remove them through one edit dialog. The list is fetched through UpnsManager on
 * start, and every add, edit or remove refetches it when the call answers.
 */
package com.arcsoft.privarex.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.privarex.session.ResultCallback;
import com.arcsoft.privarex.session.UpnsManager;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The e-mail addresses that receive the camera's alerts: the last row adds one, a tap on an address
 * changes it, and an emptied address is removed.
 */
public class CameraSettingAlertsEmailActivity extends BaseActivity2 {
	static final String TAG = "CameraSettingAlertsEmailActivity";
	final List<String> emailList = new ArrayList<String>();
	private EmailListAdapter adapter;
	private String account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		account = getIntent().getStringExtra("com.cmcc.hemuyi.src");
		ListView listView = new ListView(this);
		TextView add = new TextView(this);
		add.setText("+ " + getString(R.string.email));
		add.setPadding(32, 32, 32, 32);
		// The footer sits at position emailList.size(), so tapping it opens the dialog with no old
		// address, which means adding one.
		listView.addFooterView(add);
		adapter = new EmailListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showEditDialog(position < emailList.size() ? emailList.get(position) : null);
			}
		});
		setContentView(listView);
		reload();
	}

	final void reload() {
		UpnsManager.getEmailList(account, new ResultCallback() {
			@Override
			public void onResult(int returnCode, Object data) {
				// The list is replaced rather than merged, and data is taken as a List<String>.
				emailList.clear();
				emailList.addAll((List<String>) data);
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void showEditDialog(final String oldEmail) {
		final EditText input = new EditText(this);
		input.setText(oldEmail);
		new AlertDialog.Builder(this).setTitle(R.string.email).setView(input)
				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Trimmed, so spaces around an address don't count.
						String email = input.getText().toString().trim();
						ResultCallback done = new ResultCallback() {
							@Override
							public void onResult(int returnCode, Object data) {
								// A non-zero code shows a toast, but the list is reloaded either
								// way.
								if (returnCode != 0) DeviceUtils.showToast(CameraSettingAlertsEmailActivity.this, R.string.change_email_unknow_error);
								reload();
							}
						};
						// Example: clearing an existing address removes it; an empty new entry
						// fails the pattern and only shows a toast; an unchanged address sends
						// nothing.
						if (email.isEmpty() && oldEmail != null) {
							UpnsManager.removeEmail(account, oldEmail, done);
						} else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
							DeviceUtils.showToast(CameraSettingAlertsEmailActivity.this, R.string.invalid_email);
						} else if (oldEmail == null) {
							UpnsManager.addEmail(account, email, done);
						} else if (!email.equals(oldEmail)) {
							UpnsManager.editEmail(account, oldEmail, email, done);
						}
					}
				}).setNegativeButton(R.string.btn_cancel, null).show();
	}
}
