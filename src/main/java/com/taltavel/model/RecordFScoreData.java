/*
 * Pairs a success flag and error text with the RecordFScore parameters.
 */
package com.taltavel.model;

import java.io.Serializable;

public class RecordFScoreData implements Serializable {
    public String errmsg_text;
    public Boolean success;
    public RecordFScore param;
}
