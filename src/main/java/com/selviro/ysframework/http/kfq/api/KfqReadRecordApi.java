/*
 * Defines a request for a user's training records between two dates, optionally narrowed by
 * project kind, project code and stage. It also defines the response, whose records each judge
 * their own completion. The request's fields are set once at construction and never changed in
 * this class. getApi supplies the endpoint path to the KfqRequestServer base. The nested Bean is
 * the matching response shape: KfqHttpData plus a list of Data entries. KfqSaveRecordApi writes
 * the "F" state that isComplete checks for.
 */
package com.selviro.ysframework.http.kfq.api;

import com.selviro.ysframework.http.kfq.KfqHttpData;
import com.selviro.ysframework.http.kfq.KfqRequestServer;
import com.selviro.ysframework.other.UserSPUtils;

import java.io.Serializable;
import java.util.List;

public final class KfqReadRecordApi extends KfqRequestServer {

    /**
     * Values are stored exactly as passed with no checks, so a datefrom later than dateto or null
     * kind and code strings are kept as given.
     */
    public KfqReadRecordApi(long datefrom,long dateto,String projectkind,String projectcode,int stageindex) {
        this.datefrom = datefrom;
        this.dateto = dateto;
        this.projectkind = projectkind;
        this.projectcode = projectcode;
        this.stageindex = stageindex;
    }

    /**
     * Field initialisers run before the constructor body, so each instance captures whatever
     * readKfqUserId returns at creation time; a later change to the stored id does not reach an
     * instance that already exists.
     */
    private int useridx = UserSPUtils.readKfqUserId();

    private long datefrom;

    private long dateto;

    private String projectkind;

    private String projectcode;

    private int stageindex;

    @Override
    public String getApi() {
        return "/kfqapi/GetProjectRecord";
    }

    /**
     * Response body: data stays null until setData is called, so callers must handle a missing
     * list as well as an empty one.
     */
    public static class Bean extends KfqHttpData implements Serializable {

        private List<Data> data;

        public List<Data> getData() {
            return data;
        }

        public void setData(List<Data> data) {
            this.data = data;
        }

        /**
         * One stored record; the date and time fields are longs, while longtime and traintime are
         * ints, and isComplete reads those two together with state.
         */
        public static class Data {
            private long begindate;
            private int ballindex;
            private String projectcode;
            private String projectdesc;
            private long begintime;
            private long enddate;
            private String projectkind;
            private int stageindex;
            private int longtime;
            private int traintime;
            private long endtime;
            private String state;
            public boolean isComplete;
            // Finished state, or at least 80% of the planned time trained
            public boolean isComplete(){
                // The longtime check comes first and short-circuits, so a zero planned time never
                // reaches the division and leaves state as the only way to count as complete. The
                // division truncates: traintime 40 of longtime 50 gives 4000/50 = 80, which
                // counts, while 39 gives 3900/50 = 78, which does not. A null state is harmless
                // because equals is called on the literal.
                return "F".equals(state)||(longtime!=0&&traintime*100/longtime>=80)?true:false;
            }
            private  String projectparam;

            public long getBegindate() {
                return begindate;
            }

            public void setBegindate(long begindate) {
                this.begindate = begindate;
            }

            public long getBegintime() {
                return begintime;
            }

            public void setBegintime(long begintime) {
                this.begintime = begintime;
            }

            public String getProjectkind() {
                return projectkind;
            }

            public void setProjectkind(String projectkind) {
                this.projectkind = projectkind;
            }

            public String getProjectcode() {
                return projectcode;
            }

            public void setProjectcode(String projectcode) {
                this.projectcode = projectcode;
            }

            public String getProjectdesc() {
                return projectdesc;
            }

            public void setProjectdesc(String projectdesc) {
                this.projectdesc = projectdesc;
            }

            public int getLongtime() {
                return longtime;
            }

            public void setLongtime(int longtime) {
                this.longtime = longtime;
            }

            public int getTraintime() {
                return traintime;
            }

            public void setTraintime(int traintime) {
                this.traintime = traintime;
            }

            public int getStageindex() {
                return stageindex;
            }

            public void setStageindex(int stageindex) {
                this.stageindex = stageindex;
            }

            public int getBallindex() {
                return ballindex;
            }

            public void setBallindex(int ballindex) {
                this.ballindex = ballindex;
            }

            public long getEnddate() {
                return enddate;
            }

            public void setEnddate(long enddate) {
                this.enddate = enddate;
            }

            public long getEndtime() {
                return endtime;
            }

            public void setEndtime(long endtime) {
                this.endtime = endtime;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getProjectparam() {
                return projectparam;
            }

            public void setProjectparam(String projectparam) {
                this.projectparam = projectparam;
            }
        }

    }
}
