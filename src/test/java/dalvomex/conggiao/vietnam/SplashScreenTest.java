/*
 * Runs the splash screen with no active network and steps the main looper one second at a time. It
 * checks the countdown label, that the database tables exist with no songs in them, and that
 * MainActivity opens only after the third second.
 */
package dalvomex.conggiao.vietnam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class SplashScreenTest {
    @Test
    public void countsDownMakesTheDatabaseAndOpensTheMainScreenOffline() throws Exception {
        Host.setUp();
        // A null active network makes the device offline, so no catalogue is downloaded and DSNhac
        // stays empty.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        TextView time = splash.findViewById(R.id.loadTime);
        assertEquals("3s", time.getText().toString());
        // idleFor advances the fake clock without real waiting, so each second's tick runs at
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2s", time.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1s", time.getText().toString());
        Cursor tables = new SqLiteQuerys(splash).SELECTSQL("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name IN ('DSNhac', 'DMuc', 'CkVersion', 'TimeOut', 'Playlist', 'PlaylistOFF', 'Played', 'PlaylistName')");
        // The count is 8 only if all eight named tables exist.
        assertEquals(8, tables.getCount());
        assertEquals(0, new SqLiteQuerys(splash).SELECT_ALL_LIENKHUC().getCount());
        // At 1s the countdown has not ended, so nothing has been started yet.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, splash.findViewById(R.id.linLoading).getVisibility());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
