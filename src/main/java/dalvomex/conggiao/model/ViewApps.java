package dalvomex.conggiao.model;

/**
 * An app promo row of the search results.
 */
public class ViewApps {
    /**
     * tvLink is the URL opened with ACTION_VIEW when the row is tapped.
     */
    public String tvAppTitle, tvAppIntro, tvLink, tvAppCaiDat, imgAppIcon;

    public ViewApps(String title, String intro, String link, String install, String icon) {
        tvAppTitle = title;
        tvAppIntro = intro;
        tvLink = link;
        tvAppCaiDat = install;
        imgAppIcon = icon;
    }
}
