/*
 * Serializable upload result holding enquire, id, the hasAsk and hasAiScore flags as strings, and
 * the twins list of RemoteRecord entries. Each field has a plain getter and setter.
 */
package com.taltavel.model;

import java.io.Serializable;
import java.util.ArrayList;

public class UploadData implements Serializable {
    public String enquire;
    public String id;
    /**
     * 是否需要专家咨询
     */
    public String hasAsk;
    /**
     * 是否有AI自动评分
     */
    public String hasAiScore;
    /**
     * Starts empty, but setTwins stores whatever list it is given, null included, and getTwins
     * returns that same reference.
     */
    public ArrayList<RemoteRecord> twins = new ArrayList<>();

    public String getEnquire() {
        return enquire;
    }

    public void setEnquire(String enquire) {
        this.enquire = enquire;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 获取是否需要专家咨询
     *
     * @return hasAsk - 是否需要专家咨询
     */
    public String getHasAsk() {
        return hasAsk;
    }

    /**
     * 设置是否需要专家咨询
     *
     * @param hasAsk 是否需要专家咨询
     */
    public void setHasAsk(String hasAsk) {
        // Kept as a string, unlike RemoteRecord.hasAsk, which is an int compared with 1.
        this.hasAsk = hasAsk;
    }

    /**
     * 获取是否有AI自动评分
     *
     * @return hasAiScore - 是否有AI自动评分
     */
    public String getHasAiScore() {
        return hasAiScore;
    }

    /**
     * 设置是否有AI自动评分
     *
     * @param hasAiScore 是否有AI自动评分
     */
    public void setHasAiScore(String hasAiScore) {
        this.hasAiScore = hasAiScore;
    }

    public ArrayList<RemoteRecord> getTwins() {
        return twins;
    }

    public void setTwins(ArrayList<RemoteRecord> twins) {
        this.twins = twins;
    }
}
