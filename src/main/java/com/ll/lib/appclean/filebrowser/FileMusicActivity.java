/*
 * Lists the device's audio files from MediaScanner, sorted by date, in the shared file-list
 * layout, and binds MusicService to play them. A row tap plays or stops a song. Row check boxes
 * and the select-all box fill selectedItems, keyed by path, and refreshSelectionState keeps the
 * box, the delete button and the title in step with it. Delete asks for confirmation, stops
 * playback if the playing song is among those chosen, then removes each chosen song whose file
 * deletion succeeds. Leaving the screen stops playback and unbinds the service.
 */
package com.ll.lib.appclean.filebrowser;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.app.core.BaseAsyncTask;
import com.app.core.DialogBuilder;
import com.app.core.DocumentSorter;
import com.app.core.DocumentUtils;
import com.app.core.FileCategories;
import com.app.core.MediaScanner;
import com.app.core.SizeFormatter2;
import com.app.core.StringUtils;
import com.app.core.TrackingInfo;
import com.ll.lib.appclean.R;
import com.ll.lib.appclean.databinding.FileManagementMusicItemLayoutBinding;
import com.ll.lib.appclean.view.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The songs of the media store: a tap plays a song (through MusicService) or stops the one that
 * plays; check, select all and delete as in the other file lists.
 */
