/*
 * Holds one user's profile as it moves to and from the server: string fields that start empty, an
 * int index, and two fields, userparam and docmentparam, that carry JSON text. Each JSON field is
 * parsed with Gson into its nested UserParam or DocumentParam object on first access, and that
 * object is cached. The string getters for those two fields serialize the cached object again, so
 * changes made through the parsed objects show up in the JSON a caller reads back. Once an object
 * is cached, setting its JSON string again does not replace it.
 */
package com.selviro.ysframework.bean;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.selviro.ysframework.R;
import com.selviro.ysframework.other.MyUtils;

import java.util.List;

public class UserInfoBean {

    /**
     * Empty-string defaults mean a new bean reports "" rather than null for these fields until a
     * setter stores something else.
     */
    private String personphone = ""; //用户手机号码
    private String useraccode = "";  //邀请码
    private String personname = ""; //真实姓名
    private String personsex = ""; //男M,女F
    private String personage = ""; //年龄
    private String personbirthdate = ""; //birthDate 生日
    private String personidno = "";//身份证id
    private String personprovince = ""; //用户省
    private String personcity = ""; //用户市
    private String persondistrict = ""; //用户区
    private String personaddress = ""; //详细地址
    private String personparam = ""; //其它 json格式

    private String usernick = "";      //用户昵称
    private String userimagename = ""; //用户头像

    /**
     * Raw JSON for UserParam, read only by getUserParamInfo, which parses it once into
     * userParamInfo.
     */
    private String userparam = "";   //其它(用户参数) json格式
    /**
     * Parsed cache of userparam; null until getUserParamInfo first runs, after which it is the
     * object that getUserparam serializes.
     */
    private UserParam userParamInfo;

    private int docmentidx;         //预分娩表从小到大
    /**
     * Raw JSON for DocumentParam, read only by getDocumentParamInfo and cached in
     * documentParamInfo.
     */
    private String docmentparam = "";    //预分娩表参数

    private DocumentParam documentParamInfo;

    private String docmenttoken = "";              //随机token,新用户为空


    // 用户参数
    public static class UserParam {
        // 消息提醒开关，1或0
        private String remindswitch;
        // 消息提醒时间
        private Remindtime remindtime;
        // 是否为横屏模式,1或0
        private String websocket;

        /**
         * True only for the exact text "1"; null, "0" or any other value reads as false.
         */
        public boolean isWebSocket() {
            return "1".equals(websocket);
        }




        /**
         * Reminder schedule nested inside the user parameter JSON: a list of date strings and one
         * time string, both null until set or parsed.
         */
        public static class Remindtime{
            List<String> date;
            String time;
            public List<String> getDate() {
                return date;
            }
            public void setDate(List<String> date) {
                this.date = date;
            }
            public String getTime() {
                return time;
            }
            public void setTime(String time) {
                this.time = time;
            }
        }

        /**
         * Creates and stores an empty Remindtime when none was parsed. Callers never get null, and
         * values set on the returned object stay in this UserParam and reach the serialized JSON.
         */
        public Remindtime getRemindtime() {
            if (remindtime==null){
                remindtime=new Remindtime();
            }
            return remindtime;
        }

        public void setRemindtime(Remindtime remindtime) {
            this.remindtime = remindtime;
        }

        public boolean getRemindswitch() {
            return "1".equals(remindswitch);
        }

        /**
         * Stores the flag as "1" or "0", the same text form that getRemindswitch reads.
         */
        public void setRemindswitch(boolean remindswitch) {
            this.remindswitch = remindswitch ? "1":"0";
        }
    }

    // 预分娩参数
    public static class DocumentParam {
        /**
         * Every delivery value is kept as a raw string, exactly as it appears in the docmentparam
         * JSON; no unit or format check happens in this class.
         */
        private String parity;            //产次
        private String height;              //身高
        private String weight;              //体重
        private String deliverymode;      //分娩方式
        private String deliverydate;      //分娩日期
        private String lateralepisiotomy; //会阴侧切
        private String muscletear;      //肌肉撕裂

        public String getParity() {
            return parity;
        }

        public void setParity(String parity) {
            this.parity = parity;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getDeliverymode() {
            return deliverymode;
        }

        public void setDeliverymode(String deliverymode) {
            this.deliverymode = deliverymode;
        }

        public String getDeliverydate() {
            return deliverydate;
        }

        public void setDeliverydate(String deliverydate) {
            this.deliverydate = deliverydate;
        }

        public String getLateralepisiotomy() {
            return lateralepisiotomy;
        }

        public void setLateralepisiotomy(String lateralepisiotomy) {
            this.lateralepisiotomy = lateralepisiotomy;
        }

        public String getMuscletear() {
            return muscletear;
        }

        public void setMuscletear(String muscletear) {
            this.muscletear = muscletear;
        }
    }

