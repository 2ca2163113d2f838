/*
 * Holds the preloaded splash ads and picks one by weighted rotation. preloadAdJson gives
 * totalWeight and a cacheAds array of weighted entries. weightIndex is a rotating counter that
 * starts from SettingsPrefs and is saved back each time advanceWeightIndex increments it.
 * getCurrentAd turns the chosen position into an entry of preloadAdList, so that list must follow
 * the same order as cacheAds. One shared instance comes from the holder class.
 */
package com.youdao.sdk.other;

import android.util.Pair;

import com.youdao.sdk.common.logging.YouDaoLog;
import com.youdao.sdk.nativeads.YoudaoSplashAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashAdsManager {
   public String placementId;
   public String preloadAdJson;
   public List<YoudaoSplashAd> preloadAdList = new ArrayList();
   public int weightIndex;

   public SplashAdsManager() {
      // The stored counter is read only once, when the single instance is created.
      this.weightIndex = SettingsPrefs.getSplashWeightIndex();
      YouDaoLog.d("weightIndex = " + this.weightIndex);
   }

   public static SplashAdsManager getInstance() {
      return SingletonHolder.getInstance();
   }

   /**
    * Returns the position of the first ad whose running weight total exceeds weightIndex, together
    * with that parsed ad. For example, with weights 3,1,2 (total 6) and weightIndex 4, the totals
    * are 3, 4 and 6, and 4<6 first holds at position 2.
    */
   public Pair<Integer, YoudaoSplashAd> selectWeightedAd() {
      YoudaoSplashAd ad = null;
      int index = 0;
      try {
         JSONObject json = new JSONObject(this.preloadAdJson);
         int totalWeight = json.getInt("totalWeight");
         JSONArray cacheAds = json.getJSONArray("cacheAds");
         // A zero total skips the modulo, which would divide by zero, and reports position 0 with
         // no ad.
         if(totalWeight == 0) {
            return new Pair<>(0, null);
         }
         // This reduced value is kept only in memory; it reaches SettingsPrefs on the next
         // advanceWeightIndex.
         this.weightIndex %= totalWeight;
         int adSize = cacheAds.length();
         YouDaoLog.d("adSize = " + adSize);
         int weightSum = 0;
         try {
            // walk the cached ads until the summed weights pass the current weight index
            for(; index < adSize; index++) {
               ad = new YoudaoSplashAd(cacheAds.getJSONObject(index));
               YouDaoLog.v(ad.toString());
               weightSum += ad.getWeight();
               YouDaoLog.d("weightIndex = " + this.weightIndex + " totalWeight = " + totalWeight);
               if(this.weightIndex < weightSum) {
                  break;
               }
            }
         } catch (JSONException e) {
            // A broken entry pushes the position past the end, so getCurrentAd finds no ad. The
            // same happens when no running total ever exceeds weightIndex.
            index = adSize;
         }
      } catch (JSONException e) {
         // unreadable cache: the index stays 0
      }

      YouDaoLog.d("adindex = " + index);
      return new Pair<>(index, ad);
   }

   public void setPreloadAdJson(String preloadAdJson) {
      this.preloadAdJson = preloadAdJson;
   }

   public void addAd(YoudaoSplashAd ad) {
      this.preloadAdList.add(ad);
   }

   public boolean canEqual(Object other) {
      return other instanceof SplashAdsManager;
   }

   /**
    * Pre-increments and saves the counter, so the next selection lands one weight unit further
    * along.
    */
   public void advanceWeightIndex() {
      SettingsPrefs.putSplashWeightIndex(++this.weightIndex);
   }

   public YoudaoSplashAd getCurrentAd() {
      // Uses only the selected position and ignores the parsed ad. An entry that is null or fails
      // isAdValid gives null; the code does not move on to another ad.
      if(this.preloadAdList != null && !this.preloadAdList.isEmpty()) {
         Pair<Integer, YoudaoSplashAd> selected = this.selectWeightedAd();
         if(selected.first.intValue() < this.preloadAdList.size()) {
            YoudaoSplashAd ad = this.preloadAdList.get(selected.first.intValue());
            if(ad != null && ad.isAdValid()) {
               return ad;
            }
         }
      }

      return null;
   }

   public String getPlacementId() {
      return this.placementId;
   }

   public String getPreloadAdJson() {
      return this.preloadAdJson;
   }

   public List<YoudaoSplashAd> getPreloadAdList() {
      return this.preloadAdList;
   }

   public int getWeightIndex() {
      return this.weightIndex;
   }

   @Override
   public boolean equals(Object o) {
      if(o == this) {
         return true;
      }
      if(!(o instanceof SplashAdsManager)) {
         return false;
      }
      SplashAdsManager other = (SplashAdsManager) o;
      // canEqual lets a subclass refuse equality, so the comparison holds in both directions.
      if(!other.canEqual(this)) {
         return false;
      }
      String thisPlacementId = this.getPlacementId();
      String otherPlacementId = other.getPlacementId();
      if(thisPlacementId == null ? otherPlacementId != null : !thisPlacementId.equals(otherPlacementId)) {
         return false;
      }
      String thisPreloadAdJson = this.getPreloadAdJson();
      String otherPreloadAdJson = other.getPreloadAdJson();
      if(thisPreloadAdJson == null ? otherPreloadAdJson != null : !thisPreloadAdJson.equals(otherPreloadAdJson)) {
         return false;
      }
      List<YoudaoSplashAd> thisPreloadAdList = this.getPreloadAdList();
      List<YoudaoSplashAd> otherPreloadAdList = other.getPreloadAdList();
      if(thisPreloadAdList == null ? otherPreloadAdList != null : !thisPreloadAdList.equals(otherPreloadAdList)) {
         return false;
      }
      return this.getWeightIndex() == other.getWeightIndex();
   }

   @Override
   public int hashCode() {
      // Mixes the same four fields that equals compares, using multiplier 59 and 43 for a null
      // field, so equal managers hash alike.
      int result = 1;
      String placementId = this.getPlacementId();
      result = result * 59 + (placementId == null ? 43 : placementId.hashCode());
      String preloadAdJson = this.getPreloadAdJson();
      result = result * 59 + (preloadAdJson == null ? 43 : preloadAdJson.hashCode());
      List<YoudaoSplashAd> preloadAdList = this.getPreloadAdList();
      result = result * 59 + (preloadAdList == null ? 43 : preloadAdList.hashCode());
      result = result * 59 + this.getWeightIndex();
      return result;
   }

   @Override
   public String toString() {
      return "SplashAdsManager(placementId=" + this.getPlacementId() + ", preloadAdJson=" + this.getPreloadAdJson()
            + ", preloadAdList=" + this.getPreloadAdList() + ", weightIndex=" + this.getWeightIndex() + ")";
   }

   /**
    * The holder class is initialised on its first use, which creates the instance and reads the
    * saved counter at that point.
    */
   public static class SingletonHolder {
      public static final SplashAdsManager INSTANCE = new SplashAdsManager();

      public static SplashAdsManager getInstance() {
         return INSTANCE;
      }
   }
}
