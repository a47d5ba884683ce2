/*
 * Serializable reply entry with a createTm timestamp and remark text, shown by ReplyAdapter.
 */
package com.taltavel.model;

import java.io.Serializable;

public class RecordScore implements Serializable {
    public long createTm;
    public String remark;
}
