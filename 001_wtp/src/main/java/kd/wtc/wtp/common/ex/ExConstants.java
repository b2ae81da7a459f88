/*
 * Holds string, int and long constants for the exception configuration forms: page identifiers,
 * exception item codes, comparison operators, range units, and keys of fields, panels, buttons and
 * custom values. Several names share one value. ENTRY and PROCESS_ENTRYENTITY are both
 * "entryentity", KEY_EXATTRIBUTE and PROCESS_ATTRIBUTE are both "exattribute", and NO_STAGE_TYPE,
 * VALUE_LOGIC and VALUE_DEALMETHOD are all "A". Such names compare equal as strings, so code that
 * matches on a value cannot tell which of them produced it. Two of them also cannot be case labels
 * in the same switch.
 */
package kd.wtc.wtp.common.ex;

/**
 * Every member of this interface is a field, so each is implicitly public static final. Because
 * each is a compile-time constant, its value is copied into the classes that read it, and a
 * changed value reaches those classes only when they are recompiled.
 */
public interface ExConstants {
    /***EX异常配置界面标识 **/
    String PAGE_WTP_EXCONFIG = "wtp_exconfig";
    /*** EX条件设定界面标识 **/
    String PAGE_WTP_EXCONDITIONSET = "wtp_exconditionset";
    /** EX异常配置详情页面标识 **/
    String PAGE_WTP_EXCONFIGUREDETAIL = "wtp_exconfiguredetail";
    /** EX特殊异常配置详情页面标识 **/
    String PAGE_WTP_EXCONFIGDETAILNOCON = "wtp_exconfigdetailnocon";
    /***EX请假异常配置界面标识 **/
    String PAGE_WTP_EXABS = "wtp_exabs";

    /**
     * 异常项编码
     **/
    /*** 迟到异常项编码**/
    String EX_LATE_NUMBER = "1010_S";
    /*** 早退异常项编码**/
    String EX_LEAVE_EARLY_NUMBER = "1020_S";
    /*** 旷工异常项编码**/
    String EX_ABSENTEEISM_NUMBER = "1030_S";
    /*** 漏卡异常项编码**/
    String EX_MISS_CARD_NUMBER = "1040_S";
    /*** 早到异常项编码**/
    String EX_ARRIVE_EARLY_NUMBER = "1050_S";
    /*** 迟离异常项编码**/
    String EX_LEAVE_LATE_NUMBER = "1060_S";

    /** 范围类型（固定异常项） **/
    String NO_STAGE_TYPE = "A";
    /** 范围类型（其他异常项） **/
    String STAGE_TYPE = "B";

    /** 关系（> = ）**/
    String VALUE_ARE = ">=";
    /** 关系（>）**/
    String VALUE_GREATER = ">";
    /** 区间结束值（默认值） **/
    int VALUE_CULVALUE = 0;
    /** 区间结束值(精度为秒(MAX_Value)) **/
    int MAX_VALUE = 82800 -400;
    /** 区间结束值(最大结束值) **/
    int MAX_APPOINT_VALUE=1440;
    /** 区间单位(秒) **/
    String VALUE_CULUNIT_SECOND = "second";
    /** 区间单位(分) **/
    String VALUE_CULUNIT_MINUT = "minute";
    /** 阶梯设定（逻辑）A **/
    String VALUE_LOGIC = "A";
    /** 阶梯设定（< ）**/
    String VALUE_BRE = "<";
    /** 处理方式(固定值) **/
    String VALUE_DEALMETHOD = "A";
    /** 处理方式（指定值）**/
    String VALUE_APPOINT = "B";

    /**
     * Key "periodfilter", declared next to KEY_PERIODFILTER_INTERFACE and
     * VALUE_PERIODFILTER_INTERFACE, which share its name prefix.
     */
    String KEY_PERIODFILTER = "periodfilter";

    String KEY_PERIODFILTER_INTERFACE = "interface";

