/*
 * Drives the fish lane of the game. Each calculateFishRect call scrolls every fish left by speed
 * and removes fish that have left the screen or have touched the shark with a nonzero score,
 * reporting those catches through FishListenter. It also spawns a fish every SpeedRate frames from
 * FishUtil's strength schedule and repositions the shark. The vertical layout splits 75% of the
 * screen height into strengthGrade bands, offset by a sixth of that height, and both the fish rows
 * and the shark line use these bands. The shark's height follows how far curretStrength is above
 * lowStrength.
 */
package com.selviro.ysframework.ui.game.contro;

import android.graphics.Rect;

import com.selviro.ysframework.ui.game.bean.DataStrengthBean;
import com.selviro.ysframework.ui.game.bean.FishBean;
import com.selviro.ysframework.ui.game.util.FishUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 鱼的控制
 *
 */
public class FishContro {
    private int bgBimtmapWidth ; // 图片宽度
    private int screenWidth ; // 绘制区域的宽度
    private int screenHeight ; // 绘制区域的高度

    /**
     * Holds sharkSpeedRatio from the constructor, not speedRate, and is the number of frames
     * between spawn slots.
     */
    private int SpeedRate; // 速度倍率
    DataStrengthBean strengthBean;
    private float speed; // 鱼的移动速度
    private int strengthGrade = 5 ; // 力量等级
    private int rectW = 0; // 鲨鱼实际可绘制区域的宽度

    private int lowStrength = 55; // 最低力量
    private int curretStrength = 55; // 当前力量
    private int sharkVerticalCenter = 0; // 鲨鱼绘制图片的绘制区域的垂直中点距离起点的距离,单位:像素
    private int sharkRightLocaltion = 0 ; // 鲨鱼绘制图片的绘制区域的右侧距离起点的距离 ,单位:像素
    private int screenCanvasHeight; // 屏幕中鱼可活动的距离

    List<FishBean> fishList = new ArrayList<>();
    List<Integer> giftList = new ArrayList<>();
    /**
     * Frame counter that grows by one at the end of every calculateFishRect; time/SpeedRate is the
     * schedule index used for spawning.
     */
    private int time = 0 ;


    public FishContro(int bgBimtmapWidth, int screenWidth, int screenHeight, int sharkWidth, int sharkHeight, int speedRate, int sharkSpeedRatio) {
        this.bgBimtmapWidth = bgBimtmapWidth;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.SpeedRate = sharkSpeedRatio;
        this.screenCanvasHeight = (int)(screenHeight*0.75);
        // A fish needs speedRate*sharkSpeedRatio frames to cross the screen; 1080 px with 60 and 2
        // gives 9 px per frame.
        this.speed = (float)(screenWidth*1.0/ (speedRate * sharkSpeedRatio));  // 每帧的移动距离

        // 计算鲨鱼绘制区域的中线距离起点的长度  位于 (2*等级-1)/(2*等级) 处

        sharkVerticalCenter = (strengthGrade*2 -1) * screenCanvasHeight/(strengthGrade*2) + screenCanvasHeight/6 ;
        // rectW is one band height and is used as the width of every fish. With screen height 800,
        // the canvas is 600 and 5 grades give 120 px; the starting center line above is 9*600/10 +
        // 100 = 640.
        rectW = screenCanvasHeight/strengthGrade;

        // The shark's right edge is the band height scaled by the shark image's aspect ratio.
        sharkRightLocaltion =  rectW * sharkWidth / sharkHeight ;   // 鲨鱼绘制区域的宽度和高度之比为   sharkWidth:sharkHeight

        initValue();
    }

    public void initValue() {
        time = 0 ;
        fishList.clear();
        curretStrength = 50;
        giftList.clear();
        giftList.addAll(FishUtil.getGiftList());
    }

