/*
 * Collects the app's shared constants as static fields grouped in nested holder classes: mode and
 * drill-type codes, project codes, string keys, Bluetooth UUID strings, device command byte arrays
 * and fixed limits. The KfqDrill group also turns project codes into KfqDrillParam objects.
 * getProjectKindByCode maps a drill-type code to a kind string. getStageParam, getFreeParam and
 * getSceneParam each create a new parameter object, fill in its identity fields, then append an
 * ordered list of Command steps whose lengths and counts depend on the stage, day or project code.
 * The builders keep no state between calls, and each call returns a fresh object and list.
 */
package com.selviro.ysframework.app;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.toast.ToastUtils;
import com.selviro.ysframework.R;
import com.selviro.ysframework.bean.KfqDrillParam;
import com.selviro.ysframework.other.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Only static members; the nested classes act as namespaces referenced as AppConstant.Group.NAME.
 * Several names (ProjectKind, UUID, FAST, JDPDJPG_1) occur in more than one group with different
 * values, so the qualifying class decides which constant is meant.
 */
public class AppConstant {

    /**
     * Integer mode ids that are not contiguous, so they cannot serve as array indexes and must be
     * compared by value.
     */
    public static class ModeId {
        /**
         * 高频刺激
         */
        public static final int STIMULATE = 20;
        /**
         * 快收缩
         */
        public static final int FAST = 41;
        /**
         * 慢收缩
         */
        public static final int SLOW = 42;
        /**
         * 快慢结合
         */
        public static final int FAST_SLOW = 43;
        /**
         * 低张力
         */
        public static final int LOW_STAGE = 51;
        /**
         * 高张力
         */
        public static final int HEIGHT_STAGE = 52;
    }

    /**
     * Consecutive ints from 1 to 7. FAST, SLOW and FAST_SLOW share names with ModeId members but
     * hold 3, 4 and 5 instead of 41, 42 and 43, so values from the two holders never match each
     * other.
     */
    public static class StressDrillType {
        /**
         * 阶梯
         */
        public static final int STAGE = 1;
        /**
         * 评定电极片
         */
        public static final int PDJPG = 2;
        /**
         * 快收缩
         */
        public static final int FAST = 3;
        /**
         * 慢收缩
         */
        public static final int SLOW = 4;
        /**
         * 快慢结合
         */
        public static final int FAST_SLOW = 5;
        /**
         * 低张力
         */
        public static final int PNXL_LOW = 6;
        /**
         * 高张力
         */
        public static final int PNXL_HEIGHT = 7;
    }

    /**
     * Drill-type codes are Strings, so compare them with equals or a String switch, as
     * getProjectKindByCode does, not with ==. JDPDJPG_1 and JDPDJPG_3 here hold "1101" and "1102",
     * unlike the same-named fields in DrillProjectCode.PDJXL.
     */
    public static class DrillType {
        /**
         * 盆底带设备强度
         */
        public static final String XBKF = "2001";
        /**
         * 阴道哑铃强度
         */
        public static final String YLPDJPG = "1001";

        /**
         * 骨盆训练
         */
        public static final String PELVIC_APPARATUS_TRAIN = "11111";
        /**
         * 阴道哑铃所有强度
         */
        public static final String PDJPG_ALL = "33333";
        /**
         * 阴道哑铃吉盾强度
         */
        public static final String PDJPG_JD = "77777";
        /**
         * 盆底带训练
         */
        public static final String YLSWFKXL = "44444";
        /**
         * 盆底带刺激
         */
        public static final String PDJKF = "2201";
        /**
         * 阴道哑铃1分
         */
        public static final String JDPDJPG_1 = "1101";
        /**
         * 阴道哑铃3分
         */
        public static final String JDPDJPG_3 = "1102";
        /**
         * 产康训练
         */
        public static final String KNXL = "66666";
        public static final String JDCFXL = "3401";
        public static final String PNXL_LOW_STAGE = "3301";
        public static final String PNXL_HEIGHT_STAGE = "3302";
        public static final String PERIOD_ANALGESIA = "444";
        /**
         * 缝补恢复
         */
        public static final String FBKF = "2101";

        public static final String KFQXL = "22222";
        /**
         * 开放区训练-阶梯
         */
        public static final String KFQXL_STAGE = "3001";
        /**
         * 开放区训练-自由
         */
        public static final String KFQXL_FREE = "3002";

