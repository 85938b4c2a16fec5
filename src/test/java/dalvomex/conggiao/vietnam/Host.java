package dalvomex.conggiao.vietnam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IInterface;
import android.os.Looper;

import androidx.media.MediaBrowserServiceCompat;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import dalvomex.conggiao.mediaplayer.MusicServicePlay;
import stubs.server.StubServer;

/**
 * The host's part of a run, which Android and the network do on a device: the stub server in
 * place of the outside servers, media that the player can open, the binding of the app's service,
 * and the clock.
 */
public class Host {
    /**
     * This strong reference keeps the service alive, since the binder holds it only weakly.
     */
    private static MusicServicePlay service;
    /**
     * Starts the stub server (once for the JVM), gives the service the new music folder, and lets the player open
     * any file or URL as a minute of audio, ready 100 ms after it is prepared.
     */
    public static void setUp() throws Exception {
        StubServer.startOnce();
        // A new device, whose storage is new for each test: the service keeps the music folder in
        // a static.
        MusicServicePlay.MEDIA_PATH11 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "/NhacDalvoMex";
        // Every source lasts 60000 ms and is ready 100 ms after prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 100));
    }

    public static final String STREAMS = "http://www.hymns.example/music/mp3/box/0/";

    /**
     * Makes the app's database with five songs of the stub server's catalogue, _id 1 to 5; three
     * of them (1, 4, 5) are in category 1.
     */
    public static void catalogue() {
        // Columns are title, link name, category id and cover name; in _id order category 1 holds
        // Kinh Hòa Bình, Hồng Ân Thiên Chúa and Xin Vâng.
        String[][] songs = {{"Kinh Hòa Bình", "kinh-hoa-binh", "1", "cover-blue"}, {"Dâng Lên Chúa", "dang-len-chua", "2", "cover-green"},
                {"Mẹ Maria Hiền Từ", "me-maria-hien-tu", "5", "cover-gold"}, {"Hồng Ân Thiên Chúa", "hong-an-thien-chua", "1", "cover-red"}, {"Xin Vâng", "xin-vang", "1", "cover-blue"}};
        new MySQLiteHelper(RuntimeEnvironment.getApplication()).createDataBase();
        SqLiteQuerys sql = new SqLiteQuerys(RuntimeEnvironment.getApplication());
        for (String[] s : songs) {
            NhacDalvoMex song = new NhacDalvoMex();
            song.setTitle(s[0]);
            // TitleAscii holds the folded title that search matches against.
            song.setTitleAscii(new UnicodeString().ConvertString(s[0]));
            song.setLink(s[1] + ".mp3");
            song.setCatId(s[2]);
            song.setIcon(s[3] + ".jpg");
            sql.INSERT_LIENKHUC(song);
        }
        sql.CloseBD();
    }

    /**
     * Lets bindService reach the app's service, which is created when a client first binds it, as
     * the system does; the host then keeps it alive (its binder holds it only weakly).
     */
    public static void bindService() {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so that the first bind in each test creates a new service.
        service = null;
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicServicePlay.class), new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                if (service == null) {
                    service = Robolectric.buildService(MusicServicePlay.class).create().get();
                }
                // MediaBrowserServiceCompat returns its binder only for the SERVICE_INTERFACE
                // action.
                return service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)).queryLocalInterface(descriptor);
            }
        });
    }

    public static MusicServicePlay service() {
        return service;
    }

    /**
     * Lets the main thread's clock run with real time, so that background work (network, files)
     * and the main thread's timers both go on.
     */
    public static void run(long millis) throws InterruptedException {
        // The sleep lets background threads run in real time while the main looper's clock moves
        // the same amount; steps are 50 ms, so millis rounds up to a multiple of 50.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Runs the clock as run() does until the condition holds, for ten seconds at the most.
     */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each 100 ms step; after 100 steps it gives up without
        // failing, and the caller's asserts report it.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            run(100);
        }
    }
}
