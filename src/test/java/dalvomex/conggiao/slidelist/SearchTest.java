/*
 * Exercises search on the main screen: the text box is filled and submitted with the search
 * action, and the result list is read back as banner, song, track and app rows. Songs come from
 * the local catalogue that Host writes, while tracks and apps come from the stub server. Results
 * therefore arrive asynchronously, and search() polls until rows appear. The last test opens a
 * track in the player and checks that next walks the track results, with the server resolving each
 * stream.
 */
package dalvomex.conggiao.slidelist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dalvomex.conggiao.mediaplayer.MediaPlayerAdapter;
import dalvomex.conggiao.model.ViewApps;
import dalvomex.conggiao.model.ViewBanner;
import dalvomex.conggiao.model.ViewBody;
import dalvomex.conggiao.vietnam.AppTestRunner;
import dalvomex.conggiao.vietnam.Host;
import dalvomex.conggiao.vietnam.MainActivity;
import dalvomex.conggiao.vietnam.PlayerActivity;
import dalvomex.conggiao.vietnam.R;

@RunWith(AppTestRunner.class)
public class SearchTest {
    private MainActivity main;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        Host.catalogue();
        Host.bindService();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selects navigation item 18 and idles the main looper, so the screen it opens is in place
        // before list and edtSearch are looked up.
        main.getActionBar().setSelectedNavigationItem(18);
        shadowOf(Looper.getMainLooper()).idle();
        list = main.findViewById(R.id.list);
    }

    /**
     * Searches as the user does, and gives each row as its kind and title.
     */
    private List<String> search(String query) throws Exception {
        EditText box = main.findViewById(R.id.edtSearch);
        box.setText(query);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty query is expected to list nothing, so it is not waited on. Any other query
        // waits, for ten seconds at most, for the first row.
        Host.until(() -> query.isEmpty() || list.getAdapter().getCount() > 0);
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object row = adapter.getItem(i);
            // A ViewBody whose tvModeLink is "nct" is labelled a track; any other ViewBody is
            // labelled a song.
            rows.add(row instanceof ViewBanner ? "banner" : row instanceof ViewApps ? "app " + ((ViewApps) row).tvAppTitle
                    : ("nct".equals(((ViewBody) row).tvModeLink) ? "track " : "song ") + ((ViewBody) row).tvModelTitle);
        }
        return rows;
    }

    @Test
    public void aQueryListsBannerSongsTracksAndPromos() throws Exception {
        assertEquals(Arrays.asList("banner", "song Mẹ Maria Hiền Từ", "track Ave Maria (hợp xướng)",
                "track Ave Maria (không lời)", "app Kinh Thánh Công Giáo", "app Lịch Công Giáo"), search("maria"));
        // Position 4 in the "maria" results is the Kinh Thánh Công Giáo app (0 is the banner, 1
        // the song, 2 and 3 tracks), and its click opens its page with ACTION_VIEW.
        list.performItemClick(null, 4, 4);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://www.hymnsapp.example/apps/kinh-thanh", open.getDataString());
    }

    @Test
    public void songsAreFoundByTheirFoldedTitleAndAnEmptyQueryListsNothing() throws Exception {
        // The upper-case, accented query still finds Mẹ Maria Hiền Từ. No track matches it, and
        // both app rows are listed as before.
        assertEquals(Arrays.asList("banner", "song Mẹ Maria Hiền Từ", "app Kinh Thánh Công Giáo", "app Lịch Công Giáo"),
                search("HIỀN TỪ"));
        assertEquals(Arrays.asList(), search(""));
    }

    /**
     * Reads the last source set on MediaPlayerAdapter's static player.
     */
    private static DataSource playing() {
        return shadowOf(MediaPlayerAdapter.mMediaPlayer).getDataSource();
    }

    @Test
    public void outsideTracksPlayFromTheServerAndNextStepsPastOneItCannotResolve() throws Exception {
        assertEquals(Arrays.asList("banner", "track Ave Maria (hợp xướng)", "track Ave Verum Corpus",
                "track Ave Maria (không lời)", "app Kinh Thánh Công Giáo", "app Lịch Công Giáo"), search("ave"));
        // Position 3 is Ave Maria (không lời), the last track in the "ave" results.
        list.performItemClick(null, 3, 3);
        Intent[] open = new Intent[1];
        // A one-element array lets the lambda keep the intent it polls for, since a captured local
        // must be effectively final.
        Host.until(() -> (open[0] = shadowOf(main).getNextStartedActivity()) != null);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, open[0]).setup().get();
        Host.run(500);
        assertEquals(DataSource.toDataSource(Host.STREAMS + "ave-maria-khong-loi.mp3"), playing());
        assertEquals("Ave Maria (không lời)", PlayerActivity.songTitleLabel.getText().toString());

        // Next from the last track wraps to the first, resolved by the server through MP3loader.
        player.findViewById(R.id.btnNext).performClick();
        Host.until(() -> DataSource.toDataSource(Host.STREAMS + "ave-maria-hop-xuong.mp3").equals(playing()));
        // A further 200 ms after the source switches gives the title label and the notification
        // time to update.
        Host.run(200);
        assertEquals(DataSource.toDataSource(Host.STREAMS + "ave-maria-hop-xuong.mp3"), playing());
        assertEquals("Ave Maria (hợp xướng)", PlayerActivity.songTitleLabel.getText().toString());
        assertEquals("Ave Maria (hợp xướng)", shadowOf(Host.service().getSystemService(NotificationManager.class))
                .getNotification(412).extras.getString("android.title"));

        // The server has no stream for the second track, so the skip steps on to the third.
        player.findViewById(R.id.btnNext).performClick();
        Host.until(() -> DataSource.toDataSource(Host.STREAMS + "ave-maria-khong-loi.mp3").equals(playing()));
        Host.run(200);
        assertEquals(DataSource.toDataSource(Host.STREAMS + "ave-maria-khong-loi.mp3"), playing());
        assertEquals("Ave Maria (không lời)", PlayerActivity.songTitleLabel.getText().toString());
    }
}
