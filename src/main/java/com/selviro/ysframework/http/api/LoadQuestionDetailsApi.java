/*
 * Requests one survey by its code, using command code "4621". The response Bean keeps the survey
 * content as a JSON string and decodes it into a list of Item questions. Each Item has a subhead,
 * a description, its answer choices and the index of the chosen answer, where -1 means no answer
 * has been chosen yet.
 */
package com.selviro.ysframework.http.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * description: 加载调查问卷详情
 */
public final class LoadQuestionDetailsApi implements IRequestApi {

    @Override
    public String getApi() {
        return "mmk/tbiquestionreleaseapi/BIGetQuestionRelease";
    }

    /** 命令码 */
    private String defineid = "4621";

    /** 调查问卷编码*/
    private String questionreleasecode;

    /**
     * @param questionreleasecode 调查问卷编码
     */
    public LoadQuestionDetailsApi(String questionreleasecode) {
        this.questionreleasecode = questionreleasecode;
    }

    public static class Bean {

        private long tbiquestionreleaseQuestioncode;
        private String tbiquestionreleaseContent;

        public long getTbiquestionreleaseQuestioncode() {
            return tbiquestionreleaseQuestioncode;
        }

        public void setTbiquestionreleaseQuestioncode(long tbiquestionreleaseQuestioncode) {
            this.tbiquestionreleaseQuestioncode = tbiquestionreleaseQuestioncode;
        }

        /**
         * Decodes the JSON on every call and returns a new list. A selection made on the Items
         * from one call is therefore lost if the getter is called again, so callers should keep
         * the returned list. A null content string yields null.
         */
        public List<Item> getTbiquestionreleaseContent() {
            TypeToken<List<Item>> returnType = new TypeToken<List<Item>>() {};
            return new Gson().fromJson(tbiquestionreleaseContent, returnType.getType());
        }

        public void setTbiquestionreleaseContent(String tbiquestionreleaseContent) {
            this.tbiquestionreleaseContent = tbiquestionreleaseContent;
        }

        public static class Item {

            /**当前项的主题**/
            private String tbaquestiontopicSubhead;

            /**
             * 当前问题细节描述
             */
            private String tbaquestiontopicDesc;

            /**
             * 问题的答案集合
             */
            private List<String> tbaquestiontopicAnswer;

            /**
             * 当前选中的答案位置
             */
            private int selectPosition = -1;

            /**
             * Returns an empty string while nothing is selected. Otherwise it looks up the answer
             * by index: answers ["A", "B"] with position 1 give "B", and a position equal to or
             * past the list size throws IndexOutOfBoundsException.
             */
            public String getSelectAnswer(){
                if (selectPosition >= 0){
                    return getTbaquestiontopicAnswer().get(selectPosition);
                }
                return "";
            }

            public int getSelectPosition() {
                return selectPosition;
            }

            /**
             * There is no bounds check here, so an out-of-range value only fails later, in
             * getSelectAnswer.
             */
            public void setSelectPosition(int selectPosition) {
                this.selectPosition = selectPosition;
            }

            public String getTbaquestiontopicSubhead() {
                return tbaquestiontopicSubhead;
            }

            public void setTbaquestiontopicSubhead(String tbaquestiontopicSubhead) {
                this.tbaquestiontopicSubhead = tbaquestiontopicSubhead;
            }

            public String getTbaquestiontopicDesc() {
                return tbaquestiontopicDesc;
            }

            public void setTbaquestiontopicDesc(String tbaquestiontopicDesc) {
                this.tbaquestiontopicDesc = tbaquestiontopicDesc;
            }

            public List<String> getTbaquestiontopicAnswer() {
                return tbaquestiontopicAnswer;
            }

            public void setTbaquestiontopicAnswer(List<String> tbaquestiontopicAnswer) {
                this.tbaquestiontopicAnswer = tbaquestiontopicAnswer;
            }
        }
    }
}
