/*
 * Requests the list of surveys published to the logged-in user, using command code "4611". The
 * constructor fills both request fields from the stored user info, so login data must exist before
 * the object is created. Each Bean is one published survey, with its codes, description, type,
 * kind, content string and an answered flag that is exposed as a boolean.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;
import com.selviro.ysframework.bean.UserInfoBean;
import com.selviro.ysframework.other.LoginUtils;

/**
 * description: 加载调查问卷列表
 */
public final class LoadQuestionListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/tbiquestionreleaseapi/BILoadQuestionRelease";
    }

    /** 命令码 */
    private String defineid = "4611";

    /** 调查问卷发布账户编码*/
    private String questionreleaseaccode;

    /** 调查问卷发布人联系电话*/
    private String questionreleasephone;

    /**
     * Both the account code and the phone get the same value, the person's phone from
     * readUserInfo. These values are captured once here, so a later change to the stored user does
     * not update a request that already exists.
     */
    public LoadQuestionListApi(){
        UserInfoBean userInfo = LoginUtils.readUserInfo();
        this.questionreleaseaccode = userInfo.getPersonphone();
        this.questionreleasephone = userInfo.getPersonphone();
    }

    /**
     * Plain record whose content stays a raw string, unlike the details request, which decodes its
     * content into questions.
     */
    public static class Bean {

        private long tbiquestionreleaseCode;
        private long tbiquestionreleaseQuestioncode;
        private String tbiquestionreleaseDesc;
        private int tbiquestionreleaseTypeid;
        private String tbiquestionreleaseKind;
        private String tbiquestionreleaseContent;

        /**
         * 是否回答过问卷，1 表示已回答
         */
        private int tbiquestionreleaseStateid;

        public long getTbiquestionreleaseQuestioncode() {
            return tbiquestionreleaseQuestioncode;
        }

        public void setTbiquestionreleaseQuestioncode(long tbiquestionreleaseQuestioncode) {
            this.tbiquestionreleaseQuestioncode = tbiquestionreleaseQuestioncode;
        }

        public long getTbiquestionreleaseCode() {
            return tbiquestionreleaseCode;
        }

        public void setTbiquestionreleaseCode(long tbiquestionreleaseCode) {
            this.tbiquestionreleaseCode = tbiquestionreleaseCode;
        }

        public String getTbiquestionreleaseDesc() {
            return tbiquestionreleaseDesc;
        }

        public void setTbiquestionreleaseDesc(String tbiquestionreleaseDesc) {
            this.tbiquestionreleaseDesc = tbiquestionreleaseDesc;
        }

        public int getTbiquestionreleaseTypeid() {
            return tbiquestionreleaseTypeid;
        }

        public void setTbiquestionreleaseTypeid(int tbiquestionreleaseTypeid) {
            this.tbiquestionreleaseTypeid = tbiquestionreleaseTypeid;
        }

        public String getTbiquestionreleaseKind() {
            return tbiquestionreleaseKind;
        }

        public void setTbiquestionreleaseKind(String tbiquestionreleaseKind) {
            this.tbiquestionreleaseKind = tbiquestionreleaseKind;
        }

        public String getTbiquestionreleaseContent() {
            return tbiquestionreleaseContent;
        }

        public void setTbiquestionreleaseContent(String tbiquestionreleaseContent) {
            this.tbiquestionreleaseContent = tbiquestionreleaseContent;
        }

        /**
         * 是否回答过问卷
         * @return true:表示已回答
         */
        public boolean getTbiquestionreleaseStateid() {
            // Only 1 counts as answered: 1 gives true, while 0, 2 or any other value gives false.
            return tbiquestionreleaseStateid == 1;
        }

        /**
         * 是否回答过问卷，1 表示已回答
         */
        public void setTbiquestionreleaseStateid(int tbiquestionreleaseStateid) {
            // The setter takes the raw int while the getter returns a boolean, so the stored value
            // is kept as it is and only interpreted when it is read.
            this.tbiquestionreleaseStateid = tbiquestionreleaseStateid;
        }
    }
}
