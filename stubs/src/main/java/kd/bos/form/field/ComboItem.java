/*
 * Stand-in for the platform's combo item (kd.bos): a value and its caption.
 */
package kd.bos.form.field;

public class ComboItem {

    private String value;
    private String caption;

    public ComboItem() {
    }

    public ComboItem(String caption, String value) {
        this.caption = caption;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCaption() {
        return caption;
    }
}
