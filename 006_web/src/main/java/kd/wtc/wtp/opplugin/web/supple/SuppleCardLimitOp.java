/*
 * Operation plugin for card limit bills that registers SuppleCardLimitValidator. At the start of
 * the transaction it zeroes startwork unless limitshift contains "A", and endwork unless
 * limitshift contains "B".
 */
package kd.wtc.wtp.opplugin.web.supple;

import java.util.Arrays;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtp.opplugin.web.supple.validate.SuppleCardLimitValidator;

/**
 * 卡限制单据的操作插件。
 */
public class SuppleCardLimitOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        args.addValidator(new SuppleCardLimitValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        Arrays.asList(args.getDataEntities()).forEach(dataEntity -> {
            String limitShift = dataEntity.getString("limitshift");
            // The two checks are independent. For example, limitshift "A" keeps startwork and sets
            // endwork to 0, while "AB" keeps both.
            if (!StringUtils.contains(limitShift, "A")) {
                dataEntity.set("startwork", 0);
            }
            if (!StringUtils.contains(limitShift, "B")) {
                dataEntity.set("endwork", 0);
            }
        });
    }
}
