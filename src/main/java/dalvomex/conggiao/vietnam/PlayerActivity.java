/*
 * Runs the playback screen: the static play stores the requested track in MediaPlayerAdapter and
 * opens this activity with EXTRA_PLAY. onCreate shows that track, records it, and connects a
 * MediaBrowserCompat to MusicServicePlay. Once connected, it builds a MediaControllerCompat, adds
 * the browser's children to the session queue while skipping duplicates, and for a new request
 * prepares and plays. The buttons only send transport commands, and a repeating Runnable copies
 * the media player's position onto the seek bar while the screen is resumed.
 */
package dalvomex.conggiao.vietnam;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import dalvomex.conggiao.mediaplayer.MediaPlayerAdapter;
import dalvomex.conggiao.mediaplayer.MusicLibrary;
import dalvomex.conggiao.mediaplayer.MusicServicePlay;
import dalvomex.conggiao.model.Image;
import dalvomex.conggiao.playlist.SqLitePlaylist;

/**
 * The player. Its views are statics that MusicServicePlay updates when the track changes; it reaches
 * the service through a MediaBrowserCompat and sends the buttons through the transport controls.
 * Opened with EXTRA_PLAY it plays what the screen set in MediaPlayerAdapter.
 */
public class PlayerActivity extends Activity {
    /**
     * Put on the intent only by play(); onConnected clears it after starting playback, so a
     * request is played once.
     */
    public static final String EXTRA_PLAY = "play";
    public static TextView songTitleLabel, txtPlaylistAdd;
    public static ImageView imageView, imgBg, btnPlaylistAdd;
    public static ProgressBar progress_bar;
    /**
     * isRepeat is static, so a new player screen starts its toggle from the last choice.
     */
    public static boolean isRepeat, playAgain;
    public static String titleNCT;
    private static Button btnDownload;

    private MediaBrowserCompat mMediaBrowser;
    private MediaControllerCompat mController;
    private SeekBar seekBar;
    /**
     * True while a finger drags the seek bar, so followTrack does not move the thumb during the
     * drag.
     */
    private boolean seeking;
    /**
     * While the player shows, moves the seek bar to the playing track's position each second,
     * unless a finger holds it.
     */
    private final Runnable followTrack = new Runnable() {
        @Override
        public void run() {
            // mController is null until the browser connects, so early runs only reschedule
            // themselves.
            if (!seeking && mController != null
                    && (state() == PlaybackStateCompat.STATE_PLAYING || state() == PlaybackStateCompat.STATE_PAUSED)) {
                long duration = MediaPlayerAdapter.mMediaPlayer.getDuration();
                // Maps the position to bar units. With a max of 100, position 30000 ms of a 120000
                // ms track gives 100*30000/120000 = 25. The long cast keeps the product from
                // overflowing int, and a duration of zero or less shows 0.
                seekBar.setProgress(duration > 0 ? (int) ((long) seekBar.getMax() * MediaPlayerAdapter.mMediaPlayer.getCurrentPosition() / duration) : 0);
            }
            // Reposts itself every time; onPause removes it and onResume restarts it, so it runs
            // only while the screen is in front.
            seekBar.postDelayed(this, 1000);
        }
    };

    /**
     * Sets what to play and opens the player, which plays it. link is the song's id in the
     * playlists (DSNhac Link, or the file path offline).
     */
    public static void play(Context context, String onOff, String playType, String className, String path,
                            String title, String icon, String link, boolean nct) {
        // Every field is written before startActivity, because onCreate reads the track from
        // MediaPlayerAdapter, not from the intent.
        PlayNCT.setNCT(nct);
        MediaPlayerAdapter.setDataOnOff(onOff);
        MediaPlayerAdapter.setPlayType(playType);
        MediaPlayerAdapter.setClassName(className);
        MediaPlayerAdapter.setDataFilePath(path);
        MediaPlayerAdapter.setDataTitle(title);
        MediaPlayerAdapter.setIconLink(icon);
        MediaPlayerAdapter.setDataLink(link);
        // link also serves as the music id.
        MediaPlayerAdapter.setMusicId(link);
        context.startActivity(new Intent(context, PlayerActivity.class).putExtra(EXTRA_PLAY, true));
    }

