/*
 * Stand-in for the sibling attendance app's attendance tags (kd.wtc.wtbs) with the ids of their preset records (wtbd_attendtag).
 */
package kd.wtc.wtbs.common.enums;

public enum AttendEnum {
    SHIFT(1010L);

    private final Long id;

    AttendEnum(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
