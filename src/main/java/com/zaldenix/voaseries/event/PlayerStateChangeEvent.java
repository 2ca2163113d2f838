/*
 * Event reporting a player state as an int, along with the position and float speed at that
 * moment.
 */
package com.zaldenix.voaseries.event;

public class PlayerStateChangeEvent {

    public int newState;
    public int position;
    public float speed;

    public PlayerStateChangeEvent(int newState, int position, float speed) {
        this.newState = newState;
        this.position = position;
        this.speed = speed;
    }
}
