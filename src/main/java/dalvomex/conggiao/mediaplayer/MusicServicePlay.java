/*
 * Plays audio as a media browser service: a MediaSessionCompat forwards transport controls to
 * MediaSessionCallback, which drives a PlayerAdapter, and MediaPlayerListener turns reported
 * playback states into foreground and notification changes. Skipping picks the next track from one
 * of several sources chosen by static flags: random rows from SQLite playlist tables, neighbouring
 * ids in the song table, files in the music folder, or a list whose links MP3loader resolves over
 * HTTP on a one-thread pool. Each change fills MusicLibrary metadata and MediaPlayerAdapter's
 * static fields before onPrepare and playFromMedia, then reattaches listeners to the shared
 * MediaPlayer.
 */
package dalvomex.conggiao.mediaplayer;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import dalvomex.conggiao.model.CatId;
import dalvomex.conggiao.model.Image;
import dalvomex.conggiao.model.ListData;
import dalvomex.conggiao.playlist.SqLitePlaylist;
import dalvomex.conggiao.slidelist.BXH_Fragment;
import dalvomex.conggiao.slidelist.DangLe_Fragment;
import dalvomex.conggiao.slidelist.DangMe_Fragment;
import dalvomex.conggiao.slidelist.GiangSinh_Fragment;
import dalvomex.conggiao.slidelist.GioiTre_Fragment;
import dalvomex.conggiao.slidelist.Hay_Fragment;
import dalvomex.conggiao.slidelist.HiepLe_Fragment;
import dalvomex.conggiao.slidelist.Home_Fragment;
import dalvomex.conggiao.slidelist.KetLe_Fragment;
import dalvomex.conggiao.slidelist.KhongLoi_Fragment;
import dalvomex.conggiao.slidelist.LTX_Fragment;
import dalvomex.conggiao.slidelist.Moi_Fragment;
import dalvomex.conggiao.slidelist.MuaChay_Fragment;
import dalvomex.conggiao.slidelist.NhapLe_Fragment;
import dalvomex.conggiao.slidelist.Off_Fragment;
import dalvomex.conggiao.slidelist.PhucSinh_Fragment;
import dalvomex.conggiao.slidelist.Played_Fragment;
import dalvomex.conggiao.slidelist.Search_Fragment;
import dalvomex.conggiao.slidelist.ThanhThan_Fragment;
import dalvomex.conggiao.vietnam.ListMusicNCT;
import dalvomex.conggiao.vietnam.PlayNCT;
import dalvomex.conggiao.vietnam.PlayerActivity;
import dalvomex.conggiao.vietnam.R;
import dalvomex.conggiao.vietnam.SqLiteQuerys;
import dalvomex.conggiao.vietnam.UnicodeString;

public class MusicServicePlay  extends MediaBrowserServiceCompat {
    /**
     * Log tag built from the class's simple name, used by the skip paths and image callbacks
     * below.
     */
    public static final String TAG = MusicServicePlay.class.getSimpleName();
    /**
     * Created in onCreate and released in onDestroy; its token is what browser clients connect
     * through, and its queue, metadata and playback state are all pushed from this class.
     */
    public MediaSessionCompat mSession;