        /**
         * KFQXL_STAGE, KFQXL_FREE and this value are the only inputs that getProjectKindByCode
         * maps to a kind. The same three strings recur in DrillProjectCode.PDJXL, so a code from
         * either holder gives the same result.
         */
        public static final String KFQXL_SCENE = "3003";
        public static final String YLSWFKXL_STAGE = "3101";
        public static final String YLSWFKXL_BEAR = "3104";
        public static final String YLSWFKXL_SHARK = "3103";
        /**
         * 快收缩
         */
        public static final String YLSWFKXL_FAST = "3105";
        /**
         * 慢收缩
         */
        public static final String YLSWFKXL_SLOW = "3106";
        /**
         * 快慢结合
         */
        public static final String YLSWFKXL_FAST_SLOW = "3107";
        /**
         * 低张力
         */
        public static final String YLSWFKXL_PNXL_LOW = "3108";
        /**
         * 高张力
         */
        public static final String YLSWFKXL_PNXL_HEIGHT = "3109";
        /**
         * 吉盾-肌电盆底带训练
         */
        public static final String JDSWFKXL = "55555";
        public static final String JDSWFKXL_BEAR = "3206";
        public static final String JDSWFKXL_SHARK = "3205";
        /**
         * 快收缩
         */
        public static final String JDSWFKXL_FAST = "3201";
        /**
         * 慢收缩
         */
        public static final String JDSWFKXL_SLOW = "3202";
        /**
         * 快慢结合
         */
        public static final String JDSWFKXL_FAST_SLOW = "3203";
        /**
         * 高张力
         */
        public static final String JDSWFKXL_HEIGHT_STAGE = "3204";
    }
    /**
     * Project codes per product family. PDJXL mixes short four-digit codes, equal to the DrillType
     * values of the same name, with long numeric strings. All of them are kept and compared as
     * text.
     */
    public static class DrillProjectCode {
        public static class PDJXL{
            /**
             * 产康训练-阻力设备
             */
            public static final String KFQXL = "374946586196705280";
            public static final String KFQXL_STAGE = "3001";
            public static final String KFQXL_FREE = "3002";
            public static final String KFQXL_SCENE = "3003";
            /**
             * 吉盾-产康训练
             */
            public static final String JDCFXL1 = "374947006348525568";
            /**
             * 吉盾-肌电盆底带训练（小熊）
             */
            public static final String JDSWFKXL_BEAR = "348116109808893952";
            /**
             * 吉盾-肌电盆底带训练（鲨鱼）
             */
            public static final String JDSWFKXL_SHARK = "348115990384476160";
            /**
             * 吉盾-肌电盆底带训练
             */
            public static final String JDSWFKXL1 = "374946750315626496";
            /**
             * 阴道哑铃强度评定
             */
            public static final String YLPDJPG1 = "347674030309900288";
            /**
             * 肌电盆底带训练（阶梯训练）
             */
            public static final String YLSWFKXL_STAGE = "3101";
            /**
             * 肌电盆底带训练（自由训练）
             */
            public static final String YLSWFKXL_FREE = "359651502056275968";
            /**
             * 肌电盆底带训练（小熊）
             */
            public static final String YLSWFKXL_BEAR = "348115352548278272";
            /**
             * 肌电盆底带训练（大白鲨）
             */
            public static final String YLSWFKXL_SHARK = "348115212630491136";
            /**
             * 快收缩
             */
            public static final String YLSWFKXL_FAST = "3105";
            /**
             * 慢收缩
             */
            public static final String YLSWFKXL_SLOW = "3106";
            /**
             * 快慢结合
             */
            public static final String YLSWFKXL_FAST_SLOW = "3107";
            /**
             * 低张力
             */
            public static final String YLSWFKXL_PNXL_LOW = "3108";
            /**
             * 高张力
             */
            public static final String YLSWFKXL_PNXL_HEIGHT ="3109";
            /**
             * These two names also exist in DrillType with different values, so a comparison
             * against one holder will not match a value taken from the other.
             */
            public static final String JDPDJPG_1 = "347761506470854656";
            public static final String JDPDJPG_3 = "381817549035143168";
            public static final String YLSWFKXL1 = "374944849490608128";
            public static final String PNXL1 = "374947262222041088";
        }
        /**
         * Upper-case P1 to P7 plus a lower-case ZDY value; String comparison is case-sensitive, so
         * "ZDY" would not match.
         */
        public static class TJY{
            public static final String P1="P1";
            public static final String P2="P2";
            public static final String P3="P3";
            public static final String P4="P4";
            public static final String P5="P5";
            public static final String P6="P6";
            public static final String P7="P7";
            public static final String ZDY="zdy";
        }

    }
    /**
     * Each value here and in ProjectMode, StageState and RecordState equals its own field name, so
     * the constant reads exactly like the raw string it is compared with.
     */
    public static class ProjectKind{
        public static final String DRILL="BAPJKDTN";
        public static final String EVALUATE="BAPJKDSS";
    }
    public static class ProjectMode{
        public static final String BIPJMDLS="BIPJMDLS";
        public static final String BIPJMDLT="BIPJMDLT";
        public static final String BIPJMDPR="BIPJMDPR";
    }
    public static class StageState{
        public static final String BISCSTNM="BISCSTNM";
        public static final String BISCSTFN="BISCSTFN";
        public static final String BISCSTBT="BISCSTBT";
    }
    public static class RecordState{
        public static final String BIDRSTFN="BIDRSTFN";
        public static final String BIDRSTBT="BIDRSTBT";
    }
    /**
     * On and off are the strings "1" and "0", not booleans or ints, so compare them with equals.
     */
    public static class Switch {
        public static final String ON = "1";
        public static final String OFF = "0";
    }

    /**
     * Selects which value a drill displays. NULL is -1, outside the 0-to-2 range of the other
     * three, so type >= 0 separates "show nothing" from the rest.
     */
    public static class DrillValueType{
        public static final int STRENGTH = 0; // 强度（显示出来，有需要的话，也把增量，平均，峰值等显示出来）
        public static final int STRESS = 1;   // 张力（同上）
        public static final int AMPLITUDE = 2; // 幅度（同上）
        public static final int NULL=-1; // 不显示
    }



    public static class Web {
        /**
         * 从本地读取
         */
        public static final String USER_AGREEMENT = "file:///android_asset/USER_AGREEMENT.html";
        public static final String PRIVACY_POLICY = "https://privacy.example/doc/privacy/index.html";
        public static final String ABOUT_US = "file:///android_asset/about_us.html";
        public static final String USE_MANUAL = "http://help.example/mmkwx/problem_Manual.html";
        public static final String COMMON_PROBLEM = "http://help.example/mmkwx/problem.html";
        public static final String HOW_BUY = "http://help.example/mmkwx/problem_How.html";
        public static final String MMK_VIDEO = "http://help.example/mmkwx/problem_Micro.html";
    }

    /**
     * String keys. Most values are lower case, but the three *_TIME guide keys are upper case.
     * Lookups by these strings are case-sensitive, so each value must stay exactly as written.
     */
    public static class SPKey {
        public static final String IS_SHOW_FIRST_START_GUIDE = "is_show_first_start_guide";
        public static final String IS_LOCK = "islock";
        public static final String GESTURE_LOCK_PASSWORD = "LockPassword";
        public static final String IS_AGREE_PRIVACY = "isAgreePrivacy";
        public static final String LAST_CONNECT_DEVICE_MAC = "lastConnectDeviceMac";
        public static final String IS_LITTLE_HELPER="isLittleHelper";
        public static final String IS_FLOATING_WINDOW="isFloatingWindow";

