/*
 * Handed to SensorUploadTask by SensorHelper, which applies each SensorValue it receives.
 */
package com.youdao.sdk.other;

public interface SensorValueCallback {

  void onSensorValues(SensorValue values);
}