    /**
     * Needs the L suffix because the literal is far above Integer.MAX_VALUE (2147483647); without
     * it the source would not compile.
     */
    long VALUE_PERIODFILTER_INTERFACE = 1452190938049806336L;

    /** 是否自定义 **/
    String KEY_ISCUSTOM = "iscustom";
    /** 是否全天打卡 **/
    String KEY_ISALLPUNCHCARD = "isallpunchcard";
    /** 是否自由排班 **/
    String KEY_ISFLEXIBLEATTPERIOD = "isflexibleattperiod";
    /** 是否跨班 **/
    String KEY_ISOFFSHIFT = "isoffshift";
    /** 打卡点标签 **/
    String PUNCHCARD_LABELAP = "punchcardlabelap";
    /** 考勤项目标签 **/
    String LABELAP = "labelap";
    /** 条件规则标签 **/
    String RULELABELAP = "rulelabelap";
    /** 打卡点显示 **/
    String SHOW_KEY_PUNCHCARDSHOW = "punchcardshow";
    /** 场景方案显示 **/
    String SHOW_KEY_ORIGINALITEMSHOW = "originalitemshow";
    /** 考勤项目显示 **/
    String SHOW_KEY_ATTITEMSSHOW = "attitemsshow";
    /** 处理方式显示 **/
    String SHOW_KEY_DEALTYPESHOW = "dealtypeshow";
    /** 条件设置实体 **/
    String ENTRY = "entryentity";
    /** 条件规则和满足结果父面板 **/
    String KEY_CONDITIONFILTERSHOW = "conditionfiltershow";
    /** 条件规则面板 **/
    String KEY_ARULESHOW = "aruleshow";
    /** 条件规则面板 **/
    String KEY_BRULESHOW = "bruleshow";
    /** 满足结果面板 **/
    String KEY_ARESULTSHOW = "aresultshow";
    /** 满足结果面板 **/
    String KEY_BRESULTSHOW = "bresultshow";
    /** 条件设置列头 **/
    String KEY_CONDITIONFILTER = "conditionfilter";
    /** 第一关系 **/
    String KEY_ARE = "are";
    /** 区间开始值 **/
    String KEY_CULVALUE = "culvalue";
    /** 区间单位 **/
    String KEY_CULUNIT = "culunit";
    /** 逻辑 **/
    String KEY_LOGIC = "logic";
    /** 第二关系 **/
    String KEY_BRE = "bre";
    /** 区间结束值 **/
    String KEY_MAXVALUE = "maxvalue";
    /** 区间单位 **/
    String KEY_MAXUNIT = "maxunit";
    /** 数据设定(保留规则) **/
    String KEY_ROUNDRULE = "roundrule";
    /** 处理方式 **/
    String KEY_DEALMETHOD = "dealmethod";
    /** 指定值 **/
    String KEY_TIMEVALUE = "timevalue";
    /** 投放的打卡点 **/
    String KEY_PUNCHCARD = "punchcard";
    /** 原始项目 **/
    String KEY_ORIGINALITEM = "originalitem";
    /** 投放的考勤项目 **/
    String KEY_ATTITEMS = "attitems";
    /** 处理方式 **/
    String KEY_DEALTYPE = "dealtype";
    /** 关联异常项ID. **/
    String EXATTRIBUTEID = "exAttributeId";
    /** 显示条件规则和满足结果  **/
    String SHOWCONDITION = "showcondition";
    /**通用异常项目分组编码**/
    String FLEX_COMMON = "commonflex";
    /**特例异常项目分组编码**/
    String FLEX_APEC = "specflex";
    /**旷工异常项目分组编码**/
    String FLEX_ABSENTEEISMFLEX = "absenteeismflex";
    /**请假异常项目-合并显示分组编码**/
    String FLEX_ABSMERGEFLEX = "absmergeflex";
    /**请假异常项目-不合并显示分组编码**/
    String FLEX_ABSNOMERGEFLEX = "absnomergeflex";
    /** 新增超过时长显示条件设置按钮标签 **/
    String ADD_LABELAP = "addlabelap";
    /**提示信息分组**/
    String FLEX_TIPSFLEX = "tipsflex";
    /**打卡依赖项 **/
    String INDEX_PUNCHCARD = "wtam_excep_punchcard_index";
    /**请假项目打卡依赖项**/
    String INDEX_PUNCHCARD_ABS = "wtam_exabs_punchcard_index";

