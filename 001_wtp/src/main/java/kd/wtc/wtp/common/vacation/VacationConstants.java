/*
 * Holds the string keys the vacation module shares: entity and form identifiers, field and entry
 * names, button and toolbar keys, page-cache and callback keys, and one parameterized SQL query.
 * As interface members, every field is implicitly public, static and final, so classes that
 * implement the interface inherit them and others read them through the interface name. Most
 * values are literals, but PAGE_VIEWNAME_TO_COUNT is computed through ResManager when the
 * interface is initialized. Several names map to the same text, and some similar names map to
 * different text. The SQL query reads fvobasesetid and fvatypeid from t_wtp_varule for the one fid
 * bound to its single placeholder.
 */
package kd.wtc.wtp.common.vacation;

import kd.bos.dataentity.resource.ResManager;

/**
 * 假期
 *
 */
public interface VacationConstants {
    /**
     * Each literal-initialized String here is a constant variable, so a class compiled against it
     * carries the text itself and keeps the old value until that class is recompiled; after
     * changing a value, rebuild every module that uses it.
     */
    String QUOTA_DETAIL         = "quotadetail";
    String STR_A                = "A";
    String STR_B                = "B";
    String STR_C                = "C";
    String PRE_DE_ENTRY          = "predeentry";
    String DE_ENTRY              = "deentry";
    /**
     * Uses the wtabm_ prefix, not the wtp_ prefix most entity keys here carry, so the two prefixes
     * cannot be swapped when building keys.
     */
    String WTABM_VASUITRULE = "wtabm_vasuitrule";
    String KEY_ENTRYENTITY = "entryentity";
    String KEY_SUBENTRYENTITY = "subentryentity";
    String FLEX_EXCEPPANEL = "flexsub";
    String FLEX_COMPANELPREFIX = "companelap";
    String FLEX_FLEXP  =  "flexp";
    /**
     * 按钮标识
     */
    String BTN_ADDEXPDISPOSE = "addexpdispose";
    String BTN_DELETE        = "deletebtn";

    String FLEXPANELAP           = "flexpanelap";
    String CUSTOMEKEY_NEXTSHEET  = "nextsheet";
    String KEY_FILTERGRIDAP = "filtergridap";
    String KEY_HOLIDAY = "holiday";
    String KEY_NUMBER = "number";
    String KEY_SORTCOLUMN = "sortcolumn";
    String WTBD_GENDER = "gender";
    /**
     * Holds the same text, startdate, as FIELD_STARTDATE further down; the two are separate
     * constants, so editing one leaves the other on the old key.
     */
    String WTBD_STARTDATE = "startdate";
    /**
     * A dotted path rather than a single field key: it reaches name through laborrelstatus, so it
     * only resolves where that property exists on the entity being read.
     */
    String WTBD_LABORRELSTATUS = "laborrelstatus.name";

    /**
     * Holds the same text as VACATIONTYPE further down; changing either one alone makes the two
     * names stop matching the same field.
     */
    String FIELD_VACATIONTYPE = "vacationtype";//假别
    String FIELD_VACATIONITEM = "vacationitem";//假期项目
    String FIELD_VACATIONSET = "vacationset";//假期设置
    String FIELD_DEDUCTRULE = "deductrule";//扣除规则
    /**
     * Shares its value, roundrule, with ROUNDRULE further down, so both names refer to one key
     * while they stay equal.
     */
    String FIELD_ROUNDRULE = "roundrule";//取整规则
    String FIELD_QUOTARULE = "quotarule";//额度规则
    String FIELD_CONDITIONS = "conditions";//适用条件
    String FIELD_ADMINORG = "adminorg";//行政组织
    String FIELD_ATTGROUP = "attgroup";//考勤组
    String FIELD_ADDATTPERINF = "addattperinf";//额外考勤人员
    String FIELD_DELATTPERINF = "delattperinf";//排除人员
    //假期页面缓存标识，统一使用wtp_前缀
    String VACATION_INDEX_NEXT = "wtp_vacation_index_next";
    String VACATION_DATE_TO_SHOW = "wtp_vacation_date_to_show";
    String VACATION_PAGE_IDS = "wtp_vacation_page_ids";
    String VACATION_ONLY_ONCE_HOLIDAY = "wtp_vacation_only_once_holiday";
    /**
     * Unlike the cache keys just above, this value has no wtp_ prefix.
     */
    String VACATION_VALIDATOR = "vacationvalidator";
    /**
     * 是否一次性
     */
    String FIELD_ISDISPOSABLE = "isdisposable";
    /**
     * Differs from VACATIONPARAM, whose value drops the wtp_ prefix; equality checks between the
     * two strings are false.
     */
    String WTP_VACATIONPARAM = "wtp_vacationparam";
    /**
     * 额度明细表
     */
    String WTP_QUOTAVADETAIL = "wtp_quotavadetail";
    /**
     * 额度时长明细表
     */
    String WTP_QUOTADURADETAIL = "wtp_quotaduradetail";
    /**
     * 假期缓存标识
     */
    String CACHE_APPKEY = "wtc_wtp";
    String KEY_PARENT_FLEX = "parentflex";
    String FIELD_VALUE = "value";
    String FIELD_RATIO = "ratio";
    String KEY_ADDVACOUNTRULE = "addvacountrule";
    String KEY_ADDBTN = "addbtn";
    String KEY_DELETEVADNTRY = "deletevadntry";
    /**
     * Carries the wtp_ prefix, as the page-cache keys above do.
     */
    String ENTRY_COUNT = "wtp_va_entry_count";
    String KEY_COUNT_TYPE = "counttype";

