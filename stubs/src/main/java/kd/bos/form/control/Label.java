/*
 * Stand-in for the platform's label (kd.bos): its text is recorded on the view.
 */
package kd.bos.form.control;

public class Label extends Button {

    private String text;

    public void setText(String text) {
        this.text = text;
        if (view instanceof host.FormView) {
            ((host.FormView) view).setState("text", text, key);
        }
    }

    public String getText() {
        return text;
    }
}
