/*
 * Stand-in for the platform's combo column of a report (kd.bos): its items, shown as words or images.
 */
package kd.bos.entity.report;

import java.util.List;

import kd.bos.entity.ValueMapItem;

public class ComboReportColumn extends ReportColumn {

    private int comboShowStyle;
    private List<ValueMapItem> comboItems;

    public void setComboShowStyle(int comboShowStyle) {
        this.comboShowStyle = comboShowStyle;
    }

    public void setComboItems(List<ValueMapItem> comboItems) {
        this.comboItems = comboItems;
    }

    public List<ValueMapItem> getComboItems() {
        return comboItems;
    }

    public int getComboShowStyle() {
        return comboShowStyle;
    }
}
