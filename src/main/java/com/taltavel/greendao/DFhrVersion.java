/*
 * Carries one fhr version entry as six public String fields, set all at once by the full
 * constructor or one by one through setters and getters that pass values through unchanged.
 */
package com.taltavel.greendao;

public class DFhrVersion {
    public String fhrId;
    public String fhrVersion;
    public String fhrUrl;
    public String fhrName;
    public String fhrExt;
    public String fhrCreateTime;

    /**
     * Assigns the arguments in the same order as the fields are declared; nothing is checked, so
     * null or empty values are stored as given.
     */
    public DFhrVersion(String fhrId, String fhrVersion, String fhrUrl, String fhrName, String fhrExt, String fhrCreateTime) {
        this.fhrId = fhrId;
        this.fhrVersion = fhrVersion;
        this.fhrUrl = fhrUrl;
        this.fhrName = fhrName;
        this.fhrExt = fhrExt;
        this.fhrCreateTime = fhrCreateTime;
    }

    /**
     * Leaves every field null until setters or direct field writes fill it.
     */
    public DFhrVersion() {

    }

    public String getFhrId() {
        return fhrId;
    }

    public void setFhrId(String fhrId) {
        this.fhrId = fhrId;
    }

    public String getFhrVersion() {
        return fhrVersion;
    }

    /**
     * The version is kept as plain text, so this class holds no numeric form of it.
     */
    public void setFhrVersion(String fhrVersion) {
        this.fhrVersion = fhrVersion;
    }

    public String getFhrUrl() {
        return fhrUrl;
    }

    public void setFhrUrl(String fhrUrl) {
        this.fhrUrl = fhrUrl;
    }

    public String getFhrName() {
        return fhrName;
    }

    public void setFhrName(String fhrName) {
        this.fhrName = fhrName;
    }

    public String getFhrExt() {
        return fhrExt;
    }

    public void setFhrExt(String fhrExt) {
        this.fhrExt = fhrExt;
    }

    public String getFhrCreateTime() {
        return fhrCreateTime;
    }

    public void setFhrCreateTime(String fhrCreateTime) {
        this.fhrCreateTime = fhrCreateTime;
    }
}
