/*
 * Stand-in for the platform's operation validator (kd.bos): it checks the operation's records and keeps its error messages,
 * and the records they name (an error naming none fails the whole batch).
 */
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {

    protected ExtendedDataEntity[] dataEntities = new ExtendedDataEntity[0];
    private String operateKey;
    protected String entityKey;
    private OperateOption option = OperateOption.create();
    private final List<String> errors = new ArrayList<>();
    private final java.util.Set<ExtendedDataEntity> failed = new java.util.HashSet<>();
    private boolean batchFailed;

    public abstract void validate();

    /** Set by the operation before validate(). */
    public void initialize(ExtendedDataEntity[] dataEntities, String entityKey, String operateKey, OperateOption option) {
        this.dataEntities = dataEntities;
        this.entityKey = entityKey;
        this.operateKey = operateKey;
        this.option = option;
    }

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public OperateOption getOption() {
        return option;
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        fail(dataEntity, message);
    }

    public void addFatalErrorMessage(ExtendedDataEntity dataEntity, String message) {
        fail(dataEntity, message);
    }

    public void addWarningMessage(ExtendedDataEntity dataEntity, String message) {
        fail(dataEntity, message);
    }

    private void fail(ExtendedDataEntity dataEntity, String message) {
        errors.add(message);
        batchFailed |= dataEntity == null;
        if (dataEntity != null) {
            failed.add(dataEntity);
        }
    }

    /** Whether the record failed a check; every record does after an error that names none. */
    public boolean failed(ExtendedDataEntity dataEntity) {
        return batchFailed || failed.contains(dataEntity);
    }

    public List<String> getErrors() {
        return errors;
    }
}
