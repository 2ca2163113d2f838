/*
 * Stand-in for Mob SMSSDK's event handler.
 */
package cn.smssdk;

public abstract class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
