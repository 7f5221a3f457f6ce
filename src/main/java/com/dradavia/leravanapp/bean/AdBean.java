/*
 * Mutable holder for seven values: an image URL string, an int time, app and web target URL
 * strings, a web title, and start and end times kept as raw strings. Setters store what they are
 * given with no checks or parsing, so each getter returns the last value set, or null (0 for the
 * time) if none was.
 */
package com.dradavia.leravanapp.bean;

public class AdBean {

    private String ImageUrl;
    private int Time;
    private String TargetAppUrl;
    private String TargetWebUrl;
    private String TargetWebTitle;
    /**
     * Start and end stay as text and nothing here compares or parses them, so no format is
     * enforced.
     */
    private String StartTime;
    private String EndTime;

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public int getTime() {
        return Time;
    }

    public void setTime(int time) {
        Time = time;
    }

    public String getTargetAppUrl() {
        return TargetAppUrl;
    }

    public void setTargetAppUrl(String targetAppUrl) {
        TargetAppUrl = targetAppUrl;
    }

    public String getTargetWebUrl() {
        return TargetWebUrl;
    }

    public void setTargetWebUrl(String targetWebUrl) {
        TargetWebUrl = targetWebUrl;
    }

    public String getTargetWebTitle() {
        return TargetWebTitle;
    }

    public void setTargetWebTitle(String targetWebTitle) {
        TargetWebTitle = targetWebTitle;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }
}
