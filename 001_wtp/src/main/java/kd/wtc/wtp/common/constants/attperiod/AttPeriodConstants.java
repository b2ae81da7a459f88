/*
 * Holds the string keys that attendance-period code shares: entity and form identifiers, field
 * names on the period header and its attperiodentry rows, and operation and toolbar button keys.
 * Every member is an interface field, so each is implicitly public, static and final and is a
 * compile-time constant inlined into the classes that use it. A changed value takes effect in
 * those classes only once they are recompiled. Nothing runs here; the values matter only where
 * other code compares them or uses them as lookup keys.
 */
package kd.wtc.wtp.common.constants.attperiod;

/**
 * 考勤周期---常量类
 */
public interface AttPeriodConstants {


    String KEY_STATUS = "status";
    String KEY_ENABLE = "enable";
    String KEY_MODIFY_TIME = "modifytime";
    String KEY_MASTER_ID = "masterid";

    String KEY_ID = "id";
    String KEY_NUMBER = "number";
    String KEY_NAME = "name";
    /**
     * Unlike most keys here, this value is camel case, as is isShowMaintenance further down, so
     * any comparison against either must keep that exact casing.
     */
    String KEY_BUTTON_STATUS = "buttonStatus";
    String KEY_WTP_MHSASCRIPTION = "wtp_mhsascription";
    /**
     * Each history key is its base key with a his suffix: wtp_mhsascription becomes
     * wtp_mhsascriptionhis, and wtp_attperiod and wtp_perattperiod follow the same pattern. Keep
     * each pair in step if either is renamed.
     */
    String KEY_WTP_MHSASCRIPTION_HIS = "wtp_mhsascriptionhis";
    String KEY_ATT_PERIOD_ENTRY = "attperiodentry";
    String KEY_WTP_ATT_PERIOD = "wtp_attperiod";
    String KEY_WTP_ATT_PERIOD_HIS = "wtp_attperiodhis";
    String KEY_ATT_PERIOD_BATCH_ADD = "wtp_attperiodbatchadd";
    String KEY_PER_ATT_PERIOD_HIS = "wtp_perattperiodhis";
    String KEY_PER_ATT_PERIOD = "wtp_perattperiod";

    String KEY_IS_UPDATE_DATE = "isupdatedate";
    String KEY_NAME_PREFIX = "nameprefix";
    String KEY_NAME_MAIN = "namemain";
    String KEY_NAME_POSTFIX = "namepostfix";

    String KEY_SERIAL_NUMBER = "serialnumber";
    String KEY_NAME_DEMO = "namedemo";
    String KEY_DEFAULT_MHSA = "defaultmhsa";
    String KEY_LOOP_TYPE = "looptype";
    String KEY_PERIOD_DATE = "perioddate";
    String KEY_FIRST_PERIOD_DATE = "firstperioddate";
    String KEY_SECOND_PERIOD_DATE = "secondperioddate";
    String KEY_LOOP_BEGIN_DATE = "loopbegindate";
    String KEY_PERIOD_DAYS = "perioddays";
    String KEY_PERIOD_NUMBER = "periodnumber";

    String KEY_PERIOD_NAME = "periodname";
    String KEY_PERIOD_CODE = "periodcode";

    String KEY_BEGIN_DATE = "begindate";
    /**
     * Keys with the attperiodentry. prefix name the same field as their plain counterpart,
     * qualified by the entry key in KEY_ATT_PERIOD_ENTRY; for example, begindate becomes
     * attperiodentry.begindate. Use the qualified form where a field inside the entry rows is
     * meant.
     */
    String KEY_ENTRY_BEGIN_DATE = "attperiodentry.begindate";
    String KEY_END_DATE = "enddate";
    String KEY_ENTRY_END_DATE = "attperiodentry.enddate";
    String KEY_REFRESH = "refresh";
    String KEY_TOTAL_DAYS = "totaldays";
    String KEY_ASCRIPTION_YEAR_VIEW = "ascriptionyearview";
    String KEY_ASCRIPTION_MONTH = "ascriptionmonth";

