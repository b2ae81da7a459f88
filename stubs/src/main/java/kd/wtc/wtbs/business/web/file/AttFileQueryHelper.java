/*
 * Stand-in for the sibling attendance app's query filters of attendance files (kd.wtc.wtbs): the
 * data permission of files (permissions are not rebuilt: every file may be seen, so it holds every
 * record) and the records whose validity range meets a date range.
 */
package kd.wtc.wtbs.business.web.file;

import java.util.Date;

import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;

public class AttFileQueryHelper {

    public static QFilter getAttFileAuthQFilter() {
        return new QFilter("id", "is not null");
    }

    /** Records (versions bsed..bsled when time history, else startdate..enddate) meeting start..end. */
    public static QFilter getDateQFilter(Date start, Date end, boolean isTimeHis) {
        return WTCHisServiceHelper.getDateQFilter(start, end, isTimeHis ? "bsed" : "startdate", isTimeHis ? "bsled" : "enddate");
    }
}
