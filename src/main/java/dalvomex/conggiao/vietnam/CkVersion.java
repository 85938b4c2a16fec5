/*
 * Plain holder for a version record with an id, a current version number and a date string, each
 * reachable directly or through its getter and setter.
 */
package dalvomex.conggiao.vietnam;

public class CkVersion {
    public Integer _id;
    public Float CurVersion;
    public String CDate;

    public Integer getId() {
        return _id;
    }

    public void setId(Integer id) {
        this._id = id;
    }

    public Float getVersion() {
        return CurVersion;
    }

    public void setVersion(Float version) {
        this.CurVersion = version;
    }

    public String getDate() {
        return CDate;
    }

    public void setDate(String date) {
        this.CDate = date;
    }
}
