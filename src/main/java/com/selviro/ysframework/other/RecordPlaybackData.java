/*
 * Holds app-wide LiveData slots for record playback: integer status, progress and speed, plus two
 * float lists. Observers stay bound to the instance a field held when they subscribed.
 */
package com.selviro.ysframework.other;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

public class RecordPlaybackData {
    public static MutableLiveData<Integer> playStatus = new MutableLiveData<>();
    public static MutableLiveData<Integer> playProgress = new MutableLiveData<>();
    public static MutableLiveData<Integer> playSpeed = new MutableLiveData<>();
    public static MutableLiveData<List<Float>> screentTemplateList = new MutableLiveData<>();
    public static MutableLiveData<List<Float>> screentDrillList = new MutableLiveData<>();

    /**
     * Swaps in fresh instances rather than clearing values, so observers of the old instances get
     * no further updates and must subscribe again.
     */
    public static void clear(){
        playStatus = new MutableLiveData<>();
        playProgress = new MutableLiveData<>();
        playSpeed = new MutableLiveData<>();
        screentTemplateList = new MutableLiveData<>();
        screentDrillList = new MutableLiveData<>();
    }
}
