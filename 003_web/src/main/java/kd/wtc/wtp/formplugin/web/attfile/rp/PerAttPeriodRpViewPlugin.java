/*
 * Opens the wtp_perattperiodreport report inside the "pageimplantpanel" container for one
 * attendance file. The person id and file boid come from the "customvariables" custom parameter.
 * The person id goes to the report as a custom parameter, and the boid goes in as a preset filter
 * value, so the report's first query is already narrowed.
 */
package kd.wtc.wtp.formplugin.web.attfile.rp;

import java.util.EventObject;
import java.util.Map;

import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.ShowType;
import kd.bos.report.ReportShowParameter;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

/**
 * 考勤期间
 */
public class PerAttPeriodRpViewPlugin extends HRDynamicFormBasePlugin {

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        Map<String, Object> customVariablesMap =
            (Map<String, Object>)getView().getFormShowParameter().getCustomParam("customvariables");
        // The "attperson.id" entry must be a Long; a missing entry unboxes null and throws.
        long personId = (Long) customVariablesMap.get("attperson.id");
        ReportShowParameter reportShowParameter = new ReportShowParameter();
        reportShowParameter.setFormId("wtp_perattperiodreport");
        reportShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        reportShowParameter.getOpenStyle().setTargetKey("pageimplantpanel");
        // 给报表传人员id
        reportShowParameter.setCustomParam("personid", personId);
        // 直接传过滤条件
        FilterInfo filterInfo = new FilterInfo();
        // The report's "attperson" filter item picks files, so the file's boid opens it filtered
        // to this file.
        filterInfo.addFilterItem("attperson", customVariablesMap.get("boid"));
        // The filter travels inside the query parameter of the show parameter, so it is in place
        // before the report first loads.
        ReportQueryParam queryParam = new ReportQueryParam();
        queryParam.setFilter(filterInfo);
        reportShowParameter.setQueryParam(queryParam);
        getView().showForm(reportShowParameter);
    }
}
