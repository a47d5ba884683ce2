/*
 * Holds a time-indexed strength schedule for two levels, plus the numeric helpers that go with it.
 * setLevel fills the shared static strengthList and strengthMap from one of two hard-coded tables,
 * and both collections stay empty until it runs. The other helpers keep no state between calls.
 * They draw random values, test a touch coordinate against the middle half of a rectangle, and
 * turn values measured from a minimum into scores, ratios and bands from 1 to 5.
 */
package com.selviro.ysframework.ui.game.util;

import android.graphics.Rect;

import com.blankj.utilcode.util.LogUtils;
import com.selviro.ysframework.ui.game.bean.DataStrengthBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Every member is static, so the class is used through its name and the two collections are shared
 * by all callers.
 */
public class FishUtil {
    /**
     * Each entry pairs a time, read back through getTime, with a second value that is 1 to 5 or -1
     * in both tables, and entries are appended in ascending time order. The list object is never
     * replaced, only cleared and refilled, so any reference to it sees each new schedule.
     */
    public static List<DataStrengthBean> strengthList = new ArrayList<>();//强度列表
    /**
     * Rebuilt by setLevel from strengthList and keyed on each bean's time, so HashMap.get returns
     * null for a time with no entry; neither table repeats a time, so no entry is overwritten.
     */
    public static Map<Integer, DataStrengthBean> strengthMap = new HashMap<>();//按时间索引的强度

