/*
 * Stand-in for the sibling attendance app's attendance-item data types (kd.wtc.wtbs): duration "1".
 */
package kd.wtc.wtbs.wtbd.common.attitem;

public enum AttItmeDataTypeEnum {
    DUTATION("1");

    public final String typeVal;

    AttItmeDataTypeEnum(String typeVal) {
        this.typeVal = typeVal;
    }
}
