package dalvomex.conggiao.slidelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import dalvomex.conggiao.mediaplayer.MediaPlayerAdapter;
import dalvomex.conggiao.mediaplayer.MusicServicePlay;
import dalvomex.conggiao.model.ViewHeader;
import dalvomex.conggiao.vietnam.AdapterPlaylist;
import dalvomex.conggiao.vietnam.AppTestRunner;
import dalvomex.conggiao.vietnam.Host;
import dalvomex.conggiao.vietnam.MainActivity;
import dalvomex.conggiao.vietnam.PlayerActivity;
import dalvomex.conggiao.vietnam.R;

@RunWith(AppTestRunner.class)
public class ScreensTest {
    /**
     * Positions of the action bar's tabs that these tests open; SearchTest uses 18 for the search
     * tab.
     */
    private static final int HOME = 0, NHAP_LE = 4, OFF = 16, PLAYED = 17;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        Host.catalogue();
        Host.bindService();
        PlayerActivity.isRepeat = false;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private ListView tab(int index) {
        main.getActionBar().setSelectedNavigationItem(index);
        // Idling attaches the selected tab's fragment before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.list);
    }

    private String title(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvName)).getText().toString();
    }

    private PlayerActivity tap(ListView list, int position) throws Exception {
        // The row view comes from the adapter, and the position doubles as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // As in the player tests, the activity the click started has to be built by hand.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Host.run(500);
        return player;
    }

    private static DataSource playing() {
        return shadowOf(MediaPlayerAdapter.mMediaPlayer).getDataSource();
    }

    private static DataSource stream(String link) {
        // Offline songs come as absolute file paths, and catalogue songs as names under STREAMS.
        return DataSource.toDataSource(link.startsWith("/") ? link : Host.STREAMS + link);
    }

    private static void skip(PlayerActivity player, int button) throws Exception {
        player.findViewById(button).performClick();
        Host.run(500);
    }

    @Test
    public void aTabListsItsSongsHeaderFirstAndTheNextSongReachesItsMiniPlayer() throws Exception {
        ListView list = tab(NHAP_LE);
        AdapterPlaylist adapter = (AdapterPlaylist) list.getAdapter();
        // Three songs and no extra row: the header is the first song's own row, which is also item
        // 0.
        assertEquals(3, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof ViewHeader);
        assertEquals(Arrays.asList("Kinh Hòa Bình", "Hồng Ân Thiên Chúa", "Xin Vâng"),
                Arrays.asList(title(list, 0), title(list, 1), title(list, 2)));
        assertEquals("Nhập Lễ", ((TextView) adapter.getView(1, null, list).findViewById(R.id.tvCat)).getText().toString());

        tap(list, 1);
        assertEquals(stream("hong-an-thien-chua.mp3"), playing());
        assertEquals("Hồng Ân Thiên Chúa", NhapLe_Fragment.txtPlaying.getText().toString());
        shadowOf(MediaPlayerAdapter.mMediaPlayer).invokeCompletionListener();
        Host.run(500);
        assertEquals(stream("xin-vang.mp3"), playing());
        // The label must be the one in the current layout, not a view left from an earlier
        // fragment.
        assertSame(main.findViewById(R.id.txtPlaying), NhapLe_Fragment.txtPlaying);
        assertEquals("Xin Vâng", NhapLe_Fragment.txtPlaying.getText().toString());
    }

    @Test
    public void theOfflineTabPlaysTheMusicFolderWrapsAndKeepsOfflinePlaylists() throws Exception {
        File folder = new File(MusicServicePlay.MEDIA_PATH11);
        // The content of the files does not matter, because Host.setUp makes the player open any
        // source as a minute of audio.
        folder.mkdirs();
        for (String name : new String[]{"Ave Maria", "Xin Vâng", "Kinh Hòa Bình"}) {
            Files.write(new File(folder, name + ".mp3").toPath(), new byte[]{1});
        }
        ListView list = tab(OFF);
        assertEquals(3, list.getAdapter().getCount());
        // The app sets the list order, so the first and last paths are read from the adapter
        // rather than assumed.
        String first = ((Map<?, ?>) list.getAdapter().getItem(0)).get("songPath").toString();
        String last = ((Map<?, ?>) list.getAdapter().getItem(2)).get("songPath").toString();

        PlayerActivity player = tap(list, 2);
        assertEquals(stream(last), playing());
        addToPlaylist(player, "Offline");
        assertEquals("remove", PlayerActivity.btnPlaylistAdd.getTag());
        // Next from the last row wraps to the first; only the last song is in the playlist, so the
        // tag turns back to "add".
        skip(player, R.id.btnNext);
        assertEquals(stream(first), playing());
        assertEquals(new File(first).getName().replace(".mp3", ""), PlayerActivity.songTitleLabel.getText().toString());
        assertEquals("add", PlayerActivity.btnPlaylistAdd.getTag());
        skip(player, R.id.btnPrev);
        assertEquals(stream(last), playing());
        assertEquals("remove", PlayerActivity.btnPlaylistAdd.getTag());
        // A file already on the device has no download button.
        assertEquals(View.GONE, player.findViewById(R.id.btnDownload).getVisibility());
    }

    @Test
    public void aSavedSongIsListedOfflineWithItsCover() throws Exception {
        // The first row of the home tab is Xin Vâng, as the offline listing below shows.
        PlayerActivity player = tap(tab(HOME), 0);
        View save = player.findViewById(R.id.btnDownload);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        // The download runs in the background, and the button hides when it ends.
        Host.until(() -> save.getVisibility() != View.VISIBLE);
        Map<?, ?> song = (Map<?, ?>) tab(OFF).getAdapter().getItem(0);
        assertEquals("Xin Vâng", song.get("songTitle"));
        // The cover is saved in the cache dir under the song's link name with .jpg.
        File cover = new File(main.getCacheDir(), "xin-vang.jpg");
        assertTrue(cover.length() > 100);
        assertEquals(cover.getPath(), song.get("songIcon"));
        // This is the byte length the stub server serves for xin-vang.mp3, so the whole stream was
        // written.
        assertEquals(4170, new File(song.get("songPath").toString()).length());
    }

    /**
     * Adds the playing song with the player's button to the first playlist, made first under the
     * name when one is given.
     */
    private static void addToPlaylist(PlayerActivity player, String newName) {
        player.findViewById(R.id.btnPlaylistAdd).performClick();
        if (newName != null) {
            // The first dialog's positive button opens the naming dialog, and that dialog's view
            // is the EditText.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog name = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(name).getView()).setText(newName);
            name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Item 0 is the first playlist in the list, which is the one just made when a name is
        // given.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPlaylistTakesSongsPlaysOnlyThemAndLetsThemGo() throws Exception {
        PlayerActivity player = tap(tab(NHAP_LE), 0);
        assertEquals("add", PlayerActivity.btnPlaylistAdd.getTag());
        addToPlaylist(player, "Yêu thích");
        assertEquals("remove", PlayerActivity.btnPlaylistAdd.getTag());
        assertEquals(main.getString(R.string.txt_player_del), PlayerActivity.txtPlaylistAdd.getText().toString());
        // Passing null adds the third song to the existing playlist without making another.
        addToPlaylist(tap(tab(NHAP_LE), 2), null);
        // Menu item 1 opens the list of playlists, and item 0 plays the first one.
        shadowOf(main).clickMenuItem(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Host.run(500);
        List<DataSource> playlist = Arrays.asList(stream("kinh-hoa-binh.mp3"), stream("xin-vang.mp3"));
        // With two songs, four skips wrap around twice, and every song played must come from the
        // playlist.
        for (int i = 0; i < 4; i++) {
            assertTrue(playlist.contains(playing()));
            skip(player, R.id.btnNext);
        }
        assertEquals("remove", PlayerActivity.btnPlaylistAdd.getTag());
        PlayerActivity.btnPlaylistAdd.performClick();
        assertEquals("add", PlayerActivity.btnPlaylistAdd.getTag());
    }

    @Test
    public void theHistoryListsWhatWasPlayedAndPlaysWithinIt() throws Exception {
        tap(tab(NHAP_LE), 0);
        tap(tab(NHAP_LE), 2);
        ListView list = tab(PLAYED);
        // The history lists the most recent song first.
        assertEquals(Arrays.asList("Xin Vâng", "Kinh Hòa Bình"), Arrays.asList(title(list, 0), title(list, 1)));

        PlayerActivity player = tap(list, 1);
        // A song opened from the history plays as type "PLAYED", so Next stays within the history.
        assertEquals("PLAYED", MediaPlayerAdapter.getPlayType());
        List<DataSource> played = Arrays.asList(stream("kinh-hoa-binh.mp3"), stream("xin-vang.mp3"));
        for (int i = 0; i < 4; i++) {
            assertTrue(played.contains(playing()));
            skip(player, R.id.btnNext);
        }
    }
}
