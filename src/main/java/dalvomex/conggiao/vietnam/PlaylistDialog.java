/*
 * Shows the playlists in a dialog and either hands the picked id to a callback or plays a random
 * song from it. show reads PlaylistName joined with the online or offline song table. Its positive
 * button stores a new name and then reopens the list so the new playlist appears. play picks one
 * row at random and starts the player.
 */
package dalvomex.conggiao.vietnam;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import java.util.ArrayList;

import dalvomex.conggiao.model.CatId;
import dalvomex.conggiao.model.ViewBody;
import dalvomex.conggiao.playlist.SqLitePlaylist;

/**
 * The list of playlists, online (songs in Playlist) or offline (files in PlaylistOFF), with a way
 * to make a new one.
 */
public class PlaylistDialog {
    /**
     * Receives the PlaylistName _id of the tapped row.
     */
    public interface OnPick {
        void onPick(int playlistId);
    }

    public static void show(Activity activity, boolean online, OnPick onPick) {
        String table = online ? SqLitePlaylist.TB_PLAYLIST : SqLitePlaylist.TB_PLAYLISTOFF;
        ArrayList<Object> rows = new ArrayList<>();
        SqLitePlaylist db = new SqLitePlaylist(activity);
        // Each row: name, song count, creation date, and a song's icon URL (online) or title (offline).
        Cursor cs = db.SELECTSQL("SELECT p._id, p.Name, p.DateCreate, COUNT(s._id), MAX(s." + (online ? "Icon" : "Title")
                + ") FROM PlaylistName p LEFT JOIN " + table + " s ON s.CatId = p._id GROUP BY p._id ORDER BY p._id DESC");
        while (cs.moveToNext()) {
            // The playlist _id is kept as the row tag and the song count in tvModelRow; the click
            // handler parses the tag back to an int. Because of the LEFT JOIN, an empty playlist
            // still appears, with a count of 0 and a null icon or title.
            ViewBody row = new ViewBody(cs.getString(1), cs.getString(2), null, null, cs.getString(4), cs.getString(0));
            row.tvModelRow = cs.getString(3);
            rows.add(row);
        }
        cs.close();
        db.CloseBD();
        // The online and offline lists use different row adapters over the same rows.
        ArrayAdapter<Object> adapter = online ? new AdapterPlaylistAdd(activity, 0, rows) : new AdapterPlaylistOffAdd(activity, 0, rows);
        new AlertDialog.Builder(activity)
                .setTitle(online ? R.string.txt_playlists : R.string.txt_playlists_off)
                .setAdapter(adapter, (dialog, which) -> onPick.onPick(Integer.parseInt(((ViewBody) rows.get(which)).tvModelTag)))
                .setPositiveButton(R.string.txt_playlist_new, (dialog, which) -> {
                    EditText name = new EditText(activity);
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.txt_playlist_new)
                            .setView(name)
                            .setPositiveButton(android.R.string.ok, (d, w) -> {
                                SqLitePlaylist add = new SqLitePlaylist(activity);
                                add.INSERT_PLAYLIST(name.getText().toString());
                                add.CloseBD();
                                // Reopens the list with the same callback; rows are ordered by _id
                                // descending, so the new playlist shows first.
                                show(activity, online, onPick);
                            })
                            .show();
                })
                .show();
    }

    /**
     * Plays a song of the playlist, after which next and previous pick at random within it.
     */
    public static void play(Activity activity, boolean online, int playlistId) {
        SqLitePlaylist db = new SqLitePlaylist(activity);
        // ORDER BY RANDOM() LIMIT 1 picks one song, and an empty playlist yields no row, so
        // nothing plays.
        Cursor cs = db.SELECTSQL("SELECT VideoId, Title, Icon, Link FROM "
                + (online ? SqLitePlaylist.TB_PLAYLIST : SqLitePlaylist.TB_PLAYLISTOFF)
                + " WHERE CatId = ? ORDER BY RANDOM() LIMIT 1", String.valueOf(playlistId));
        if (cs.moveToNext()) {
            // CatId is set only when a song was found.
            CatId.setCatId(playlistId);
            // Online rows play their Link and offline rows their VideoId, which is a file path.
            // VideoId is also passed as the link that identifies the track in the playlists.
            PlayerActivity.play(activity, online ? "ON" : "OFF", online ? "PLAYLIST" : "PLAYLISTOFF", "",
                    online ? cs.getString(3) : cs.getString(0), cs.getString(1), cs.getString(2), cs.getString(0), false);
        }
        cs.close();
        db.CloseBD();
    }
}
