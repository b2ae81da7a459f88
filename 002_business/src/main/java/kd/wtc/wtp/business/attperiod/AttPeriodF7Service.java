/*
 * Helpers for an attendance-period F7 lookup on a form. One tracks in the page cache whether a
 * getLookUpList call was followed by a click. The other rebuilds the person's period reports,
 * cached as JSON, and picks the ones whose ids were requested.
 */
package kd.wtc.wtp.business.attperiod;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.wtc.wtbs.common.model.period.PerAttPeriodReport;
import kd.wtc.wtbs.common.util.WTCPageCache;
import kd.wtc.wtbs.common.util.WTCSerializationUtils;

public class AttPeriodF7Service {

    /**
     * Returns true only on a click that follows a getLookUpList call in the same page. The first
     * getLookUpList stores the flag, and the later click removes it and returns true, so a second
     * click after that returns false.
     */
    private static boolean redoFastF7(BeforeF7SelectEvent event, IFormView view) {
        WTCPageCache cache = new WTCPageCache(view);
        String isGetLookUpList = cache.get("isGetLookUpList");
        if (isGetLookUpList == null && "getLookUpList".equals(event.getSourceMethod())) {
            cache.put("isGetLookUpList", Boolean.TRUE);
        } else if (isGetLookUpList != null && "click".equals(event.getSourceMethod())) {
            cache.remove("isGetLookUpList");
            return true;
        }
        return false;
    }

    public static List<PerAttPeriodReport> getPerPeriodEntityById(IFormView view,List<String> perPeriodIdList, WTCPageCache cache) {
        // The cache key is the form's attperson custom parameter followed by "entity". Results
        // follow the order of perPeriodIdList, null ids match nothing, and a repeated id returns
        // its matching report twice.
        String entityJson = cache.get(view.getFormShowParameter().getCustomParam("attperson") + "entity");
        List<PerAttPeriodReport> periodReportList = WTCSerializationUtils.fromJsonStringToList(entityJson, PerAttPeriodReport.class);
        List<PerAttPeriodReport> resultList = new ArrayList<>();
        for (String perPeriodId : perPeriodIdList) {
            for (PerAttPeriodReport perAttPeriodReport : periodReportList) {
                if (perPeriodId != null && perPeriodId.equals(perAttPeriodReport.getId())) {
                    resultList.add(perAttPeriodReport);
                }
            }
        }
        return resultList;
    }
}
