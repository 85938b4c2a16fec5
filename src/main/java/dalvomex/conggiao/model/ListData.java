package dalvomex.conggiao.model;

import java.util.ArrayList;

import dalvomex.conggiao.vietnam.ListMusicNCT;

/**
 * The outside tracks of the last search, which next / previous walk through.
 */
public class ListData {
    /**
     * Starts empty and is replaced whole after each finished search.
     */
    private static ArrayList<ListMusicNCT> mListNC = new ArrayList<>();

    public static ArrayList<ListMusicNCT> getmListNC() {
        return mListNC;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public static void setmListNC(ArrayList<ListMusicNCT> list) {
        mListNC = list;
    }
}
