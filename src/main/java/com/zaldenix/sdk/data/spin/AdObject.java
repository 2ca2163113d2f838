/*
 * Model of one ad in a SpinResponse's ads list. It holds creative content, app download metadata
 * and sets of tracking URLs for impressions, clicks, deep links, downloads and installs.
 * SpinNativeAd reads the images, icon, click URL, title, description, impression URLs and click
 * URLs. The whole object, other fields included, also reaches click subscribers through
 * SpinAdClickEvent.
 */
package com.zaldenix.sdk.data.spin;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;

public class AdObject {
	@SerializedName("title")
	public String title;
	@SerializedName("deeplink_fail_urls")
	public HashSet<String> deeplinkFailUrls;

	@SerializedName("height")
	public int height;
	@SerializedName("ad_type")
	public int adType;
	@SerializedName("icon_url")
	public String iconUrl;
	@SerializedName("download_begin_urls")
	public HashSet<String> downloadBeginUrls;
	/**
	 * An ordered list. SpinNativeAd uses only the first entry, as the main image.
	 */
	@SerializedName("images")
	public ArrayList<String> images;
	@SerializedName("active_urls")
	public HashSet<String> activeUrls;
	@SerializedName("deeplink_success_urls")
	public HashSet<String> deeplinkSuccessUrls;
	@SerializedName("install_end_urls")
	public HashSet<String> installEndUrls;
	@SerializedName("width")
	public int width;
	@SerializedName("app_name")
	public String appName;
	@SerializedName("click_urls")
	public HashSet<String> clickUrls;
	@SerializedName("app_size")
	public int appSize;
	@SerializedName("install_begin_urls")
	public HashSet<String> installBeginUrls;
	@SerializedName("video")
	public VideoObject video;
	@SerializedName("download_end_urls")
	public HashSet<String> downloadEndUrls;
	@SerializedName("app_package")
	public String appPackage;
	@SerializedName("click_url")
	public String clickUrl;
	@SerializedName("price")
	public double price;
	@SerializedName("description")
	public String description;
	/**
	 * These URLs may contain the "_CLICK_TIME_START_" placeholder, which
	 * SpinNativeAd.getImpressionTrackers replaces with the current time each time it is called.
	 */
	@SerializedName("impression_urls")
	public HashSet<String> impressionUrls;
	@SerializedName("interaction_type")
	public int interactionType;
	@SerializedName("deeplink_url")
	public String deeplinkUrl;

}
