package com.taltavel.model;

import java.util.ArrayList;

/**
 * The list starts empty so a missing list is not null.
 */
public class RemoteRecordData {
    public ArrayList<RemoteRecord> list = new ArrayList<>();
}
