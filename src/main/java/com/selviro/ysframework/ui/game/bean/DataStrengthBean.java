/*
 * Immutable pair of a time in seconds and a strength level, set once in the constructor and read
 * through its two getters.
 */
package com.selviro.ysframework.ui.game.bean;

/**
 * One step of a game's strength script: from this second on, the game asks for this strength.
 */
public class DataStrengthBean {

    /** 时间（秒） */
    private final int time;
    /** 强度等级 */
    private final int strength;

    public DataStrengthBean(int time, int strength) {
        this.time = time;
        this.strength = strength;
    }

    public int getTime() {
        return time;
    }

    public int getStrength() {
        return strength;
    }
}
