/*
 * Stand-in for the sibling attendance app's form helpers (kd.wtc.wtbs): which operations save,
 * the tips of a field (from the form's metadata), and the "add entry" picker: a multi-select list of the entry field's base
 * data, whose picks come back as new entry rows.
 */
package kd.wtc.wtbs.formplugin.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.Tips;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

public class WTCFormUtils {

    private static final String ADD_ENTRY = "addentry";

    public static boolean isSave(String operateKey) {
        return "save".equals(operateKey) || "saveandnew".equals(operateKey) || "submit".equals(operateKey)
                || "submitandaudit".equals(operateKey) || "confirmchange".equals(operateKey) || "confirmchangenoaudit".equals(operateKey);
    }

    /** The tips of a field: its tip in the form's metadata, or null. */
    public static Tips getTips(IFormView view, String fieldKey) {
        return tips(view.getFormShowParameter().getFormId(), fieldKey);
    }

    private static Tips tips(String formId, String fieldKey) {
        Object text = host.Metadata.of(formId).field(fieldKey, "tip");
        if (text == null) {
            return null;
        }
        Tips tips = new Tips();
        tips.setContent(text.toString());
        return tips;
    }

    /** Puts the tips of the entity's fields (of its form's metadata) on the form's controls. */
    public static void setTips(IFormView view, String entityNumber) {
        for (String field : host.Metadata.of(entityNumber).fields().keySet()) {
            Tips tips = tips(entityNumber, field);
            if (tips != null) {
                ((kd.bos.form.TipsSupport) view.getControl(field)).addTips(tips);
            }
        }
    }

    /**
     * On "addentry", the platform's blank row gives way to the picker of the field's base data in
     * effect at the form's effective date (bsed), leaving out what the entry already holds.
     */
    public static void showAddEntryF7ListBsed(AbstractFormPlugin plugin, BeforeDoOperationEventArgs args, String fieldKey) {
        if (!ADD_ENTRY.equals(((FormOperate) args.getSource()).getOperateKey())) {
            return;
        }
        args.setCancel(true);
        Date bsed = plugin.getModel().getDataEntity().getDate("bsed");
        if (bsed == null) {
            plugin.getView().showTipNotification("请先选择生效日期。");
            return;
        }
        List<QFilter> filters = new ArrayList<>();
        filters.add(new QFilter("datastatus", "=", "1"));
        filters.add(new QFilter("bsed", "<=", bsed));
        filters.add(new QFilter("id", "not in", chosenIds(plugin.getView(), fieldKey)));
        ListFilterParameter filter = new ListFilterParameter();
        filter.setQFilters(filters);
        showAddEntryF7List(plugin, fieldKey, filter);
    }

