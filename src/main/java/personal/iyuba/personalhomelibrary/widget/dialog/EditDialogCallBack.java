/*
 * Receives the text the user confirms in EditViewDialog.
 */
package personal.iyuba.personalhomelibrary.widget.dialog;

public interface EditDialogCallBack {

    void agree(String editInput);
}
