package kd.wtc.wtp.business.timecombination;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * 时段组合校验工具
 *
 * A period row holds a start and an end time (starttime, endtime: seconds from midnight) under a
 * shift (shiftperiodentry) or a date type (datetypeentry). Two rows conflict when they share the
 * shift or date type and their times overlap.
 */
public class TimeCombinationUtils {

    private static final int SECONDS_OF_DAY = 24 * 60 * 60;

    /**
     * 班次时段校验
     *
     * @return true-同一班次下的时段有重叠
     */
    public boolean verifyShiftPeriod(DynamicObjectCollection shiftPeriodEntry) {
        return hasOverlap(shiftPeriodEntry, "shift.id");
    }

    /**
     * 目标类型时段校验
     *
     * @return true-同一日期类型下的时段有重叠
     */
    public boolean verifyTargetTypePeriod(DynamicObjectCollection dateTypeEntry) {
        return hasOverlap(dateTypeEntry, "datetype.id");
    }

    private boolean hasOverlap(DynamicObjectCollection entry, String keyField) {
        for (int i = 0; i < entry.size(); i++) {
            for (int j = i + 1; j < entry.size(); j++) {
                DynamicObject row = entry.get(i);
                DynamicObject other = entry.get(j);
                if (row.getLong(keyField) == other.getLong(keyField) && overlap(segments(row), segments(other))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 时段转为当天的区间，结束早于开始（跨天）时拆为开始至24点、0点至结束两段
     */
    private List<int[]> segments(DynamicObject row) {
        int start = row.getInt("starttime");
        int end = row.getInt("endtime");
        List<int[]> segments = new ArrayList<>(2);
        if (end < start) {
            segments.add(new int[]{start, SECONDS_OF_DAY});
            segments.add(new int[]{0, end});
        } else {
            segments.add(new int[]{start, end});
        }
        return segments;
    }

    /**
     * 区间左闭右开，首尾相接不算重叠
     */
    private boolean overlap(List<int[]> segments, List<int[]> others) {
        for (int[] segment : segments) {
            for (int[] other : others) {
                if (segment[0] < other[1] && other[0] < segment[1]) {
                    return true;
                }
            }
        }
        return false;
    }
}
