/*
 * Part of the host runner (stand-in for the platform's operation pipeline): beforeDoOperation of
 * the form plugins; then the operation plugins' onPreparePropertys, onAddValidators and each
 * validator's validate() over the records; beforeExecuteOperationTransaction;
 * beginOperationTransaction; the platform's own save into the store for the save-type operations
 * (a delete for "delete"; none for other keys, nor on a report) unless a plugin cancels it; endOperationTransaction and
 * afterExecuteOperationTransaction in the same transaction; onReturnOperation; then
 * afterDoOperation of the form plugins. Validators named on the runner's op line are registered
 * on the operation, as the platform registers them; the classes named once for an entity's
 * operation run whenever it runs again with none named (as when a plugin invokes it). On a list
 * the operation runs on the stored records of the selected rows.
 */
package host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.plugin.args.ReturnOperationArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;

public class Operations {

    /** The operations whose records the platform saves itself (with no metadata, known by their keys). */
    static final java.util.Set<String> SAVES = new java.util.HashSet<>(Arrays.asList("save", "saveandnew", "submit",
            "submitandaudit", "save-submit-audit", "audit", "unaudit", "unsubmit", "submiteffect", "confirmchange",
            "confirmchangenoaudit", "saverule", "invalid", "enable", "disable"));

    /** The plugin and validator classes named for an entity's operation, which run whenever it runs (as a plugin invokes it). */
    private final Map<String, List<String>> registered = new java.util.HashMap<>();

    /** Runs operation KEY on the view's record (a list's selected rows) with these plugin and validator classes and option variables. */
    public OperationResult run(FormView view, String key, List<String> classNames, Map<String, String> variables) {
        String entity = view instanceof ListFormView ? ((ListFormView) view).getBillFormId() : view.getModel().getDataEntity().getDataEntityType().getName();
        if (classNames.isEmpty()) {
            classNames = registered.getOrDefault(entity + "/" + key, classNames);
        } else {
            registered.put(entity + "/" + key, classNames);
        }
        OperateOption option = OperateOption.create();
        option.getVariables().putAll(variables);
        FormOperate operate = "saveandnew".equals(key) ? new kd.bos.entity.operate.SaveAndNew(key, option)
                : "deleteentry".equals(key) ? new kd.bos.form.operate.formop.DeleteEntry(key, option) : new FormOperate(key, option);
        if (view instanceof ListFormView) {
            operate.setListSelectedData(((ListFormView) view).getSelectedRows());
        }
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        for (AbstractFormPlugin plugin : view.plugins) {
            plugin.beforeDoOperation(before);
        }
        if (before.isCancel()) {
            view.note("operation " + key + " cancelled by the form");
            return null;
        }
        DynamicObject[] records = view instanceof ListFormView ? ((ListFormView) view).selectedRecords() : new DynamicObject[]{view.getModel().getDataEntity(true)};
        OperationResult result = execute(records, entity, key, option, classNames, view);
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, result);
        for (AbstractFormPlugin plugin : view.plugins) {
            plugin.afterDoOperation(after);
        }
        return result;
    }

    private OperationResult execute(DynamicObject[] records, String entity, String key, OperateOption option, List<String> classNames, FormView view) {
        List<AbstractOperationServicePlugIn> plugins = new ArrayList<>();
        List<AbstractValidator> validators = new ArrayList<>();
        for (String className : classNames) {
            Object made = HostRunner.create(className);
            if (made instanceof AbstractValidator) {
                validators.add((AbstractValidator) made);
            } else {
                AbstractOperationServicePlugIn plugin = (AbstractOperationServicePlugIn) made;
                plugin.initialize(entity, key, option);
                plugins.add(plugin);
            }
        }
        OperationResult result = new OperationResult();
        PreparePropertysEventArgs prepare = new PreparePropertysEventArgs();
        AddValidatorsEventArgs addValidators = new AddValidatorsEventArgs(validators);
        for (AbstractOperationServicePlugIn plugin : plugins) {
            plugin.onPreparePropertys(prepare);
            plugin.onAddValidators(addValidators);
        }
        ExtendedDataEntity[] extended = new ExtendedDataEntity[records.length];
        for (int i = 0; i < records.length; i++) {
            extended[i] = new ExtendedDataEntity(records[i], i);
        }
        for (AbstractValidator validator : validators) {
            validator.initialize(extended, entity, key, option);
            validator.validate();
            result.getErrors().addAll(validator.getErrors());
        }
        if (!result.getErrors().isEmpty()) {
            result.setSuccess(false);
        } else {
            BeforeOperationArgs beforeArgs = new BeforeOperationArgs(records, key);
            for (AbstractOperationServicePlugIn plugin : plugins) {
                plugin.beforeExecuteOperationTransaction(beforeArgs);
            }
            if (beforeArgs.isCancelOperation()) {
                result.setSuccess(false);
                result.setMessage(beforeArgs.getCancelMessage());
            } else {
                transaction(records, key, plugins, result, view);
            }
        }
        ReturnOperationArgs returnArgs = new ReturnOperationArgs(result);
        for (AbstractOperationServicePlugIn plugin : plugins) {
            plugin.onReturnOperation(returnArgs);
        }
        view.note("operation " + key + (result.isSuccess() ? " succeeded" : " failed")
                + (result.getMessage() == null || result.getMessage().isEmpty() ? "" : ": " + result.getMessage()));
        for (String error : result.getErrors()) {
            view.note("  " + error);
        }
        return result;
    }

    private void transaction(DynamicObject[] records, String key, List<AbstractOperationServicePlugIn> plugins, OperationResult result, FormView view) {
        List<String> done = new ArrayList<>();
        try (TXHandle handle = TX.required()) {
            try {
                BeginOperationTransactionArgs begin = new BeginOperationTransactionArgs(records, key);
                for (AbstractOperationServicePlugIn plugin : plugins) {
                    plugin.beginOperationTransaction(begin);
                }
                if (!begin.isCancelOperation() && (SAVES.contains(key) || "delete".equals(key)) && !(view instanceof Reports.ReportView)) {
                    for (DynamicObject record : records) {
                        if ("delete".equals(key)) {
                            Store.get().delete(record.getDataEntityType().getName(), record.getPkValue());
                            done.add("deleted " + record.getDataEntityType().getName() + " " + record.getPkValue());
                        } else {
                            Store.get().save(record);
                            done.add("saved " + record.getDataEntityType().getName() + " " + record.getPkValue());
                        }
                        result.getSuccessPkIds().add(record.getPkValue());
                    }
                }
                EndOperationTransactionArgs end = new EndOperationTransactionArgs(records, key);
                for (AbstractOperationServicePlugIn plugin : plugins) {
                    plugin.endOperationTransaction(end);
                }
                AfterOperationArgs after = new AfterOperationArgs(records, key);
                for (AbstractOperationServicePlugIn plugin : plugins) {
                    plugin.afterExecuteOperationTransaction(after);
                }
                done.forEach(view::note);
            } catch (RuntimeException e) {
                if (Boolean.getBoolean("host.debug")) {
                    e.printStackTrace();
                }
                handle.markRollback();
                result.setSuccess(false);
                result.setMessage(e.getMessage() == null ? e.toString() : e.getMessage());
            }
        }
    }
}
