/*
 * Stand-in for the sibling HR platform app's history operation types (kd.hr.hbp).
 */
package kd.hr.hbp.common.constants.newhismodel;

public enum EnumHisOperateType {
    SAVE_VERSION("save_version");

    private final String type;

    EnumHisOperateType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
