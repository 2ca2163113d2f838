/*
 * Carries one set of sensor results to SensorValueCallback, with one string per sensor kind plus
 * two float arrays. It has no logic beyond toString. SensorHelper.updateFrom copies only its
 * non-null fields, so a null field leaves the helper's existing value in place.
 */
package com.youdao.sdk.other;

import java.util.Arrays;

public class SensorValue {
    public String sensorAcc;
    public String sensorGra;
    public String sensorGyr;
    public String sensorHumi;
    public String sensorLight;
    public String sensorLineacc;
    public String sensorMagn;
    public String sensorOrien;
    public String sensorProx;
    public String sensorRota;
    public String sensorPres;
    public String sensorTemp;
    /**
     * SensorHelper.updateFrom keeps these same array references rather than copies.
     */
    public float[] accelerometerValues;
    public float[] magneticFieldValues;

    @Override
    public String toString() {
        // String fields print inside single quotes; arrays go through Arrays.toString, which
        // prints null for a missing array.
        return "SensorValue{" +
                "sensorAcc='" + sensorAcc + '\'' +
                ", sensorGra='" + sensorGra + '\'' +
                ", sensorLineacc='" + sensorLineacc + '\'' +
                ", sensorGyr='" + sensorGyr + '\'' +
                ", sensorRota='" + sensorRota + '\'' +
                ", sensorLight='" + sensorLight + '\'' +
                ", sensorHumi='" + sensorHumi + '\'' +
                ", sensorPres='" + sensorPres + '\'' +
                ", sensorTemp='" + sensorTemp + '\'' +
                ", sensorProx='" + sensorProx + '\'' +
                ", sensorOrien='" + sensorOrien + '\'' +
                ", sensorMagn='" + sensorMagn + '\'' +
                ", accelerometerValues=" + Arrays.toString(accelerometerValues) +
                ", magneticFieldValues=" + Arrays.toString(magneticFieldValues) +
                '}';
    }
}
