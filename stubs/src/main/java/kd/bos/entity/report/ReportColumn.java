/*
 * Stand-in for the platform's report column (kd.bos): its field, type, caption and display settings.
 */
package kd.bos.entity.report;

import kd.bos.dataentity.entity.LocaleString;

public class ReportColumn extends AbstractReportColumn {

    private String fieldKey;
    private String fieldType;
    private LocaleString caption;
    private LocaleString width;
    private boolean hyperlink;
    private boolean hide;
    private ColumnStyle style;

    public String getFieldKey() {
        return fieldKey;
    }

    public boolean isHide() {
        return hide;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public void setCaption(LocaleString caption) {
        this.caption = caption;
    }

    public void setWidth(LocaleString width) {
        this.width = width;
    }

    public void setHyperlink(boolean hyperlink) {
        this.hyperlink = hyperlink;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public void setStyle(ColumnStyle style) {
        this.style = style;
    }
}
