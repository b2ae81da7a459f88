/*
 * Stand-in for the sibling HR platform app's history of one entity (kd.hr.hbp), plain: saving a record saves it, its operation event, and a new version in the history entity (bo = the record's id, the time field = now); the record's version field points at that version.
 */
package kd.hr.hbp.business.history.facade;

import java.util.Date;
import java.util.List;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.history.model.HistoryEntityModel;
import kd.hr.hbp.common.history.model.HistoryObjectInfoMdoel;

public class SingleEntityHistoryFacade {

    private final HistoryEntityModel model;
    private final String pkField;

    public SingleEntityHistoryFacade(HistoryEntityModel model, String pkField) {
        this.model = model;
        this.pkField = pkField;
    }

    /** New records and their first versions. */
    public void batchSaveAndEffectBoDataHis(List<HistoryObjectInfoMdoel> objects) {
        save(objects);
    }

    /** Changed records and their new versions. */
    public void batchSaveAndEffectDataHis(List<HistoryObjectInfoMdoel> objects) {
        save(objects);
    }

    private void save(List<HistoryObjectInfoMdoel> objects) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(model.getEntityType());
        HRBaseServiceHelper hisHelper = new HRBaseServiceHelper(model.getHisEntityNumber());
        for (HistoryObjectInfoMdoel object : objects) {
            DynamicObject data = object.getDataObject();
            if (data.getLong(pkField) == 0L) {
                data.set(pkField, Store.get().newId());
            }
            DynamicObject version = hisHelper.generateEmptyDynamicObject();
            version.getValues().putAll(Store.copy(data).getValues());
            version.set("id", Store.get().newId());
            version.set("bo", data.get(pkField));
            version.set(object.getTimeField(), new Date());
            hisHelper.saveOne(version);
            data.set(model.getHisVerFieldName(), version.get("id"));
            helper.saveOne(data);
            if (object.getEventObject() != null) {
                Store.get().save(object.getEventObject());
            }
        }
    }
}
