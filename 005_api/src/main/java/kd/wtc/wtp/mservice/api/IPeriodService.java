package kd.wtc.wtp.mservice.api;

import java.util.Date;
import java.util.List;

/**
 * Quote and unquote are paired: each applies one date to every listed business ID.
 */
public interface IPeriodService {
    /**
     * 根据人事业务ID列表、引用考勤期间（考勤引用自定义期间）
     * @param aftIds 人事业务ID列表
     * @param referenceDate 引用日期
     */
    void quoteAttPeriod(List<Long> aftIds, Date referenceDate);

    /**
     * 根据人事业务ID列表、撤销引用考勤期间（考勤取消引用自定义期间）
     * @param aftIds 人事业务ID列表
     * @param cancelDate 取消引用日期
     */
    void unQuoteAttPeriod(List<Long> aftIds, Date cancelDate);
}
