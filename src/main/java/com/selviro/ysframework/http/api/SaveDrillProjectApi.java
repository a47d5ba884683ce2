/*
 * Describes a save request for a drill project to mmk/tbaprojectapi/BASaveProject. The constructor
 * chooses defineid 3001 or 3002 from the project code, maps isTn onto one of two project kind
 * codes, and copies the descriptive fields. The account field takes the stored user's phone and
 * the device model comes from MMKV.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;
import com.tencent.mmkv.MMKV;
import com.selviro.ysframework.other.LoginUtils;

public final class SaveDrillProjectApi implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/tbaprojectapi/BASaveProject";
    }

    private final String devicemodel = MMKV.defaultMMKV().decodeString("deviceType");
    
    private String defineid = "3001";
    /**
     * Holds the person's phone number, not an account code.
     */
    private String projectaccode = LoginUtils.readUserInfo().getPersonphone();
    private long projectcode;  //项目代码
	private String projectdesc;  //项目描述
	/**
	 * Always sent as 0, because the constructor takes no level argument.
	 */
	private int projectlevel = 0;  //项目难度等级
	private String projecttypeid;
	private String projectkind;  //项目类别 组织码 BAPJKDTN / BAPJKDSS
	private String projectmode; // 模式
	private String projectparamparam;  //参数设定

    public SaveDrillProjectApi(long projectcode,String projectdesc,String projecttypeid,boolean isTn,String projectmode,String projectparamparam) {
        this.projectcode = projectcode;
        // an existing project code means an update
        this.defineid = projectcode > 0 ? "3002" : "3001";
        this.projectdesc = projectdesc;
        this.projecttypeid = projecttypeid;

        // true gives "BAPJKDTN", false gives "BAPJKDSS".
        this.projectkind = isTn ? "BAPJKDTN" : "BAPJKDSS";
        this.projectmode = projectmode;
        this.projectparamparam = projectparamparam;
    }
}