    /**
     * @param gameLevel 游戏等级
     * @Description : 设置游戏等级
     **/
    public static void setLevel(int gameLevel) {
        // Clearing both first means a second call replaces the schedule instead of appending to it
        // and leaving keys from the old level in the map.
        strengthList.clear();
        strengthMap.clear();
        // Only level 1 selects the first table; any other value, including 0 or a negative number,
        // uses the else table.
        if (gameLevel == 1) {
            // The first cycle starts at 1, reaches 2 twice (15 and 25), then switches between 3
            // for one time unit and 1 for two units, for example 35, 36, 38.
            strengthList.add(new DataStrengthBean(0, 1));
            strengthList.add(new DataStrengthBean(15, 2));
            strengthList.add(new DataStrengthBean(19, 1));
            strengthList.add(new DataStrengthBean(25, 2));
            strengthList.add(new DataStrengthBean(29, 1));

            // Here the floor rises to 2 and the peaks reach 4, again one unit up and two units
            // down, for example 77, 78, 80.
            strengthList.add(new DataStrengthBean(35, 3));
            strengthList.add(new DataStrengthBean(36, 1));
            strengthList.add(new DataStrengthBean(38, 3));
            strengthList.add(new DataStrengthBean(39, 1));
            strengthList.add(new DataStrengthBean(41, 3));
            strengthList.add(new DataStrengthBean(42, 1));
            strengthList.add(new DataStrengthBean(44, 3));
            strengthList.add(new DataStrengthBean(45, 1));
            strengthList.add(new DataStrengthBean(47, 3));
            strengthList.add(new DataStrengthBean(48, 1));

            strengthList.add(new DataStrengthBean(54, 3));
            strengthList.add(new DataStrengthBean(55, 1));
            strengthList.add(new DataStrengthBean(57, 3));
            strengthList.add(new DataStrengthBean(58, 1));
            strengthList.add(new DataStrengthBean(60, 3));
            strengthList.add(new DataStrengthBean(61, 1));
            strengthList.add(new DataStrengthBean(63, 3));
            strengthList.add(new DataStrengthBean(64, 1));
            strengthList.add(new DataStrengthBean(66, 3));
            strengthList.add(new DataStrengthBean(67, 1));

            strengthList.add(new DataStrengthBean(73, 2));
            strengthList.add(new DataStrengthBean(77, 4));
            strengthList.add(new DataStrengthBean(78, 2));
            strengthList.add(new DataStrengthBean(80, 4));
            strengthList.add(new DataStrengthBean(81, 2));
            strengthList.add(new DataStrengthBean(83, 4));
            strengthList.add(new DataStrengthBean(84, 2));
            strengthList.add(new DataStrengthBean(86, 4));
            strengthList.add(new DataStrengthBean(87, 2));
            strengthList.add(new DataStrengthBean(89, 4));
            strengthList.add(new DataStrengthBean(90, 2));

            strengthList.add(new DataStrengthBean(94, 1));
            strengthList.add(new DataStrengthBean(100, 2));
            strengthList.add(new DataStrengthBean(104, 4));
            strengthList.add(new DataStrengthBean(105, 2));
            strengthList.add(new DataStrengthBean(107, 4));
            strengthList.add(new DataStrengthBean(108, 2));
            strengthList.add(new DataStrengthBean(110, 4));
            strengthList.add(new DataStrengthBean(111, 2));
            strengthList.add(new DataStrengthBean(113, 4));
            strengthList.add(new DataStrengthBean(114, 2));
            strengthList.add(new DataStrengthBean(116, 4));
            strengthList.add(new DataStrengthBean(117, 2));


            strengthList.add(new DataStrengthBean(121, 1));
            // A -1 entry ends each cycle, and strength 1 resumes ten units later, here 127 to 137,
            // then again 264 to 274.
            strengthList.add(new DataStrengthBean(127, -1));

            // The second cycle repeats the first shifted by 137 time units, for example 15 becomes
            // 152, 35 becomes 172 and 127 becomes 264.
            strengthList.add(new DataStrengthBean(137, 1));
            strengthList.add(new DataStrengthBean(152, 2));
            strengthList.add(new DataStrengthBean(156, 1));
            strengthList.add(new DataStrengthBean(162, 2));
            strengthList.add(new DataStrengthBean(166, 1));

            strengthList.add(new DataStrengthBean(172, 3));
            strengthList.add(new DataStrengthBean(173, 1));
            strengthList.add(new DataStrengthBean(175, 3));
            strengthList.add(new DataStrengthBean(176, 1));
            strengthList.add(new DataStrengthBean(178, 3));
            strengthList.add(new DataStrengthBean(179, 1));
            strengthList.add(new DataStrengthBean(181, 3));
            strengthList.add(new DataStrengthBean(182, 1));
            strengthList.add(new DataStrengthBean(184, 3));
            strengthList.add(new DataStrengthBean(185, 1));

            strengthList.add(new DataStrengthBean(191, 3));
            strengthList.add(new DataStrengthBean(192, 1));
            strengthList.add(new DataStrengthBean(194, 3));
            strengthList.add(new DataStrengthBean(195, 1));
            strengthList.add(new DataStrengthBean(197, 3));
            strengthList.add(new DataStrengthBean(198, 1));
            strengthList.add(new DataStrengthBean(200, 3));
            strengthList.add(new DataStrengthBean(201, 1));
            strengthList.add(new DataStrengthBean(203, 3));
            strengthList.add(new DataStrengthBean(204, 1));


            strengthList.add(new DataStrengthBean(210, 2));
            strengthList.add(new DataStrengthBean(214, 4));
            strengthList.add(new DataStrengthBean(215, 2));
            strengthList.add(new DataStrengthBean(217, 4));
            strengthList.add(new DataStrengthBean(218, 2));
            strengthList.add(new DataStrengthBean(220, 4));
            strengthList.add(new DataStrengthBean(221, 2));
            strengthList.add(new DataStrengthBean(223, 4));
            strengthList.add(new DataStrengthBean(224, 2));
            strengthList.add(new DataStrengthBean(226, 4));
            strengthList.add(new DataStrengthBean(227, 2));

            strengthList.add(new DataStrengthBean(231, 1));
            strengthList.add(new DataStrengthBean(237, 2));
            strengthList.add(new DataStrengthBean(241, 4));
            strengthList.add(new DataStrengthBean(242, 2));
            strengthList.add(new DataStrengthBean(244, 4));
            strengthList.add(new DataStrengthBean(245, 2));
            strengthList.add(new DataStrengthBean(247, 4));
            strengthList.add(new DataStrengthBean(248, 2));
            strengthList.add(new DataStrengthBean(250, 4));
            strengthList.add(new DataStrengthBean(251, 2));
            strengthList.add(new DataStrengthBean(253, 4));
            strengthList.add(new DataStrengthBean(254, 2));

            strengthList.add(new DataStrengthBean(258, 1));
            strengthList.add(new DataStrengthBean(264, -1));

            // The third cycle is stronger: 3 held for seven units, then 4 over a floor of 1, then
            // 5 over floors of 3, ending with -1 at 419, the last key in this table.
            strengthList.add(new DataStrengthBean(274, 1));
            strengthList.add(new DataStrengthBean(289, 3));
            strengthList.add(new DataStrengthBean(296, 1));
            strengthList.add(new DataStrengthBean(302, 3));
            strengthList.add(new DataStrengthBean(309, 1));

            strengthList.add(new DataStrengthBean(315, 4));
            strengthList.add(new DataStrengthBean(316, 1));
            strengthList.add(new DataStrengthBean(318, 4));
            strengthList.add(new DataStrengthBean(319, 1));
            strengthList.add(new DataStrengthBean(321, 4));
            strengthList.add(new DataStrengthBean(322, 1));
            strengthList.add(new DataStrengthBean(324, 4));
            strengthList.add(new DataStrengthBean(325, 1));
            strengthList.add(new DataStrengthBean(327, 4));
            strengthList.add(new DataStrengthBean(328, 1));
            strengthList.add(new DataStrengthBean(334, 4));
            strengthList.add(new DataStrengthBean(335, 1));
            strengthList.add(new DataStrengthBean(337, 4));
            strengthList.add(new DataStrengthBean(338, 1));
            strengthList.add(new DataStrengthBean(340, 4));
            strengthList.add(new DataStrengthBean(341, 1));
            strengthList.add(new DataStrengthBean(343, 4));
            strengthList.add(new DataStrengthBean(344, 1));
            strengthList.add(new DataStrengthBean(346, 4));
            strengthList.add(new DataStrengthBean(347, 1));


            strengthList.add(new DataStrengthBean(353, 3));
            strengthList.add(new DataStrengthBean(360, 5));
            strengthList.add(new DataStrengthBean(361, 3));
            strengthList.add(new DataStrengthBean(363, 5));
            strengthList.add(new DataStrengthBean(364, 3));
            strengthList.add(new DataStrengthBean(366, 5));
            strengthList.add(new DataStrengthBean(367, 3));
            strengthList.add(new DataStrengthBean(369, 5));
            strengthList.add(new DataStrengthBean(370, 3));
            strengthList.add(new DataStrengthBean(372, 5));
            strengthList.add(new DataStrengthBean(373, 3));


            strengthList.add(new DataStrengthBean(380, 1));
            strengthList.add(new DataStrengthBean(386, 3));
            strengthList.add(new DataStrengthBean(393, 5));
            strengthList.add(new DataStrengthBean(394, 3));
            strengthList.add(new DataStrengthBean(396, 5));
            strengthList.add(new DataStrengthBean(397, 3));
            strengthList.add(new DataStrengthBean(399, 5));
            strengthList.add(new DataStrengthBean(400, 3));
            strengthList.add(new DataStrengthBean(402, 5));
            strengthList.add(new DataStrengthBean(403, 3));
            strengthList.add(new DataStrengthBean(405, 5));
            strengthList.add(new DataStrengthBean(406, 3));

            strengthList.add(new DataStrengthBean(413, 1));
            strengthList.add(new DataStrengthBean(419, -1));
        } else {
            // This table matches level 1 entry for entry through time 137.
            strengthList.add(new DataStrengthBean(0, 1));
            strengthList.add(new DataStrengthBean(15, 2));
            strengthList.add(new DataStrengthBean(19, 1));
            strengthList.add(new DataStrengthBean(25, 2));
            strengthList.add(new DataStrengthBean(29, 1));

            strengthList.add(new DataStrengthBean(35, 3));
            strengthList.add(new DataStrengthBean(36, 1));
            strengthList.add(new DataStrengthBean(38, 3));
            strengthList.add(new DataStrengthBean(39, 1));
            strengthList.add(new DataStrengthBean(41, 3));
            strengthList.add(new DataStrengthBean(42, 1));
            strengthList.add(new DataStrengthBean(44, 3));
            strengthList.add(new DataStrengthBean(45, 1));
            strengthList.add(new DataStrengthBean(47, 3));
            strengthList.add(new DataStrengthBean(48, 1));

            strengthList.add(new DataStrengthBean(54, 3));
            strengthList.add(new DataStrengthBean(55, 1));
            strengthList.add(new DataStrengthBean(57, 3));
            strengthList.add(new DataStrengthBean(58, 1));
            strengthList.add(new DataStrengthBean(60, 3));
            strengthList.add(new DataStrengthBean(61, 1));
            strengthList.add(new DataStrengthBean(63, 3));
            strengthList.add(new DataStrengthBean(64, 1));
            strengthList.add(new DataStrengthBean(66, 3));
            strengthList.add(new DataStrengthBean(67, 1));

            strengthList.add(new DataStrengthBean(73, 2));
            strengthList.add(new DataStrengthBean(77, 4));
            strengthList.add(new DataStrengthBean(78, 2));
            strengthList.add(new DataStrengthBean(80, 4));
            strengthList.add(new DataStrengthBean(81, 2));
            strengthList.add(new DataStrengthBean(83, 4));
            strengthList.add(new DataStrengthBean(84, 2));
            strengthList.add(new DataStrengthBean(86, 4));
            strengthList.add(new DataStrengthBean(87, 2));
            strengthList.add(new DataStrengthBean(89, 4));
            strengthList.add(new DataStrengthBean(90, 2));

            strengthList.add(new DataStrengthBean(94, 1));
            strengthList.add(new DataStrengthBean(100, 2));
            strengthList.add(new DataStrengthBean(104, 4));
            strengthList.add(new DataStrengthBean(105, 2));
            strengthList.add(new DataStrengthBean(107, 4));
            strengthList.add(new DataStrengthBean(108, 2));
            strengthList.add(new DataStrengthBean(110, 4));
            strengthList.add(new DataStrengthBean(111, 2));
            strengthList.add(new DataStrengthBean(113, 4));
            strengthList.add(new DataStrengthBean(114, 2));
            strengthList.add(new DataStrengthBean(116, 4));
            strengthList.add(new DataStrengthBean(117, 2));


            strengthList.add(new DataStrengthBean(121, 1));
            strengthList.add(new DataStrengthBean(127, -1));

            strengthList.add(new DataStrengthBean(137, 1));
            // From time 137 this cycle is level 1's third cycle moved 137 units earlier, for
            // example 289 becomes 152, 315 becomes 178 and the -1 at 419 becomes 282.
            strengthList.add(new DataStrengthBean(152, 3));
            strengthList.add(new DataStrengthBean(159, 1));
            strengthList.add(new DataStrengthBean(165, 3));
            strengthList.add(new DataStrengthBean(172, 1));

            strengthList.add(new DataStrengthBean(178, 4));
            strengthList.add(new DataStrengthBean(179, 1));
            strengthList.add(new DataStrengthBean(181, 4));
            strengthList.add(new DataStrengthBean(182, 1));
            strengthList.add(new DataStrengthBean(184, 4));
            strengthList.add(new DataStrengthBean(185, 1));

            strengthList.add(new DataStrengthBean(187, 4));
            strengthList.add(new DataStrengthBean(188, 1));
            strengthList.add(new DataStrengthBean(190, 4));
            strengthList.add(new DataStrengthBean(191, 1));


            strengthList.add(new DataStrengthBean(197, 4));
            strengthList.add(new DataStrengthBean(198, 1));
            strengthList.add(new DataStrengthBean(200, 4));
            strengthList.add(new DataStrengthBean(201, 1));
            strengthList.add(new DataStrengthBean(203, 4));
            strengthList.add(new DataStrengthBean(204, 1));
            strengthList.add(new DataStrengthBean(206, 4));
            strengthList.add(new DataStrengthBean(207, 1));
            strengthList.add(new DataStrengthBean(209, 4));
            strengthList.add(new DataStrengthBean(210, 1));

            strengthList.add(new DataStrengthBean(216, 3));
            strengthList.add(new DataStrengthBean(223, 5));
            strengthList.add(new DataStrengthBean(224, 3));
            strengthList.add(new DataStrengthBean(226, 5));
            strengthList.add(new DataStrengthBean(227, 3));
            strengthList.add(new DataStrengthBean(229, 5));
            strengthList.add(new DataStrengthBean(230, 3));
            strengthList.add(new DataStrengthBean(232, 5));
            strengthList.add(new DataStrengthBean(233, 3));
            strengthList.add(new DataStrengthBean(235, 5));
            strengthList.add(new DataStrengthBean(236, 3));

            strengthList.add(new DataStrengthBean(243, 1));
            strengthList.add(new DataStrengthBean(249, 3));
            strengthList.add(new DataStrengthBean(256, 5));
            strengthList.add(new DataStrengthBean(257, 3));
            strengthList.add(new DataStrengthBean(259, 5));
            strengthList.add(new DataStrengthBean(260, 3));
            strengthList.add(new DataStrengthBean(262, 5));
            strengthList.add(new DataStrengthBean(263, 3));
            strengthList.add(new DataStrengthBean(265, 5));
            strengthList.add(new DataStrengthBean(266, 3));
            strengthList.add(new DataStrengthBean(268, 5));
            strengthList.add(new DataStrengthBean(269, 3));

            strengthList.add(new DataStrengthBean(276, 1));
            // As in level 1, a ten-unit gap follows the -1 before strength 1 resumes at 292.
            strengthList.add(new DataStrengthBean(282, -1));

            strengthList.add(new DataStrengthBean(292, 1));
            // The last cycle peaks highest: 4 held for seven units, then 5 over a floor of 1, then
            // 5 over floors of 4, ending with -1 at 437.
            strengthList.add(new DataStrengthBean(307, 4));
            strengthList.add(new DataStrengthBean(314, 1));
            strengthList.add(new DataStrengthBean(320, 4));
            strengthList.add(new DataStrengthBean(327, 1));

            strengthList.add(new DataStrengthBean(333, 5));
            strengthList.add(new DataStrengthBean(334, 1));
            strengthList.add(new DataStrengthBean(336, 5));
            strengthList.add(new DataStrengthBean(337, 1));
            strengthList.add(new DataStrengthBean(339, 5));
            strengthList.add(new DataStrengthBean(340, 1));
            strengthList.add(new DataStrengthBean(342, 5));
            strengthList.add(new DataStrengthBean(343, 1));
            strengthList.add(new DataStrengthBean(345, 5));
            strengthList.add(new DataStrengthBean(346, 1));
            strengthList.add(new DataStrengthBean(352, 5));
            strengthList.add(new DataStrengthBean(353, 1));
            strengthList.add(new DataStrengthBean(355, 5));
            strengthList.add(new DataStrengthBean(356, 1));
            strengthList.add(new DataStrengthBean(358, 5));
            strengthList.add(new DataStrengthBean(359, 1));
            strengthList.add(new DataStrengthBean(361, 5));
            strengthList.add(new DataStrengthBean(362, 1));
            strengthList.add(new DataStrengthBean(364, 5));
            strengthList.add(new DataStrengthBean(365, 1));


            strengthList.add(new DataStrengthBean(371, 4));
            strengthList.add(new DataStrengthBean(378, 5));
            strengthList.add(new DataStrengthBean(379, 4));
            strengthList.add(new DataStrengthBean(381, 5));
            strengthList.add(new DataStrengthBean(382, 4));
            strengthList.add(new DataStrengthBean(384, 5));
            strengthList.add(new DataStrengthBean(385, 4));
            strengthList.add(new DataStrengthBean(387, 5));
            strengthList.add(new DataStrengthBean(388, 4));
            strengthList.add(new DataStrengthBean(390, 5));
            strengthList.add(new DataStrengthBean(391, 4));

            strengthList.add(new DataStrengthBean(398, 1));
            strengthList.add(new DataStrengthBean(404, 4));
            strengthList.add(new DataStrengthBean(411, 5));
            strengthList.add(new DataStrengthBean(412, 4));
            strengthList.add(new DataStrengthBean(414, 5));
            strengthList.add(new DataStrengthBean(415, 4));
            strengthList.add(new DataStrengthBean(417, 5));
            strengthList.add(new DataStrengthBean(418, 4));
            strengthList.add(new DataStrengthBean(420, 5));
            strengthList.add(new DataStrengthBean(421, 4));
            strengthList.add(new DataStrengthBean(423, 5));
            strengthList.add(new DataStrengthBean(424, 4));

            strengthList.add(new DataStrengthBean(431, 1));
            strengthList.add(new DataStrengthBean(437, -1));
        }
        // The map is filled only after the whole list is built, so it indexes exactly the entries
        // of the table just chosen.
        for (DataStrengthBean bean : strengthList) {
            strengthMap.put(bean.getTime(), bean);
        }
    }


