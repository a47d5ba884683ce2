/*
 * Holds one check record as a mutable bean whose fields are all Strings, built either empty, from
 * six values or from all nine. Every field is public and is also reachable through plain getters
 * and setters, which store and return values as given with no validation, so callers may write
 * fields directly or through accessors.
 */
package com.taltavel.greendao;

/**
 * 体检记录表
 */
public class CheckRecord {
    public String id;
    public String fhrPath;   //胎儿心率文件
    public String audioPath;   //音频文件
    public String createTime;  //创建时间
    public String checkDuration;  //检测时长
    public String deviceName;   //设备名称
    public String audioPathLevel;
    public String babyNum;  //所属宝宝
    public String extJson;  //扩展信息 json

    /**
     * Fills six fields, taking createTime, checkDuration, deviceName in that order;
     * audioPathLevel, babyNum and extJson stay null.
     */
    public CheckRecord(String id, String fhrPath, String audioPath, String createTime,
                       String checkDuration, String deviceName) {
        this.id = id;
        this.fhrPath = fhrPath;
        this.audioPath = audioPath;
        this.createTime = createTime;
        this.checkDuration = checkDuration;
        this.deviceName = deviceName;
    }

    /**
     * Leaves every field null, for callers that fill the record afterwards through setters or
     * field writes.
     */
    public CheckRecord() {

    }

    /**
     * Takes deviceName before checkDuration, the reverse of the six-argument constructor; both are
     * Strings, so swapping them at a call site compiles and silently stores each value in the
     * other field.
     */
    public CheckRecord(String id, String fhrPath, String audioPath, String createTime, String deviceName, String checkDuration, String audioPathLevel, String babyNum, String extJson) {
        this.id = id;
        this.fhrPath = fhrPath;
        this.audioPath = audioPath;
        this.createTime = createTime;
        this.deviceName = deviceName;
        this.checkDuration = checkDuration;
        this.audioPathLevel = audioPathLevel;
        this.babyNum = babyNum;
        this.extJson = extJson;
    }

    public void setFhrPath(String fhrPath) {
        this.fhrPath = fhrPath;
    }

    public String getFhrPath() {
        return this.fhrPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getAudioPath() {
        return this.audioPath;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    /**
     * Duration is stored as text, so whatever unit or format the caller passes is kept unchanged.
     */
    public void setCheckDuration(String checkDuration) {
        this.checkDuration = checkDuration;
    }

    public String getCheckDuration() {
        return this.checkDuration;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getAudioPathLevel() {
        return audioPathLevel;
    }

    public void setAudioPathLevel(String audioPathLevel) {
        this.audioPathLevel = audioPathLevel;
    }

    public String getBabyNum() {
        return babyNum;
    }

    public void setBabyNum(String babyNum) {
        this.babyNum = babyNum;
    }

    public String getExtJson() {
        return extJson;
    }

    public void setExtJson(String extJson) {
        this.extJson = extJson;
    }
}
