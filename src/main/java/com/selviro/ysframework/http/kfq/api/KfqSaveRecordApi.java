/*
 * Builds a request that saves one training record. The request holds the project identity, the
 * planned and trained times, the stage and ball indexes, the start and end dates and times, and a
 * completion state. The constructor turns its arguments into the stored field forms. The user id
 * is captured from UserSPUtils when the instance is created. The response Bean adds nothing to
 * KfqHttpData.
 */
package com.selviro.ysframework.http.kfq.api;

import com.selviro.ysframework.http.kfq.KfqHttpData;
import com.selviro.ysframework.http.kfq.KfqRequestServer;
import com.selviro.ysframework.other.UserSPUtils;

import java.io.Serializable;
import java.net.URLEncoder;

public final class KfqSaveRecordApi extends KfqRequestServer {

    public KfqSaveRecordApi(int param,long begindate,long begintime,String projectkind,String projectcode,String projectdesc,long longtime,long traintime,int stageindex,int ballindex,long enddate,long endtime,boolean isComplete) {
        // The numeric param is stored as its decimal text, so 7 becomes "7".
        this.projectparam = String.valueOf(param);
        this.begindate = begindate;
        this.begintime = begintime;
        this.projectkind = projectkind;
        this.projectcode = projectcode;
        try{
            // The description is percent-encoded as UTF-8, for example a space becomes "+". If
            // encoding fails, including a NullPointerException for a null projectdesc, the
            // exception is printed and projectdesc stays null while the other fields are still
            // set.
            this.projectdesc = URLEncoder.encode (projectdesc, "UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        this.longtime = longtime;
        this.traintime = traintime;
        this.stageindex = stageindex;
        this.ballindex = ballindex;
        this.enddate = enddate;
        this.endtime = endtime;
        // A complete record maps to "F", the state KfqReadRecordApi.Data.isComplete treats as
        // finished; anything else maps to "T".
        this.state = isComplete?"F":"T";
    }

    private int useridx = UserSPUtils.readKfqUserId();

    private String projectparam;

    private long begindate;

    private long begintime;

    private String  projectkind;

    private String  projectcode;

    private String  projectdesc;

    private long longtime;

    private long traintime;

    private int  stageindex;

    private int ballindex;

    private long enddate;

    private long endtime;

    private String state;

    @Override
    public String getApi() {
        return "/kfqapi/SetProjectRecord";
    }

    public static class Bean  extends KfqHttpData implements Serializable{


    }
}
