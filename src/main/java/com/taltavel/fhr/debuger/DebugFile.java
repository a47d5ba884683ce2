/*
 * Holds one listed file's name, selection flag and last-modified time.
 */
package com.taltavel.fhr.debuger;

public class DebugFile {
    public String fileName; //文件名称
    public boolean hasSelected; //是否被选中
    public long createTime;
}
