/*
 * Passes lock and unlock requests for the attendance periods of the given files, at the given
 * time, to one static AttPeriodService shared by all instances.
 */
package kd.wtc.wtp.mservice;

import java.util.Date;
import java.util.List;

import kd.wtc.wtp.business.attperiod.AttPeriodService;
import kd.wtc.wtp.mservice.api.IPeriodService;

public class PeriodService implements IPeriodService {

    public static AttPeriodService attPeriodService = new AttPeriodService();
    @Override
    public void quoteAttPeriod(List<Long> fileBoIds, Date time) {
        attPeriodService.lockAttPeriod(fileBoIds, time);
    }

    @Override
    public void unQuoteAttPeriod(List<Long> fileBoIds, Date time) {
        attPeriodService.unLockAttPeriod(fileBoIds, time);
    }
}
