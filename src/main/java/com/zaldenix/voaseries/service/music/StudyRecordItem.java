/*
 * Holds one timed text segment: start and end times, where one second is 1000 position units, and
 * its word count.
 */
package com.zaldenix.voaseries.service.music;

class StudyRecordItem {
    public double startTime;
    public double endTime;
    public int wordCount;

    public StudyRecordItem(double startTime, double endTime, int wordCount) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.wordCount = wordCount;
    }

    public boolean isBefore(int position) {
        // Compares in milliseconds, cut toward zero: endTime 2.5 gives 2500, so a position of 3000
        // counts as after the item and 2500 does not.
        return (int) (endTime * 1000) < position;
    }

    public boolean isAfter(int position) {
        // True only when the item starts after the position. A position equal to its start is
        // inside the item.
        return (int) (startTime * 1000) > position;
    }
}
