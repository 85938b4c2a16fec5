package dalvomex.conggiao.vietnam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.media.MediaBrowserServiceCompat;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import dalvomex.conggiao.mediaplayer.MusicServicePlay;
import stubs.server.StubServer;

/**
 * The host's part of a run, which Android and the network do on a device: the stub server in
 * place of the outside servers, media that the player can open, the binding of the app's service,
 * and the clock.
 */
public class Host {
    /**
     * Starts the stub server (once for the JVM) and lets the player open any file or URL as a
     * minute of audio, ready 100 ms after it is prepared.
     */
    public static void setUp() throws Exception {
        StubServer.startOnce();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 100));
    }

    /**
     * Creates the app's service and lets bindService reach it.
     */
    public static MusicServicePlay bindService() {
        Application app = RuntimeEnvironment.getApplication();
        MusicServicePlay service = Robolectric.buildService(MusicServicePlay.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicServicePlay.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        return service;
    }

    /**
     * Lets the main thread's clock run with real time, so that background work (network, files)
     * and the main thread's timers both go on.
     */
    public static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
