/*
 * Version details from the server, with two checks that UpdateManager uses to decide whether and
 * how to prompt.
 */
package com.elnovo.jjs.elnovo.update.apkupdata;

import android.text.TextUtils;

public class VersionResponse{

    public int updateType;

    public String  versionCode;
    public String  downloadUrl;
    public String  versionDesc; //更新说明
    public String  hasNewVersion;





    public boolean isSelectUpdata(){
        // Any updateType other than 2 counts as selectable; for example, 0 and 1 both return true.
        return updateType != 2;
    }

    public boolean isCanUpdata(){
        // A null or empty URL means there is no update to offer.
        return !TextUtils.isEmpty(downloadUrl);
    }
}
