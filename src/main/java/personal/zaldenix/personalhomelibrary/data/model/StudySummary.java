/*
 * Gson-mapped study statistics with four constructors, each filling a different group of fields.
 * One fills the full summary, one an evaluation total with average and rank, one the same total
 * with a precision string, and one a reading set of wpm, words and cnt. The getters return these
 * fields as strings for display, so a field its constructor leaves unset reads as null or 0.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import android.util.Pair;

import com.google.gson.annotations.SerializedName;

public class StudySummary {

    @SerializedName("myid")
    public int myId;
    @SerializedName("myranking")
    public String myRanking;
    @SerializedName("myscores")
    public int myScores;
    @SerializedName("mycount")
    public int myCount;
    @SerializedName("totalTime")
    public int totalTime;
    @SerializedName("totalWord")
    public String totalWord;
    @SerializedName("totalRight")
    public int totalRight;
    @SerializedName("totalTest")
    public int totalTest;
    @SerializedName("myname")
    public String myName;
    @SerializedName("totalEssay")
    public String totalEssay;


    /**
     * 课文评测
     */
    public String total;
    public int avg;
    public int rankNum;
    public String precision;

    /**
     * Maps positional arguments onto the JSON-named fields: words goes to myCount, towords to
     * totalWord, the int precision to totalRight and evusernum to totalTest, with ranking and the
     * evaluation total turned into strings.
     */
    public StudySummary(int userId, int ranking, int socres, int words, int studyTime, int towords, int precision, int evusernum, String name, int totalsumevaluation) {
        myId = userId;
        myRanking = String.valueOf(ranking);
        myScores = (socres);
        myCount = (words);
        totalTime = studyTime;
        totalWord = String.valueOf(towords);
        totalRight = (precision);
        totalTest = (evusernum);
        myName = name;
        totalEssay = String.valueOf(totalsumevaluation);
    }

    public StudySummary(String total, int avg, int rankNum) {
        this.total = total;
        this.avg = avg;
        this.rankNum = rankNum;
    }


    public StudySummary(String total, String precision, int rankNum) {
        this.total = total;
        this.precision = precision;
        this.rankNum = rankNum;
    }

    public StudySummary(int wpm, int words, int cnt) {
        this.wpm = wpm;
        this.words = words;
        this.cnt = cnt;
    }

    public int wpm;
    public int words;
    public int cnt;

    /**
     * Picks a unit by size: under 60 is plain seconds, and under 3600 is m:ss, so 125 gives "2:05"
     * with min. Larger values are h:mm, so 3725 gives 3725/3600 = 1 and (125)/60 = 2, that is
     * "1:02" with h, and the leftover seconds are dropped.
     */
    public Pair<String, String> getTotalTime() {
        String time;
        String danwei;
        if (totalTime < 60) {
            time = String.valueOf(totalTime);
            danwei = "秒";
        } else {
            if (totalTime < 3600) {
                String s = "";
                if (totalTime % 60 < 10) {
                    s = "0" + totalTime % 60;
                } else {
                    s = "" + totalTime % 60;
                }
                time = (totalTime / 60) + ":" + s;
                danwei = "min";
            } else {
                int minutes = (totalTime % 3600) / 60;
                time = totalTime / 3600 + ":" + (minutes < 10 ? "0" + minutes : "" + minutes);
                danwei = "h";
            }
        }

        return new Pair<>(time, danwei);
    }

    public String getTotalRight() {
        return String.valueOf(totalRight);
    }

    public String getTotalTest() {
        return String.valueOf(totalTest);
    }


    public String getEvaluateCount() {
        return total;
    }

    public String getEvaluateAverage() {
        return String.valueOf(avg);
    }

    public String getEvaRank() {
        return String.valueOf(rankNum);
    }

    /**
     * Gives an integer percentage, rounded down, so 7 of 9 gives 700/9 = 77; a zero totalTest
     * returns "0" instead of dividing.
     */
    public String getTestPrecision() {
        if (totalTest == 0) {
            return "0";
        } else {
            return String.valueOf(totalRight * 100 / totalTest);
        }
    }

    public String getTestNum() {
        return String.valueOf(totalTest);
    }


    public String getWords() {
        return String.valueOf(words);
    }

    public String getCnt() {
        return String.valueOf(cnt);
    }

    public String getWpm() {
        return String.valueOf(wpm);
    }
}
