/*
 * Lists one person's attendance periods that begin on or before a given day, as string maps. Bad
 * input throws KDBizException rather than returning an empty list. The periods come from the wtbs
 * service of the same name and keep its order.
 */
package kd.wtc.wtp.mservice;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.exception.KDBizException;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.wtc.wtbs.common.model.period.PerAttPeriodReport;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtp.mservice.api.IPerAttPeriodService;

public class PerAttPeriodService implements IPerAttPeriodService {
    @Override
    public List<Map<String, String>> listPerAttPeriod(Long attPersonId, String maxDateStr) {
        // 第一步，校验参数完整性。
        if (null == attPersonId || attPersonId == 0) {
            throw new KDBizException("attPersonId is null");
        }

        // 第二步，日期格式转换。
        Date maxDate = WTCDateUtils.str2Date(maxDateStr, "yyyy-MM-dd");
        if (maxDate == null) {
            throw new KDBizException("Date format error");
        }

        List<Map<String, String>> resultData = Lists.newArrayListWithExpectedSize(16);
        // 第三步，按考勤人员ID查询人员考勤期间，组装返回。
        List<PerAttPeriodReport> perAttPeriodList =
            kd.wtc.wtbs.business.web.attperiod.PerAttPeriodService.getPerAttPeriodReportByPersonId(attPersonId);
        for (PerAttPeriodReport perAttPeriodReport : perAttPeriodList) {
            // Only a strictly later begin date is skipped, so a period that begins exactly on
            // maxDate is kept.
            if (perAttPeriodReport.getPerAttBeginDate().after(maxDate)) {
                continue;
            }
            Map<String, String> mapPeriod = Maps.newHashMapWithExpectedSize(16);
            // The first four characters of the ascription year-month are taken as the year.
            mapPeriod.put("ascriptionyear", perAttPeriodReport.getAscriptionYearMonth().substring(0, 4));
            mapPeriod.put("periodname", perAttPeriodReport.getPerAttPeriodName());
            // Dates go back out in yyyy-MM-dd, the same pattern the input is parsed with.
            mapPeriod.put("begindate",
                HRDateTimeUtils.format(perAttPeriodReport.getPerAttBeginDate(), "yyyy-MM-dd"));
            mapPeriod.put("enddate", HRDateTimeUtils.format(perAttPeriodReport.getPerAttEndDate(), "yyyy-MM-dd"));
            mapPeriod.put("id", perAttPeriodReport.getId());
            resultData.add(mapPeriod);
        }
        return resultData;
    }
}
