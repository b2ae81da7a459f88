package kd.wtc.wtp.constants;

/**
 * @desc: 模块常量
 */
public interface WTPProjConstants {

    /**
     * 表单模块常量
     */
    String WTC_WTP_FORMPLUGIN = "wtc-wtp-formplugin";
    /**
     * 业务模块常量
     */
    String WTC_WTP_BUSINESS = "wtc-wtp-business";
    /**
     * 公共模块常量
     */
    String WTC_WTP_COMMON = "wtc-wtp-common";
    /**
     * 操作模块常量
     */
    String WTC_WTP_OPPLUGIN = "wtc-wtp-opplugin";

    /**
     * 移动端配置规则常量
     */
    String WTP_MOBILE_RULE = "wtp_mobilerule";

    /**
     * 移动端配置常量
     */
    String WTP_MOBILE_SCHEME = "wtp_mobilescheme";

    /**
     * 我的考勤配置常量
     */
    String WTP_SUM_CONF_DETAIL = "wtp_sumconfdetail";

    /**
     * 异常说明配置常量
     */
    String WTP_ATTCOMM_PROBLEM = "wtp_attcommproblem";

    /**
     * 异常说明常量
     */
    String WTP_ATTCOMM_PROBLEM_MOB = "wtp_attcommproblem_mob";


}