    /**
     * Creates the object on the first call. An empty or null userparam yields a new default
     * UserParam; otherwise Gson parses the JSON, so {"remindswitch":"1"} gives an object whose
     * getRemindswitch is true. Malformed JSON makes Gson throw rather than fall back to a default.
     * Later calls return the cached object whatever userparam holds.
     */
    public UserParam getUserParamInfo() {
        if (TextUtils.isEmpty(userparam) && userParamInfo == null) {
            userParamInfo = new UserParam();
        } else if (userParamInfo == null) {
            userParamInfo = new Gson().fromJson(userparam, UserParam.class);
        }

        return userParamInfo;
    }

    /**
     * Same lazy parse-and-cache as getUserParamInfo, applied to docmentparam and DocumentParam.
     */
    public DocumentParam getDocumentParamInfo() {
        if (TextUtils.isEmpty(docmentparam) && documentParamInfo == null) {
            documentParamInfo = new DocumentParam();
        } else if (documentParamInfo == null) {
            documentParamInfo = new Gson().fromJson(docmentparam, DocumentParam.class);
        }
        return documentParamInfo;
    }


    public String getUseraccode() {
        return useraccode;
    }

    public void setUseraccode(String useraccode) {
        this.useraccode = useraccode;
    }

    public String getPersonphone() {
        return personphone;
    }

    public void setPersonphone(String personphone) {
        this.personphone = personphone;
    }

    public String getPersonname() {
        return personname;
    }

    public void setPersonname(String personname) {
        this.personname = personname;
    }

    public String getPersonsex() {
        return personsex;
    }

    public void setPersonsex(String personsex) {
        this.personsex = personsex;
    }

    public String getPersonage() {
        return personage;
    }

    public void setPersonage(String personage) {
        this.personage = personage;
    }

    public String getPersonbirthdate() {
        return personbirthdate;
    }

    public void setPersonbirthdate(String personbirthdate) {
        this.personbirthdate = personbirthdate;
    }

    public String getPersonidno() {
        return personidno;
    }

    public void setPersonidno(String personidno) {
        this.personidno = personidno;
    }

    public String getPersonprovince() {
        return personprovince;
    }

    public void setPersonprovince(String personprovince) {
        this.personprovince = personprovince;
    }

    public String getPersoncity() {
        return personcity;
    }

    public void setPersoncity(String personcity) {
        this.personcity = personcity;
    }

    public String getPersondistrict() {
        return persondistrict;
    }

    public void setPersondistrict(String persondistrict) {
        this.persondistrict = persondistrict;
    }

    public String getPersonaddress() {
        return personaddress;
    }

    public void setPersonaddress(String personaddress) {
        this.personaddress = personaddress;
    }

    public String getPersonparam() {
        return personparam;
    }

    public void setPersonparam(String personparam) {
        this.personparam = personparam;
    }

    public String getUsernick() {
        return usernick;
    }

    /**
     * Picks a display name: the nickname if set, otherwise the phone number passed through
     * MyUtils.getHidePhone, otherwise the no_set string resource. TextUtils.isEmpty treats null
     * and "" alike, so either value falls through to the next choice.
     */
    public String getShowUserNick(){
        if (!TextUtils.isEmpty(getUsernick())){
            return getUsernick();
        }else if (!TextUtils.isEmpty(getPersonphone())){
            return MyUtils.getHidePhone(getPersonphone());
        }
        return StringUtils.getString(R.string.no_set);
    }

    public void setUsernick(String usernick) {
        this.usernick = usernick;
    }

    public String getUserimagename() {
        return userimagename;
    }

    public void setUserimagename(String userimagename) {
        this.userimagename = userimagename;
    }

    /**
     * Returns the cached UserParam serialized again, not the stored text. With nothing set, this
     * is the JSON of a default object, such as {}, rather than an empty string.
     */
    public String getUserparam() {
        UserParam info = getUserParamInfo();
        return new Gson().toJson(info);
    }

    public void setUserparam(String userparam) {
        this.userparam = userparam;
    }


    public int getDocmentidx() {
        return docmentidx;
    }

    public void setDocmentidx(int docmentidx) {
        this.docmentidx = docmentidx;
    }

    /**
     * Serializes the cached DocumentParam in the same way, so it also returns object JSON when
     * docmentparam was empty.
     */
    public String getDocmentparam() {
        DocumentParam info = getDocumentParamInfo();
        return new Gson().toJson(info);
    }

    public void setDocmentparam(String docmentparam) {
        this.docmentparam = docmentparam;
    }

    public String getDocmenttoken() {
        return docmenttoken;
    }

    public void setDocmenttoken(String docmenttoken) {
        this.docmenttoken = docmenttoken;
    }
}
