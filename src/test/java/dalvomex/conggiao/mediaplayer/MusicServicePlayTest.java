/*
 * Drives the app's music service through the player screen and its media session under
 * Robolectric. Host supplies the catalogue, a stub server and a player that opens any source as
 * sixty seconds of audio. setUp starts one song playing from the main screen. Each test then acts
 * through the buttons, the seek bar, the session's transport controls or the shadow player's
 * completion listener. It runs the main looper with Host.run or Host.until, then checks the
 * playback state, the player's data source, the screen labels and the foreground notification.
 */
package dalvomex.conggiao.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import java.util.ArrayList;
import java.util.List;

import dalvomex.conggiao.playlist.SqLitePlaylist;
import dalvomex.conggiao.vietnam.AppTestRunner;
import dalvomex.conggiao.vietnam.Host;
import dalvomex.conggiao.vietnam.MainActivity;
import dalvomex.conggiao.vietnam.PlayerActivity;
import dalvomex.conggiao.vietnam.R;

@RunWith(AppTestRunner.class)
public class MusicServicePlayTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MusicServicePlay service;
    private PlayerActivity player;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        Host.catalogue();
        // isRepeat is a static of PlayerActivity, so it is set off before each start; the
        // completion test expects its first click on the repeat button to turn repeat on.
        PlayerActivity.isRepeat = false;
        // Binding must be stubbed before MainActivity and PlayerActivity start, because Host
        // creates the service only when a client first binds it; Host.service() is null until
        // then.
        Host.bindService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PlayerActivity.play(main, "ON", "", "", Host.STREAMS + "hong-an-thien-chua.mp3", "Hồng Ân Thiên Chúa",
                "http://www.hymns.example/data/upload/cover-red.jpg", "hong-an-thien-chua.mp3", false);
        // Builds the player screen from the intent that play() started from the main screen, so it
        // carries that song's stream, title and cover.
        player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Host's player is ready 100 ms after prepare, so 500 ms lets the song reach the playing
        // state before the service is fetched.
        Host.run(500);
        service = Host.service();
    }

    private int state() {
        // Reads the state the service last published on its session, not the media player's own
        // flag.
        return service.mSession.getController().getPlaybackState().getState();
    }

    private String source() {
        // MediaPlayerAdapter keeps its player in a static field, and its shadow records the last
        // source set; tests compare it as a string with DataSource.toDataSource(url).toString().
        return shadowOf(MediaPlayerAdapter.mMediaPlayer).getDataSource().toString();
    }

    @Test
    public void playPauseAndStopDriveThePlayerAndTheForegroundNotification() throws Exception {
        assertEquals(DataSource.toDataSource(Host.STREAMS + "hong-an-thien-chua.mp3").toString(), source());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
        assertTrue(MediaPlayerAdapter.mMediaPlayer.isPlaying());
        // The service runs in the foreground under notification 412, titled with the current song.
        assertEquals(412, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Hồng Ân Thiên Chúa", shadowOf(service.getSystemService(NotificationManager.class))
                .getNotification(412).extras.getString("android.title"));

        player.findViewById(R.id.btnPlay).performClick();
        Host.run(100);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());
        // Pausing leaves the foreground, yet notification 412 stays posted; only the stop at the
        // end removes it.
        assertTrue(shadowOf(service).isForegroundStopped());
        assertNotNull(shadowOf(service.getSystemService(NotificationManager.class)).getNotification(412));

        // A second click on the same button resumes the same source instead of loading another
        // one.
        player.findViewById(R.id.btnPlay).performClick();
        Host.run(100);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
        assertEquals(DataSource.toDataSource(Host.STREAMS + "hong-an-thien-chua.mp3").toString(), source());

        SeekBar seek = player.findViewById(R.id.seekBar);
        // Every source lasts 60000 ms, so half the bar's max means 30000 ms. The seek happens only
        // on onStopTrackingTouch, which the test calls itself as a drag's release would.
        seek.setProgress(seek.getMax() / 2);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        Host.run(100);
        assertEquals(30000, MediaPlayerAdapter.mMediaPlayer.getCurrentPosition(), 100);
        Host.run(3000);
        // After 3 s more of play, the bar follows the position: at about 33000 ms the progress is
        // near max × 33000 / 60000, that is 55% of max, within 2 steps.
        assertEquals(seek.getMax() * MediaPlayerAdapter.mMediaPlayer.getCurrentPosition() / 60000, seek.getProgress(), 2);

        // A stop sent through the session's controls, not the screen, ends the service with
        // stopSelf and removes notification 412.
        service.mSession.getController().getTransportControls().stop();
        Host.run(100);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, state());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(service.getSystemService(NotificationManager.class)).getNotification(412));
    }

    @Test
    public void nextAndPreviousFollowTheCategoryOrderWithWrapAround() throws Exception {
        // Xin Vâng is put in the playlist, so the player tags it "remove" and tags Kinh Hòa Bình,
        // which is not in it, "add".
        SqLitePlaylist playlist = new SqLitePlaylist(app);
        playlist.INSERT_SONG(SqLitePlaylist.TB_PLAYLIST, "xin-vang.mp3", "Xin Vâng", "", "", 1);
        playlist.CloseBD();
        // Kept to tell when the next song's cover has replaced this one.
        Object cover = PlayerActivity.imageView.getDrawable();

        // Category 1 holds _id 1, 4 and 5. From Hồng Ân Thiên Chúa (4), next goes to Xin Vâng (5),
        // the following next wraps to Kinh Hòa Bình (1), and prev returns to 5.
        player.findViewById(R.id.btnNext).performClick();
        // The cover and background image arrive asynchronously, so the test waits for both instead
        // of a fixed time.
        Host.until(() -> PlayerActivity.imageView.getDrawable() != cover && PlayerActivity.imgBg.getBackground() != null);
        assertEquals(DataSource.toDataSource(Host.STREAMS + "xin-vang.mp3").toString(), source());
        assertEquals("Xin Vâng", PlayerActivity.songTitleLabel.getText().toString());
        assertEquals("remove", PlayerActivity.btnPlaylistAdd.getTag());
        assertTrue(PlayerActivity.imageView.getDrawable() != cover);
        assertTrue(PlayerActivity.imgBg.getBackground() instanceof BitmapDrawable);

        player.findViewById(R.id.btnNext).performClick();
        Host.run(500);
        assertEquals("Kinh Hòa Bình", PlayerActivity.songTitleLabel.getText().toString());
        assertEquals("add", PlayerActivity.btnPlaylistAdd.getTag());

        player.findViewById(R.id.btnPrev).performClick();
        Host.run(500);
        assertEquals(DataSource.toDataSource(Host.STREAMS + "xin-vang.mp3").toString(), source());
        assertEquals("Xin Vâng", PlayerActivity.songTitleLabel.getText().toString());
    }

    @Test
    public void aSongThatCannotBeOpenedIsSkipped() throws Exception {
        // The shadow player throws this IOException when Xin Vâng's stream is set. Next from Hồng
        // Ân Thiên Chúa must therefore step past it, wrap to Kinh Hòa Bình and still end in the
        // playing state.
        ShadowMediaPlayer.addException(DataSource.toDataSource(Host.STREAMS + "xin-vang.mp3"), new IOException("gone"));
        player.findViewById(R.id.btnNext).performClick();
        Host.run(1000);
        assertEquals(DataSource.toDataSource(Host.STREAMS + "kinh-hoa-binh.mp3").toString(), source());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
    }

    @Test
    public void completionReplaysWithRepeatAndMovesOnWithout() throws Exception {
        player.findViewById(R.id.btnRepeat).performClick();
        assertTrue(PlayerActivity.isRepeat);
        // Simulates the end of the track; with repeat on, the same source is set again and plays.
        shadowOf(MediaPlayerAdapter.mMediaPlayer).invokeCompletionListener();
        Host.run(100);
        assertEquals(DataSource.toDataSource(Host.STREAMS + "hong-an-thien-chua.mp3").toString(), source());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());

        player.findViewById(R.id.btnRepeat).performClick();
        assertFalse(PlayerActivity.isRepeat);
        // Without repeat, the completion moves on to the next song in category order, Xin Vâng.
        shadowOf(MediaPlayerAdapter.mMediaPlayer).invokeCompletionListener();
        Host.run(500);
        assertEquals(DataSource.toDataSource(Host.STREAMS + "xin-vang.mp3").toString(), source());
        assertEquals("Xin Vâng", PlayerActivity.songTitleLabel.getText().toString());
    }

    @Test
    public void theBrowserGetsTheRootAndItsChildrenGoIntoTheQueueOnce() throws Exception {
        // A second player screen built without an intent connects to the service as a browser,
        // whose root's children fill the session queue.
        Robolectric.buildActivity(PlayerActivity.class).setup();
        Host.run(100);
        List<CharSequence> queue = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (MediaSessionCompat.QueueItem item : service.mSession.getController().getQueue()) {
            queue.add(item.getDescription().getTitle());
            ids.add(item.getDescription().getMediaId());
        }
        assertTrue(queue.contains("Hồng Ân Thiên Chúa"));
        // Equal sizes of the list and of a HashSet of its media ids mean no item was queued twice,
        // even with two player screens connected.
        assertEquals(ids.size(), new java.util.HashSet<>(ids).size());

        // Removes by the description from MusicLibrary.getMetadata(), which the loop below expects
        // to match the Hồng Ân Thiên Chúa item.
        service.mSession.getController().removeQueueItem(MusicLibrary.getMetadata().getDescription());
        Host.run(100);
        for (MediaSessionCompat.QueueItem item : service.mSession.getController().getQueue()) {
            assertFalse("Hồng Ân Thiên Chúa".equals(item.getDescription().getTitle()));
        }
    }
}
