/*
 * Tests SqLiteQuerys directly against the database that MySQLiteHelper creates: songs, visit and
 * like counts, categories, and the version and time-out rows. Each test opens a fresh SqLiteQuerys
 * and reads the results back with raw SQL through one().
 */
package dalvomex.conggiao.vietnam;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class SqLiteQuerysTest {
    private SqLiteQuerys sql;

    @Before
    public void open() {
        new MySQLiteHelper(RuntimeEnvironment.getApplication()).createDataBase();
        sql = new SqLiteQuerys(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        sql.CloseBD();
        sql.CloseBD();
    }

    /**
     * Builds a song whose TitleAscii is folded from the title and whose link is its IdUpdate plus
     * ".mp3".
     */
    private static NhacDalvoMex song(int idUpdate, String title) {
        NhacDalvoMex song = new NhacDalvoMex();
        song.setIdUpdate(idUpdate);
        song.setTitle(title);
        song.setTitleAscii(new UnicodeString().ConvertString(title));
        song.setLink(idUpdate + ".mp3");
        song.setCatId("2");
        song.setVisiter(5);
        return song;
    }

    private String one(String query) {
        Cursor cs = sql.SELECTSQL(query);
        // Returns the first column of the first row, or null when the query matches nothing; the
        // cursor is closed either way.
        String value = cs.moveToNext() ? cs.getString(0) : null;
        cs.close();
        return value;
    }

    @Test
    public void songsAreInsertedUpdatedByServerIdAndDeletedByLocalId() {
        sql.INSERT_LIENKHUC(song(40, "Xin Vâng"));
        sql.INSERT_LIENKHUC(song(41, "Kinh Hòa Bình"));
        // UPDATE_LIENKHUC and UPDATE_TITLE find the row by IdUpdate, the server id. Row 41 gets
        // the new title and its folded form, "kinh hoa binh 2".
        sql.UPDATE_LIENKHUC(song(41, "Kinh Hòa Bình 2"), 41);
        NhacDalvoMex title = new NhacDalvoMex();
        title.setTitle("Xin Vâng Lời");
        sql.UPDATE_TITLE(title, 40);
        assertEquals("Xin Vâng Lời", one("SELECT Title FROM DSNhac WHERE IdUpdate = 40"));
        assertEquals("kinh hoa binh 2", one("SELECT TitleAscii FROM DSNhac WHERE IdUpdate = 41"));
        // DELETE_LIENKHUC takes the local _id, so it is first looked up from IdUpdate 40; one row
        // is left afterwards.
        sql.DELETE_LIENKHUC(Integer.parseInt(one("SELECT _id FROM DSNhac WHERE IdUpdate = 40")));
        Cursor all = sql.SELECT_ALL_LIENKHUC();
        assertEquals(1, all.getCount());
        all.close();
    }

    @Test
    public void visitsAndLikesAreSetByLocalId() {
        sql.INSERT_LIENKHUC(song(7, "Dâng Lên Chúa"));
        // Only one song is inserted, so the unfiltered query yields its _id.
        int id = Integer.parseInt(one("SELECT _id FROM DSNhac"));
        NhacDalvoMex counts = new NhacDalvoMex();
        counts.setVisiter(99);
        counts.setLike(3);
        sql.UPDATE_NHACVISI(counts, id);
        sql.UPDATE_NHACLIKE(counts, id);
        assertEquals("99 3", one("SELECT Visiter || ' ' || Like FROM DSNhac"));
    }

    @Test
    public void categoriesAreAddedRenamedAndDeleted() {
        Cursor seeded = sql.SELECT_ALL_DANHMUC();
        // The created database already holds 12 categories, so the count returns to 12 once the
        // added one is deleted.
        assertEquals(12, seeded.getCount());
        seeded.close();
        NhacDalvoMex category = new NhacDalvoMex();
        category.setName("Thánh Vịnh");
        category.setStatus(1);
        sql.INSERT_DANHMUC(category);
        int id = Integer.parseInt(one("SELECT _id FROM DMuc WHERE Name = 'Thánh Vịnh'"));
        category.setName("Đáp Ca");
        sql.UPDATE_DANHMUC(category, id);
        assertEquals("Đáp Ca", one("SELECT Name FROM DMuc WHERE _id = " + id));
        sql.DELETE_DANHMUC(id);
        assertEquals("12", one("SELECT COUNT(*) FROM DMuc"));
    }

    @Test
    public void versionAndTimeOutRowsAreUpdated() {
        CkVersion version = new CkVersion();
        version.setVersion(3.2f);
        version.setDate("12122026");
        sql.UPDATE_VERSION(version, 1);
        TimeOut time = new TimeOut();
        time.setPhut(30);
        time.setDate("12122026");
        sql.UPDATE_TIME(time, 1);
        // round(CurVersion, 2) makes the stored 3.2f print as 3.2, since the float widened to
        // double is slightly above 3.2.
        assertEquals("3.2 12122026", one("SELECT round(CurVersion, 2) || ' ' || Date FROM CkVersion WHERE _id = 1"));
        assertEquals("30 12122026", one("SELECT Phut || ' ' || Date FROM TimeOut WHERE _id = 1"));
    }
}
