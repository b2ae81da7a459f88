/*
 * Part of the host runner (stand-in for the platform's operation pipeline): an operation runs as
 * the form's metadata registers it (its type, operation plugins and validators); one the form does
 * not register is refused. beforeDoOperation of the form plugins; unless cancelled, a newentry
 * adds a row to the entry the operation names, a deleteentry deletes that grid's selected rows;
 * then the operation plugins'
 * onPreparePropertys and onAddValidators; the must-input check of a save-type operation and each
 * validator's validate() over the records (a record a check reports an error on is dropped from the
 * batch, the others go on, the result then no success; an error naming no record fails them all);
 * beforeExecuteOperationTransaction;
 * beginOperationTransaction; the platform's own save into the store for the save types (a delete
 * for type "delete"; none for other types, nor on a report) unless a plugin cancels it, with what
 * that save writes (the bill status of submit, audit and their undoing, the create and modify stamps,
 * a dated base data record's version fields, or a new version of one through the history service);
 * endOperationTransaction and afterExecuteOperationTransaction in the same transaction;
 * onReturnOperation; then afterDoOperation of the form plugins. On a list the operation runs on
 * the stored records of the selected rows, as the bill form registers it (one that saves, deletes or
 * edits runs nothing when no row is selected); on a page, a save type whose record leaves a
 * must-input field of the metadata empty stops before beforeDoOperation. A batch import saves each
 * row it accepts through the entity's save operation, marked as an import, without form events.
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

    /** The operation types whose records the platform saves itself. */
    static final java.util.Set<String> SAVES = new java.util.HashSet<>(Arrays.asList("save", "saveandnew", "submit",
            "submitandaudit", "save-submit-audit", "audit", "unaudit", "unsubmit", "submiteffect", "confirmchange",
            "confirmchangenoaudit", "saverule", "invalid", "enable", "disable"));

    /** The bill status that the platform's own save of these operation types writes. */
    private static final Map<String, String> STATUSES = new java.util.HashMap<>();

    static {
        STATUSES.put("submit", "B");
        Arrays.asList("audit", "submitandaudit", "save-submit-audit", "submiteffect").forEach(type -> STATUSES.put(type, "C"));
        Arrays.asList("unsubmit", "unaudit").forEach(type -> STATUSES.put(type, "A"));
    }

    /** Runs operation KEY, as the form's metadata registers it, on the view's record (a list's selected rows) with these option variables. */
    public OperationResult run(FormView view, String key, Map<String, String> variables) {
        String formId = view.operationsFormId();
        Metadata metadata = Metadata.of(formId);
        if (metadata.operation(key) == null) {
            view.note("operation " + key + " refused: " + formId + " has no such operation");
            return null;
        }
        String type = metadata.operationType(key);
        String entity = view instanceof ListFormView ? metadata.entity() : view.getModel().getDataEntity().getDataEntityType().getName();
        OperateOption option = OperateOption.create();
        option.getVariables().putAll(variables);
        FormOperate operate = "saveandnew".equals(type) ? new kd.bos.entity.operate.SaveAndNew(key, option)
                : "deleteentry".equals(type) ? new kd.bos.form.operate.formop.DeleteEntry(key, option) : new FormOperate(key, option);
        if (view instanceof ListFormView) {
            operate.setListSelectedData(((ListFormView) view).getSelectedRows());
            if (((ListFormView) view).getSelectedRows().isEmpty() && (SAVES.contains(type) || "delete".equals(type) || "modify".equals(type))) {
                // an operation on records (a save, a delete, an edit), with no row selected, runs on nothing
                view.showTipNotification("请选择要执行的数据。");
                return null;
            }
        }
        List<String> empty = view instanceof ListFormView || !SAVES.contains(type) ? new ArrayList<>() : emptyMustInput(view.getModel().getDataEntity(true), metadata, view, true);
        if (!empty.isEmpty()) {
            // the page's designed must-input fields are checked before the save is sent: an empty one stops it before the form's plugins
            OperationResult refused = new OperationResult();
            refused.setSuccess(false);
            refused.getErrors().addAll(empty);
            return printed(view, key, refused);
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
        String entry = metadata.operation(key).getString("entry");
        if ("newentry".equals(type) && entry != null) {
            // the entry operations of the design name their entry: a new row, or the grid's selected rows deleted
            view.note(entry + " row " + view.getModel().createNewEntryRow(entry) + " added");
        } else if ("deleteentry".equals(type) && entry != null) {
            view.getModel().deleteEntryRows(entry, ((kd.bos.form.control.EntryGrid) view.getControl(entry)).getSelectRows());
        }
        if ("copy".equals(type) && records.length > 0) {
            // the copy opens as a new page of the form, on a copy of the record
            kd.bos.bill.BillShowParameter copy = new kd.bos.bill.BillShowParameter();
            copy.setFormId(view instanceof ListFormView ? ((ListFormView) view).getBillFormId() : formId);
            copy.setParentPageId(view.getPageId());
            view.shownForms.add(copy);
            view.note("form shown: " + FormView.describe(copy) + ", a copy of " + records[0].getPkValue());
            new FormView(copy, new FormModel(null), view, view.notes(), this).openCopy(records[0]);
        }
        OperationResult result = "copy".equals(type) ? new OperationResult() : execute(records, entity, key, type, option, metadata, view);
        if (result.isSuccess() && SAVES.contains(type) && !(view instanceof ListFormView) && !(view instanceof Reports.ReportView)) {
            // the saved record holds no change, and a new one is stored from then on (an op plugin may have saved it itself)
            view.getModel().setDataChanged(false);
            if (view.parameter.getStatus() == kd.bos.bill.OperationStatus.ADDNEW) {
                view.parameter.setStatus(kd.bos.bill.OperationStatus.EDIT);
            }
        }
        if (result.isSuccess() && view instanceof ListFormView && "refresh".equals(type)) {
            Events.load((ListFormView) view);
        } else if (result.isSuccess() && !(view instanceof ListFormView) && ("refresh".equals(type) || "saveandnew".equals(type))) {
            // the page loads its record again (a saved one from the store), or a new one after saveandnew, and binds it
            view.reload("saveandnew".equals(type) ? null : view.getModel().getDataEntity().getPkValue());
        }
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, result);
        for (AbstractFormPlugin plugin : view.plugins) {
            plugin.afterDoOperation(after);
        }
        return result;
    }

    /** A batch import's save of a row read from a file (JSON): a new record of the page's entity ({"number": N} under a link field of the metadata is the stored record of its base entity with that number) through the entity's save operation as its metadata registers it, marked as an import; no form events. */
    public static OperationResult importSave(FormView view, com.alibaba.fastjson.JSONObject row) {
        String entity = Metadata.of(view.getFormShowParameter().getFormId()).entity();
        Metadata metadata = Metadata.of(entity);
        DynamicObject record = metadata.newRecord(entity);
        row.forEach((field, value) -> record.set(field, value instanceof com.alibaba.fastjson.JSONObject && metadata.field(field, "entity") != null
                ? Store.get().list(metadata.field(field, "entity").toString()).stream().filter(r -> ((com.alibaba.fastjson.JSONObject) value).getString("number").equals(r.getString("number")))
                        .findFirst().map(Store::copy).orElse(null)
                : Store.toValue(field, value, record)));
        OperateOption option = OperateOption.create();
        option.getVariables().put("batchimport", "true");
        return new Operations().execute(new DynamicObject[]{record}, entity, "save", metadata.operationType("save"), option, metadata, view);
    }

    /** What the platform's own save writes on the record: the bill status the operation type moves it to, who created it and when (a new record), who changed it last and when; on a form of dated base data, its version fields as the history service keeps a current record. */
    private static void stamp(DynamicObject record, String type, Metadata metadata) {
        if (STATUSES.containsKey(type)) {
            record.set("status", STATUSES.get(type));
        }
        Long user = kd.bos.context.RequestContext.get().getCurrUserId();
        java.util.Date now = new java.util.Date();
        if (Store.get().byId(record.getPkValue()) == null) {
            record.set("creator", user);
            record.set("createtime", now);
        }
        record.set("modifier", user);
        record.set("modifytime", now);
        if (metadata.dated() && record.getLong("boid") != DynamicObject.toLong(record.getPkValue()) && Store.get().byId(record.getLong("boid")) != null) {
            // a new version of a stored record (a page opened with its pk), or a version of one: the history service keeps it among that record's versions
            DynamicObject version = kd.wtc.wtbs.business.history.service.WTCCommonHisService.saveTimeHisModelData(new DynamicObject[]{record}, metadata.entity(), null, Boolean.FALSE)
                    .getData().getNewDynamicObjects()[0];
            record.getValues().putAll(Store.copy(DynamicObject.toLong(record.getPkValue()) == 0L ? version : Store.get().byId(record.getPkValue())).getValues());
        } else if (metadata.dated()) {
            if (DynamicObject.toLong(record.getPkValue()) == 0L) {
                record.set("id", Store.get().newId());
            }
            record.set("boid", record.getPkValue());
            record.set("iscurrentversion", Boolean.TRUE);
            record.set("bsled", record.getDate("bsled") == null ? kd.wtc.wtbs.business.history.service.WTCHisServiceHelper.getMaxEndDate() : record.getDate("bsled"));
            record.set("firstbsed", record.getDate("firstbsed") == null ? record.getDate("bsed") : record.getDate("firstbsed"));
            record.set("datastatus", kd.wtc.wtbs.business.history.service.WTCCommonHisService.status(record));
        }
    }

    /** The must-input fields (of the metadata, or as a plugin set them on the form; DESIGNED: of the metadata alone, less those a plugin released) that a record leaves empty, with the platform's message. */
    private static List<String> emptyMustInput(DynamicObject record, Metadata metadata, FormView view, boolean designed) {
        java.util.Set<String> keys = new java.util.LinkedHashSet<>();
        metadata.fields().forEach((name, field) -> {
            if (Boolean.TRUE.equals(metadata.field(name, "mustinput"))) {
                keys.add(name);
            }
        });
        if (!(view instanceof ListFormView)) {
            view.state.forEach((state, value) -> {
                if (state.endsWith(".mustinput")) {
                    String name = DynamicObject.key(state.substring(0, state.length() - ".mustinput".length()));
                    if (!Boolean.parseBoolean(value)) {
                        keys.remove(name);
                    } else if (!designed) {
                        keys.add(name);
                    }
                }
            });
        }
        List<String> errors = new ArrayList<>();
        for (String key : keys) {
            // a field of entry rows is checked on each row that holds it (an entry field of the metadata on each row of its entry)
            List<DynamicObject> holders = new ArrayList<>();
            Object entry = metadata.field(key, "entry");
            if (entry != null) {
                holders.addAll(record.getDynamicObjectCollection(entry.toString()));
            } else {
                record.getValues().values().stream().filter(v -> v instanceof kd.bos.dataentity.entity.DynamicObjectCollection)
                        .forEach(rows -> ((List<DynamicObject>) rows).stream().filter(row -> row.containsProperty(key)).forEach(holders::add));
                if (holders.isEmpty()) {
                    holders.add(record);
                }
            }
            for (DynamicObject holder : holders) {
                Object value = holder.get(key);
                if (value == null || value.toString().trim().isEmpty() || value instanceof java.util.Collection && ((java.util.Collection<?>) value).isEmpty()
                        || value instanceof Number && ((Number) value).doubleValue() == 0 && metadata.field(key, "entity") != null) {
                    errors.add("请填写“" + key + "”。");
                    break;
                }
            }
        }
        return errors;
    }

    private OperationResult execute(DynamicObject[] records, String entity, String key, String type, OperateOption option, Metadata metadata, FormView view) {
        List<AbstractOperationServicePlugIn> plugins = new ArrayList<>();
        List<AbstractValidator> validators = new ArrayList<>();
        com.alibaba.fastjson.JSONObject registered = metadata.operation(key);
        for (Object className : registered.getJSONArray("plugins") == null ? new ArrayList<>() : registered.getJSONArray("plugins")) {
            AbstractOperationServicePlugIn plugin = (AbstractOperationServicePlugIn) HostRunner.create(className.toString());
            plugin.initialize(entity, key, option);
            plugins.add(plugin);
        }
        for (Object className : registered.getJSONArray("validators") == null ? new ArrayList<>() : registered.getJSONArray("validators")) {
            validators.add((AbstractValidator) HostRunner.create(className.toString()));
        }
        OperationResult result = new OperationResult();
        // the platform's must-input check comes first: a record it fails goes to no other validator
        List<ExtendedDataEntity> checked = new ArrayList<>();
        for (int i = 0; i < records.length; i++) {
            List<String> empty = SAVES.contains(type) ? emptyMustInput(records[i], metadata, view, false) : new ArrayList<>();
            result.getErrors().addAll(empty);
            if (empty.isEmpty()) {
                checked.add(new ExtendedDataEntity(records[i], i));
            }
        }
        PreparePropertysEventArgs prepare = new PreparePropertysEventArgs();
        AddValidatorsEventArgs addValidators = new AddValidatorsEventArgs(validators);
        for (AbstractOperationServicePlugIn plugin : plugins) {
            plugin.onPreparePropertys(prepare);
            plugin.onAddValidators(addValidators);
        }
        ExtendedDataEntity[] extended = checked.toArray(new ExtendedDataEntity[0]);
        for (AbstractValidator validator : checked.isEmpty() ? new ArrayList<AbstractValidator>() : validators) {
            validator.initialize(extended, entity, key, option);
            validator.validate();
            result.getErrors().addAll(validator.getErrors());
            checked.removeIf(validator::failed);
        }
        // a record a check failed is dropped from the batch, the others go on; the result is no success
        records = checked.stream().map(ExtendedDataEntity::getDataEntity).toArray(DynamicObject[]::new);
        if (records.length == 0 && !result.getErrors().isEmpty()) {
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
                transaction(records, key, type, plugins, result, view, metadata);
            }
            result.setSuccess(result.isSuccess() && result.getErrors().isEmpty());
        }
        ReturnOperationArgs returnArgs = new ReturnOperationArgs(result);
        for (AbstractOperationServicePlugIn plugin : plugins) {
            plugin.onReturnOperation(returnArgs);
        }
        return printed(view, key, result);
    }

    /** The operation's result as the page shows it: succeeded or failed (with its message), then its errors. */
    private static OperationResult printed(FormView view, String key, OperationResult result) {
        view.note("operation " + key + (result.isSuccess() ? " succeeded" : " failed")
                + (result.getMessage() == null || result.getMessage().isEmpty() ? "" : ": " + result.getMessage()));
        for (String error : result.getErrors()) {
            view.note("  " + error);
        }
        return result;
    }

    private void transaction(DynamicObject[] records, String key, String type, List<AbstractOperationServicePlugIn> plugins, OperationResult result, FormView view, Metadata metadata) {
        List<String> done = new ArrayList<>();
        try (TXHandle handle = TX.required()) {
            try {
                BeginOperationTransactionArgs begin = new BeginOperationTransactionArgs(records, key);
                for (AbstractOperationServicePlugIn plugin : plugins) {
                    plugin.beginOperationTransaction(begin);
                }
                if (!begin.isCancelOperation() && (SAVES.contains(type) || "delete".equals(type)) && !(view instanceof Reports.ReportView)) {
                    for (DynamicObject record : records) {
                        if ("delete".equals(type)) {
                            Store.get().delete(record.getDataEntityType().getName(), record.getPkValue());
                            done.add("deleted " + record.getDataEntityType().getName() + " " + record.getPkValue());
                        } else {
                            stamp(record, type, metadata);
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