    String KEY_VACO = "vacount";
    String KEY_GENATTITEM = "genattitem";
    String WTP_SERVICELEN = "servicelen";
    String WTP_ENTSERVICELEN = "entservicelen";
    String WTP_CRQUOTAVAL = "crquotaval";
    //累计折算额度（字符串）
    String WTP_CRQUOTAVALSTR = "crquotavalstr";
    /**
     * Holds the same text, crquota, as FIELD_CRQUOTA further down.
     */
    String WTP_CRQUOTA = "crquota";
    String BAR_TOHIS = "bar_tohis";
    String KEY_TO_COUNT = "quotacobtn";
    String WTP_QUOTAMACO = "wtp_quotamaco";
    String WTP_QUOTAMAHIS = "wtp_quotamahis";
    /**
     * Not a constant variable: loadKDString runs once, when the interface is initialized, and the
     * result stays fixed in this static final field for as long as the class stays loaded. The
     * Chinese text is passed first, with the resource key VacationConstants_0 and the project
     * wtc-wtp-common; the empty Object array supplies no format arguments.
     */
    String PAGE_VIEWNAME_TO_COUNT = ResManager.loadKDString("额度计算", "VacationConstants_0", "wtc-wtp-common", new Object[0]);
    //保存弹窗标识
    String PAGE_WTP_SAVEMODAL = "wtp_savemodal";
    String PAGE_CALL_BACK_FROM_SAVEMODAL = "page_call_back_from_savemodal";
    String WTP_MOVEMODAL = "wtp_movemodal";
    String PAGE_CALL_BACK_FROM_CRMODAL = "page_call_back_from_crmodal";
    String WTP_DELAYMODAL = "wtp_delaymodal";
    /**
     * The value mixes upper and lower case, and String comparison is case-sensitive, so callback
     * checks must use this constant and not a retyped lowercase literal.
     */
    String PAGE_CALL_BACK_FROM_DELAYMODAL = "PAGE_CALL_BACK_FROM_delaymodal";
    //假期计算表key
    String KEY_TIMERANGE = "timerange";
    String KEY_RASTARTDATE = "rastartdate";
    String KEY_RAENDDATE = "raenddate";
    /**
     * Same stem as WTP_QUOTAMACO and CACHE_KEY_QUOTAMACO but a different string from both, so none
     * of the three can stand in for another.
     */
    String KEY_QUOTAMACO = "quotamaco";
    //前往历史
    String KEY_TOVIEWHIS = "toviewhis";
    //人员变动保存实体
    String WTP_CORAADDENTRY = "wtp_coraaddentry";
    String KEY_ENTRY_CORASOENTRY = "soentry";
    String KEY_ENTRY_CORAADDENTRY = "addentry";
    String KEY_ENTRY_CORADELENTRY = "delentry";
    String KEY_ENTRY_CORAVAENTRY = "vaentry";

