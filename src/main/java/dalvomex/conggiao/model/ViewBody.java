package dalvomex.conggiao.model;

/**
 * A list row: a song, a playlist or an outside track. tvModelTag carries the row's id for the tap;
 * tvModeLink is "nct" for an outside track, whose imgModelIcon is then a full URL and
 * tvModeLinkUrl its link.
 */
public class ViewBody {
    public String tvModelTitle, tvModelVisit, tvModelTime, tvModelCat, imgModelIcon, tvModelTag;
    /**
     * Not set by the constructor, so these stay null unless assigned.
     */
    public String tvModelRow, tvModeLink, tvModeLinkUrl;

    /**
     * tag should hold the row's id, which a tap reads back.
     */
    public ViewBody(String title, String visit, String time, String cat, String icon, String tag) {
        tvModelTitle = title;
        tvModelVisit = visit;
        tvModelTime = time;
        tvModelCat = cat;
        imgModelIcon = icon;
        tvModelTag = tag;
    }
}