    /**
     * 跟新鱼数据
     */
    public synchronized void calculateFishRect(){

        // 刷新鱼位置
        for (int i = fishList.size()-1; i >=0 ; i--) {
            // Iterating from the end lets remove(i) run without skipping the next fish.
            FishBean bean = fishList.get(i);
            // Drops a fish whose right edge would be left of 0 after this step.
            if (bean.getDistanceForLeft()-speed+rectW<0){
                fishList.remove(i);
                continue;
            }
            // A touch counts only when FishUtil.getScore is nonzero; otherwise the fish keeps
            // moving past the shark.
            if (FishUtil.isTouch(speed,sharkRightLocaltion,sharkVerticalCenter,bean.getLocaltionRect())
                    && FishUtil.getScore(lowStrength,curretStrength,bean.getStrength(),0)!=0){
                fishList.remove(i);
                if (fishListener!=null){
                    // Type 1 fish always score a fixed 50, while others get the strength-based
                    // score.
                    if (bean.getType()==1){
                        fishListener.touch(bean, 50);

                    }else {
                        fishListener.touch(bean,FishUtil.getScore(lowStrength,curretStrength,bean.getStrength(),0));
                    }
                }
                continue;
            }
            // The position is truncated to int on every frame, so the fractional part of speed is
            // lost at each step.
            bean.setDistanceForLeft((int) (bean.getDistanceForLeft()-speed));

            Rect rect = new Rect();

            rect.left = bean.getDistanceForLeft();
            rect.right = bean.getDistanceForLeft()+rectW;
            rect.top = bean.getLocaltionRect().top;
            rect.bottom = bean.getLocaltionRect().bottom;

            bean.setLocaltionRect(rect);
        }

        // 添加鱼

        if (time%SpeedRate==0){
            // A missing key reuses the previous strengthBean, and a strength of -1 means this slot
            // spawns nothing.
            if (FishUtil.strengthMap.containsKey(time/SpeedRate)){
                strengthBean = FishUtil.strengthMap.get(time/SpeedRate);
            }
            if (strengthBean.getStrength()!= -1){
                FishBean bean = new FishBean();
                bean.setDistanceForLeft(screenWidth);
                bean.setStrength(strengthBean.getStrength());

                Rect rect = new Rect();
                rect.left = bean.getDistanceForLeft();
                rect.right = bean.getDistanceForLeft()+rectW;
                // Strength s picks band s counted from the bottom. With canvas 600 and band 120,
                // s=1 gives top 580 and bottom 700, while s=5 gives top 100 and bottom 220.
                rect.top = screenCanvasHeight-screenCanvasHeight/strengthGrade - (screenCanvasHeight/strengthGrade) * (bean.getStrength()-1)+screenCanvasHeight/6;
                rect.bottom = screenCanvasHeight - (screenCanvasHeight/strengthGrade) * (bean.getStrength()-1)+screenCanvasHeight/6;
                bean.setLocaltionRect(rect);


                // Slots listed in giftList always spawn type 1; other slots get a random type from
                // FishUtil.
                if (giftList.contains(time/SpeedRate)){
                    bean.setType(1);
                }else {
                    bean.setType(FishUtil.getRands());
                }

                // Type t selects the t-th square frame stacked vertically in the sprite sheet,
                // covering rows (t-1)*w to t*w.
                bean.setBitmapRect(new Rect(0,(bean.getType()-1)* bgBimtmapWidth,bgBimtmapWidth,bean.getType()* bgBimtmapWidth));
                fishList.add(bean);
            }
        }
        calcuLateSharkRect();
        time++;
    }

    /**
     * 鲨鱼的随动作
     * 力量差 0-30  中线高度 0.5 ----- 2.5 个等级高度
     * 力量差 30-50 中线高度 2.5 ----- 4.5 个等级高度
     */
    public void calcuLateSharkRect(){

        int currertRest = curretStrength-lowStrength  ;
        int gradeHeight = screenCanvasHeight/strengthGrade;
        if (currertRest>30){
            sharkVerticalCenter =  screenCanvasHeight-(int)(2.5*gradeHeight+1.0 * (currertRest-30)/10 * gradeHeight) + screenCanvasHeight/6 ;
        }else {
            sharkVerticalCenter = screenCanvasHeight-(int)(0.5*gradeHeight+1.0 * currertRest/15 * gradeHeight )+ screenCanvasHeight/6 ;
        }
    }


    public List<FishBean> getFishList() {
        return fishList;
    }

    public void setFishList(List<FishBean> fishList) {
        this.fishList = fishList;
    }

    public int getCurretStrength() {
        return curretStrength;
    }

    public void setLowStrength(int lowStrength){
        this.lowStrength = lowStrength;
    }

    public void setCurretStrength(int curretStrength) {
        // Clamps into lowStrength..lowStrength+50, so the rest used by calcuLateSharkRect stays
        // within 0..50; with lowStrength 55, an input of 40 becomes 55 and 200 becomes 105.
        this.curretStrength = curretStrength>lowStrength?curretStrength:lowStrength;
        this.curretStrength = this.curretStrength>(50+lowStrength)?(50+lowStrength):this.curretStrength;
    }

    public int getSharkVerticalCenter() {
        return sharkVerticalCenter;
    }

    public int getRectW() {
        return rectW;
    }

    public void setRectW(int rectW) {
        this.rectW = rectW;
    }

    public void setSharkVerticalCenter(int sharkVerticalCenter) {
        this.sharkVerticalCenter = sharkVerticalCenter;
    }

    public int getSharkRightLocaltion() {
        return sharkRightLocaltion;
    }

    public void setSharkRightLocaltion(int sharkRightLocaltion) {
        this.sharkRightLocaltion = sharkRightLocaltion;
    }

    FishListenter fishListener;

    public FishListenter getFishListener() {
        return fishListener;
    }

    public void setFishListener(FishListenter fishListener) {
        this.fishListener = fishListener;
    }

    /**
     * Receives each fish removed by touch in calculateFishRect, together with its score.
     */
    public interface FishListenter{
        public void touch(FishBean Bean, int score);
    }
}
