/*
 * Defines a request for one calendar month of a user's records, identified by year and month,
 * paired with a response of four day lists. Apart from the user id, the fields are fixed at
 * construction, and getApi names the endpoint for the KfqRequestServer base.
 */
package com.selviro.ysframework.http.kfq.api;

import com.selviro.ysframework.http.kfq.KfqHttpData;
import com.selviro.ysframework.http.kfq.KfqRequestServer;
import com.selviro.ysframework.other.UserSPUtils;

import java.io.Serializable;
import java.util.List;

public final class KfqReadRecordDateApi extends KfqRequestServer {

    public KfqReadRecordDateApi(int year,int month) {
        this.year = year;
        this.month = month;
    }

    /**
     * Read once when the instance is created, before the constructor body assigns year and month.
     */
    private int useridx = UserSPUtils.readKfqUserId();

    /**
     * year and month are kept as plain ints with no range check, so a month outside the usual span
     * is stored unchanged.
     */
    private int  year;
    private int  month;
    @Override
    public String getApi() {
        return "/kfqapi/GetProjectRecordDate";
    }

    public static class Bean extends KfqHttpData implements Serializable{

       /**
        * Each list holds Integer day values and stays null until its setter runs, so a null list
        * and an empty list must be treated separately.
        */
       private List<Integer> allday;
       private List<Integer> bpday;
       private List<Integer> spday;
       private List<Integer> fpday;

        public List<Integer> getAllday() {
            return allday;
        }

        public void setAllday(List<Integer> allday) {
            this.allday = allday;
        }

        public List<Integer> getBpday() {
            return bpday;
        }

        public void setBpday(List<Integer> bpday) {
            this.bpday = bpday;
        }

        public List<Integer> getSpday() {
            return spday;
        }

        public void setSpday(List<Integer> spday) {
            this.spday = spday;
        }

        public List<Integer> getFpday() {
            return fpday;
        }

        public void setFpday(List<Integer> fpday) {
            this.fpday = fpday;
        }
    }
}
