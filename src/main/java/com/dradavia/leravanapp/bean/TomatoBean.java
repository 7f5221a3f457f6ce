package com.dradavia.leravanapp.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "TomatoBean")
public class TomatoBean {

    /**
     * autoGen lets the database assign this key on insert; a newly built object holds the Java
     * default 0.
     */
    @Column(isId = true, autoGen = true, name = "id")
    private int id;


    @Column(name = "title")
    private String title;

    /**
     * Column and field both use the spelling totalime; renaming the column breaks the match with
     * rows already stored in an existing table.
     */
    @Column(name = "totalime")
    private String totalime;

    @Column(name = "duration")
    private String duration;

    @Column(name = "systime")
    private String systime;

    /**
     * Stored as a boolean column; false on a new object.
     */
    @Column(name = "state")
    private boolean state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTotalime() {
        return totalime;
    }

    public void setTotalime(String totalime) {
        this.totalime = totalime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSystime() {
        return systime;
    }

    public void setSystime(String systime) {
        this.systime = systime;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