        public static final String GUIDE_HOME_TAB_MMK = "guide_home_tab_mmk";
        public static final String GUIDE_HOME_TAB_RECORD = "guide_home_tab_record";
        public static final String GUIDE_HOME_TAB_ME = "guide_home_tab_me";
        public static final String GUIDE_DRILL_ENTER_XBKF = "guide_drill_enter_xbkf";
        public static final String GUIDE_DRILL_ENTER_FBKF = "guide_drill_enter_fbkf";
        public static final String GUIDE_DRILL_ENTER_PDJKF = "guide_drill_enter_pdjkf";
        public static final String GUIDE_DRILL_ENTER_PDJXL = "guide_drill_enter_pdjxl";
        public static final String GUIDE_RECOVERY_DRILL_XBKF_STRENGTH = "guide_recovery_drill_xbkf_strength";
        public static final String GUIDE_RECOVERY_DRILL_XBKF_TIME = "GUIDE_RECOVERY_DRILL_XBKF_TIME";
        public static final String GUIDE_RECOVERY_DRILL_XBKF_START = "guide_recovery_drill_xbkf_start";
        public static final String GUIDE_RECOVERY_DRILL_FBKF_STRENGTH = "guide_recovery_drill_fbkf_strength";
        public static final String GUIDE_RECOVERY_DRILL_FBKF_TIME = "GUIDE_RECOVERY_DRILL_FBKF_TIME";
        public static final String GUIDE_RECOVERY_DRILL_FBKF_START = "guide_recovery_drill_fbkf_start";
        public static final String GUIDE_RECOVERY_DRILL_PDJKF_STRENGTH = "guide_recovery_drill_pdjkf_strength";
        public static final String GUIDE_RECOVERY_DRILL_PDJKF_TIME = "GUIDE_RECOVERY_DRILL_PDJKF_TIME";
        public static final String GUIDE_RECOVERY_DRILL_PDJKF_START = "guide_recovery_drill_pdjkf_start";
        public static final String GUIDE_HOME_BLE_CONNECT="guide_home_ble_connect";
        public static final String GUIDE_ME_SETTING_FLOATING_WINDOW = "guide_me_setting_floating_window";
        public static final String GUIDE_ME_SETTING = "guide_me_setting";

        public static final String USER_INFO= "userInfo";

        public static final String GAME_SETTING="gameSetting";
        public static final String DEVICE_NAME_MAP="deviceNameMap";
        public static final String DEVICE_TYPE="deviceType";
        public static final String DEVICE_VERSION="deviceVersion";
        public static final String DEVICE_PARAM = "device_param";
        public static final String LOGIN_PHONE="loginPhone";
        public static final String KFQ_USERID = "kfq_userid";
    }

    public static class Function {
        public static final String IS_LEASE = "isLease";   // 是否是租赁
        public static final String IS_VOLUME = "isVolume";   // 是否有音量
    }

    //固定下的蓝牙uuid
    public static class UUID {

        /**
         * Inside AppConstant this nested class hides java.util.UUID, so code in this file that
         * needs the JDK type must write java.util.UUID in full. SERVICE, WRITE and NOTIFY differ
         * only in their first group.
         */
        public static final String SERVICE ="CDEACB80-5235-4C07-8846-93A37EE6B86D";
        public static final String WRITE = "CDEACB82-5235-4C07-8846-93A37EE6B86D";
        public static final String NOTIFY = "CDEACB81-5235-4C07-8846-93A37EE6B86D";

        /**
         * DFU_UUID is lower case while the others are upper case. java.util.UUID.fromString
         * accepts either, but a plain String equals against another UUID's text would not match.
         */
        public static final String DFU_UUID = "8ec90003-f315-4f60-9fb8-838830daea50";
        public static final String DFU_SERVICE = "0000FE59-0000-1000-8000-00805F9B34FB";    //升级用的 蓝牙uuid
        public static final String DFU_NAME = "Medical_Dfuing"; //升级用的 蓝牙name
    }


    /**
     * BluCommand and DisBluCommand are final references; the other array fields are not, so
     * reassigning one changes what every later reader gets. The contents of every array can be
     * written, and all callers share the same instance.
     */
    public static class Command{
        public static final byte[] BluCommand = new byte[]{0x02, 0x41, 0x39, 0x31, 0x03};
        public static final byte[] DisBluCommand = new byte[]{0x02, 0x41, 0x39, 0x32, 0x03};
        public static byte[] XLHCommand = new byte[]{0x02, 0x41, 0x38, 0x31, 0x03};        //查询序列号指令
        public static byte[] VOLUME_READ=new byte[]{0x02, 0x41, 0x36, 0x32, 0x03};
        public static byte[] VOLUME_REDUCE=new byte[]{0x02, 0x41, 0x36, 0x30, 0x03};
        public static byte[] VOLUME_ADD=new byte[]{0x02, 0x41, 0x36, 0x31, 0x03};
        public static byte[] DEVICE_VERSION=new byte[]{0x02, 0x41, 0x38, 0x30, 0x03};      //查询设备版本指令
        public static byte[]AWAKENING=new byte[]{0x02,0x54,0x03};                       //唤醒命令
        public static byte[] LEASE_REMAINING_NUMBER=new byte[]{0x02,0x41,0x32,0x35,0x03};  //剩余次数查询
        public static byte[] LEASE_CLEAR_ZERO=new byte[]{0x02,0x41,0x32,0x36,0x03};         //清换次数清零

