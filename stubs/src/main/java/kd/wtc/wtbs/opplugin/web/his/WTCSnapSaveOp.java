/*
 * Stand-in for the sibling attendance app's snapshot-saving operation plugin (kd.wtc.wtbs): at the start of the transaction a snapshot of each record goes to the entity's history entity (its number and "his").
 */
package kd.wtc.wtbs.opplugin.web.his;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbs.business.history.service.WTCSnapService;

public class WTCSnapSaveOp extends HRDataBaseOp {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        if (e.getDataEntities() == null || e.getDataEntities().length == 0) {
            return;
        }
        String hisEntity = e.getDataEntities()[0].getDataEntityType().getName() + "his";
        DynamicObjectCollection records = new DynamicObjectCollection();
        for (DynamicObject record : e.getDataEntities()) {
            records.add(record);
        }
        WTCSnapService.snapHisSave(MetadataServiceHelper.getDataEntityType(hisEntity), new HRBaseServiceHelper(hisEntity), records);
    }
}