    /**
     * @Description 礼物的列表
     */
    public static ArrayList<Integer> getGiftList() {
        // Returns six times, one drawn uniformly from each fixed window; the windows do not
        // overlap and rise in order, so the list is always sorted ascending.
        ArrayList<Integer> giftList = new ArrayList<>();
        // A new Random is created on each call, so no state is kept between calls.
        Random random = new Random();
        // nextInt(43) yields 0 to 42, so adding 5 gives 5 to 47; each upper bound is the offset
        // plus the bound passed in minus one.
        int gift1 = random.nextInt(43) + 5;//5-47
        giftList.add(gift1);
        int gift2 = random.nextInt(43) + 58;//58-100
        giftList.add(gift2);
        // The last four windows are 52 values wide: nextInt(52) gives 0 to 51, so 136 + 51 = 187.
        int gift3 = random.nextInt(52) + 136;//136-187
        giftList.add(gift3);
        int gift4 = random.nextInt(52) + 199;//199-250
        giftList.add(gift4);
        int gift5 = random.nextInt(52) + 276;//276-327
        giftList.add(gift5);
        int gift6 = random.nextInt(52) + 339;//339-390
        giftList.add(gift6);
        return giftList;
    }


    public static int getRands() {
        Random random = new Random();
        // nextInt(8) returns 0 to 7, and adding 2 shifts this to 2 to 9 inclusive, each equally
        // likely.
        return random.nextInt(8) + 2;//2-9
    }

