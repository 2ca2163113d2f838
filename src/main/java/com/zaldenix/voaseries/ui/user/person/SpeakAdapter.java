/*
 * Declares SpeakAdapter, a class with no fields, methods or behavior.
 */
package com.zaldenix.voaseries.ui.user.person;

public class SpeakAdapter
{

}
