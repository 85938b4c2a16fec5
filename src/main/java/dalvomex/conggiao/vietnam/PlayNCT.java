/*
 * Keeps one app-wide flag, false until setNCT changes it.
 */
package dalvomex.conggiao.vietnam;

public class PlayNCT {
    private static Boolean isNCT=false;
    public static void setNCT(Boolean is){
        isNCT=is;
    }
    public static Boolean getNCT(){
        return isNCT;
    }
}
