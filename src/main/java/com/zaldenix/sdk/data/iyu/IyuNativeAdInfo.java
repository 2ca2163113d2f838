/*
 * Model of one ad entry from the server's data object. Every field is a String that defaults to
 * empty, and the serialized names map the "startuppic" keys to picUrl, linkUrl, startDate and
 * endDate.
 */
package com.zaldenix.sdk.data.iyu;

import com.google.gson.annotations.SerializedName;

public class IyuNativeAdInfo {

	@SerializedName("id")
	public String id = "";

	@SerializedName("adId")
	public String adId = "";

	@SerializedName("startuppic_StartDate")
	public String startDate = "";

	@SerializedName("startuppic_EndDate")
	public String endDate = "";

	/**
	 * A relative path. IyuNativeAd prefixes it with the static host to form the main image URL.
	 */
	@SerializedName("startuppic")
	public String picUrl = "";

	@SerializedName("type")
	public String type = "";

	@SerializedName("startuppic_Url")
	public String linkUrl = "";

	@SerializedName("classNum")
	public String classNumber = "";

	@SerializedName("title")
	public String title = "";
}
