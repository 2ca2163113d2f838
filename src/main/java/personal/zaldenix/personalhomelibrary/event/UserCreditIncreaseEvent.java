/*
 * Event payload carrying a single credit amount as an int.
 */
package personal.zaldenix.personalhomelibrary.event;

public class UserCreditIncreaseEvent {

    public int credit;

    public UserCreditIncreaseEvent(int credit) {

        this.credit = credit;
    }
}
