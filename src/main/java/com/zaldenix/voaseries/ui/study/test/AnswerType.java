/*
 * Integer constants that select how AnswerAdapter binds its rows: as the user's answers or as the
 * correct answers.
 */
package com.zaldenix.voaseries.ui.study.test;

interface AnswerType {
    int USER = 1;
    int RIGHT = 2;
}
