package kd.wtc.wtp.business.attperiod;

/**
 * 生成考勤期间名称/编码的中间部分
 */
@FunctionalInterface
public interface IAttPeriodNameMain {

    /**
     * 根据名称中间部分的设置值生成名称中间部分
     *
     * @param nameMain 名称中间部分的设置值
     * @return 名称中间部分
     */
    String generateNameMain(String nameMain);
}
