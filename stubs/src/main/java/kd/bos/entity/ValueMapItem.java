/*
 * Stand-in for the platform's item of a combo field (kd.bos): a value, its name and its image.
 */
package kd.bos.entity;

public class ValueMapItem {

    private String value;
    private String name;
    private String imageKey;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }

    public String getImageKey() {
        return imageKey;
    }
}
