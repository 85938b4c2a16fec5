/*
 * Creates a low-importance notification channel when constructed and builds the media notification
 * from the session's metadata, playback state and token. getNotification shows the adapter's
 * static bitmap as the large icon, the metadata's title, and a playing or paused text chosen by
 * whether the state is STATE_PLAYING; a tap on it starts PlayerActivity. Callers post it through
 * getNotificationManager, and onDestroy cancels whatever is shown under id 412.
 */
package dalvomex.conggiao.mediaplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import dalvomex.conggiao.vietnam.PlayerActivity;
import dalvomex.conggiao.vietnam.R;

/**
 * Builds the playing / paused notification of the service; a tap on it opens the player.
 */
public class MediaNotificationManager {
    private static final String CHANNEL_ID = "dalvomex.conggiao.play";
    private final Context mContext;
    private final NotificationManager mNotificationManager;

    public MediaNotificationManager(Context context) {
        mContext = context;
        mNotificationManager = context.getSystemService(NotificationManager.class);
        // Creating a channel whose id already exists does not add a second one, so building a new
        // manager on each service start keeps a single channel.
        mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
    }

    public NotificationManager getNotificationManager() {
        return mNotificationManager;
    }

    public Notification getNotification(MediaMetadataCompat metadata, PlaybackStateCompat state,
                                        MediaSessionCompat.Token token) {
        // Any state other than STATE_PLAYING (paused, stopped, buffering) gets the paused text
        // and, through setOngoing, a notification the user can dismiss.
        boolean playing = state.getState() == PlaybackStateCompat.STATE_PLAYING;
        // Request code 0 and an equal Intent on every call make each call return the same
        // PendingIntent.
        PendingIntent open = PendingIntent.getActivity(mContext, 0,
                new Intent(mContext, PlayerActivity.class), PendingIntent.FLAG_IMMUTABLE);
        return new Notification.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setLargeIcon(MediaPlayerAdapter.getBitmap())
                .setContentTitle(metadata == null ? null : metadata.getDescription().getTitle())
                .setContentText(mContext.getString(playing ? R.string.txt_playing : R.string.txt_paused))
                .setContentIntent(open)
                .setOngoing(playing)
                .setStyle(new Notification.MediaStyle().setMediaSession((MediaSession.Token) token.getToken()))
                .build();
    }

    public void onDestroy() {
        mNotificationManager.cancel(412);
    }
}
