/*
 * Holds the string keys for overtime offset rules: the sub-entity with its time, sub-plan and
 * multiplier fields, the deduction sub-plan entry with its hour fields, and operation keys for
 * adding or deleting rows along with their deduction hours.
 */
package kd.wtc.wtp.common.constants.overtime;

/**
 * 加班抵消规则常量
 */
public interface OtSubConstans {
    /**
     * These single-letter codes are Strings, so compare them with equals.
     */
    String ENUM_B ="B";
    String ENUM_C ="C";
    String ENUM_D ="D";
    String ENUM_E ="E";

    /** 相关规则投放加班抵消子实体 */
    String ENT_OTSUB = "entryentity";
    /** 开始时间 */
    String FIELD_STARTTIME = "starttime";
    /** 结束时间 */
    String FIELD_ENDTIME = "endtime";
    /** 子计划类型 */
    String FIELD_SUBTYPE = "subtype";
    /** 选择子计划 */
    String FIELD_SELECTSUB = "selectsub";
    /** 多时间段抵扣倍数 */
    String FIELD_DESTIMES = "destimes";
    /** 固定抵扣倍数 */
    String FIELD_FIXTIMES = "fixtimes";

    /** 抵扣子计划 */
    String ENTRY_DEDUCTTIMEENTRY = "deducttimeentry";
    /** 满足时可抵扣时长 */
    String ENTRYFIELD_SATISFYHOURS = "satisfyhours";
    /** 实际抵扣时长 */
    String ENTRYFIELD_DEDUCTHOURS = "deducthours";
    /** 新增行记录抵扣时长 */
    String OP_NEWENTRY_DEDUCT = "newentry_deduct";
    /** 删除行同步抵扣时长 */
    String OP_DELETEENTRY_DEDUCT = "deleteentry_deduct";

}
