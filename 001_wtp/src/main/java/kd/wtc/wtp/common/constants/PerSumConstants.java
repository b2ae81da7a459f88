package kd.wtc.wtp.common.constants;

import kd.wtc.wtp.constants.mobile.MobileConfConstants;

/**
 * 期间汇总、日明细配置相关常量：单据勾选字段（SELECT_BILLS）与考勤移动端配置共用
 */
public interface PerSumConstants extends MobileConfConstants {
}
