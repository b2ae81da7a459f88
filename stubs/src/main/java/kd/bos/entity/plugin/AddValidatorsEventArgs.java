/*
 * Stand-in for the platform's add-validators step (kd.bos): the operation's validators.
 */
package kd.bos.entity.plugin;

import java.util.List;

import kd.bos.entity.validate.AbstractValidator;

/**
 * Adds validators straight into the list passed to its constructor.
 */
public class AddValidatorsEventArgs {

    private final List<AbstractValidator> validators;

    public AddValidatorsEventArgs(List<AbstractValidator> validators) {
        this.validators = validators;
    }

    public List<AbstractValidator> getValidators() {
        return validators;
    }

    public void addValidator(AbstractValidator validator) {
        validators.add(validator);
    }
}
