/*
 * Checks that the splash screen's catalogue update adds only the songs the server has beyond the
 * local ones, and adds nothing when it runs again. Rows are compared as one string of
 * IdUpdate:TitleAscii:DateUpdate entries in _id order.
 */
package dalvomex.conggiao.vietnam;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(AppTestRunner.class)
public class CatalogueUpdateTest {
    private static String songs() {
        SqLiteQuerys sql = new SqLiteQuerys(RuntimeEnvironment.getApplication());
        // group_concat over a subquery ordered by _id gives, for two rows, "1:local 1:01012020,
        // 2:local 2:01012020".
        Cursor cs = sql.SELECTSQL("SELECT group_concat(IdUpdate || ':' || TitleAscii || ':' || DateUpdate, ', ')"
                + " FROM (SELECT * FROM DSNhac ORDER BY _id)");
        cs.moveToNext();
        String rows = cs.getString(0);
        cs.close();
        sql.CloseBD();
        return rows;
    }

    /**
     * Starts the app and waits for the countdown and for the catalogue to hold the server's six songs.
     */
    private static void startSplash() throws InterruptedException {
        Robolectric.buildActivity(SplashScreen.class).setup();
        // 3.5 s lets the three-second countdown finish before the wait for six rows.
        Host.run(3500);
        Host.until(() -> songs().split(", ").length == 6);
    }

    @Test
    public void insertsOnlyTheServersNewerSongsOnce() throws Exception {
        Host.setUp();
        new MySQLiteHelper(RuntimeEnvironment.getApplication()).createDataBase();
        SqLiteQuerys sql = new SqLiteQuerys(RuntimeEnvironment.getApplication());
        for (int id = 1; id <= 4; id++) {
            NhacDalvoMex song = new NhacDalvoMex();
            song.setIdUpdate(id);
            song.setTitleAscii("local " + id);
            song.setDateUpdate("01012020");
            sql.INSERT_LIENKHUC(song);
        }
        sql.CloseBD();

        startSplash();
        // New rows carry the day of the update in ddMMyyyy, while the four local rows keep
        // 01012020.
        String today = new SimpleDateFormat("ddMMyyyy").format(new Date());
        String expected = "1:local 1:01012020, 2:local 2:01012020, 3:local 3:01012020, 4:local 4:01012020, "
                + "5:xin vang:" + today + ", 6:tien le dang hien:" + today;
        assertEquals(expected, songs());

        // A second start must leave the six rows as they were, with no second copies of ids 5 and
        // 6.
        startSplash();
        assertEquals(expected, songs());
    }
}
