package com.taltavel.ck.http.api;

/**
 *
 * 消费品api模型
 */
public class RSApiConsumable {
    /** 消耗品总次数 */
    public Integer totalCount;
    /** 使用次数 */
    public Integer useCount;
    /** 剩余可使用次数 */
    public Integer balCount;
}
