/*
 * Supplies the attendance period lookup list from a per-person service report instead of the
 * framework's query. getData discards the framework's rows and fetches all of the person's
 * reports. It sorts them by newest begin date first, applies the quick-search name filter, pages
 * the result by start and limit, and copies each report into a row of the list's row type. Each
 * row id is a generated long that is also stored in the page cache under the person id, together
 * with the attendance period id, so the list plugin can map a row back to both periods.
 */
package kd.wtc.wtp.formplugin.web.attperiod;

import com.google.common.collect.Maps;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.business.web.attperiod.PerAttPeriodService;
import kd.wtc.wtbs.common.model.period.PerAttPeriodReport;
import kd.wtc.wtbs.common.util.WTCPageCache;
import kd.wtc.wtbs.common.util.WTCStringUtils;

/**
 * 员工考勤期间F7列表数据源
 */

public class PerAttperiodF7Provider extends ListDataProvider {

    private static final String ASCRIPTIONYEAR = "ascriptionyear";
    private static final String TOTALDAYS = "totaldays";
    private static final String MHSA_NAME = "mhsa.name";
    private static final String MASTERID_NAME = "masterid.name";
    private static final String LOOPTYPE = "looptype";
    private static final String CREATEORG_NAME = "createorg.name";
    private static final String COMPANY_NAME = "company.name";
    private static final String ADMINORG_NAME = "adminorg.name";
    private static final String JOB_NAME = "job.name";
    private static final String POSITION_NAME = "position.name";
    private static final String ISPRIMARY = "isprimary";

    /**
     * The page cache shared with the list plugin, which reads the row-id map back from it.
     */
    WTCPageCache cache;
    Long personId;
    QFilter fastQFilter;

    PerAttperiodF7Provider(WTCPageCache cache, Long personId, QFilter qFilter) {
        this.cache = cache;
        this.personId = personId;
        this.fastQFilter = qFilter;
    }

    @Override
    public DynamicObjectCollection getData(int start, int limit) {
        // The superclass call supplies the collection and its row type. Its rows are cleared and
        // replaced with report rows.
        DynamicObjectCollection rows = super.getData(start, limit);
        rows.clear();
        List<PerAttPeriodReport> periodList = getListData(cache, start, limit);
        transPeriodListToDy(periodList, rows);
        return rows;
    }
    private void transPeriodListToDy(List<PerAttPeriodReport> periodList, DynamicObjectCollection rows){
        for (PerAttPeriodReport report : periodList) {
            DynamicObject dy = new DynamicObject(rows.getDynamicObjectType());
            // The row id is the one cached for the report. The list plugin maps it back through
            // the same cache.
            dy.set("id", getCacheAttperiod(report));
            dy.set("name", report.getPeriodName());
            // Field keys are built as "entity.field", for example "wtp_attendperson.name".
            dy.set(WTCStringUtils.joinStr(new String[]{"wtp_attendperson", ".", "name"}), report.getPersonName());
            dy.set(WTCStringUtils.joinStr(new String[]{"wtp_attendperson", ".", "number"}), report.getPersonNumber());
            dy.set(WTCStringUtils.joinStr(new String[]{"wtp_attperiodentry", ".", "name"}), report.getPerAttPeriodName());
            dy.set(WTCStringUtils.joinStr(new String[]{"wtp_attperiodentry", ".", "begindate"}), report.getPerAttBeginDate());
            dy.set(WTCStringUtils.joinStr(new String[]{"wtp_attperiodentry", ".", "enddate"}), report.getPerAttEndDate());
            dy.set(WTCStringUtils.joinStr(new String[]{"wtp_attperiodentry", ".", ASCRIPTIONYEAR}), report.getAscriptionYearMonth());
            dy.set(WTCStringUtils.joinStr(new String[]{"wtp_attperiodentry", ".", TOTALDAYS}), report.getDayNumber());
            dy.set(WTCStringUtils.joinStr(new String[]{"wtp_attperiodentry", ".", MHSA_NAME}), report.getMhsaName());
            // The master name column is filled with the period name, the same value as "name".
            dy.set(WTCStringUtils.joinStr(new String[]{"wtp_attperiodentry", ".", MASTERID_NAME}), report.getPeriodName());
            dy.set(WTCStringUtils.joinStr(new String[]{"wtp_attperiod", ".", LOOPTYPE}), report.getLoopType());
            dy.set(WTCStringUtils.joinStr(new String[]{"wtp_attperiod", ".", CREATEORG_NAME}), report.getOrgName());
            // Several columns get values their keys do not describe: "wtp_attperiod.issyspreset"
            // gets the earliest no-storage period, "wtp_depempjob.isprimary" gets the last storage
            // period, and the root "issyspreset" gets the lock status.
            dy.set(WTCStringUtils.joinStr(new String[]{"wtp_attperiod", ".", "issyspreset"}), report.getEarliestNoStoragePeriod());
            dy.set(WTCStringUtils.joinStr(new String[]{"wtp_attperiod", ".", "createtime"}), report.getPeriodCreatTime());
            dy.set(WTCStringUtils.joinStr(new String[]{"wtp_depempjob", ".", COMPANY_NAME}), report.getCompanyName());
            dy.set(WTCStringUtils.joinStr(new String[]{"wtp_depempjob", ".", ADMINORG_NAME}), report.getDepartmentName());
            dy.set(WTCStringUtils.joinStr(new String[]{"wtp_depempjob", ".", JOB_NAME}), report.getJobName());
            dy.set(WTCStringUtils.joinStr(new String[]{"wtp_depempjob", ".", POSITION_NAME}), report.getPositionName());
            dy.set(WTCStringUtils.joinStr(new String[]{"wtp_depempjob", ".", ISPRIMARY}), report.getLastStoragePeriod());
            dy.set("issyspreset", report.getLockStatus());
            rows.add(dy);
        }
    }