    /**
     * @param startX 开始
     * @param x      触摸X
     * @param y      触摸Y
     * @param rect   鱼矩形
     * @Description 判断是否触摸到了鱼
     **/

    public static boolean isTouch(float startX, float x, float y, Rect rect) {
        // The accepted band is the middle half of the rectangle's width, with a quarter trimmed
        // from each side. With left 100 and right 300, offsetWidth is 50 and x must lie strictly
        // between 150 and 250. Integer division truncates, so a width of 10 trims 2 per side.
        int offsetWidth = (rect.right - rect.left) / 4;
        // The comparisons are strict, so a touch exactly on either band edge returns false.
        return rect.left + offsetWidth < x && rect.right - offsetWidth > x;
    }

    /**
     * @param y    触摸Y
     * @param x    触摸X
     * @param rect 鱼矩形
     * @return boolean
     * @Description 判断是否触摸到了鱼
     */
    public static boolean isBearTouch(float y, float x, Rect rect) {
        // This is the same middle-half test on the vertical axis: with top 0 and bottom 200 the
        // quarter is 50, so y must fall strictly between 50 and 150.
        int offsetHeight = (rect.bottom - rect.top) / 4;
        return rect.top + offsetHeight < y && rect.bottom - offsetHeight > y;
    }

    /**
     * @param min               最小值
     * @param score             当前得分
     * @param x                 强度区间
     * @param bombStrengthValue 无炸弹时为0 有炸弹时为炸弹强度
     * @Description 计算当前分数
     **/
    public static int getScore(int min, int score, int x, int bombStrengthValue) {
        int fishValue;
        // A nonzero bomb value makes the method score against that value directly and return
        // before min and x are read; only 0 selects the band path below.
        if (bombStrengthValue != 0) {
            // Both paths use the same tiers: 20 for an exact match, 10 within three either side
            // inclusive, and 0 otherwise; for example a bomb value of 50 gives 10 for scores 47 to
            // 53 other than 50.
            LogUtils.e("进入了炸弹功能" + bombStrengthValue);
            //表示抓到鱼了
            if (bombStrengthValue == score) {
                //准确度加20
                return 20;
            } else if (score <= bombStrengthValue + 3 && score >= bombStrengthValue - 3) {

                //强度准确度加10
                return 10;
            } else {

                //否则为0
                return 0;
            }

        }


        // x picks the target as an offset from min: bands 1 to 5 add 0, 15, 30, 40 and 50. For min
        // 40 and x 3 the target is 70, so a score of 70 returns 20, 72 returns 10 and 74 returns
        // 0.
        switch (x) {
            case 1:
                fishValue = min;
                break;
            case 2:
                fishValue = min + 15;
                break;
            case 3:
                fishValue = min + 30;
                break;
            case 4:
                fishValue = min + 40;
                break;
            case 5:
                fishValue = min + 50;
                break;

            // Any other x makes the target 0, so only scores from -3 to 3 earn points in that
            // case.
            default:
                fishValue = 0;
                break;
        }
        // The tolerance check includes both ends, giving a window of seven scores centred on the
        // target.
        if (fishValue == score) {
            //准确度加20
            return 20;
        } else if (score <= fishValue + 3 && score >= fishValue - 3) {

            //强度准确度加10
            return 10;
        } else {

            //否则为0
            return 0;
        }

    }

