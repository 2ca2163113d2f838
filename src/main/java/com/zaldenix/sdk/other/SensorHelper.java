/*
 * Takes a brief snapshot of the device's motion and environment sensors and keeps each reading as
 * a small JSON string. register obtains the SensorManager, attaches one shared listener to up to
 * twelve default sensors and schedules a timer that detaches it 500 ms later. While the listener
 * is attached, each event overwrites the field for its sensor type. The fields therefore hold the
 * latest reading seen in that window, or stay null for sensors that are absent or never report.
 * Callers read the results through the Lombok-generated getters.
 */
package com.zaldenix.sdk.other;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import timber.log.Timber;

/**
 * Lombok generates a getter for each instance field; getListener is written out by hand, so Lombok
 * adds no second one for listener.
 */
@Getter
@EqualsAndHashCode
@ToString
public class SensorHelper {
    /**
     * Each reading field is null until its sensor reports, then holds JSON such as
     * {"0":0.1,"1":9.8,"2":0.3} built from the event's first three values.
     */
    private String sensorAcc = null;
    private String sensorGra = null;
    private String sensorLineacc = null;
    private String sensorGyr = null;
    private String sensorRota = null;

    private String sensorLight = null;
    private String sensorHumi = null;
    private String sensorPres = null;

    private String sensorTemp = null;
    private String sensorProx = null;
    private String sensorOrien = null;
    private String sensorMagn = null;

    /**
     * Set by register and reused by the timer task to unregister, so the task detaches the
     * listener from the same manager it was added to.
     */
    private SensorManager sm = null;

    /**
     * Per instance, so each instance registers once. Once this instance has registered, later
     * register calls on it do nothing, and no shown code sets it back to false.
     */
    private boolean registered = false;

    private SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Events with no values are dropped, leaving the previous reading in place.
            if (event == null || event.values == null) return;

            JSONObject json = new JSONObject();
            try {
                // At most three axes are kept, keyed "0" to "2". A rotation vector event with four
                // or five values still yields three keys, and a one-value light event yields just
                // {"0":...}.
                if (event.values.length >= 1) {
                    json.put("0", event.values[0]);
                }
                if (event.values.length >= 2) {
                    json.put("1", event.values[1]);
                }
                if (event.values.length >= 3) {
                    json.put("2", event.values[2]);
                }
                // One string is built per event and then routed by sensor type; types not listed
                // fall to default and are discarded.
                String data = json.toString();

                switch (event.sensor.getType()) {
                    case Sensor.TYPE_AMBIENT_TEMPERATURE:
                        //温度
                        sensorTemp = data;
                        break;

                    case Sensor.TYPE_LIGHT:
                        //光线
                        sensorLight = data;
                        break;

                    case Sensor.TYPE_RELATIVE_HUMIDITY:
                        //湿度
                        sensorHumi = data;
                        break;
                    case Sensor.TYPE_PRESSURE:
                        //气压
                        sensorPres = data;
                        break;

                    case Sensor.TYPE_PROXIMITY:
                        //距离
                        sensorProx = data;
                        break;
                    case Sensor.TYPE_ACCELEROMETER:
                        //加速度
                        sensorAcc = data;
                        break;
                    case Sensor.TYPE_GRAVITY:
                        //重力
                        sensorGra = data;
                        break;

                    case Sensor.TYPE_ROTATION_VECTOR:
                        //旋转矢量
                        sensorRota = data;
                        break;
                    case Sensor.TYPE_GYROSCOPE:
                        //陀螺仪
                        sensorGyr = data;
                        break;
                    case Sensor.TYPE_LINEAR_ACCELERATION:
                        //线性加速度
                        sensorLineacc = data;
                        break;
                    case Sensor.TYPE_MAGNETIC_FIELD:
                        //磁场
                        sensorMagn = data;
                        break;
                    case Sensor.TYPE_ORIENTATION:
                        //方向
                        sensorOrien = data;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // JSONObject.put rejects NaN or infinite values with a JSONException. That event
                // is then skipped and the field keeps its old value.
                e.printStackTrace();
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // Accuracy changes are only logged; they never alter a stored reading.
            Timber.d("onAccuracyChanged: %s, accuracy: %s", sensor.toString(), accuracy);
        }
    };

    public SensorEventListener getListener() {
        return listener;
    }

    /**
     * 注册传感器监听，500毫秒后取消注册
     */
    void register(Context cx) {
        // The flag is set before any registration, so a second call arriving during the first
        // call's 500 ms window does nothing.
        if (!registered) {
            registered = true;
            // getDefaultSensor returns null for a sensor type the device lacks, and that type's
            // field then stays null.
            sm = (SensorManager) cx.getSystemService(Context.SENSOR_SERVICE);
            // From API 19 the four-argument overload is used, with a sampling period of 0 (the
            // SENSOR_DELAY_FASTEST value) and a maximum report latency of 100 microseconds. Older
            // levels use the three-argument form with the same period.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                sm.registerListener(listener, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 0, 100);
                sm.registerListener(listener, sm.getDefaultSensor(Sensor.TYPE_GRAVITY), 0, 100);
                sm.registerListener(listener, sm.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION), 0, 100);
                sm.registerListener(listener, sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), 0, 100);
                sm.registerListener(listener, sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE), 0, 100);
                sm.registerListener(listener, sm.getDefaultSensor(Sensor.TYPE_PRESSURE), 0, 100);
                sm.registerListener(listener, sm.getDefaultSensor(Sensor.TYPE_ORIENTATION), 0, 100);
                sm.registerListener(listener, sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), 0, 100);
            } else {
                sm.registerListener(listener, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 0);
                sm.registerListener(listener, sm.getDefaultSensor(Sensor.TYPE_GRAVITY), 0);
                sm.registerListener(listener, sm.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION), 0);
                sm.registerListener(listener, sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), 0);
                sm.registerListener(listener, sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE), 0);
                sm.registerListener(listener, sm.getDefaultSensor(Sensor.TYPE_PRESSURE), 0);
                sm.registerListener(listener, sm.getDefaultSensor(Sensor.TYPE_ORIENTATION), 0);
                sm.registerListener(listener, sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), 0);
            }
            //光线、温度、湿度、距离
            sm.registerListener(listener, sm.getDefaultSensor(Sensor.TYPE_LIGHT), 0);
            // The light, temperature, humidity and proximity sensors use the three-argument call
            // on every API level.
            sm.registerListener(listener, sm.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE), 0);
            sm.registerListener(listener, sm.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY), 0);
            sm.registerListener(listener, sm.getDefaultSensor(Sensor.TYPE_PROXIMITY), 0);

            // unregisterListener(listener) detaches this listener from every sensor at once,
            // ending the sampling window. The task runs on the Timer's own thread, not on the
            // thread that called register.
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    sm.unregisterListener(listener);
                    timer.cancel();
                }
            };
            // The delay is in milliseconds, so sampling lasts about half a second from this point.
            // A new Timer is created on each registering call and is not kept.
            timer.schedule(task, 500);
        }
    }

}
