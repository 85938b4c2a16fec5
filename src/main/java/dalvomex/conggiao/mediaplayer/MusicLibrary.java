/*
 * Keeps, in static state, every track whose metadata has been built, keyed by media id in
 * insertion order, plus the latest one as current. createMediaMetadataCompat builds metadata from
 * id, title, artist, album and genre, makes it current and moves its id to the end of the map.
 * getMediaItems turns the whole map into playable items, oldest first, and getMetadata returns the
 * latest.
 */
package dalvomex.conggiao.mediaplayer;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The tracks played so far, by media id, as media browser clients see them; the newest one is the
 * metadata that the session prepares.
 */
public class MusicLibrary {
    private static final LinkedHashMap<String, MediaMetadataCompat> music = new LinkedHashMap<>();
    private static MediaMetadataCompat current;

    public static String getRoot() {
        return "root";
    }

    public static List<MediaBrowserCompat.MediaItem> getMediaItems() {
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        for (MediaMetadataCompat metadata : music.values()) {
            items.add(new MediaBrowserCompat.MediaItem(metadata.getDescription(),
                    MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }
        return items;
    }

    public static MediaMetadataCompat getMetadata() {
        return current;
    }

    public static void createMediaMetadataCompat(String mediaId, String title, String artist, String album, String genre) {
        current = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album)
                .putString(MediaMetadataCompat.METADATA_KEY_GENRE, genre)
                .build();
        // Removing before putting moves a repeated id to the end, since put alone keeps a
        // LinkedHashMap key in its old place: ids a, b, then a again give the order b, a.
        music.remove(mediaId);
        music.put(mediaId, current);
    }
}
