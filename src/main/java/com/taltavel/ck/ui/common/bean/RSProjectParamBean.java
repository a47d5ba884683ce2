/*
 * Holds one project's parameter set as public fields, with defaults set where they are declared
 * and setters used when preset templates are built. Three constructors cover an empty bean, a set
 * of timing values, and a mode paired with a height id. copy overwrites this object's fields from
 * another bean. toJson turns the bean into a one-element JSON array whose content depends on
 * modeid.
 */
package com.taltavel.ck.ui.common.bean;

import com.blankj.utilcode.util.GsonUtils;

import java.io.Serializable;
import java.util.HashMap;

public class RSProjectParamBean implements Serializable {
    /**
     * -1 marks a bean made by the no-arg constructor. 0 is the only value isCustom treats as not
     * custom, and 20 switches toJson to its reduced form.
     */
    public int modeid;
    public long heightId;
    public String name = null;
    public long projectCode =0;
    public boolean isSelected = false;

    public int cycleqty = 1;
    public int cycletime;
    public int slowontime;
    public int slowofftime;
    public int slowamplitude;
    public int fastontime;
    public int fastofftime;
    public int fastamplitude;
    public int freq;
    public int pulsewidth;
    public float uptime = 20;
    public int ontime;
    public int offtime;
    public float downtime;
    public int assessInflate;
    public int inflate;
    public int threshold;
    public int preset = 0;
    public int channel = 4;
    public int wavemode = 1;

    public String projectName;
    public String projectDesc;
    public String projectTypeId;
    public String projectType;
    public String tbaprojectCode;

    /**
     * Starts with modeid -1, so isCustom returns true for an empty bean.
     */
    public RSProjectParamBean() {
        modeid = -1;
    }


    /**
     * Fields not passed in keep their declared defaults, for example cycleqty 1, channel 4,
     * wavemode 1 and downtime 0.
     */
    public RSProjectParamBean(int modeid, int preset, int freq, int pulsewidth, float uptime, int ontime, int offtime) {
        this.modeid = modeid;
        this.preset = preset;
        this.freq = freq;
        this.pulsewidth = pulsewidth;
        this.uptime = uptime;
        this.ontime = ontime;
        this.offtime = offtime;
    }

    public RSProjectParamBean(int modeid,long heightId) {
        this.modeid = modeid;
        this.heightId = heightId;
    }

    public boolean isCustom() {
        return modeid != 0;
    }

    /**
     * A null source is replaced by a fresh bean, so copy(null) resets the copied fields to the
     * no-arg defaults (modeid -1, uptime 20, channel 4 and so on). projectName, projectDesc,
     * projectTypeId, projectType, tbaprojectCode, assessInflate and inflate are not copied and
     * keep this object's values.
     */
    public void copy(RSProjectParamBean old) {
        if (old == null) {
            old = new RSProjectParamBean();
        }
        this.name = old.name;
        this.projectCode = old.projectCode;
        this.isSelected = old.isSelected;
        this.modeid = old.modeid;
        this.cycleqty = old.cycleqty;
        this.cycletime = old.cycletime;
        this.slowontime = old.slowontime;
        this.slowofftime = old.slowofftime;
        this.slowamplitude = old.slowamplitude;
        this.fastontime = old.fastontime;
        this.fastofftime = old.fastofftime;
        this.fastamplitude = old.fastamplitude;
        this.freq = old.freq;
        this.pulsewidth = old.pulsewidth;
        this.uptime = old.uptime;
        this.ontime = old.ontime;
        this.offtime = old.offtime;
        this.downtime = old.downtime;
        this.heightId = old.heightId;
        this.preset = old.preset;
        this.threshold=old.threshold;
        this.channel=old.channel;
        this.wavemode=old.wavemode;
    }


    /**
     * Builds a map only for modeid 20. For any other mode the map stays empty and Gson serializes
     * the whole bean, with numbers kept as numbers. Either way the result is wrapped in brackets,
     * giving a JSON array of one object.
     */
    public String toJson() {

        HashMap<String, String> hashMap = new HashMap<>();
        if (modeid == 20) {
            // 模式 20 只输出部分参数，其余模式输出整个对象
            hashMap.put("modeid", String.valueOf(modeid));
            // Every map value is a string: freq 50 and uptime 20 become "50" and "20.0". HashMap
            // gives no fixed key order.
            hashMap.put("freq", String.valueOf(freq));
            hashMap.put("uptime", String.valueOf(uptime));
            hashMap.put("pulsewidth", String.valueOf(pulsewidth));
            hashMap.put("ontime", String.valueOf(ontime));
            hashMap.put("offtime", String.valueOf(offtime));
            hashMap.put("channel", String.valueOf(channel));
            hashMap.put("preset", String.valueOf(preset));
            hashMap.put("wavemode", String.valueOf(wavemode));
        }
        return "[" + GsonUtils.toJson(hashMap.isEmpty() ? this : hashMap) + "]";
    }

    // Setters the preset templates are built with.
    public void setChannel(int channel) { this.channel = channel; }
    public void setCycleqty(int cycleqty) { this.cycleqty = cycleqty; }
    public void setCycletime(int cycletime) { this.cycletime = cycletime; }
    public void setDowntime(float downtime) { this.downtime = downtime; }
    public void setFastamplitude(int fastamplitude) { this.fastamplitude = fastamplitude; }
    public void setFastofftime(int fastofftime) { this.fastofftime = fastofftime; }
    public void setFastontime(int fastontime) { this.fastontime = fastontime; }
    public void setHeightId(long heightId) { this.heightId = heightId; }
    public void setIsSelected(boolean isSelected) { this.isSelected = isSelected; }
    public void setModeid(int modeid) { this.modeid = modeid; }
    public void setName(String name) { this.name = name; }
    public void setOfftime(int offtime) { this.offtime = offtime; }
    public void setOntime(int ontime) { this.ontime = ontime; }
    public void setPreset(int preset) { this.preset = preset; }
    public void setProjectCode(long projectCode) { this.projectCode = projectCode; }
    public void setProjectName(String projectName) { this.projectName = projectName; }
    public void setPulsewidth(int pulsewidth) { this.pulsewidth = pulsewidth; }
    public void setSlowamplitude(int slowamplitude) { this.slowamplitude = slowamplitude; }
    public void setSlowofftime(int slowofftime) { this.slowofftime = slowofftime; }
    public void setSlowontime(int slowontime) { this.slowontime = slowontime; }
    public void setThreshold(int threshold) { this.threshold = threshold; }
    public void setUptime(float uptime) { this.uptime = uptime; }
    public void setWavemode(int wavemode) { this.wavemode = wavemode; }
}