    String KEY_MHSA = "mhsa";
    String KEY_ENTRY_MHSA = "attperiodentry.mhsa";
    String KEY_ENTRY_ASCRIPTIONMONTH = "attperiodentry.ascriptionmonth";
    String KEY_ENTRY_PERIODCODE = "attperiodentry.periodcode";
    String KEY_ENTRY_PERIODNAME = "attperiodentry.periodname";
    String KEY_ENTRY_ASCRIPTION_YEAR_VIEW = "attperiodentry.ascriptionyearview";
    String KEY_ENTRY_ASCRIPTIONYEAR = "attperiodentry.ascriptionyear";
    String KEY_ENTRY_SEQ = "attperiodentry.seq";

    String KEY_PERIOD_BEGIN_DATE = "periodbegindate";

    String KEY_TIME_RULE = "timerule";
    String KEY_CUT_TYPE = "cuttype";
    String KEY_CUT_NUMBER = "cutnumber";
    String KEY_BACK_NUMBER = "backnumber";
    String KEY_DEFAULT_CUT_TYPE = "defaultcuttype";
    String KEY_DEFAULT_CUT_NUMBER = "defaultcutnumber";
    String KEY_DEFAULT_BACK_NUMBER = "defaultbacknumber";

    String KEY_IS_SEAL_UP = "issealup";


    String KEY_ATT_FILE_ID = "attfile.id";

    String KEY_ATT_FILE = "attfile";
    /**
     * Despite the KEY_ prefix, this is the text "31" rather than a field name. It is a String, so
     * compare it with equals, not as an int.
     */
    String KEY_LAST_DAY = "31";


    String KEY_AUDIT = "audit";
    String KEY_SUBMIT = "submit";
    String KEY_SAVE = "save";
    String KEY_EDIT = "edit";
    String KEY_MODIFY = "modify";
    /**
     * Keys with the bar_ prefix sit beside plain keys for the same verb, such as bar_modify and
     * modify, and are distinct strings that never match each other.
     */
    String KEY_BAR_MODIFY = "bar_modify";

    String KEY_BAR_SAVE = "bar_save";

    /**
     * The hyphenated save-submit-audit and the unhyphenated submitandaudit are separate keys, so a
     * check for one will not match the other.
     */
    String KEY_SAVE_SUBMIT_AUDIT = "save-submit-audit";
    String KEY_SUBMIT_AUDIT = "submitandaudit";

    String KEY_SUBMIT_EFFECT = "submiteffect";

    String KEY_CONFIRM_CHANGE = "confirmchange";

    String KEY_UN_AUDIT = "unaudit";
    String KEY_UN_SUBMIT = "unsubmit";

    /**
     * These three keys differ only in the suffix after donothing-, so compare the whole string to
     * tell them apart.
     */
    String KEY_DO_NOTHING_EDIT = "donothing-edit";
    String KEY_DO_NOTHING_BATCH_ADD = "donothing-batch-add";
    String KEY_DO_NOTHING_MAINTAIN = "donothing-maintain";

    String KEY_DELETE_ENTRY = "deleteentry";

    String KEY_BAR_SUBMIT = "bar_submit";
    String KEY_BAR_UN_AUDIT = "bar_unaudit";
    String KEY_VIEW_HIS = "viewhis";
    String KEY_EDIT_BUTTON = "editbutton";
    String KEY_MAINTAIN = "maintain";

    String KEY_BATCH_GENERATE = "batchgenerate";
    String KEY_ADD_LINE = "addline";
    String KEY_DELETE_LINE = "deleteline";
    String KEY_ENTRY_SAVE = "entrysave";
    String KEY_ENTRY_CANCEL = "entrycancel";

    String KEY_BATCH_ADD = "batchadd";

    String KEY_SWITCH_RULE = "switchrule";

    String KEY_BAR_UN_SUBMIT = "bar_unsubmit";
    String KEY_BAR_AUDIT = "bar_audit";

    String KEY_DATA = "data";

    String IS_CUT_DATE = "iscutdate";
    String CUT_DATE = "cutdate";
    String DEFAULT_CUT_TIME = "defaultcuttime";
    String DEFAULT_CUT_FLEX = "defaultcutflex";
    /**
     * 详情页是否需要显示维护按钮
     */
    String IS_SHOW_MAINTENANCE = "isShowMaintenance";

}
