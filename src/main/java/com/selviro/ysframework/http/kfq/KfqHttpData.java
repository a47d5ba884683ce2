/*
 * Base for kfq server answers; isSucceed treats any code other than 0 as failure.
 */
package com.selviro.ysframework.http.kfq;

/**
 * kfq服务器的应答：each answer is one object with code (0 is success) and msg beside its own
 * fields.
 */
public class KfqHttpData {

    /** 返回码，0 表示成功 */
    private int code;
    /** 提示语 */
    private String msg;

    public String getMsg() {
        return msg;
    }

    public boolean isSucceed() {
        return code == 0;
    }
}
