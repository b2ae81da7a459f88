/*
 * Prepares a sub-page opened from an attendance file. Before the form opens, the person name from
 * the opener's "customvariables" map is appended to the caption. After binding, the file id from
 * "currentObjectPKId" is used to look up the file's employment relation id, and both ids drive the
 * person header drawn in the "personheader" area.
 */
package kd.wtc.wtp.formplugin.web.attfile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtp.business.attfile.AttFileServiceImpl;

/**
 * 考勤档案的子界面的插件类
 */
public class AttFileBaseRelatePlugin extends HRDynamicFormBasePlugin {

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        FormShowParameter formShowParameter = e.getFormShowParameter();
        // The parameter is cast to fastjson's JSON and turned into a map so the person name can be
        // read by its dotted key "attperson.name".
        Map<String, String> map = JSONObject.toJavaObject((JSON) formShowParameter.getCustomParam("customvariables"), Map.class);
        String personName = String.valueOf(map.get("attperson.name"));
        // The caption becomes the form name, a dash, then the person name.
        e.getFormShowParameter().setCaption(WTCStringUtils.joinStr(formShowParameter.getFormName(), "-", personName));
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        String attFileId = (String) getView().getFormShowParameter().getCustomParam("currentObjectPKId");
        AttFileServiceImpl attFileService = AttFileServiceImpl.getInstance();
        // Long.valueOf throws if the id is missing or not numeric, so the opener must pass the
        // primary key as a decimal string.
        Long attFileIdLong = Long.valueOf(attFileId);

        HRBaseServiceHelper fileService = new HRBaseServiceHelper("wtp_attfilebase");
        DynamicObject file = fileService.queryOriginalOne("empposorgrel.id", attFileIdLong);
        /*考勤档案标题*/
        attFileService.openFileHeader(getView(), file.getLong("empposorgrel.id"), attFileIdLong, "personheader");
    }
}