public class FileMusicActivity extends BaseLoadingActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private ListView listView;
    private View noDataView;
    private TextView deleteButton;
    private CheckBox selectAllBox;
    private Dialog deleteDialog;
    private final ArrayList<TrackingInfo> songs = new ArrayList<>();
    /**
     * Keyed by the song's content path, so a song stays selected across list redraws as long as
     * its path matches.
     */
    private final Map<String, TrackingInfo> selectedItems = new HashMap<>();
    /**
     * Null until the bind completes and again after a disconnect; play and the stop calls check
     * for this.
     */
    private MusicService musicService;
    /**
     * Path of the song last started here; that row's name gets a note mark. Null when nothing has
     * been started or playback was stopped here.
     */
    private String playingPath;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            musicService = ((MusicService.LocalBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicService = null;
        }
    };

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return songs.size();
        }

        @Override
        public TrackingInfo getItem(int position) {
            return songs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows keep their binding in the view tag, so a reused row skips inflating; the tag is
            // set on every call so new rows carry it too.
            FileManagementMusicItemLayoutBinding row = convertView == null
                    ? FileManagementMusicItemLayoutBinding.inflate(getLayoutInflater(), parent, false)
                    : (FileManagementMusicItemLayoutBinding) convertView.getTag();
            row.getRoot().setTag(row);
            TrackingInfo song = songs.get(position);
            row.nameText.setText(song.content.equals(playingPath) ? "♪ " + song.action : song.action);
            row.sizeText.setText(SizeFormatter2.format(song.duration));
            row.durationText.setText(DocumentUtils.formatDuration(song.level));
            row.checkBox.setChecked(selectedItems.containsKey(song.content));
            // Listeners are set on every bind because a reused row may now show another song. A
            // click has already flipped the box by the time this runs, so isChecked gives the new
            // state.
            row.checkBox.setOnClickListener(v -> {
                if (row.checkBox.isChecked()) {
                    selectedItems.put(song.content, song);
                } else {
                    selectedItems.remove(song.content);
                }
                refreshSelectionState();
            });
            // Taps on the wider check area go through the box's own click, so both take the same
            // path.
            row.checkArea.setOnClickListener(v -> row.checkBox.performClick());
            return row.getRoot();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_management_base_other_file_layout);
        loadingLayout = findViewById(R.id.fl_loading);
        loadingProgress = findViewById(R.id.pb_loading);
        ((TextView) findViewById(R.id.tv_file_type)).setText(R.string.category_music_label);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.file_manager);
        titleBar.setOnTitleClickListener(v -> finish());
        // The shared layout's top delete icon is hidden; the bottom button does the deleting here.
        findViewById(R.id.iv_top_delete).setVisibility(View.GONE);
        findViewById(R.id.tv_file_management).setOnClickListener(this);
        selectAllBox = findViewById(R.id.cb_top_select_all);
        selectAllBox.setVisibility(View.VISIBLE);
        selectAllBox.setOnClickListener(this);
        deleteButton = findViewById(R.id.btn_bottom_delete);
        deleteButton.setOnClickListener(this);
        noDataView = findViewById(R.id.no_data);
        TextView noDataText = noDataView.findViewById(R.id.tv_no_data);
        noDataText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_type_music, 0, 0);
        noDataText.setText(R.string.music_dir_empty);
        listView = findViewById(R.id.lv_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> play(songs.get(position)));
        // BIND_AUTO_CREATE creates the service for this binding if needed; taps that come before
        // onServiceConnected do nothing.
        bindService(new Intent(this, MusicService.class), connection, Context.BIND_AUTO_CREATE);
        loadSongs();
    }

    private void loadSongs() {
        new BaseAsyncTask<Void, Void, ArrayList<TrackingInfo>>() {
            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public ArrayList<TrackingInfo> doInBackground(Void... params) {
                // Runs off the main thread and returns the songs sorted by date.
                return MediaScanner.getInstance(getApplicationContext())
                        .queryAudio(getApplicationContext(), DocumentSorter.SortType.date);
            }

            @Override
            public void onPostExecute(ArrayList<TrackingInfo> result) {
                // Nothing is drawn once the screen is closing.
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                // Contents are replaced in place, since the adapter reads this same list.
                songs.clear();
                songs.addAll(result);
                showList();
            }
        }.execute();
    }

    private void showList() {
        listView.setVisibility(songs.isEmpty() ? View.GONE : View.VISIBLE);
        noDataView.setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
        // Redraws the select-all box, the delete button and the title against the new list.
        refreshSelectionState();
    }

    /** Plays the song, or stops it when it is the one playing. */
    private void play(TrackingInfo song) {
        if (musicService == null) {
            return;
        }
        // Stops only when the tapped song is the current one and still playing. A tap on it after
        // it has ended starts it again, and a tap on any other song replaces it.
        if (song.content.equals(playingPath) && musicService.isPlaying()) {
            musicService.stopPlayback();
            playingPath = null;
        } else {
            musicService.playFile(song.content);
            playingPath = song.content;
        }
        // Redraws the rows so the note mark moves to the right song.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_file_management) {
            finish();
        } else if (id == R.id.cb_top_select_all) {
            // Toggles the selection. If every song is selected, all are cleared; otherwise every
            // song is selected. With 5 songs and 3 chosen, a tap picks all 5 and a second tap
            // picks none. An empty list stays empty.
            boolean allChecked = !songs.isEmpty() && selectedItems.size() == songs.size();
            selectedItems.clear();
            if (!allChecked) {
                for (TrackingInfo song : songs) {
                    selectedItems.put(song.content, song);
                }
            }
            adapter.notifyDataSetChanged();
            refreshSelectionState();
        } else if (id == R.id.btn_bottom_delete) {
            // The dialog's message carries the count of selected items; yes closes it and deletes,
            // no only closes it.
            deleteDialog = DialogBuilder.create(this, R.layout.dialog_filedelete, getString(R.string.alert),
                    StringUtils.concat("确认要删除选中的", selectedItems.size(), "项?"),
                    getString(R.string.yes_zh), getString(R.string.no_zh), view -> {
                        deleteDialog.cancel();
                        deleteSelectedSongs();
                    }, view -> deleteDialog.cancel());
            deleteDialog.show();
        }
    }

    private void deleteSelectedSongs() {
        // Stops the song first if its file is among those about to be deleted.
        if (musicService != null && selectedItems.containsKey(playingPath)) {
            musicService.stopPlayback();
            playingPath = null;
        }
        // Removed through the iterator so the list can shrink while it is walked; a song whose
        // deletion fails stays listed.
        for (Iterator<TrackingInfo> it = songs.iterator(); it.hasNext(); ) {
            TrackingInfo song = it.next();
            if (selectedItems.containsKey(song.content)
                    && DocumentUtils.deleteFile(this, song.priority, song.content, FileCategories.FileCategory.Music)) {
                it.remove();
            }
        }
        // The selection is cleared whether or not every deletion worked.
        selectedItems.clear();
        showList();
    }

    private void refreshSelectionState() {
        // An empty list never counts as all selected, so the box stays unchecked and shows the
        // select-all label.
        boolean allChecked = !songs.isEmpty() && selectedItems.size() == songs.size();
        selectAllBox.setChecked(allChecked);
        selectAllBox.setText(allChecked ? "取消" : "全选");
        // Delete is enabled only when at least one song is chosen; the title shows the count, or
        // the plain title when none is chosen.
        deleteButton.setEnabled(!selectedItems.isEmpty());
        titleBar.setTitle(selectedItems.isEmpty() ? getString(R.string.file_manager)
                : StringUtils.newBuilder("已选中").append(selectedItems.size()).append("项").toString());
    }

    @Override
    public void onDestroy() {
        // Stops the song before the binding ends, while the service reference is still usable.
        if (musicService != null) {
            musicService.stopPlayback();
        }
        unbindService(connection);
        super.onDestroy();
    }
}
