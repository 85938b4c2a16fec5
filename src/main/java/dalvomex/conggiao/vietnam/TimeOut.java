/*
 * Plain holder for a TimeOut row; UPDATE_TIME writes its Phut and Date and takes the row id as a
 * separate argument.
 */
package dalvomex.conggiao.vietnam;

public class TimeOut {
    public Integer Id;
    public  Integer Phut;
    public  String Date;
    public Integer getId() { return Id;}
    public void setId(Integer value) { this.Id = value;
    }
    public Integer getPhut() { return Phut;}
    public void setPhut(Integer value) { this.Phut = value;
    }
    public String getDate() { return Date;}
    public void setDate(String value) { this.Date = value;
    }
}
