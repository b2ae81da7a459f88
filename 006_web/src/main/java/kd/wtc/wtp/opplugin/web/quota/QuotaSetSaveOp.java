/*
 * Saves holiday quota settings with QuotaSetValidator attached. Inside the transaction, it encodes
 * the four leave-mode flags into the vatype field.
 */
package kd.wtc.wtp.opplugin.web.quota;

import java.util.Arrays;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtp.opplugin.web.quota.validator.QuotaSetValidator;

/**
 * 假期面额设置保存操作
 *
 */
public class QuotaSetSaveOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs evt) {
        evt.addValidator(new QuotaSetValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs evt) {
        // Each flag becomes 0 or 1, and the flags are joined in a fixed order: worklate,
        // offworkearly, gaplater, gapearly. For example, late start and late gap only gives
        // "1,0,1,0".
        Arrays.stream(evt.getDataEntities()).forEach(dynamic -> {
            int workLater = dynamic.getBoolean("worklate") ? 1 : 0;
            int offWorkEarly = dynamic.getBoolean("offworkearly") ? 1 : 0;
            int gapLater = dynamic.getBoolean("gaplater") ? 1 : 0;
            int gapEarly = dynamic.getBoolean("gapearly") ? 1 : 0;
            String vaType = workLater + "," + offWorkEarly + "," + gapLater + "," + gapEarly;
            dynamic.set("vatype",vaType);
        });
    }
}
