/*
 * Holds a numeric result and a message, both set once through the constructor.
 */
package personal.zaldenix.personalhomelibrary.data.model;

public class ResultBean {
    public int result;
    public String message;

    public ResultBean(int result_, String message_){
        result = result_;
        message = message_;
    }
}
