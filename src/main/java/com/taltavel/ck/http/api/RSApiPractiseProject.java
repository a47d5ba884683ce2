/*
 * Introduction content for one practise project type: description and notice text, an int count,
 * frequency text, images in both list and single-string form, and a video reference, all behind
 * plain accessors. No accessor derives or validates anything.
 */
package com.taltavel.ck.http.api;

import java.util.List;

/**
 * 项目介绍
 */
public class RSApiPractiseProject {
    private String typeId;
    private String courseDesc;
    /**
     * times is a primitive int that reads 0 when unset, while freq is kept as text.
     */
    private int times;
    private String freq;
    private String courseNotice;
    /**
     * picList and pics are separate fields. Setting one leaves the other untouched, so callers
     * read whichever one the source filled.
     */
    private List<String> picList;
    private String pics;
    private String video;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getCourseDesc() {
        return courseDesc;
    }

    public void setCourseDesc(String courseDesc) {
        this.courseDesc = courseDesc;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public String getFreq() {
        return freq;
    }

    public void setFreq(String freq) {
        this.freq = freq;
    }

    public String getCourseNotice() {
        return courseNotice;
    }

    public void setCourseNotice(String courseNotice) {
        this.courseNotice = courseNotice;
    }

    public List<String> getPicList() {
        return picList;
    }

    public void setPicList(List<String> picList) {
        this.picList = picList;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
