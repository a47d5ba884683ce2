package com.taltavel.model;

/**
 * One reply note with its time in milliseconds.
 */
public class RecordScore {
    public long createTm;
    public String remark;
}
