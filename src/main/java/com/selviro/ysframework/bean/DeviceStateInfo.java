/*
 * Plain state snapshot for a device: strength, its type, a time in seconds, a mode and a project,
 * all as public fields with no logic. The static constants name the mode numbers for type and the
 * project numbers for each mode, and code compares the fields against them.
 */
package com.selviro.ysframework.bean;

public class DeviceStateInfo {
    /**
     * Neither strength constant is referenced inside this class. Callers compare them against the
     * fields themselves.
     */
    public static final int STRENGTH_LOW = 54;
    public static final int STRENGTH_TEPIDITY = 55;
    public int strength; //强度
    public int strengthType;
    public int timeSecond; //时间
    /**
     * 模式标志位：
     * TYPE_STANDBY = 57;
     * TYPE_PDJXL = 48;
     * TYPE_XBKF = 49;
     * TYPE_FBKF = 50;
     * TYPE_PDJKF = 51;
     * TYPE_TJY_DCJ = 52;
     * TYPE_TJY_WR = 53;
     */
    public int type;
    /**
     * Holds one of the PROJECT_ constants below. Those numbers repeat across modes: for example,
     * 12337 is both PROJECT_PDJXL_YLYS and PROJECT_PDJKF_P1. A project value therefore only
     * identifies a project when read together with type.
     */
    public int project;

    // 盆底肌修炼项目
    public static final int PROJECT_PDJXL_YLYS = 12337;
    public static final int PROJECT_PDJXL_YLZY = 12338;
    public static final int PROJECT_PDJXL_YLSY = 12339;
    public static final int PROJECT_PDJXL_YLXX = 12340;
    public static final int PROJECT_PDJXL_YLPG = 12593;
    public static final int PROJECT_PDJXL_JDFAST = 12849;
    public static final int PROJECT_PDJXL_JDSLOW = 12850;
    public static final int PROJECT_PDJXL_JDFSLOW = 12851;
    public static final int PROJECT_PDJXL_JDHEIGHT = 12852;
    public static final int PROJECT_PDJXL_JDCF = 13105;
    public static final int PROJECT_PDJXL_JDPG1 = 13617;
    public static final int PROJECT_PDJXL_JDPG3 = 13618;
    public static final int PROJECT_PDJXL_JDKN_LOW = 13361;
    public static final int PROJECT_PDJXL_JDKN_HEIGHT = 13362;

    //胎教
    public static final int PROJECT_TJYDCJ_P1 = 3158065; //P1
    public static final int PROJECT_TJYDCJ_P2 = 3158066; //P2
    public static final int PROJECT_TJYDCJ_P3 = 3158067; //P3
    public static final int PROJECT_TJYDCJ_P4 = 3158068; //P4
    public static final int PROJECT_TJYDCJ_P5 = 3158069; //P5
    public static final int PROJECT_TJYDCJ_P6 = 3158070; //P6
    public static final int PROJECT_TJYDCJ_Z1 = 3223601; //Z1
    public static final int PROJECT_TJYDCJ_Z2 = 3223602; //Z2
    public static final int PROJECT_TJWR_P7 = 3158065;

    //盆底肌康复项目
    public static final int PROJECT_PDJKF_P1 = 12337; //P1
    public static final int PROJECT_PDJKF_P2 = 12338; //P2
    public static final int PROJECT_PDJKF_P3 = 12339; //P3
    public static final int PROJECT_PDJKF_P4 = 12340; //P4
    public static final int PROJECT_PDJKF_P5 = 12341; //P5
    public static final int PROJECT_PDJKF_P6 = 12342; //P6
    public static final int PROJECT_PDJKF_P7 = 12343; //P7
    public static final int PROJECT_PDJKF_P8 = 12344; //P8
    public static final int PROJECT_PDJKF_P9 = 12345; //P9
    public static final int PROJECT_PDJKF_P10 = 12592; //P10
    public static final int PROJECT_PDJKF_PZ1 = 12593; //PZ1
    public static final int PROJECT_PDJKF_PZ2 = 12594; //PZ2
    public static final int PROJECT_PDJKF_Z1 = 14641; //Z1
    public static final int PROJECT_PDJKF_Z2 = 14642; //Z2
    public static final int PROJECT_PDJKF_Z3 = 14643; //Z3

    /**
     * These codes overlap the PDJXL run from 12849 to 12852, and 12340 matches PDJKF P4, so type
     * must be checked before project.
     */
    public static final int PROJECT_FBKF_ZGFJ = 12340;
    public static final int PROJECT_FBKF_CHHF = 12848;
    public static final int PROJECT_FBKF_ZGFJ_2 = 12849;
    public static final int PROJECT_FBKF_ZGFJ_3 = 12850;
    public static final int PROJECT_FBKF_CHSX = 12851;
    public static final int PROJECT_FBKF_HJTT = 12852;
    public static final int PROJECT_FBKF_CGLHFL = 12853;
    public static final int PROJECT_FBKF_CHYBT = 12854;
    public static final int PROJECT_FBKF_JQZT = 12855;

    /**
     * Reuses 12337 to 12339 and 12593 to 12595, values that the PDJXL and PDJKF groups also use.
     */
    public static final int PROJECT_XBKF_RXZS = 12337;
    public static final int PROJECT_XBKF_CHCR = 12338;
    public static final int PROJECT_XBKF_RFBY = 12339;
    public static final int PROJECT_XBKF_RFBY_2 = 12593;
    public static final int PROJECT_XBKF_RFBY_3 = 12594;
    public static final int PROJECT_XBKF_RXGBT = 12595;

    /**
     * Mode values run from 48 to 53, with standby at 57. The values 54 and 55 belong to the
     * strength constants above, and no constant here takes 56.
     */
    public final static int TYPE_PDJXL = 48;//盆底肌修炼
    public final static int TYPE_XBKF = 49;
    public final static int TYPE_FBKF = 50;
    public final static int TYPE_PDJKF = 51;//盆底肌康复
    public final static int TYPE_TJY_DCJ = 52;//胎教仪
    public final static int TYPE_TJY_WR = 53;//胎教仪 温热
    public final static int TYPE_STANDBY = 57;
}