    String KEY_TABAP = "tabap";
    //添加人员
    String KEY_ADDTAB = "addtab";
    //移出人员
    String KEY_DELTAB = "deltab";
    //按钮标识
    String BAR_ADDBTNA = "addbtna";
    String BAR_DELBTNA = "delbtna";
    String BAR_ADDBTNB = "addbtnb";
    String BAR_DELBTNB = "delbtnb";
    String KEY_TAB = "tab";
    //工具栏按钮
    String KEY_BAR_YES = "bar_yes";
    String KEY_BAR_NEXTSTEP = "bar_nextstep";
    String KEY_BAR_SAVECO = "bar_saveco";
    String KEY_BAR_DELETE = "bar_delete";
    //额度维护表
    String KEY_BAR_TESTCOUNT = "bar_testcount";
    String KEY_BAR_GIVE = "bar_give";
    String KEY_BAR_CANCEL_GIVE = "bar_cancel_give";
    String KEY_BAR_DELAY = "bar_delay";
    String KEY_BAR_CANCEL_DELAY = "bar_cancel_delay";
    String KEY_BAR_CR = "bar_cr";
    String KEY_BAR_CANCEL_CR = "bar_cancel_cr";
    String KEY_BAR_PRESTEP = "bar_prestep";
    String KEY_BAR_IMPORT = "bar_import";
    /**
     * This cache key has no wtp_ prefix, unlike the CACHE_WTP_ keys below.
     */
    String CACHE_KEY_QUOTAMACO = "cache_key_quotamaco";
    //保存计算
    String SAVE_CO = "saveco";
    //试算
    String TEST_COUNT = "testcount";
    //额度计算保存
    String BTN_SAVE = "btnsave";
    //额度计算取消
    String BTN_CANCEL = "btncancel";
    //时间格式 yyyy-MM-dd HH:mm:ss
    String DAY_PATTERN_YYYY_TO_SS = "yyyy-MM-dd HH:mm:ss";
    //属性名称
    String FIELD_NAME = "name";
    String FIELD_SHARE = "share";
    //额度类型
    String FIELD_QUOTA_TYPE = "type";
    String FIELD_QUOTA_UNIT = "unit";
    //额度维护表
    String WTP_QUOTAMASAVE = "wtp_quotamasave";
    String WTP_QUOTAMAHISSAVE = "wtp_quotamahissave";
    String KEY_OVER_TYPE = "overtype";
    String KEY_WARNING = "warning";
    String KEY_WARNING_STR = "warningstr";
    String KEY_FORBID = "forbid";
    String KEY_FORBID_STR = "forbidstr";
    String KEY_WORK_LATER = "worklate";
    String KEY_OFF_WORK_EARLY = "offworkearly";
    String KEY_GAP_LATER = "gaplater";
    String KEY_GAP_EARLY = "gapearly";
    String KEY_VA_TYPE = "vatype";
    /**
     * Holds the same text, vade, as VADE further down.
     */
    String KEY_VA_DE = "vade";
    String KEY_VA_GEN = "vagen";

