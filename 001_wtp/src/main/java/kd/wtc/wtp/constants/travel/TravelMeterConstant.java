/*
 * Holds the string keys for the travel registration and travel rule forms: entity names, entry
 * names, field names and a button key. As interface fields they are implicitly public static
 * final, so callers use them as compile-time constants. Each value must match its metadata key
 * exactly, spelling included.
 */
package kd.wtc.wtp.constants.travel;

/**
 * @Description 出差登记表
 */
public interface TravelMeterConstant {

    String KEY_STATUS = "status";

    /** 出差计划单 分录 */
    String KEY_WTAM_TA_PLAN_ENTRY = "wtp_taplanentry";
    /** 出差规则配置单 */
    String KEY_TRAVEL_RULE = "tarvelrule";
    /**
     * The prefixed entity number of the travel rule form, kept alongside the bare key above.
     */
    String KEY_WTAM_TRAVEL_RULE = "wtp_tarvelrule";
    /** 出差登记单 */
    String KEY_WTP_TRAVELMETER = "wtp_travelmeter";

    String FIELD_ADVANCEAPPLE = "isadvanceapple";
    String FIELD_RULECONTENT = "rulecontent";
    String FIELD_ADVANCENUMBER = "advancenumber";
    String FIELD_ADVANCEUNIT = "advanceunit";
    String FIELD_ISAFTERAPPLE = "isafterapple";
    String FIELD_AFTERUNIT = "afterunit";
    String FIELD_AFTERNUMBER = "afternumber";
    String FIELD_OUTOFRANGE = "outofrange";
    //方式：按天
    String FIELD_ENCLOSUREMODE_D = "D";

    String FIELD_MASTERID = "masterid";
    String DATEPROPERTY = "dateproperty";
    /** 日期属性页签 */
    String DATEATTENTRY = "dateattentry";
    /** 日期类型页签 */
    String DATETYPE = "datetype";
    /** 数据类型 */
    String DATATYPE = "datatype";
    /** 日期类型分录 */
    String DATETYPEENTRY = "datetypeentry";
    /** 日期部分分录 */
    String DATEPARTENTRY = "datepartentry";

    String BUTTON_WTPDATETYPE = "wtpdatetype";
    /**
     * Flags that pair with the date attribute, date type and date part entries declared above.
     */
    String KEY_ISDATEATTR = "isdateattr";
    String KEY_ISDATETYPE = "isdatetype";
    String KEY_ISDATEPART = "isdatepart";
    /**
     * Field holding the mode value; FIELD_ENCLOSUREMODE_D is its by-day option.
     */
    String FIELD_ENCLOSUREMODE = "enclosuremode";

    /**  出差类型 */
    String FIELD_TRAVELTYPE = "traveltype";
    String FIELD_ISCHANGETIME = "ischangetime";
    /**  出差单时长单位 */
    String FIELD_BGTIMETYPE = "bgtimetype";
    /** "出差类型是否变更"字段 */
    String FIELD_ISTYPECHANGE = "istypechange";
    /** 出差登记出差类型 */
    String ENTITY_TRAVELTYPES = "traveltypes";

}
