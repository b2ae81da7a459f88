/*
 * Stand-in for the sibling attendance app's exception item (kd.wtc.wtbs): an attendance item and
 * the exception attribute it is claimed by, as handed to the attendance-item list.
 */
package kd.wtc.wtbs.common.model.ex;

public class ExAtteItemVo {

    private final long attItemId;
    private final long exAttributeId;

    public ExAtteItemVo(long attItemId, long exAttributeId) {
        this.attItemId = attItemId;
        this.exAttributeId = exAttributeId;
    }

    public long getAttItemId() {
        return attItemId;
    }

    public long getExAttributeId() {
        return exAttributeId;
    }
}
