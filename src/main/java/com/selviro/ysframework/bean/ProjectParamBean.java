/*
 * Carries the settings of one training project, covering fast and slow contraction timing,
 * stimulation frequency, pulse width, ramp and on/off times, channel and wave mode. Beans are
 * built empty, from a mode id and key, or from the stimulation subset, and can then be overwritten
 * field by field with copy. toJson produces a single-element JSON array of these settings, whose
 * content depends on modeid.
 */
package com.selviro.ysframework.bean;

import com.blankj.utilcode.util.GsonUtils;

import java.io.Serializable;
import java.util.HashMap;

public class ProjectParamBean implements Serializable {

    /**
     * 快缩时间
     */
    public int fastontime;
    /**
     * 快缩放松时间
     */
    public int fastofftime;
    /**
     * 快缩幅值
     */
    public int fastamplitude;
    /**
     * 慢缩时间
     */
    public int slowontime;
    /**
     * 慢缩放松时间
     */
    public int slowofftime;
    /**
     * 慢缩幅值
     */
    public int slowamplitude;
    /**
     * 周期快慢交替运动-快慢运动时间
     */
    public int cycletime;
    /**
     * 同步运功-同步次数
     */
    public int cycleqty = 1;

    /**
     * 自定义参数标识
     */
    public int modeid = -1;
    /**
     * 镀床kEy
     */
    public long heightId;

    public String name = null;
    /**
     * 周期模式下有效：下一项目CODE
     */
    public long projectCode = 0;

    public boolean isSelected = false;
    /**
     * 频率(低频是频率值)，步进为1
     */
    public int freq;
    /**
     * 脉宽(低频是脉宽0~150(单位0.01ms)，步进为1(单位0.01ms)
     */
    public int pulsewidth;
    /**
     * 渐轻时间(单位S)0~100，步进为1
     */
    public float uptime = 20.0F;
    /**
     * 开时间(单位S)0~100，步进为1
     */
    public int ontime;
    /**
     * 关时间(单位S)0~100，步进为1
     */
    public int offtime;
    /**
     * 渐弱时间(单位S)0~100，步进为1
     */
    public float downtime;
    /**
     * 0可调整默认参数，1不可调整默认参数
     */
    public int preset = 0;
    /**
     * 压力阈值
     */
    public int threshold;
    /**
     * 1：通道1 2：通道2 3：通道3 4：通道4 5：双通道235 6：双通道34
     */
    public int channel = 4;

    /**
     * 野战电刺激模式 选项设置 1双向波 0单向波
     */
    public int wavemode = 1;

    public ProjectParamBean() {
    }

    /**
     * Leaves every other field at its declared default, such as cycleqty 1, uptime 20.0 and
     * channel 4.
     */
    public ProjectParamBean(int modeid, long heightId) {
        this.modeid = modeid;
        this.heightId = heightId;
    }

    public ProjectParamBean(int modeid, int preset, int freq, int pulsewidth, float uptime, int ontime, int offtime) {
        this.modeid = modeid;
        this.preset = preset;
        this.freq = freq;
        this.pulsewidth = pulsewidth;
        this.uptime = uptime;
        this.ontime = ontime;
        this.offtime = offtime;
    }

    /**
     * Only modeid 0 counts as non-custom; the default of -1 and every positive id report true.
     */
    public boolean isCustom() {
        return modeid != 0;
    }

    /**
     * Copies every field one by one. A null source is replaced by a fresh bean first, so passing
     * null resets this instance to defaults: modeid -1, cycleqty 1, uptime 20.0, channel 4,
     * wavemode 1, and zero, false or null for the rest.
     */
    public void copy(ProjectParamBean bean) {
        if (bean == null) {
            bean = new ProjectParamBean();
        }
        this.name = bean.name;
        this.projectCode = bean.projectCode;
        this.isSelected = bean.isSelected;

        this.modeid = bean.modeid;
        this.cycleqty = bean.cycleqty;
        this.cycletime = bean.cycletime;
        this.slowontime = bean.slowontime;
        this.slowofftime = bean.slowofftime;
        this.slowamplitude = bean.slowamplitude;
        this.fastontime = bean.fastontime;
        this.fastofftime = bean.fastofftime;
        this.fastamplitude = bean.fastamplitude;

        this.freq = bean.freq;
        this.pulsewidth = bean.pulsewidth;
        this.uptime = bean.uptime;
        this.ontime = bean.ontime;
        this.offtime = bean.offtime;
        this.downtime = bean.downtime;
        this.heightId = bean.heightId;
        this.preset = bean.preset;
        this.threshold = bean.threshold;
        this.channel = bean.channel;
        this.wavemode = bean.wavemode;
    }

    public String toJson() {
        HashMap<String, String> parmas = new HashMap<>();

        // Only modeid 20 fills the map, with nine keys whose values are all strings, so an uptime
        // of 20.0 is sent as the text 20.0.
        if (modeid == 20) {
            parmas.put("modeid", String.valueOf(modeid));
            parmas.put("freq", String.valueOf(freq));
            parmas.put("uptime", String.valueOf(uptime));
            parmas.put("pulsewidth", String.valueOf(pulsewidth));
            parmas.put("ontime", String.valueOf(ontime));
            parmas.put("offtime", String.valueOf(offtime));
            parmas.put("channel", String.valueOf(channel));
            parmas.put("preset", String.valueOf(preset));
            parmas.put("wavemode", String.valueOf(wavemode));
        }

        // An empty map means Gson serializes the whole bean under its field names instead; either
        // way the object is wrapped in brackets, so the result is always a one-element JSON array.
        String json = "[" + GsonUtils.toJson(parmas.isEmpty() ? this : parmas) + "]";
        return json;
    }

}