    String KEY_QUOTA_TYPE = "quotatype";
    String KEY_VA_GEN_LAP = "vagenlap";
    String KEY_VA_DE_LAP = "vadelap";
    String KEY_VA_CR_LAP = "vacrlap";
    String KEY_QUOTA_OVER_LAP = "quotaoverlap";
    String KEY_GEN_PERIOD_LAP = "genperiodlap";
    String KEY_VA_TYPE_LAP = "vatypelap";
    String KEY_IS_CAN_CR = "iscancr";
    /**
     * The value contains upper-case letters; lookups by this key match only this exact text.
     */
    String CACHE_WTP_NEWSHOWLIST = "wtp_quota_manage_newShowList";
    //历史表保存数据集合
    String CACHE_WTP_HISTABLESAVELIST = "wtp_quota_manage_hisTableSaveList";
    /**
     * The value is all lowercase, in contrast to CACHE_WTP_NEWSHOWLIST above, so follow the
     * existing value of each key rather than a naming rule when adding keys nearby.
     */
    String CACHE_WTP_QUOTAMA_SELECT_ROW_INDEX = "cache_wtp_quotama_select_row_index";
    String CACHE_WTP_QUOTAMA_DELAY_OLD_VALUE = "cache_wtp_quotama_delay_old_value";
    //额度维护点击字段
    String WTP_CLICK_FIELD = "wtpquotamaclidkfield";
    /**
     * Its value is its own name in lowercase, a pattern several keys here follow.
     */
    String WTP_CUSTOM_PARAM_KEY_PK = "wtp_custom_param_key_pk";
    String KEY_QUOTA_MA_SELECTROW = "quota_ma_selectrow";
    //公共字段标识
    String FIELD_ATTFILE    = "attfile";
    String FIELD_ATTPER     = "attper";
    String FIELD_ORG        = "org";
    String FIELD_ADD_ORG    = "addorg";
    //假期循环规则名称
    String FIELD_CYCLENAME = "cyclename";
    //假期循环规则
    String FIELD_CYCLERULE = "cyclerule";
    //是否发放
    String FIELD_ISGIVE = "isgive";
    //上次额度
    String FIELD_LASTDURA = "lastdura";
    //当前额度
    String FIELD_CURRDURA = "currdura";
    //假期可用额度
    String FIELD_AVAILDURA = "availdura";
    //假期免费额度
    String FIELD_FREEDURA = "freedura";
    //已使用额度
    String FIELD_USEDDURA = "useddura";
    //本周期自有额度
    String FIELD_OWNDURA = "owndura";
    //当前有效期开始时间
    String FIELD_STARTDATE = "startdate";
    //当前有效期结束时间
    String FIELD_ENDDATE = "enddate";
    String FIELD_DESTARTDATE = "destartdate";
    String FIELD_DEENDDATE = "deenddate";
    //是否累计折算
    String FIELD_ISCR = "iscr";
    //累积折算时间
    String FIELD_CRDATE = "crdate";
    //累积折算类型
    String FIELD_CRTYPE = "crtype";
    //累积折算额度
    String FIELD_CRQUOTA = "crquota";
    //考勤项目
    String FIELD_ATTITEM = "attitem";
    //累积折算有效期
    String FIELD_CRVALIDDATE = "crvaliddate";
    //累积折算状态
    String FIELD_CRSTATUS = "crstatus";
    //是否可超额扣减
    String FIELD_ISOVERDRAW = "isoverdraw";
    //超额扣减阈值
    String FIELD_OVERDRAWVALUE = "overdrawvalue";
    //假期额度计算时间
    String FIELD_COUNTDATE = "countdate";
    /**
     * 假别设置提前申请
     */
    //是否需要提前申请
    String ISNEEDAPPLY = "isneedapply";
    //提前申请间隔
    String ADVANCETIME = "advancetime";
    //是否申请频率控制
    String ISCONTROLFREQUENCY = "iscontrolfrequency";
    //频率
    String FREQUENCY = "frequency";
    //申请频率控制
    String FREQUENCYLIMIT = "frequencylimit";
    //附件数量限制
    String ENCLOSURELIMIT = "enclosurelimit";
    //条件
    String CONDITION = "condition";
    //超限值
    String EXCESSVAL = "excessval";
    /**
     * 假别设置互斥设置
     */
    //是否互斥
    String ISMUTEX = "ismutex";
    //互斥假期类型
    String MUTEXHOLIDAYTYPE = "mutexholidaytype";
    /**
     * 假别设置假期标识
     */
    //假别标识
    String ISVACATIONSIGN = "isvacationsign";
    String VACATIONSIGN = "vacationsign";

    /**
     * 假别设置展示设置
     */
    String ISDISPLAYALENDAR = "isdisplayalendar";
    String ISDISPLAYINSTITUTIONAL = "isdisplayinstitutional";

    /**
     * 假期设置实体
     */
    String WTP_VABASESET = "wtp_vabaseset";
    /**
     * Sits next to WTP_VABASESET; VACHANGESETID at the end of the interface keys the same set by
     * its id.
     */
    String WTP_VACHANGESET = "wtp_vachangeset";
    /**
     * Same text as the value stem in ISDISPLAYINSTITUTIONAL above, without the isdisplay part; the
     * two keys are distinct.
     */
    String INSTITUTIONAL = "institutional";

