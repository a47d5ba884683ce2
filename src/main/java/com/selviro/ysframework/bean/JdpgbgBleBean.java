/*
 * Flat record of assessment values with no logic: float averages, indices and rest times, plus int
 * fatigue and involvement readings. type starts at 0.
 */
package com.selviro.ysframework.bean;

public class JdpgbgBleBean {
    public int type = 0;

    public float mssAvg;
    public float mssByxs;
    public float mssRestTime;
    public float hjxAvg;
    public float hjxByxs;
    public int pdjFatigue;//盆底肌肌力疲劳度
    public int pdjFatigue2;//盆底肌肌力耐力疲劳度2
    public float kssMax;//快速收最大肌力
    public float avg;//缓慢收平均肌力
    public float byxs;//缓慢收耐力持久指数
    public float kssRestTime;//快速收放松时间
    public int fjInvolvement;
}
