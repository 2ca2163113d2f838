/*
 * Turns the sensor events that SensorHelper collected into SensorValue readings, off the main
 * thread, and hands them to the callback: each reading is JSON of the event's first three values,
 * such as {"0":0.1,"1":9.8,"2":0.3}.
 */
package com.youdao.sdk.other;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SensorUploadTask extends AsyncTask<Void, Void, SensorValue> {
    /**
     * Called on the main thread with the built readings once doInBackground ends.
     */
    private final SensorValueCallback callback;
    private final Map<Integer, SensorEvent> events;

    @SuppressWarnings("unchecked")
    public SensorUploadTask(SensorValueCallback callback, HashMap events) {
        this.callback = callback;
        // The map is copied when the task is made, so entries added or removed later by the
        // collector do not change what this task reads.
        this.events = new HashMap<Integer, SensorEvent>(events);
    }

    @Override
    protected SensorValue doInBackground(Void... voids) {
        SensorValue v = new SensorValue();
        // Each reading is null when no event of that type was collected.
        v.sensorAcc = reading(Sensor.TYPE_ACCELEROMETER);
        v.sensorGra = reading(Sensor.TYPE_GRAVITY);
        v.sensorGyr = reading(Sensor.TYPE_GYROSCOPE);
        v.sensorHumi = reading(Sensor.TYPE_RELATIVE_HUMIDITY);
        v.sensorLight = reading(Sensor.TYPE_LIGHT);
        v.sensorLineacc = reading(Sensor.TYPE_LINEAR_ACCELERATION);
        v.sensorMagn = reading(Sensor.TYPE_MAGNETIC_FIELD);
        v.sensorOrien = reading(3);
        v.sensorProx = reading(Sensor.TYPE_PROXIMITY);
        v.sensorRota = reading(Sensor.TYPE_ROTATION_VECTOR);
        v.sensorPres = reading(Sensor.TYPE_PRESSURE);
        v.sensorTemp = reading(Sensor.TYPE_AMBIENT_TEMPERATURE);
        SensorEvent acc = events.get(Sensor.TYPE_ACCELEROMETER);
        SensorEvent magn = events.get(Sensor.TYPE_MAGNETIC_FIELD);
        // The raw accelerometer and magnetic arrays are cloned, so the callback gets its own
        // copies rather than the events' arrays.
        v.accelerometerValues = acc == null ? null : acc.values.clone();
        v.magneticFieldValues = magn == null ? null : magn.values.clone();
        return v;
    }

    /**
     * Keeps at most the first three values under the keys "0", "1" and "2". A light event with one
     * value of 120 gives {"0":120.0}. A NaN or infinite value makes JSONObject.put throw, and the
     * reading becomes null.
     */
    private String reading(int type) {
        SensorEvent event = events.get(type);
        if (event == null || event.values == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            for (int i = 0; i < Math.min(3, event.values.length); i++) {
                json.put(String.valueOf(i), (double) event.values[i]);
            }
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(SensorValue value) {
        callback.onSensorValues(value);
    }
}