    /**
     *  假期设置换班设置
     */
    //是否需要换班
    String ISCLOUDCHANGEVAL = "iscloudchangeval";
    //是否跨周期换班
    String ISCLOUDACROSS = "iscloudacross";
    //是否原因必填
    String ISREASONREQUIRE = "isreasonrequire";
    //假别原因参数化方式
    String REASONWAY = "reasonway";
    //假期
    String VACATIONTYPE = "vacationtype";
    //假期设置
    String VOBASESET = "vobaseset";
    //假期参数
    String VACATIONPARAM = "vacationparam";
    //假期方案
    String WTP_VACATIONPLANFORM = "wtp_vacationplanform";
    //假期方案分录
    String VACATIONRULE = "vacationrule";
    //假期方案关联的假别
    String VACATIONRULE_VATYPE_ID = "vacationrule.vatype.id";
    //假期参数关联的假别
    String VATYPE_ID = "vatype.id";
    //是否需要换班类型
    String ISCLOUDCHANGETYPE = "iscloudchangetype";
    //应用信息分录  是否换班
    String CHANGEVAL = "changeval";
    //规则描述
    String RULEDISCRIBE = "rulediscribe";
    //假期换班规则提示
    String RULECONTENT = "rulecontent";
    //带标签的假期换班规则提示
    String RULECONTENT_TAG = "rulecontent_tag";
    //假期标识id
    String VACATIONSIGNID = "vacationsignid";

    /**
     *  假期设置销假设置
     */
    //是否允许销假
    String ISREPAIR = "isrepair";
    //可销假期间
    String REPAIRPERIOD = "repairperiod";
    //销假最长时长
    String MAXREPAIRTIME = "maxrepairtime";

    /**
     *  假期设置补假申请
     */
    //补假提前申请类型
    String AHEADAPPLYTYPE = "aheadapplytype";
    //不限
    String UNLIMITED = "unlimited";
    //提前
    String AHEAD = "ahead";
    //必须提前
    String MUSTAHEAD = "mustahead";
    //补假最长间隔时间
    String AHEADPERIOD = "aheadperiod";
    //最长补假时长
    String MAXAHEADTIME = "maxaheadtime";
    //补假开始日距今最少时长(后)
    String MUSTAHEADTIME = "mustaheadtime";
    /**
     * Lowercase plain key; it appears alone here, away from the other entity field groups.
     */
    String FIELD_MASTERID = "masterid";

    /**
     *  假期参数属性设置
     */
    //日期属性模式
    String DATEPROPERTY = "dateproperty";
    //日期属性分录
    String DATEATTENTRY = "dateattentry";
    //日期类型
    String DATETYPE = "datetype";
    //日期类型分录
    String DATETYPEENTRY = "datetypeentry";
    //日期时段分录
    String DATEPARTENTRY = "datepartentry";
    //设置日期属性标识按钮key
    String BUTTON_WTPDATETYPE = "wtpdatetype";
    //组织排班类型
    String ROSTERTYPE = "rostertype";

    /**
     *  假期计算单位
     */
    //计算单位
    String DATE = "date";
    /**
     * Forms a pair with DATE just above as the unit values; both are lowercase, and only these
     * exact strings compare equal.
     */
    String HOUR = "hour";

    /**
     *  假期参数建假规则
     */
    //假期参数
    String VAPARAM = "vaparam";
    //假期假别
    String VADE = "vade";
    //假期额度设置
    String VAABSQUOTASET = "vaabsquotaset";
    /**
     *  假期参数时长取整
     */
    //取整规则
    String ROUNDRULE = "roundrule";
    //取整规则项
    String ROUNDRULEITEM = "roundruleitem";

    /**
     *  假期参数属性设置
     */
    //是否标注属性
    String ISDATEATTR = "isdateattr";
    //是否标注类型
    String ISDATETYPE = "isdatetype";
    //是否标注时段
    String ISDATEPART = "isdatepart";

    /**
     * Plain key with no comment of its own; VACHANGESETID, which follows, is the id key for
     * WTP_VACHANGESET.
     */
    String ALLOWCHANGE = "allowchange";
    //换班设置Id
    String VACHANGESETID = "vachangesetid";

     /**
      *  额度维护
      */
    //额外考勤人员
    String ADD_ATT_PER_NUMBER = "addattpernumber";
    //额外行政组织
    String ADD_ADMIN_ORG      = "addadminorg";

    //排除考勤人员
    String DEL_ATT_PER_NUMBER = "delattpernumber";
    //排除组织
    String DEL_ORG            = "delorg";
    //排除行政组织
    String DEL_ADMIN_ORG      = "deladminorg";

    //假期设置查询sql
    String SQL = "select fvobasesetid,fvatypeid from t_wtp_varule where fid = ?";
}