    /**
     * @param min    最小值
     * @param openme 放开的强度 x轴坐标
     * @return int
     * @Description 获取鱼的强度
     **/
    public static int getBombStrengthValue(int min, int openme) {
        // Candidates are offsets from min grouped into five bands. The band whose number equals
        // openme is left out, and one remaining value is picked uniformly.
        List<Integer> rangeList = new ArrayList<>();

        //左边是1-2区间,增加四个值
        if (openme != 1) {
            for (int i = 4; i <= 7; i++) {
                rangeList.add(min + i);
            }
        }

        //左边是2-3区间,增加8个值
        if (openme != 2) {
            // This band is split into min+8 to min+11 and min+19 to min+22, so offsets 12 to 18
            // are never offered by any band.
            for (int i = 8; i <= 11; i++) {
                rangeList.add(min + i);
            }
            for (int i = 19; i <= 22; i++) {
                rangeList.add(min + i);
            }
        }
        //左边3-4区间.增加6个值
        if (openme != 3) {
            // Offsets 27 to 33 and 38 to 43 are also never candidates, so results fall in four
            // runs: 4 to 11, 19 to 26, 34 to 37 and 44 to 47 above min.
            for (int i = 23; i <= 26; i++) {
                rangeList.add(min + i);
            }
            for (int i = 34; i <= 35; i++) {
                rangeList.add(min + i);
            }
        }
        //左边4-5区间.增加4个值
        if (openme != 4) {
            for (int i = 36; i <= 37; i++) {
                rangeList.add(min + i);
            }
            for (int i = 44; i <= 45; i++) {
                rangeList.add(min + i);
            }
        }
        //左边5-6区间.增加2个值
        if (openme != 5) {
            for (int i = 46; i <= 47; i++) {
                rangeList.add(min + i);
            }
        }
        // Example: min 40 and openme 2 leave 16 values (44 to 47, 63 to 66, 74 to 77 and 84 to
        // 87), each returned with probability 1/16.
        return rangeList.get(new Random().nextInt(rangeList.size()));
    }

