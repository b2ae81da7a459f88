/*
 * Registers the validator for the plan entity of the flexible add/subtract rules on its operation.
 */
package kd.wtc.wtp.opplugin.web.incrdecrrules;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtp.opplugin.web.incrdecrrules.validate.IncrDecrPlanValidator;

/**
 *  弹性加减规则-方案 插件
 *
 */
public class IncrDecrPlanOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs evt) {
        // The validator is added to this operation's validation step.
        evt.addValidator(new IncrDecrPlanValidator());
    }
}