        /**
         * Array lengths in this group range from four to seven bytes, so a sender must use each
         * array's own length rather than a fixed size.
         */
        public static class PDJXL {
            public static byte[] GBQFCommand = new byte[]{0x02, 0x41, 0x30, 0x31, 0x03};
            public static byte[] STOPCommand = new byte[]{0x02, 0x45, 0x30, 0x30, 0x03};    // 结束指令（缝补康复，微盾二代）
            public static byte[] AIRTOFIVE = new byte[]{0x02, 0x47, 0x30, 0x35, 0x30, 0x03};
            public static byte[] STAGESTOP = new byte[]{0x02, 0x34, 0x35, 0x30, 0x30, 0x03}; // 结束指令（微盾三代）
            public static byte[] EVALUATION_35 = new byte[]{0x02, 0x50, 0x31, 0x30, 0x33, 0x35, 0x03};  // 评定时候的三十五度缝补康复指令
            public static byte[] EVALUATION_50 = new byte[]{0x02, 0x50, 0x31, 0x30, 0x35, 0x30, 0x03}; // 评定时候的五十度微盾二代缝补康复指令
            public static byte[] REST = new byte[]{0x02, 0x50, 0x30, 0x03};                  // 微盾二代缝补康复休息指令
            public static byte[] SHRINK = new byte[]{0x02, 0x50, 0x32, 0x03};                // 微盾二代缝补康复收缩指令
            public static byte[] FIBER_II = new byte[]{0x02, 0x50, 0x33, 0x03};              // 微盾二代缝补康复纤维指令
            public static byte[] FIBER_I = new byte[]{0x02, 0x50, 0x34, 0x03};
            public static byte[] ASSESS_FINNISH = new byte[]{0x02, 0x50, 0x35, 0x03};

            public static byte[] JD_PDJPG_READ_REPORT = new byte[]{0x02, 0x4F, 0x39, 0x03};//读取评定阴道哑铃报告指令

            public static byte[] JD_ONE_PDJPG = new byte[]{0x02, 0x4F, 0x30, 0x03};//1分钟缝补康复（评定阴道哑铃）的吉盾指令
            public static byte[] JD_THREE_PDJPG = new byte[]{0x02, 0x4F, 0x31, 0x03};//3分钟缝补康复（评定阴道哑铃）的吉盾指令
        }
    }

    /**
     * Numeric strings that are not in value order: the last three are 10, 11 and 12, after 20 to
     * 30. No value here is 29.
     */
    public static class KnowledgeType{
        public static final String PRODUCT_INTRODUCE = "20";
        public static final String MMK_USE_MANUAL = "21";
        public static final String MMK_HOW_BUY = "22";
        public static final String MMK_COMMON_PROBLEM = "23";
        public static final String MMK_VIDEO = "24";
        public static final String MMK_SCHOOL = "25";
        public static final String MMK_PDJKFY = "26";
        public static final String MMK_PDJKFQ = "27";
        public static final String BANNER_IMAGES = "28";
        public static final String LITTLE_HELPER="30";
        public static final String ABOUT_US = "10";
        public static final String PRIVACY = "11";
        public static final String USER_AGREEMENT = "12";
    }
    /**
     * 游戏类型
     */
    public static class GameType{

        /**
         * The four ints run 0 to 3 in the order shark stress, shark EMG, bear stress, bear EMG. So
         * value / 2 separates shark (0) from bear (1), and value % 2 separates STRESS (0) from EMG
         * (1); for example, 3 gives 1 and 1, BEAR_EMG.
         */
        public static final int SHARK_STRESS=0;
        public static final int SHARK_EMG=1;
        public static final int BEAR_STRESS=2;
        public static final int BEAR_EMG=3;

    }
    /**
     * 游戏等级
     */
    public static class GameLevel{
        /**
         * NO is 0, so a level field left at Java's int default reads as not opened.
         */
        public static final int NO=0;//不打开
        public static final int LOW=1;//低
        public static final int HIGH=2;//高
    }

    /**
     * intent key
     */
    public static class IntentKey{
        /**
         * DATA, DATA2 and DATA3 are distinct keys, so sender and receiver must agree on which one
         * carries each value.
         */
        public static final String PASSWORD="password";
        public static final String CONTENT="content";
        public static final String NAME="name";
        public static final String PHONE="phone";
        public static final String DATA = "data";
        public static final String CODE = "code";
        public static final String INDEX = "index";
        public static final String TYPE = "type";
        public static final String DATA2 = "data2";
        public static final String DATA3 = "data3";
        public static final String TITLE = "title";
        public static final String ID = "id";
    }

    /**
     * These three values are the drillType set by the builders below: getStageParam sets 1,
     * getFreeParam 2 and getSceneParam 3.
     */
    public static class KfqDrill{
        /**
         * 阶梯
         */
        public static final int DRILL_TYPE_STAGE=1;
        /**
         * 自由
         */
        public static final int DRILL_TYPE_FREE=2;
        public static final int DRILL_TYPE_SCENE=3;

        /**
         * Inside KfqDrill this nested class hides AppConstant.ProjectKind, so the unqualified
         * ProjectKind in the builders means these BP/FP/SP strings, not DRILL/EVALUATE.
         */
        public static class ProjectKind{
            public static final String STAGE="BP";
            public static final String FREE="FP";
            public static final String SCENE="SP";

        }
        /**
         * getFreeParam handles FREE_F1 to FREE_F5, and FREE_F6 reaches its default branch.
         * getSceneParam handles all four SCENE codes. getStageParam stores whatever code it is
         * given without checking it against the STAGE_* values.
         */
        public static class ProjectCode{
            public static final String STAGE_B4="B4";
            public static final String STAGE_B5="B5";
            public static final String STAGE_B6="B6";
            public static final String FREE_F1="F1";
            public static final String FREE_F2="F2";
            public static final String FREE_F3="F3";
            public static final String FREE_F4="F4";
            public static final String FREE_F5="F5";
            public static final String FREE_F6="F6";
            public static final String SCENE_S1="S1";
            public static final String SCENE_S2="S2";
            public static final String SCENE_S3="S3";
            public static final String SCENE_S4="S4";

        }
        /**
         * Across the builders, every walk and middle-wait step uses NONE and most work steps use
         * SHRINK. Only the F3 steps use QUICK_SHRINK_RELAX, and the stage fast block uses SHRINK.
         */
        public static class CountConsumeType{
            /** 无对应倒计时*/
            public static final int NONE=0;
            /** 消耗一次收缩*/
            public static final int SHRINK=1;
            /** 消耗一次快速收缩*/
            public static final int QUICK_SHRINK_RELAX=2;
        }


