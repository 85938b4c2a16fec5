/*
 * A plain holder for one song or category row, with a getter and setter per column except Active,
 * which has only a getter.
 */
package dalvomex.conggiao.vietnam;

/**
 * A row of the song table DSNhac, or of the category table DMuc (Name, Status).
 */
public class NhacDalvoMex {
    /**
     * Active starts at 1, the same as the DSNhac column default, and has no setter, so every
     * instance reports 1; the other fields stay null until set.
     */
    private Integer IdUpdate, Visiter, Like, Active = 1, Status;
    private String Title, TitleAscii, CatId, Link, Icon, PlayTime, DateUpdate, Name;

    public Integer getIdUpdate() { return IdUpdate; }
    public void setIdUpdate(Integer value) { IdUpdate = value; }
    public Integer getVisiter() { return Visiter; }
    public void setVisiter(Integer value) { Visiter = value; }
    public Integer getLike() { return Like; }
    public void setLike(Integer value) { Like = value; }
    public Integer getActive() { return Active; }
    public Integer getStatus() { return Status; }
    public void setStatus(Integer value) { Status = value; }
    public String getTitle() { return Title; }
    public void setTitle(String value) { Title = value; }
    public String getTitleAscii() { return TitleAscii; }
    public void setTitleAscii(String value) { TitleAscii = value; }
    public String getCatId() { return CatId; }
    public void setCatId(String value) { CatId = value; }
    public String getLink() { return Link; }
    public void setLink(String value) { Link = value; }
    public String getIcon() { return Icon; }
    public void setIcon(String value) { Icon = value; }
    public String getPlayTime() { return PlayTime; }
    public void setPlayTime(String value) { PlayTime = value; }
    public String getDateUpdate() { return DateUpdate; }
    public void setDateUpdate(String value) { DateUpdate = value; }
    public String getName() { return Name; }
    public void setName(String value) { Name = value; }
}
