/*
 * Empty event posted on the default EventBus when the user agrees.
 */
package com.zaldenix.module.privacy;

public class PrivacyAgreeEvent {
}
