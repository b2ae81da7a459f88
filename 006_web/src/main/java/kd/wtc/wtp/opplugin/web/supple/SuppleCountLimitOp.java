/*
 * Operation plugin for count limit bills. It loads countsco and count, registers
 * SuppleCountLimitValidator, and before the transaction clears the values that the limit type does
 * not use.
 */
package kd.wtc.wtp.opplugin.web.supple;

import java.util.Arrays;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtp.opplugin.web.supple.validate.SuppleCountLimitValidator;

/**
 * 次数限制单据的操作插件。
 */
public class SuppleCountLimitOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        // The validator reads countsco and count, so both fields must be loaded for the operation.
        args.getFieldKeys().add("countsco");
        args.getFieldKeys().add("count");
    }

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        args.addValidator(new SuppleCountLimitValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        Arrays.asList(args.getDataEntities()).forEach(dataEntity -> {
            String countSrc = dataEntity.getString("limittype");
            // Without "B", the reason detail entries are cleared. With "B" but no "A", count is
            // reset to 1 and countsco is cleared. For example, "B" gets count 1, and "AB" is left
            // unchanged.
            if(!StringUtils.contains(countSrc, "B")){
                dataEntity.set("entryentity", null);
            } else if (!StringUtils.contains(countSrc, "A")) {
                dataEntity.set("count", 1);
                dataEntity.set("countsco", null);
            }
        });
    }
}
