/*
 * Holds a year, a quarter and a score that are set once by the constructor; the class has no
 * getters or setters.
 */
package com.selviro.ysframework.ui.game.bean;

/**
 * A game's best score in one quarter of a year, kept in the app's preferences.
 */
public class GameRecordBean {

    private int year;
    /** 季度 1..4 */
    private int quarter;
    private int score;

    public GameRecordBean(int year, int quarter, int score) {
        this.year = year;
        this.quarter = quarter;
        this.score = score;
    }
}
