/*
 * Read-only child form that, before binding, takes the vacation rule id passed in the fid custom
 * parameter and loads that rule's vatype and base set ids from t_wtp_varule into the entryentity
 * grid. The query runs on the database route of the wtp_vacationplanform entity, and each result
 * row becomes one grid row.
 */
package kd.wtc.wtp.formplugin.web.vacation.vacationplan;

import java.sql.Types;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.db.SqlParameter;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

public class VacationPlanFormPlugin extends HRDynamicFormBasePlugin {
    @Override
    public void beforeBindData(EventObject evt) {
        super.beforeBindData(evt);
        IFormView view = this.getView();
        // The form is forced into view status, so the loaded rows are display-only.
        view.getFormShowParameter().setStatus(OperationStatus.VIEW);
        FormShowParameter formParam =  view.getFormShowParameter();
        Map<String, Object> params = formParam.getCustomParams();
        Long fid = (Long) params.get("fid");
        setDataFormEntryRow(fid);
    }

    private void setDataFormEntryRow(Long fid) {
        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        String sql = "select fvabasesetid,fvatypeid from t_wtp_varule where fid = ?";
        SqlParameter[] params = new SqlParameter[1];
        // The single placeholder is bound as a BIGINT parameter carrying the rule id.
        params[0] = new SqlParameter(":FID", Types.BIGINT, fid);
        // Turns each result row into a two-key map holding both ids as longs, in the order the
        // rows come back.
        ResultSetHandler<List<Map<String, Object>>> callBackHanlder = (rs) -> {
            List list = new ArrayList(16);
            while (rs.next()) {
                Map<String, Object> map = new HashMap<>(2);
                map.put("fvabasesetid", rs.getLong("fvabasesetid"));
                map.put("fvatypeid", rs.getLong("fvatypeid"));
                list.add(map);
            }
            return list;
        };
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType("wtp_vacationplanform");
        DBRoute dbRoute = new DBRoute(dataEntityType.getDBRouteKey());
        List<Map<String, Object>> list = DB.query(dbRoute, sql, params, callBackHanlder);
        list.forEach(evt -> {
            TableValueSetter tvs = new TableValueSetter(new String[0]);
            // Each result row is added as a one-row batch: vacationtype and vobaseset are set at
            // index 0 of the setter, appended to entryentity, and the grid is refreshed before
            // init mode ends.
            model.beginInit();
            tvs.set("vacationtype", evt.get("fvatypeid"),0);
            tvs.set("vobaseset",evt.get("fvabasesetid"),0);
            model.batchCreateNewEntryRow("entryentity",tvs);
            this.getView().updateView("entryentity");
            model.endInit();
        });
    }
}
