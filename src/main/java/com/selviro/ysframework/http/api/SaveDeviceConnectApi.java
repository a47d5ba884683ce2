/*
 * Builds the request that records a connected device at mmk/tlgdeviceeapi/BISaveTlgdevice. Field
 * initializers read the device type from default MMKV storage, the app name, and the stored user's
 * phone and account code. The constructor then adds the BLE device's MAC string and the PCB and
 * firmware versions split from the saved version string. Everything is read once, so the object
 * reflects stored state at the moment it is created.
 */
package com.selviro.ysframework.http.api;

import com.blankj.utilcode.util.StringUtils;
import com.hjq.http.config.IRequestApi;
import com.tencent.mmkv.MMKV;
import com.selviro.ysframework.other.BleUtils;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.other.MyUtils;
import com.selviro.ysframework.other.UserSPUtils;

public final class SaveDeviceConnectApi implements IRequestApi {
    @Override
    public String getApi() {
        return "mmk/tlgdeviceeapi/BISaveTlgdevice";
    }

    private String defineid = "9101";
    /**
     * MMKV's decodeString returns null when no deviceType key is stored, so this field can be
     * null.
     */
    private final String devicemodel = MMKV.defaultMMKV().decodeString("deviceType");
    private String    devicesoftname = MyUtils.getAppName();
    /**
     * A fixed string, independent of the installed app's version.
     */
    private String    devicesoftversion = "1.0.10";
    private String    devicephone = LoginUtils.readUserInfo().getPersonphone();
    private String    deviceaccode = LoginUtils.readUserInfo().getUseraccode();
    private String    deviceserialno;
    private String    devicepcbversion;
    private String    devicedriverversion;
    private String    devicelocation;

    public SaveDeviceConnectApi() {
        // With no device info the serial number is an empty string rather than null.
        deviceserialno = BleUtils.getInstance().getDeviceInfo() != null ? BleUtils.getInstance().getDeviceInfo().getMacStr(): "";
        // stored as "pcb,firmware"
        String readDeviceVersion = UserSPUtils.readDeviceVersion();
        String pcb = "";
        String firmware = "";
        // Stored as "pcb,firmware", e.g. "V2,1.3" gives pcb "V2" and firmware "1.3"; a value
        // without a comma leaves firmware empty.
        if(!StringUtils.isEmpty(readDeviceVersion)){
            // The -1 limit keeps trailing empty strings, so "V2," yields a two-element array whose
            // firmware part is "".
            String[] parts = readDeviceVersion.split(",", -1);
            pcb = parts[0];
            firmware = parts.length > 1 ? parts[1] : "";
        }
        devicepcbversion = pcb;
        devicedriverversion = firmware;
        // Sent as a single space, not an empty string.
        devicelocation = " ";
    }
}
