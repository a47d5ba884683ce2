/*
 * Describes the feedback submission to mmk/tbifeedbackapi/BISaveFeedback. It sends defineid 4701
 * plus the device parameter, content, description, document index and phone, each copied straight
 * from the constructor arguments.
 */
package com.selviro.ysframework.http.api;

import com.hjq.http.config.IRequestApi;

public final class TeaseApi implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/tbifeedbackapi/BISaveFeedback";
    }

    private String defineid = "4701";
    private String deviceparam;
    private String feedbackcontent;
    private String feedbackdesc;
    private int feedbackdocmentidx;
    private String feedbackphone;

    public TeaseApi(String deviceparam, String feedbackcontent, String feedbackdesc, int feedbackdocmentidx, String feedbackphone) {
        this.deviceparam = deviceparam;
        this.feedbackcontent = feedbackcontent;
        this.feedbackdesc = feedbackdesc;
        this.feedbackdocmentidx = feedbackdocmentidx;
        this.feedbackphone = feedbackphone;
    }
}
