/*
 * Display wrapper for a Word plus its example list. Local lookups leave the examples null, which
 * hasExamples reports as false; an empty list still counts as having examples.
 */
package com.zaldenix.module.dictionary.ui;

import com.zaldenix.module.dictionary.data.mode.Example;
import com.zaldenix.module.dictionary.data.mode.Word;

import java.util.List;

public class WordEx {
    public Word word;
    public List<Example> examples;

    public WordEx() {
    }

    public WordEx(Word word) {
        this.word = word;
    }

    public WordEx(Word word, List<Example> examples) {
        this.word = word;
        this.examples = examples;
    }

    public boolean hasExamples() {
        return examples != null;
    }
}
