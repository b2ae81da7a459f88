/*
 * Stand-in for the sibling attendance app's per-person attendance periods (kd.wtc.wtbs), plain:
 * for each version of a person's attendance file, the PERIOD schedule records of the file that
 * meet it name an attendance cycle (wtp_attperiod); each entry of the cycle (attperiodentry), cut
 * to the version and the schedule record, is one period of the person. Frozen and storage
 * statuses come from the file's wtte_info record (frozenfrom..frozento, storageto), the lock
 * status from the entry's quotestatus; "1" is yes and "2" no. The attendance period of a row is
 * the cycle's entry (its id).
 */
package kd.wtc.wtbs.business.web.attperiod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.business.web.file.schedule.AttFileScheduleServiceImpl;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.period.PerAttPeriodReport;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public class PerAttPeriodService {

    public static List<PerAttPeriodReport> getPerAttPeriodReportByPersonId(Long attPersonId) {
        AttFileQueryParam param = new AttFileQueryParam();
        param.setAttPersonId(attPersonId);
        return getPerAttPeriodReport(AttFileQueryServiceImpl.getInstance()::queryAttFiles, param, null, null, null);
    }

    /** The periods of the files the query gives, meeting startDate..endDate where given (creatTime is not used). */
    public static List<PerAttPeriodReport> getPerAttPeriodReport(Function<AttFileQueryParam, List<DynamicObject>> query,
            AttFileQueryParam param, Date startDate, Date endDate, Date creatTime) {
        param.setBeCurrent(Boolean.FALSE);
        param.setHisStatus(new HashSet<>(Arrays.asList(WTCHisServiceHelper.VALID_STATUSES)));
        param.setProperties(null);
        List<DynamicObject> versions = query.apply(param);
        Set<Long> boIds = new HashSet<>();
        versions.forEach(version -> boIds.add(version.getLong("boid")));
        Map<Long, List<DynamicObject>> schedules = AttFileScheduleServiceImpl.getInstance().queryAttFileSchedule(boIds, AttFileScheduleEnum.PERIOD, true);
        Map<Long, DynamicObject> infos = new HashMap<>();
        Store.get().list("wtte_info").forEach(info -> infos.put(info.getLong("fileboid"), info));
        List<PerAttPeriodReport> reports = new ArrayList<>();
        for (DynamicObject version : versions) {
            List<PerAttPeriodReport> ofVersion = new ArrayList<>();
            for (DynamicObject schedule : schedules.getOrDefault(version.getLong("boid"), new ArrayList<>())) {
                Date from = later(version.getDate("bsed"), schedule.getDate("bsed"));
                Date to = earlier(version.getDate("bsled"), schedule.getDate("bsled"));
                DynamicObject period = schedule.getDynamicObject("period");
                if (period == null || from == null || to == null || from.after(to)) {
                    continue;
                }
                for (DynamicObject entry : period.getDynamicObjectCollection("attperiodentry")) {
                    Date begin = later(from, entry.getDate("begindate"));
                    Date end = earlier(to, entry.getDate("enddate"));
                    if (begin == null || end == null || begin.after(end)
                            || startDate != null && end.before(startDate) || endDate != null && begin.after(endDate)) {
                        continue;
                    }
                    ofVersion.add(report(version, period, entry, begin, end, infos.get(version.getLong("boid"))));
                }
            }
            markStorage(ofVersion, infos.get(version.getLong("boid")));
            reports.addAll(ofVersion);
        }
        return reports;
    }

    private static Date later(Date a, Date b) {
        return a == null ? b : b == null || a.after(b) ? a : b;
    }

    private static Date earlier(Date a, Date b) {
        return a == null ? b : b == null || a.before(b) ? a : b;
    }

    private static String yesNo(boolean yes) {
        return yes ? "1" : "2";
    }

    private static PerAttPeriodReport report(DynamicObject version, DynamicObject period, DynamicObject entry, Date begin, Date end, DynamicObject info) {
        PerAttPeriodReport report = new PerAttPeriodReport();
        report.setId(version.getLong("id") + "_" + entry.getPkValue() + HRDateTimeUtils.format(begin, "yyyy-MM-dd"));
        report.setAttFileId(version.getLong("id"));
        report.setPersonId(version.getLong("attperson.id"));
        report.setPersonName(version.getString("attperson.name") != null ? version.getString("attperson.name") : version.getString("name"));
        report.setPersonNumber(version.getString("attperson.number"));
        report.setPerAttPeriodCode(entry.getString("periodcode"));
        report.setPerAttPeriodName(entry.getString("periodname"));
        report.setPerAttBeginDate(begin);
        report.setPerAttEndDate(end);
        report.setOrgName(version.getString("org.name"));
        report.setManagingscopeName(version.getString("cmpemp.managingscope.name"));
        report.setCompanyName(version.getString("company.name"));
        report.setDepartmentName(version.getString("adminorg.name"));
        report.setAffiliateAdminOrg(version.getString("affiliateadminorg.name"));
        report.setAffiliateAdminOrgId(version.getLong("affiliateadminorg.id"));
        report.setEmpgroupName(version.getString("empgroup.name"));
        report.setDependencyName(version.getString("dependency.name"));
        report.setDependencytypeName(version.getString("dependencytype.name"));
        report.setAgreedlocationName(version.getString("agreedlocation.name"));
        report.setWorkplaceName(version.getString("workplace.name"));
        report.setPositionName(version.getString("position.name"));
        report.setJobName(version.getString("job.name"));
        String year = entry.getString("ascriptionyearview") != null ? entry.getString("ascriptionyearview")
                : HRDateTimeUtils.format(entry.getDate("ascriptionyear"), "yyyy");
        String month = entry.getString("ascriptionmonth");
        report.setAscriptionYearMonth(year == null ? null : month == null ? year : year + "-" + (month.length() == 1 ? "0" + month : month));
        report.setDayNumber(WTCDateUtils.daysBetween(begin, end) + 1);
        report.setLoopType(period.getString("looptype"));
        report.setMhsa(entry.getLong("mhsa.id"));
        report.setMhsaName(entry.getString("mhsa.name"));
        report.setPeriodName(period.getString("name"));
        report.setAttPeriodId(DynamicObject.toLong(entry.getPkValue()));
        report.setPeriodCreatTime(period.getDate("createtime"));
        report.setLockStatus(yesNo("1".equals(entry.getString("quotestatus"))));
        Date frozenFrom = info == null ? null : info.getDate("frozenfrom");
        Date frozenTo = info == null ? null : info.getDate("frozento");
        report.setFrozenStatus(yesNo(frozenFrom != null && frozenTo != null && !begin.after(frozenTo) && !end.before(frozenFrom)));
        return report;
    }

    /** Stored: the period ends on or before the file's storage date. Marks the last stored and the earliest unstored period. */
    private static void markStorage(List<PerAttPeriodReport> reports, DynamicObject info) {
        Date storageTo = info == null ? null : info.getDate("storageto");
        reports.sort((a, b) -> a.getPerAttBeginDate().compareTo(b.getPerAttBeginDate()));
        PerAttPeriodReport lastStored = null;
        PerAttPeriodReport firstUnstored = null;
        for (PerAttPeriodReport report : reports) {
            boolean stored = storageTo != null && !report.getPerAttEndDate().after(storageTo);
            report.setStorageStatus(yesNo(stored));
            if (stored) {
                lastStored = report;
            } else if (firstUnstored == null) {
                firstUnstored = report;
            }
        }
        for (PerAttPeriodReport report : reports) {
            // the image columns: "1" shows the icon, "0" nothing
            report.setLastStoragePeriod(report == lastStored ? "1" : "0");
            report.setEarliestNoStoragePeriod(report == firstUnstored ? "1" : "0");
        }
    }
}
