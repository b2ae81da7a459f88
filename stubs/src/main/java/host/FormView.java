/*
 * Part of the host runner (stand-in for the platform's form view): it records what the plugins
 * ask of the page (messages, visibility and enabling, forms shown, return data, closing) as notes
 * that the runner prints after each command, and keeps the page's cache, controls and state.
 */
package host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.cache.PageCache;

public class FormView implements IFormView, kd.bos.mvc.form.FormView {

    /** The fields the platform keeps on a record itself: plugins set them, the user never. */
    static final List<String> SYSTEM_FIELDS = Arrays.asList("id", "boid", "iscurrentversion", "datastatus", "hisversion", "sourcevid", "status",
            "firstbsed", "creator", "createtime", "modifier", "modifytime");

    final FormShowParameter parameter;
    final FormModel model;
    final List<AbstractFormPlugin> plugins = new ArrayList<>();
    final List<FormShowParameter> shownForms = new ArrayList<>();
    /** Forms shown and not opened yet. */
    final List<FormShowParameter> pending = new ArrayList<>();
    final Map<String, String> state = new LinkedHashMap<>();
    final List<ConfirmCallBackListener> confirms = new ArrayList<>();
    final List<FormView> children = new ArrayList<>();
    /** Opened by the runner's open (a page shown in a container is there before, with no plugins). */
    boolean opened;
    final Map<String, String> confirmValues = new LinkedHashMap<>();
    private final Map<String, Control> controls = new LinkedHashMap<>();
    private final List<String> notes;
    private final FormView parent;
    private final Operations operations;
    Object returnData;
    boolean closed;

    protected FormView(FormShowParameter parameter, FormModel model, FormView parent, List<String> notes, Operations operations) {
        this.parameter = parameter;
        this.model = model;
        model.states = state;
        this.parent = parent;
        this.notes = notes;
        this.operations = operations;
        if (parent != null) {
            parent.children.add(this);
        }
        kd.bos.mvc.SessionManager.getCurrent().put(this);
    }

    /** Makes the named plugins, as the platform does, for this view and its model. */
    void attach(Iterable<String> classNames) {
        for (String className : classNames) {
            AbstractFormPlugin plugin = (AbstractFormPlugin) HostRunner.create(className);
            plugin.setView(this);
            plugins.add(plugin);
        }
        model.plugins.addAll(plugins);
    }

    /**
     * Opens the page as the platform does, with the plugins its metadata registers: a new record
     * of its entity (in ADDNEW, whatever pk the page is given: its plugins read that pk), or the
     * stored record PK (a copy); the open and bind events. False when a plugin cancels the open.
     */
    boolean open(Object pk) {
        DynamicObject record = null;
        if (pk != null && parameter.getStatus() != OperationStatus.ADDNEW) {
            DynamicObject stored = Store.get().byId(pk);
            if (stored == null) {
                throw new IllegalArgumentException("no record " + pk + " in the store");
            }
            record = Store.copy(stored);
        }
        return start(record, record != null ? "load" : "new");
    }

    /** Opens the page on a copy of a record (the copy operation): id 0, afterCopyData. */
    boolean openCopy(DynamicObject source) {
        DynamicObject copy = Store.copy(source);
        copy.set("id", 0L);
        copy.getValues().values().stream().filter(v -> v instanceof kd.bos.dataentity.entity.DynamicObjectCollection)
                .forEach(rows -> ((List<DynamicObject>) rows).forEach(row -> row.set("id", 0L)));
        return start(copy, "copy");
    }

    private boolean start(DynamicObject record, String how) {
        Metadata metadata = Metadata.of(parameter.getFormId());
        model.metadata = metadata;
        model.setDataEntity(record != null ? record : metadata.newRecord());
        opened = true;
        attach(metadata.plugins(false));
        PreOpenFormEventArgs preOpen = new PreOpenFormEventArgs(parameter);
        plugins.forEach(p -> p.preOpenForm(preOpen));
        if (preOpen.isCancel()) {
            note("open cancelled" + (preOpen.getCancelMessage() == null ? "" : ": " + preOpen.getCancelMessage()));
            closed = true;
            return false;
        }
        EventObject event = new EventObject(this);
        plugins.forEach(AbstractFormPlugin::initialize);
        plugins.forEach(p -> p.registerListener(event));
        bind(how);
        return true;
    }

