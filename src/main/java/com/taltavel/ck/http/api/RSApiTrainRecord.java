/*
 * Holds the list of training records returned for one query, which is null until set.
 */
package com.taltavel.ck.http.api;

import java.util.List;

public class RSApiTrainRecord {


    public List<RSApiTrainModel> list;
}