    /** Shows the multi-select list of the entry field's base data; the picks come back under "addentry". */
    public static void showAddEntryF7List(AbstractFormPlugin plugin, String fieldKey, ListFilterParameter filter) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("bos_listf7");
        String baseEntity = ((kd.bos.entity.property.BasedataProp) ((FieldEdit) plugin.getView().getControl(fieldKey)).getProperty()).getBaseEntityId();
        parameter.setBillFormId(baseEntity == null ? fieldKey : baseEntity);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setLookUp(true);
        parameter.setMultiSelect(true);
        parameter.setListFilterParameter(filter);
        parameter.setCloseCallBack(new CloseCallBack(plugin, ADD_ENTRY));
        plugin.getView().showForm(parameter);
    }

    /** The rows picked in the "addentry" list, each not yet in the entry, become new entry rows. */
    public static void addEntryClosedCallBack(IFormView view, String fieldKey, ClosedCallBackEvent event) {
        if (!ADD_ENTRY.equals(event.getActionId()) || !(event.getReturnData() instanceof ListSelectedRowCollection)) {
            return;
        }
        IDataModel model = view.getModel();
        String entryKey = ((FieldEdit) view.getControl(fieldKey)).getProperty().getParent().getName();
        List<Long> chosen = chosenIds(view, fieldKey);
        for (ListSelectedRow row : (ListSelectedRowCollection) event.getReturnData()) {
            if (!chosen.contains(DynamicObject.toLong(row.getPrimaryKeyValue()))) {
                model.setValue(fieldKey, row.getPrimaryKeyValue(), model.createNewEntryRow(entryKey));
            }
        }
    }

    /** The ids of the base data chosen in the field over the entry's rows (rows without one left out). */
    public static List<Long> getChosenIds(IDataModel model, String entryKey, String fieldKey) {
        List<Long> ids = new ArrayList<>();
        for (DynamicObject row : model.getEntryEntity(entryKey)) {
            if (row.getDynamicObject(fieldKey) != null) {
                ids.add(row.getDynamicObject(fieldKey).getLong("id"));
            }
        }
        return ids;
    }

    /** The F7 of an entry field lists the base data in effect at the form's effective date (bsed), leaving out what the entry already holds. */
    public static void beforeF7SelectBsed(AbstractFormPlugin plugin, kd.bos.form.field.events.BeforeF7SelectEvent event, String fieldKey) {
        Date bsed = plugin.getModel().getDataEntity().getDate("bsed");
        if (bsed != null) {
            event.addCustomQFilter(new QFilter("bsed", "<=", bsed));
        }
        event.addCustomQFilter(new QFilter("id", "not in", chosenIds(plugin.getView(), fieldKey)));
    }

    /** Marks the fields as wrongly left empty. */
    public static void showFieldEmptyWarning(IFormView view, String[] keys) {
        if (view instanceof host.FormView) {
            ((host.FormView) view).setState("emptywarning", true, keys);
        }
    }

    /** The parameter of the "add entry" picker of the entry field's base data (a filter, when given, limits it). */
    public static ListShowParameter getListShowParameterAddEntry(AbstractFormPlugin plugin, String fieldKey, ListFilterParameter filter, String caption) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("bos_listf7");
        String baseEntity = ((kd.bos.entity.property.BasedataProp) ((FieldEdit) plugin.getView().getControl(fieldKey)).getProperty()).getBaseEntityId();
        parameter.setBillFormId(baseEntity == null ? fieldKey : baseEntity);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setLookUp(true);
        parameter.setMultiSelect(true);
        if (filter != null) {
            parameter.setListFilterParameter(filter);
        }
        parameter.setCaption(caption);
        parameter.setCloseCallBack(new CloseCallBack(plugin, ADD_ENTRY));
        return parameter;
    }

    /** The fields of each form: those of its metadata and the properties its stored records hold. */
    public static java.util.Map<String, java.util.Set<String>> createControlMap(String formId) {
        java.util.Map<String, java.util.Set<String>> controls = new java.util.HashMap<>();
        java.util.Set<String> fields = new java.util.LinkedHashSet<>();
        new kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType(host.Metadata.of(formId).entity()).getProperties().forEach(p -> fields.add(p.getName()));
        fields.addAll(host.Metadata.of(formId).fields().keySet());
        controls.put(formId, fields);
        return controls;
    }

    /** The prompt text of each field that has tips. */
    public static java.util.Map<String, String> getPromptMap(IFormView view, java.util.Map<String, java.util.Set<String>> controlMap,
            Object entryControls, Object subControls, Boolean withField, Boolean withEntry) {
        java.util.Map<String, String> prompts = new java.util.HashMap<>();
        controlMap.forEach((formId, fields) -> fields.forEach(field -> {
            Tips tips = tips(formId, field);
            if (tips != null) {
                prompts.put(field, tips.getContent());
            }
        }));
        return prompts;
    }

    private static List<Long> chosenIds(IFormView view, String fieldKey) {
        List<Long> ids = new ArrayList<>();
        String entryKey = ((FieldEdit) view.getControl(fieldKey)).getProperty().getParent().getName();
        for (DynamicObject row : view.getModel().getEntryEntity(entryKey)) {
            if (row.getDynamicObject(fieldKey) != null) {
                ids.add(row.getDynamicObject(fieldKey).getLong("id"));
            }
        }
        return ids;
    }
}
