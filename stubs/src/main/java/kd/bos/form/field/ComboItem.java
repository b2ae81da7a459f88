/*
 * Stand-in for the platform's combo item (kd.bos): a value, its caption and its image.
 */
package kd.bos.form.field;

/**
 * Combo item value, caption and image; LocaleString captions keep only their locale text.
 */
public class ComboItem {

    private String value;
    private String caption;
    private String imageKey;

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

    public void setCaption(kd.bos.dataentity.entity.LocaleString caption) {
        this.caption = caption == null ? null : caption.getLocaleValue();
    }

    public String getImageKey() {
        return imageKey;
    }

    public void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }
}
