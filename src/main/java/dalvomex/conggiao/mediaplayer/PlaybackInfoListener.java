package dalvomex.conggiao.mediaplayer;

import android.support.v4.media.session.PlaybackStateCompat;

/**
 * Told by the player each time its state changes.
 */
public abstract class PlaybackInfoListener {
    /**
     * Receives a complete state each time: state, position and allowed actions.
     */
    public abstract void onPlaybackStateChange(PlaybackStateCompat state);
}