    /**
     * @param min   当前的最小值
     * @param value 给定的值
     * @return float
     * @Description 获取当前的炸弹百分比
     */
    public static float getBombStrengthRatio(int min, int value) {
        // space is the distance of value above min. The ratio is piecewise linear, rising 1 for
        // every 15 below 30 and 1 for every 10 from 30 on.
        int space = value - min;
        // Both pieces give 3 at space 30, so the curve has no jump: space 15 gives 2.0, 29 gives
        // about 2.93, and 45 gives 4.5. Dividing by 15.0 and 10.0 keeps the fraction, so space 7
        // gives about 1.47 instead of 1. A value below min gives a ratio under 1, for example
        // space -15 gives 0.
        if (space < 30) {
            //min到min+30为第一个区间 倍率为1到3
            return (float) (space / 15.0 + 1);
        } else {
            //min+30以上为第二个区间 倍率从3开始
            return (float) ((space - 30) / 10.0 + 3);
        }

    }

    /**
     * @param score 当前抓到的鱼的年龄
     * @return int 当前强度
     * @Description 获取当前强度
     */
    public static int getStrength(int score) {
        // Each band is 15 wide and its lower bound is included: below 65 is 1, 65 to 79 is 2, 80
        // to 94 is 3, 95 to 109 is 4, and 110 or more is 5. A negative input still gives 1.
        if (score < 65) {
            return 1;
        } else if (score < 80) {
            return 2;
        } else if (score < 95) {
            return 3;
        } else if (score < 110) {
            return 4;
        } else {
            return 5;
        }
    }
}
