/*
 * Stand-in for the sibling attendance app's attendance-file page helper (kd.wtc.wtbs): the show
 * parameters of a file's detail page, whose custom variables carry the current file's ids and
 * person's name, and whose currentObjectPKId is the file.
 */
package kd.wtc.wtbs.business.web;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;

public class WTCAttFileService {

    /** The detail page of file pkId (its boid or a version's id), closing back to the plugin under actionId. */
    public static FormShowParameter getFileDetailForm(Object pkId, Object plugin, String actionId) {
        DynamicObject file = AttFileQueryServiceImpl.getInstance().queryOneAttFile(null, pkId);
        Map<String, Object> variables = new HashMap<>(4);
        variables.put("boid", file == null ? pkId : file.get("boid"));
        variables.put("attfileid", pkId);
        variables.put("empposorgrel", file == null ? null : file.getLong("empposorgrel.id"));
        variables.put("attperson.id", file == null ? null : file.getLong("attperson.id"));
        variables.put("attperson.name", file == null ? null : file.getString("attperson.name"));
        FormShowParameter parameter = DataBaseEditService.getFormShowParameter("wtp_attfiledetail", ShowType.MainNewTabPage);
        parameter.setCustomParam("customvariables", variables);
        parameter.setCustomParam("currentObjectPKId", String.valueOf(pkId));
        parameter.setCloseCallBack(new CloseCallBack(plugin, actionId));
        return parameter;
    }
}
