/*
 * Request for the current user's kfq training counts, identified by the stored kfq user index. The
 * Bean holds three main counts, six bp sub-counts and a total time, plus a helper that sums the
 * main counts.
 */
package com.selviro.ysframework.http.kfq.api;

import com.selviro.ysframework.http.kfq.KfqHttpData;
import com.selviro.ysframework.http.kfq.KfqRequestServer;
import com.selviro.ysframework.other.UserSPUtils;

import java.io.Serializable;

/**
 * kfq训练次数读取的接口
 */
public final class KfqReadDrillCountApi extends KfqRequestServer {

    @Override
    public String getApi() {
        return "/kfqapi/GetProjectRecordCnt";
    }

    /**
     * Read when the request object is created, so it should be built after login has stored the
     * index. A zero index is sent as it is.
     */
    private int useridx = UserSPUtils.readKfqUserId();

    public static class Bean extends KfqHttpData implements Serializable {

        /**
         * Fixed so that a Bean serialised before a field change can still be read back.
         */
        private static final long serialVersionUID = 8036858766090066325L;
        int bpcnt;
        int fpcnt;
        int spcnt;
        int totaltime;
        /**
         * The per-item bp counts are kept apart from bpcnt and are not added by getTotalCount.
         */
        int bp1cnt;
        int bp2cnt;
        int bp3cnt;
        int bp4cnt;
        int bp5cnt;
        int bp6cnt;


        /**
         * Sums only bpcnt, fpcnt and spcnt: with 3, 2 and 1 it returns 6. totaltime and the bp1 to
         * bp6 counts are left out.
         */
        public int getTotalCount() {
            return bpcnt + fpcnt + spcnt;
        }

        public int getBpcnt() {
            return bpcnt;
        }

        public void setBpcnt(int bpcnt) {
            this.bpcnt = bpcnt;
        }

        public int getFpcnt() {
            return fpcnt;
        }

        public void setFpcnt(int fpcnt) {
            this.fpcnt = fpcnt;
        }

        public int getSpcnt() {
            return spcnt;
        }

        public void setSpcnt(int spcnt) {
            this.spcnt = spcnt;
        }

        public int getTotaltime() {
            return totaltime;
        }

        public void setTotaltime(int totaltime) {
            this.totaltime = totaltime;
        }

        public int getBp1cnt() {
            return bp1cnt;
        }

        public void setBp1cnt(int bp1cnt) {
            this.bp1cnt = bp1cnt;
        }

        public int getBp2cnt() {
            return bp2cnt;
        }

        public void setBp2cnt(int bp2cnt) {
            this.bp2cnt = bp2cnt;
        }

        public int getBp3cnt() {
            return bp3cnt;
        }

        public void setBp3cnt(int bp3cnt) {
            this.bp3cnt = bp3cnt;
        }

        public int getBp4cnt() {
            return bp4cnt;
        }

        public void setBp4cnt(int bp4cnt) {
            this.bp4cnt = bp4cnt;
        }

        public int getBp5cnt() {
            return bp5cnt;
        }

        public void setBp5cnt(int bp5cnt) {
            this.bp5cnt = bp5cnt;
        }

        public int getBp6cnt() {
            return bp6cnt;
        }

        public void setBp6cnt(int bp6cnt) {
            this.bp6cnt = bp6cnt;
        }
    }
}
