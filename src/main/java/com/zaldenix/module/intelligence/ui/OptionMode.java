/*
 * Integer codes for listen, speak, read and write options, with zero for any other.
 */
package com.zaldenix.module.intelligence.ui;

interface OptionMode {
    int LISTEN = 1;
    int SPEAK = 2;
    int READ = 3;
    int WRITE = 4;
    int OTHER = 0;
}
