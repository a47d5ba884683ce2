/*
 * Builds a paged request for a hospital list filtered by name text, province, city and district,
 * with the phone number taken from stored user info. Callers chain the setters, which each return
 * this, and can read the page number back to ask for the next page. The response is a Bean page of
 * RecordBean entries, each of which parses its param JSON into a TachospitalParam on first access.
 */
package com.selviro.ysframework.http.api;

import com.google.gson.Gson;
import com.hjq.http.config.IRequestApi;
import com.selviro.ysframework.other.UserSPUtils;

import java.io.Serializable;
import java.util.List;

public class LoadHospitalListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/comparitionapi/FrontGetHospitalList";
    }

    private String defineid = "4811";

    private String hospitaluserdesc;//所属医院
    private String hospitaluserprovince;//所属省份
    private String hospitalusercity;//所属城市
    private String hospitaluserdistrict;//所属区县
    /**
     * Read through UserSPUtils when the object is created, before any setter runs.
     */
    private String hospitaluserphone = UserSPUtils.readUserInfo(true).getPersonphone();//手机号
    /**
     * Paging starts at page 1 with 10 entries per page unless the setters change them.
     */
    private int pagenum = 1;
    private int pagesize = 10;

    /**
     * The setter name differs from the field it writes, hospitaluserdesc.
     */
    public LoadHospitalListApi setHospitaldesc(String hospitaldesc) {
        this.hospitaluserdesc = hospitaldesc;
        return this;
    }

    public LoadHospitalListApi setHospitaluserprovince(String hospitaluserprovince) {
        this.hospitaluserprovince = hospitaluserprovince;
        return this;
    }

    public LoadHospitalListApi setHospitalusercity(String hospitalusercity) {
        this.hospitalusercity = hospitalusercity;
        return this;
    }

    public LoadHospitalListApi setHospitaluserdistrict(String hospitaluserdistrict) {
        this.hospitaluserdistrict = hospitaluserdistrict;
        return this;
    }

    public LoadHospitalListApi setPagenum(int pagenum) {
        this.pagenum = pagenum;
        return this;
    }

    public int getPagenum() {
        return pagenum;
    }

    public LoadHospitalListApi setPagesize(int pagesize) {
        this.pagesize = pagesize;
        return this;
    }


    public static class Bean implements Serializable {

        public List<RecordBean> records;
        public int current;

    }

    public static class RecordBean implements Serializable {
        public int tachospitalIdx;
        public String tachospitalParnteruuid;
        public String tachospitalUuid;
        public String tachospitalLastdatetime;
        public String tachospitalLocation;
        public String tachospitalKind;
        public String tachospitalPhone;
        public String tachospitalDealeruuid;
        public String tachospitalDatetime;
        public String tachospitalParam;
        public String tachospitalCode;
        public int tachospitalAttribute;
        public String tachospitalPass;
        public int tachospitalTypeid;
        public String tachospitalDesc;
        public long tachospitalState;

        private TachospitalParam tachospitaParam;

        /**
         * Parses once and caches the result. If the param string is null, Gson returns null, so
         * nothing is cached and the next call parses again. Malformed JSON throws from this
         * getter.
         */
        public TachospitalParam getTachospitaParam() {
            if (tachospitaParam == null) {
                tachospitaParam = new Gson().fromJson(tachospitalParam, TachospitalParam.class);
            }
            return tachospitaParam;
        }
    }

    public static class TachospitalParam implements Serializable {
        public String serviceintroduction;
        public long begintime;
        public String lon;
        public long endtime;
        public String lat;
        public String imagename;
        public String servicename;
    }
}
