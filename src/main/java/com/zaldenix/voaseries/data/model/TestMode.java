/*
 * Integer codes 1 to 6 for test kinds. The first four equal the LISTEN to WRITING values in
 * StudyRecord.Mode.
 */
package com.zaldenix.voaseries.data.model;

public interface TestMode {
    int LISTEN = 1;
    int SPEAKING = 2;
    int READING = 3;
    int WRITING = 4;
    int WORD = 5;
    int GRAMMAR = 6;
}
