/*
 * Computes, once per frame, which horizontal slice of a wide looping background bitmap fills the
 * screen and where that slice lands on the canvas. calculateBgRect rebuilds two parallel lists,
 * bgRectList for source rectangles and canvasRectList for destinations, paired by index, and then
 * advances translationDistance by speed so the next call scrolls further. When the visible slice
 * runs past the bitmap's right edge, it is split into two pairs so the image wraps around.
 * initValue rewinds the scroll and empties both lists.
 */
package com.selviro.ysframework.ui.game.contro;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * 背景控制
 */
public class BgContro {
    private int bgBimtmapWidth ; // 背景图宽 单位 px
    private int bgBitmapHeight ; // 背景图高 单位 px
    private int screenWidth ; // 屏幕绘制区域的宽度
    private int screenHeight ; // 屏幕绘制区域的高度

    private float speed ; // 每帧的移动速度

    private float translationDistance = 0; // 游戏开始时 距离起点的距离

    private List<Rect> canvasRectList = new ArrayList<>(); // 每次绘制的区域
    private List<Rect> bgRectList = new ArrayList<>();

    public BgContro(int bgBimtmapWidth, int bgBitmapHeight, int screenWidth, int screenHeight, int speedState, float translationDistance) {
        this.bgBimtmapWidth = bgBimtmapWidth;
        this.bgBitmapHeight = bgBitmapHeight;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // One full loop takes 20*speedState frames; for a 2000 px bitmap and speedState 5 the
        // speed is 2000/100 = 20 px per frame.
        this.speed = (float) (bgBimtmapWidth * 1.0 / (20 * speedState));
        this.translationDistance = translationDistance;
    }

    public void initValue() {
        translationDistance = 0;
        bgRectList.clear();
        canvasRectList.clear();
    }

    /**
     * 计算背景
     */
    public void calculateBgRect(){
        bgRectList.clear();
        canvasRectList.clear();

        // 屏幕宽度对应的背景图片宽度
        int dis = screenWidth * bgBitmapHeight / screenHeight ;

        // Wraps the offset back into the bitmap. An offset exactly equal to the width is left
        // alone and falls into the split branch with an empty first slice.
        if (translationDistance > bgBimtmapWidth){
            translationDistance = translationDistance % bgBimtmapWidth;
        }
        if (translationDistance +dis <=bgBimtmapWidth){
            bgRectList.add(new Rect((int)translationDistance, 0,
                    (int)(translationDistance+dis),bgBitmapHeight));
            canvasRectList.add(new Rect(0, 0, screenWidth, screenHeight));
        }else {

            // The slice crosses the right edge. With width 2000, offset 1800 and dis 540, source
            // 1800..2000 is drawn onto canvas 0..400 (200*720/360), and source 0..340 is drawn
            // onto 400..1080.
            bgRectList.add(new Rect((int)translationDistance, 0, bgBimtmapWidth, bgBitmapHeight));
            canvasRectList.add(new Rect(0, 0, (int) ((bgBimtmapWidth -translationDistance)*screenHeight/bgBitmapHeight), screenHeight));

            bgRectList.add(new Rect(0, 0, (int) (translationDistance+dis-bgBimtmapWidth), bgBitmapHeight));
            canvasRectList.add(new Rect((int)((bgBimtmapWidth -translationDistance)*screenHeight/bgBitmapHeight), 0, screenWidth, screenHeight));

        }
        // The offset advances after the rectangles are built, so the first call after initValue
        // draws from offset 0.
        translationDistance += speed;
    }


    public int getBgBimtmapWidth() {
        return bgBimtmapWidth;
    }

    public void setBgBimtmapWidth(int bgBimtmapWidth) {
        this.bgBimtmapWidth = bgBimtmapWidth;
    }

    public int getBgBitmapHeight() {
        return bgBitmapHeight;
    }

    public void setBgBitmapHeight(int bgBitmapHeight) {
        this.bgBitmapHeight = bgBitmapHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getTranslationDistance() {
        return translationDistance;
    }

    public void setTranslationDistance(float translationDistance) {
        this.translationDistance = translationDistance;
    }

    public List<Rect> getCanvasRectList() {
        return canvasRectList;
    }

    public void setCanvasRectList(List<Rect> canvasRectList) {
        this.canvasRectList = canvasRectList;
    }

    public List<Rect> getBgRectList() {
        return bgRectList;
    }

    public void setBgRectList(List<Rect> bgRectList) {
        this.bgRectList = bgRectList;
    }
}
