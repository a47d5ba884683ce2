/*
 * Plain holder for one file entry shown in the debug picker list.
 */
package com.taltavel.doppler.debuger;

public class DebugFile {
    public String fileName;
    public boolean hasSelected;
    public long createTime;
}
