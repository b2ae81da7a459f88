/*
 * Collects the string keys used by the custom attendance-time configuration: panel and control
 * keys, entity and field names, cache keys, and three field, flex-panel and entry groups for date
 * settings. Every member is an interface field, so it is implicitly public static final, and there
 * is no logic or state.
 */
package kd.wtc.wtp.common.attconfig;

/**
 * 自定义出勤时间配置项常量类
 */
public interface AttConfigConstants {

    /**
     * 常量：父面板
     */
    String FLEXPARENT = "flexpanelap";

    /**
     * 常量：编码
     */
    String NUMBER = "number";

    /**
     * 常量：设置中固定项
     */
    String FLEXSONSIGN = "myflex";

    /**
     * 常量：实体
     */
    String ATTCONFIG = "wtp_shiftshow";

    /**
     * 常量：自定义出勤配置单击按钮之后打开页面的panel
     */
    String BUTTON = "flexpanelap2";

    /**
     * 常量：展示状态
     */
    String FLEXSIGN = "flexsign";

    /**
     * 常量：保存做缓存
     */
    String STORE = "store";

    /**
     * 常量：存在的考勤项
     */
    String EXISTATT = "existatt";

    /**
     * 常量：不计算的考勤项
     */
    String NOCOUNTATT = "nocountatt";

    /**
     * 常量：过滤条件
     */
    String FILTER = "filter";

    /**
     * 常量：更新缓存
     */
    String UPDATECACHE = "updatecache";

    /**
     * 常量：出勤项
     */
    String ATTITEM = "attitem";

    /**
     * 常量：查询工具栏面板
     */
    String ADV_CON_TOOLBAR_AP = "advcontoolbarap";

    /**
     * 常量：删除按钮
     */
    String DELETE = "advconbaritemap1";

    /**
     * 常量：原始考勤记录 字段名 & 子页面id
     */
    String ORIGINALATTTIME = "originalatttime";
    /**
     * Any index-based reading of this array depends on the element order set in this initializer.
     */
    String[] ORIATTARRAY = {"oriatt", "oriattitem"};

    /**
     * 常量：实际考勤时长 字段名 & 子页面id
     */
    String REALATTTIME = "realatttime";
    /**
     * Holds three keys, while the other two arrays hold two, so loops over these arrays must not
     * assume a fixed length.
     */
    String[] SHIFTDURAARRAY = {"shiftdura", "rounddiff", "realcountitem"};

    /**
     * 常量：自定义出勤时长校验 字段名 & 子页面id
     */
    String DAYATTTIME = "dayatttime";
    String[] DAYATTCONFIG = {"dayattconfig", "dayattitem"};

    /**
     * 是否日期属性
     */
    String ISDATEATTR = "isdateattr";
    /**
     * Together with ISDATEATTR, forms a field, flex-panel and entry triple; the date-type and
     * date-part groups below repeat the pattern with flex2 and flex3.
     */
    String ISDATEATTRFLEX = "flex1";
    String DATEATTENTRY = "dateattentry";

    /**
     * 是否日期类型
     */
    String ISDATETYPE = "isdatetype";
    String ISDATETYPEFLEX = "flex2";
    String DATETYPEENTRY = "datetypeentry";

    /**
     * 是否日期部分
     */
    String ISDATEPART = "isdatepart";
    String ISDATEPARTFLEX = "flex3";
    String DATEPARTENTRY = "datepartentry";
}
