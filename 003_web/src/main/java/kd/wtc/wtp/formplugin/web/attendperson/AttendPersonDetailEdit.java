/*
 * Fills the basic-information tab of the attendance person model from a wtp_depempjob record. The
 * record's id arrives in the customvariables parameter under empposorgrel. The attendance person
 * is always filled. The depempjob and managescope fields are filled only when the current user
 * holds the matching permission; otherwise their field sets are hidden.
 */
package kd.wtc.wtp.formplugin.web.attendperson;

import java.util.EventObject;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

/**
 * 考勤人员模型的基本信息页签，中间人表
 */
public class AttendPersonDetailEdit extends HRDynamicFormBasePlugin {


    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        FormShowParameter formShowParameter = getView().getFormShowParameter();

        // Without the parameter, or without the empposorgrel entry in it, the page binds with
        // nothing filled.
        Map<String, Object> customParams = (Map<String, Object>) formShowParameter.getCustomParam("customvariables");
        if (customParams != null) {
            Object depEmpJobIdObj = customParams.get("empposorgrel");
            if (depEmpJobIdObj != null) {
                HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtp_depempjob");
                DynamicObject depempjobDy = serviceHelper.loadSingle(depEmpJobIdObj);
                // Both ids come from references on the loaded record: attperson gives the person
                // and cmpemp gives the management scope.
                long personId = depempjobDy.getLong("attperson.id");
                long managescopeId = depempjobDy.getLong("cmpemp.id");
                // The person is filled whether or not either permission check below passes.
                getModel().setValue("attendperson", personId);

                // This checks the permission item in app wtam on wtp_depempjob. Without it the
                // group fs_baseinfo1211 is hidden and depempjob stays empty.
                boolean hasPerm = PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "wtam",
                        "wtp_depempjob", "47150e89000000ac");
                if (!hasPerm) {
                    getView().setVisible(Boolean.FALSE, "fs_baseinfo1211");
                } else {
                    getModel().setValue("depempjob", depEmpJobIdObj);
                }

                // The same permission item is checked on wtp_managescope. It controls
                // fs_baseinfo121 and whether managescope receives the cmpemp id.
                boolean mHasPerm = PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "wtam",
                        "wtp_managescope", "47150e89000000ac");
                if (!mHasPerm) {
                    getView().setVisible(Boolean.FALSE, "fs_baseinfo121");
                } else {
                    getModel().setValue("managescope", managescopeId);
                }

            }
        }

    }
}
