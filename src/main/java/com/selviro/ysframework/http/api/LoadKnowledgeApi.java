/*
 * Builds the request that loads knowledge entries of one type, optionally narrowed to a kind, and
 * describes each returned entry. Besides the caller's type id and kind, every request carries a
 * fixed definition id, the device model stored in MMKV and the app name from MyUtils, all captured
 * when the object is created. Bean is a plain holder that Gson fills from the response, with a
 * getter and setter per field and no logic of its own.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;
import com.tencent.mmkv.MMKV;
import com.selviro.ysframework.other.MyUtils;

/**
 * 加载知识
 */
public final class LoadKnowledgeApi implements IRequestApi {

    /**
     * Leaves knowledgekind null; only the two-argument form sets it.
     */
    public LoadKnowledgeApi(String knowledgetypeid) {
        this.knowledgetypeid = knowledgetypeid;
    }

    public LoadKnowledgeApi(String knowledgetypeid, String knowledgekind) {
        this.knowledgetypeid = knowledgetypeid;
        this.knowledgekind = knowledgekind;
    }

    @Override
    public String getApi() {
        return "mmk/tbaknowledgeapi/BALoadKnowledge";
    }

    /**
     * Fixed definition id sent with every knowledge request; this class has no setter for it.
     */
    private String defineid = "4311";
    /**
     * Read from the default MMKV instance under the key "deviceType" at construction, so MMKV must
     * be initialized first; a missing key gives null.
     */
    private final String devicemodel = MMKV.defaultMMKV().decodeString("deviceType");
    /**
     * App name captured once per request object from MyUtils.
     */
    private final String softname = MyUtils.getAppName();
    private String knowledgetypeid;
    private String knowledgekind;

    /**
     * Gson matches these private fields to response keys by name, so they must keep the server's
     * spelling; the getters and setters only copy values in and out.
     */
    public static class Bean {
        private int tbaknowledgeIdx;
        private String tbaknowledgeContent;
        private long tbaknowledgeCode;
        private String tbaknowledgeDatetime;
        private String tbaknowledgeLastdatetime;
        private String tbaknowledgeDesc;
        private String tbaknowledgeParam;
        private String tbaknowledgeKind;
        private int tbaknowledgeTypeid;
        private int tbaknowledgeParentidx;
        private int tbaknowledgeTag;

        public int getTbaknowledgeIdx() {
            return tbaknowledgeIdx;
        }

        public void setTbaknowledgeIdx(int tbaknowledgeIdx) {
            this.tbaknowledgeIdx = tbaknowledgeIdx;
        }

        public int getTbaknowledgeParentidx() {
            return tbaknowledgeParentidx;
        }

        public void setTbaknowledgeParentidx(int tbaknowledgeParentidx) {
            this.tbaknowledgeParentidx = tbaknowledgeParentidx;
        }

        public long getTbaknowledgeCode() {
            return tbaknowledgeCode;
        }

        public void setTbaknowledgeCode(long tbaknowledgeCode) {
            this.tbaknowledgeCode = tbaknowledgeCode;
        }

        public String getTbaknowledgeDesc() {
            return tbaknowledgeDesc;
        }

        public void setTbaknowledgeDesc(String tbaknowledgeDesc) {
            this.tbaknowledgeDesc = tbaknowledgeDesc;
        }

        public int getTbaknowledgeTypeid() {
            return tbaknowledgeTypeid;
        }

        public void setTbaknowledgeTypeid(int tbaknowledgeTypeid) {
            this.tbaknowledgeTypeid = tbaknowledgeTypeid;
        }

        public String getTbaknowledgeKind() {
            return tbaknowledgeKind;
        }

        public void setTbaknowledgeKind(String tbaknowledgeKind) {
            this.tbaknowledgeKind = tbaknowledgeKind;
        }

        public String getTbaknowledgeContent() {
            return tbaknowledgeContent;
        }

        public void setTbaknowledgeContent(String tbaknowledgeContent) {
            this.tbaknowledgeContent = tbaknowledgeContent;
        }

        public String getTbaknowledgeParam() {
            return tbaknowledgeParam;
        }

        public void setTbaknowledgeParam(String tbaknowledgeParam) {
            this.tbaknowledgeParam = tbaknowledgeParam;
        }

        public String getTbaknowledgeDatetime() {
            return tbaknowledgeDatetime;
        }

        public void setTbaknowledgeDatetime(String tbaknowledgeDatetime) {
            this.tbaknowledgeDatetime = tbaknowledgeDatetime;
        }

        public String getTbaknowledgeLastdatetime() {
            return tbaknowledgeLastdatetime;
        }

        public void setTbaknowledgeLastdatetime(String tbaknowledgeLastdatetime) {
            this.tbaknowledgeLastdatetime = tbaknowledgeLastdatetime;
        }

        public int getTbaknowledgeTag() {
            return tbaknowledgeTag;
        }

        public void setTbaknowledgeTag(int tbaknowledgeTag) {
            this.tbaknowledgeTag = tbaknowledgeTag;
        }
    }
}
