package com.taltavel.model;

/**
 * success is a Boolean and may be null when the field is missing.
 */
public class RecordFScoreData {
    public String errmsg_text;
    public Boolean success;
    public RecordFScore param;
}
