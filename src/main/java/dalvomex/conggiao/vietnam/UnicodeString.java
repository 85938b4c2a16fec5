/*
 * Turns Vietnamese text into plain forms: ConvertString lowercases and strips tone and vowel
 * marks, UniReplace does the same and joins words with hyphens, CvString and trimC rewrite
 * spelling or punctuation, and countWords shortens text to a word count. Each method takes a
 * string and returns a new one, and no method changes the fields after construction. trim is the
 * shared last step of CvString and trimC. charact, built from the char tables in the constructor,
 * is read only by GetAlterChar.
 */
package dalvomex.conggiao.vietnam;

public class UnicodeString {
    /**
     * Every marked letter in table order a, e, i, o, u, y, d; GetAlterChar maps a letter by its
     * index here.
     */
    private String charact;
    private char []charA={'à','á','ạ','ả','ã','â','ầ','ấ','ậ','ẩ','ẫ','ă','ằ','ắ','ặ','ẳ','ẵ'};
    private char []charE={'ê','ề','ế','ệ','ể','ễ','è','é','ẹ','ẻ','ẽ'};
    private char []charI={'ì','í','ị','ỉ','ĩ'};
    private char []charO={'ò','ó','ọ','õ','õ','ô','ồ','ố','ộ','ổ','ỗ','ơ','ồ','ớ','ờ','ợ','ở','ỡ'};
    private char []charU={'ù','ú','ụ','ủ','ũ','ư','ừ','ứ','ự','ử','ữ'};
    private char []charY = { 'ỳ', 'ý', 'ỵ', 'ỷ', 'ỹ' };
    private char []charD=   {'đ',' '};
    /**
     * Order matters: " j" becomes " gi" before the bare "j" rule turns any other j into "i". "dy
     * jam" gives "di giam", while "jam" at the very start has no leading space and gives "iam".
     * The replacements are case-sensitive, so "J" and "Đ" are left alone.
     */
    public String CvString(String str){
        str = str.replace("dy","di");
        str = str.replace(" j"  ,  " gi");
        str = str.replace(" j " ,   " gi ");
        str = str.replace("j"   ,   "i");
        str = str.replace("đ"   ,   "d");
        return trim(str);
    }
    /**
     * Replaces the listed punctuation with spaces, deletes apostrophes and spells out a few
     * non-Vietnamese letters, then trim collapses the spaces this leaves: "Ave (Maria)!" gives
     * "Ave Maria".
     */
    public String trimC(String str){
        str = str.replace("\"",   " ");
        str = str.replace("'",       "");
        str = str.replace(" ",     " ");
        str = str.replace("]",       " ");
        str = str.replace("[",       " ");
        str = str.replace(")",       " ");
        str = str.replace("(",       " ");
        str = str.replace("=",       " ");
        str = str.replace("!",       " ");
        str = str.replace("/",       " ");
        str = str.replace("\\",      " ");
        str = str.replace("&",       " ");
        str = str.replace(",",       " ");
        str = str.replace("?",       " ");
        str = str.replace("°",       " ");
        str = str.replace("|",       " ");
        str = str.replace("<",       " ");
        str = str.replace(">",       " ");
        str = str.replace(";",       " ");
        str = str.replace(":",       " ");
        str = str.replace("_",       " ");
        str = str.replace("#",       " ");
        str = str.replace("~",       " ");
        str = str.replace("+",       " ");
        str = str.replace("*",       " ");
        str = str.replace("Ł", "l");
        str = str.replace("ł", "l");
        str = str.replace("ß"   ,   "ss");
        str = str.replace("æ"   ,   "ae");
        str = str.replace("ø"   ,   "o");
        str = str.replace("©",    "c");
        return trim(str);
    }
    /**
     * Cuts trailing spaces, turns every whitespace run (tabs and newlines too) into one space,
     * then trims both ends: "  a   b  " becomes "  a   b", then " a b", then "a b". An all-space
     * string keeps vt at -1, collapses to " " and ends empty.
     */
    public String trim(String str){
        int vt=-1;
        for(int i=str.length()-1;i>=0;i--) {
            if (str.charAt(i)!=' '){
                vt=i+1;
                break;
            }
        }
        if (vt >=0) str=str.substring(0,vt);
        str = str.replaceAll("\\s+"," ");
        str=str.trim();
        return str;

    }
    /**
     * Joins the tables in order, so charact has 69 chars: 17 from charA, 11 from charE, 5 from
     * charI, 18 from charO, 11 from charU, 5 from charY and 2 from charD.
     */
    public UnicodeString(){
        String ch_a=String.valueOf(charA,0,charA.length);
        String ch_e=String.valueOf(charE,0,charE.length);
        String ch_i=String.valueOf(charI,0,charI.length);
        String ch_o=String.valueOf(charO,0,charO.length);
        String ch_u=String.valueOf(charU,0,charU.length);
        String ch_y=String.valueOf(charY,0,charY.length);
        String ch_d=String.valueOf(charD,0,charD.length);

        charact=ch_a+ch_e+ch_i+ch_o+ch_u+ch_y+ch_d;
    }
    /**
     * Linear search for ch in charact; a miss leaves position at 69, past the 67 limit, so ch
     * comes back unchanged.
     */
    private char GetAlterChar(char ch)
    {
        if (ch == ' ') return ' ';
        int position = 0;
        for (; position < charact.length(); position++)
        {
            if (charact.charAt(position) == ch)
            {
                break;
            }
        }
        if (position < 0 || position > 67) return ch; // does not map
        if (position == 66) return 'd';
        char rc = ch;

        if (position >= 0  && position <= 16) rc = 'a';
        else if (position >= 17 && position <= 27) rc = 'e';
        else if (position >= 28 && position <= 32) rc = 'i';
        else if (position >= 33 && position <= 49) rc = 'o';
        else if (position >= 50 && position <= 61) rc = 'u';
        else if (position >= 62 && position <= 65) rc = 'y';
        return rc;
    }

