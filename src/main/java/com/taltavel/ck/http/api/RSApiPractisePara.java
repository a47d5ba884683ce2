/*
 * Mutable bean with the parameters for one practise project: names and ids, a mode id, two
 * pressure values, slow- and fast-wave timing and strength, stimulation settings, an EMG threshold
 * and a locally used selection flag. Every field is private and has a plain getter and setter. No
 * setter validates its value, so any int, including a negative one or 0, is stored as given.
 * Numbers start at 0 and strings at null until they are set.
 */
package com.taltavel.ck.http.api;

/**
 * 创建项目api模型
 */
public class RSApiPractisePara {

    /**
     * name and projectName are separate strings set independently; changing one does not update
     * the other.
     */
    private String name ;// "实用参数",
    /**
     * Stored as a plain int; values outside the listed modes are not rejected here.
     */
    private int modeid ;//  //模式id，0-项目、1-基础参数、2-强度调节
    /**
     * A long, so callers compare it with 0 rather than with null when telling series parameters
     * apart.
     */
    private long heightId;//  "卡路里550", //高级参数id 非0 表示系列参数
    private String projectName ;// "自定义-骨盆肌锻炼",
    private int inflate;// 增压位值/开始游戏压力值
    private int assessInflate;// 测评项目充气压力
    /**
     * cycleqty and cycletime are plain ints with no check that either is positive; 0 is stored as
     * is.
     */
    private int cycleqty ;//  open session  //重复次数
    private int cycletime ;//  rest session //周期时间
    /**
     * The slow-wave on time, off time and amplitude are three independent ints, with nothing here
     * tying them to each other or to the fast-wave values.
     */
    private int slowontime ;//  continue slow timer //持续慢波时间
    private int slowofftime ;//  the slow rest time  //慢波结束时时间
    private int slowamplitude ;//  the slow intensity and continue slow timer //慢波强度

    /**
     * The fast-wave trio mirrors the slow-wave fields and is likewise unchecked; setting one
     * leaves the rest unchanged.
     */
    private int fastontime ;//  continue fast timer //持续快波时间
    private int fastofftime ;// "快波休息时间",
    private int fastamplitude ;//  the fast intensity  //快波强度

    /**
     * These stimulation settings are held as ints without range checks, so out-of-range values
     * pass through to whatever consumes them.
     */
    private int freq ;//  "频率",
    private int pulsewidth ;//  "脉宽",
    private int ontime ;//  "开启时间",
    private int offtime ;//  "关闭时间",
    /**
     * downtime and uptime are floats, so a value such as 1.5 keeps its fraction, whereas every
     * other timing field here is an int.
     */
    private float downtime ;//  "下降时间",
    private float uptime ;//  "上升时间",
    private int channel ;//  "通道",
    private int wavemode ;//  "波形模式",
    private int preset ;//  "预设值",
    private int time ;
    /**
     * Kept separately from the inflate values below; setting one pressure does not change the
     * others.
     */
    private int abdomenValue; // 腹部压力值
    private int threshold ;// "EMG上阀值",
    /**
     * projectCode is a long and tbaprojectCode is a string; the two are set independently and are
     * not kept in step.
     */
    private long projectCode ;//  5,
    private String tbaprojectCode ;
    private String projectDesc ;
    /**
     * The accessor pair uses the JavaBean boolean form, so the bean property is named selected
     * while the field is isSelected.
     */
    private boolean isSelected ;// 是否已选中   自用
    private String projectTypeId ;// "0201",
    private String projectType ;// "盆底肌肉训练",

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getProjectTypeId() {
        return projectTypeId;
    }

    public void setProjectTypeId(String projectTypeId) {
        this.projectTypeId = projectTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectDesc() {
        return projectDesc;
    }

    public void setProjectDesc(String projectDesc) {
        this.projectDesc = projectDesc;
    }

    /**
     * Returns the long code; it has no link to the string code returned by getTbaprojectCode.
     */
    public long getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(long projectCode) {
        this.projectCode = projectCode;
    }

    public String getTbaprojectCode() {
        return tbaprojectCode;
    }

    public void setTbaprojectCode(String tbaprojectCode) {
        this.tbaprojectCode = tbaprojectCode;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Writes the field directly; nothing else in the bean reacts to the change.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getModeid() {
        return modeid;
    }

    public void setModeid(int modeid) {
        this.modeid = modeid;
    }

    /**
     * A result of 0 marks a parameter set outside a series, and any other value marks one inside a
     * series.
     */
    public long getHeightId() {
        return heightId;
    }

    public void setHeightId(long heightId) {
        this.heightId = heightId;
    }

    public int getCycleqty() {
        return cycleqty;
    }

    public void setCycleqty(int cycleqty) {
        this.cycleqty = cycleqty;
    }

    public int getCycletime() {
        return cycletime;
    }

    public void setCycletime(int cycletime) {
        this.cycletime = cycletime;
    }

    public int getSlowontime() {
        return slowontime;
    }

    public void setSlowontime(int slowontime) {
        this.slowontime = slowontime;
    }

    public int getSlowofftime() {
        return slowofftime;
    }

    public void setSlowofftime(int slowofftime) {
        this.slowofftime = slowofftime;
    }

    public int getSlowamplitude() {
        return slowamplitude;
    }

    public void setSlowamplitude(int slowamplitude) {
        this.slowamplitude = slowamplitude;
    }

    public int getFastontime() {
        return fastontime;
    }

    public void setFastontime(int fastontime) {
        this.fastontime = fastontime;
    }

    public int getFastofftime() {
        return fastofftime;
    }

    public void setFastofftime(int fastofftime) {
        this.fastofftime = fastofftime;
    }

    public int getFastamplitude() {
        return fastamplitude;
    }

    public void setFastamplitude(int fastamplitude) {
        this.fastamplitude = fastamplitude;
    }

    public int getFreq() {
        return freq;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public int getPulsewidth() {
        return pulsewidth;
    }

    public void setPulsewidth(int pulsewidth) {
        this.pulsewidth = pulsewidth;
    }

    public int getOntime() {
        return ontime;
    }

    public void setOntime(int ontime) {
        this.ontime = ontime;
    }

    public int getOfftime() {
        return offtime;
    }

    public void setOfftime(int offtime) {
        this.offtime = offtime;
    }

    /**
     * Returns the float as stored; callers that need whole units must round it themselves.
     */
    public float getDowntime() {
        return downtime;
    }

    public void setDowntime(float downtime) {
        this.downtime = downtime;
    }

    public float getUptime() {
        return uptime;
    }

    public void setUptime(float uptime) {
        this.uptime = uptime;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getWavemode() {
        return wavemode;
    }

    public void setWavemode(int wavemode) {
        this.wavemode = wavemode;
    }

    public int getPreset() {
        return preset;
    }

    public void setPreset(int preset) {
        this.preset = preset;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getAbdomenValue() {
        return abdomenValue;
    }

    public void setAbdomenValue(int abdomenValue) {
        this.abdomenValue = abdomenValue;
    }

    /**
     * Returns the stored threshold unchanged, 0 if it was never set.
     */
    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public int getInflate() {
        return inflate;
    }

    /**
     * Writes only inflate, so a change to the practice pressure leaves assessInflate unchanged.
     */
    public void setInflate(int inflate) {
        this.inflate = inflate;
    }

    public int getAssessInflate() {
        return assessInflate;
    }

    /**
     * Writes only assessInflate; the assessment pressure and the practice pressure are kept and
     * read separately.
     */
    public void setAssessInflate(int assessInflate) {
        this.assessInflate = assessInflate;
    }
}
