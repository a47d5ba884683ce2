/*
 * Builds the request that loads score records for the logged-in user and one game, and models each
 * returned record. The constructor fills the three private request fields from its arguments, the
 * stored login info and MyUtils, and getApi names the endpoint the request goes to. Each returned
 * record becomes a Bean, whose param string holds JSON that getScoreParam parses on demand into a
 * ScoreParam. getShowName reads that parsed object, and setLike changes the like flag and the like
 * count together.
 */
package com.selviro.ysframework.http.api;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.http.config.IRequestApi;
import com.selviro.ysframework.R;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.other.MyUtils;

/**
 * 加载游戏记录
 */
public final class LoadGameRecordApi implements IRequestApi {

    /**
     * User info is read when the request is built, so a request created before the logged-in user
     * changes still carries the earlier user's index.
     */
    public LoadGameRecordApi(int gameId, boolean isMain) {
        // Field initializers run before the constructor body, so the "2131" default below is
        // always replaced here: isMain true keeps "2131" and false gives "2132".
        defineid = isMain ? "2131" : "2132";
        docmentrecorddocmentidx = LoginUtils.readUserInfo().getDocmentidx();
        docmentscorekind = MyUtils.getGameScoreKind(gameId);
    }

    @Override
    public String getApi() {
        return "mmk/recordapi/BILoadDocmentScore";
    }

    private String defineid = "2131";

    private int docmentrecorddocmentidx;//用户id
    private String docmentscorekind;

    public static class Bean {

        private int tbidocmentscoreIdx;
        private int tbidocmentscoreDocmentidx;
        private long tbidocmentscoreRecordcode;
        private String tbidocmentscoreKind;
        private int tbidocmentscoreValue;
        private int tbidocmentscoreTag;
        private int tbidocmentscoreCount;
        private String tbidocmentscoreParam;
        private int tbidocmentscorePraise;

        /**
         * @return 是否点赞
         */
        public boolean isLike() {
            // Only a value of exactly 1 counts as liked; 0 and any other value read as not liked.
            return getTbidocmentscorePraise() == 1;
        }

        /**
         * Moves the count by one on every call without checking the current flag, so with a count
         * of 4, setLike(true) gives 5 and a following setLike(false) gives 4 again.
         */
        public void setLike(boolean like) {
            setTbidocmentscorePraise(like ? 1 : 0);
            setTbidocmentscoreCount(like ? getTbidocmentscoreCount() + 1 : getTbidocmentscoreCount() - 1);
        }

        /**
         * Picks the first usable source in order. A nickname longer than five characters is cut to
         * its first five plus "..." ("abcdefgh" becomes "abcde..."), and a shorter one is returned
         * whole. Failing that it uses the phone as masked by MyUtils, then a string resource.
         */
        public String getShowName() {
            if (!TextUtils.isEmpty(getScoreParam().usernick)) {
                if (getScoreParam().usernick.length() > 5) {
                    return getScoreParam().usernick.substring(0, 5) + "...";
                } else {
                    return getScoreParam().usernick;
                }
            } else if (!TextUtils.isEmpty(getScoreParam().userphone)) {
                return MyUtils.getHidePhone(getScoreParam().userphone);
            } else {
                return StringUtils.getString(R.string.no_name_player);
            }
        }

        private ScoreParam scoreParam;

        /**
         * An empty param string yields a new empty ScoreParam on each call without caching it.
         * Otherwise the JSON is parsed once and cached, so later changes through
         * setTbidocmentscoreParam are not re-read. If parsing throws, null is returned and the
         * next call tries again.
         */
        public ScoreParam getScoreParam() {
            if (TextUtils.isEmpty(getTbidocmentscoreParam())) {
                scoreParam = new ScoreParam();
            } else {
                if (scoreParam == null) {
                    try {
                        scoreParam = GsonUtils.fromJson(getTbidocmentscoreParam(), ScoreParam.class);
                    } catch (Exception ignored) {

                    }
                }
            }
            return scoreParam;
        }

        public int getTbidocmentscoreIdx() {
            return tbidocmentscoreIdx;
        }

        public void setTbidocmentscoreIdx(int tbidocmentscoreIdx) {
            this.tbidocmentscoreIdx = tbidocmentscoreIdx;
        }

        public int getTbidocmentscoreDocmentidx() {
            return tbidocmentscoreDocmentidx;
        }

        public void setTbidocmentscoreDocmentidx(int tbidocmentscoreDocmentidx) {
            this.tbidocmentscoreDocmentidx = tbidocmentscoreDocmentidx;
        }

        public long getTbidocmentscoreRecordcode() {
            return tbidocmentscoreRecordcode;
        }

        public void setTbidocmentscoreRecordcode(long tbidocmentscoreRecordcode) {
            this.tbidocmentscoreRecordcode = tbidocmentscoreRecordcode;
        }

        public String getTbidocmentscoreKind() {
            return tbidocmentscoreKind;
        }

        public void setTbidocmentscoreKind(String tbidocmentscoreKind) {
            this.tbidocmentscoreKind = tbidocmentscoreKind;
        }

        public int getTbidocmentscoreValue() {
            return tbidocmentscoreValue;
        }

        public void setTbidocmentscoreValue(int tbidocmentscoreValue) {
            this.tbidocmentscoreValue = tbidocmentscoreValue;
        }

        public int getTbidocmentscoreTag() {
            return tbidocmentscoreTag;
        }

        public void setTbidocmentscoreTag(int tbidocmentscoreTag) {
            this.tbidocmentscoreTag = tbidocmentscoreTag;
        }

        public int getTbidocmentscoreCount() {
            return tbidocmentscoreCount;
        }

        public void setTbidocmentscoreCount(int tbidocmentscoreCount) {
            this.tbidocmentscoreCount = tbidocmentscoreCount;
        }

        public String getTbidocmentscoreParam() {
            return tbidocmentscoreParam;
        }

        public void setTbidocmentscoreParam(String tbidocmentscoreParam) {
            this.tbidocmentscoreParam = tbidocmentscoreParam;
        }

        public int getTbidocmentscorePraise() {
            return tbidocmentscorePraise;
        }

        public void setTbidocmentscorePraise(int tbidocmentscorePraise) {
            this.tbidocmentscorePraise = tbidocmentscorePraise;
        }

        /**
         * Gson fills these fields by matching their names to the keys of the param JSON, so
         * renaming one stops it from being read.
         */
        public static class ScoreParam {
            public String usernick;//昵称
            public String userphone;//手机号
            public int docmentrecordlongtime;//使用时长
            public long docmentrecorddatetime;//发布时间

        }
    }
}
