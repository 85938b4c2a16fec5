/*
 * Checks UnicodeString's folding and slug helpers on Vietnamese titles, including empty and blank
 * input.
 */
package dalvomex.conggiao.vietnam;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnicodeStringTest {
    private final UnicodeString unicode = new UnicodeString();

    @Test
    public void foldsMarksAndDToAscii() {
        assertEquals("dem thanh vo cung", unicode.ConvertString("Đêm Thánh Vô Cùng"));
        // The dash and the double space are dropped, leaving single spaces.
        assertEquals("me maria hien tu", unicode.ConvertString("Mẹ  Maria - Hiền Từ"));
        assertEquals("", unicode.ConvertString(""));
    }

    @Test
    public void uniReplaceMakesSlugs() {
        assertEquals("thanh-ca-moi.jpg", unicode.UniReplace("Thánh Ca  Mới.jpg"));
        assertEquals("hong-an", unicode.UniReplace("Hồng Ân   "));
        // One pass of "--" to "-": a dash between spaces leaves a double dash.
        assertEquals("a--b", unicode.UniReplace("a - - b"));
        assertEquals("", unicode.UniReplace(""));
    }

    @Test
    public void cvStringAndTrimCNormaliseSpellingAndPunctuation() {
        // "ja" becomes "gia", "dy" becomes "di", "đ" becomes "d", and the extra spaces go.
        assertEquals("a gia di d", unicode.CvString("a ja dy  đ "));
        assertEquals("Ave Maria ss", unicode.trimC("\"Ave\" (Maria), ß!"));
        assertEquals("", unicode.trimC("  "));
    }

    @Test
    public void countWordsCutsAtTheCount() {
        // Leading and trailing spaces are trimmed. Three words cut to two get "...", while a count
        // above the word total leaves the text whole.
        assertEquals("Kinh Hòa...", unicode.countWords("  Kinh Hòa Bình ", 2));
        assertEquals("Kinh Hòa Bình", unicode.countWords("Kinh Hòa Bình ", 5));
        assertEquals("", unicode.countWords("   ", 2));
    }
}
