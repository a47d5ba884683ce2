/*
 * Builds a paged request for the organizations in a given province, city and district, and defines
 * the page and record types that the response is read into. The setters return the request itself,
 * so one expression can set the page, the page size and the region. Each record keeps its
 * parameters as a JSON string and parses it lazily on first access, then caches the parsed object.
 */
package com.selviro.ysframework.http.api;

import com.google.gson.Gson;
import com.hjq.http.config.IRequestApi;

import java.io.Serializable;
import java.util.List;

public class LoadNearbyStoreListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/organizationfrontapi/FrontGetOrganizationList";
    }


    /** 命令码 */
    private String defineid = "4411";

    /** 页码，如果不传默认为1*/
    private int pagenum= 1;

    /** 条数，每页多少条数据，如果不传默认10*/
    private int pagesize = 10;

    /** 省*/
    private String organizationprovince;

    /** 市*/
    private String organizationcity;

    /** 区*/
    private String organizationdistrict;

    public int getPagenum() {
        return pagenum;
    }

    /**
     * Each setter returns this so calls can be chained, for example new
     * LoadNearbyStoreListApi().setPagenum(2).setPagesize(20). Values are not range-checked, so a
     * zero or negative page is sent as given.
     */
    public LoadNearbyStoreListApi setPagenum(int pagenum) {
        this.pagenum = pagenum;
        return this;
    }

    public LoadNearbyStoreListApi setPagesize(int pagesize) {
        this.pagesize = pagesize;
        return this;
    }

    public LoadNearbyStoreListApi setOrganizationprovince(String organizationprovince) {
        this.organizationprovince = organizationprovince;
        return this;
    }

    public LoadNearbyStoreListApi setOrganizationcity(String organizationcity) {
        this.organizationcity = organizationcity;
        return this;
    }

    public LoadNearbyStoreListApi setOrganizationdistrict(String organizationdistrict) {
        this.organizationdistrict = organizationdistrict;
        return this;
    }

    public static class Bean implements Serializable {

        public int current;

        public List<RecordBean> records;
    }

    public static class RecordBean implements Serializable {

        /** 主键*/
        public int tacorganizationIdx;

        /** 编码*/
        public String tacorganizationCode;

        /** 名称*/
        public String tacorganizationDesc;

        /** 特征*/
        public int tacorganizationAttribute;

        /** 省*/
        public String tacorganizationProvince;

        /** 市*/
        public String tacorganizationCity;

        /** 区*/
        public String tacorganizationDistrict;

        /** 地址*/
        public String tacorganizationAddress;

        /** 参数（JSON，由 getTacorganizationParam 解析）*/
        public String tacorganizationParam;

        /** 电话*/
        public String tacorganizationPhone;

        /** 商户图片名称*/
        public String tacorganizationImagename;

        /** 创建时间*/
        public String tacorganizationDatetime;

        /** 修改时间*/
        public String tacorganizationLastdatetime;

        /** 状态*/
        public int tacorganizationTag;

        /**
         * Cache for the parsed parameters. The getter below fills it and nothing resets it, so
         * changing tacorganizationParam after the first successful parse does not change what the
         * getter returns.
         */
        private LoadHospitalListApi.TachospitalParam param;

        /**
         * Parses with a new Gson instance only while the cache is empty. If the JSON string is
         * null, Gson yields null, the cache stays empty and each later call parses again.
         * Malformed JSON throws out of this method.
         */
        public LoadHospitalListApi.TachospitalParam getTacorganizationParam() {
            if (param == null) {
                param = new Gson().fromJson(tacorganizationParam, LoadHospitalListApi.TachospitalParam.class);
            }
            return param;
        }
    }
}
