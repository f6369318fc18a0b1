/*
 * Sends a subject, body and optional attachment to a mail client. sendEmail asks the
 * PackageManager which activities accept a mailto: SENDTO intent. With none it shows a toast; with
 * exactly one, or with one flagged default, it sends straight away. Otherwise it shows a dialog
 * listing the clients and sends with the one tapped. sendEmailToClient builds the SEND_MULTIPLE
 * intent and points it at the chosen activity.
 */
package com.arcsoft.privarex.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.arcsoft.privarex.Logger;
import com.cmcc.hemuyi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareEmailDialog {
	private static final String TAG = "ShareEmailDialog";
	/**
	 * Static so the anonymous click listener can dismiss it; each chooser shown replaces the
	 * previous reference.
	 */
	static Dialog mDialog;

	public static void sendEmail(final Context context, final String subject,
			final String body, final String attachmentFile)
	{
		try
		{
			final List<ResolveInfo> list;
			ResolveInfo useThis = null;

			// We use the send to activity
			PackageManager pm = context.getPackageManager();
			Intent sendto = new Intent(Intent.ACTION_SENDTO);

			// To get the string composed
			sendto.setData(Uri.parse("mailto:"));

			list = pm.queryIntentActivities(sendto, 0);

			// If there are none simply warn the user
			if (list == null || list.size() == 0)
			{
				Toast.makeText(context, R.string.share_email_no_client, Toast.LENGTH_LONG).show();
				return;
			}

			if (list.size() == 1)
			{
				// There is only one so this makes things also easier
				useThis = list.get(0);
			}
			else
			{
				// Pick the default client, if any
				for (ResolveInfo info : list)
				{
					// isDefault is boxed and compared by identity with Boolean.TRUE, which holds
					// because boxing true yields that cached instance; if several entries are
					// flagged, the last one wins.
					if (Boolean.TRUE == info.isDefault)
						useThis = info;
				}
			}

			if (useThis != null)
			{
				sendEmailToClient(context, subject, body, attachmentFile, useThis);
			}

			else
			{
				LayoutInflater inflater = LayoutInflater.from(context);
				LinearLayout container = (LinearLayout) inflater
						.inflate(R.layout.share_email_dialog, null);

				mDialog = new AlertDialog.Builder(context).create();
				mDialog.setCancelable(true);
				mDialog.show();
				// The layout is installed into the dialog's window after show(), replacing the
				// alert's default content.
				mDialog.getWindow().setContentView(container);

				ListView mailListView = (ListView) container
						.findViewById(R.id.share_email_lv);
				mailListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id)
					{
						// The final list is captured by the listener, so position indexes the same
						// entries the adapter renders.
						final ResolveInfo mailClientPackageInfo = list
								.get(position);
						sendEmailToClient(context, subject, body, attachmentFile,
								mailClientPackageInfo);
						mDialog.dismiss();
					}
				});
				mailListView.setAdapter(new EmailListAdapter(context, list));
			}
		}
		catch (Exception e)
		{
			Logger.errorWithThrowable(TAG, "Can't send email", e);
		}
	}

	protected static void sendEmailToClient(Context context, String subject, String body,
			String attachmentFile, ResolveInfo info) {
		try {
			// SEND_MULTIPLE is used with a Uri list even for a single attachment; with no
			// attachment the EXTRA_STREAM extra is left out entirely.
			Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			// Null subject or body become empty strings, so both extras are always present.
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject == null ? ""
					: subject);
			emailIntent
					.putExtra(Intent.EXTRA_TEXT, body == null ? "" : body);
			ArrayList<Uri> uris = new ArrayList<Uri>();
			if (attachmentFile != null) {
				uris.add(Uri.fromFile(new File(attachmentFile)));
				emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
						uris);
			}

			// A null info sends nothing and logs nothing.
			if (info != null) {
				// Build the email
				Logger.debug("ShareEmailDialog", "Sending email using " + info);
				// An explicit component skips the system chooser and opens the selected client
				// directly.
				emailIntent.setComponent(new ComponentName(
						info.activityInfo.packageName, info.activityInfo.name));
				context.startActivity(emailIntent);
			}
		} catch (Exception ex) {
			Logger.errorWithThrowable("ShareEmailDialog", "Error sending email", ex);
		}
	}
}
