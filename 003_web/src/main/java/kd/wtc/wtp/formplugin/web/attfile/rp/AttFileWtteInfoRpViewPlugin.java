/*
 * Finds the wtte_info record that belongs to one attendance file and embeds it in the
 * "pageimplantpanel" container in view mode, also passing the file's person id. The file boid and
 * the person id come from the "customvariables" custom parameter. If no record has that file boid,
 * nothing is embedded.
 */
package kd.wtc.wtp.formplugin.web.attfile.rp;

import java.util.EventObject;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

/**
 * 考勤人员/出差信息
 */
public class AttFileWtteInfoRpViewPlugin extends HRDynamicFormBasePlugin {
    private static final String PERSONID = "personid";
    private static final String PERSONNUMBER = "personnumber";
    private static final String PERSONNAME = "personname";

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        Map<String, Object> customVariablesMap =
            (Map<String, Object>)getView().getFormShowParameter().getCustomParam("customvariables");
        // Both entries must be present as Long values; a missing key unboxes null and throws
        // before any query runs.
        long fileBoId = (Long) customVariablesMap.get("boid");
        long personId = (Long) customVariablesMap.get("attperson.id");
        // 查询的数据和档案一一对应，取档案BoId就可以唯一确定一行数据
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("wtte_info");
        DynamicObject dObject = hrBaseServiceHelper.queryOriginalOne("id", new QFilter[] {
            new QFilter("fileboid", "=", Long.valueOf(fileBoId))
        });
        // When no wtte_info row points at this file, the method returns and the container stays
        // empty.
        if (dObject == null) {
            return;
        }
        // 考勤人员
        BillShowParameter personTitleParam = new BillShowParameter();
        personTitleParam.getOpenStyle().setShowType(ShowType.InContainer);
        personTitleParam.setStatus(OperationStatus.VIEW);
        personTitleParam.getOpenStyle().setTargetKey("pageimplantpanel");
        personTitleParam.setFormId("wtte_info");
        // The primary key is the id of the row found above, so the embedded page opens that one
        // record.
        personTitleParam.setPkId(dObject.getLong("id"));
        // 使用customParam把人员id传过去
        personTitleParam.setCustomParam(PERSONID, personId);
        getView().showForm(personTitleParam);
    }
}
