/*
 * Empty event class with no fields; only its type carries meaning.
 */
package com.zaldenix.imooclib.event;

public class ImoocBuyVIPEvent {
}
