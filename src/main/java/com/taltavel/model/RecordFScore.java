/*
 * Serializable score result holding a classify code, the score text, and alarm, item and result
 * lists that all start empty.
 */
package com.taltavel.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RecordFScore implements Serializable {
    public int classifyResult;
    public String score;
    public ArrayList<Integer> alarm = new ArrayList<>();
    public ArrayList<RecordFScoreItem> items = new ArrayList<>();
    public ArrayList<Integer> result = new ArrayList<>();

}
