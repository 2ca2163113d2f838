/*
 * Event wrapper that hands one AtBean instance to whoever receives it.
 */
package personal.zaldenix.personalhomelibrary.event;

import personal.zaldenix.personalhomelibrary.data.model.AtBean;

public class AtEvent {
    public AtBean bean;

    public AtEvent(AtBean bean) {
        this.bean = bean;
    }
}
