package dalvomex.conggiao.mediaplayer;

import android.support.v4.media.MediaMetadataCompat;

/**
 * The player that the service's transport controls drive.
 */
public abstract class PlayerAdapter {
    /**
     * Plays the file or URL; the same path again resumes it (or replays it once it has ended).
     */
    public abstract void playFromMedia(String path, MediaMetadataCompat metadata);

    /**
     * The metadata of the last playFromMedia call, or null before any.
     */
    public abstract MediaMetadataCompat getCurrentMedia();

    public abstract void pause();

    public abstract void stop();

    /**
     * Position in milliseconds, as MediaPlayer takes it.
     */
    public abstract void seekTo(long position);
}
