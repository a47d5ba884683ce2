/*
 * Advances the game board by one tick on each calculateFishRect call. Each object in fishList
 * moves down by speed pixels, and objects past the bottom or touching the user's centre line are
 * removed. Touches are reported with a score through FishListenter, new objects are spawned from
 * FishUtil's timeline, and sharkVerticalCenter is recomputed from the current strength. The
 * constructor fixes the geometry: strengthGrade columns across, with rows of rectW pixels.
 * initValue resets the tick counter, objects and timeline lists before a run, and
 * setCurretStrength feeds in the user's strength between ticks.
 */
package com.selviro.ysframework.ui.game.contro;

import android.graphics.Rect;

import com.blankj.utilcode.util.LogUtils;
import com.selviro.ysframework.ui.game.bean.DataStrengthBean;
import com.selviro.ysframework.ui.game.bean.FishBean;
import com.selviro.ysframework.ui.game.util.FishUtil;

import java.util.ArrayList;
import java.util.List;

public class BearContro {

    /**
     * 强度等级
     */
    private int strengthGrade = 5;

    /**
     * 正方形宽度
     */
    private int rectW = 0;


    /**
     * 强度下限
     */
    private int lowStrength = 55;

    /**
     * 用户的当前强度
     */
    private int curretStrength = 55;


    /**
     * 鲨鱼的垂直中线位置
     */
    private int sharkVerticalCenter = 0;

    /**
     * 鲨鱼顶部的位置，配合rectW，可确认鲨鱼的局部区域
     */
    private int sharkTopLocaltion = 0;


    /**
     * 当前屏幕中的鱼的信息
     */
    List<FishBean> fishList = new ArrayList<>();


    /**
     * 红包所在的时间点集合
     */
    List<Integer> giftList = new ArrayList<>();

    /**
     * 炸弹的时间点集合
     */
    List<Integer> bombList = new ArrayList<>();


    /**
     * 记录当前的时间刻，用于去匹配时间轴中的数据
     */

    private int time = 0;

    /**
     * 图片的宽度大小
     */
    private int bgBimtmapWidth;


    private int screenWidth;
    private int screenHeight;

    /**
     * 用于绘制线程的循环中，前进的速度值，单位是像素
     */
    private float speed;

    /**
     * 速度基数，用于动态计算速度值
     */
    private int SpeedRate;

    public BearContro(int bgBimtmapWidth, int screenWidth, int screenHeight, int maxStrength, int lowStrength, int delayTimeLength, int SpeedRate) {

        this.bgBimtmapWidth = bgBimtmapWidth;

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.SpeedRate = SpeedRate;


        // 每次循环前进的像素数：屏幕高度平均分到 delayTimeLength * SpeedRate 次循环中
        speed = (float) (screenHeight * 1.0 / (delayTimeLength * this.SpeedRate));
        sharkVerticalCenter = screenWidth * strengthGrade / 2;
        // E.g. screenHeight 1920 gives rectW 1920 / 5 = 384; with delayTimeLength 4 and SpeedRate
        // 60, speed is 1920 / 240 = 8 px, so an object crosses the screen in 240 ticks.
        rectW = screenHeight / strengthGrade;
        //基座宽度

        //整个区域除8的顶部是目标值的位置
        sharkTopLocaltion = screenHeight * 7 / 8 - rectW * lowStrength / maxStrength;

        initValue();
    }

    /**
     * Resets per-run state while keeping the constructor's geometry; the gift and bomb lists are
     * refilled from FishUtil on each call.
     */
    public void initValue() {

        time = 0;
        fishList.clear();
        curretStrength = 50;

        giftList.clear();
        giftList.addAll(FishUtil.getGiftList());
        bombList.clear();
        bombList.addAll(FishUtil.getGiftList());


    }

    /**
     * The last timeline entry read; it stays in place between hits, so spawn ticks whose index is
     * not in strengthMap reuse it.
     */
    DataStrengthBean strengthBean;


