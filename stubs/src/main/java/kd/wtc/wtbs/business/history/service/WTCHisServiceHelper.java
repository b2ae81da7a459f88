/*
 * Stand-in for the sibling attendance app's time-history helpers (kd.wtc.wtbs): the open end date, the properties a version copy leaves out, and the filters on versions.
 */
package kd.wtc.wtbs.business.history.service;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import host.Store;
import kd.bos.orm.query.QFilter;

public class WTCHisServiceHelper {

    /** Data statuses of a version that is in force: 0 not yet, 1 now, 2 ended. */
    public static final String[] VALID_STATUSES = {"0", "1", "2"};

    public static Date getMaxEndDate() {
        return Store.parseDate("2999-12-31");
    }

    public static Date getMinEndDate() {
        return Store.parseDate("1900-01-01");
    }

    public static Set<String> getHisIgnoreKeysSet() {
        return new HashSet<>(Arrays.asList("id", "iscurrentversion", "datastatus", "hisversion", "sourcevid"));
    }

    /** Records in a valid history status. */
    public static QFilter statusValidQFilter() {
        return dataStatusValidQFilter();
    }

    public static QFilter dataStatusValidQFilter() {
        return new QFilter("datastatus", "in", VALID_STATUSES);
    }

    /** Versions in force on the day (today when null). */
    public static QFilter getDateQFilter(Date date) {
        Date day = kd.wtc.wtbs.common.util.WTCDateUtils.getZeroDate(date == null ? new Date() : date);
        return new QFilter("bsed", "<=", day).and(new QFilter("bsled", ">=", day));
    }

    /** Records whose status field holds none of the statuses. */
    public static QFilter statusNotInQFilter(String field, String[] statuses) {
        return new QFilter(field, "not in", statuses);
    }

    /** The current records (true) or the dated versions (false) of the time history. */
    public static QFilter isCurrentVersion(boolean current) {
        return new QFilter("iscurrentversion", "=", current);
    }

    /** Versions whose range [startField, endField] meets [start, end]; a missing bound adds no condition on its side. */
    public static QFilter getDateQFilter(Date start, Date end, String startField, String endField) {
        QFilter upToEnd = end == null ? null : new QFilter(startField, "<=", end);
        QFilter fromStart = start == null ? null : new QFilter(endField, ">=", start);
        if (upToEnd == null) {
            return fromStart == null ? new QFilter("1", "=", 1) : fromStart;
        }
        return fromStart == null ? upToEnd : upToEnd.and(fromStart);
    }
}
