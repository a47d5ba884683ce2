/*
 * Carries three on/off settings named rank, music and sound as boxed Booleans, set together by the
 * three-argument constructor or one at a time through the setters.
 */
package com.selviro.ysframework.ui.game.bean;

import java.io.Serializable;

public class SettingBean implements Serializable {

    private Boolean isRankOpen;
    private Boolean isMusicOpen;
    private Boolean isSoundOpen;

    /**
     * Leaves all three fields null, so a getter's result unboxed straight into a boolean would
     * throw a NullPointerException.
     */
    public SettingBean() {
    }

    public SettingBean(Boolean isRankOpen, Boolean isMusicOpen, Boolean isSoundOpen) {
        this.isRankOpen = isRankOpen;
        this.isMusicOpen = isMusicOpen;
        this.isSoundOpen = isSoundOpen;
    }

    public Boolean getRankOpen() {
        return isRankOpen;
    }

    public void setRankOpen(Boolean rankOpen) {
        isRankOpen = rankOpen;
    }

    public Boolean getMusicOpen() {
        return isMusicOpen;
    }

    public void setMusicOpen(Boolean musicOpen) {
        isMusicOpen = musicOpen;
    }

    public Boolean getSoundOpen() {
        return isSoundOpen;
    }

    public void setSoundOpen(Boolean soundOpen) {
        isSoundOpen = soundOpen;
    }
}
