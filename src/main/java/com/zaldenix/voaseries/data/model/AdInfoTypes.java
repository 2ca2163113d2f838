/*
 * String keys for ad sources; several constants hold values unlike their names, such as "ads1".
 */
package com.zaldenix.voaseries.data.model;

public interface AdInfoTypes {
    String WEB = "web";
    String YOUDAO = "youdao";
    String GOOGLE = "google";
    String WINA = "wina";
    String WM = "ads2";
    String SPIN = "spin";
    String GDT = "ads1";
    String WXMINI = "ads5";
}
