/*
 * Declares the rule validator; its validate body is empty and adds no errors.
 */
package kd.wtc.wtp.opplugin.web.incrdecrrules.validate;

import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 弹性加减规则-规则 校验器
 *
 */
public class IncrDecrRuleValidator extends HRDataBaseValidator {

    @Override
    public void validate() {

    }

}
