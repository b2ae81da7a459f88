/*
 * Stand-in for the sibling attendance app's confirm dialog kinds (kd.wtc.wtbs): which buttons the dialog shows.
 */
package kd.wtc.wtbs.common.enums;

public enum ConfirmDlgTypeEnum {
    OK_CANCEL
}
