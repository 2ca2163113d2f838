/*
 * Samples the device's sensors for about half a second and keeps the results as string and
 * float-array fields. The constructor records the type number of every sensor the device lists.
 * registerSensors then attaches one shared listener, which files the latest SensorEvent per type
 * in mSensorTypeToEventMap until a Timer fires 500 ms later. That timer task unregisters the
 * listener, sets mIsUnregistered and hands the map to a SensorUploadTask, whose callback comes
 * back through applyValues into updateFrom. Getters, equals, hashCode and toString cover every
 * instance field.
 */
package com.youdao.sdk.other;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SensorHelper {


    public String getSensorAcc() {
        return this.sensorAcc;
    }

    /**
     * Stays null until updateFrom receives a non-null sensorAcc; nothing else in this class
     * assigns it.
     */
    public String sensorAcc;


    /**
     * Field-by-field equality where two nulls match and float arrays compare by content. Each
     * instance builds its own anonymous listener, which keeps Object identity equality, so two
     * distinct instances differ at the final listener check unless listener was reassigned.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SensorHelper)) return false;
        final SensorHelper other = (SensorHelper) o;
        if (!other.canEqual(this)) return false;
        final Object this$sensorAcc = this.getSensorAcc();
        final Object other$sensorAcc = other.getSensorAcc();
        if (this$sensorAcc == null ? other$sensorAcc != null : !this$sensorAcc.equals(other$sensorAcc))
            return false;
        final Object this$sensorGra = this.getSensorGra();
        final Object other$sensorGra = other.getSensorGra();
        if (this$sensorGra == null ? other$sensorGra != null : !this$sensorGra.equals(other$sensorGra))
            return false;
        final Object this$sensorLineacc = this.getSensorLineacc();
        final Object other$sensorLineacc = other.getSensorLineacc();
        if (this$sensorLineacc == null ? other$sensorLineacc != null : !this$sensorLineacc.equals(other$sensorLineacc))
            return false;
        final Object this$sensorGyr = this.getSensorGyr();
        final Object other$sensorGyr = other.getSensorGyr();
        if (this$sensorGyr == null ? other$sensorGyr != null : !this$sensorGyr.equals(other$sensorGyr))
            return false;
        final Object this$sensorRota = this.getSensorRota();
        final Object other$sensorRota = other.getSensorRota();
        if (this$sensorRota == null ? other$sensorRota != null : !this$sensorRota.equals(other$sensorRota))
            return false;
        final Object this$sensorLight = this.getSensorLight();
        final Object other$sensorLight = other.getSensorLight();
        if (this$sensorLight == null ? other$sensorLight != null : !this$sensorLight.equals(other$sensorLight))
            return false;
        final Object this$sensorHumi = this.getSensorHumi();
        final Object other$sensorHumi = other.getSensorHumi();
        if (this$sensorHumi == null ? other$sensorHumi != null : !this$sensorHumi.equals(other$sensorHumi))
            return false;
        final Object this$sensorPres = this.getSensorPres();
        final Object other$sensorPres = other.getSensorPres();
        if (this$sensorPres == null ? other$sensorPres != null : !this$sensorPres.equals(other$sensorPres))
            return false;
        final Object this$sensorTemp = this.getSensorTemp();
        final Object other$sensorTemp = other.getSensorTemp();
        if (this$sensorTemp == null ? other$sensorTemp != null : !this$sensorTemp.equals(other$sensorTemp))
            return false;
        final Object this$sensorProx = this.getSensorProx();
        final Object other$sensorProx = other.getSensorProx();
        if (this$sensorProx == null ? other$sensorProx != null : !this$sensorProx.equals(other$sensorProx))
            return false;
        final Object this$sensorOrien = this.getSensorOrien();
        final Object other$sensorOrien = other.getSensorOrien();
        if (this$sensorOrien == null ? other$sensorOrien != null : !this$sensorOrien.equals(other$sensorOrien))
            return false;
        final Object this$sensorMagn = this.getSensorMagn();
        final Object other$sensorMagn = other.getSensorMagn();
        if (this$sensorMagn == null ? other$sensorMagn != null : !this$sensorMagn.equals(other$sensorMagn))
            return false;
        // Arrays.equals compares element by element and treats two null arrays as equal.
        if (!java.util.Arrays.equals(this.getAccelerometerValues(), other.getAccelerometerValues())) return false;
        if (!java.util.Arrays.equals(this.getMagneticFieldValues(), other.getMagneticFieldValues())) return false;
        final Object this$sensorManger = this.getSensorManager();
        final Object other$sensorManger = other.getSensorManager();
        if (this$sensorManger == null ? other$sensorManger != null : !this$sensorManger.equals(other$sensorManger))
            return false;
        final Object this$mSensorTypeToEventMap = this.getSensorTypeToEventMap();
        final Object other$mSensorTypeToEventMap = other.getSensorTypeToEventMap();
        if (this$mSensorTypeToEventMap == null ? other$mSensorTypeToEventMap != null : !this$mSensorTypeToEventMap.equals(other$mSensorTypeToEventMap))
            return false;
        if (this.isUnregistered() != other.isUnregistered()) return false;
        final Object this$listener = this.getListener();
        final Object other$listener = other.getListener();
        if (this$listener == null ? other$listener != null : !this$listener.equals(other$listener)) return false;
        return true;
    }

    /**
     * A subclass that adds state can override this to reject plain SensorHelper instances, keeping
     * equals symmetric.
     */
    public boolean canEqual(Object other) {
        return other instanceof SensorHelper;
    }

    /**
     * Static accessors like this one give the anonymous listener and timer task a path to the
     * enclosing instance's fields.
     */
    public static SensorManager sensorManagerOf(SensorHelper helper) {
        return helper.sensorManager;
    }

    public String getSensorGra() {
        return this.sensorGra;
    }

    public String getSensorGyr() {
        return this.sensorGyr;
    }

    public static boolean isUnregisteredOf(SensorHelper helper) {
        return helper.mIsUnregistered;
    }

    public String getSensorHumi() {
        return this.sensorHumi;
    }

    /**
     * Folds every field into result with multiplier 59, using 43 for a null field and
     * Arrays.hashCode for the arrays. For example, a null sensorAcc turns the starting 1 into 1 *
     * 59 + 43 = 102, and the flag later adds 79 or 97. The event map is included, so the hash
     * changes as events arrive.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $sensorAcc = this.getSensorAcc();
        result = result * PRIME + ($sensorAcc == null ? 43 : $sensorAcc.hashCode());
        final Object $sensorGra = this.getSensorGra();
        result = result * PRIME + ($sensorGra == null ? 43 : $sensorGra.hashCode());
        final Object $sensorLineacc = this.getSensorLineacc();
        result = result * PRIME + ($sensorLineacc == null ? 43 : $sensorLineacc.hashCode());
        final Object $sensorGyr = this.getSensorGyr();
        result = result * PRIME + ($sensorGyr == null ? 43 : $sensorGyr.hashCode());
        final Object $sensorRota = this.getSensorRota();
        result = result * PRIME + ($sensorRota == null ? 43 : $sensorRota.hashCode());
        final Object $sensorLight = this.getSensorLight();
        result = result * PRIME + ($sensorLight == null ? 43 : $sensorLight.hashCode());
        final Object $sensorHumi = this.getSensorHumi();
        result = result * PRIME + ($sensorHumi == null ? 43 : $sensorHumi.hashCode());
        final Object $sensorPres = this.getSensorPres();
        result = result * PRIME + ($sensorPres == null ? 43 : $sensorPres.hashCode());
        final Object $sensorTemp = this.getSensorTemp();
        result = result * PRIME + ($sensorTemp == null ? 43 : $sensorTemp.hashCode());
        final Object $sensorProx = this.getSensorProx();
        result = result * PRIME + ($sensorProx == null ? 43 : $sensorProx.hashCode());
        final Object $sensorOrien = this.getSensorOrien();
        result = result * PRIME + ($sensorOrien == null ? 43 : $sensorOrien.hashCode());
        final Object $sensorMagn = this.getSensorMagn();
        result = result * PRIME + ($sensorMagn == null ? 43 : $sensorMagn.hashCode());
        result = result * PRIME + java.util.Arrays.hashCode(this.getAccelerometerValues());
        result = result * PRIME + java.util.Arrays.hashCode(this.getMagneticFieldValues());
        final Object $sensorManger = this.getSensorManager();
        result = result * PRIME + ($sensorManger == null ? 43 : $sensorManger.hashCode());
        final Object $mSensorTypeToEventMap = this.getSensorTypeToEventMap();
        result = result * PRIME + ($mSensorTypeToEventMap == null ? 43 : $mSensorTypeToEventMap.hashCode());
        result = result * PRIME + (this.isUnregistered() ? 79 : 97);
        final Object $listener = this.getListener();
        result = result * PRIME + ($listener == null ? 43 : $listener.hashCode());
        return result;
    }

    public String getSensorLight() {
        return this.sensorLight;
    }

    public String getSensorLineacc() {
        return this.sensorLineacc;
    }

    public String getSensorOrien() {
        return this.sensorOrien;
    }


    public SensorEventListener getListener() {
        return this.listener;
    }

    public String getSensorMagn() {
        return this.sensorMagn;
    }

    public String getSensorPres() {
        return this.sensorPres;
    }

    public String getSensorProx() {
        return this.sensorProx;
    }

    public String getSensorRota() {
        return this.sensorRota;
    }

    public String getSensorTemp() {
        return this.sensorTemp;
    }

    /**
     * Like sensorAcc, each of these is written only by updateFrom, so it keeps its last non-null
     * value across updates.
     */
    public String sensorGra;
    public String sensorLineacc;
    public String sensorGyr;
    public String sensorRota;
    public String sensorLight;
    public String sensorHumi;
    public String sensorPres;
    public String sensorTemp;
    public String sensorProx;
    public String sensorOrien;
    public String sensorMagn;

    public float[] getAccelerometerValues() {
        return this.accelerometerValues;
    }


    /**
     * Set only through updateFrom, which stores the array reference it receives rather than a
     * copy.
     */
    public float[] accelerometerValues;


    public float[] getMagneticFieldValues() {
        return this.magneticFieldValues;
    }

    public float[] magneticFieldValues;

    public SensorManager getSensorManager() {
        return this.sensorManager;
    }

    public SensorManager sensorManager;


    public HashMap<Integer, SensorEvent> getSensorTypeToEventMap() {
        return this.mSensorTypeToEventMap;
    }

    /**
     * Latest event per sensor type. The listener overwrites the entry for event.sensor.getType(),
     * so each type holds at most one event.
     */
    public HashMap<Integer, SensorEvent> mSensorTypeToEventMap = new HashMap<>();

    /**
     * Set false by registerSensors and true by the timer task; while it is true the listener
     * discards events.
     */
    public boolean mIsUnregistered;

    public boolean isUnregistered() {
        return this.mIsUnregistered;
    }


    /**
     * Returns the value it stored, so the call can sit inside an expression.
     */
    public static boolean setUnregistered(SensorHelper helper, boolean value) {
        helper.mIsUnregistered = value;
        return value;
    }


    public SensorEventListener listener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent event) {
            // Events arriving after the timer task sets the flag are ignored, so this listener no
            // longer changes the map once it has been handed to SensorUploadTask.
            if (!SensorHelper.isUnregisteredOf(SensorHelper.this))
                SensorHelper.sensorTypeEventMapOf(SensorHelper.this).put(event.sensor.getType(), event);
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };


    /**
     * Gets the SensorManager from the "sensor" system service and stores each listed sensor's type
     * as a decimal string, e.g. type 9 becomes "9", which registerSensors matches with contains.
     * sensorTypes is static, so each new instance replaces the list for all.
     */
    public SensorHelper(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService("sensor");
        this.sensorManager = manager;
        List<Sensor> sensorList = this.sensorManager.getSensorList(-1);
        sensorTypes = new ArrayList<>();
        for (Sensor sensor : sensorList) {
            sensorTypes.add("" + sensor.getType());
        }

    }

    /**
     * Returns the map itself, not a copy, so callers share the map the listener writes into.
     */
    public static HashMap sensorTypeEventMapOf(SensorHelper helper) {
        return helper.mSensorTypeToEventMap;
    }

    public static SensorEventListener listenerOf(SensorHelper helper) {
        return helper.listener;
    }

    /**
     * Path by which the upload callback writes results back; null values leave the instance
     * unchanged.
     */
    public static void applyValues(SensorHelper helper, SensorValue values) {
        helper.updateFrom(values);
    }

    /**
     * Static, so shared by every instance and rebuilt by each constructor.
     */
    public static List<String> sensorTypes;
    /**
     * Static guard: once any instance calls registerSensors, later calls on any instance return at
     * once, since nothing in this class sets it back to false.
     */
    public static boolean registered;

    /**
     * Starts one sampling round, registering the shared listener only for types found in
     * sensorTypes.
     */
    public void registerSensors() {
        if (registered) return;
        registered = true;
        // Cleared here so the listener stores events; the timer task sets it again.
        mIsUnregistered = false;
        // From KitKat the four-argument registerListener overload adds a maximum report latency of
        // 100 microseconds. Older releases lack that overload, so the else branch registers the
        // same seven types without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (sensorTypes.contains("1"))
                this.sensorManager.registerListener(this.listener, this.sensorManager.getDefaultSensor(1), 3, 100);
            if (sensorTypes.contains("9"))
                this.sensorManager.registerListener(this.listener, this.sensorManager.getDefaultSensor(9), 3, 100);
            if (sensorTypes.contains("10"))
                this.sensorManager.registerListener(this.listener, this.sensorManager.getDefaultSensor(10), 3, 100);
            if (sensorTypes.contains("11"))
                this.sensorManager.registerListener(this.listener, this.sensorManager.getDefaultSensor(11), 3, 100);
            if (sensorTypes.contains("4"))
                this.sensorManager.registerListener(this.listener, this.sensorManager.getDefaultSensor(4), 3, 100);
            if (sensorTypes.contains("6"))
                this.sensorManager.registerListener(this.listener, this.sensorManager.getDefaultSensor(6), 3, 100);
            if (sensorTypes.contains("2"))
                this.sensorManager.registerListener(this.listener, this.sensorManager.getDefaultSensor(2), 3, 100);
        } else {
            if (sensorTypes.contains("1"))
                this.sensorManager.registerListener(this.listener, this.sensorManager.getDefaultSensor(1), 3);
            if (sensorTypes.contains("9"))
                this.sensorManager.registerListener(this.listener, this.sensorManager.getDefaultSensor(9), 3);
            if (sensorTypes.contains("10"))
                this.sensorManager.registerListener(this.listener, this.sensorManager.getDefaultSensor(10), 3);
            if (sensorTypes.contains("11"))
                this.sensorManager.registerListener(this.listener, this.sensorManager.getDefaultSensor(11), 3);
            if (sensorTypes.contains("4"))
                this.sensorManager.registerListener(this.listener, this.sensorManager.getDefaultSensor(4), 3);
            if (sensorTypes.contains("6"))
                this.sensorManager.registerListener(this.listener, this.sensorManager.getDefaultSensor(6), 3);
            if (sensorTypes.contains("2"))
                this.sensorManager.registerListener(this.listener, this.sensorManager.getDefaultSensor(2), 3);
        }
        // These four types are registered the same way on every release.
        if (sensorTypes.contains("5"))
            this.sensorManager.registerListener(this.listener, this.sensorManager.getDefaultSensor(5), 3);
        if (sensorTypes.contains("13"))
            this.sensorManager.registerListener(this.listener, this.sensorManager.getDefaultSensor(13), 3);
        if (sensorTypes.contains("12"))
            this.sensorManager.registerListener(this.listener, this.sensorManager.getDefaultSensor(12), 3);
        if (sensorTypes.contains("8"))
            this.sensorManager.registerListener(this.listener, this.sensorManager.getDefaultSensor(8), 3);


        // After a short sampling period, stop listening and process the collected events.
        TimerTask run = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's thread 500 ms after scheduling. Removing the listener first
                // ends sampling before the map is handed on.
                sensorManagerOf(SensorHelper.this).unregisterListener(listenerOf(SensorHelper.this));
                setUnregistered(SensorHelper.this, true);
                // SensorUploadTask gets the shared event map, and its result reaches updateFrom
                // through the callback. Void[0] is the empty argument list for
                // ExecutorUtils.execute.
                ExecutorUtils.execute(new SensorUploadTask(new SensorValueCallback() {

                    public void onSensorValues(SensorValue values) {
                        SensorHelper.applyValues(SensorHelper.this, values);
                    }
                }, sensorTypeEventMapOf(SensorHelper.this)), new Void[0]);

            }
        };


        // The delay is in milliseconds, so the listener collects events for about half a second.
        new Timer().schedule(run, 500);


    }

    /**
     * Copies each non-null field of values and leaves the rest unchanged; a null argument changes
     * nothing. For example, a SensorValue with only sensorLight set changes only sensorLight.
     */
    public final void updateFrom(SensorValue values) {
        if (values == null) return;
        if (values.sensorAcc != null) this.sensorAcc = values.sensorAcc;
        if (values.sensorGra != null) this.sensorGra = values.sensorGra;
        if (values.sensorGyr != null) this.sensorGyr = values.sensorGyr;
        if (values.sensorHumi != null) this.sensorHumi = values.sensorHumi;
        if (values.sensorLight != null) this.sensorLight = values.sensorLight;
        if (values.sensorLineacc != null) this.sensorLineacc = values.sensorLineacc;
        if (values.sensorMagn != null) this.sensorMagn = values.sensorMagn;
        if (values.sensorOrien != null) this.sensorOrien = values.sensorOrien;
        if (values.sensorProx != null) this.sensorProx = values.sensorProx;
        if (values.sensorRota != null) this.sensorRota = values.sensorRota;
        if (values.sensorPres != null) this.sensorPres = values.sensorPres;
        if (values.sensorTemp != null) this.sensorTemp = values.sensorTemp;
        // Arrays are stored by reference, so later writes to the SensorValue's arrays show here
        // too.
        if (values.accelerometerValues != null) this.accelerometerValues = values.accelerometerValues;
        if (values.magneticFieldValues != null) this.magneticFieldValues = values.magneticFieldValues;
    }

    @Override
    public String toString() {
        // Arrays go through Arrays.toString so their elements print; other fields print through
        // string concatenation, as null when unset.
        return "SensorHelper(sensorAcc=" + this.getSensorAcc() + ", sensorGra=" + this.getSensorGra() + ", sensorLineacc=" + this.getSensorLineacc() + ", sensorGyr=" + this.getSensorGyr() + ", sensorRota=" + this.getSensorRota() + ", sensorLight=" + this.getSensorLight() + ", sensorHumi=" + this.getSensorHumi() + ", sensorPres=" + this.getSensorPres() + ", sensorTemp=" + this.getSensorTemp() + ", sensorProx=" + this.getSensorProx() + ", sensorOrien=" + this.getSensorOrien() + ", sensorMagn=" + this.getSensorMagn() + ", accelerometerValues=" + java.util.Arrays.toString(this.getAccelerometerValues()) + ", magneticFieldValues=" + java.util.Arrays.toString(this.getMagneticFieldValues()) + "" + this.getSensorManager() + ", mSensorTypeToEventMap=" + this.getSensorTypeToEventMap() + ", mIsUnregistered=" + this.isUnregistered() + ", listener=" + this.getListener() + ")";
    }
}
