/*
 * Declares one query returning decimal durations, keyed by string, for a set of source bill ids.
 */
package kd.wtc.wtp.mservice.api;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * @Description 依据假期待办累计单单据的休假来源类型，获取单据的总已用时长
 */
public interface ICumulateHelpService {
    /**
     * A single source type applies to every id in the set; the two dates bound the vacation
     * window.
     */
    Map<String, BigDecimal> queryBillDuration(long sourceType, Set<Long> sourceBillId, Date vacationStartDate, Date vacationEndDate);
}
