/*
 * Copies a song row's six display fields into a header row; later reassigning the ViewBody's
 * fields leaves it unchanged, and tvModelRow and the link fields are not copied.
 */
package dalvomex.conggiao.model;

/**
 * The first, larger row of a song list.
 */
public class ViewHeader {
    public String tvModelTitle, tvModelVisit, tvModelTime, tvModelCat, imgModelIcon, tvModelTag;

    public ViewHeader(ViewBody song) {
        tvModelTitle = song.tvModelTitle;
        tvModelVisit = song.tvModelVisit;
        tvModelTime = song.tvModelTime;
        tvModelCat = song.tvModelCat;
        imgModelIcon = song.imgModelIcon;
        tvModelTag = song.tvModelTag;
    }
}
