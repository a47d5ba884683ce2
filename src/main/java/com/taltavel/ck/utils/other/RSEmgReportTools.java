/*
 * Converts letter grades from A+ down to D into scores in steps of ten. It averages two grades
 * into a combined score, picks a display color per grade, and maps a score back to a grade.
 */
package com.taltavel.ck.utils.other;

public class RSEmgReportTools {
    public String emgName;         //肌肉组名称
    public String emg;              //肌肉组完整名称
    public String emgLevel;         //肌电得分
    public String treeLevel;        //树形图得分
    /**
     * init never sets this field.
     */
    public String emgiII;
    public String emgScore;         //肌肉综合评分，取值emgLevel和treeLevel均值

    public static RSEmgReportTools init(String emgName, String name, String emgLevel, String treeLevel) {
        RSEmgReportTools emgTools = new RSEmgReportTools();
        emgTools.emgName = emgName;
        emgTools.emg = name;
        emgTools.emgLevel = emgLevel;
        emgTools.treeLevel = treeLevel;
        // emgScore is the decimal text of score; for example, "A" and "B" give "75".
        emgTools.emgScore = String.valueOf(score(emgLevel, treeLevel));
        return emgTools;
    }

    /**
     * A null emgLevel counts as 0 but is still averaged, so (null, "A") gives 45. A null treeLevel
     * returns the emg score alone, so ("A", null) gives 90.
     */
    public static int score(String emgLevel, String treeLevel) {
        int emgscore = 0;
        if (emgLevel != null) {
            emgscore = levelScoreReport(emgLevel);
        }
        if (treeLevel != null)
            return (emgscore + levelScoreReport(treeLevel)) / 2;
        else
            return emgscore;
    }

    /**
     * Any grade not listed, such as "C-" or an empty string, scores 0. A null level throws
     * NullPointerException from the String switch.
     */
    public static int levelScoreReport(String level) {
        int retScore = 0;
        switch (level) {
            case "A+":
                retScore = 100;
                break;
            case "A":
                retScore = 90;
                break;
            case "A-":
                retScore = 80;
                break;
            case "B+":
                retScore = 70;
                break;
            case "B":
                retScore = 60;
                break;
            case "B-":
                retScore = 50;
                break;
            case "C+":
                retScore = 40;
                break;
            case "C":
                retScore = 30;
                break;
            case "D+":
                retScore = 20;
                break;
            case "D":
                retScore = 10;
                break;
        }
        return retScore;
    }

    public static String colorForLevel(String level) {
        // Only A+, A, A-, B+ and B get "#09CFB6". B- and below, and unknown grades, keep this
        // default, and a null level throws.
        String retColor = "#E46562";
        if (level.equals("A+") || level.equals("A") || level.equals("A-") || level.equals("B+") || level.equals("B")) {
            retColor = "#09CFB6";
        }
        return retColor;
    }

    /**
     * The inverse of levelScoreReport: each grade covers its own score up to the next grade's, so
     * 90 maps back to "A" and 95 too, 80 to "A-"; below 10 gives "D", above 100 or below 0 "A".
     */
    public static String levelScore(int score) {
        // The array runs from best to worst, so index i matches a levelScoreReport score of 100 -
        // 10*i.
        String[] levels = {"A+", "A", "A-", "B+", "B", "B-", "C+", "C", "D+", "D"};
        String retScore = levels[1];  //默认-A
        if (score == 100) {
            retScore = levels[0];
        } else if (score < 100 && score >= 90) {
            retScore = levels[1];
        } else if (score < 90 && score >= 80) {
            retScore = levels[2];
        } else if (score < 80 && score >= 70) {
            retScore = levels[3];
        } else if (score < 70 && score >= 60) {
            retScore = levels[4];
        } else if (score < 60 && score >= 50) {
            retScore = levels[5];
        } else if (score < 50 && score >= 40) {
            retScore = levels[6];
        } else if (score < 40 && score >= 30) {
            retScore = levels[7];
        } else if (score < 30 && score >= 20) {
            retScore = levels[8];
        } else if (score < 20 && score >= 0) {
            retScore = levels[9];
        }
        return retScore;
    }


}