    /**
     * Lowercases first so only lowercase marked letters need replacing, then turns " - " into one
     * space and collapses whitespace runs; the ends are not trimmed. "Thánh Ca - Mẹ" gives "thanh
     * ca me". SplashScreen stores this result as TitleAscii.
     */
    public String ConvertString(String StrRes) {
        StrRes=StrRes.toLowerCase();
        StrRes=StrRes.replace("á", "a");
        StrRes=StrRes.replace("à", "a");
        StrRes=StrRes.replace("ả", "a");
        StrRes=StrRes.replace("ã","a");
        StrRes=StrRes.replace("ạ", "a");

        StrRes=StrRes.replace("â","a");
        StrRes=StrRes.replace("ấ","a");
        StrRes=StrRes.replace("ầ","a");
        StrRes=StrRes.replace("ẩ","a");
        StrRes=StrRes.replace("ẫ","a");
        StrRes=StrRes.replace("ậ","a");

        StrRes=StrRes.replace("ă","a");
        StrRes=StrRes.replace("ắ","a");
        StrRes=StrRes.replace("ằ","a");
        StrRes=StrRes.replace("ẳ","a");
        StrRes=StrRes.replace("ẵ","a");
        StrRes=StrRes.replace("ặ","a");

        StrRes=StrRes.replace("ê","e");
        StrRes=StrRes.replace("ề","e");
        StrRes=StrRes.replace("ế","e");
        StrRes=StrRes.replace("ệ","e");
        StrRes=StrRes.replace("ể","e");
        StrRes=StrRes.replace("ễ","e");

        StrRes=StrRes.replace("è", "e");
        StrRes=StrRes.replace("é", "e");
        StrRes=StrRes.replace("ẹ", "e");
        StrRes=StrRes.replace("ẻ", "e");
        StrRes=StrRes.replace("ẽ", "e");

        StrRes=StrRes.replace("ì", "i");
        StrRes=StrRes.replace("í", "i");
        StrRes=StrRes.replace("ị", "i");
        StrRes=StrRes.replace("ỉ", "i");
        StrRes=StrRes.replace("ĩ", "i");

        StrRes=StrRes.replace("ó", "o");
        StrRes=StrRes.replace("ò", "o");
        StrRes=StrRes.replace("ỏ", "o");
        StrRes=StrRes.replace("õ", "o");
        StrRes=StrRes.replace("ọ", "o");

        StrRes=StrRes.replace("ô","o");
        StrRes=StrRes.replace("ồ","o");
        StrRes=StrRes.replace("ố","o");
        StrRes=StrRes.replace("ộ","o");
        StrRes=StrRes.replace("ổ","o");
        StrRes=StrRes.replace("ỗ","o");

        StrRes=StrRes.replace("ơ","o");
        StrRes=StrRes.replace("ớ","o");
        StrRes=StrRes.replace("ờ","o");
        StrRes=StrRes.replace("ợ","o");
        StrRes=StrRes.replace("ở","o");
        StrRes=StrRes.replace("ỡ","o");

        StrRes=StrRes.replace("ú", "u");
        StrRes=StrRes.replace("ù", "u");
        StrRes=StrRes.replace("ủ", "u");
        StrRes=StrRes.replace("ũ", "u");
        StrRes=StrRes.replace("ụ", "u");

        StrRes=StrRes.replace("ư","u");
        StrRes=StrRes.replace("ứ","u");
        StrRes=StrRes.replace("ừ","u");
        StrRes=StrRes.replace("ử","u");
        StrRes=StrRes.replace("ữ","u");
        StrRes=StrRes.replace("ự","u");

        StrRes=StrRes.replace("ý", "y");
        StrRes=StrRes.replace("ỳ", "y");
        StrRes=StrRes.replace("ỷ", "y");
        StrRes=StrRes.replace("ỹ", "y");
        StrRes=StrRes.replace("ỵ", "y");

        StrRes=StrRes.replace("đ", "d");
        StrRes=StrRes.replace("Đ", "d");
        StrRes=StrRes.replace(" - "  ,   " ");
        StrRes=StrRes.replaceAll("\\s+"," ");
        return StrRes;
    }
    /**
     * Keeps the first count words followed by "...", and with fewer words than count returns the
     * trimmed input. "a b c d" with 2 gives "a b...", and "a b" with 2 also gives "a b..." since
     * reaching count appends the dots. Double spaces split into empty words that still count, so
     * "a  b" with 2 gives "a...". A count of 0 or less returns the whole text, and count must not
     * be null because it is unboxed for the comparison.
     */
    public String countWords(String str,Integer count){
        str = str.trim();
        if(str.isEmpty())
            return "";
        String []arr=str.split(" ");
        String result="";
        int iC=0;
        for(int i=0;i<arr.length;i++){
            iC=iC+1;
            result=result+" "+arr[i];
            if(iC==count)
                return result.trim()+"...";
        }
        return str;
    }

