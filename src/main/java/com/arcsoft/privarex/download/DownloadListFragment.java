/*
 * Screen listing finished downloads grouped by date, with multi-selection, per-item action layers
 * and playback. onViewCreated wires the list, adapter, listeners and thumbnail loader and binds
 * DownloadService; queries run through the adapter and land in groupedCursor, which the adapter,
 * listeners and selection callback all read. selectedIds is the shared selection state, saved and
 * restored across recreation and reapplied to the selection bar in onResume. onDestroy detaches
 * the adapter before closing cursors, removing the service listener and unbinding the service.
 */
package com.arcsoft.privarex.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DateSorter;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.arcsoft.privarex.VideoViewActivity;
import com.arcsoft.privarex.ui.MultiSelectMenu;
import com.arcsoft.ipcameratablet.widget.ExpandableListGridView;
import com.cmcc.hemuyi.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class DownloadListFragment extends Fragment
{
    /**
     * Column order is relied on by index elsewhere: 0 _id, 2 d_name, 4 d_servername, 5 d_savepath,
     * 6 d_donetime, 8 d_thumbpath.
     */
    static final String[] PROJECTION_COLUMNS = {"_id", "d_token", "d_name", "d_downurl",
            "d_servername", "d_savepath", "d_donetime",
            "d_convertsize", "d_thumbpath"};

    View emptyView;
    View loadingView;
    ExpandableListGridView listView;
    DownloadListAdapter listAdapter;
    /**
     * Latest query result; QueryDownloadsTask closes the previous one when replacing it, and
     * onDestroy closes the last.
     */
    GroupedCursor groupedCursor;
    DownloadService downloadService;
    ImageLoader thumbLoader;
    /**
     * Selected download ids in the order picked; the click listeners toggle ids and selectAll
     * clears first, so an id does not repeat.
     */
    ArrayList<Long> selectedIds = new ArrayList<Long>();

    MultiSelectMenu selectionBar;
    DownloadStateListener serviceListener;
    ActiveItemHolder activeItem;
    View.OnClickListener actionClickListener = new UnfoldClickListener(this);

    DateSorter dateSorter;

    /**
     * Message 1 redraws the list; ListDataListener posts it only while none is queued.
     */
    Handler handler = new Handler(new RefreshHandlerCallback(this));

    private ServiceConnection serviceConnection = new DownloadServiceConnection(this);

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        long[] selIds = new long[selectedIds.size()];
        int idx = 0;
        for (Long id : selectedIds) {
            selIds[idx++] = id;
        }
        // Stored as a primitive array under selids and read back in onCreate.
        outState.putLongArray("selids", selIds);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null)
        {
            // Rebuilds the selection saved by onSaveInstanceState; onResume then reopens the
            // selection bar if it is non-empty.
            long[] selIds = savedInstanceState.getLongArray("selids");
            selectedIds = new ArrayList<Long>(selIds.length);
            for (int i = 0; i < selIds.length; i++)
            {
                selectedIds.add(selIds[i]);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.downloaded, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The selection bar belongs to the hosting activity, which must be a DownloadActivity for
        // this cast.
        this.selectionBar = ((DownloadActivity) getActivity()).drawerPanel;

        listView = (ExpandableListGridView) view.findViewById(R.id.downloadlist);
        listView.setNumColumns(1);
        listView.setHorizontalSpacing(0);
        listView.setVerticalSpacing(2);
        emptyView = view.findViewById(R.id.bg_nodownloading);
        TextView tipText = (TextView) emptyView.findViewById(R.id.nomediatext);
        tipText.setText(R.string.nodownloaded);

        loadingView = view.findViewById(R.id.splash_loading);

        activeItem = new ActiveItemHolder(this);
        // GroupedCursor buckets rows with dateSorter, so it must exist before any query result is
        // grouped.
        dateSorter = new DateSorter(getActivity());

        // ImageLoader asks ListDataListener for each position's thumbnail path and for redraws.
        thumbLoader = new ImageLoader(getActivity(), new ListDataListener(this));

        listAdapter = new DownloadListAdapter(this);
        // The adapter doubles as scroll listener to tell the thumbnail loader which positions are
        // visible.
        listView.setOnScrollListener(listAdapter);
        listView.setAdapter(listAdapter);

        listView.setOnChildClickListener(new ChildClickListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));

        serviceListener = new DownloadStateListener(this);

        // Start and bind to DownloadService
        Intent intent = new Intent(getActivity(), DownloadService.class);
        // BIND_AUTO_CREATE starts the service if needed; the binding is released in onDestroy.
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    final String getSelectionTitle()
    {
        // More than one selected uses the formatted plural string with the count, e.g. 3; one or
        // zero uses the single-item string.
        if (selectedIds.size() > 1)
            return String.format(getString(R.string.multi_items_select), selectedIds.size());
        else
            return getString(R.string.multi_item_select);
    }

    @Override
    public void onDestroy()
    {
        // Release
        listView.setAdapter((ExpandableListAdapter) null);
        thumbLoader.reset();
        activeItem.clear();
        listAdapter.reset();

        if (groupedCursor != null)
            groupedCursor.close();
        if (downloadService != null) {
            // The listener is only removed if the connection had delivered a service.
            downloadService.getManager().removeListener(serviceListener);
            downloadService = null;
        }

        getActivity().unbindService(serviceConnection);

        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A selection restored from saved state reopens the selection bar with its title.
        if (selectedIds.size() > 0)
        {
            this.selectionBar.setTitle(getSelectionTitle());
            this.selectionBar.startSelection(new SelectionActionsCallback(this));
        }
    }

    void openDownloadedFile(Cursor cur)
    {
        long id = cur.getLong(0);
        Uri fileUri = Uri.fromFile(new File(cur.getString(5)));
        // Make sure the file exists
        try
        {
            // Opening for read only checks presence; a missing file offers delete or retry instead
            // of playback.
            ParcelFileDescriptor f = getActivity().getContentResolver().openFileDescriptor(fileUri, "r");
            f.close();
        }
        catch (FileNotFoundException e)
        {
            showMissingFileDialog(id, getString(R.string.dialog_file_missing_body));
            return;
        }
        catch (IOException e)
        {}

        Intent i = new Intent();
        i.putExtra("com.cmcc.hemuyi.userdeftype", 2); //local file play
        // Column 5 is d_savepath and column 2 is d_name.
        i.putExtra("com.cmcc.hemuyi.path", cur.getString(5));
        i.putExtra("com.cmcc.hemuyi.Title", cur.getString(2));
        i.setClass(getActivity(), VideoViewActivity.class);
        getActivity().startActivity(i);
    }


    private void showMissingFileDialog(long id, String message)
    {
        // Delete removes the download and retry restarts it through DownloadService, both for this
        // id.
        new AlertDialog.Builder(getActivity()).setTitle(R.string.dialog_title_not_available).setMessage(message)
                .setNegativeButton(R.string.delete_download, createDeleteListener(id))
                .setPositiveButton(R.string.retry_download, createRetryListener(id)).show();
    }

    private DialogInterface.OnClickListener createDeleteListener(final long id)
    {
        return new DeleteDialogClickListener(this, id);
    }

    private DialogInterface.OnClickListener createRetryListener(final long id)
    {
        return new RetryDialogClickListener(this, id);
    }

    final boolean isSelected(long id)
    {
        // Linear scan of the selection, run once for each bound row.
        boolean bSel = false;
        for (Long a : selectedIds)
        {
            if (a.longValue() == id)
            {
                bSel = true;
                break;
            }
        }
        return bSel;
    }
}
