/*
 * Stand-in for the sibling attendance app's attendance-item types (kd.wtc.wtbs): detail and
 * detail-sum items with their codes.
 */
package kd.wtc.wtbs.wtbd.common.attitem;

public enum AttItemItemType {
    DETAIL_ITEM("1"), DETAIL_SUM_ITEM("2");

    public final String type;

    AttItemItemType(String type) {
        this.type = type;
    }
}
