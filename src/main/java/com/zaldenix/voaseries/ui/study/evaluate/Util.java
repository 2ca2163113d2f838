/*
 * Builds a sentence wav address from the second '/'-separated segment of sound and a
 * voaId_paraId_orderId.wav name, so sound needs at least one '/'.
 */
package com.zaldenix.voaseries.ui.study.evaluate;

class Util {

    static String composeSoundSentence(int voaId, int paraId, int orderId, String sound) {
        String[] split = sound.split("/");
        String folder = split[1];
        String soundURL = "http://static.example/sounds/voa/sentence/" + folder + "/" + voaId + "/";
        String filename = voaId + "_" + paraId + "_" + orderId + ".wav";
        soundURL = soundURL + filename;
        return soundURL;
    }

}
