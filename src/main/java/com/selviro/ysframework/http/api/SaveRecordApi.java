/*
 * Describes the request that saves a training document record to
 * mmk/recordapi/BISaveDocmentRecord, and the Bean shape of its reply. The constructor copies its
 * arguments into protected fields, turns the completion flag into a state code, and adds the model
 * name of the current BLE device when one is known. Because the fields are protected and the class
 * is not final, SaveRecordGameApi can reuse this request and add score fields.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;
import com.selviro.ysframework.bean.DeviceInfo;
import com.selviro.ysframework.other.BleUtils;

public class SaveRecordApi implements IRequestApi {
    /**
     * Protected like the record fields, so subclasses inherit the same code unless they change it.
     */
    protected String defineid = "2101";
    protected int docmentrecorddocmentidx;
    protected String docmentrecordprojectkind;
    protected int docmentrecordprojecttypeid;
    protected long docmentrecordprojectcode;
    protected String docmentrecordprojectdesc;
    protected int docmentrecordplannedtime;
    protected int docmentrecordusedtime;
    protected String docmentrecordbegindate;
    protected String docmentrecordbegintime;
    protected String docmentrecordenddate;
    protected String docmentrecordendtime;
    protected long docmentrecordschemecode;
    protected long docmentrecordschemestagecode;
    protected long docmentrecordschemestageprojectcode;
    protected long comparitioncode;
    protected String docmentrecordstate;
    protected long projectplancode;
    protected String docmentrecordextparam;
    protected String docmentdataparam;
    protected String docmentrecordparam;
    protected String docmentreportparam;
    /**
     * Private and set only in the constructor; it stays null when BleUtils has no device info at
     * construction time.
     */
    private String docmentrecorddevicemodel;
    @Override
    public String getApi() {
        return "mmk/recordapi/BISaveDocmentRecord";
    }

    /**
     * Each argument maps one to one onto the field of the same name. The exception is
     * docmentrecordstate, which arrives as a boolean and is stored as a code string.
     */
    public SaveRecordApi(int docmentrecorddocmentidx,String docmentrecordprojectkind,int docmentrecordprojecttypeid,long docmentrecordprojectcode,String docmentrecordprojectdesc,int docmentrecordplannedtime,int docmentrecordusedtime,String docmentrecordbegindate,String docmentrecordbegintime,
						String docmentrecordenddate,String docmentrecordendtime,long docmentrecordschemecode,long docmentrecordschemestagecode,long docmentrecordschemestageprojectcode,long comparitioncode,boolean docmentrecordstate,long projectplancode,String docmentrecordextparam,String docmentdataparam,String docmentrecordparam,
						String docmentreportparam) {
        this.docmentrecorddocmentidx = docmentrecorddocmentidx;
        this.docmentrecordprojectkind = docmentrecordprojectkind;
        this.docmentrecordprojecttypeid = docmentrecordprojecttypeid;
        this.docmentrecordprojectcode = docmentrecordprojectcode;
        this.docmentrecordprojectdesc = docmentrecordprojectdesc;
        this.docmentrecordplannedtime = docmentrecordplannedtime;
        this.docmentrecordusedtime = docmentrecordusedtime;
        this.docmentrecordbegindate = docmentrecordbegindate;
        this.docmentrecordbegintime = docmentrecordbegintime;
        this.docmentrecordenddate = docmentrecordenddate;
        this.docmentrecordendtime = docmentrecordendtime;
        this.docmentrecordschemecode = docmentrecordschemecode;
        this.docmentrecordschemestagecode = docmentrecordschemestagecode;
        this.docmentrecordschemestageprojectcode = docmentrecordschemestageprojectcode;
        this.comparitioncode = comparitioncode;
        // For example, passing true stores "BIDRSTFN" and passing false stores "BIDRSTBT".
        this.docmentrecordstate = docmentrecordstate ? "BIDRSTFN" : "BIDRSTBT"; //完成  未完成
        this.projectplancode = projectplancode;
        this.docmentrecordextparam = docmentrecordextparam;
        this.docmentdataparam = docmentdataparam;
        this.docmentrecordparam = docmentrecordparam;
        this.docmentreportparam = docmentreportparam;
        // Device info is read once. This uses getOriginalName, whereas SaveDeviceConnectApi sends
        // the MAC string.
        DeviceInfo deviceInfo = BleUtils.getInstance().getDeviceInfo();
        if (deviceInfo != null) {
            this.docmentrecorddevicemodel = deviceInfo.getOriginalName();
        }
    }

    /**
     * Reply model with a single record code field, tbidocmentrecordcode, read and written through
     * its getter and setter.
     */
    public static class Bean{
        private long tbidocmentrecordcode;

        public long getTbidocmentrecordcode() {
            return tbidocmentrecordcode;
        }

        public void setTbidocmentrecordcode(long tbidocmentrecordcode) {
            this.tbidocmentrecordcode = tbidocmentrecordcode;
        }
    }
}
