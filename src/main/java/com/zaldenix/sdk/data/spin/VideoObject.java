package com.zaldenix.sdk.data.spin;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VideoObject {
    @SerializedName("url")// string
    public String url;//Video ad content resource download address
    @SerializedName("cover_url")// string
    public String coverUrl;//cover url before playing video
    @SerializedName("endcard_url")// string
    public String endcardUrl;//End card path when video playing finish
    @SerializedName("endcard_html")// string
    public String endcardHtml;//End card html code when video playing finish
    @SerializedName("duration")// integer
    public int duration;
    @SerializedName("skip")// integer
    public int skip;//whether can skip play
    @SerializedName("length")// integer
    public int length;//the size of video
    @SerializedName("width")// integer
    public int width;
    @SerializedName("height")// integer
    public int height;

    @SerializedName("end_title")// string
    public String endTitle;//ad title displayed in end card
    @SerializedName("end_description")// string
    public String endDescription;//ad description displayed in end card
    @SerializedName("end_button_text")// string
    public String endButtonText;//text of end button
    @SerializedName("end_button_url")// string
    public String endButtonUrl;//landing page of end button
    @SerializedName("end_icon_url")// string
    public String endIconUrl;//end card icon url

    @SerializedName("video_begin_urls")// array[string]
    public ArrayList<String> videoBeginUrls;//Impression trackers when video start playing
    @SerializedName("video_end_urls")// array[string]
    public ArrayList<String> videoEndUrls;//Impression trackers when video playing finish

    @SerializedName("video_close_urls")// array[string]
    public ArrayList<String> videoCloseUrls;//Url list to report when closed the video
    @SerializedName("video_midpoint_urls")// array[string]
    public ArrayList<String> videoMidpointUrls;//Url list to report when video play 50% duration
    @SerializedName("video_skip_urls")// array[string]
    public ArrayList<String> videoSkipUrls;//Url list to report when skip to video end
    @SerializedName("video_mute_urls")// array[string]
    public ArrayList<String> videoMuteUrls;//Url list to report when playing video on mute
    @SerializedName("video_first_quartile_urls")// array[string]
    public ArrayList<String> videoFirstQuartileUrls;//Url list to report when video play 25% duration
    @SerializedName("video_third_quartile_urls")// array[string]
    public ArrayList<String> videoThirdQuartileUrls;//Url list to report when video play 75% duration
}
