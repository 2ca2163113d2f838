/*
 * Carries one blog-style post with its counters, author fields and an optional media path, and can
 * be passed between Android components as a Parcelable. The mp3flag string picks the media kind:
 * "1" marks audio and "2" marks video. mp3Path is appended to a fixed host base to form the media
 * url. The Parcel constructor reads fields in exactly the order writeToParcel writes them, so the
 * two must change together.
 */
package com.zaldenix.voaseries.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 互动秀内容。
 */
public class BlogContent implements Parcelable {
    public int id;

    public String subject;
    public int viewNumber;
    public int replyNumber;
    public String datetime;
    public int noreply;
    public String friend;
    public String password;
    public int favoredTimes;
    public int shareTimes;
    public String body;
    public String ids;
    public String username;
    public int uid; //userId
    public String mp3flag;
    public String mp3Path;

    public int fromId;

    /**
     * Every String field starts as "" rather than null, so hasAudio and hasVideo can call
     * mp3flag.equals without a null check on objects built this way.
     */
    public BlogContent() {
        super();
        subject = "";
        datetime = "";
        friend = "";
        password = "";
        body = "";
        ids = "";
        username = "";
        mp3flag = "";
        mp3Path = "";
    }

    public BlogContent(int id, String subject, int viewNumber, int replyNumber,
                       String datetime, int noreply, String friend, String password,
                       int favoredTimes, int shareTimes, String body, String ids,
                       String username, int uid, String mp3flag, String mp3Path, int fromId) {
        super();
        this.id = id;
        this.subject = subject;
        this.viewNumber = viewNumber;
        this.replyNumber = replyNumber;
        this.datetime = datetime;
        this.noreply = noreply;
        this.friend = friend;
        this.password = password;
        this.favoredTimes = favoredTimes;
        this.shareTimes = shareTimes;
        this.body = body;
        this.ids = ids;
        this.username = username;
        this.uid = uid;
        this.mp3flag = mp3flag;
        this.mp3Path = mp3Path;
        this.fromId = fromId;
    }


    /**
     * Reads each field in the same sequence writeToParcel wrote it; reordering either side
     * silently shifts values into the wrong fields.
     */
    protected BlogContent(Parcel in) {
        id = in.readInt();
        subject = in.readString();
        viewNumber = in.readInt();
        replyNumber = in.readInt();
        datetime = in.readString();
        noreply = in.readInt();
        friend = in.readString();
        password = in.readString();
        favoredTimes = in.readInt();
        shareTimes = in.readInt();
        body = in.readString();
        ids = in.readString();
        username = in.readString();
        uid = in.readInt();
        mp3flag = in.readString();
        mp3Path = in.readString();
        fromId = in.readInt();
    }


    /**
     * Android uses this creator to rebuild instances and arrays when a BlogContent is unparcelled.
     */
    public static final Creator<BlogContent> CREATOR = new Creator<BlogContent>() {
        @Override
        public BlogContent createFromParcel(Parcel in) {
            return new BlogContent(in);
        }

        @Override
        public BlogContent[] newArray(int size) {
            return new BlogContent[size];
        }
    };

    /**
     * True only when mp3flag is exactly "1". mp3flag must be non-null here, since equals is called
     * on it.
     */
    public boolean hasAudio() {
        return mp3flag.equals("1");
    }

    /**
     * The flag picks one of two sound hosts; mp3Path is concatenated as is, so it must carry its
     * own leading slash, e.g. "/x.mp3" gives ".../sounds/x.mp3".
     */
    public String getAudioUrl(boolean _fls) {
        String audioUrl = "";

        if (_fls) {
            audioUrl = "http://staticvip.zaldenix.cn/sounds" + mp3Path;
        } else {
            audioUrl = "http://static.zaldenix.cn/sounds" + mp3Path;
        }

        return audioUrl;
    }

    /**
     * True only when mp3flag is exactly "2"; the audio and video cases are mutually exclusive.
     */
    public boolean hasVideo() {
        return mp3flag.equals("2");
    }

    /**
     * Builds the url by appending mp3Path to the video base on the same host used for audio when
     * the flag is true.
     */
    public String getVideoUrl(boolean _fls) {
        String videoUrl = "";
        videoUrl = "http://staticvip.zaldenix.cn/video" + mp3Path;
        return videoUrl;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must stay identical to the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(subject);
        dest.writeInt(viewNumber);
        dest.writeInt(replyNumber);
        dest.writeString(datetime);
        dest.writeInt(noreply);
        dest.writeString(friend);
        dest.writeString(password);
        dest.writeInt(favoredTimes);
        dest.writeInt(shareTimes);
        dest.writeString(body);
        dest.writeString(ids);
        dest.writeString(username);
        dest.writeInt(uid);
        dest.writeString(mp3flag);
        dest.writeString(mp3Path);
        dest.writeInt(fromId);
    }


}
