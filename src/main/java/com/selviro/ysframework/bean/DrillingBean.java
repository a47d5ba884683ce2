/*
 * Observable training state. isDrilling starts false, while currentTime has no initial value, so
 * its getValue returns null until something is first set or posted.
 */
package com.selviro.ysframework.bean;

import androidx.lifecycle.MutableLiveData;

public class DrillingBean {
    //训练中标记 true：训练中 false：没有开始训练
    public final MutableLiveData<Boolean> isDrilling = new MutableLiveData<>(false);

    //训练中动作进度
    public final MutableLiveData<Long> currentTime = new MutableLiveData<>();
}
