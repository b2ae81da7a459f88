/*
 * Holds the string keys used by the exception rule detail form: entry identifiers, panel and field
 * keys, unit and deal-type values, and dotted paths. The dotted paths are built from keys declared
 * here. For example, DPENTITY_EXCONFIG_ID is DPENTITY_EXCONFIGID followed by ".id", and
 * EX_CONFIG_ATTRID runs through DPENTITY_EXCONFIGID and EXATTRIBUTE to "name". OP_ADD,
 * OP_MODIFYENTRY, OP_SEE, OPERATIONCOLUMNAP and OPERATIONCOLUMNAP_SEE hold the same values as the
 * like-named constants in ExConstants, but they are separate constants, so a change to one is not
 * seen by the other.
 */
package kd.wtc.wtp.common.ex.rule;

public interface ExRuleConstants {
    /**  异常规则配置详情  **/
    String PAGE_WTP_EXRULEDETAIL = "wtp_exruledetail";

    /**结果实体分录标识**/
    String RULE_ENTRYENTITY_FLAG = "ruleentryentity";

    /**转换规则实体分录标识**/
    String CONVERT_ENTRYENTITY = "entryentity";

    /**动态项编码**/
    String DPENTITY_EXCONFIGID = "exconfigid";

    /**基础资料（投放事件）ID**/
    String FBASEDATAID_ID = "fbasedataid.id";

    /**基础资料（投放事件）**/
    String FBASEDATAID = "fbasedataid";

    /**动态规则编码——异常项ID**/
    String DPENTITY_EXCONFIG_ATTID = "exconfigid.exattribute.id";

    /**动态规则编码——异常配置ID**/
    String DPENTITY_EXCONFIG_ID = "exconfigid.id";

    /**条件目录分录标识**/
    String DPENTITY_ENTRY = "exconfigid.entryentity";

    /**条件目录——目录id**/
    String DPENTITY_AENTRY_ORIGINALITEM_ID ="originalitem.id";

    /**条件目录分录-考勤项分录 **/
    String DPENTITY_AENTRY_ATTITEMS = "attitems";

    /**异常规则详情容器**/
    String ADVCONTOOLBAR_AP = "advcontoolbarap";
    /**** 标识规则集RC（VericalFlex） ***/
    String RULESHOW = "ruleshow";
    /**** 标识2置数列表VF(VericalFlex) ***/
    String RESULTSHOW = "resultshow";
    /**** 满足条件的  考勤项 ***/
    String ATTITEM = "attitem";
    /**** 关系 ***/
    String RELA = "rela";
    /**** IntegerField 整数文本框 ***/
    String VALUE = "value";
    /**** Combo 下拉框 ***/
    String VUNIT = "vunit";
    /**** 分钟值 ***/
    String UNIT_VALUE_MINUTE = "minute";

    /**** 小时值 ***/
    String UNIT_VALUE_HOUR = "hour";
    /**** 天值 ***/
    String UNIT_VALUE_DAY = "day";
    /**** 物理字段 ***/
    String RELAS = "relas";
    /**** 物理字段 ***/
    String VALUES = "values";
    /**** 物理字段 ***/
    String VUNITS = "vunits";
    /**** 处理方式(固定值)  ***/
    String DEAL_TYPE_A = "A";
    /**** 处理方式  ***/
    String DEALTYPE = "dealtype";
    /**** 处理方式(指定值)  ***/
    String DEALTYPE_APPOINT_VALUE = "B";
    /**** 标识固定值或者基数 ***/
    String ADDVALUE = "addvalue";
    /**** 标识基数项考勤项目 ***/
    String RESATTITEM = "resattitem";
    /**
     * Joins with a dot, as FBASEDATAID_ID and EXATTRIBUTE_ID do. KEY_FBASEDATAID_ID joins with an
     * underscore ("fbasedataid_id"), so the two forms are not interchangeable.
     */
    String RESATTITEM_ID ="resattitem.id";
    /**** 异常项类型  ***/
    String EXATTRIBUTE = "exattribute";
    /**** 异常项类型ID  ***/
    String EXATTRIBUTE_ID = "exattribute.id";
    /**** 异常项名称(显示在标题上显示)  ***/
    String EX_CONFIG_ATTRID = "exconfigid.exattribute.name";
    /**** 异常项名称(显示在标题上显示)  ***/
    String EX_CONFIG_NAME = "exconfigid.name";
    /**** 参数名称  ***/
    String KEY_PARAM_ATTE = "attItems";
    /**** 列表F7表单  ***/
    String FORM_ID_ATTITEMS = "bos_listf7";
    /**** 标识业务的考勤项明细  ***/
    String BILL_FORM_ID_ATTITEMS ="wtbd_attitemyw";
    /**** 返回项ID  ***/
    String KEY_FBASEDATAID_ID = "fbasedataid_id";
    /**** 回调事件名称  ***/
    String CALL_BACK_EVENT = "callBackEvent";

    /**** 考勤项目数据类型  ***/
    String KEY_ITEMTYPE = "itemtype";
    /**** 数据类型  ***/
    String KEY_DATATYPE = "datatype";
    /**** 显示单位  ***/
    String KEY_UNIT = "unit";
    /**** 新增(基准值)  ***/
    String KEY_ADDENTRY = "addentry";
    /** 按钮标识：添加分录 **/
    String OP_ADD = "add";
    /** 按钮标识：查看/修改分录 **/
    String OP_MODIFYENTRY = "modifyentry";
    /** 按钮标识：查看分录设定 **/
    String OP_SEE= "see";


    /**
     * Key "exruledetailview", declared together with the two action strings below.
     */
    String KEY_EXRULEDETAILVIEW = "exruledetailview";

    /**
     * Both action strings share the prefix "exruledetail_" and end in "add" or "edit". They
     * therefore never equal OP_ADD ("add") or OP_MODIFYENTRY ("modifyentry").
     */
    String ACTION_EXRULEDETAILVIEW_ADD = "exruledetail_add";

    String ACTION_EXRULEDETAILVIEW_EDIT = "exruledetail_edit";

    /** 操作列 **/
    String OPERATIONCOLUMNAP ="operationcolumnap";
    /** 操作列详情 **/
    String OPERATIONCOLUMNAP_SEE ="operationcolumnapsee";

}
