/*
 * Checks how AdapterPlaylistAdd prints a playlist's creation date: one row is rendered under a
 * chosen default locale, and its tvDate text is read back.
 */
package dalvomex.conggiao.vietnam;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Locale;

import dalvomex.conggiao.model.ViewBody;

@RunWith(AppTestRunner.class)
public class AdapterPlaylistAddTest {
    private static String created(Locale locale) {
        // The default locale is restored in finally, so it does not leak into later tests even
        // when getView throws.
        Locale saved = Locale.getDefault();
        Locale.setDefault(locale);
        try {
            ArrayList<Object> rows = new ArrayList<>();
            rows.add(new ViewBody("Yêu thích", "03/05/2021 10:00:00", null, null, null, "1"));
            AdapterPlaylistAdd adapter = new AdapterPlaylistAdd(RuntimeEnvironment.getApplication(), 0, rows);
            return ((TextView) adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()))
                    .findViewById(R.id.tvDate)).getText().toString();
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void theCreationDateIsDayFirstInVietnameseAndMonthFirstOtherwise() {
        // The stored 03/05/2021 reads as 05/03/2021 under vi-VN and stays 03/05/2021 under en-US.
        assertEquals("Ngày tạo: 05/03/2021", created(new Locale("vi", "VN")));
        assertEquals("Ngày tạo: 03/05/2021", created(Locale.US));
    }
}
