/*
 * Asks the IAGetTlgdevice endpoint for version data about a named piece of software, and its
 * nested Bean holds the reply. The request fields are a fixed defineid, the software name from the
 * constructor, a softnametype of 0 and the stored user's phone. The phone is read when the object
 * is built. Bean keeps each reply value as received and has plain getters and setters, except that
 * the force-update flag is stored as text and read back as a boolean.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;
import com.selviro.ysframework.other.UserSPUtils;

/**
 * 检测APP更新
 */
@SuppressWarnings("CanBeFinal")
public final class CheckAppVersionUpdateApi implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/version/IAGetTlgdevice";
    }

    private String defineid = "9102";
    private String softname;
    /**
     * Always 0 for this request, because the constructor only sets softname.
     */
    private int softnametype = 0;
    /**
     * Taken from UserSPUtils at construction time, not when the request is sent.
     */
    private String userphone = UserSPUtils.readUserInfo(false).getPersonphone();

    public CheckAppVersionUpdateApi(String softname) {
        this.softname = softname;
    }

    public static class Bean {

        private int tlgversionIdx;
        private int tlgversionVersioncode;
        private String tlgversionVersionname;
        /**
         * Kept as the raw string from the reply; getTlgversionForceupdate turns it into a boolean
         * while the setter still takes text.
         */
        private String tlgversionForceupdate;
        private String tlgversionUpdatecontent;

        private String tlgversionDownloadurl;
        private String tlgversionSoftname;
        private int tlgversionSoftnametype;
        private String tlgversionDatetime;

        public int getTlgversionIdx() {
            return tlgversionIdx;
        }

        public void setTlgversionIdx(int tlgversionIdx) {
            this.tlgversionIdx = tlgversionIdx;
        }

        public int getTlgversionVersioncode() {
            return tlgversionVersioncode;
        }

        public void setTlgversionVersioncode(int tlgversionVersioncode) {
            this.tlgversionVersioncode = tlgversionVersioncode;
        }

        public String getTlgversionVersionname() {
            return tlgversionVersionname;
        }

        public void setTlgversionVersionname(String tlgversionVersionname) {
            this.tlgversionVersionname = tlgversionVersionname;
        }

        /**
         * Only the exact lowercase text "true" gives true. "TRUE", "1", an empty string or null
         * all give false. Calling equals on the literal means a null field never throws.
         */
        public boolean getTlgversionForceupdate() {
            return "true".equals(tlgversionForceupdate);
        }

        public void setTlgversionForceupdate(String tlgversionForceupdate) {
            this.tlgversionForceupdate = tlgversionForceupdate;
        }

        public String getTlgversionUpdatecontent() {
            return tlgversionUpdatecontent;
        }

        public void setTlgversionUpdatecontent(String tlgversionUpdatecontent) {
            this.tlgversionUpdatecontent = tlgversionUpdatecontent;
        }

        public String getTlgversionDownloadurl() {
            return tlgversionDownloadurl;
        }

        public void setTlgversionDownloadurl(String tlgversionDownloadurl) {
            this.tlgversionDownloadurl = tlgversionDownloadurl;
        }

        public String getTlgversionSoftname() {
            return tlgversionSoftname;
        }

        public void setTlgversionSoftname(String tlgversionSoftname) {
            this.tlgversionSoftname = tlgversionSoftname;
        }

        public int getTlgversionSoftnametype() {
            return tlgversionSoftnametype;
        }

        public void setTlgversionSoftnametype(int tlgversionSoftnametype) {
            this.tlgversionSoftnametype = tlgversionSoftnametype;
        }

        public String getTlgversionDatetime() {
            return tlgversionDatetime;
        }

        public void setTlgversionDatetime(String tlgversionDatetime) {
            this.tlgversionDatetime = tlgversionDatetime;
        }

    }
}
