/*
 * Plain holder for a single integer cmd field, starting at zero.
 */
package com.taltavel.lmtpdecorder.data;

public class VersionData {
    public  int  cmd = 0;
}
