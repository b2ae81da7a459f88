/*
 * Decides whether a new condition interval collides with those already collected. Both ends are
 * normalised to seconds, and each interval's start is tested against the other's end; two
 * intervals overlap only when both tests hold.
 */
package kd.wtc.wtp.business.ex;

import java.math.BigDecimal;
import java.util.List;

import kd.wtc.wtp.common.ex.rule.vo.ExEntryEntityAttItemVo;

/**
 * 例外事项公共服务
 */
public class ExCommonService {

    private static final BigDecimal SECONDS_OF_MINUTE = BigDecimal.valueOf(60);

    private ExCommonService() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * 校验区间是否与已有区间重叠或重复
     *
     * @param list 已有区间
     * @param vo   当前区间
     * @return true-不重叠，false-与已有区间重叠或重复
     */
    public static boolean checkAttItem(List<ExEntryEntityAttItemVo> list, ExEntryEntityAttItemVo vo) {
        for (ExEntryEntityAttItemVo item : list) {
            // Example: existing [60, 120) and new [120, 180). The new start equals the existing
            // end and the existing end relation is "<", so there is no overlap and the check
            // passes. With "<=" as the end relation it fails.
            if (startsBeforeEnd(item, vo) && startsBeforeEnd(vo, item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * low 的开始值在 high 的结束值之前，两值相等时仅当两端都包含（>= 与 <=）才算相交
     */
    private static boolean startsBeforeEnd(ExEntryEntityAttItemVo low, ExEntryEntityAttItemVo high) {
        int compare = toSecond(low.getCurValue(), low.getCurUnit())
                .compareTo(toSecond(high.getMaxValue(), high.getMaxUnit()));
        return compare < 0 || (compare == 0 && ">=".equals(low.getAre()) && "<=".equals(high.getBre()));
    }

    /**
     * 单位不是秒时按分钟换算为秒
     */
    private static BigDecimal toSecond(BigDecimal value, String unit) {
        return "second".equals(unit) ? value : value.multiply(SECONDS_OF_MINUTE);
    }
}
