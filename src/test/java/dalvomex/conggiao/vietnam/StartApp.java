package dalvomex.conggiao.vietnam;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.server.StubServer;

/**
 * Starts the app as a user does, under Robolectric, its host here: the stub server comes up, the
 * splash counts down while it updates the catalogue, and the main screen opens. Prints what the
 * screen shows and writes it to target/start.png. Not part of the tests; README says how to run it.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Host.setUp();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = null;
        // Waits at most 100 rounds for the splash to start the next screen. If it never does, next
        // stays null.
        for (int i = 0; i < 100 && next == null; i++) {
            Host.run(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        Host.run(1000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Host.run(1000);
        View root = main.getWindow().getDecorView();
        System.out.println("The main screen shows:");
        print(root);
        // The qualifier fixes the size: at xhdpi, 2 px per dp, the window is 822 × 1462 px.
        // createBitmap rejects the width of 0 that a view has before layout.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        // startOnce gives the server this JVM shares, starting it if needed, so this stops it.
        StubServer.startOnce().stop();
    }

    /**
     * Views that are not VISIBLE are skipped along with all their children. Empty texts are not
     * printed.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
