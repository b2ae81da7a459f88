/*
 * Stand-in for the sibling HR platform app's base-data form plugin (kd.hr.hbp): a new record shown
 * with the pk of a stored one (a new version of that business object) starts with its values.
 */
package kd.hr.hbp.formplugin.web;

import java.util.EventObject;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;

public class HRDataBaseEdit extends AbstractBillPlugIn {

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        Object pk = getView().getFormShowParameter() instanceof BillShowParameter ? ((BillShowParameter) getView().getFormShowParameter()).getPkId() : null;
        DynamicObject stored = pk == null ? null : host.Store.get().byId(pk);
        if (stored != null) {
            DynamicObject record = getModel().getDataEntity();
            host.Store.copy(stored).getValues().forEach((key, value) -> {
                if (!"id".equals(key)) {
                    record.set(key, value);
                }
            });
        }
    }
}
