/*
 * Stand-in for the sibling attendance app's condition operators (kd.wtc.wtbs): code and display name.
 */
package kd.wtc.wtbs.business.personfilter.enums;

public enum RuleOperatorEnum {
    EQUAL("=", "等于"), NOT_EQUAL("!=", "不等于"), GREATER(">", "大于"), GREATER_EQUAL(">=", "大于等于"),
    LESS("<", "小于"), LESS_EQUAL("<=", "小于等于"), IN("in", "包含"), NOT_IN("not in", "不包含"),
    LIKE("like", "类似于"), IS_NULL("is null", "为空"), IS_NOT_NULL("is not null", "不为空");

    private final String code;
    private final String name;

    RuleOperatorEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public static RuleOperatorEnum getEnum(String code) {
        for (RuleOperatorEnum value : values()) {
            if (value.code.equalsIgnoreCase(code) || value.name().equalsIgnoreCase(code)) {
                return value;
            }
        }
        throw new IllegalArgumentException("RuleOperatorEnum: unknown operator " + code);
    }
}