    /**
     * Besides being registered with the session, this callback is called directly by the playlist
     * pickers and by MP3loader, which read its prepared metadata and call its skip and stop
     * methods.
     */
    public MediaSessionCallback mCallback;
    public MediaNotificationManager mMediaNotificationManager;
    /**
     * The adapter that owns actual playback; every track change ends in playFromMedia on it with a
     * path and the metadata prepared just before.
     */
    public PlayerAdapter mPlayback;
    /**
     * Guards the call to startForegroundService so it runs once per started period; set when
     * playback starts and cleared when playback stops.
     */
    public boolean mServiceInStartedState;
    /**
     * Static id of the current track: the file name in the offline paths, or the numeric id as
     * text in the NCT path.
     */
    public static String mediaId;
    /**
     * Folder on the root of external storage, used by musicFolder below API 30.
     */
    public static String MEDIA_PATH10 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/NhacDalvoMex";
    /**
     * Folder inside the public Music directory, used by musicFolder on API 30 and up.
     */
    public static String MEDIA_PATH11 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) +"/NhacDalvoMex";
    /**
     * Offline track list; each map holds the keys songTitle, songPath, songDate and songIcon, and
     * the list is replaced whole by each getPlayList call.
     */
    public ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
    /**
     * Static position in songsList for offline stepping; next and previous wrap it around both
     * ends of the list.
     */
    public static int currentSongIndex = 0;
    /**
     * Static id of the current online or NCT track; NextMusic, PrevMusic and the NCT helpers write
     * it, and playSong and MP3loader read it to load that track.
     */
    public static int idMedia;

    /**
     * The session is built, given its callback and flags, and its token published before the
     * notification manager and player exist, so the callback is ready before any command can
     * arrive.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        mSession = new MediaSessionCompat(this, "MusicService");
        mCallback = new MediaSessionCallback();
        mSession.setCallback(mCallback);
        // These flags let the session take hardware media buttons, transport controls and the
        // queue commands handled by onAddQueueItem and onRemoveQueueItem.
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS |
                MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS
        );

        setSessionToken(mSession.getSessionToken());

        mMediaNotificationManager = new MediaNotificationManager(this);

        // The listener passed here receives every state the adapter reports, which is how playback
        // changes reach the session and the foreground handling.
        mPlayback = new MediaPlayerAdapter(this, new MediaPlayerListener());
        // Captures PlayerActivity's static widgets now; if the activity has not set them yet, the
        // weak references simply hold null until the next onLoadActivity call.
        onLoadActivity();
        songsList = getPlayList();

    }

    /**
     * Rewraps PlayerActivity's static widgets in weak references; each track change calls this
     * again so the references follow the widgets the activity set most recently. get() can return
     * null, so most users below guard or wrap their calls in try/catch.
     */
    public void onLoadActivity(){
        songTitleLabel = new WeakReference<TextView>(PlayerActivity.songTitleLabel);
        imageView = new WeakReference<ImageView>(PlayerActivity.imageView);
        imgBg = new WeakReference<>(PlayerActivity.imgBg);
        progress_bar = new WeakReference<>(PlayerActivity.progress_bar);

        txtAdd = new WeakReference<TextView>(PlayerActivity.txtPlaylistAdd);
        imgAdd = new WeakReference<ImageView>(PlayerActivity.btnPlaylistAdd);

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Tears down in dependency order: the notification goes first, then playback stops, and the
     * session is released last since the stop may still report a state to it.
     */
    @Override
    public void onDestroy() {
        mMediaNotificationManager.onDestroy();
        mPlayback.stop();
        mSession.release();
    }

    /**
     * Every client, whatever its package or uid, gets the same root id from MusicLibrary and no
     * extras.
     */
    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid,
                                 Bundle rootHints) {
        return new BrowserRoot(MusicLibrary.getRoot(), null);
    }

    /**
     * parentMediaId is not read; the full MusicLibrary item list is sent synchronously for any
     * parent.
     */
    @Override
    public void onLoadChildren(final String parentMediaId,
                               final Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.sendResult(MusicLibrary.getMediaItems());
    }

    // MediaSession Callback: Transport Controls -> MediaPlayerAdapter
    public class MediaSessionCallback extends MediaSessionCompat.Callback {
        /**
         * Queue mirrored to the session; each change below is followed by setQueue so controllers
         * see the new list.
         */
        private final List<MediaSessionCompat.QueueItem> mPlaylist = new ArrayList<>();
        /**
         * Metadata read from MusicLibrary by the last onPrepare; repeat playback and the
         * completion listeners reuse it for the same track.
         */
        private MediaMetadataCompat mPreparedMedia;
        @Override
        public void onAddQueueItem(MediaDescriptionCompat description) {
            // The queue id comes from the description's hashCode, while removal below matches on
            // media id instead, so the two can differ for the same item.
            mPlaylist.add(new MediaSessionCompat.QueueItem(description, description.hashCode()));
            mSession.setQueue(mPlaylist);

        }

        @Override
        public void onRemoveQueueItem(MediaDescriptionCompat description) {
            // Removes every item whose media id equals the given one, duplicates included;
            // Objects.equals lets a null media id match other null ids.
            mPlaylist.removeIf(item -> java.util.Objects.equals(item.getDescription().getMediaId(), description.getMediaId()));
            mSession.setQueue(mPlaylist);
        }

        /**
         * Reads whatever MusicLibrary.getMetadata returns at this moment, so callers first fill it
         * through createMediaMetadataCompat (playSong, playSongOff and the like) and only then
         * call onPrepare.
         */
        @Override
        public void onPrepare() {
            mPreparedMedia = MusicLibrary.getMetadata();
            mSession.setMetadata(mPreparedMedia);

            // Activation happens once; later prepares leave an already active session untouched.
            if (!mSession.isActive()) {
                mSession.setActive(true);
            }
        }

        /**
         * Plays the path stored in MediaPlayerAdapter, or on a null path shows an error toast and
         * skips ahead half a second later. It then installs completion, info and error listeners
         * on the shared player and refreshes the title views.
         */
        @Override
        public void onPlay() {
            if (!isReadyToPlay()) {
                return;
            }
            // Only the first play prepares here; after that the skip paths call onPrepare
            // themselves, so a later onPlay reuses the metadata they left.
            if (mPreparedMedia == null) {
                onPrepare();
            }
            if(MediaPlayerAdapter.getDataFilePath() != null) {
                mPlayback.playFromMedia(MediaPlayerAdapter.getDataFilePath(), mPreparedMedia);
            } else {
                Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác!  Mã lỗi: 103" , Toast.LENGTH_LONG).show();
                // new Handler() binds to the calling thread's looper, so the delayed skip runs
                // back on the thread that delivered this command.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSkipToNext();
                    }
                }, 500);
            }

            // The listeners are set after playFromMedia so they land on the player instance that
            // call left in MediaPlayerAdapter.mMediaPlayer.
            if(MediaPlayerAdapter.mMediaPlayer != null) {
                MediaPlayerAdapter.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        Log.d("MediaPlayer", "SongName onCompletion: setOnCompletionListener");
                        // With repeat on, the same stored path restarts with the same metadata;
                        // otherwise the next track is chosen and the fragment title and disc image
                        // are refreshed for it.
                        if(PlayerActivity.isRepeat) {
                            mPlayback.playFromMedia( MediaPlayerAdapter.getDataFilePath() ,mPreparedMedia);
                        } else {
                            Log.d("MediaPlayer", "SongName onCompletion: onSkipToNext");
                            onSkipToNext();
                            ViewTitleBack(MediaPlayerAdapter.getClassName(), MediaPlayerAdapter.getDataTitle());
                        }

                    }
                });
                MediaPlayerAdapter.mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener(){
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        Log.d("MediaPlayer", "onDestroysnd: " + what);
                        // Buffering start shows the spinner and buffering end hides it; other info
                        // codes are only logged. Returning false reports the info as not handled.
                        switch(what){
                            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                try{
                                    if(progress_bar.get() != null){
                                        progress_bar.get().setVisibility(View.VISIBLE);}

                                }catch (Exception e){}
                                break;
                            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                try{
                                    if(progress_bar.get() != null){
                                        progress_bar.get().setVisibility(View.GONE);
                                    }
                                }catch (Exception e){}
                                break;
                        }
                        return false;
                    }

                });
                // A playback error shows a toast, stops playback and session, and schedules the
                // next track 300 ms later; returning false lets MediaPlayer go on to call the
                // completion listener set above as well.
                MediaPlayerAdapter.mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        try {
                            Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác!  Mã lỗi: 104", Toast.LENGTH_SHORT).show();
                        }catch (Exception e){}
                        onStop();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onSkipToNext();
                            }
                        }, 300);
                        return false;
                    }
                });
            } else {
                onStop();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSkipToNext();
                    }
                }, 300);
            }
            // Points the title and disc image at the fragment named by
            // MediaPlayerAdapter.getClassName, or at PlayerActivity's label for any other name.
            ViewTitleBack(MediaPlayerAdapter.getClassName(), MediaPlayerAdapter.getDataTitle());

            viewOnUnlessSaved();

        }

        @Override
        public void onPause() {
            mPlayback.pause();
        }

        /**
         * Also used as the failure path by the skip code; deactivating the session here is undone
         * by the next onPrepare.
         */
        @Override
        public void onStop() {
            mPlayback.stop();
            mSession.setActive(false);
        }

        /**
         * Dispatch order: the PLAYLIST and PLAYED play types go to random pickers, then the NCT
         * flag sends work to MP3loader, and otherwise the ON/OFF mode chooses stepping through the
         * song table or through files. getPlayType must not be null here, or the first equals call
         * throws out of this method.
         */
        @Override
        public void onSkipToNext() {
            if (!isReadyToPlay()) {
                return;
            }
            if(MediaPlayerAdapter.getPlayType().equals("PLAYLIST")){
                NextPrevPLAYLIST();
            }
            else if(MediaPlayerAdapter.getPlayType().equals("PLAYED")){
                NextPrevPLAYED();
            }
            else if(PlayNCT.getNCT()){
                try {
                    // A fresh one-thread pool is made for each NCT skip; MP3loader keeps that pool
                    // and shuts it down when its run ends.
                    executorService = Executors.newFixedThreadPool(1);
                    executorService.execute(new MP3loader(NextMusicNCT()));
                } catch(Exception e){
                    Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác! Mã lỗi: 100" , Toast.LENGTH_LONG).show();
                }
            }
            else {
                if(MediaPlayerAdapter.getDataOnOff()!=null) {
                    try {
                        if (MediaPlayerAdapter.getDataOnOff().equals("ON")) {
                            // NextMusic also sets idMedia, which playSong below uses to load the
                            // title and cover for the same track.
                            String songPath = NextMusic();
                            if(PlayNCT.getNCT()){
                                String[] linkNextNCT = getMusicRam();
                                if (linkNextNCT != null) {
                                    if (linkNextNCT.length > 0) {
                                        // Index 5 of getMusicRam is the Link column and index 0
                                        // the _id; when the row or id is missing, idMedia falls
                                        // back to the fixed id 592.
                                        songPath = "http://www.hymns.example/music/mp3/box/0/" + linkNextNCT[5];
                                        if(linkNextNCT[0] != null){
                                            idMedia = Integer.parseInt(linkNextNCT[0]);
                                        }
                                        else{
                                            idMedia = 592;
                                        }

                                    }
                                    else {
                                        idMedia = 592;
                                    }
                                } else {
                                    idMedia = 592;
                                }
                            }
                            Log.d(TAG, "SongName NEXT: ooo: " + songPath);
                            // playSong fills MusicLibrary metadata and MediaPlayerAdapter's title,
                            // link and icon; it has to run before onPrepare, which copies that
                            // metadata into the session.
                            playSong(idMedia);

                            onPrepare();
                            // The path is stored before playback so the completion listener's
                            // repeat branch replays this same track.
                            MediaPlayerAdapter.setDataFilePath(songPath);
                            if (songPath != null) {
                                mPlayback.playFromMedia(songPath, mPreparedMedia);
                            } else {
                                Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác!  Mã lỗi: 105", Toast.LENGTH_LONG).show();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onSkipToNext();
                                    }
                                }, 500);
                            }
                            // Leaves NCT mode off after an ON-mode skip, so the next skip again
                            // goes through the song table.
                            PlayNCT.setNCT(false);
                            if (MediaPlayerAdapter.mMediaPlayer != null) {
                                MediaPlayerAdapter.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        PlayerActivity.playAgain = false;
                                        if (PlayerActivity.isRepeat) {
                                            mPlayback.playFromMedia(MediaPlayerAdapter.getDataFilePath(), mPreparedMedia);
                                        } else {
                                            onSkipToNext();
                                            ViewTitleBack(MediaPlayerAdapter.getClassName(), MediaPlayerAdapter.getDataTitle());
                                        }

                                    }

                                });
                            } else {
                                onStop();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onSkipToNext();
                                    }
                                }, 300);
                            }
                        } else {
                            // Offline mode: a PLAYLISTOFF play type picks a random saved playlist
                            // row, and anything else walks the scanned folder list in order.
                            if(MediaPlayerAdapter.getPlayType().equals("PLAYLISTOFF")){
                                NextPrevPLAYLISTOFF();
                            } else {
                                // Increase song index
                                songsList = getPlayList();
                                String songPath;

                                if(currentSongIndex < (songsList.size() - 1)){
                                    songPath = songsList.get(currentSongIndex + 1).get("songPath");
                                    currentSongIndex = currentSongIndex + 1;
                                }else{
                                    // play first song
                                    songPath = songsList.get(0).get("songPath");
                                    currentSongIndex = 0;
                                }

                                // playSongOff sets metadata, title, cover and the stored path
                                // before onPrepare reads the metadata.
                                playSongOff(songPath);

                                onPrepare();
                                MediaPlayerAdapter.setDataFilePath(songPath);
                                if (songPath != null) {
                                    mPlayback.playFromMedia(songPath, mPreparedMedia);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác!  Mã lỗi: 106", Toast.LENGTH_LONG).show();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            onSkipToNext();
                                        }
                                    }, 500);
                                }

                                if (MediaPlayerAdapter.mMediaPlayer != null) {
                                    MediaPlayerAdapter.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { // Next
                                        @Override
                                        public void onCompletion(MediaPlayer mediaPlayer) {
                                            PlayerActivity.playAgain = false;
                                            if (PlayerActivity.isRepeat) {
                                                mPlayback.playFromMedia(MediaPlayerAdapter.getDataFilePath(), mPreparedMedia);
                                            } else {
                                                onSkipToNext();
                                                ViewTitleBack(MediaPlayerAdapter.getClassName(), MediaPlayerAdapter.getDataTitle());
                                            }

                                        }

                                    });
                                } else {
                                    onStop();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            onSkipToNext();
                                        }
                                    }, 300);
                                }
                                Log.d(TAG, "SongName NEXT: OFF");
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác! Mã lỗi: 001", Toast.LENGTH_LONG).show();
                        onStop();
                        return;
                    }

                    // Runs only after a skip that did not throw, so the online controls follow the
                    // track just chosen.
                    viewOnUnlessSaved();

                } else {

                    // With no ON/OFF mode set at all, nothing can be chosen, so playback stops.
                    Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác! Mã lỗi: 002", Toast.LENGTH_LONG).show();
                    onStop();
                    return;
                }
            }
        }

        /**
         * Same dispatch as onSkipToNext; the PLAYLIST and PLAYED play types reuse the same random
         * pickers, so previous is also random in those modes. In NCT mode a failure to start the
         * loader stops playback instead of only showing a toast.
         */
        @Override
        public void onSkipToPrevious() {
            if (!isReadyToPlay()) {
                return;
            }

            if(MediaPlayerAdapter.getPlayType().equals("PLAYLIST")){
                NextPrevPLAYLIST();
            }
            else if(MediaPlayerAdapter.getPlayType().equals("PLAYED")){
                NextPrevPLAYED();
            }
            else {
                Log.d(TAG, "SongName NEXT: onDestroysnds: " + "");

                if(PlayNCT.getNCT()){
                    try {
                        executorService = Executors.newFixedThreadPool(1);
                        executorService.execute(new MP3loader(PrevMusicNCT()));
                    } catch(Exception e){
                        Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác!  Mã lỗi: 003", Toast.LENGTH_LONG).show();
                        onStop();
                        return;
                    }
                } else {
                    if(MediaPlayerAdapter.getDataOnOff()!=null) {
                        try {
                            if (MediaPlayerAdapter.getDataOnOff().equals("ON")) {
                                String songPath = PrevMusic();
                                // Same random override as in onSkipToNext, but with the fixed
                                // fallback id 598.
                                if(PlayNCT.getNCT()){
                                    String[] linkNextNCT = getMusicRam();
                                    if (linkNextNCT != null) {
                                        if (linkNextNCT.length > 0) {
                                            songPath = "http://www.hymns.example/music/mp3/box/0/" + linkNextNCT[5];
                                            if(linkNextNCT[0] != null){
                                                idMedia = Integer.parseInt(linkNextNCT[0]);
                                            }
                                            else{
                                                idMedia = 598;
                                            }

                                        }
                                        else {
                                            idMedia = 598;
                                        }
                                    } else {
                                        idMedia = 598;
                                    }
                                }
                                Log.d(TAG, "SongName NEXT: ooo: " + songPath);
                                // playSong must run before onPrepare so the metadata it builds is
                                // the one prepared and played.
                                playSong(idMedia);

                                onPrepare();
                                MediaPlayerAdapter.setDataFilePath(songPath);
                                if (songPath != null) {
                                    mPlayback.playFromMedia(songPath, mPreparedMedia);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác!  Mã lỗi: 004", Toast.LENGTH_LONG).show();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            onSkipToNext();
                                        }
                                    }, 500);
                                }
                                PlayNCT.setNCT(false);
                                if (MediaPlayerAdapter.mMediaPlayer != null) {
                                    MediaPlayerAdapter.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mediaPlayer) {
                                            if (PlayerActivity.isRepeat) {
                                                mPlayback.playFromMedia(MediaPlayerAdapter.getDataFilePath(), mPreparedMedia);
                                            } else {
                                                onSkipToNext();
                                                ViewTitleBack(MediaPlayerAdapter.getClassName(), MediaPlayerAdapter.getDataTitle());
                                            }

                                        }

                                    });
                                    // This error listener only stops playback; unlike the one in
                                    // onPlay it schedules no skip.
                                    MediaPlayerAdapter.mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                        @Override
                                        public boolean onError(MediaPlayer mp, int what, int extra) {
                                            try {
                                                Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác!  Mã lỗi: 005", Toast.LENGTH_SHORT).show();
                                            }catch (Exception e){}
                                            onStop();
                                            return false;
                                        }
                                    });
                                } else {
                                    onStop();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            onSkipToNext();
                                        }
                                    }, 300);
                                }
                            } else {
                                if (MediaPlayerAdapter.getPlayType().equals("PLAYLISTOFF")) {
                                    NextPrevPLAYLISTOFF();
                                } else {
                                    // Decrease song index
                                    songsList = getPlayList();

                                    String songPath;

                                    // Example with 3 songs: index 2 goes to 1, and index 0 wraps
                                    // to the last index, 2.
                                    if (currentSongIndex > 0) {
                                        songPath = songsList.get(currentSongIndex - 1).get("songPath");
                                        currentSongIndex = currentSongIndex - 1;
                                    } else {
                                        // play last song
                                        songPath = songsList.get(songsList.size() - 1).get("songPath");
                                        currentSongIndex = songsList.size() - 1;
                                    }

                                    playSongOff(songPath);

                                    onPrepare();
                                    MediaPlayerAdapter.setDataFilePath(songPath);
                                    if (songPath != null) {
                                        mPlayback.playFromMedia(songPath, mPreparedMedia);
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác!  Mã lỗi: 006", Toast.LENGTH_LONG).show();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                onSkipToNext();
                                            }
                                        }, 500);
                                    }
                                    if (MediaPlayerAdapter.mMediaPlayer != null) {
                                        // This completion listener calls onSkipToPrevious, so
                                        // offline playback started with previous keeps moving
                                        // backwards through the list.
                                        MediaPlayerAdapter.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { // Pre
                                            @Override
                                            public void onCompletion(MediaPlayer mediaPlayer) {
                                                if (PlayerActivity.isRepeat) {
                                                    mPlayback.playFromMedia(MediaPlayerAdapter.getDataFilePath(), mPreparedMedia);
                                                } else {
                                                    onSkipToPrevious();

                                                    ViewTitleBack(MediaPlayerAdapter.getClassName(), MediaPlayerAdapter.getDataTitle());
                                                }

                                            }
                                        });
                                        MediaPlayerAdapter.mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                            @Override
                                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                                try {
                                                    Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác!  Mã lỗi: 007", Toast.LENGTH_SHORT).show();
                                                }catch (Exception e){}
                                                onStop();
                                                return false;
                                            }
                                        });
                                    } else {
                                        onStop();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                onSkipToNext();
                                            }
                                        }, 300);
                                    }
                                    Log.d(TAG, "SongName NEXT: OFF");

                                }
                            }

                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác!  Mã lỗi: 008", Toast.LENGTH_LONG).show();
                            onStop();
                            return;
                        }

                        viewOnUnlessSaved();
                    } else {
                        Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác!  Mã lỗi: 009", Toast.LENGTH_LONG).show();
                        onStop();
                        return;
                    }
                }
            }
        }
        @Override
        public void onSeekTo(long position) {
            mPlayback.seekTo(position);
        }
        /**
         * Always returns true, so the guards in onPlay and the skip methods never return early.
         */
        private boolean isReadyToPlay() {
            return true;
        }

    }

    // MediaPlayerAdapter Callback: MediaPlayerAdapter state -> MusicServicePlay.
    public class MediaPlayerListener extends PlaybackInfoListener {
        /**
         * Holds the foreground and notification steps that onPlaybackStateChange picks from.
         */
        private final ServiceManager mServiceManager;
        MediaPlayerListener() {
            mServiceManager = new ServiceManager();
        }

        /**
         * Every state is reported to the session first; only playing, paused and stopped change
         * the service's foreground status, and other states such as buffering stop at the session.
         */
        @Override
        public void onPlaybackStateChange(PlaybackStateCompat state) {
            // Report the state to the MediaSession.
            mSession.setPlaybackState(state);

            // Manage the started state of this service.
            switch (state.getState()) {
                case PlaybackStateCompat.STATE_PLAYING:
                    mServiceManager.moveServiceToStartedState(state);
                    break;
                case PlaybackStateCompat.STATE_PAUSED:
                    mServiceManager.updateNotificationForPause(state);
                    break;
                case PlaybackStateCompat.STATE_STOPPED:
                    mServiceManager.moveServiceOutOfStartedState(state);
                    break;
            }
        }
        /**
         * Uses the notification id 412 for both startForeground and the pause update, so each call
         * replaces the same notification.
         */
        class ServiceManager {

            /**
             * The notification is built before the service is started so startForeground can be
             * given it at once. startForegroundService runs only on the first play of a started
             * period, while startForeground repeats each time to refresh the notification.
             */
            private void moveServiceToStartedState(PlaybackStateCompat state) {
                Notification notification =
                        mMediaNotificationManager.getNotification(
                                mPlayback.getCurrentMedia(), state, getSessionToken());

                if (!mServiceInStartedState) {
                    ContextCompat.startForegroundService(
                            MusicServicePlay.this,
                            new Intent(MusicServicePlay.this, MusicServicePlay.class));
                    mServiceInStartedState = true;
                }

                startForeground(412, notification);
            }

            /**
             * stopForeground(false) drops foreground status but leaves the notification showing,
             * and notify then replaces it with the paused version under the same id.
             */
            private void updateNotificationForPause(PlaybackStateCompat state) {
                stopForeground(false);
                Notification notification =
                        mMediaNotificationManager.getNotification(
                                mPlayback.getCurrentMedia(), state, getSessionToken());
                mMediaNotificationManager.getNotificationManager()
                        .notify(412, notification);
            }

            /**
             * Removes the notification, ends the started state and clears the flag, so the next
             * play goes through startForegroundService again.
             */
            private void moveServiceOutOfStartedState(PlaybackStateCompat state) {
                stopForeground(true);
                stopSelf();
                mServiceInStartedState = false;
            }
        }
    }
    /**
     * Static and reassigned from two places: onLoadActivity points it at PlayerActivity's label
     * and ViewTitleBack at a fragment's label, so its target depends on which ran last.
     */
    public static WeakReference<TextView> songTitleLabel;
    public static WeakReference<ImageView> imageView;
    /**
     * Set only in ViewTitleBack; setDiskImg writes into it and is only called there, just after
     * the assignment.
     */
    public static WeakReference<ImageView> imageDisk;
    public static WeakReference<ImageView> imgBg;
    public static WeakReference<ProgressBar> progress_bar;

    public static WeakReference<TextView> txtAdd;
    public static WeakReference<ImageView> imgAdd;

    /**
     * Used only by ViewTitleBack's default case for PlayerActivity's label.
     */
    public static WeakReference<TextView> textViewTitle;

    /**
     * Last path handed to the offline or NCT play helpers.
     */
    public static String filePath;

    /**
     * Loads the disc image into imageDisk from MediaPlayerAdapter's icon link. In ON mode the link
     * is a URL, a local path or a name relative to the server's upload folder; in other modes it
     * is a local image file. Nothing happens when the ON/OFF mode is null, and a null icon link
     * throws, which is caught and logged.
     */
    private void setDiskImg(){
        if(MediaPlayerAdapter.getDataOnOff()!=null) {
            if (MediaPlayerAdapter.getDataOnOff().equals("ON")) {
                try {
                    String icon = MediaPlayerAdapter.getIconLink();
                    // Links starting with http load as URLs, links containing the app's package
                    // name load as local files, and anything else is appended to the server's
                    // upload path.
                    if (icon.startsWith("http") || icon.contains("dalvomex.conggiao.vietnam")) {
                        if (icon.startsWith("http")) {
                            // Picasso shows the disc placeholder while loading and the same image
                            // on error, so a failed load still leaves a disc visible.
                            Picasso.with(getApplicationContext())
                                    .load(icon)
                                    .placeholder(R.mipmap.discplay)
                                    .error(R.mipmap.discplay)
                                    .into(imageDisk.get());
                        } else {
                            Picasso.with(getApplicationContext())
                                    .load(new File(icon))
                                    .placeholder(R.mipmap.discplay)
                                    .error(R.mipmap.discplay)
                                    .into(imageDisk.get());
                        }

                    } else {
                        String imagePath = "http://www.hymns.example/data/upload/" + icon;

                        Picasso.with(getApplicationContext())
                                .load(imagePath)
                                .placeholder(R.mipmap.discplay)
                                .error(R.mipmap.discplay)
                                .into(imageDisk.get());
                    }

                } catch (Exception e) {
                    Log.e("setDiskImg", "setDiskImg: " + e);
                }
            } else {
                try {

                    File file = new File(MediaPlayerAdapter.getIconLink());
                    // A missing file has length 0, so it and any file of 200 bytes or fewer get
                    // the default disc image.
                    if (file.length() > 200) {
                        Bitmap bitmap = BitmapFactory.decodeFile(MediaPlayerAdapter.getIconLink());
                        imageDisk.get().setImageBitmap(bitmap);
                    }else{
                        Bitmap bitmap = BitmapFactory.decodeResource(MusicServicePlay.this.getResources(), R.mipmap.discplay);
                        imageDisk.get().setImageBitmap(bitmap);
                    }

                } catch (Exception e) {
                    Log.e("setDiskImg", "setDiskImg: " + e);
                }
            }
        }
    }

    /**
     * Switches on the class name MediaPlayerAdapter stored for the screen that started playback;
     * each fragment case repoints songTitleLabel and imageDisk at that fragment's static widgets,
     * sets the title and loads the disc image. A null class name throws from the switch, and a
     * view that is gone throws from get().setText.
     */
    private void ViewTitleBack(String classname, String msg){
        switch (classname) {
            case "Search_Fragment":
                songTitleLabel = new WeakReference<TextView>(Search_Fragment.txtPlaying);
                songTitleLabel.get().setText(msg);

                imageDisk = new WeakReference<ImageView>(Search_Fragment.btnPlaying);
                setDiskImg();
                break;
            case "BXH_Fragment":
                songTitleLabel = new WeakReference<TextView>(BXH_Fragment.txtPlaying);
                songTitleLabel.get().setText(msg);

                imageDisk = new WeakReference<ImageView>(BXH_Fragment.btnPlaying);
                setDiskImg();
                break;
            case "ThanhThan_Fragment":
                songTitleLabel = new WeakReference<TextView>(ThanhThan_Fragment.txtPlaying);
                songTitleLabel.get().setText(msg);

                imageDisk = new WeakReference<ImageView>(ThanhThan_Fragment.btnPlaying);
                setDiskImg();
                break;
            case "MuaChay_Fragment":
                songTitleLabel = new WeakReference<TextView>(MuaChay_Fragment.txtPlaying);
                songTitleLabel.get().setText(msg);

                imageDisk = new WeakReference<ImageView>(MuaChay_Fragment.btnPlaying);
                setDiskImg();
                break;
            case "HiepLe_Fragment":
                songTitleLabel = new WeakReference<TextView>(HiepLe_Fragment.txtPlaying);
                songTitleLabel.get().setText(msg);

                imageDisk = new WeakReference<ImageView>(HiepLe_Fragment.btnPlaying);
                setDiskImg();
                break;
            case "PhucSinh_Fragment":
                songTitleLabel = new WeakReference<TextView>(PhucSinh_Fragment.txtPlaying);
                songTitleLabel.get().setText(msg);

                imageDisk = new WeakReference<ImageView>(PhucSinh_Fragment.btnPlaying);
                setDiskImg();
                break;
            case "Off_Fragment":
                songTitleLabel = new WeakReference<>(Off_Fragment.txtPlaying);
                songTitleLabel.get().setText(msg);

                imageDisk = new WeakReference<ImageView>(Off_Fragment.btnPlaying);
                setDiskImg();
                break;
            case "Hay_Fragment":
                songTitleLabel = new WeakReference<>(Hay_Fragment.txtPlaying);
                songTitleLabel.get().setText(msg);

                imageDisk = new WeakReference<ImageView>(Hay_Fragment.btnPlaying);
                setDiskImg();
                break;
            case "Moi_Fragment":
                songTitleLabel = new WeakReference<>(Moi_Fragment.txtPlaying);
                songTitleLabel.get().setText(msg);

                imageDisk = new WeakReference<ImageView>(Moi_Fragment.btnPlaying);
                setDiskImg();
                break;
            case "LTX_Fragment":
                songTitleLabel = new WeakReference<>(LTX_Fragment.txtPlaying);
                songTitleLabel.get().setText(msg);

                imageDisk = new WeakReference<ImageView>(LTX_Fragment.btnPlaying);
                setDiskImg();
                break;
            case "Home_Fragment":
                songTitleLabel = new WeakReference<>(Home_Fragment.txtPlaying);
                songTitleLabel.get().setText(msg);

                imageDisk = new WeakReference<ImageView>(Home_Fragment.btnPlaying);
                setDiskImg();
                break;
            case "DangMe_Fragment":
                songTitleLabel = new WeakReference<>(DangMe_Fragment.txtPlaying);
                songTitleLabel.get().setText(msg);

                imageDisk = new WeakReference<ImageView>(DangMe_Fragment.btnPlaying);
                setDiskImg();
                break;
            case "GiangSinh_Fragment":
                songTitleLabel = new WeakReference<>(GiangSinh_Fragment.txtPlaying);
                songTitleLabel.get().setText(msg);

                imageDisk = new WeakReference<ImageView>(GiangSinh_Fragment.btnPlaying);
                setDiskImg();
                break;
            case "KhongLoi_Fragment":
                songTitleLabel = new WeakReference<>(KhongLoi_Fragment.txtPlaying);
                songTitleLabel.get().setText(msg);

                imageDisk = new WeakReference<ImageView>(KhongLoi_Fragment.btnPlaying);
                setDiskImg();
                break;
            case "KetLe_Fragment":
                songTitleLabel = new WeakReference<>(KetLe_Fragment.txtPlaying);
                songTitleLabel.get().setText(msg);

                imageDisk = new WeakReference<ImageView>(KetLe_Fragment.btnPlaying);
                setDiskImg();
                break;
            case "GioiTre_Fragment":
                songTitleLabel = new WeakReference<>(GioiTre_Fragment.txtPlaying);
                songTitleLabel.get().setText(msg);

                imageDisk = new WeakReference<ImageView>(GioiTre_Fragment.btnPlaying);
                setDiskImg();
                break;
            case "NhapLe_Fragment":
                songTitleLabel = new WeakReference<>(NhapLe_Fragment.txtPlaying);
                songTitleLabel.get().setText(msg);

                imageDisk = new WeakReference<ImageView>(NhapLe_Fragment.btnPlaying);
                setDiskImg();
                break;
            case "Played_Fragment":
                songTitleLabel = new WeakReference<>(Played_Fragment.txtPlaying);
                songTitleLabel.get().setText(msg);

                imageDisk = new WeakReference<ImageView>(Played_Fragment.btnPlaying);
                setDiskImg();
                break;
            case "DangLe_Fragment":
                songTitleLabel = new WeakReference<>(DangLe_Fragment.txtPlaying);
                songTitleLabel.get().setText(msg);

                imageDisk = new WeakReference<ImageView>(DangLe_Fragment.btnPlaying);
                setDiskImg();
                break;
            // Any name not listed, PlayerActivity's included, only updates PlayerActivity's label
            // and leaves the disc image alone.
            default:
                textViewTitle = new WeakReference<TextView>(PlayerActivity.songTitleLabel);
                textViewTitle.get().setText(msg);
        }
    }


    /**
     * Picks the next id within the current song's category, following getSongIds order. Example
     * with ids [3, 5, 9]: playing 5 gives 9, and playing 9 (the max) wraps to 3. If the current
     * link is not found, idNext stays 1.
     */
    public String NextMusic(){
        int idPlay = 0;
        int idNext = 1;
        int maxId = idNext;
        // DANH SACH VA NGHE XUOI
        try {
            // The current position comes from the stored data link; getMusic returns nulls for an
            // unknown link, so parseInt throws and the outer catch leaves idNext at 1.
            String[] myPlay = getMusic(MediaPlayerAdapter.getDataLink());

            idPlay = Integer.parseInt(myPlay[0]);
            int catId = Integer.parseInt(myPlay[1]);

            // getSongIds is re-queried on every use inside the loop, so each iteration runs a
            // fresh database read.
            for(int i=0; i < getSongIds(catId).length; i++) {
                if (getSongIds(catId)[i] == idPlay){
                    // Wrapping is decided against the largest id rather than the last list
                    // position.
                    maxId = maxValue(getSongIds(catId));

                    try {
                        if(idPlay == maxId){
                            idNext = getSongIds(catId)[0];
                        }else {
                            idNext = getSongIds(catId)[i + 1];
                        }
                    } catch (Exception e) {
                        // No following id: stay on the current song
                        idNext = idPlay;
                        break;
                    }
                }
            }

        }catch(Exception e){}
        // Stored so onSkipToNext's playSong(idMedia) loads the same track this URL points to.
        idMedia = idNext;
        // If no row has that id, getLinkNext leaves the link null and the URL ends with the text
        // null.
        return "http://www.hymns.example/music/mp3/box/0/"+ getLinkNext(idNext)[0];
    }
    /**
     * Returns the Link, Icon and Title columns of the row with this _id, in that order; LIMIT 0,1
     * keeps at most one row, and all three stay null when none matches.
     */
    public String[] getLinkNext(int dataLink){
        String[] titlelinkimg = new String[3];
        SqLiteQuerys bd = new SqLiteQuerys(getApplicationContext());
        String sql = "SELECT * FROM DSNhac WHERE _id="+dataLink+" LIMIT 0,1";
        Cursor cs = bd.SELECTSQL(sql);
        while (cs.moveToNext()) {
            titlelinkimg[0] = cs.getString(cs.getColumnIndexOrThrow("Link"));
            titlelinkimg[1] = cs.getString(cs.getColumnIndexOrThrow("Icon"));
            titlelinkimg[2] = cs.getString(cs.getColumnIndexOrThrow("Title"));
        }
        cs.close();
        bd.CloseBD();
        return titlelinkimg;
    }
    /**
     * Mirror of NextMusic. Example with ids [3, 5, 9]: playing 5 gives 3, and playing 3 (the
     * first) wraps to the largest id, 9. If the current link is not found, idPrev stays 1.
     */
    public String PrevMusic(){
        int idPlay = 0;
        int idPrev = 1;
        int maxId = idPrev;
        // DANH SACH VA NGHE NGUOC
        try {
            String[] myPlay = getMusic(MediaPlayerAdapter.getDataLink());

            idPlay = Integer.parseInt(myPlay[0]);
            int catId = Integer.parseInt(myPlay[1]);

            for(int i=0; i < getSongIds(catId).length; i++) {
                if (getSongIds(catId)[i] == idPlay){
                    maxId = maxValue(getSongIds(catId));
                    if(idPlay == getSongIds(catId)[0]){
                        idPrev = maxId;
                    }else {
                        // i is at least 1 here, since i = 0 means the first id, which the branch
                        // above handles.
                        idPrev = getSongIds(catId)[i - 1];
                    }
                }
            }
        }catch(Exception e){}
        // Stored so onSkipToPrevious's playSong(idMedia) loads the same track this URL points to.
        idMedia = idPrev;
        return "http://www.hymns.example/music/mp3/box/0/"+ getLinkNext(idPrev)[0];
    }
    /**
     * Picks a random row from the Playlist table in the category CatId.getCatId(), shows it
     * through playSongPlaylist, prepares and plays its Link column, then sets a completion
     * listener for repeat or next. With more than two rows the playing VideoId is excluded; with
     * two or fewer any row may be chosen, the current one included.
     */
    public void NextPrevPLAYLIST(){
        if(CountPlaylist()>2) {
            int AutoId = CatId.getCatId();
            String idPlay = MediaPlayerAdapter.getMusicId();
            SqLitePlaylist bd = new SqLitePlaylist(getApplicationContext());
            // NOT LIKE with % on both sides excludes every VideoId containing the current id, not
            // only an equal one; escapeSql handles quotes, but % and _ in the id still act as
            // wildcards.
            String sql = "SELECT * FROM Playlist WHERE VideoId NOT LIKE '%"+escapeSql(idPlay)+"%' AND CatId =" + AutoId + " ORDER BY RANDOM() LIMIT 0,1";
            Cursor cs = bd.SELECTSQL(sql);

            // moveToNext positions the cursor on the first row; on an empty result it returns
            // false and getCount of 0 sends control to the error branch.
            cs.moveToNext();
            if (cs.getCount() > 0) {
                String videoid = cs.getString(cs.getColumnIndexOrThrow("VideoId"));
                String Title = cs.getString(cs.getColumnIndexOrThrow("Title"));
                String Icon = cs.getString(cs.getColumnIndexOrThrow("Icon"));
                String Link = cs.getString(cs.getColumnIndexOrThrow("Link"));
                cs.close();
                bd.CloseBD();
                // Title, icon and metadata are set before onPrepare, which reads the metadata
                // built here.
                playSongPlaylist(videoid, Title, Icon );

                mCallback.onPrepare();
                MediaPlayerAdapter.setDataFilePath(Link);
                // Plays the Link column, whereas the PLAYLISTOFF picker plays the VideoId column
                // as the path.
                mPlayback.playFromMedia(Link, mCallback.mPreparedMedia);

                if(MediaPlayerAdapter.mMediaPlayer != null) {
                    MediaPlayerAdapter.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            if(PlayerActivity.isRepeat) {
                                mPlayback.playFromMedia( MediaPlayerAdapter.getDataFilePath() ,mCallback.mPreparedMedia);
                            } else {
                                mCallback.onSkipToNext();
                            }

                        }
                    });
                } else {
                    mCallback.onStop();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onSkipToNext();
                        }
                    }, 300);
                }

            } else {
                cs.close();
                bd.CloseBD();
                Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác! Mã lỗi: 010", Toast.LENGTH_LONG).show();
            }
        } else {
            // Two or fewer rows: no exclusion, so with one row the same track is picked again.
            int AutoId = CatId.getCatId();
            SqLitePlaylist bd = new SqLitePlaylist(getApplicationContext());
            String sql = "SELECT * FROM Playlist WHERE CatId =" + AutoId + " ORDER BY RANDOM() LIMIT 0,1";
            Cursor cs = bd.SELECTSQL(sql);

            cs.moveToNext();
            if (cs.getCount() > 0) {
                String videoid = cs.getString(cs.getColumnIndexOrThrow("VideoId"));
                String Title = cs.getString(cs.getColumnIndexOrThrow("Title"));
                String Icon = cs.getString(cs.getColumnIndexOrThrow("Icon"));
                String Link = cs.getString(cs.getColumnIndexOrThrow("Link"));
                cs.close();
                bd.CloseBD();
                playSongPlaylist(videoid, Title, Icon );

                mCallback.onPrepare();
                MediaPlayerAdapter.setDataFilePath(Link);
                mPlayback.playFromMedia(Link, mCallback.mPreparedMedia);

                if(MediaPlayerAdapter.mMediaPlayer != null) {
                    MediaPlayerAdapter.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            if(PlayerActivity.isRepeat) {
                                mPlayback.playFromMedia( MediaPlayerAdapter.getDataFilePath() ,mCallback.mPreparedMedia);
                            } else {
                                mCallback.onSkipToNext();
                            }

                        }
                    });
                } else {
                    mCallback.onStop();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onSkipToNext();
                        }
                    }, 300);
                }

            } else {
                cs.close();
                bd.CloseBD();
                Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác! Mã lỗi: 011", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Offline counterpart of NextPrevPLAYLIST on the PlaylistOFF table, where the VideoId column
     * itself is played as the file path. The spinner is hidden at the end of every branch.
     */
    public void NextPrevPLAYLISTOFF(){
        if(CountPlaylistOFF()>2) {
            int AutoId = CatId.getCatId();
            String idPlay = MediaPlayerAdapter.getMusicId();
            SqLitePlaylist bd = new SqLitePlaylist(getApplicationContext());
            String sql = "SELECT * FROM PlaylistOFF WHERE VideoId NOT LIKE '%"+escapeSql(idPlay)+"%' AND CatId =" + AutoId + " ORDER BY RANDOM() LIMIT 0,1";
            Cursor cs = bd.SELECTSQL(sql);

            cs.moveToNext();
            if (cs.getCount() > 0) {
                String videoid = cs.getString(cs.getColumnIndexOrThrow("VideoId"));
                // The path is stored before playListSongOff because onLoadPlay, in OFF mode,
                // checks MediaPlayerAdapter.getDataFilePath against PlaylistOFF to set the add or
                // remove button.
                MediaPlayerAdapter.setDataFilePath(videoid);
                cs.close();
                bd.CloseBD();
                playListSongOff(videoid);

                mCallback.onPrepare();
                if (videoid != null) {
                    mPlayback.playFromMedia(videoid, mCallback.mPreparedMedia);
                } else {
                    Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác!  Mã lỗi: 107", Toast.LENGTH_LONG).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onSkipToNext();
                        }
                    }, 500);
                }
                // Unlike the online pickers, this refreshes the fragment title and disc image
                // right away.
                ViewTitleBack(MediaPlayerAdapter.getClassName(), MediaPlayerAdapter.getDataTitle());

                if (MediaPlayerAdapter.mMediaPlayer != null) {
                    MediaPlayerAdapter.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            PlayerActivity.playAgain = false;
                            if (PlayerActivity.isRepeat) {
                                mPlayback.playFromMedia( MediaPlayerAdapter.getDataFilePath(), mCallback.mPreparedMedia);
                            } else {
                                mCallback.onSkipToNext();
                            }

                        }
                    });
                } else {
                    mCallback.onStop();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onSkipToNext();
                        }
                    }, 300);
                }
                Log.d(TAG, "SongName NEXT: OFF");

            } else {
                cs.close();
                bd.CloseBD();
                Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác!  Mã lỗi: 108", Toast.LENGTH_LONG).show();
            }
        } else {
            // Two or fewer rows: no exclusion of the current track.
            int AutoId = CatId.getCatId();
            SqLitePlaylist bd = new SqLitePlaylist(getApplicationContext());
            String sql = "SELECT * FROM PlaylistOFF WHERE CatId =" + AutoId + " ORDER BY RANDOM() LIMIT 0,1";
            Cursor cs = bd.SELECTSQL(sql);

            cs.moveToNext();
            if (cs.getCount() > 0) {
                String videoid = cs.getString(cs.getColumnIndexOrThrow("VideoId"));
                MediaPlayerAdapter.setDataFilePath(videoid);
                cs.close();
                bd.CloseBD();
                playListSongOff(videoid);

                mCallback.onPrepare();
                if (videoid != null) {
                    mPlayback.playFromMedia(videoid, mCallback.mPreparedMedia);
                } else {
                    Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác!  Mã lỗi: 109", Toast.LENGTH_LONG).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onSkipToNext();
                        }
                    }, 500);
                }
                ViewTitleBack(MediaPlayerAdapter.getClassName(), MediaPlayerAdapter.getDataTitle());

                if (MediaPlayerAdapter.mMediaPlayer != null) {
                    MediaPlayerAdapter.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            PlayerActivity.playAgain = false;
                            if (PlayerActivity.isRepeat) {
                                mPlayback.playFromMedia( MediaPlayerAdapter.getDataFilePath(), mCallback.mPreparedMedia);
                            } else {
                                mCallback.onSkipToNext();
                            }

                        }
                    });
                } else {
                    mCallback.onStop();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onSkipToNext();
                        }
                    }, 300);
                }
                Log.d(TAG, "SongName NEXT: OFF");

            } else {
                cs.close();
                bd.CloseBD();
                Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác! Mã lỗi: 200", Toast.LENGTH_LONG).show();
            }
        }

        // Swallows the failure when the spinner view is gone or was never set.
        try{
            progress_bar.get().setVisibility(View.GONE);
        } catch (Exception e){}
    }

    /**
     * Same steps as NextPrevPLAYLIST on the Played table, with no category filter, so any played
     * track can come up.
     */
    public void NextPrevPLAYED(){
        if(CountPlayed()>2) {
            String idPlay = MediaPlayerAdapter.getMusicId();
            SqLitePlaylist bd = new SqLitePlaylist(getApplicationContext());
            // The same substring exclusion as the playlist picker applies to the current VideoId.
            String sql = "SELECT * FROM Played WHERE VideoId NOT LIKE '%"+escapeSql(idPlay)+"%' ORDER BY RANDOM() LIMIT 0,1";
            Cursor cs = bd.SELECTSQL(sql);

            cs.moveToNext();
            if (cs.getCount() > 0) {
                String videoid = cs.getString(cs.getColumnIndexOrThrow("VideoId"));
                String Title = cs.getString(cs.getColumnIndexOrThrow("Title"));
                String Icon = cs.getString(cs.getColumnIndexOrThrow("Icon"));
                String Link = cs.getString(cs.getColumnIndexOrThrow("Link"));
                cs.close();
                bd.CloseBD();
                playSongPlaylist(videoid, Title, Icon );

                mCallback.onPrepare();
                MediaPlayerAdapter.setDataFilePath(Link);
                mPlayback.playFromMedia(Link, mCallback.mPreparedMedia);

                if(MediaPlayerAdapter.mMediaPlayer != null) {
                    MediaPlayerAdapter.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            if(PlayerActivity.isRepeat) {
                                mPlayback.playFromMedia( MediaPlayerAdapter.getDataFilePath() ,mCallback.mPreparedMedia);
                            } else {
                                mCallback.onSkipToNext();
                            }

                        }
                    });
                } else {
                    mCallback.onStop();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onSkipToNext();
                        }
                    }, 300);
                }

            } else {
                cs.close();
                bd.CloseBD();
                Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác! Mã lỗi: 012", Toast.LENGTH_LONG).show();
            }
        } else {
            SqLitePlaylist bd = new SqLitePlaylist(getApplicationContext());
            String sql = "SELECT * FROM Played ORDER BY RANDOM() LIMIT 0,1";
            Cursor cs = bd.SELECTSQL(sql);

            cs.moveToNext();
            if (cs.getCount() > 0) {
                String videoid = cs.getString(cs.getColumnIndexOrThrow("VideoId"));
                String Title = cs.getString(cs.getColumnIndexOrThrow("Title"));
                String Icon = cs.getString(cs.getColumnIndexOrThrow("Icon"));
                String Link = cs.getString(cs.getColumnIndexOrThrow("Link"));
                cs.close();
                bd.CloseBD();
                playSongPlaylist(videoid, Title, Icon );

                mCallback.onPrepare();
                MediaPlayerAdapter.setDataFilePath(Link);
                mPlayback.playFromMedia(Link, mCallback.mPreparedMedia);

                if(MediaPlayerAdapter.mMediaPlayer != null) {
                    MediaPlayerAdapter.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            if(PlayerActivity.isRepeat) {
                                mPlayback.playFromMedia( MediaPlayerAdapter.getDataFilePath() ,mCallback.mPreparedMedia);
                            } else {
                                mCallback.onSkipToNext();
                            }

                        }
                    });
                } else {
                    mCallback.onStop();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onSkipToNext();
                        }
                    }, 300);
                }

            } else {
                cs.close();
                bd.CloseBD();
                Toast.makeText(getApplicationContext(), "Không thể nghe bài này, xin chọn bài khác! Mã lỗi: 013", Toast.LENGTH_LONG).show();
            }

        }
    }
    /**
     * Counts the rows of the current category by running the full query and reading getCount;
     * callers only test whether it exceeds 2 to decide whether to exclude the current track.
     */
    public int CountPlaylist() {
        int AutoId = CatId.getCatId();
        SqLitePlaylist bd = new SqLitePlaylist(getApplicationContext());
        Cursor cs = bd.SELECTSQL("SELECT * FROM Playlist WHERE CatId=" + AutoId);
        cs.moveToNext();
        bd.CloseBD();
        return cs.getCount();
    }
    /**
     * Counts every row in Played, with no category filter.
     */
    public int CountPlayed() {
        SqLitePlaylist bd = new SqLitePlaylist(getApplicationContext());
        Cursor cs = bd.SELECTSQL("SELECT * FROM Played");
        cs.moveToNext();
        bd.CloseBD();
        return cs.getCount();
    }
    /**
     * Counts the PlaylistOFF rows of the current category.
     */
    public int CountPlaylistOFF() {
        int AutoId = CatId.getCatId();
        SqLitePlaylist bd = new SqLitePlaylist(getApplicationContext());
        Cursor cs = bd.SELECTSQL("SELECT * FROM PlaylistOFF WHERE CatId=" + AutoId);
        cs.moveToNext();
        bd.CloseBD();
        return cs.getCount();
    }
    /**
     * Shows a playlist or played track: sets the music id and icon link, builds metadata with the
     * given title and fixed album and artist text, and loads the icon through Picasso into an
     * off-screen ImageView. On success the bitmap goes to the cover, a blurred copy to the
     * background and a copy to MediaPlayerAdapter; on error a loading image is used. The spinner
     * is hidden two seconds later.
     */
    public void playSongPlaylist(String filePath, String Title, String Icon) {
        try {
            onLoadActivity();
            // Sets the playlist button's add or remove state before the track's fields are stored.
            onLoadPlay(filePath);
            if (filePath != null) {
                MediaPlayerAdapter.setMusicId(filePath);
                MediaPlayerAdapter.setIconLink(Icon);

                MusicLibrary.createMediaMetadataCompat(
                        ""+filePath,
                        ""+Title,
                        "hymns.example",
                        "Nhạc Thánh Ca",
                        "hymns.example");

                // Title failures are swallowed so a missing label does not stop the cover from
                // loading.
                try {
                    songTitleLabel.get().setText(Title);

                    MediaPlayerAdapter.setDataTitle(Title);
                }catch (Exception e){}


                // The detached ImageView only receives Picasso's drawable; the callback then
                // copies its bitmap to the real views.
                final ImageView profile = new ImageView(getApplicationContext());
                Picasso.with(getApplicationContext())
                        .load(Icon)
                        .into(profile, new com.squareup.picasso.Callback() {

                            @Override
                            public void onSuccess() {
                                new Handler().postDelayed(new Runnable() { // Run after 20 milliseconds
                                    public void run() { // Load image
                                        try {
                                            Bitmap bitmap=((BitmapDrawable)profile.getDrawable()).getBitmap();
                                            imageView.get().setImageBitmap(bitmap);

                                            // The background gets the result of Image.blur(bitmap,
                                            // 50), while the cover gets the unblurred bitmap.
                                            Drawable d = new BitmapDrawable(Image.blur(bitmap, 50));
                                            imgBg.get().setBackgroundDrawable(d);

                                            MediaPlayerAdapter.setBitmap(bitmap);

                                        } catch (Exception e) {
                                            Log.d(TAG, "Error: " + e);
                                        }
                                    }
                                }, 20);
                            }

                            @Override
                            public void onError() {
                                try {
                                    Bitmap bitmap = BitmapFactory.decodeResource(
                                            MusicServicePlay.this.getResources(), R.mipmap.bg_loading);
                                    imageView.get().setImageBitmap(bitmap);

                                    Drawable d = new BitmapDrawable(Image.blur(bitmap, 50));
                                    imgBg.get().setBackgroundDrawable(d);
                                } catch (Exception e){
                                    Log.d(TAG, "Error: " + e);
                                }
                            }

                        });


                try{
                    // Runs two seconds later on the current thread's looper and hides the spinner
                    // only if it still exists.
                    new Handler().postDelayed(() -> {if(progress_bar.get() != null) {progress_bar.get().setVisibility(View.GONE);}}, 2000);
                }catch (Exception e){}

            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
        }

    }





    /**
     * Finds the DSNhac row whose Link equals vl exactly and returns [_id, CatId, Icon, Title,
     * Like]; all five stay null when no row matches, which NextMusic and PrevMusic treat as an
     * unknown position.
     */
    public String[] getMusic(String vl){
        String[] bai_hat = new String[5];
        SqLiteQuerys bd = new SqLiteQuerys(this.getApplicationContext());
        // escapeSql doubles single quotes so a link containing ' stays inside the string literal.
        String sql = "SELECT * FROM DSNhac WHERE Link='"+escapeSql(vl)+"' LIMIT 0,1";
        Cursor cs = bd.SELECTSQL(sql);
        while (cs.moveToNext()) {
            bai_hat[0] = cs.getString(cs.getColumnIndexOrThrow("_id"));
            bai_hat[1] = cs.getString(cs.getColumnIndexOrThrow("CatId"));
            bai_hat[2] = cs.getString(cs.getColumnIndexOrThrow("Icon"));
            bai_hat[3] = cs.getString(cs.getColumnIndexOrThrow("Title"));
            bai_hat[4] = cs.getString(cs.getColumnIndexOrThrow("Like"));
        }
        cs.close();
        bd.CloseBD();
        return bai_hat;
    }
    /**
     * Returns [_id, CatId, Icon, Title, Like, Link] from the joined DSNhac and DMuc rows outside
     * categories 3, 4, 5, 6 and 8. The loop keeps the values of the last row the cursor returns,
     * and all six stay null when nothing matches; the array length is always 6.
     */
    public String[] getMusicRam(){
        String[] bai_hat = new String[6];
        SqLiteQuerys bd = new SqLiteQuerys(this.getApplicationContext());
        String sql = "SELECT * FROM DSNhac ds, DMuc dm WHERE ds.CatId=dm.id AND (ds.CatId<>3 AND ds.CatId<>4 AND ds.CatId<>5 AND ds.CatId<>6 AND ds.CatId<>8) AND ds._id IN (SELECT ds._id FROM DSNhac ORDER BY RANDOM() LIMIT 1)";
        Cursor cs = bd.SELECTSQL(sql);
        while (cs.moveToNext()) {
            bai_hat[0] = cs.getString(cs.getColumnIndexOrThrow("_id"));
            bai_hat[1] = cs.getString(cs.getColumnIndexOrThrow("CatId"));
            bai_hat[2] = cs.getString(cs.getColumnIndexOrThrow("Icon"));
            bai_hat[3] = cs.getString(cs.getColumnIndexOrThrow("Title"));
            bai_hat[4] = cs.getString(cs.getColumnIndexOrThrow("Like"));
            bai_hat[5] = cs.getString(cs.getColumnIndexOrThrow("Link"));
        }
        cs.close();
        bd.CloseBD();
        return bai_hat;
    }
    /**
     * Boxes the array into a list and returns Collections.max; an empty array throws
     * NoSuchElementException and a null element throws NullPointerException. NextMusic and
     * PrevMusic only call it after finding a match, so the array is not empty there.
     */
    public int maxValue(Integer[] array) {
        List<Integer> integers = new ArrayList<>();

        for (int i = 0; i < array.length; i++) {
            integers.add(array[i]);
        }
        return Collections.max(integers);
    }

    /**
     * catId 0 selects every song with ids in descending order; any other value selects that
     * category with ids ascending. NextMusic and PrevMusic step through this order, so changing it
     * changes which neighbour they pick.
     */
    public Integer[] getSongIds(int catId) {
        ArrayList<Integer> idArray = new ArrayList<Integer>();

        SqLiteQuerys bd = new SqLiteQuerys(this.getApplicationContext());
        String sql;

        if(catId == 0){
            sql = "SELECT * FROM DSNhac ORDER BY _id DESC";
        }
        else {
            sql = "SELECT * FROM DSNhac WHERE CatId="+catId+" ORDER BY _id ASC";
        }

        Cursor cs = bd.SELECTSQL(sql);
        while (cs.moveToNext()) {
            // _id is read as text and parsed, so a non-numeric value throws NumberFormatException
            // to the caller.
            idArray.add(Integer.parseInt(cs.getString(cs.getColumnIndexOrThrow("_id"))));
        }
        cs.close();
        bd.CloseBD();
        return idArray.toArray(new Integer[idArray.size()]);
    }

    /**
     * Shows an offline file: the name is the text after the last '/', the title drops its last
     * four characters, and the cover is looked up in the cache folder. Example: /music/Song A.mp3
     * gives the name Song A.mp3 and the title Song A. A null path uses the default name; a name
     * shorter than four characters throws StringIndexOutOfBoundsException, which the catch here
     * does not take.
     */
    public void playSongOff(String filePath) {
        try {
            // Clears NCT mode so the following skip does not go to MP3loader.
            PlayNCT.setNCT(false);
            onLoadActivity();
            String namesong = "Nhạc Thánh Ca.mp3";
            if(filePath!= null){
                namesong = filePath.substring(filePath.lastIndexOf('/') + 1);
            }
            String nameMusic = namesong.substring(0, namesong.length()-4);

            MusicServicePlay.filePath = filePath;
            mediaId = namesong;

            MusicLibrary.createMediaMetadataCompat(
                    namesong,
                    ""+nameMusic,
                    "hymns.example",
                    "Nhạc Thánh Ca",
                    "hymns.example");

            songTitleLabel.get().setText(nameMusic);

            MediaPlayerAdapter.setDataTitle(nameMusic);

            UnicodeString uni = new UnicodeString();

            String path = getApplication().getCacheDir().getAbsolutePath()+"/";

            // The cover file name is the title plus .jpg passed through UniReplace; the icon link
            // is stored even when that file does not exist.
            String imagePath = path + uni.UniReplace(nameMusic+".jpg");
            MediaPlayerAdapter.setIconLink(imagePath);
            File file = new File(imagePath);
            // The image must exist and be larger than 100 bytes; otherwise the empty icon is shown
            // and stored.
            if(file.exists() && file.length() > 100){
                try {
                    final Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    imageView.get().setImageBitmap(bitmap);

                    Drawable d = new BitmapDrawable(Image.blur(bitmap, 50));
                    imgBg.get().setBackgroundDrawable(d);
                    MediaPlayerAdapter.setBitmap(bitmap);
                } catch (Exception e) {
                    System.out.println("URL Pasing Excpetion = " + e);
                }
            }else{
                Bitmap bitmap = BitmapFactory.decodeResource(
                        MusicServicePlay.this.getResources(), R.mipmap.icon_emty);
                imageView.get().setImageBitmap(bitmap);

                Drawable d = new BitmapDrawable(Image.blur(bitmap, 50));
                imgBg.get().setBackgroundDrawable(d);

                MediaPlayerAdapter.setBitmap(bitmap);
            }
            // The path is stored before onLoadPlay, whose OFF-mode check reads
            // MediaPlayerAdapter.getDataFilePath; the argument it gets is the file name, which
            // only the ON-mode check uses.
            MediaPlayerAdapter.setDataFilePath(filePath);
            onLoadPlay(mediaId);
        } catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
        }

        try{
            new Handler().postDelayed(() -> {if(progress_bar.get() != null) {progress_bar.get().setVisibility(View.GONE);}}, 2000);
        }catch (Exception e){}
    }
    /**
     * Same display steps as playSongOff for a PlaylistOFF track, but it stores neither the icon
     * link nor the path, since NextPrevPLAYLISTOFF has already stored the path.
     */
    public void playListSongOff(String filePath) {
        try {
            PlayNCT.setNCT(false);
            onLoadActivity();
            String namesong = "Nhạc Thánh Ca.mp3";
            if(filePath!= null){
                namesong = filePath.substring(filePath.lastIndexOf('/') + 1);
            }
            String nameMusic = namesong.substring(0, namesong.length()-4);

            MusicServicePlay.filePath = filePath;
            mediaId = namesong;

            MusicLibrary.createMediaMetadataCompat(
                    namesong,
                    ""+nameMusic,
                    "hymns.example",
                    "Nhạc Thánh Ca",
                    "hymns.example");

            songTitleLabel.get().setText(nameMusic);

            MediaPlayerAdapter.setDataTitle(nameMusic);

            UnicodeString uni = new UnicodeString();

            String path = getApplication().getCacheDir().getAbsolutePath()+"/";

            String imagePath = path + uni.UniReplace(nameMusic+".jpg");

            File file = new File(imagePath);
            if(file.exists() && file.length() > 100){
                try {
                    // Rebuilds the same path as imagePath above before decoding it.
                    final Bitmap bitmap = BitmapFactory.decodeFile(path + uni.UniReplace(nameMusic + ".jpg"));
                    imageView.get().setImageBitmap(bitmap);

                    Drawable d = new BitmapDrawable(Image.blur(bitmap, 50));
                    imgBg.get().setBackgroundDrawable(d);
                    MediaPlayerAdapter.setBitmap(bitmap);
                } catch (Exception e) {
                    System.out.println("URL Pasing Excpetion = " + e);
                }
            }else{
                Bitmap bitmap = BitmapFactory.decodeResource(
                        MusicServicePlay.this.getResources(), R.mipmap.icon_emty);
                imageView.get().setImageBitmap(bitmap);

                Drawable d = new BitmapDrawable(Image.blur(bitmap, 50));
                imgBg.get().setBackgroundDrawable(d);

                MediaPlayerAdapter.setBitmap(bitmap);
            }
            onLoadPlay(filePath);
        } catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
        }

        try{
            new Handler().postDelayed(() -> {if(progress_bar.get() != null) {progress_bar.get().setVisibility(View.GONE);}}, 2000);
        }catch (Exception e){}
    }

    /**
     * Loads the DSNhac row with this id and shows it: title, link, icon URL, metadata and cover.
     * An id of zero or less skips the lookup, so only the spinner is hidden. When no row matches,
     * the title stays the default text, the metadata id falls back to 123456 and the icon URL ends
     * in an empty name.
     */
    public void playSong(long ID) {
        try {
            Log.d("MediaPlayer", "onDestroysnds: " + ID);
            onLoadActivity();
            String namesong = "Nhạc Thánh Ca";
            String linkIcon = "";
            int idNew = 0;

            PlayNCT.setNCT(false);

            if(ID > 0){
                SqLiteQuerys bd = new SqLiteQuerys(getApplicationContext());
                String sql = "SELECT * FROM DSNhac WHERE _id="+ID+" LIMIT 0,1";
                Cursor cs = bd.SELECTSQL(sql);
                while (cs.moveToNext()) {
                    namesong = (cs.getString(cs.getColumnIndexOrThrow("Title")));
                    idNew = Integer.parseInt(cs.getString(cs.getColumnIndexOrThrow("_id")));
                    linkIcon = (cs.getString(cs.getColumnIndexOrThrow("Icon")));

                    String linkPlay = cs.getString(cs.getColumnIndexOrThrow("Link"));

                    // In ON mode onLoadPlay checks this link against the Playlist table to set the
                    // add or remove button.
                    onLoadPlay(linkPlay);
                    // The stored link is what getMusic matches on the next skip, which is how
                    // NextMusic and PrevMusic find the current position.
                    MediaPlayerAdapter.setDataLink(linkPlay);
                }

                cs.close();
                bd.CloseBD();

                String imagePath = "http://www.hymns.example/data/upload/"+linkIcon;

                MusicLibrary.createMediaMetadataCompat(
                        ""+(idNew > 0 ? idNew : 123456),
                        ""+namesong,
                        "hymns.example",
                        "Nhạc Thánh Ca",
                        "hymns.example");

                songTitleLabel.get().setText(namesong);

                MediaPlayerAdapter.setDataTitle(namesong);
                MediaPlayerAdapter.setIconLink(imagePath);

                final ImageView profile = new ImageView(MusicServicePlay.this);

                // skipMemoryCache makes Picasso skip its memory cache for this request.
                Picasso.with(MusicServicePlay.this)
                        .load(imagePath)
                        .skipMemoryCache()
                        .into(profile, new com.squareup.picasso.Callback() {

                            @Override
                            public void onSuccess() {
                                new Handler().postDelayed(new Runnable() { // Run after 100 milliseconds
                                    public void run() { // Load image
                                        try {
                                            Bitmap bitmap = ((BitmapDrawable) profile.getDrawable()).getBitmap();
                                            // A null bitmap gets the loading image, but the
                                            // MediaPlayerAdapter bitmap is only replaced in the
                                            // non-null case.
                                            if (bitmap != null) {
                                                imageView.get().setImageBitmap(bitmap);

                                                Drawable d = new BitmapDrawable(Image.blur(bitmap, 50));
                                                imgBg.get().setBackgroundDrawable(d);

                                                MediaPlayerAdapter.setBitmap(bitmap);
                                            } else {
                                                Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
                                                        R.mipmap.bg_loading);
                                                imageView.get().setImageBitmap(bitmap1);

                                                Drawable d = new BitmapDrawable(Image.blur(bitmap1, 50));
                                                imgBg.get().setBackgroundDrawable(d);
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }, 100);
                            }

                            @Override
                            public void onError() {
                                try {
                                    Bitmap bitmap = BitmapFactory.decodeResource(
                                            MusicServicePlay.this.getResources(), R.mipmap.bg_loading);
                                    imageView.get().setImageBitmap(bitmap);

                                    Drawable d = new BitmapDrawable(Image.blur(bitmap, 50));
                                    imgBg.get().setBackgroundDrawable(d);
                                } catch (Exception e){
                                }
                            }

                        });

            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        try{
            // Hides the spinner at once, unlike the two-second delay in the offline and playlist
            // helpers.
            if(progress_bar.get() != null) {progress_bar.get().setVisibility(View.GONE);}
        }catch (Exception e){}
    }

    /**
     * The folder where the app saves songs, which moves to the public Music directory on API 30
     * and up.
     */
    public static String musicFolder() {
        // Both folders are fixed when the class loads; only the choice between them depends on the
        // running API level.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? MEDIA_PATH11 : MEDIA_PATH10;
    }

    /**
     * Shows the player's online-only controls unless the playing track is saved under either name
     * (.mp3 or .m4a).
     */
    private static void viewOnUnlessSaved() {
        // A null title gives the file names null.mp3 and null.m4a, which are then checked like any
        // other.
        String title = MediaPlayerAdapter.getDataTitle();
        // Only .mp3 and .m4a count as saved here, though the folder scan also accepts .wav and
        // .ogg.
        if (!new File(musicFolder(), title + ".mp3").exists() && !new File(musicFolder(), title + ".m4a").exists()) {
            PlayerActivity.ViewON();
        }
    }

    /**
     * Rebuilds songsList from the music folder, which moves to the public Music directory
     * on API 30 and up. The list is reversed at the end, so index 0 is the last file listed. A
     * missing folder or a folder with no matches yields an empty list. The skip code then throws
     * on get(0), which its catch turns into an error toast.
     */
    public ArrayList<HashMap<String, String>> getPlayList(){
        // Also replaces the service's own songsList field, so onSkipToNext and onSkipToPrevious
        // index into the fresh scan.
        songsList = getPlayList(getApplication());
        return songsList;
    }

    /**
     * Builds one map per accepted file with its title, path, last-modified date and cover URI.
     * listFiles gives no guaranteed order, so the list follows whatever order the file system
     * returns before being reversed.
     */
    public static ArrayList<HashMap<String, String>> getPlayList(Context context){
        final UnicodeString uni = new UnicodeString();
        String path = context.getCacheDir().getAbsolutePath()+"/";

        File home = new File(musicFolder());

        // Rebuild the list from scratch on every scan
        ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();

        // listFiles runs up to three times here, each a new directory read; it returns null when
        // the folder is missing or cannot be read.
        if(home.listFiles(new FileExtensionFilter())!=null){
            if (home.listFiles(new FileExtensionFilter()).length > 0) {
                for (File file : home.listFiles(new FileExtensionFilter())) {
                    Date lastModDate = new Date(file.lastModified());
                    // The date is formatted per file as day/month/year with 24-hour time.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    String date = sdf.format(lastModDate);

                    // Removing the last four characters strips the extension, which works because
                    // every suffix FileExtensionFilter accepts is exactly four characters long.
                    String urlImg = path+uni.UniReplace(file.getName().substring(0, file.getName().length()-4)+".jpg");
                    File file2 = new File(urlImg);
                    // A cover missing from the cache or of 10 bytes or fewer is replaced by an
                    // android.resource URI for the empty icon in this app's package.
                    if(!file2.exists() || file2.length() <= 10) {
                        urlImg = Uri.parse("android.resource://"+context.getPackageName()+"/"+R.mipmap.icon_emty).toString();
                    }

                    HashMap<String, String> song = new HashMap<String, String>();
                    song.put("songTitle", file.getName().substring(0, file.getName().length() - 4));
                    song.put("songPath", file.getPath());
                    song.put("songDate", date);

                    song.put("songIcon", urlImg);

                    // Adding each song to SongList
                    songsList.add(song);
                }
            }
        } else {
            // Reached when listFiles returns null; the list is then returned empty.
            Log.i("TAB ERR", "KEY BACK");
        }
        Collections.reverse(songsList);

        return songsList;
    }

    /**
     * Static; MP3loader sets it when a link lookup fails and clears it on success, switching the
     * NCT helpers between normal and fallback stepping.
     */
    static Boolean isNCTerr = false;
    /**
     * Static; records whether the last NCT lookup ran for previous (true) or next (false).
     */
    static Boolean isNCTPrev = false;
    /**
     * Replaced on each NCT skip; MP3loader keeps its own copy of the pool it was created with.
     */
    ExecutorService executorService;
    /**
     * onSkipToPrevious is the caller. isNCTPrev = true makes MP3loader retry through
     * onSkipToPrevious when the lookup fails.
     */
    public String  PrevMusicNCT(){
        // DANH SACH VA NGHE NGUOC

        ArrayList<ListMusicNCT> nct = ListData.getmListNC();
        isNCTPrev = true;
        // Fallback stepping after a failed lookup. Example with ids 10 to 20: at 10 it jumps to
        // 20, at 20 to 10, and at 15 it moves to 16.
        if(isNCTerr){
            if(idMedia == getMinNCT(nct)){
                idMedia = getMaxNCT(nct);
            } else if(idMedia == getMaxNCT(nct)){
                idMedia = getMinNCT(nct);
            } else {
                idMedia = idMedia + 1;
            }
            return getMusicNCT(idMedia, nct)[2];
        }


        // Example with list ids [10, 11, 12]: playing 11 gives 10, and playing 10 (the minimum)
        // gives 12. If the current id is not in the list, the minimum is used.
        int resultidPrev =  getMinNCT(nct);
        try {
            for (int i = 0; i < nct.size(); i++) {
                int myIdPlay = nct.get(i).getId();
                if (MediaPlayerAdapter.getDataId() == myIdPlay) {
                    if (myIdPlay <= getMaxNCT(nct)) {
                        if (myIdPlay == getMinNCT(nct)) {
                            resultidPrev = getMaxNCT(nct);
                        }else{
                            resultidPrev = nct.get(i - 1).getId();
                        }

                    } else {
                        resultidPrev = getMinNCT(nct);
                    }
                }
            }
        } catch (Exception e){
            Log.d("Tag", "resultidPrev getMaxNCT idMedia= "+ e);
            return getMusicNCT(resultidPrev, nct)[2];
        }
        idMedia = resultidPrev;
        // getMusicNCT returns null fields for an id absent from the list, so the link passed to
        // MP3loader can be null, in which case it loads nothing.
        return getMusicNCT(idMedia, nct)[2];
    }

    /**
     * Returns the smallest id in the list; an empty list gives Integer.MAX_VALUE, and a null list
     * throws inside the try, which also yields Integer.MAX_VALUE.
     */
    public int getMinNCT(ArrayList<ListMusicNCT> data_min){
        int resultmin = Integer.MAX_VALUE;
        try {
            for (int i = 0; i < data_min.size(); i++) { // Find Min ID
                int resultID = data_min.get(i).getId();
                if (resultID < resultmin) {
                    resultmin = data_min.get(i).getId();
                }
            }
        }catch (Exception e){}
        return resultmin;
    }
    /**
     * Returns the largest id; an empty or null list yields Integer.MIN_VALUE.
     */
    public int getMaxNCT(ArrayList<ListMusicNCT> data_max){
        int resultmax = Integer.MIN_VALUE;
        try {
            for (int i = 0; i < data_max.size(); i++) { // Find Max ID
                int resultID = data_max.get(i).getId();
                if (resultID > resultmax) {
                    resultmax = data_max.get(i).getId();
                }
            }
        }catch (Exception e){}
        return resultmax;
    }

    /**
     * onSkipToNext is the caller. isNCTPrev = false makes MP3loader retry through
     * onSkipToNext when the lookup fails.
     */
    public String  NextMusicNCT(){
        // DANH SACH VA NGHE XUOI
        ArrayList<ListMusicNCT> nct = ListData.getmListNC();
        isNCTPrev = false;
        // Fallback stepping after a failed lookup. Example with ids 10 to 20: at 10 it goes to 11,
        // at 20 to 19, at 15 to 16, and any result above 20 is clamped to 20.
        if(isNCTerr){
            if(idMedia == getMinNCT(nct)){
                idMedia = getMinNCT(nct)+1;
            } else if(idMedia == getMaxNCT(nct)){
                idMedia = getMaxNCT(nct)-1;
            } else {
                idMedia = idMedia + 1;
            }
            if(idMedia > getMaxNCT(nct)){idMedia = getMaxNCT(nct);}
            return getMusicNCT(idMedia, nct)[2];
        }


        // Example with list ids [10, 11, 12]: playing 11 gives 12, and playing 12 (the maximum)
        // wraps to 10. If the current id is not in the list, the maximum is used.
        int resultidNext = getMaxNCT(nct);
        try {
            for (int i = 0; i < nct.size(); i++) {
                int myIdPlay = nct.get(i).getId();
                if (MediaPlayerAdapter.getDataId() == myIdPlay) {
                    if (myIdPlay >= getMinNCT(nct) && myIdPlay < getMaxNCT(nct)) {
                        // i + 1 can run past the end when the maximum is not the last entry; the
                        // exception is swallowed and the result set so far is kept.
                        resultidNext = nct.get(i + 1).getId();
                    } else {
                        resultidNext = getMinNCT(nct);
                    }
                }
            }
        } catch (Exception e){}
        idMedia = resultidNext;
        return getMusicNCT(idMedia, nct)[2];
    }


    /**
     * Linear search by id with Integer.equals; returns [id, title, link URL, play time, category,
     * icon], all null when absent. As a side effect it writes the title into
     * PlayerActivity.titleNCT, which playSongNCT reads next.
     */
    public String[]  getMusicNCT(Integer vl, ArrayList<ListMusicNCT> nct){
        String[] bai_hat = new String[6];

        try {
            for (int i = 0; i < nct.size(); i++) {
                if (nct.get(i).getId().equals(vl)) {
                    bai_hat[0] = nct.get(i).getId().toString();
                    bai_hat[1] = nct.get(i).getTitle();
                    bai_hat[2] = nct.get(i).getLinkUrl();
                    bai_hat[3] = nct.get(i).getPlayTime();
                    bai_hat[4] = nct.get(i).getCatId();
                    bai_hat[5] = nct.get(i).getIcon();

                    PlayerActivity.titleNCT = nct.get(i).getTitle();
                }
            }
        }catch (Exception e){}
        return bai_hat;
    }

    /**
     * Shows an NCT track on the main looper: stores its id, sets the playlist button from the file
     * name, builds metadata with PlayerActivity.titleNCT as title and loads the icon with Picasso.
     * The title therefore comes from the last getMusicNCT call, not from the HTTP reply.
     */
    public void playSongNCT(int IdSong, String ICON, String filePath){
        try {
            MediaPlayerAdapter.setDataId(IdSong);
            // filePath is dereferenced here, before the null check below, so a null path throws
            // NullPointerException, which the catch here does not take.
            String nameFile = filePath.substring(filePath.lastIndexOf('/') + 1);
            if(nameFile.contains("?")){
                try {
                    // Drops a query string. Example: song.mp3?x=1 becomes song.mp3.
                    nameFile = nameFile.substring(nameFile.lastIndexOf('/') + 1, nameFile.lastIndexOf('?'));
                } catch (Exception e){}
            }
            Log.d("MediaPlayer", "onDestroysnds: 02");
            // onLoadPlay runs before onLoadActivity, so it uses the button references captured by
            // the previous call.
            onLoadPlay(nameFile);

            onLoadActivity();

            if(filePath!= null){
                MusicServicePlay.filePath = filePath;
                mediaId = Integer.toString(IdSong);

                MusicLibrary.createMediaMetadataCompat(
                        ""+IdSong,
                        ""+PlayerActivity.titleNCT,
                        "hymns.example",
                        "Nhạc Thánh Ca",
                        "hymns.example");

                songTitleLabel.get().setText(PlayerActivity.titleNCT);

                MediaPlayerAdapter.setDataTitle(PlayerActivity.titleNCT);
                MediaPlayerAdapter.setIconLink(ICON);

                final ImageView profile = new ImageView(MusicServicePlay.this);

                Picasso.with(MusicServicePlay.this)
                        .load(ICON)
                        .skipMemoryCache()
                        .into(profile, new com.squareup.picasso.Callback() {

                            @Override
                            public void onSuccess() {
                                new Handler().postDelayed(new Runnable() { // Run after 100 milliseconds
                                    public void run() { // Load image
                                        try {
                                            Bitmap bitmap = ((BitmapDrawable) profile.getDrawable()).getBitmap();
                                            if (bitmap != null) {

                                                imageView.get().setImageBitmap(bitmap);

                                                Drawable d = new BitmapDrawable(Image.blur(bitmap, 50));
                                                imgBg.get().setBackgroundDrawable(d);

                                                MediaPlayerAdapter.setBitmap(bitmap);
                                            } else {
                                                Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
                                                        R.mipmap.bg_loading);

                                                imageView.get().setImageBitmap(bitmap1);

                                                Drawable d = new BitmapDrawable(Image.blur(bitmap1, 50));
                                                imgBg.get().setBackgroundDrawable(d);
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }, 100);
                            }

                            @Override
                            public void onError() {
                                try {
                                    Bitmap bitmap = BitmapFactory.decodeResource(
                                            MusicServicePlay.this.getResources(), R.mipmap.bg_loading);
                                    imageView.get().setImageBitmap(bitmap);

                                    Drawable d = new BitmapDrawable(Image.blur(bitmap, 50));
                                    imgBg.get().setBackgroundDrawable(d);
                                } catch (Exception e){
                                }
                            }

                        });

            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
        }
    }


    /**
     * The HTTP client is shut down once the entity is read; shut down before, it closes the socket
     * that the entity is read from.
     */
    public static String getData(String linkurl) {
        try {
            // defaultHttpClient
            String url = "http://www.hymns.example/jsonsearch/playnctv2/?url=" + linkurl;
            HttpGet getRequest = new HttpGet(url);

            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(getRequest);

            // check 200 OK for success
            final int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode != HttpStatus.SC_OK) {
                return null;
            }

            // The body is read as UTF-8 into a string before the client is shut down.
            String result = EntityUtils.toString(response.getEntity(), "UTF-8");
            httpClient.getConnectionManager().shutdown();

            // Any of the four keys missing throws JSONException, which is caught and turned into a
            // null result. The reply is joined with :: so MP3loader can split it back, reading the
            // icon at index 2 and the mp3 URL at index 3.
            JSONObject jsonObject = new JSONObject(result);

            String id = jsonObject.getString("id");
            String name = jsonObject.getString("name");
            String icon = jsonObject.getString("icon");
            String urlmp3 = jsonObject.getString("urlmp3");

            return id + "::" + name + "::" + icon + "::" + urlmp3;

        } catch (ParseException | IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets the playlist button's text, image and tag to remove when the track is already saved and
     * to add otherwise. In ON mode the argument is matched exactly against Playlist; in other
     * modes the argument is not read and the stored file path is matched as a substring against
     * PlaylistOFF. Nothing changes when the ON/OFF mode is null.
     */
    public void onLoadPlay(String filePath){
        if(MediaPlayerAdapter.getDataOnOff()!=null) {
            if (MediaPlayerAdapter.getDataOnOff().equals("ON")) {
                try {
                    if (getDataExists(filePath) > 0) {
                        Bitmap bitmap = BitmapFactory.decodeResource(MusicServicePlay.this.getResources(), R.mipmap.rmplaylist);
                        txtAdd.get().setText(getResources().getString(R.string.txt_player_del));
                        imgAdd.get().setImageBitmap(bitmap);
                        imgAdd.get().setTag("remove");
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeResource(MusicServicePlay.this.getResources(), R.mipmap.addplaylist);
                        txtAdd.get().setText(getResources().getString(R.string.txt_player_add));
                        imgAdd.get().setImageBitmap(bitmap);
                        imgAdd.get().setTag("add");
                    }
                } catch (Exception e) {
                    System.out.println("URL Pasing Excpetion8 = " + e);
                }
            } else {
                try {
                    if (getDataExistsOFF(MediaPlayerAdapter.getDataFilePath()) > 0) {
                        Bitmap bitmap = BitmapFactory.decodeResource(MusicServicePlay.this.getResources(), R.mipmap.rmplaylist);
                        txtAdd.get().setText(getResources().getString(R.string.txt_player_del));
                        imgAdd.get().setImageBitmap(bitmap);
                        imgAdd.get().setTag("remove");
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeResource(MusicServicePlay.this.getResources(), R.mipmap.addplaylist);
                        txtAdd.get().setText(getResources().getString(R.string.txt_player_add));
                        imgAdd.get().setImageBitmap(bitmap);
                        imgAdd.get().setTag("add");
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    // Doubles single quotes so a value can sit inside an SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Counts Playlist rows whose VideoId equals the given id exactly; onLoadPlay only tests
     * whether the count is above zero.
     */
    public Integer getDataExists(String videoId) {
        SqLiteQuerys bd = new SqLiteQuerys(this.getApplicationContext());
        String sql = "SELECT * FROM Playlist WHERE VideoId ='" + escapeSql(videoId) + "'";
        System.out.println("URL Pasing ExcpetionS = " + sql);
        Cursor cs = bd.SELECTSQL(sql);
        int count = cs.getCount();
        cs.close();
        bd.CloseBD();
        return count;
    }

    /**
     * Counts PlaylistOFF rows whose VideoId contains the given text; a null value is concatenated
     * as the text null, so the pattern becomes %null%.
     */
    public Integer getDataExistsOFF(String videoId) {
        SqLiteQuerys bd = new SqLiteQuerys(this.getApplicationContext());
        String sql = "SELECT * FROM PlaylistOFF WHERE VideoId LIKE '%" + escapeSql(videoId) + "%'";
        System.out.println("URL Pasing Excpetion = " + sql);
        Cursor cs = bd.SELECTSQL(sql);
        int count = cs.getCount();
        System.out.println("URL Pasing Excpetion = " + count);
        cs.close();
        bd.CloseBD();
        return count;
    }

    /**
     * Resolves one NCT link to a playable mp3 URL off the main thread and starts it; the
     * constructor runs on the caller's thread and posts the loading state to the main looper.
     * Views are only touched through main-looper posts, apart from the wait on playSongNCT.
     */
    class MP3loader implements Runnable {
        String mp3Link;
        // The pool just made to run this loader; the field may hold a newer one by run's end.
        final ExecutorService pool = executorService;
        public MP3loader(String link)   {
            this.mp3Link=link;
            try {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (progress_bar.get() != null) {
                        progress_bar.get().setVisibility(View.VISIBLE);
                    }
                    // Shows the loading message in place of the title until the track's own title
                    // is set.
                    songTitleLabel.get().setText("Đang tải nhạc, xin chờ xíu...");
                });
            } catch (Exception e){}
        }
        @Override
        public void run() {
            // A null link skips all work, but the pool is still shut down below.
            if(this.mp3Link!=null)
            {
                // getData does network I/O, which is why this loader runs on its own pool thread
                // and never on the main looper.
                String valuesNCT = getData(this.mp3Link);
                // Turns NCT mode on, so the following skip comes back through NextMusicNCT or
                // PrevMusicNCT and another loader.
                PlayNCT.setNCT(true);
                try {
                    // A null reply or one of 20 characters or fewer counts as a failed lookup and
                    // goes to the fallback branch.
                    if (valuesNCT != null && valuesNCT.length() > 20) {

                        isNCTerr = false;
                        String[] values = valuesNCT.split("::");

                        String songPath = values[3];

                        // playSongNCT makes the track's metadata, which prepare and play below
                        // read, so this thread waits until the main looper has run it.
                        FutureTask<Void> metadata = new FutureTask<>(() ->
                                playSongNCT(idMedia, values[2], values[3]), null);
                        new Handler(Looper.getMainLooper()).post(metadata);
                        // If playSongNCT throws, get() throws ExecutionException, which the outer
                        // catch prints.
                        metadata.get();

                        mCallback.onPrepare();

                        MediaPlayerAdapter.setDataFilePath(songPath);

                        String nameMusic = songPath.substring(songPath.lastIndexOf('/') + 1);

                        if (nameMusic.contains("?")) {
                            try {
                                nameMusic = nameMusic.substring(nameMusic.lastIndexOf('/') + 1, nameMusic.lastIndexOf('?'));
                            } catch (Exception e) {
                            }
                        }
                        String finalNameMusic1 = nameMusic;
                        // The final copy lets the lambda capture the file name; onLoadPlay runs on
                        // the main looper.
                        new Handler(Looper.getMainLooper()).post(() -> onLoadPlay(finalNameMusic1));

                        if (songPath != null) {
                            // Metadata is read from MusicLibrary after onPrepare, so it is the
                            // same metadata playSongNCT just built.
                            mPlayback.playFromMedia(songPath, MusicLibrary.getMetadata());

                            try {
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    if (progress_bar.get() != null) {
                                        progress_bar.get().setVisibility(View.GONE);
                                    }
                                });
                            } catch (Exception e){}
                        } else {
                            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getApplicationContext(),
                                    "Không thể nghe bài này, xin chọn bài khác! Mã lỗi: 201", Toast.LENGTH_LONG).show());
                            new Handler(Looper.getMainLooper()).postDelayed(() -> mCallback.onSkipToNext(), 500);
                        }

                        String values2 = MediaPlayerAdapter.getClassName();
                        // The class name is read now on this thread, while the title is read when
                        // the post runs on the main looper.
                        new Handler(Looper.getMainLooper()).post(() -> ViewTitleBack(values2, MediaPlayerAdapter.getDataTitle()));

                        // Listeners are set after playFromMedia so they attach to the player that
                        // call left in MediaPlayerAdapter.
                        if (MediaPlayerAdapter.mMediaPlayer != null) {
                            MediaPlayerAdapter.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    PlayerActivity.playAgain = false;
                                    if (PlayerActivity.isRepeat) {
                                        mPlayback.playFromMedia(MediaPlayerAdapter.getDataFilePath(), MusicLibrary.getMetadata());
                                    } else {
                                        // The completion listener runs the next skip directly and
                                        // posts only the view update to the main looper.
                                        mCallback.onSkipToNext();
                                        String values = MediaPlayerAdapter.getClassName();
                                        new Handler(Looper.getMainLooper()).post(() -> ViewTitleBack(values, MediaPlayerAdapter.getDataTitle()));
                                    }

                                }
                            });
                            MediaPlayerAdapter.mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                                @Override
                                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                    Log.d("MediaPlayer", "onDestroysnd: " + what);
                                    switch (what) {
                                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                            try {
                                                new Handler(Looper.getMainLooper()).post(() -> {
                                                    if (progress_bar.get() != null) {
                                                        progress_bar.get().setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            } catch (Exception e){}
                                            break;
                                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                            try {
                                                new Handler(Looper.getMainLooper()).post(() -> {
                                                    if (progress_bar.get() != null) {
                                                        progress_bar.get().setVisibility(View.GONE);
                                                    }
                                                });
                                            } catch (Exception e){}
                                            break;
                                    }
                                    return false;
                                }
                            });

                        } else {
                            // No player exists, so playback stops and the next track is tried 300
                            // ms later on the main looper.
                            mCallback.onStop();
                            new Handler(Looper.getMainLooper()).postDelayed(() -> mCallback.onSkipToNext(), 300);
                        }
                    } else {
                        System.out.println("valuesisNCTPrev: " + isNCTPrev);
                        // Setting isNCTerr switches PrevMusicNCT and NextMusicNCT into their
                        // fallback stepping on the next call. isNCTPrev holds which of them
                        // ran last, so the retry keeps the same direction.
                        isNCTerr = true;
                        if (isNCTPrev) {
                            mCallback.onSkipToPrevious();
                        } else {
                            mCallback.onSkipToNext();
                        }

                        String values = MediaPlayerAdapter.getClassName();
                        new Handler(Looper.getMainLooper()).post(() -> ViewTitleBack(values,
                                MediaPlayerAdapter.getDataTitle()));
                    }
                }catch(Exception e){
                        // Also catches the ExecutionException and InterruptedException from
                        // waiting on playSongNCT.
                        e.printStackTrace();
                    }

                try {
                    // Hides the spinner after every lookup, successful or not, whenever the link
                    // was non-null.
                    new Handler(Looper.getMainLooper()).post(() -> {if(progress_bar.get() != null) {progress_bar.get().setVisibility(View.GONE);}});
                } catch (Exception e){}
            }
            // Shutting down lets the pool's only thread end after this task; each skip makes a new
            // pool, so without this every skip would leave an idle thread alive.
            pool.shutdown();
        }
    }

    /**
     * Filter used by getPlayList to keep audio files only.
     */
    static class FileExtensionFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            // The suffix test is case-sensitive, so Song.MP3 is skipped, and the directory
            // argument is not read. Every suffix is four characters, which getPlayList relies on
            // when it strips the extension to get the title.
            return (name.endsWith(".mp3") || name.endsWith(".m4a") || name.endsWith(".wav") || name.endsWith(".ogg") );
        }
    }




}
