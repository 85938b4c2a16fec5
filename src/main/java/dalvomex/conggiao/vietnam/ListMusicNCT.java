package dalvomex.conggiao.vietnam;

/**
 * An outside track found by the search: its server id, title, link (resolved to a stream by the
 * server's playnctv2), play time, category and full icon URL.
 */
public class ListMusicNCT {
    private final Integer id;
    private final String title, linkUrl, playTime, catId, icon;

    /**
     * Every value is stored as given and nothing is checked, so any of them may be null. catId is
     * text here.
     */
    public ListMusicNCT(Integer id, String title, String linkUrl, String playTime, String catId, String icon) {
        this.id = id;
        this.title = title;
        this.linkUrl = linkUrl;
        this.playTime = playTime;
        this.catId = catId;
        this.icon = icon;
    }

    public Integer getId() { return id; }
    public String getTitle() { return title; }
    public String getLinkUrl() { return linkUrl; }
    public String getPlayTime() { return playTime; }
    public String getCatId() { return catId; }
    public String getIcon() { return icon; }
}
