/*
 * Empty marker type that carries no data; only its class identifies it.
 */
package com.zaldenix.module.dictionary.event;

public class DicSignInEvent {
}