        /**
         * Maps a drill-type code to a KfqDrill.ProjectKind value and returns an empty string for
         * anything else: "3002" gives "FP", "3004" gives "". A String switch calls hashCode on its
         * argument, so a null code throws NullPointerException instead of reaching default.
         */
        public static String getProjectKindByCode(String code){
            switch (code){
                case DrillType.KFQXL_STAGE:
                    return KfqDrill.ProjectKind.STAGE;
                case DrillType.KFQXL_FREE:
                    return KfqDrill.ProjectKind.FREE;
                case DrillType.KFQXL_SCENE:
                    return KfqDrill.ProjectKind.SCENE;
                default:
                    return "";
            }
        }
        /**
         * Builds the parameters for one stage-training day. stageIndex 1 to 6 picks the score
         * split and step lengths, and currentDrillDay picks the lower or higher variant within a
         * stage. The list always holds four steps in order: slow hold, fast shrinks, walk,
         * resisted shrinks. Indexes outside 1 to 6 are not rejected: they give an empty split,
         * zero shrink lengths, relax and rest of 10, and a maxDayScore of ten times the index.
         */
        public static KfqDrillParam getStageParam(String projectCode, int stageIndex, int currentDrillDay){
            KfqDrillParam kfqDrillParam=new KfqDrillParam();
            kfqDrillParam.setDrillType(KfqDrill.DRILL_TYPE_STAGE);
            // The description comes from a string resource looked up by the name stage_ plus the
            // index, for example stage_3, at run time. A missing or renamed resource is therefore
            // not caught at compile time.
            kfqDrillParam.setProjectdesc(StringUtils.getString(ResourceUtils.getStringIdByName("stage_"+stageIndex)));
            kfqDrillParam.setProjectcode(projectCode);
            kfqDrillParam.setProjectkind(ProjectKind.STAGE);
            kfqDrillParam.setCurrentDrillDay(currentDrillDay);
            kfqDrillParam.setBallNum(stageIndex);
            kfqDrillParam.setStageIndex(stageIndex);
            // maxDayScore equals the sum of the matching scoreSplit. Stage 1 is 2+2+1+2+3 = 10,
            // and stage 4 is 5+7+3+6+4+7+8 = 40. Stages 1 to 3 split into five parts and stages 4
            // to 6 into seven, so changing one side means changing the other.
            kfqDrillParam.setMaxDayScore(10*stageIndex);

            // Starts empty so that an unknown index still sets a non-null split.
            int[] scoreSplit = new int[0];
            switch (stageIndex){
                case 1:
                    scoreSplit=new int[]{2,2,1,2,3};
                    break;
                case 2:
                    scoreSplit=new int[]{4,3,2,5,6};
                    break;
                case 3:
                    scoreSplit= new int[]{4, 7, 6, 5, 8};
                    break;
                case 4:
                    scoreSplit= new int[]{5,7,3,6,4,7,8};
                    break;
                case 5:
                    scoreSplit= new int[]{8,6,4,7,9,7,9};
                    break;
                case 6:
                    scoreSplit= new int[]{10,8,6,8,7,10,11};
                    break;
                default:
                    break;
            }
            kfqDrillParam.setScoreSplit(scoreSplit);

            List<KfqDrillParam.Command> commandList=new ArrayList<>();
            /** 计算慢训练的时长*/
            KfqDrillParam.Command stayCommand=new KfqDrillParam.Command();
            // Slow-hold shrink length grows with the stage. In stages 1 to 4, days 1 to 3 take the
            // lower value; stage 5 keeps the lower value through day 5; stage 6 has a single value
            // of 10. For example, stage 2 on day 4 gives 5.
            int shrink=0;
            switch (stageIndex){
                case 1:
                    shrink=currentDrillDay<=3?2:3;
                    break;
                case 2:
                    shrink=currentDrillDay<=3?3:5;
                    break;
                case 3:
                    shrink=currentDrillDay<=3?5:6;
                    break;
                case 4:
                    shrink=currentDrillDay<=3?6:8;
                    break;
                case 5:
                    shrink=currentDrillDay<=5?8:10;
                    break;
                case 6:
                    shrink=10;
                    break;
            }
            stayCommand.setShrinkTime(shrink);
            // The strict < 4 test splits the days the same way as the <= 3 tests above. Stages 5
            // and 6 and unknown indexes fall to 10.
            int relax;
            switch (stageIndex){
                case 1:
                case 2:
                    relax=6;
                    break;
                case 3:
                    relax=currentDrillDay<4?6:8;
                    break;
                case 4:
                    relax=currentDrillDay<4?8:10;
                    break;
                default:
                    relax=10;
                    break;
            }
            stayCommand.setRelaxTime(relax);
            // Twenty slow holds, each consuming one count, so the slow block lasts (shrink +
            // relax) × 20.
            stayCommand.setCount(20);
            stayCommand.setCountConsumeType(KfqDrill.CountConsumeType.SHRINK);
            commandList.add(stayCommand);


            // Start times mark where each block begins, in the same unit as the step lengths. The
            // slow block comes first, so it starts at 0.
            kfqDrillParam.setStageSlowStartTime(0);
            /** 计算快训练的时长*/
            KfqDrillParam.Command fastCommand=new KfqDrillParam.Command();
            fastCommand.setQuickShrinkTime(2);
            fastCommand.setRestTime(5);
            // Thirty fast repetitions from stage 4 on and on stage 3 after day 3, otherwise 20.
            // Stage 3 gives 20 on day 3 and 30 on day 4.
            fastCommand.setCount((stageIndex>3||(stageIndex==3&&currentDrillDay>3))?30:20);
            fastCommand.setCountConsumeType(KfqDrill.CountConsumeType.SHRINK);
            commandList.add(fastCommand);

            // The fast block begins after the slow block. Stage 3 on day 5 has shrink 6 and relax
            // 8, so the fast block starts at (6 + 8) × 20 = 280.
            kfqDrillParam.setStageFastStartTime((stayCommand.getShrinkTime()+stayCommand.getRelaxTime())*stayCommand.getCount());


            // One walk of 180 with count 1, ignoreShowCount 1 and consume type NONE, the same
            // combination every walk and middle-wait step in this class receives.
            KfqDrillParam.Command walkCommand=new KfqDrillParam.Command();
            walkCommand.setWalkTime(180);
            walkCommand.setCount(1);
            walkCommand.setIgnoreShowCount(1);
            walkCommand.setCountConsumeType(KfqDrill.CountConsumeType.NONE);
            commandList.add(walkCommand);

            // The walk begins after the fast block, which lasts (2 + 5) × count. Continuing stage
            // 3 day 5: 280 + 7 × 30 = 490.
            kfqDrillParam.setStageWalkStartTime(kfqDrillParam.getStageFastStartTime()+(fastCommand.getQuickShrinkTime()+fastCommand.getRestTime())*fastCommand.getCount());

            /** 计算阻力训练的时长*/
            KfqDrillParam.Command moveCommand=new KfqDrillParam.Command();
            // Stages 2 to 5 reuse the previous stage's slow-hold shrink pair: stage 4 gives 5 or
            // 6, as stage 3's slow hold does. Stage 1 is fixed at 2 and stage 6 at 8.
            int moveShrink=0;
            switch (stageIndex){
                case 1:
                    moveShrink=2;
                    break;
                case 2:
                    moveShrink=currentDrillDay<=3?2:3;
                    break;
                case 3:
                    moveShrink=currentDrillDay<=3?3:5;
                    break;
                case 4:
                    moveShrink=currentDrillDay<=3?5:6;
                    break;
                case 5:
                    moveShrink=currentDrillDay<=3?6:8;
                    break;
                case 6:
                    moveShrink=8;
                    break;
            }
            moveCommand.setShrinkTime(moveShrink);
            // Unlike the slow relax, stage 4 stays at 8 on every day, and stage 5 moves to 10 only
            // from day 6.
            int moveRelax;
            switch (stageIndex){
                case 1:
                case 2:
                    moveRelax=6;
                    break;
                case 3:
                    moveRelax=currentDrillDay<4?6:8;
                    break;
                case 4:
                    moveRelax=8;
                    break;
                case 5:
                    moveRelax=currentDrillDay<6?8:10;
                    break;
                default:
                    moveRelax=10;
            }
            // The resisted pause is stored with setRestTime, whereas the slow hold uses
            // setRelaxTime, so a reader of this step must take the rest field.
            moveCommand.setRestTime(moveRelax);
            moveCommand.setCount(10);
            moveCommand.setCountConsumeType(KfqDrill.CountConsumeType.SHRINK);
            commandList.add(moveCommand);

            // Covers the walk plus the resisted block. 3*60 repeats the walk step's 180 as a
            // separate literal, so changing the walk length means changing both. Stage 3 day 5
            // gives 180 + (5 + 8) × 10 = 310.
            kfqDrillParam.setStageWalkTime(3*60+(moveCommand.getShrinkTime()+moveCommand.getRestTime())*moveCommand.getCount());

            kfqDrillParam.setCommandList(commandList);

            return kfqDrillParam;
        }
        /**
         * Builds a free-training parameter set from a FREE_F* code. Each handled code sets a max
         * score equal to its split's sum (30 or 40), then adds rounds of one work step followed by
         * one middle-wait step, so the list ends with a wait. An unhandled code returns early with
         * only drill type, description, code and kind set.
         */
        public static KfqDrillParam getFreeParam(String projectCode){
            KfqDrillParam kfqDrillParam=new KfqDrillParam();
            kfqDrillParam.setDrillType(KfqDrill.DRILL_TYPE_FREE);
            kfqDrillParam.setProjectdesc("自由训练");
            kfqDrillParam.setProjectcode(projectCode);
            kfqDrillParam.setProjectkind(ProjectKind.FREE);

            List<KfqDrillParam.Command> commandList=new ArrayList<>();


            // A null projectCode throws NullPointerException here, after the identity fields were
            // set on an object that is then lost.
            switch (projectCode){
                case ProjectCode.FREE_F1:
                    kfqDrillParam.setMaxDayScore(30);
                    kfqDrillParam.setScoreSplit(new int[]{4,2,4,6,4,3,7});
                    // Three rounds of 30 holds at shrink 3 and relax 6, each followed by a wait of
                    // 15: six commands in all.
                    for(int i=0;i<3;i++){
                        KfqDrillParam.Command command=new KfqDrillParam.Command();
                        command.setShrinkTime(3);
                        command.setRelaxTime(6);
                        command.setCount(30);
                        command.setCountConsumeType(KfqDrill.CountConsumeType.SHRINK);
                        commandList.add(command);

                        KfqDrillParam.Command middleWaitCommand=new KfqDrillParam.Command();
                        middleWaitCommand.setMiddleRestTime(15);
                        middleWaitCommand.setCount(1);
                        middleWaitCommand.setIgnoreShowCount(1);
                        middleWaitCommand.setCountConsumeType(KfqDrill.CountConsumeType.NONE);
                        commandList.add(middleWaitCommand);
                    }
                    break;
                case ProjectCode.FREE_F2:
                    kfqDrillParam.setMaxDayScore(40);
                    kfqDrillParam.setScoreSplit(new int[]{6,3,6,4,7,6,8});
                    for(int i=0;i<3;i++){
                        KfqDrillParam.Command command=new KfqDrillParam.Command();
                        // The nested conditionals ramp by round: i = 0, 1, 2 gives shrink 6, 8, 10
                        // and relax 8, 8, 10.
                        command.setShrinkTime(i==0?6:i==1?8:10);
                        command.setRelaxTime(i==0||i==1?8:10);
                        command.setCount(20);
                        command.setCountConsumeType(KfqDrill.CountConsumeType.SHRINK);
                        commandList.add(command);

                        KfqDrillParam.Command middleWaitCommand=new KfqDrillParam.Command();
                        middleWaitCommand.setMiddleRestTime(15);
                        middleWaitCommand.setCount(1);
                        middleWaitCommand.setIgnoreShowCount(1);
                        middleWaitCommand.setCountConsumeType(KfqDrill.CountConsumeType.NONE);
                        commandList.add(middleWaitCommand);
                    }
                    break;
                case ProjectCode.FREE_F3:
                    kfqDrillParam.setMaxDayScore(40);
                    kfqDrillParam.setScoreSplit(new int[]{6,3,6,4,7,6,8});
                    // Two rounds instead of three, each with 40 counts of quick shrink-relax 2 and
                    // rest 8, and a middle wait of 20 instead of 15.
                    for(int i=0;i<2;i++){
                        KfqDrillParam.Command command=new KfqDrillParam.Command();
                        command.setQuickShrinkRelaxTime(2);
                        command.setRestTime(8);
                        command.setCount(40);
                        command.setCountConsumeType(KfqDrill.CountConsumeType.QUICK_SHRINK_RELAX);
                        commandList.add(command);

                        KfqDrillParam.Command middleWaitCommand=new KfqDrillParam.Command();
                        middleWaitCommand.setMiddleRestTime(20);
                        middleWaitCommand.setCount(1);
                        middleWaitCommand.setIgnoreShowCount(1);
                        middleWaitCommand.setCountConsumeType(KfqDrill.CountConsumeType.NONE);
                        commandList.add(middleWaitCommand);
                    }
                    break;
                case ProjectCode.FREE_F4:
                    kfqDrillParam.setMaxDayScore(30);
                    kfqDrillParam.setScoreSplit(new int[]{4,2,4,6,4,3,7});
                    for(int i=0;i<3;i++){
                        KfqDrillParam.Command command=new KfqDrillParam.Command();
                        command.setShrinkTime(5);
                        command.setRelaxTime(10);
                        // Sets both a slow pair (5, 10) and a quick pair (2, 10) on one step, yet
                        // its consume type is SHRINK, as in F1.
                        command.setQuickShrinkRelaxTime(2);
                        command.setRestTime(10);
                        command.setCount(10);
                        command.setCountConsumeType(KfqDrill.CountConsumeType.SHRINK);
                        commandList.add(command);

                        KfqDrillParam.Command middleWaitCommand=new KfqDrillParam.Command();
                        middleWaitCommand.setMiddleRestTime(15);
                        middleWaitCommand.setCount(1);
                        middleWaitCommand.setIgnoreShowCount(1);
                        middleWaitCommand.setCountConsumeType(KfqDrill.CountConsumeType.NONE);
                        commandList.add(middleWaitCommand);
                    }
                    break;
                case ProjectCode.FREE_F5:
                    kfqDrillParam.setMaxDayScore(40);
                    kfqDrillParam.setScoreSplit(new int[]{6,3,6,4,7,6,8});
                    for(int i=0;i<3;i++){
                        KfqDrillParam.Command command=new KfqDrillParam.Command();
                        // Same as F4 except that shrink is 8 in the first two rounds and 10 in the
                        // third.
                        command.setShrinkTime(i==0||i==1?8:10);
                        command.setRelaxTime(10);
                        command.setQuickShrinkRelaxTime(2);
                        command.setRestTime(10);
                        command.setCount(10);
                        command.setCountConsumeType(KfqDrill.CountConsumeType.SHRINK);
                        commandList.add(command);

                        KfqDrillParam.Command middleWaitCommand=new KfqDrillParam.Command();
                        middleWaitCommand.setMiddleRestTime(15);
                        middleWaitCommand.setCount(1);
                        middleWaitCommand.setIgnoreShowCount(1);
                        middleWaitCommand.setCountConsumeType(KfqDrill.CountConsumeType.NONE);
                        commandList.add(middleWaitCommand);
                    }
                    break;
                default:
                    // 其他项目不设置指令列表
                    return kfqDrillParam;

            }

            kfqDrillParam.setCommandList(commandList);

            return kfqDrillParam;
        }
        /**
         * Builds a scene-training parameter set from a SCENE_S* code. It has the same shape as
         * getFreeParam: identity fields first, then per-code score and steps, with an early return
         * that leaves the command list unset for unknown codes. S2 puts a walk before each work
         * step, and S4 adds no waits.
         */
        public static KfqDrillParam getSceneParam(String projectCode){
            KfqDrillParam kfqDrillParam=new KfqDrillParam();
            kfqDrillParam.setDrillType(KfqDrill.DRILL_TYPE_SCENE);
            kfqDrillParam.setProjectdesc("场景训练");
            kfqDrillParam.setProjectcode(projectCode);
            kfqDrillParam.setProjectkind(ProjectKind.SCENE);

            List<KfqDrillParam.Command> commandList=new ArrayList<>();


            switch (projectCode){
                case ProjectCode.SCENE_S1:
                    kfqDrillParam.setMaxDayScore(30);
                    kfqDrillParam.setScoreSplit(new int[]{4,2,4,6,4,3,7});
                    // Four rounds. Shrink climbs 5, 6, 8, 10; relax is 8 for the first two rounds
                    // and 10 after; counts fall 20, 20, 15, 10. Each round is followed by a wait
                    // of 20, giving eight commands.
                    for(int i=0;i<4;i++){
                        KfqDrillParam.Command command=new KfqDrillParam.Command();
                        command.setShrinkTime(i==0?5:(i==1?6:(i==2?8:10)));
                        command.setRelaxTime(i<=1?8:10);
                        command.setCount(i<=1?20:(i==2?15:10));
                        command.setCountConsumeType(KfqDrill.CountConsumeType.SHRINK);
                        commandList.add(command);

                        KfqDrillParam.Command middleWaitCommand=new KfqDrillParam.Command();
                        middleWaitCommand.setMiddleRestTime(20);
                        middleWaitCommand.setCount(1);
                        middleWaitCommand.setIgnoreShowCount(1);
                        middleWaitCommand.setCountConsumeType(KfqDrill.CountConsumeType.NONE);
                        commandList.add(middleWaitCommand);
                    }
                    break;
                case ProjectCode.SCENE_S2:
                    kfqDrillParam.setMaxDayScore(30);
                    kfqDrillParam.setScoreSplit(new int[]{4,2,4,6,4,3,7});
                    // AppConfig.isDebug() shortens S2. A debug build runs one round of walk 10,
                    // one hold and wait 5. Otherwise S2 runs two rounds of walk 60, 30 holds
                    // (shrink 3 then 5, relax 8) and wait 60.
                    for(int i=0;i<(AppConfig.isDebug()?1:2);i++){
                        KfqDrillParam.Command walkCommand=new KfqDrillParam.Command();

                        walkCommand.setWalkTime(AppConfig.isDebug()?10:60);
                        walkCommand.setCount(1);
                        walkCommand.setIgnoreShowCount(1);
                        walkCommand.setCountConsumeType(KfqDrill.CountConsumeType.NONE);
                        commandList.add(walkCommand);


                        KfqDrillParam.Command command=new KfqDrillParam.Command();
                        command.setShrinkTime(i==0?3:5);
                        command.setRelaxTime(8);
                        command.setCount(AppConfig.isDebug()?1:30);
                        command.setCountConsumeType(KfqDrill.CountConsumeType.SHRINK);
                        commandList.add(command);

                        KfqDrillParam.Command middleWaitCommand=new KfqDrillParam.Command();
                        middleWaitCommand.setMiddleRestTime(AppConfig.isDebug()?5:60);
                        middleWaitCommand.setCount(1);
                        middleWaitCommand.setIgnoreShowCount(1);
                        middleWaitCommand.setCountConsumeType(KfqDrill.CountConsumeType.NONE);
                        commandList.add(middleWaitCommand);
                    }
                    break;
                case ProjectCode.SCENE_S3:
                    kfqDrillParam.setMaxDayScore(30);
                    kfqDrillParam.setScoreSplit(new int[]{4,2,4,6,4,3,7});
                    // Five rounds of 10 holds with shrink 2, 3, 5, 8, 10 and relax 5, 6, 8, 10,
                    // 10. The relax chain has only four branches, so rounds 3 and 4 both get 10.
                    for(int i=0;i<5;i++){
                        KfqDrillParam.Command command=new KfqDrillParam.Command();
                        command.setShrinkTime(i==0?2:i==1?3:i==2?5:i==3?8:10);
                        command.setRelaxTime(i==0?5:i==1?6:i==2?8:10);
                        command.setCount(10);
                        command.setCountConsumeType(KfqDrill.CountConsumeType.SHRINK);
                        commandList.add(command);

                        KfqDrillParam.Command middleWaitCommand=new KfqDrillParam.Command();
                        middleWaitCommand.setMiddleRestTime(20);
                        middleWaitCommand.setCount(1);
                        middleWaitCommand.setIgnoreShowCount(1);
                        middleWaitCommand.setCountConsumeType(KfqDrill.CountConsumeType.NONE);
                        commandList.add(middleWaitCommand);
                    }
                    break;
                // Three work steps with no waits. keepShrinkTime is set equal to shrinkTime (3, 4,
                // 5), relax stays at 10, and counts drop 20, 15, 10.
                case ProjectCode.SCENE_S4:
                    kfqDrillParam.setMaxDayScore(40);
                    kfqDrillParam.setScoreSplit(new int[]{6,3,6,4,7,6,8});
                    for(int i=0;i<3;i++){
                        KfqDrillParam.Command command=new KfqDrillParam.Command();
                        command.setShrinkTime(i==0?3:i==1?4:5);
                        command.setKeepShrinkTime(i==0?3:i==1?4:5);
                        command.setRelaxTime(10);
                        command.setCount(i==0?20:i==1?15:10);
                        command.setCountConsumeType(KfqDrill.CountConsumeType.SHRINK);
                        commandList.add(command);
                    }
                    break;
                default:
                    // 其他项目不设置指令列表
                    return kfqDrillParam;

            }

            kfqDrillParam.setCommandList(commandList);

            return kfqDrillParam;
        }

    }