    private List<PerAttPeriodReport> getListData(WTCPageCache cache, int start, int limit) {
        String PerAttPeriodKey = personId + "entity";
        cache.get(PerAttPeriodKey);
        // The full report list is fetched again on every page request, whatever start is.
        List<PerAttPeriodReport> periodReportList = PerAttPeriodService.getPerAttPeriodReportByPersonId(personId);
        // Sorts by begin date, newest first, so a period beginning 1 March comes before one
        // beginning 1 February.
        periodReportList.sort((o1, o2) -> {
            Date o1Date = o1.getPerAttBeginDate();
            Date o2Date = o2.getPerAttBeginDate();
            return Long.compare(o2Date.getTime(), o1Date.getTime());
        });
        // The whole sorted list is stored before filtering, under the person id followed by
        // "entity".
        cache.put(personId + "entity", periodReportList);

        if (fastQFilter != null) {
            for (int i = 0; i < periodReportList.size(); i++) {
                PerAttPeriodReport perAttPeriodReport = periodReportList.get(i);
                String value = (String) fastQFilter.getValue();
                // The filter value is expected to carry the prefix "wtp_attperiodentry.name#",
                // which is stripped. For example, "wtp_attperiodentry.name#Jan" keeps only reports
                // whose per-person period name contains "Jan", matched case-sensitively.
                String periodName = value.replace("wtp_attperiodentry.name#", "");
                if (!perAttPeriodReport.getPerAttPeriodName().contains(periodName)) {
                    periodReportList.remove(perAttPeriodReport);
                    // the next element has shifted into index i
                    i--;
                }
            }
        }
        // With 25 reports, start 20 and limit 10 give max 25 and rows 20 to 24. Start 30 gives
        // start > max, so an empty sublist is returned. subList returns a view of the list.
        int max = Math.min(start + limit, periodReportList.size());
        if (start > max) {
            return periodReportList.subList(max, max);
        }
        return periodReportList.subList(start, max);
    }

    /**
     * Returns the cached row id if this report's per-person id is already in the map; otherwise
     * creates and stores one.
     */
    private Long getCacheAttperiod(PerAttPeriodReport report) {
        Map<String, Map<String, Long>> map = (Map<String, Map<String, Long>>) cache.get(String.valueOf(personId),Map.class);
        if (map == null || !map.containsKey(report.getId())) {
           return cacheAttperiod(report,map);
        } else {
            Map<String, Long> perAttperiodMap = map.get(report.getId());
            return perAttperiodMap.get("id");
        }
    }

    private Long cacheAttperiod(PerAttPeriodReport report, Map<String, Map<String, Long>> perPeriodMap) {
        if(perPeriodMap == null){
            // A linked map keeps entries in insertion order, which is the order getClickMapByRowId
            // scans them.
            perPeriodMap = Maps.newLinkedHashMapWithExpectedSize(16);
        }
        // The row id is a positive long drawn from the per-person period's own id, so the two rows
        // of one attendance period that a file version changed inside it keep their own ids.
        long id = UUID.nameUUIDFromBytes(report.getId().getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE;
        HashMap<String, Long> periodMap = Maps.newHashMapWithExpectedSize(2);
        periodMap.put("id", id);
        periodMap.put("attperiodid", report.getAttPeriodId());
        perPeriodMap.put(report.getId(), periodMap);
        // The whole map is written back after each addition, keyed by the person id as a string.
        cache.put(String.valueOf(personId), perPeriodMap);
        return id;
    }
}
