/*
 * Int codes for the five ranking kinds that RankAdapter switches on.
 */
package com.zaldenix.voaseries.ui.rank;

interface DataType {
    int SPEAK = 0;
    int LISTEN = 1;
    int READ = 2;
    int STUDY = 3;
    int TEST = 4;
}
