/*
 * Stand-in for the platform's localised text (kd.bos): one text, read in any locale.
 */
package kd.bos.dataentity.entity;

public class LocaleString {

    private String value;

    public LocaleString() {
    }

    public LocaleString(String value) {
        this.value = value;
    }

    public String getLocaleValue() {
        return value;
    }

    public void setLocaleValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
