/*
 * Takes one snapshot of the battery state from the ACTION_BATTERY_CHANGED broadcast. register()
 * attaches the inner receiver to a context. When the receiver runs, it copies the intent's extras
 * into the fields and then unregisters itself, so later broadcasts do not update them. The getters
 * only read those fields, so until the receiver has run they return Java defaults: 0, false and
 * null. equals, hashCode and toString are all built from the getters plus the receiver object.
 */
package com.zaldenix.sdk.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryHelper {

    private int batteryPlugged;
    private int batteryStaus;
    private int batteryHealth;
    private boolean batterypresent;
    private int batteryVoltage;
    private String batterytechnology;
    /**
     * Raw charge count; the percentage is level * 100 / scale, e.g. level 45 with scale 100 gives
     * 45. Both default to 0 when the extra is missing, so a divide needs a zero check.
     */
    private int batteryLevel;
    private int batteryScale;
    /**
     * Raw EXTRA_TEMPERATURE value in tenths of a degree Celsius, e.g. 315 means 31.5 °C; voltage
     * beside it is in millivolts.
     */
    private int batttemp;


    /**
     * The filter matches only the battery-changed action, so onReceive sees no other intents from
     * this registration.
     */
    public void register(Context context){
        context.registerReceiver(mBatInfoReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
    }


    public int getBatteryPlugged() {
        return batteryPlugged;
    }


    public int getBatteryStatus() {
        return batteryStaus;
    }


    public int getBatteryHealth() {
        return batteryHealth;
    }


    public boolean isBatteryPresent() {
        return batterypresent;
    }


    public int getBatteryVoltage() {
        return batteryVoltage;
    }


    public String getBatteryTechnology() {
        return batterytechnology;
    }


    public int getBatteryLevel() {
        return batteryLevel;
    }


    public int getBatteryScale() {
        return batteryScale;
    }


    public int getBatteryTemp() {
        return batttemp;
    }


    /**
     * Returns the same receiver instance that register() passes to registerReceiver, so a caller
     * can unregister it on that context.
     */
    public BroadcastReceiver getBatInfoReceiver() {
        return mBatInfoReceiver;
    }


    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)){
                // These literal keys are the string values of BatteryManager's EXTRA_LEVEL,
                // EXTRA_SCALE, EXTRA_VOLTAGE and EXTRA_TEMPERATURE; any missing extra becomes 0.
                batteryLevel = intent.getIntExtra("level", 0);
                batteryScale = intent.getIntExtra("scale", 0);
                batteryVoltage = intent.getIntExtra("voltage", 0);
                batttemp = intent.getIntExtra("temperature", 0);

                batteryStaus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                batteryHealth = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
                batterytechnology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
                // An intent that lacks EXTRA_PRESENT is treated as having a battery present.
                batterypresent = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, true);
                /* 0 when not plugged in, otherwise the type of power source */
                batteryPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

                // Only one reading is needed, so stop listening after the first broadcast
                try {
                    // Runs only after every field has been stored, so if unregistering throws, the
                    // exception is printed and the reading is kept.
                    context.unregisterReceiver(mBatInfoReceiver);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

    };


    /**
     * Two helpers are equal only when all nine battery values match and the receiver objects
     * compare equal. The int and boolean values use ==, and the technology string uses a null-safe
     * equals.
     */
    public boolean equals(final Object o) {
        if (o == this)
            return true;
        if (!(o instanceof BatteryHelper))
            return false;
        final BatteryHelper other = (BatteryHelper) o;
        // Asking the other object's canEqual keeps equals symmetric when a subclass overrides
        // canEqual to refuse base instances.
        if (!other.canEqual(this))
            return false;
        if (this.getBatteryPlugged() != other.getBatteryPlugged())
            return false;
        if (this.getBatteryStatus() != other.getBatteryStatus())
            return false;
        if (this.getBatteryHealth() != other.getBatteryHealth())
            return false;
        if (this.isBatteryPresent() != other.isBatteryPresent())
            return false;
        if (this.getBatteryVoltage() != other.getBatteryVoltage())
            return false;
        final Object this$batterytechnology = this.getBatteryTechnology();
        final Object other$batterytechnology = other.getBatteryTechnology();
        if (this$batterytechnology == null ? other$batterytechnology != null : !this$batterytechnology.equals(other$batterytechnology))
            return false;
        if (this.getBatteryLevel() != other.getBatteryLevel())
            return false;
        if (this.getBatteryScale() != other.getBatteryScale())
            return false;
        if (this.getBatteryTemp() != other.getBatteryTemp())
            return false;
        final Object this$mBatInfoReceiver = this.getBatInfoReceiver();
        final Object other$mBatInfoReceiver = other.getBatInfoReceiver();
        if (this$mBatInfoReceiver == null ? other$mBatInfoReceiver != null : !this$mBatInfoReceiver.equals(other$mBatInfoReceiver))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof BatteryHelper;
    }


    /**
     * Folds the same members that equals compares, multiplying by 59 at each step. For example,
     * starting from 1, plugged 0 gives 59, and status 2 then gives 59 * 59 + 2 = 3483. A boolean
     * adds 79 or 97, and a null object adds 43.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getBatteryPlugged();
        result = result * PRIME + this.getBatteryStatus();
        result = result * PRIME + this.getBatteryHealth();
        result = result * PRIME + (this.isBatteryPresent() ? 79 : 97);
        result = result * PRIME + this.getBatteryVoltage();
        final Object $batterytechnology = this.getBatteryTechnology();
        result = result * PRIME + ($batterytechnology == null ? 43 : $batterytechnology.hashCode());
        result = result * PRIME + this.getBatteryLevel();
        result = result * PRIME + this.getBatteryScale();
        result = result * PRIME + this.getBatteryTemp();
        final Object $mBatInfoReceiver = this.getBatInfoReceiver();
        result = result * PRIME + ($mBatInfoReceiver == null ? 43 : $mBatInfoReceiver.hashCode());
        return result;
    }


    /**
     * Some labels differ from the getter names, e.g. plugged is printed as batteryPlu and voltage
     * as batteryvol.
     */
    public String toString() {
        return "BatteryHelper(batteryPlu=" + this.getBatteryPlugged() + ", batteryStaus=" + this.getBatteryStatus() + ", batteryHealth=" + this.getBatteryHealth() + ", batterypresent=" + this.isBatteryPresent() + ", batteryvol=" + this.getBatteryVoltage() + ", batterytechnology=" + this.getBatteryTechnology() + ", batteryLevel=" + this.getBatteryLevel() + ", batteryScale=" + this.getBatteryScale() + ", batttemp=" + this.getBatteryTemp() + ", mBatInfoReceiver=" + this.getBatInfoReceiver() + ")";
    }
}
