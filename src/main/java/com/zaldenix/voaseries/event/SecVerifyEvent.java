/*
 * Event holding three public Runnable fields, each null until assigned.
 */
package com.zaldenix.voaseries.event;

public class SecVerifyEvent {
    public Runnable action;
    public Runnable cancelAction;
    public Runnable failAction;
}
