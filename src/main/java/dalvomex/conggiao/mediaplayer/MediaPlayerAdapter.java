/*
 * Wraps one MediaPlayer kept in the public static mMediaPlayer. playFromMedia either starts the
 * prepared player again for the same path, or releases it and prepares a new one asynchronously,
 * which starts itself once ready. Each change of state goes to the listener as a
 * PlaybackStateCompat carrying the same action set, speed 1.0 and the player's position. The
 * static getters and setters are plain holders shared across the process; MediaNotificationManager
 * reads getBitmap for its large icon.
 */
package dalvomex.conggiao.mediaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

/**
 * Plays through android.media.MediaPlayer, one new player a track. It also holds what a screen sets
 * before it asks the service to play: the track's path, title, icon, link and ids, whether it is
 * online ("ON") or a file of the music folder ("OFF"), the play mode (PLAYLIST, PLAYLISTOFF, PLAYED
 * or "") and the screen that started it.
 */
public final class MediaPlayerAdapter extends PlayerAdapter {
    /**
     * Static, so there is one player for the whole process rather than one per adapter; release
     * sets it back to null.
     */
    public static MediaPlayer mMediaPlayer;
    private static String dataFilePath, dataTitle, dataLink, iconLink, musicId, dataOnOff;
    private static String className = "", playType = "";
    private static int dataId;
    private static Bitmap bitmap;

    private final PlaybackInfoListener mListener;
    private String mFilePath;
    private boolean mPrepared;
    private MediaMetadataCompat mCurrentMedia;

    public MediaPlayerAdapter(Context context, PlaybackInfoListener listener) {
        mListener = listener;
    }

    @Override
    public void playFromMedia(String path, MediaMetadataCompat metadata) {
        mCurrentMedia = metadata;
        // Same non-null path with a live player: a prepared player is started at once, and one
        // still preparing is left alone because the listener set when it was created will start
        // it. Two calls with the same URL before it is ready therefore prepare it only once.
        if (mMediaPlayer != null && path != null && path.equals(mFilePath)) {
            if (mPrepared) {
                start();
            }
            return;
        }
        // Any other path first frees the old player and clears mPrepared, so setNewState stops
        // reading a position from it.
        release();
        mFilePath = path;
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            // Runs when preparation finishes; mPrepared must be true before start, or the PLAYING
            // state would report position 0 instead of the player's.
            player.setOnPreparedListener(mp -> {
                mPrepared = true;
                start();
            });
            player.prepareAsync();
            // Stored only after setDataSource and prepareAsync succeed; when either throws,
            // mMediaPlayer stays null from the earlier release.
            mMediaPlayer = player;
        } catch (Exception e) {
            // Left without a player: the service then stops and moves on.
            player.release();
        }
    }

    private void start() {
        mMediaPlayer.start();
        setNewState(PlaybackStateCompat.STATE_PLAYING);
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mFilePath = null;
        mPrepared = false;
    }

    @Override
    public MediaMetadataCompat getCurrentMedia() {
        return mCurrentMedia;
    }

    @Override
    public void pause() {
        // With no player, or one that is not playing, nothing changes and no state is reported.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setNewState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    @Override
    public void stop() {
        // release clears mPrepared first, so the STOPPED state always reports position 0.
        release();
        setNewState(PlaybackStateCompat.STATE_STOPPED);
    }

    @Override
    public void seekTo(long position) {
        // A seek before preparation is dropped, not queued for later.
        if (mPrepared) {
            // MediaPlayer.seekTo takes int milliseconds, so the long position is narrowed.
            mMediaPlayer.seekTo((int) position);
            // The reported state follows the player: a seek while paused reports PAUSED at the new
            // position.
            setNewState(mMediaPlayer.isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED);
        }
    }

    private void setNewState(int state) {
        // Reads the position only from a prepared player; before preparation or after release it
        // is 0.
        long position = mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
        mListener.onPlaybackStateChange(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SEEK_TO
                        | PlaybackStateCompat.ACTION_STOP)
                .setState(state, position, 1.0f)
                .build());
    }

    public static String getDataFilePath() { return dataFilePath; }
    public static void setDataFilePath(String value) { dataFilePath = value; }
    public static String getDataTitle() { return dataTitle; }
    public static void setDataTitle(String value) { dataTitle = value; }
    public static String getDataLink() { return dataLink; }
    public static void setDataLink(String value) { dataLink = value; }
    public static String getIconLink() { return iconLink; }
    public static void setIconLink(String value) { iconLink = value; }
    public static String getMusicId() { return musicId; }
    public static void setMusicId(String value) { musicId = value; }
    public static String getDataOnOff() { return dataOnOff; }
    public static void setDataOnOff(String value) { dataOnOff = value; }
    public static String getClassName() { return className; }
    public static void setClassName(String value) { className = value; }
    public static String getPlayType() { return playType; }
    public static void setPlayType(String value) { playType = value; }
    public static int getDataId() { return dataId; }
    public static void setDataId(int value) { dataId = value; }
    public static Bitmap getBitmap() { return bitmap; }
    public static void setBitmap(Bitmap value) { bitmap = value; }
}