    /** The data event (afterLoadData, afterCreateNewData or afterCopyData), then the bind events. */
    private void bind(String how) {
        EventObject event = new EventObject(this);
        // the data events come from the model, the bind events from the view
        EventObject data = new EventObject(model);
        // what the data events set makes the record: no propertyChanged, as the platform makes it in init
        model.beginInit();
        plugins.forEach(p -> {
            if ("load".equals(how)) {
                p.afterLoadData(data);
            } else if ("copy".equals(how)) {
                p.afterCopyData(data);
            } else {
                p.afterCreateNewData(data);
            }
        });
        model.endInit();
        plugins.forEach(p -> p.beforeBindData(event));
        model.numberShownRows();
        // the record as made, loaded and readied to be shown holds no change; what afterBindData sets does
        model.setDataChanged(false);
        plugins.forEach(p -> p.afterBindData(event));
    }

    /** The page's record again: the stored record PK (a copy), else a new one; then its data and bind events. */
    void reload(Object pk) {
        DynamicObject stored = Store.get().byId(pk);
        model.setDataEntity(stored != null ? Store.copy(stored) : Metadata.of(parameter.getFormId()).newRecord());
        if (stored == null) {
            // a new record: the page holds no pk of a stored one any more
            parameter.setStatus(OperationStatus.ADDNEW);
            if (parameter instanceof kd.bos.bill.BillShowParameter) {
                ((kd.bos.bill.BillShowParameter) parameter).setPkId(null);
            }
        }
        bind(stored != null ? "load" : "new");
    }

    /** Opens the forms that the open pages showed and that are not open yet, as the platform does once a request ends (a list in a container of the page too); other lists and reports open by the runner's command. */
    void openShown() {
        for (boolean more = true; more; ) {
            more = false;
            for (FormView view : all(new ArrayList<>())) {
                for (FormShowParameter shown : new ArrayList<>(view.shownForms)) {
                    FormView page = (FormView) view.getView(shown.getPageId());
                    boolean embedded = shown instanceof kd.bos.list.ListShowParameter && shown.getOpenStyle().getShowType() == kd.bos.form.ShowType.InContainer;
                    if (shown instanceof kd.bos.list.ListShowParameter && !embedded || shown instanceof kd.bos.report.ReportShowParameter
                            || page != null && page.opened || !view.pending.contains(shown)) {
                        continue;
                    }
                    view.pending.remove(shown);
                    more = true;
                    // the page gets its parameters as the platform sends them: JSON
                    shown.getCustomParams().replaceAll((key, value) -> Events.sent(value));
                    if (embedded) {
                        // the list embedded in the page is open with it, in place of the container's page
                        view.children.remove(page);
                        Events.list(((kd.bos.list.ListShowParameter) shown).getBillFormId(), (kd.bos.list.ListShowParameter) shown, view, notes, operations, new ArrayList<>());
                        continue;
                    }
                    if (page == null) {
                        page = new FormView(shown, new FormModel(null), view, notes, operations);
                    }
                    page.open(shown instanceof kd.bos.bill.BillShowParameter ? ((kd.bos.bill.BillShowParameter) shown).getPkId() : null);
                }
            }
        }
    }

    /** This view's root and every page below it. */
    List<FormView> all(List<FormView> found) {
        if (parent != null && found.isEmpty()) {
            return root().all(found);
        }
        found.add(this);
        new ArrayList<>(children).forEach(child -> child.all(found));
        return found;
    }

    private FormView root() {
        FormView root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        return root;
    }

    void note(String text) {
        notes.add(text);
    }

    List<String> notes() {
        return notes;
    }

    public FormModel getModel() {
        return model;
    }

    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    public IPageCache getPageCache() {
        return new PageCache(parameter.getPageId());
    }

    public String getPageId() {
        return parameter.getPageId();
    }

    public IFormView getParentView() {
        return parent;
    }

    public IFormView getView(String pageId) {
        for (FormView view = this; view != null; view = view.parent) {
            if (view.getPageId().equals(pageId)) {
                return view;
            }
        }
        return root().child(pageId);
    }

