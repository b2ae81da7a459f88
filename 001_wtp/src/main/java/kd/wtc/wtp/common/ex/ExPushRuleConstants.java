/*
 * Holds the string keys used by the push rule setup forms: page identifiers, panel keys and field
 * keys for message templates, scenes, base dates and data ranges. SIGN_TPLSCENE and KEY_TPLSCENE
 * share the value "tplscene", and KEY_TARGETCONDITIONAP repeats the value of
 * ExConstants.TARGETCONDITIONAP.
 */
package kd.wtc.wtp.common.ex;

public interface ExPushRuleConstants {
    /***属性范围序列化弹窗(原始数据表) **/
    String PAGE_WTBD_PERFILTERCONFIG = "wtbd_perfilterconfig";
    /***属性范围序列化弹窗(业务数据表) **/
    String PAGE_WTBD_PERSONFILTER = "wtbd_personfilter";
    /***投放规则配置 **/
    String PAGE_WTP_EXPUSHRULE = "wtp_expushrule";
    /*** 动态构建值编码 **/
    String KEY_METANUMBER = "metanumber";
    /*** 动态值基础资料ID **/
    String KEY_BASEDATAID = "basedataid";
    /*** 过滤条件 **/
    String KEY_CONDITIONS = "conditions";
    /*** 目标条件 **/
    String KEY_TARGETCONDITIONAP = "targetconditionap";
    /*** 人员范围 **/
    String FLEX_PERSCOPE = "flexperscope";
    /*** 设置基准日 **/
    String FLEX_MONTH = "flexmonth";
    /*** 设置基准日周 **/
    String FLEX_WEEK = "flexweek";
    /*** 设置基准天数 **/
    String FLEX_DAYS = "flexdays";
    /*** 数据区间设定 **/
    String FLEX_DATARANGE = "flexdatarange";
    /*** 人员范围设定界面总ID **/
    String CHILDPAGEID = "childpageid";
    /*** 关联记录ID **/
    String EXDATAID = "exdataid";
    /*** 投放事件 **/
    String KEY_ATTENDITEM = "attenditem";
    /*** 消息模板 **/
    String KEY_MSGTEMPLATE = "msgtemplate";
    /** 投放场景字段 **/
    String SIGN_TPLSCENE = "tplscene";
    /** 消息模板,投放场景 **/
    String KEY_TPLSCENE = "tplscene";
    String KEY_PUSHDATARANGE = "pushdatarange";
    /** 基准日 **/
    String KEY_STARTMONTH = "startmonth";
    /**
     * KEY_STARTMONTH, KEY_STARTDAYS, KEY_ENDMONTH and KEY_ENDDAYS make two start/end pairs whose
     * values differ only in the prefix "start" or "end".
     */
    String KEY_STARTDAYS = "startdays";
    String KEY_ENDMONTH = "endmonth";
    String KEY_ENDDAYS = "enddays";

    /**
     * The week keys follow the same start/end pattern, and each has a separate week-type key
     * beside the week key.
     */
    String KEY_STARTWEEKTYPE="startweektype";
    String KEY_STARTWEEK="startweek";
    String KEY_ENDWEEKTYPE="endweektype";
    String KEY_ENDWEEK="endweek";
    /** 步进天数 **/
    String KEY_STEPDAYS = "stepdays";
    /**
     * Not the same string as KEY_PUSHDATARANGE ("pushdatarange").
     */
    String KEY_DATARANGE = "datarange";
    /** 选项值类型 **/
    String KEY_ITEMTYPE = "itemtype";
    /** 选项值 **/
    String KEY_MSGSCENEVALUE = "msgscenevalue.fbasedataid";
    /** 消息推送事件模板 **/
    String MESSETENTITY="messetentity";
    /** 消息推送事件 **/
    String PUSSETENTITY="pussetentity";
    /*** 按钮：提交并审核 **/
    String BAR_SUBMITANDAUDIT = "submitandaudit";
}
