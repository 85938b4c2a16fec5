package dalvomex.conggiao.playlist;

import android.content.ContentValues;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import dalvomex.conggiao.vietnam.SqLiteQuerys;

/**
 * The playlist tables (PlaylistName, Playlist, PlaylistOFF) and the history (Played), in the same
 * database file as the songs.
 */
public class SqLitePlaylist extends SqLiteQuerys {
    public static final String TB_PLAYLIST = "Playlist", TB_PLAYLISTOFF = "PlaylistOFF", TB_PLAYED = "Played";

    public SqLitePlaylist(Context context) {
        super(context);
    }

    /**
     * Makes a playlist; its creation date is kept as text that Date(String) parses back.
     */
    public long INSERT_PLAYLIST(String name) {
        ContentValues values = new ContentValues();
        values.put("Name", name);
        // Locale.US keeps the text ASCII digits whatever the device locale, so it parses back.
        values.put("DateCreate", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US).format(new Date()));
        // Returns the new row id, or -1 when the insert fails.
        return getWritableDatabase().insert("PlaylistName", null, values);
    }

    /**
     * Adds a song to a playlist of the table (Playlist or PlaylistOFF), or to the history when
     * catId is null; the history keeps one row a song, the newest last.
     */
    public void INSERT_SONG(String table, String videoId, String title, String icon, String link, Integer catId) {
        ContentValues values = new ContentValues();
        values.put("VideoId", videoId);
        values.put("Title", title);
        values.put("Icon", icon);
        values.put("Link", link);
        if (catId == null) {
            // Drops any earlier row of this VideoId first. The new row then gets a higher _id and
            // lists first in the history.
            DELETE_SONG(table, videoId);
        } else {
            values.put("CatId", catId);
        }
        getWritableDatabase().insert(table, null, values);
    }

    public void DELETE_SONG(String table, String videoId) {
        // Removes every row of this VideoId in the table, across all of its playlists.
        getWritableDatabase().delete(table, "VideoId = ?", new String[]{videoId});
    }
}