    /** An open page below this one (the latest with the id). */
    private FormView child(String pageId) {
        for (int i = children.size() - 1; i >= 0; i--) {
            FormView child = children.get(i);
            FormView found = child.closed ? null : child.getPageId().equals(pageId) ? child : child.child(pageId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, k -> {
            AnyControl control = new AnyControl();
            control.setKey(k);
            control.setView(this);
            return control;
        });
    }

    Map<String, Control> controls() {
        return controls;
    }

    public void showForm(FormShowParameter shown) {
        shown.setParentPageId(getPageId());
        shownForms.add(shown);
        pending.add(shown);
        note("form shown: " + describe(shown));
        if (shown.getOpenStyle().getShowType() == kd.bos.form.ShowType.InContainer) {
            // A page shown in a container of this one is there at once; it opens with its plugins
            // once the request that showed it ends.
            new FormView(shown, new FormModel(Metadata.of(shown.getFormId()).newRecord()), this, notes, operations);
        }
    }

    static String describe(FormShowParameter shown) {
        StringBuilder text = new StringBuilder(String.valueOf(shown.getFormId()));
        if (shown instanceof kd.bos.list.ListShowParameter) {
            kd.bos.list.ListShowParameter list = (kd.bos.list.ListShowParameter) shown;
            text.append(" list of ").append(list.getBillFormId()).append(list.isLookUp() ? " (lookup)" : "");
            if (list.getListFilterParameter().getFilter() != null) {
                text.append(" filter ").append(list.getListFilterParameter().getFilter());
            }
            for (Object filter : list.getListFilterParameter().getQFilters()) {
                text.append(" filter ").append(filter);
            }
            if (list.isLookUp()) {
                // an F7 picks one record unless its parameter says several
                text.append(list.isMultiSelect() ? ", multiple choice" : ", single choice");
            }
            if (list.getSelectedRows() != null || list.getSelectedRow() != null) {
                text.append(", selected ").append(list.getSelectedRows() != null ? Arrays.toString(list.getSelectedRows()) : list.getSelectedRow());
            }
        }
        if (shown instanceof kd.bos.report.ReportShowParameter && ((kd.bos.report.ReportShowParameter) shown).getQueryParam() != null) {
            text.append(" filter ").append(JSON.toJSONString(Store.plain(((kd.bos.report.ReportShowParameter) shown).getQueryParam().getFilter().itemValues())));
        }
        if (shown instanceof kd.bos.bill.BillShowParameter && ((kd.bos.bill.BillShowParameter) shown).getPkId() != null) {
            text.append(" pk ").append(((kd.bos.bill.BillShowParameter) shown).getPkId());
        }
        text.append(", status ").append(shown.getStatus());
        if (shown.getOpenStyle().getShowType() != null) {
            text.append(", ").append(shown.getOpenStyle().getShowType());
        }
        if (shown.getCaption() != null) {
            text.append(", caption ").append(shown.getCaption());
        }
        if (!shown.getCustomParams().isEmpty()) {
            text.append(", params ").append(JSON.toJSONString(Store.plain(shown.getCustomParams())));
        }
        if (shown.getCloseCallBack() != null) {
            text.append(", callback ").append(shown.getCloseCallBack().getActionId());
        }
        return text.toString();
    }

    public void showErrorNotification(String message) {
        note("error: " + message);
    }

    public void showTipNotification(String message) {
        note("tip: " + message);
    }

    public void showSuccessNotification(String message) {
        note("success: " + message);
    }

    public void showMessage(String message) {
        note("message: " + message);
    }

    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirms.add(listener);
        note("confirm: " + message + (listener == null ? "" : " (callback " + listener.getCallBackId() + ")"));
    }

    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes types, ConfirmCallBackListener listener) {
        showConfirm(message, options, listener);
    }

    public void showConfirm(String message, MessageBoxOptions options, ConfirmTypes types, ConfirmCallBackListener listener) {
        showConfirm(message, options, listener);
    }

    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes types, ConfirmCallBackListener listener,
            Map<Integer, String> btnNames, String customValue) {
        if (listener != null) {
            confirmValues.put(listener.getCallBackId(), customValue);
        }
        showConfirm(message, options, listener);
    }

    public void setStatus(OperationStatus status) {
        parameter.setStatus(status);
        note("status " + status);
    }

    public Object getReturnData() {
        return returnData;
    }

    public void setReturnData(Object data) {
        returnData = data;
        note("return data: " + JSON.toJSONString(Store.plain(data)));
    }

    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        note("control " + key + " now " + JSON.toJSONString(Store.plain(metadata)));
    }

    public void setState(String what, Object value, String... keys) {
        for (String key : keys) {
            state.put(key + "." + what, String.valueOf(value));
        }
        note(what + " " + value + ": " + String.join(", ", Arrays.asList(keys)));
    }

    /** The form whose metadata registers the page's operations: the page's form (a list's bill form). */
    String operationsFormId() {
        return parameter.getFormId();
    }

    /**
     * Whether the page takes no input into the field (at ROW of its entry), noting the refusal: the
     * platform takes none into a record's system fields, a field locked in the metadata, disabled or
     * hidden by a plugin, or on a page in VIEW unless a plugin enabled it.
     */
    boolean refuses(String key, int row) {
        boolean editable = !SYSTEM_FIELDS.contains(key) && (parameter.getStatus() != OperationStatus.VIEW || "true".equals(state.get(key + ".enable")))
                && !Boolean.TRUE.equals(model.metadata.field(key, "locked")) && !"false".equals(state.get(key + ".enable"))
                && !"false".equals(state.get(key + ".visible")) && !"false".equals(state.get(key + "[" + row + "].enable"));
        if (!editable) {
            note("refused: " + key + " can't be edited");
        }
        return !editable;
    }

    public void setEnable(Boolean enable, String... keys) {
        setState("enable", enable, keys);
    }

    public void setVisible(Boolean visible, String... keys) {
        setState("visible", visible, keys);
    }

    public void updateView() {
    }

    public void updateView(String key) {
    }

    public void invokeOperation(String operationKey) {
        if (!opened) {
            // a page shown in a container that is not open yet runs no operation
            note("operation " + operationKey + " refused: " + parameter.getFormId() + " is not open");
            return;
        }
        operations.run(this, operationKey, new LinkedHashMap<>());
    }

    public void invokeOperation(String operationKey, kd.bos.dataentity.OperateOption option) {
        if (!opened) {
            note("operation " + operationKey + " refused: " + parameter.getFormId() + " is not open");
            return;
        }
        operations.run(this, operationKey, option.getVariables());
    }

    /** Saves the page's record as its save operation does; whether it succeeded (null when the form registers no save). */
    Boolean invokeSave() {
        kd.bos.entity.operate.result.OperationResult result = operations.run(this, "save", new LinkedHashMap<>());
        return result == null ? null : result.isSuccess();
    }

    public void sendFormAction(IFormView view) {
    }

    public void showFieldTips(List<kd.bos.form.FieldTip> tips) {
        for (kd.bos.form.FieldTip tip : tips) {
            note("field tip " + tip.getFieldKey() + " (" + tip.getLevel() + "): " + tip.getTip());
        }
    }

    /** Closes the page (its plugin's close, or the user's): the form that showed it gets its closedCallBack with the return data and is current again. */
    public void close() {
        closed = true;
        note("closed " + parameter.getFormId());
        if (parent != null && parameter.getCloseCallBack() != null) {
            Events.closed(parent, parameter.getCloseCallBack().getActionId(), returnData);
        }
    }

    public void returnDataToParent(Object data) {
        setReturnData(data);
    }

    public String getEntityId() {
        return Metadata.of(parameter.getFormId()).entity();
    }

    public String getFormId() {
        return parameter.getFormId();
    }

    /** The view as the runner's show prints it. */
    String show() {
        StringBuilder text = new StringBuilder("form " + parameter.getFormId() + " (" + parameter.getStatus() + ")"
                + (parameter.getCaption() == null ? "" : " caption " + parameter.getCaption()));
        if (!parameter.getCustomParams().isEmpty()) {
            text.append(" params ").append(JSON.toJSONString(Store.plain(parameter.getCustomParams())));
        }
        text.append("\nrecord ").append(Store.toJson(model.getDataEntity()));
        for (Map.Entry<String, String> entry : state.entrySet()) {
            text.append("\n").append(entry.getKey()).append(" = ").append(entry.getValue());
        }
        return text.toString();
    }
}