    /**
     * Shows the control that saves the playing track for offline use.
     */
    public static void ViewON() {
        // btnDownload is null until a player screen has been created; post moves the change onto
        // the UI thread, so callers on other threads can use this.
        if (btnDownload != null) {
            btnDownload.post(() -> btnDownload.setVisibility(View.VISIBLE));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        songTitleLabel = findViewById(R.id.songTitleLabel);
        txtPlaylistAdd = findViewById(R.id.txtPlaylistAdd);
        imageView = findViewById(R.id.imageView);
        imgBg = findViewById(R.id.imgBg);
        btnPlaylistAdd = findViewById(R.id.btnPlaylistAdd);
        progress_bar = findViewById(R.id.progress_bar);
        btnDownload = findViewById(R.id.btnDownload);
        songTitleLabel.setText(MediaPlayerAdapter.getDataTitle());

        findViewById(R.id.btnPlay).setOnClickListener(v -> {
            // Toggles on the session state: playing pauses, and any other state, including none,
            // plays. These handlers need a connected browser, since mController is set only in
            // onConnected.
            if (state() == PlaybackStateCompat.STATE_PLAYING) {
                mController.getTransportControls().pause();
            } else {
                mController.getTransportControls().play();
            }
        });
        findViewById(R.id.btnNext).setOnClickListener(v -> mController.getTransportControls().skipToNext());
        findViewById(R.id.btnPrev).setOnClickListener(v -> mController.getTransportControls().skipToPrevious());
        ToggleButton repeat = findViewById(R.id.btnRepeat);
        repeat.setChecked(isRepeat);
        // Only the static flag changes here; nothing is sent to the session.
        repeat.setOnCheckedChangeListener((button, checked) -> isRepeat = checked);
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                // Seeks only when a track is loaded, scaling the bar back to milliseconds:
                // progress 25 of 100 on a 120000 ms track seeks to 120000*25/100 = 30000.
                if (state() == PlaybackStateCompat.STATE_PLAYING || state() == PlaybackStateCompat.STATE_PAUSED) {
                    long duration = MediaPlayerAdapter.mMediaPlayer.getDuration();
                    mController.getTransportControls().seekTo(duration * seekBar.getProgress() / seekBar.getMax());
                }
            }
        });
        // One listener serves both the icon and its label. The icon's tag, set by showInPlaylist,
        // decides between deleting the track from the online or offline playlist table and opening
        // the picker to add it.
        View.OnClickListener playlist = v -> {
            boolean online = "ON".equals(MediaPlayerAdapter.getDataOnOff());
            String table = online ? SqLitePlaylist.TB_PLAYLIST : SqLitePlaylist.TB_PLAYLISTOFF;
            if ("remove".equals(btnPlaylistAdd.getTag())) {
                SqLitePlaylist db = new SqLitePlaylist(this);
                db.DELETE_SONG(table, videoId());
                db.CloseBD();
                showInPlaylist(false);
            } else {
                // The picked playlist id is passed as the last INSERT_SONG argument, together with
                // the track's id, title, cover and path.
                PlaylistDialog.show(this, online, id -> {
                    SqLitePlaylist db = new SqLitePlaylist(this);
                    db.INSERT_SONG(table, videoId(), MediaPlayerAdapter.getDataTitle(),
                            MediaPlayerAdapter.getIconLink(), MediaPlayerAdapter.getDataFilePath(), id);
                    db.CloseBD();
                    showInPlaylist(true);
                });
            }
        };
        btnPlaylistAdd.setOnClickListener(playlist);
        txtPlaylistAdd.setOnClickListener(playlist);
        btnDownload.setOnClickListener(v -> saveOffline());

        // Runs before connect, so the requested track's metadata already exists when onConnected
        // calls prepare.
        if (getIntent().getBooleanExtra(EXTRA_PLAY, false)) {
            showRequested();
        }
        mMediaBrowser = new MediaBrowserCompat(this, new ComponentName(this, MusicServicePlay.class),
                new MediaBrowserCompat.ConnectionCallback() {
                    @Override
                    public void onConnected() {
                        mController = new MediaControllerCompat(PlayerActivity.this, mMediaBrowser.getSessionToken());
                        // onChildrenLoaded can be delivered more than once for a subscription, so
                        // each item is checked against the queue before it is added.
                        mMediaBrowser.subscribe(mMediaBrowser.getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
                            @Override
                            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                                List<MediaSessionCompat.QueueItem> queue = mController.getQueue();
                                for (MediaBrowserCompat.MediaItem item : children) {
                                    // An item is queued only if no queue entry has the same media
                                    // id; a null queue counts as empty.
                                    if (queue == null || queue.stream().noneMatch(
                                            queued -> item.getMediaId().equals(queued.getDescription().getMediaId()))) {
                                        mController.addQueueItem(item.getDescription());
                                    }
                                }
                            }
                        });
                        if (getIntent().getBooleanExtra(EXTRA_PLAY, false)) {
                            getIntent().removeExtra(EXTRA_PLAY);
                            mController.getTransportControls().prepare();
                            mController.getTransportControls().play();
                        }
                    }
                }, null);
        mMediaBrowser.connect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the one-second loop at once; run reposts itself.
        followTrack.run();
    }

    @Override
    protected void onPause() {
        // Stops the loop so that it does not update the seek bar while the screen is hidden.
        seekBar.removeCallbacks(followTrack);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Ends the browser connection made in onCreate.
        mMediaBrowser.disconnect();
        super.onDestroy();
    }

    /**
     * Shows the title and cover of the requested track, records an online one in the history and
     * sets the playlist button; its metadata becomes the one that the service prepares.
     */
    private void showRequested() {
        String title = MediaPlayerAdapter.getDataTitle(), icon = MediaPlayerAdapter.getIconLink();
        boolean online = "ON".equals(MediaPlayerAdapter.getDataOnOff());
        MusicLibrary.createMediaMetadataCompat(videoId(), title, "hymns.example", "Nhạc Thánh Ca", "hymns.example");
        SqLitePlaylist db = new SqLitePlaylist(this);
        // Only online tracks are added to the Played history. Both kinds are then checked against
        // their own playlist table to set the add or remove button.
        if (online) {
            db.INSERT_SONG(SqLitePlaylist.TB_PLAYED, videoId(), title, icon, MediaPlayerAdapter.getDataFilePath(), null);
        }
        Cursor cs = db.SELECTSQL("SELECT _id FROM " + (online ? SqLitePlaylist.TB_PLAYLIST : SqLitePlaylist.TB_PLAYLISTOFF)
                + " WHERE VideoId = ?", videoId());
        // A match in any playlist of the table counts, because the query filters only by VideoId.
        showInPlaylist(cs.getCount() > 0);
        cs.close();
        db.CloseBD();
        if (icon != null) {
            // A leading slash marks a local file path, which needs a file Uri; anything else is
            // parsed as a URL.
            Picasso.with(this).load(icon.startsWith("/") ? Uri.fromFile(new File(icon)) : Uri.parse(icon))
                    .error(R.mipmap.bg_loading).into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // On success, the loaded bitmap is blurred with Image.blur(…, 50) for
                            // the background and also handed to MediaPlayerAdapter.
                            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                            imgBg.setBackground(new BitmapDrawable(getResources(), Image.blur(bitmap, 50)));
                            MediaPlayerAdapter.setBitmap(bitmap);
                        }

                        @Override
                        public void onError() {
                        }
                    });
        }
    }

    private int state() {
        PlaybackStateCompat state = mController.getPlaybackState();
        // A missing state is reported as STATE_NONE, so callers can compare without a null check.
        return state == null ? PlaybackStateCompat.STATE_NONE : state.getState();
    }

    /**
     * The playing track's id in the playlists: the file name of an online stream, the path of a
     * file.
     */
    private static String videoId() {
        String path = MediaPlayerAdapter.getDataFilePath();
        // Example: an online path ending in /box/0/abc.mp3 gives abc.mp3, while an offline path is
        // returned whole.
        return "ON".equals(MediaPlayerAdapter.getDataOnOff()) ? Uri.parse(path).getLastPathSegment() : path;
    }

    private void showInPlaylist(boolean in) {
        btnPlaylistAdd.setImageResource(in ? R.mipmap.rmplaylist : R.mipmap.addplaylist);
        // The tag is what the playlist listener tests, so the icon, the tag and the label change
        // together.
        btnPlaylistAdd.setTag(in ? "remove" : "add");
        txtPlaylistAdd.setText(in ? R.string.txt_player_del : R.string.txt_player_add);
    }

    /**
     * Saves the playing track as "title.mp3" in the music folder, and its cover in the cache, where
     * the offline list looks for them.
     */
    private void saveOffline() {
        String title = MediaPlayerAdapter.getDataTitle(), icon = MediaPlayerAdapter.getIconLink();
        String path = MediaPlayerAdapter.getDataFilePath();
        File folder = new File(MusicServicePlay.musicFolder());
        // The cover's file name goes through UniReplace, while the mp3 below keeps the plain
        // title.
        File cover = new File(getCacheDir(), new UnicodeString().UniReplace(title + ".jpg"));
        // The network and file work runs on a new thread, and its results come back through
        // runOnUiThread.
        new Thread(() -> {
            try {
                // If the folder still does not exist, the copy below throws, and the catch shows
                // the message in a toast.
                folder.mkdirs();
                download(path, new File(folder, title + ".mp3"));
                // Only covers with an http address are fetched; a local cover path is left where
                // it is.
                if (icon != null && icon.startsWith("http")) {
                    download(icon, cover);
                }
                runOnUiThread(() -> {
                    btnDownload.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.txt_saved, Toast.LENGTH_SHORT).show();
                });
            } catch (Exception e) {
                runOnUiThread(() -> Toast.makeText(this, "Không lưu được bài này: " + e.getMessage(), Toast.LENGTH_LONG).show());
            }
        }).start();
    }

    private static void download(String url, File file) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // REPLACE_EXISTING lets a repeated save overwrite the earlier file, and
            // try-with-resources closes the stream whether the copy succeeds or fails.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
