/*
 * Holds one listening-test record filled by Gson and turns its raw lesson codes and time strings
 * into display text. Annotated fields take the listed JSON keys, and the other fields map by their
 * own names under Gson's defaults. getTitle passes a lower-case key and LessonId to
 * ResetSpeechStuff.getArtTitle and caches the result in Title. getEndTime and getTiming both
 * expect BeginTime and EndTime in the form "yyyy-MM-dd HH:mm:ss", which dateToStamp parses.
 */
package personal.zaldenix.personalhomelibrary.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SumListenDetail {
    public int id;//标识位
    public int score;
    @SerializedName("EndFlg")
    public String EndFlg;
    @SerializedName("TestWords")
    public String TestWords;
    @SerializedName("TestNumber")
    public String TestNumber;
    @SerializedName("Lesson")
    public String Lesson;
    @SerializedName("LessonId")
    public String LessonId;
    @SerializedName("BeginTime")
    public String BeginTime;
    @SerializedName("EndTime")
    public String EndTime;
    @SerializedName("Title")
    public String Title;
    public String timeCount;
    public String wpm;
    public String wordCount;
    public int idIndex;
    public String testScore;
    public String userAnswer;
    public String rightAnswer;
    public String ScoreWord;
    /**
     * Three codes ("NEWCONCEPT", "NewConcept1", "222") all become "concept", and any other value
     * is returned unchanged. Lesson must be non-null, because equals is called on it.
     */
    public String getLesson(){//听力
        if(Lesson.equals("NEWCONCEPT")||Lesson.equals("NewConcept1")||Lesson.equals("222")){
            return "concept";
        }
        else return Lesson;
    }

    /**
     * When Lesson matches a case, this overwrites the Title field as a side effect. "CONCEPT" and
     * "NEWCONCEPT" share one key. An unmatched or empty Lesson keeps whatever Title Gson set. An
     * empty Title falls back to LessonId.
     */
    public String getTitle(){
        if(!TextUtils.isEmpty(Lesson)) {
            switch (Lesson) {
                case "BIAORI":
                    Title = ResetSpeechStuff.getArtTitle("biaori", LessonId);
                    break;
                case "CONCEPT":
                case "NEWCONCEPT":
                    Title = ResetSpeechStuff.getArtTitle("concept", LessonId);
                    break;
                case "JLPT1":
                    Title = ResetSpeechStuff.getArtTitle("jlpt1", LessonId);
                    break;
                case "JLPT2":
                    Title = ResetSpeechStuff.getArtTitle("jlpt2", LessonId);
                    break;
                case "JLPT3":
                    Title = ResetSpeechStuff.getArtTitle("jlpt3", LessonId);
                    break;
                case "英语六级听力":
                    Title = ResetSpeechStuff.getArtTitle("cet6", LessonId);
                    break;
                case "英语四级听力":
                    Title = ResetSpeechStuff.getArtTitle("cet4", LessonId);
                    break;
            }
        }
        if (TextUtils.isEmpty(Title)) {
            return LessonId;
        } else {
            return Title;
        }
    }

    /**
     * The first 10 characters are the date part. If EndTime is null or shorter than 10 characters,
     * substring throws, and time becomes the whole EndTime or stays "" when it is null.
     */
    public String getEndTime(){
        String time = "";
        try {
            time = EndTime.substring(0,10);
        } catch (Exception e){
            e.printStackTrace();
            if(EndTime!=null) {
                time = EndTime;
            }
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentTime = sdf.format(new Date().getTime());
        // Only a record that ended today is shown with a time. Older records show just the date.
        if(currentTime.equals(time)){
            try {
                // Characters 10 to 15 are the space and "HH:mm", so the result is the today prefix
                // followed by a space and the hour and minute. If EndTime is under 16 characters,
                // the bare date is kept.
                time = "今天" + EndTime.substring(10,16);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * Both stamps are cut to 19 characters and converted to epoch milliseconds. The difference is
     * turned into whole seconds, and minutes and seconds are zero-padded to two digits. For
     * example, 754 s gives 12 and 34, which is "12:34", and 65 s gives "01:05". Minutes of 100 or
     * more print with three digits.
     */
    public String getTiming(){//听力
        long Begin = dateToStamp(BeginTime.substring(0,19));
        long End = dateToStamp(this.EndTime.substring(0,19));
        int timeS = (int) (End - Begin)/1000;
        String minS = timeS/60>=10?String.valueOf(timeS/60):"0"+timeS/60;
        String sS = timeS%60>=10?String.valueOf(timeS%60):"0"+timeS%60;
        return minS+":"+sS;
    }
    /**
     * 将字符串转为时间戳
     */
    private long dateToStamp(String time) {
        long s = 0;
        try {
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date= simpleDateFormat.parse(time);
            s = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }
}
