/*
 * Wave payload with default type "3p", a default key set, integer samples, a begin time and a
 * length string.
 */
package com.taltavel.model;

import java.util.ArrayList;

public class LKWaveModel {
    public String type = "3p";
    public LKWaveKey key = new LKWaveKey();
    public ArrayList<Integer> data = new ArrayList<>();
    public long begindate;
    public String tlong;
}
