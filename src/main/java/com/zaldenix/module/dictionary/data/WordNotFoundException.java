/*
 * Checked exception raised when a dictionary lookup yields no usable entry for the queried word.
 */
package com.zaldenix.module.dictionary.data;

public class WordNotFoundException extends Exception {
}
