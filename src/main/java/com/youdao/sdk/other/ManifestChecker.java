/*
 * Checks at runtime that the SDK's activities are declared in the host app's manifest. For each
 * activity class it builds an explicit Intent and collects the names of those that cannot be
 * resolved. Missing names are always logged as a warning. A debuggable app that has browser
 * landing pages enabled also shows a full-width toast. Which activities are required depends on
 * the SDK options at the moment this class loads.
 */
package com.youdao.sdk.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.zaldenix.sdk.common.YouDaoAd;
import com.youdao.sdk.common.YouDaoBrowser;
import com.youdao.sdk.common.logging.YouDaoLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ManifestChecker {
   public static final List<Class<? extends Activity>> activities = new ArrayList(4);
   public static final List<Class<? extends Activity>> requiredActivities;


   static {
      // These lists are filled once, in the static initialiser. If the landing-page option is
      // turned on after the class has loaded, YouDaoBrowser is never added.
      if(YouDaoAd.getYouDaoOptions().isSdkBrowserOpenLandpageEnabled()) {
         activities.add(YouDaoBrowser.class);
      }

      requiredActivities = new ArrayList(1);
      if(YouDaoAd.getYouDaoOptions().isSdkBrowserOpenLandpageEnabled()) {
         requiredActivities.add(YouDaoBrowser.class);
      }

   }

   public static void checkRequiredActivities(Context context) {
      checkActivities(context, requiredActivities);
   }

   /**
    * A null context or an empty result returns silently. Otherwise the warning is logged even when
    * no toast is shown.
    */
   public static void checkActivities(Context context, List<Class<? extends Activity>> activities) {
      if(context == null) {
         return;
      } else {
         List missingActivities = findMissingActivities(context, activities);
         if(missingActivities.isEmpty()) {
            return;
         } else {
            if(isDebuggable(context) && YouDaoAd.getYouDaoOptions().isSdkBrowserOpenLandpageEnabled()) {
               Toast toast = Toast.makeText(context, "ERROR: YOUR YOUDAO INTEGRATION IS INCOMPLETE.\nCheck logcat and update your AndroidManifest.xml " + "with the correct activities.", Toast.LENGTH_LONG);
               // FILL_HORIZONTAL stretches the toast across the screen width so the error stands
               // out.
               toast.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
               toast.show();
            }

            showMissingActivitiesWarning(missingActivities);
            return;
         }
      }
   }

   /**
    * An activity counts as missing when its explicit Intent does not resolve. The result holds the
    * class names in list order, and an empty input gives an empty list.
    */
   public static List<String> findMissingActivities(Context context, List<Class<? extends Activity>> activities) {
      ArrayList missingActivities = new ArrayList();
      Iterator iterator = activities.iterator();

      while(iterator.hasNext()) {
         Class activityClass = (Class)iterator.next();
         if(!IntentUtils.isIntentResolvable(context, new Intent(context, activityClass))) {
            missingActivities.add(activityClass.getName());
         }
      }

      return missingActivities;
   }

   public static boolean isDebuggable(Context context) {
      // Tests bit 2 of the application flags through DeviceUtils.hasFlag. It returns false when
      // the context or its ApplicationInfo is null.
      return context != null && context.getApplicationInfo() != null?DeviceUtils.hasFlag(context.getApplicationInfo().flags, 2):false;
   }

   public static void showMissingActivitiesWarning(List<String> missingActivities) {
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append("AndroidManifest permissions for the following required Youdao activities are missing:\n");
      Iterator iterator = missingActivities.iterator();

      while(iterator.hasNext()) {
         String missingActivity = (String)iterator.next();
         stringBuilder.append("\n").append("\t").append(missingActivity);
      }

      stringBuilder.append("\n\nPlease update your manifest to include them.");
      YouDaoLog.w(stringBuilder.toString());
   }
}
