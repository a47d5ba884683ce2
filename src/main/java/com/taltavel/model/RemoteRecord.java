/*
 * Serializable record of one check kept on the server. It holds file paths, timing, counts, score
 * data, doctor details, type objects and proposal tips, and its list fields start empty. hasAsk()
 * is true only when the int field hasAsk equals 1. getReportText maps hasReport codes 1, 2 and 3
 * to fixed labels, and any other code, 0 included, to the default label.
 */
package com.taltavel.model;

import com.taltavel.app.model.DskTips;

import java.io.Serializable;
import java.util.ArrayList;

public class RemoteRecord implements Serializable {
    public String fhrPath;
    public String reportUrl;
    public String audioPath;
    public String fhrNum;
    public int mergeFm;
    public long timeLong;
    public int score;
    public int fmCount;
    public int hFmCount;
    public String shareId;
    public RecordFScoreData autoScore;
    public String beginDate;
    public String remarks;
    public int hasReport;
    public String replyVersion;
    public ArrayList<RecordScore> recordScore = new ArrayList<>();
    public long createTime;
    public String mid;
    public String id;
    public int hasAiScore;
    public int hasAsk;
    public String replyDate;
    public String docrotReplyVideo;
    public String gestAgeText;
    /**
     * The method and the field share the name hasAsk; Java keeps them apart, so this line reads
     * the int field.
     */
    public boolean hasAsk() {
        return 1 == hasAsk;
    }
    public RecordDoctor doctorVo;
    public DskFhrTypeObj ucTypeObj;
    public DskFhrTypeObj fhrTypeObj;
    public RecordFScoreData autoSogcScore;
    public ArrayList<DskTips> proposalList = new ArrayList<>();
    public String getReportText(){
        if (hasReport == 1){
            return "查看专家报告";
        }else if (hasReport == 2){
            return "已申请专家报告";
        }else if (hasReport == 3){
            return "提交专家报告";
        }else {
            return "暂不可获取报告";
        }
    }

}