    public static class Config {
        public static final String SERVICE_PHONE = "4000000000";
    }

    public static final int CHART_POINT_COUNT = 5;                     // 坐标轴每屏展示的数据点数
    public static final int STRENGTH_MAX = 100;                          // 正常左右的最高值（纵坐标，需要设置）
    public static final int STRESS_MAX = 150;                            // 吉盾仪器，左右的最高值
    /**
     * The evaluation totals are separate fixed values. The 1-minute total is 80 and the 3-minute
     * total is 180, so neither can be derived from the other.
     */
    public static final int YLPDJPG_DURATION=69;//阴道哑铃评定的总时长

    public static final int JDPDJPG_DURATION_1=80;//吉盾1分的评定总时长
    public static final int JDPDJPG_DURATION_3=180;//吉盾3分的评定总时长
    public static final int START_DRILL_WAIT_TIME=5;
    public static final int DEFAULT_SCREEN_DURATION=60;

    /**
     * Static final booleans with constant initialisers are compile-time constants that other
     * classes copy into their own code. Changing one therefore needs a rebuild of every class that
     * reads it.
     */
    public static final boolean isShowLittleHelper=false;
    public static final boolean isOpenNoSupportFunction=false;
    /**
     * Ends with a slash, so a path appended to it should not begin with one.
     */
    public static final String WEB_SOCKET="wss://ws.example:8085/mmk/api/websocket/";
    public static final String TOKEN="token";


    /**
     * Shows the no_support string resource as a toast and returns false on every call. It reads
     * neither isOpenNoSupportFunction nor any other flag.
     */
    public static boolean checkNoSupportFunction(){
        ToastUtils.show(R.string.no_support);
        return false;
    }
}
