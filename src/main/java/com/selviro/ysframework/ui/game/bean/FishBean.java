/*
 * Holds one moving object on the game board: its type, how far it still has to travel, the
 * strength it sits at, a bomb's own strength value, and two rectangles. One rectangle is where the
 * object is drawn on screen; the other is the part of the sprite image to draw. BearContro creates
 * these beans, moves them and removes them each tick.
 */
package com.selviro.ysframework.ui.game.bean;

import android.graphics.Rect;

import java.io.Serializable;

public class FishBean implements Serializable {


    /**
     * 类型。 <br/>
     * 1. 红包 <br/>
     * 10. 炸弹 <br/>
     */
    private int type;


    /**
     * 相对于最底部的位移
     */
    private int distanceForLeft;


    /**
     * 所需的强度值
     */
    private int strength;


    /**
     * 炸弹的强度值
     */
    private int strengthValve;

    /**
     * 鱼在图中的位置
     */
    private Rect localtionRect;

    /**
     * 本地图片区域
     */
    private Rect bitmapRect;

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * BearContro sets this to the screen height at spawn and lowers it by the speed each tick; the
     * drawn rect's bottom is screenHeight minus this value.
     */
    public int getDistanceForLeft() {
        return distanceForLeft;
    }

    public void setDistanceForLeft(int distanceForLeft) {
        this.distanceForLeft = distanceForLeft;
    }

    public Rect getLocaltionRect() {
        return localtionRect;
    }

    public void setLocaltionRect(Rect localtionRect) {
        this.localtionRect = localtionRect;
    }

    public Rect getBitmapRect() {
        return bitmapRect;
    }

    public void setBitmapRect(Rect bitmapRect) {
        this.bitmapRect = bitmapRect;
    }

    public int getStrengthValve() {
        return strengthValve;
    }

    public void setStrengthValve(int strengthValve) {
        this.strengthValve = strengthValve;
    }

    /**
     * Reads the fields of both rectangles directly, so setBitmapRect and setLocaltionRect must
     * have been given non-null values before this is called.
     */
    @Override
    public String toString() {
        return "FishBean{" +
                "type=" + type +
                ", distanceForLeft=" + distanceForLeft +
                ", strength=" + strength +
                ", strengthValve=" + strengthValve +
                ", bitmapRect=(" + bitmapRect.left + "," + bitmapRect.top + "," + bitmapRect.right + "," + bitmapRect.bottom + ")" +
                ", localtionRect=(" + localtionRect.left + "," + localtionRect.top + "," + localtionRect.right + "," + localtionRect.bottom + ")}";
    }
}
