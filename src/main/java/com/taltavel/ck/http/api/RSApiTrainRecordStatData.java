/*
 * Pairs a record count for each category with a matching statistics block, and adds a combined
 * total and block. The counts default to 0 and the blocks default to null.
 */
package com.taltavel.ck.http.api;

public class RSApiTrainRecordStatData {

    public int recordPdjxlNum;
    public int recordPdjkfNum;
    public int recordPgNum;
    public int recordFzjNum;
    public int recordAllNum;
    public RSApiAllstatdataModel pdjxlStatData;
    public RSApiAllstatdataModel pdjkfStatData;
    public RSApiAllstatdataModel pgStatData;
    public RSApiAllstatdataModel fzjStatData;
    public RSApiAllstatdataModel allStatData;
}
