/*
 * Describes a drill project update at the same mmk/tbaprojectapi/BASaveProject endpoint as
 * SaveDrillProjectApi. Unlike that class, it uses defineid 3002 whatever the project code and has
 * no device model field. The account field takes the stored user's phone, the level is set to 0,
 * and isTn chooses between the two project kind codes.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;
import com.selviro.ysframework.other.LoginUtils;

public final class SaveUpdateDrillProjectApi implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/tbaprojectapi/BASaveProject";
    }
    
    private String defineid = "3002";
    private String projectaccode = LoginUtils.readUserInfo().getPersonphone();
    private long projectcode;  //项目代码
    private String projectdesc;  //项目描述
    private int projectlevel;  //项目难度等级
    private String projecttypeid;
    private String projectkind;  //项目类别 组织码 BAPJKDTN / BAPJKDSS
    private String projectmode; // 模式
    private String projectparamparam;  //参数设定

    public SaveUpdateDrillProjectApi(long projectcode, String projectdesc, String projecttypeid, boolean isTn, String projectmode, String projectparamparam) {
        this.projectcode = projectcode;
        this.projectdesc = projectdesc;
        this.projecttypeid = projecttypeid;
        this.projectlevel = 0;
        this.projectkind = isTn ? "BAPJKDTN" : "BAPJKDSS";
        this.projectmode = projectmode;
        this.projectparamparam = projectparamparam;
    }
}
