/*
 * Stand-in for the sibling HR platform app's base validator (kd.hr.hbp): checks nothing of its own.
 */
package kd.hr.hbp.opplugin.validator;

import kd.bos.entity.validate.AbstractValidator;

public class HRDataBaseValidator extends AbstractValidator {

    @Override
    public void validate() {
    }
}