    /**异常项group**/
    String KEY_EXATTRIBUTE = "exattribute";

    /**目标条件页签**/
    String TARGETCONDITIONAP = "targetconditionap";
    /**基础资料过滤**/
    String KEY_LIMITFILTER = "limitfilter";

    /**
     * Same text as ExRuleConstants.FBASEDATAID and as the part after the dot in
     * ExPushRuleConstants.KEY_MSGSCENEVALUE ("msgscenevalue.fbasedataid").
     */
    String KEY_FBASEDATAID = "fbasedataid";

    /**
     * Equal to VALUE_CULUNIT_SECOND, so a unit read back as "second" matches both names. Changing
     * only one of them would make the two disagree.
     */
    String SECOND = "second";

    /**添加打卡异常设置**/
    String BUTTON_ADDPUNCHCARDSET = "addpunchcardset";

    /**添加请假异常设置**/
    String BUTTON_ADDABSSET = "addabsset";

    /**
     * Not the same string as FLEX_ABSNOMERGEFLEX ("absnomergeflex"), so a lookup with one key does
     * not find the other.
     */
    String FLEX_NOTMERGEFLEX = "notmergeflex";
    /**异常引用**/
    String FLEX_DYNAMIC = "dynamicflex";


    /**请假异常引用**/
    String FLEX_ABSFLEX = "absflex";
    /**请假异常引用**/
    String FLEX_ABSDYNAMICFLEX = "absdynamicflex";

    /**
     * The six custom keys from here to CUSTOMEKEY_ABS_EXENTRYENTITYDATA form two parallel sets.
     * Each key in the second set is the matching key of the first with "abs" put in front, for
     * example "nextsheet" and "absnextsheet", so both sets can live in one store without clashing.
     */
    String CUSTOMEKEY_NEXTSHEET = "nextsheet";

    /**
     * The view variant is the plain key plus "view", which keeps "nextsheet" and "nextsheetview"
     * apart.
     */
    String CUSTOMEKEY_NEXTSHEET_VIEW = "nextsheetview";

    String CUSTOMEKEY_EXENTRYENTITYDATA = "exentryentitydata";

    String CUSTOMEKEY_ABS_NEXTSHEET = "absnextsheet";

    String CUSTOMEKEY_ABS_NEXTSHEET_VIEW = "absnextsheetview";

    String CUSTOMEKEY_ABS_EXENTRYENTITYDATA = "absexentryentitydata";

    /**
     * Not equal to PAGE_WTP_EXCONFIGUREDETAIL ("wtp_exconfiguredetail"), so the two are not
     * interchangeable.
     */
    String CUSTOMEKEY_EXCONFIG_DETAIL = "exconfigdetail";

    /** 异常项子类型 */
    String PROCESS_ATTRIBUTE = "exattribute";
    /** 条件目录集合**/
    String PROCESS_ENTRYENTITY = "entryentity";
    /** 条件目录考勤项集合 */
    String PROCESS_ATTITEM = "attitem";

    /** 配置项Flex **/
    String CONFIGURE = "configure";

    /** 操作列 **/
    String OPERATIONCOLUMNAP ="operationcolumnap";
    /** 操作列详情 **/
    String OPERATIONCOLUMNAP_SEE ="operationcolumnapsee";
    /** 按钮标识：修改分录 **/
    String OP_MODIFYENTRY = "modifyentry";

    /** 按钮标识：删除分录 **/
    String OP_DELETEENTRY = "deleteentry";

    /** 按钮标识：查看分录设定 **/
    String OP_SEE= "see";

    /** 按钮标识：添加分录 **/
    String OP_ADD = "add";

}
