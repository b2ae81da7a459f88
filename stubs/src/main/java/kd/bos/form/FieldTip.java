/*
 * Stand-in for the platform's tip shown at a field (kd.bos): the field, its text, kind and level.
 */
package kd.bos.form;

public class FieldTip {

    public enum FieldTipsTypes {
        scope
    }

    public enum FieldTipsLevel {
        Error
    }

    private boolean success;
    private String tip;
    private String fieldKey;
    private FieldTipsTypes tipsType;
    private FieldTipsLevel level;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public void setTipsType(FieldTipsTypes tipsType) {
        this.tipsType = tipsType;
    }

    public FieldTipsLevel getLevel() {
        return level;
    }

    public void setLevel(FieldTipsLevel level) {
        this.level = level;
    }
}