    /**
     * Builds a lowercase, hyphen-joined form without Vietnamese marks: trailing spaces are cut
     * first, " - " and whitespace runs become one space, then spaces become hyphens and one "--"
     * pass merges doubled hyphens, so "a -b" gives "a-b". "Mẹ Ơi - Con " gives "me-oi-con"; a
     * leading space survives as a leading hyphen because the final trim runs after spaces become
     * hyphens.
     */
    public String UniReplace(String str){
        str=str.toLowerCase();
        int vt=-1;
        for(int i=str.length()-1;i>=0;i--) {
            if (str.charAt(i)!=' '){
                vt=i+1;
                break;
            }
        }
        if (vt >=0) str=str.substring(0,vt);
        str=str.replace("á","a");
        str=str.replace("à","a");
        str=str.replace("ả","a");
        str=str.replace("ã","a");
        str=str.replace("ạ","a");

        str=str.replace("â","a");
        str=str.replace("ấ","a");
        str=str.replace("ầ","a");
        str=str.replace("ẩ","a");
        str=str.replace("ẫ","a");
        str=str.replace("ậ","a");

        str=str.replace("ă","a");
        str=str.replace("ắ","a");
        str=str.replace("ằ","a");
        str=str.replace("ẳ","a");
        str=str.replace("ẵ","a");
        str=str.replace("ặ","a");

        str=str.replace("ê","e");
        str=str.replace("ề","e");
        str=str.replace("ế","e");
        str=str.replace("ệ","e");
        str=str.replace("ể","e");
        str=str.replace("ễ","e");

        str=str.replace("è","e");
        str=str.replace("é","e");
        str=str.replace("ẹ","e");
        str=str.replace("ẻ","e");
        str=str.replace("ẽ","e");


        str=str.replace("ì","i");
        str=str.replace("í","i");
        str=str.replace("ị","i");
        str=str.replace("ỉ","i");
        str=str.replace("ĩ","i");

        str=str.replace("ó","o");
        str=str.replace("ò","o");
        str=str.replace("ỏ","o");
        str=str.replace("õ","o");
        str=str.replace("ọ","o");

        str=str.replace("ô","o");
        str=str.replace("ồ","o");
        str=str.replace("ố","o");
        str=str.replace("ộ","o");
        str=str.replace("ổ","o");
        str=str.replace("ỗ","o");

        str=str.replace("ơ","o");
        str=str.replace("ớ","o");
        str=str.replace("ờ","o");
        str=str.replace("ợ","o");
        str=str.replace("ở","o");
        str=str.replace("ỡ","o");

        str=str.replace("ú","u");
        str=str.replace("ù","u");
        str=str.replace("ủ","u");
        str=str.replace("ũ","u");
        str=str.replace("ụ","u");

        str=str.replace("ư","u");
        str=str.replace("ứ","u");
        str=str.replace("ừ","u");
        str=str.replace("ử","u");
        str=str.replace("ữ","u");
        str=str.replace("ự","u");

        str=str.replace("ý","y");
        str=str.replace("ỳ","y");
        str=str.replace("ỷ","y");
        str=str.replace("ỹ","y");
        str=str.replace("ỵ","y");

        str=str.replace("đ","d");
        str=str.replace(" - "  ,   " ");
        str=str.replaceAll("\\s+"," ");
        str=str.replace(" ","-");
        str=str.replace("--","-");
        str=str.trim();
        return  str;
    }
}
