/*
 * Lists the song maps that MusicServicePlay.getPlayList returns, showing each map's songTitle,
 * songDate and songIcon in the name, artist and icon views of a home_list row. A tap stores the
 * row's position as the service's currentSongIndex and plays the map's file in "OFF" mode with an
 * empty play type.
 */
package dalvomex.conggiao.slidelist;

import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import dalvomex.conggiao.mediaplayer.MusicServicePlay;
import dalvomex.conggiao.vietnam.PlayerActivity;
import dalvomex.conggiao.vietnam.R;

/**
 * The songs saved in the music folder, played from their files.
 */
public class Off_Fragment extends SongListFragment {
    public static TextView txtPlaying;
    public static ImageView btnPlaying;
    private ArrayList<HashMap<String, String>> songs;

    public Off_Fragment() {
        super(null);
    }

    @Override
    protected void hold(TextView txtPlaying, ImageView btnPlaying) {
        Off_Fragment.txtPlaying = txtPlaying;
        Off_Fragment.btnPlaying = btnPlaying;
    }

    @Override
    protected void load() {
        // Kept in songs so that onTap reads the same map by position; each load replaces it.
        songs = MusicServicePlay.getPlayList(getActivity());
        list.setAdapter(new SimpleAdapter(getActivity(), songs, R.layout.home_list,
                new String[]{"songTitle", "songDate", "songIcon"}, new int[]{R.id.tvName, R.id.tvArtist, R.id.imgIcon}));
    }

    @Override
    protected void onTap(View row, int position) {
        HashMap<String, String> song = songs.get(position);
        // Set before play, so the service's index already points at the tapped song.
        MusicServicePlay.currentSongIndex = position;
        // songPath is passed twice, the second time where the other screens pass a track's id.
        PlayerActivity.play(getActivity(), "OFF", "", "Off_Fragment", song.get("songPath"), song.get("songTitle"),
                song.get("songIcon"), song.get("songPath"), false);
    }
}