    /**
     * 换算鱼和所有和鲨鱼强度值的相对的位置 单位是动画 循环中的一次循环
     */
    public synchronized void calculateFishRect() {
        //首先对内容进行移位
        for (int a = fishList.size() - 1; a >= 0; a--) {
            // Walking from the end lets remove(a) drop items without shifting indexes still to be
            // visited.
            FishBean fishBean = fishList.get(a);
            // Drops an object once the next step would take its distance below -rectW; with rectW
            // 384 and speed 8, distance -376 moves on (0) while -377 is removed (-1).
            if (fishBean.getDistanceForLeft() - speed + rectW < 0) {
                fishList.remove(a);

            } else {

                int score = FishUtil.getScore(lowStrength, curretStrength, fishBean.getStrength(), fishBean.getType() == 10 ? fishBean.getStrengthValve() : 0);

                // The touch point is the middle of the user's row (sharkTopLocaltion + rectW/2) on
                // the current centre line; a zero score does not count as a touch, so the object
                // keeps moving.
                if (FishUtil.isBearTouch(sharkTopLocaltion + rectW / 2, sharkVerticalCenter, fishBean.getLocaltionRect()) && score != 0) {

                    // Removed even with no listener set, so a touched object cannot score twice.
                    fishList.remove(a);

                    if (fishListener != null) {
                        if (fishBean.getType() == 1) {
                            fishListener.touch(fishBean, 50);     //如果是红包 加50积分
                        } else if (fishBean.getType() == 10) {
                            fishListener.touch(fishBean, -score);
                        } else {
                            fishListener.touch(fishBean, score);
                        }
                        //存在接触
                    }
                } else {


                    // The int cast truncates, so with speed 7.5 the distance goes 1920, 1912,
                    // 1904.
                    fishBean.setDistanceForLeft((int) (fishBean.getDistanceForLeft() - speed));


                    Rect rect = new Rect();
                    rect.left = fishBean.getLocaltionRect().left;
                    rect.right = fishBean.getLocaltionRect().right;

                    //直接通过剩余长度 必然得到区域
                    rect.top = screenHeight - fishBean.getDistanceForLeft() - rectW / 2;
                    rect.bottom = screenHeight - fishBean.getDistanceForLeft();
                    fishBean.setLocaltionRect(rect);
                }


            }
        }

        //生成新鱼
        if (time % SpeedRate == 0) {
            // Spawns are checked every SpeedRate ticks, with time / SpeedRate as the timeline
            // index; e.g. tick 120 with SpeedRate 60 reads entry 2.
            if (FishUtil.strengthMap.containsKey(time / SpeedRate)) {
                strengthBean = FishUtil.strengthMap.get(time / SpeedRate);
            }
            //是否有鱼生成
            if (strengthBean.getStrength() != -1) {
                FishBean f = new FishBean();
                f.setDistanceForLeft(screenHeight);
                f.setStrength(strengthBean.getStrength());

                //生成坐标位置
                Rect rect = new Rect();
                // Centres a rect rectW/2 wide on column f.getStrength(), counted from 1: with
                // screenWidth 1080, strength 3 and rectW 384, the centre is 648 - 108 = 540 and
                // the rect spans 444 to 636.
                rect.left = screenWidth / strengthGrade * f.getStrength() - screenWidth / strengthGrade / 2 - rectW / 4;
                rect.right = screenWidth / strengthGrade * f.getStrength() - screenWidth / strengthGrade / 2 + rectW / 4;
                rect.top = -rectW / 2;
                rect.bottom = 0;
                f.setLocaltionRect(rect);

                if (giftList.contains(time / SpeedRate)) {
                    f.setType(1);
                } else {
                    f.setType(FishUtil.getRands());
                }

                //生成图片运行区域
                f.setBitmapRect(new Rect(0, (f.getType() - 1) * bgBimtmapWidth, bgBimtmapWidth, f.getType() * bgBimtmapWidth));

                // The bitmap rect above selects row type-1 of a sprite strip with square cells of
                // bgBimtmapWidth, e.g. type 10 uses 9W to 10W.
                fishList.add(f);


                //额外生成炸弹
                if (bombList.contains(time / SpeedRate)) {
                    FishBean bombBean = new FishBean();
                    bombBean.setType(10);
                    bombBean.setDistanceForLeft(screenHeight);
                    bombBean.setStrength(strengthBean.getStrength());
                    // The bomb's column comes from FishUtil.getBombStrengthRatio of its
                    // strengthValve rather than from the strength, so it can sit in a different
                    // column from the object it spawns with.
                    bombBean.setStrengthValve(FishUtil.getBombStrengthValue(lowStrength, strengthBean.getStrength()));
                    Rect rect_bomb = new Rect();

                    LogUtils.e(bombBean.getStrengthValve() + "产生了炸弹，强度值" + FishUtil.getBombStrengthRatio(lowStrength, bombBean.getStrengthValve()));
                    rect_bomb.left = (int) (screenWidth / strengthGrade * FishUtil.getBombStrengthRatio(lowStrength, bombBean.getStrengthValve())) - screenWidth / strengthGrade / 2 - rectW / 4;
                    rect_bomb.right = (int) (screenWidth / strengthGrade * FishUtil.getBombStrengthRatio(lowStrength, bombBean.getStrengthValve())) - screenWidth / strengthGrade / 2 + rectW / 4;
                    rect_bomb.top = -rectW / 2;
                    rect_bomb.bottom = 0;
                    bombBean.setLocaltionRect(rect_bomb);

                    bombBean.setBitmapRect(new Rect(0, (bombBean.getType() - 1) * bgBimtmapWidth, bgBimtmapWidth, bombBean.getType() * bgBimtmapWidth));
                    fishList.add(bombBean);
                }
            }
        }


        //重新计算鲨鱼中线的位置
        calcuLateSharkRect();


        time++;


    }

