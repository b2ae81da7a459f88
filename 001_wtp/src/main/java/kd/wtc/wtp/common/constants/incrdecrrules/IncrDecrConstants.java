/*
 * Holds the string keys for increase/decrease rules: trigger-type codes, the controls for date,
 * date-type and time-interval triggers, limit-entry fields, condition and relation fields, and the
 * entity keys rules are stored under. The codes A and B serve both the trigger type and the
 * add/subtract relation, so a value's meaning depends on which field it was read from.
 */
package kd.wtc.wtp.common.constants.incrdecrrules;

public interface IncrDecrConstants {


    /**
     * 数据同步标记
     */
    String IS_SYN = "IS_SYN";
    /**
     * 触发类型标记
     */
    String TRIGGER_TYPE ="triggertype";
    /**
     * A-按考勤项目触发
     */
    String TRIGGER_TYPE_OF_ATT_ITEM = "A";
    /**
     * B-按固定时间触发
     */
    String TRIGGER_TYPE_OF_FIX_TIME = "B";

    /**
     * The trigger-type checkboxes use generic control keys: attendance-item triggering maps to
     * checkboxfield and fixed-time triggering to checkboxfield1. Swapping the two values would
     * bind each option to the other's checkbox.
     */
    String TRIGGERTYPE_ATTITEM = "checkboxfield";
    String TRIGGERTYPE_FIXTIME = "checkboxfield1";
    /*
     * 特定时间触发参数，按日期/类型/区间
     */
    /** 日期
     */
    String IS_DATE_ATTR = "isdateattr";
    /** 日期类型
     */
    String IS_DATE_TYPE = "isdatetype";
    /**
     * 时间区间
     */
    String IS_DATE_PART = "isdatepart";
    /**
     * 固定日期弹性域
     */
    String DATE_ATTR_FLEX = "flex1";

    /**
     * Each trigger kind pairs a flex key with an entry key. Dates use flex1 with dateattentry,
     * date types use flex2 with datetypeentry, and time intervals use flex3 with datepartentry;
     * and1 and and2 belong to the second and third groups.
     */
    String DATE_ATTR_ENTRY = "dateattentry";
    String DATE_ATTR = "dateproperty";
    /**
     * 日期类型与弹性域
     */
    String DATE_TYPE_AND_FLEX = "and1";
    /**
     * 日期类型弹性域
     */
    String DATE_TYPE_FLEX = "flex2";
    String DATE_TYPE_ENTRY = "datetypeentry";
    String DATE_TYPE = "datetype";
    String ROSTER_TYPE= "rostertype";

    String DATE_PART_AND_FLEX = "and2";
    /**
     * 时间区间弹性域
     */
    String DATE_PART_FLEX = "flex3";
    /**
     * 时间区间显示
     */
    String DATE_PART_ENTRY = "datepartentry";
    String DATA_PART_DATA_TYPE = "datatype";
    String DATE_PART = "datetypeperiod";


    /**
     * 最大值维度父布局信息
     */
    String LIMIT_DIV = "advconap";
    String LIMIT_ENTRY = "limitentry";
    String LIMIT_INDEX = "limitindex";
    String ATT_ITEMS = "attitems";
    String LIMIT_UNIT = "limitunit";
    String LIMIT_DATATYPE = "limitdatatype";
    String FLOOR_LOGIC = "floorlogic";
    String FLOOR_VALUE = "floorvalue";

    /**
     * 条件属性
     */
    String CONDITION = "condition";

    /**
     * 条件类型
     */
    String CONDITION_TYPE = "conditiontype";

    /**
     * 条件逻辑
     */
    String CONDITION_LOGIC = "conditionlogic";

    /**
     * 触发时间
     */
    String TRIGGER_TIME = "triggertime";
    /**
     * 目标考勤项
     */
    String TAR_ATT_ITEM = "tarattitem";
    /**
     * 加减关系
     */
    String INC_DEC_RELATION = "incdecrelation";
    /**
     * 加
     */
    String INC_DEC_RELATION_ADD = "A";
    /**
     * 减
     */
    String INC_DEC_RELATION_CUT = "B";
    /**
     * 数值
     */
    String INC_DEC_VALUE = "incdecvalue";
    /**
     *伪数值
     */
    String FAKE_INC_DEV_VALUE = "fakeincdecvalue";
    /**
     *计量周期
     */
    String CLOCK_PERIOD = "clockperiod";
    /**
     *语义
     */
    String SEMANTIC = "semantic";

    /**
     * 加减法设置实体
     */
    String INC_DEC_RULE_SUB_ENTRY = "wtp_rulessettingentity";
    /**
     * 父实体加减法规则子实体
     */
    String INC_DEC_CONFIG = "incdecconfig";
    /**
     * 加减时间段设置实体
     */
    String INC_DEC_PLAN_SUB_ENTRY = "wtp_incdecprzentity";
    /**
     * 实体标识
     */
    String INC_DEC_RULE = "incdecrule";
}
