/*
 * Operation plugin for plan bills. An inline validator requires a rule when setruleway is "1", and
 * before the transaction runs each entity's ruletype is copied from setruleway.
 */
package kd.wtc.wtp.opplugin.web.supple;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtp.constants.supple.SuppleKDString;

/**
 * 方案单据的操作插件。
 *
 */
public class SupplePlanOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        args.addValidator(new AbstractValidator() {
            @Override
            public void validate() {
                ExtendedDataEntity[] dataEntities = this.getDataEntities();
                for (ExtendedDataEntity dataEntity : dataEntities) {
                    DynamicObject dy = dataEntity.getDataEntity();
                    String setRuleWay = dy.getString("setruleway");
                    // Any setruleway other than "1" passes without a rule.
                    if ("1".equals(setRuleWay) && dy.get("rule") == null) {
                        this.addErrorMessage(dataEntity, SuppleKDString.mustInputRule());
                    }
                }
            }
        });
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        // 规则类型取设置规则方式的值
        DynamicObject[] dataEntities = args.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            // The copy makes the stored ruletype match setruleway on save; for example, "2" gives
            // ruletype "2".
            dataEntity.set("ruletype", dataEntity.get("setruleway"));
        }
    }
}