    /**
     * With w = screenWidth / strengthGrade and c the strength above lowStrength, c from 0 to 30
     * maps to 0.5w to 2.5w at 15 per column, and each further 10 adds a column. With w 216, c 15
     * gives 324 and c 40 gives 756; the clamped maximum c 50 gives 972.
     */
    public void calcuLateSharkRect() {
        int c = curretStrength - lowStrength;
        if (c > 30) {
            //说明这是一个上部的格子
            sharkVerticalCenter = (int) (screenWidth / strengthGrade * 2.5 + ((c - 30) * 1.0 / 10 * (screenWidth / strengthGrade)));
        } else {
            sharkVerticalCenter = (int) (screenWidth / strengthGrade * 0.5 + ((c) * 1.0 / (15) * (screenWidth / strengthGrade)));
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

    public void setLowStrength(int lowStrength) {
        this.lowStrength = lowStrength;
    }

    /**
     * Clamps into lowStrength to lowStrength + 50; with lowStrength 55, an input of 120 is stored
     * as 105 and 40 as 55.
     */
    public void setCurretStrength(int curretStrength) {

        if (curretStrength < lowStrength) {
            curretStrength = lowStrength;
        }
        if (curretStrength > lowStrength + 50) {
            curretStrength = lowStrength + 50;
        }
        this.curretStrength = curretStrength;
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


    public int getSharkTopLocaltion() {
        return sharkTopLocaltion;
    }

    public void setSharkTopLocaltion(int sharkTopLocaltion) {
        this.sharkTopLocaltion = sharkTopLocaltion;
    }

    FishListenter fishListener;

    public FishListenter getFishListener() {
        return fishListener;
    }

    public void setFishListener(FishListenter fishListener) {
        this.fishListener = fishListener;
    }

    /**
     * Receives the removed object with 50 for a type 1 gift, the negated score for a type 10 bomb,
     * or the score otherwise; it is called from inside the synchronized calculateFishRect.
     */
    public interface FishListenter {
        void touch(FishBean fishBean, int score);

    }


}
