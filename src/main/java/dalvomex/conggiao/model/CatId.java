package dalvomex.conggiao.model;

/**
 * The id of the playlist that is playing, read when next / previous pick from it.
 */
public class CatId {
    /**
     * Static: one playlist id for the whole process, 0 until set.
     */
    private static int catId;

    public static int getCatId() {
        return catId;
    }

    public static void setCatId(int id) {
        catId = id;
    }
}
