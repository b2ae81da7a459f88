/*
 * Operation plugin that, at the start of the operation transaction, fills in the description field
 * of each entity the operation carries; it keeps no state and does nothing when there are no
 * entities.
 */
package kd.wtc.wtp.opplugin.web.att;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

public class DescOp extends HRDataBaseOp {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        DynamicObject[] dys = args.getDataEntities();
        if (dys != null && dys.length > 0) {
            // A null or blank description is replaced by "-" so it is never stored empty.
            for (DynamicObject dy : dys) {
                String description = dy.getString("description");
                // Null is tested first so trim() never runs on null.
                if (Objects.isNull(description)||description.trim().length()==0){
                    dy.set("description","-");
                }
            }
        }
    }
}
