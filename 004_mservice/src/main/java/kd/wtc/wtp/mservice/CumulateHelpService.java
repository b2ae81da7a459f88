/*
 * Sums leave durations from leave application bills for one person, a set of leave types and a
 * time window. Each window bound is split into a midnight date and the seconds since midnight.
 * That pair drives both the database filter and the per-row check in compare. Rows on bills with
 * status C add to the used totals, and rows with B or D add to the free totals. All four totals
 * come back in hours and days, and each is zero when nothing matches.
 */
package kd.wtc.wtp.mservice;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtp.mservice.api.ICumulateHelpService;

public class CumulateHelpService implements ICumulateHelpService {
    /**
     * One helper bound to the leave application entity, shared by every instance.
     */
    private static HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtabm_leaveapply");

    /**
     * The audit statuses counted below; the filter at the query keeps bills to these three.
     */
    private static List statusList = new ArrayList();
    static {
        statusList.add("B");
        statusList.add("C");
        statusList.add("D");
    }

    @Override
    public Map<String, BigDecimal> queryBillDuration(long attPersonId, Set<Long> vacationTypeIdSet, Date startDate,
        Date endDate) {
        // Example: a start at 09:30:15 gives midnight of that day and 34215 seconds. The rows
        // store their date and time in this split form.
        Date entrystartdate = getShortDate(startDate);
        int entrystarttime = getSecond(startDate);
        Date entryenddate = getShortDate(endDate);
        int entryendtime = getSecond(endDate);

        // 统计请假单中符合条件的分录时长
        Map<String, BigDecimal> resultMap = new HashMap<>(16);
        QFilter qFilters[] = new QFilter[5];
        qFilters[0] = new QFilter("personid", "=", attPersonId);
        qFilters[1] = new QFilter("entryentity.entryvacationtype", "in", vacationTypeIdSet);
        // Orders by (date, seconds): the row qualifies if it starts on a later day, or on the same
        // day at or after the start second. The end filter below mirrors this with "earlier, or
        // same day at or before".
        qFilters[2] = new QFilter("entryentity.entrystartdate", ">", entrystartdate)
            .or(new QFilter("entryentity.entrystartdate", "=", entrystartdate)
                .and(new QFilter("entryentity.entrystarttime", ">=", entrystarttime)));
        qFilters[3] = new QFilter("entryentity.entryenddate", "<", entryenddate)
            .or(new QFilter("entryentity.entryenddate", "=", entryenddate)
                .and(new QFilter("entryentity.entryendtime", "<=", entryendtime)));
        qFilters[4] = new QFilter("auditstatus", "in", statusList);
        DynamicObject dynamicObjects[] = serviceHelper.loadDynamicObjectArray(qFilters);

        // Starting every total at zero keeps all four keys in the result even when no bill
        // matches.
        BigDecimal freedurahour = new BigDecimal(0);
        BigDecimal freeduraday = new BigDecimal(0);
        BigDecimal useddurahour = new BigDecimal(0);
        BigDecimal usedduraday = new BigDecimal(0);
        for (DynamicObject dy : dynamicObjects) {
            DynamicObjectCollection entryentity = dy.getDynamicObjectCollection("entryentity");
            String auditstatus = dy.getString("auditstatus");
            for (DynamicObject entryrow : entryentity) {
                long vaTypeId = entryrow.getLong("entryvacationtype.id");
                // The query selects whole bills, so each row is checked against the type set
                // and the range again.
                if (vacationTypeIdSet.contains(vaTypeId) && compare(entryrow, "entrystart", entrystartdate, entrystarttime) >= 0
                    && compare(entryrow, "entryend", entryenddate, entryendtime) <= 0) {
                    BigDecimal entryvatimeday = entryrow.getBigDecimal("entryvatimeday");
                    BigDecimal entryvatimehour = entryrow.getBigDecimal("entryvatimehour");
                    // B and D add to the free totals and C to the used totals; any other status
                    // adds nothing.
                    switch (auditstatus) {
                        case "B":
                        case "D":
                            freedurahour = freedurahour.add(entryvatimehour);
                            freeduraday = freeduraday.add(entryvatimeday);
                            break;
                        case "C":
                            useddurahour = useddurahour.add(entryvatimehour);
                            usedduraday = usedduraday.add(entryvatimeday);
                            break;
                    }
                }
            }
        }
        resultMap.put("freedurahour", freedurahour);
        resultMap.put("freeduraday", freeduraday);
        resultMap.put("useddurahour", useddurahour);
        resultMap.put("usedduraday", usedduraday);
        return resultMap;
    }

    /**
     * 分录的日期和时间（秒）与区间边界比较
     */
    private static int compare(DynamicObject entryrow, String prefix, Date date, int second) {
        // Compares the row's date first and its seconds only on a tie, with the sign of compareTo.
        // For example, on the same day a row time of 36000 against a bound of 34215 gives a
        // positive result.
        int byDate = entryrow.getDate(prefix + "date").compareTo(date);
        return byDate != 0 ? byDate : Integer.compare(entryrow.getInt(prefix + "time"), second);
    }

    /**
     * 获取不算时分秒的date
     */
    public static Date getShortDate(Date date) {
        // Calendar.getInstance uses the JVM default time zone, so the midnight cut follows that
        // zone.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * 获取时分秒对应的值
     */
    public static int getSecond(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        // Ranges from 0 to 86399, e.g. 09:30:15 gives 9*3600 + 30*60 + 15 = 34215.
        int sum = hour * 60 * 60 + minute * 60 + second;
        return sum;
    }
}
