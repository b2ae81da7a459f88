package kd.wtc.wtp.constants.attperiod;

/**
 * 员工考勤期间F7常量
 */
public interface AttPeriodF7Constants {
}
