/*
 * Part of the host runner: the user's actions on an open form or list (list, select, click, f7,
 * link, closed, confirm, event), dispatched to the plugin methods the platform would call.
 */
package host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.container.Tab;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.events.ListRowClickListener;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;

class Events {

    /** The key of a list's list control. */
    static final String LIST_CONTROL = "billlistap";

    private Events() {
    }

    /** Opens a list of FORM's records: the list events, then the rows that pass its filters. */
    static ListFormView list(String form, ListShowParameter parameter, FormView parent, List<String> notes, Operations operations,
            List<String> columns) {
        parameter.setBillFormId(form);
        if (parameter.getFormId() == null) {
            parameter.setFormId(parameter.isLookUp() ? "bos_listf7" : "bos_list");
        }
        if (parameter.getFormName().equals(parameter.getFormId())) {
            // a list form with no name of its own bears the bill form's
            parameter.setFormName(Metadata.of(form).name());
        }
        ListFormView view = new ListFormView(parameter, new FormModel(Metadata.of(parameter.getFormId()).newRecord(form)), parent, notes, operations);
        view.model.metadata = Metadata.of(parameter.getFormId());
        view.columns.addAll(columns);
        view.opened = true;
        // the list plugins of the bill form, then those of the list form it is shown in
        List<String> plugins = new ArrayList<>(Metadata.of(form).plugins(true));
        if (!parameter.getFormId().equals(form)) {
            plugins.addAll(Metadata.of(parameter.getFormId()).plugins(true));
        }
        view.attach(plugins);
        EventObject event = new EventObject(view);
        view.plugins.forEach(p -> p.preOpenForm(new kd.bos.form.events.PreOpenFormEventArgs(parameter)));
        view.plugins.forEach(AbstractFormPlugin::initialize);
        view.plugins.forEach(p -> p.registerListener(event));
        trees(view).forEach(p -> p.initializeTree(event));
        view.plugins.forEach(p -> p.afterCreateNewData(event));
        // the filter panel's common filter columns, as the list's metadata gives them
        FilterContainerInitArgs init = new FilterContainerInitArgs();
        for (String field : Metadata.of(form).filterColumns()) {
            init.getFilterColumn(field);
        }
        lists(view).forEach(p -> p.filterContainerInit(init));
        if (!Metadata.of(form).filterColumns().isEmpty()) {
            List<String> shown = new ArrayList<>();
            init.getCommonFilterColumns().forEach(c -> shown.add(c.getFieldName()));
            view.note("filter columns " + shown);
        }
        // the panel's filters start at the columns' defaults (two values: a date range), which the first load applies;
        // a range typed for a column (list's filter.FIELD) is its value in place of the default
        init.getCommonFilterColumns().stream().filter(c -> c.getDefaultValues() != null && parameter.getListFilterParameter().getQFilters().stream()
                .noneMatch(f -> c.getFieldName().equals(f.getProperty()))).forEach(c -> {
            Object[] values = c.getDefaultValues();
            view.panel.put(c.getFieldName(), values.length == 2 ? range(c.getFieldName(), String.valueOf(values[0]), String.valueOf(values[1]))
                    : new QFilter(c.getFieldName(), "in", Arrays.asList(values)));
            view.note("filter " + c.getFieldName() + " starts at " + Arrays.toString(values));
        });
        view.plugins.forEach(p -> p.beforeBindData(event));
        view.plugins.forEach(p -> p.afterBindData(event));
        load(view);
        return view;
    }

    /** The filter panel's date range: FIELD >= FROM and FIELD < the day after TO. */
    static QFilter range(String field, String from, String to) {
        return new QFilter(field, ">=", Store.parseDate(from)).and(new QFilter(field, "<", new java.util.Date(Store.parseDate(to).getTime() + 86400000L)));
    }

    /** The view's plugins of a kind. */
    private static <T> List<T> plugins(FormView view, Class<T> kind) {
        List<T> found = new ArrayList<>();
        view.plugins.stream().filter(kind::isInstance).forEach(p -> found.add(kind.cast(p)));
        return found;
    }

    private static List<AbstractListPlugin> lists(FormView view) {
        return plugins(view, AbstractListPlugin.class);
    }

    private static List<kd.bos.list.plugin.StandardTreeListPlugin> trees(FormView view) {
        return plugins(view, kd.bos.list.plugin.StandardTreeListPlugin.class);
    }

    /** The list's filters and data: setFilter, the columns, the data provider; prints the rows. */
    static void load(ListFormView view) {
        ListShowParameter parameter = (ListShowParameter) view.parameter;
        SetFilterEvent setFilter = new SetFilterEvent();
        if (parameter.getListFilterParameter().getFilter() != null) {
            setFilter.getQFilters().add(parameter.getListFilterParameter().getFilter());
        }
        setFilter.getQFilters().addAll(parameter.getListFilterParameter().getQFilters());
        setFilter.getQFilters().addAll(view.panel.values());
        lists(view).forEach(p -> p.setFilter(setFilter));
        BeforeCreateListColumnsArgs columns = new BeforeCreateListColumnsArgs();
        view.columns.forEach(key -> columns.getListColumns().add(new kd.bos.list.ListColumn(key)));
        lists(view).forEach(p -> p.beforeCreateListColumns(columns));
        if (!view.columns.isEmpty()) {
            view.note("columns " + columns.getListColumns());
        }
        BeforeCreateListDataProviderArgs providerArgs = new BeforeCreateListDataProviderArgs(view);
        lists(view).forEach(p -> p.beforeCreateListDataProvider(providerArgs));
        List<QFilter> filters = new ArrayList<>(setFilter.getQFilters());
        filters.addAll(setFilter.getCustomQFilters());
        if (setFilter.getMainOrgQFilter() != null) {
            filters.add(setFilter.getMainOrgQFilter());
        }
        // A tree list: the filter of the tree's focused node.
        List<kd.bos.list.plugin.StandardTreeListPlugin> trees = trees(view);
        Object node = trees.isEmpty() ? null : trees.get(0).getTreeModel().getCurrentNodeId();
        if (node != null) {
            kd.bos.list.events.BuildTreeListFilterEvent treeFilter = new kd.bos.list.events.BuildTreeListFilterEvent(view, node);
            trees.forEach(p -> p.buildTreeListFilter(treeFilter));
            filters.addAll(treeFilter.getQFilters());
        }
        current(view.getBillFormId(), filters);
        ListDataProvider provider = providerArgs.getListDataProvider() == null ? new ListDataProvider() : providerArgs.getListDataProvider();
        provider.setListContext(Metadata.of(view.getBillFormId()).entity(), filters, setFilter.getOrderBy() == null ? parameter.getListFilterParameter().getOrderBy() : setFilter.getOrderBy());
        view.rows.clear();
        kd.bos.dataentity.entity.DynamicObjectCollection data = provider.getData(0, 1000);
        // beforePackageData, before the rows go to the page the list is shown in (a list the
        // runner opens at the top has no such page).
        if (view.getParentView() != null) {
            kd.bos.entity.datamodel.events.BeforePackageDataEvent packaging = new kd.bos.entity.datamodel.events.BeforePackageDataEvent(data);
            lists(view).forEach(p -> p.beforePackageData(packaging));
        }
        view.rows.addAll(data);
        view.note("list " + view.getBillFormId() + (filters.isEmpty() ? "" : " filters " + filters)
                + (setFilter.getOrderBy() == null ? "" : " order " + setFilter.getOrderBy()));
        for (int i = 0; i < view.rows.size(); i++) {
            view.note("  [" + i + "] " + shown(view.rows.get(i)));
        }
        view.note("(" + view.rows.size() + " rows)");
    }

    /** A list row as the list shows it: a linked record whose values the list's data changed (a provider's) shows them beside its id. */
    @SuppressWarnings("unchecked")
    private static String shown(DynamicObject row) {
        Map<String, Object> plain = (Map<String, Object>) Store.plain(row);
        row.getValues().forEach((key, value) -> plain.put(key, changed(value, plain.get(key))));
        changedLinks(row, plain);
        return JSON.toJSONString(plain);
    }

    /** A linked record's values that differ from the stored record's, at any depth, beside its id; else what is shown otherwise. */
    @SuppressWarnings("unchecked")
    private static Object changed(Object value, Object otherwise) {
        DynamicObject stored = value instanceof DynamicObject ? Store.get().byId(((DynamicObject) value).getPkValue()) : null;
        if (stored == null) {
            return otherwise;
        }
        Map<String, Object> was = (Map<String, Object>) Store.plain(stored);
        Map<String, Object> changed = new java.util.LinkedHashMap<>();
        changed.put("id", DynamicObject.idOf(value));
        ((DynamicObject) value).getValues().forEach((name, v) -> {
            Object now = changed(v, v instanceof DynamicObject ? DynamicObject.idOf(v) : Store.plain(v));
            if (!java.util.Objects.equals(now, was.get(name))) {
                changed.put(name, now);
            }
        });
        changedLinks((DynamicObject) value, changed);
        return changed.size() > 1 ? changed : otherwise;
    }

    /** The records a record read through a path it does not hold (getDynamicObject("a.b")), where changed, under that path. */
    private static void changedLinks(DynamicObject record, Map<String, Object> shown) {
        record.getLinks().forEach((path, link) -> {
            Object changed = changed(link, null);
            if (changed != null) {
                shown.put(path, changed);
            }
        });
    }

    /** Selects list rows (or entry rows of an entry grid, key given). */
    static void select(FormView view, int[] rows, String gridKey) {
        if (view instanceof ListFormView && gridKey == null) {
            ListFormView list = (ListFormView) view;
            ListSelectedRowCollection selected = new ListSelectedRowCollection();
            for (int row : rows) {
                ListSelectedRow picked = ListFormView.row(list.rows.get(row), list.getBillFormId());
                picked.setRowKey(row);
                selected.add(picked);
            }
            list.selected = selected;
            list.focus = null;
            for (Control control : list.controls().values()) {
                if (control instanceof BillList) {
                    ((BillList) control).putSelectedRows(selected);
                }
            }
            List<ListRowClickListener> called = new ArrayList<>();
            for (Control control : new ArrayList<>(list.controls().values())) {
                // the click comes from the list control that the listener listens to
                ListRowClickEvent click = new ListRowClickEvent(control, selected);
                for (ListRowClickListener listener : ((BillList) control).getListRowClickListeners()) {
                    listener.listRowClick(click);
                    called.add(listener);
                }
            }
            // the platform calls listRowClick of the list plugins too, from the list control
            ListRowClickEvent click = new ListRowClickEvent(view.getControl(LIST_CONTROL), selected);
            lists(view).stream().filter(p -> !called.contains(p)).forEach(p -> p.listRowClick(click));
            view.note("selected " + Arrays.toString(selected.getPrimaryKeyValues()));
        } else {
            EntryGrid grid = view.getControl(gridKey == null ? "entryentity" : gridKey);
            grid.selectRows(rows);
            view.model.setEntryCurrentRowIndex(grid.getKey(), rows[0]);
            view.note("selected rows " + Arrays.toString(rows) + " of " + grid.getKey());
        }
    }

    /** A button or a toolbar item: its click listeners, else the item-click listeners of the view's toolbars, then the item's operation. */
    static void click(FormView view, String key) {
        Control control = view.getControl(key);
        if (!control.getClickListeners().isEmpty()) {
            BeforeClickEvent before = new BeforeClickEvent(control);
            control.getClickListeners().forEach(l -> l.beforeClick(before));
            if (before.isCancel()) {
                view.note("click " + key + " cancelled");
                return;
            }
            for (ClickListener listener : new ArrayList<>(control.getClickListeners())) {
                listener.click(new EventObject(control));
            }
            return;
        }
        List<ItemClickListener> listeners = new ArrayList<>();
        Control toolbar = control;
        for (Control each : view.controls().values()) {
            if (!each.getItemClickListeners().isEmpty()) {
                toolbar = each;
                each.getItemClickListeners().stream().filter(l -> !listeners.contains(l)).forEach(listeners::add);
            }
        }
        // a toolbar item whose key the form registers as an operation runs it after its clicks
        boolean operation = Metadata.of(view.operationsFormId()).operation(key) != null;
        if (listeners.isEmpty() && !operation) {
            view.note("nothing listens to " + key);
            return;
        }
        BeforeItemClickEvent before = new BeforeItemClickEvent(toolbar, key, key);
        listeners.forEach(l -> l.beforeItemClick(before));
        if (before.isCancel()) {
            view.note("click " + key + " cancelled");
            return;
        }
        ItemClickEvent click = new ItemClickEvent(toolbar, key, key);
        listeners.forEach(l -> l.itemClick(click));
        if (operation) {
            view.invokeOperation(key);
        }
    }

    /**
     * The F7 of a field: beforeF7Select on its listeners; prints the list it would open (with
     * typed=TEXT, the lookup list of what the user types: the rows whose number or name holds it).
     * On a list, a field path (such as empgroup.id) is a field of the filter panel
     * (filterContainerBeforeF7Select); with grid=GRID, a field of a filter grid (its filter-F7
     * listeners). entity=E names the list's entity.
     */
    static void f7(FormView view, String field, int row, Map<String, String> options) {
        if (view instanceof ListFormView && field.contains(".") || options.containsKey("grid")) {
            kd.bos.form.field.events.BeforeFilterF7SelectEvent filterEvent = new kd.bos.form.field.events.BeforeFilterF7SelectEvent(view, field);
            if (options.containsKey("grid")) {
                kd.bos.form.control.FilterGrid grid = view.getControl(options.get("grid"));
                new ArrayList<>(grid.getBeforeFilterF7SelectListeners()).forEach(l -> l.beforeF7Select(filterEvent));
            } else {
                lists(view).forEach(p -> p.filterContainerBeforeF7Select(filterEvent));
            }
            view.note("f7 " + field + " filters " + filterEvent.getQfilters());
            return;
        }
        if (view.refuses(field, row)) {
            // a field the user can't edit offers no picker
            return;
        }
        BasedataEdit edit = view.getControl(field);
        ListShowParameter list = new ListShowParameter();
        list.setFormId("bos_listf7");
        list.setLookUp(true);
        Object value = row < 0 ? view.model.getValue(field) : view.model.getValue(field, row);
        Object base = Metadata.of(view.getFormShowParameter().getFormId()).field(field, "entity");
        String entity = options.get("entity");
        list.setBillFormId(entity != null ? entity : base != null ? base.toString()
                : value instanceof DynamicObject ? ((DynamicObject) value).getDataEntityType().getName() : field);
        String typed = options.get("typed");
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(edit, field, row, list, typed == null ? "click" : "getLookUpList");
        for (BeforeF7SelectListener listener : new ArrayList<>(edit.getBeforeF7SelectListeners())) {
            listener.beforeF7Select(event);
        }
        if (event.isCancel()) {
            view.note("f7 " + field + " cancelled");
            return;
        }
        if (typed != null) {
            // the lookup list under the field: the records passing the list's filters whose number or name holds the text
            List<QFilter> filters = new ArrayList<>(event.getCustomQFilters());
            filters.addAll(list.getListFilterParameter().getQFilters());
            if (list.getListFilterParameter().getFilter() != null) {
                filters.add(list.getListFilterParameter().getFilter());
            }
            current(list.getBillFormId(), filters);
            List<String> found = new ArrayList<>();
            for (DynamicObject record : Store.get().list(Metadata.of(list.getBillFormId()).entity())) {
                String text = record.getString("number") + " " + record.getString("name");
                if (QFilter.testAll(record, filters.toArray(new QFilter[0])) && text.contains(typed)) {
                    found.add(record.getPkValue() + " " + record.getString("name"));
                }
            }
            view.note("f7 " + field + " lookup of " + list.getBillFormId() + (filters.isEmpty() ? "" : " filters " + filters) + ": " + found);
            return;
        }
        view.note("f7 " + field + " opens " + FormView.describe(list)
                + (event.getCustomQFilters().isEmpty() ? "" : " custom filters " + event.getCustomQFilters()));
        if (list.getCloseCallBack() != null) {
            // The picked rows go back through the callback the plugin set: the runner's closed.
            view.shownForms.add(list);
        }
    }

    /** A list of dated base data (its form's or its entity's) shows the current records, not their versions, unless a filter asks for them. */
    private static void current(String billFormId, List<QFilter> filters) {
        Metadata form = Metadata.of(billFormId);
        if ((form.dated() || Metadata.of(form.entity()).dated()) && filters.stream().noneMatch(f -> String.valueOf(f).contains("iscurrentversion"))) {
            filters.add(new QFilter("iscurrentversion", "!=", Boolean.FALSE));
        }
    }

    /** A hyperlink: on a list, billListHyperLinkClick; on a form, the hyperlink listeners of its grids. */
    static void link(FormView view, String field, int row) {
        if (view instanceof ListFormView) {
            ListFormView list = (ListFormView) view;
            DynamicObject record = row >= 0 && row < list.rows.size() ? list.rows.get(row) : null;
            // the clicked row gets the focus; the selection stays
            list.focus = record == null ? null : record.getPkValue();
            HyperLinkClickArgs args = new HyperLinkClickArgs(new kd.bos.form.events.BillListHyperLinkClickEvent(view, field, row, record,
                    record == null ? null : ListFormView.row(record, list.getBillFormId())));
            lists(view).forEach(p -> p.billListHyperLinkClick(args));
            return;
        }
        DynamicObject rowData = row < 0 ? view.model.getDataEntity() : view.model.row(field, row);
        HyperLinkClickEvent event = new HyperLinkClickEvent(view.getControl(field), field, row, rowData);
        List<HyperLinkClickListener> listeners = new ArrayList<>();
        for (Control control : view.controls().values()) {
            ((EntryGrid) control).getHyperClickListeners().stream().filter(l -> !listeners.contains(l)).forEach(listeners::add);
        }
        if (listeners.isEmpty()) {
            view.note("nothing listens to links of " + field);
        }
        listeners.forEach(l -> l.hyperLinkClick(event));
    }

    /** The form shown with this callback closed: closedCallBack with its return data. */
    static void closed(FormView view, String actionId, Object returnData) {
        FormShowParameter shown = null;
        for (FormShowParameter each : view.shownForms) {
            if (each.getCloseCallBack() != null && actionId.equals(each.getCloseCallBack().getActionId())) {
                shown = each;
            }
        }
        if (shown instanceof ListShowParameter && returnData instanceof List) {
            ListSelectedRowCollection rows = new ListSelectedRowCollection();
            for (Object pk : (List<?>) returnData) {
                DynamicObject record = Store.get().byId(pk);
                rows.add(record == null ? new ListSelectedRow(pk) : ListFormView.row(record, ((ListShowParameter) shown).getBillFormId()));
            }
            returnData = rows;
        }
        ClosedCallBackEvent event = new ClosedCallBackEvent(view, actionId, returnData);
        Object plugin = shown == null ? null : shown.getCloseCallBack().getPlugin();
        for (AbstractFormPlugin each : view.plugins) {
            if (plugin == null || plugin == each || !(plugin instanceof AbstractFormPlugin)) {
                each.closedCallBack(event);
            }
        }
    }

    /** The box the platform shows on closing a page whose record holds changes not saved. */
    static final String CLOSE_PROMPT = "close";

    /**
     * Closes the page as the user does: beforeClosed; unless a plugin cancels it, the platform's
     * prompt when the record holds changes not saved (and the page checks them and registers a save), else the page
     * closes and the form that showed it gets its closedCallBack. True when it closed.
     */
    static boolean close(FormView view) {
        kd.bos.form.events.BeforeClosedEvent before = new kd.bos.form.events.BeforeClosedEvent(view);
        view.plugins.forEach(p -> p.beforeClosed(before));
        if (before.isCancel()) {
            view.note("close cancelled");
            return false;
        }
        if (before.isCheckDataChange() && !(view instanceof ListFormView) && view.model.isDataChanged()
                && Metadata.of(view.operationsFormId()).operation("save") != null) {
            view.confirms.add(new ConfirmCallBackListener(CLOSE_PROMPT, null));
            view.note("confirm: 内容已修改，是否保存？ (callback " + CLOSE_PROMPT + ")");
            return false;
        }
        view.close();
        return true;
    }

    /** The answer to a confirm box: shown by the view, else by another open page (one the view forwarded an operation to). */
    static void confirm(FormView current, String callBackId, String answer) {
        ConfirmCallBackListener listener = null;
        FormView view = current;
        List<FormView> views = current.all(new ArrayList<>());
        views.add(0, current);
        for (FormView each : views) {
            if (listener != null || each.closed) {
                continue;
            }
            for (ConfirmCallBackListener box : each.confirms) {
                if (box != null && callBackId.equals(box.getCallBackId())) {
                    listener = box;
                    view = each;
                }
            }
        }
        if (listener == null) {
            view.note("no confirm box " + callBackId + " is shown");
            return;
        }
        // the box is answered once
        view.confirms.remove(listener);
        if (listener.getPlugin() == null && CLOSE_PROMPT.equals(callBackId)) {
            // the platform's own prompt on closing: save first (the page closes if it saves), or close without saving
            if (!"yes".equalsIgnoreCase(answer) || Boolean.TRUE.equals(view.invokeSave())) {
                view.close();
            }
            return;
        }
        MessageBoxResult result = "yes".equalsIgnoreCase(answer) ? MessageBoxResult.Yes
                : "ok".equalsIgnoreCase(answer) ? MessageBoxResult.OK : "cancel".equalsIgnoreCase(answer) ? MessageBoxResult.Cancel : MessageBoxResult.No;
        MessageBoxClosedEvent event = new MessageBoxClosedEvent(view, callBackId, result, view.confirmValues.get(callBackId));
        Object plugin = listener == null ? null : listener.getPlugin();
        for (AbstractFormPlugin each : view.plugins) {
            if (plugin == null || plugin == each) {
                each.confirmCallBack(event);
            }
        }
    }

    /** Other named events: tabselected TAB [TABCONTROL], custom KEY NAME [ARGS], import JSON-ROW, batchimport JSON-ROWS,
     *  treelistnode NODE, refreshnode NODE, f7remove VALUE|all [LIST], cellclick FIELD ROW [GRID], rowclick ROW [GRID],
     *  afterf7 FIELD ROW JSON-IDS. */
    static void event(FormView view, String name, String[] args) {
        switch (name) {
            case "tabselected":
                Tab tab = view.getControl(args.length > 1 ? args[1] : "tabap");
                tab.activeTab(args[0]);
                TabSelectEvent tabEvent = new TabSelectEvent(tab, args[0]);
                for (TabSelectListener listener : new ArrayList<>(tab.getTabSelectListeners())) {
                    listener.tabSelected(tabEvent);
                }
                break;
            case "custom":
                CustomEventArgs custom = new CustomEventArgs(view.getControl(args[0]), args[0], args[1],
                        args.length > 2 ? String.join(" ", Arrays.copyOfRange(args, 2, args.length)) : null);
                view.plugins.forEach(p -> p.customEvent(custom));
                break;
            case "import":
                // A row read from an import file (JSON): beforeImportData, which may refuse it.
                kd.bos.entity.datamodel.events.BeforeImportDataEventArgs importing =
                        new kd.bos.entity.datamodel.events.BeforeImportDataEventArgs(JSON.parseObject(String.join(" ", args)));
                view.plugins.forEach(p -> p.beforeImportData(importing));
                view.note(importing.isCancel() ? "import refused: " + String.join("; ", importing.getCancelMessages()) : "import accepted");
                break;
            case "treelistnode":
                // A node of the tree beside a list is focused: the list shows its rows.
                trees(view).forEach(p -> p.getTreeModel().setCurrentNodeId(args[0]));
                load((ListFormView) view);
                break;
            case "refreshnode":
                // A node of the tree beside a list is expanded: its children.
                kd.bos.form.control.events.RefreshNodeEvent refresh = new kd.bos.form.control.events.RefreshNodeEvent(view, args[0]);
                trees(view).forEach(p -> p.refreshNode(refresh));
                view.note("node " + args[0] + " children " + refresh.getChildNodes());
                break;
            case "f7remove":
                // An item (its value given; none for all) removed from the picked items beside an F7 list.
                kd.bos.list.F7SelectedList picked = view.getControl(args.length > 1 ? args[1] : "selectedlistap");
                kd.bos.list.events.F7SelectedListRemoveEvent removed = new kd.bos.list.events.F7SelectedListRemoveEvent(picked,
                        args.length == 0 || "all".equals(args[0]) ? null : args[0]);
                // the label goes first, as the user removes it; its items are recorded again
                picked.getSelectedItems().removeIf(item -> removed.getParam() == null || removed.getParam().equals(item.getValue()));
                picked.addItems(new ArrayList<>());
                (removed.getParam() == null ? picked.getF7SelectedListRemoveAllListeners() : picked.getF7SelectedListRemoveListeners())
                        .forEach(l -> l.RemoveClick(removed));
                break;
            case "batchimport":
                // A batch import of the records of a file (a JSON array), by the import plugin the page registers:
                // the controls it locks, then its check of the records and the save of those that pass; a record with messages is not saved.
                kd.hr.hbp.formplugin.web.newhismodel.impt.HisBatchImportPlugin importer =
                        plugins(view, kd.hr.hbp.formplugin.web.newhismodel.impt.HisBatchImportPlugin.class).get(0);
                view.note("locked while importing: " + importer.getDefaultLockUIs());
                List<kd.bos.form.plugin.impt.ImportBillData> records = new ArrayList<>();
                com.alibaba.fastjson.JSONArray file = JSON.parseArray(String.join(" ", args));
                for (int i = 0; i < file.size(); i++) {
                    records.add(new kd.bos.form.plugin.impt.ImportBillData(file.getJSONObject(i), i + 1));
                }
                kd.bos.entity.plugin.ImportLogger logger = new kd.bos.entity.plugin.ImportLogger();
                importer.importData(records, logger);
                for (kd.bos.form.plugin.impt.ImportBillData record : records) {
                    List<kd.bos.entity.plugin.ImportLogger.ImportLog> logs = logger.getLogCache().get(record.getStartRowIndex());
                    StringBuilder text = new StringBuilder("row " + record.getStartRowIndex() + (logs == null ? ": saved" : ": not saved:"));
                    (logs == null ? new ArrayList<kd.bos.entity.plugin.ImportLogger.ImportLog>() : logs).forEach(log -> text.append(" ").append(log.getMessage()));
                    view.note(text.toString());
                }
                break;
            case "cellclick":
            case "celldoubleclick":
                // cellclick|celldoubleclick FIELD ROW [GRID]: a click or a double click on a cell of an entry grid
                EntryGrid cellGrid = view.getControl(args.length > 2 ? args[2] : "entryentity");
                kd.bos.form.control.events.CellClickEvent cell = new kd.bos.form.control.events.CellClickEvent(cellGrid, args[0], Integer.parseInt(args[1]));
                for (kd.bos.form.control.events.CellClickListener listener : new ArrayList<>(cellGrid.getCellClickListeners())) {
                    if ("cellclick".equals(name)) {
                        listener.cellClick(cell);
                    } else {
                        listener.cellDoubleClick(cell);
                    }
                }
                break;
            case "rowclick":
                // rowclick ROW [GRID]: a click on a row of an entry grid
                EntryGrid rowGrid = view.getControl(args.length > 1 ? args[1] : "entryentity");
                kd.bos.form.control.events.RowClickEvent rowClick = new kd.bos.form.control.events.RowClickEvent(rowGrid, Integer.parseInt(args[0]));
                new ArrayList<>(rowGrid.getRowClickListeners()).forEach(l -> l.entryRowClick(rowClick));
                break;
            case "afterf7":
                // afterf7 FIELD ROW JSON-IDS: the records picked in the F7 of an entry field fill
                // that row and the rows after it (added as needed); then afterF7Select
                BasedataEdit pickedEdit = view.getControl(args[0]);
                int first = Integer.parseInt(args[1]);
                if (view.refuses(args[0], first)) {
                    break;
                }
                ListSelectedRowCollection pickedRows = new ListSelectedRowCollection();
                for (Object pk : JSON.parseArray(String.join(" ", Arrays.copyOfRange(args, 2, args.length)))) {
                    int at = first + pickedRows.size();
                    while (view.model.getEntryEntity(pickedEdit.getProperty().getParent().getName()).size() <= at) {
                        view.model.createNewEntryRow(pickedEdit.getProperty().getParent().getName());
                    }
                    view.model.setValue(args[0], ((Number) pk).longValue(), at);
                    pickedRows.add(new ListSelectedRow(((Number) pk).longValue()));
                }
                kd.bos.form.field.events.AfterF7SelectEvent after = new kd.bos.form.field.events.AfterF7SelectEvent(pickedEdit, pickedRows, first);
                new ArrayList<>(pickedEdit.getAfterF7SelectListeners()).forEach(l -> l.afterF7Select(after));
                break;
            case "rowdoubleclick":
                // rowdoubleclick ROW: a double click on a list row selects it; the list plugins'
                // listRowDoubleClick; a list that is not a lookup then opens the row's record
                select(view, new int[]{Integer.parseInt(args[0])}, null);
                ListFormView clicked = (ListFormView) view;
                ListRowClickEvent doubleClick = new ListRowClickEvent(view.getControl(LIST_CONTROL), clicked.selected);
                lists(view).forEach(p -> p.listRowDoubleClick(doubleClick));
                if (!((ListShowParameter) clicked.parameter).isLookUp()) {
                    kd.bos.bill.BillShowParameter bill = new kd.bos.bill.BillShowParameter();
                    bill.setFormId(clicked.getBillFormId());
                    bill.setPkId(clicked.getFocusRowPkId());
                    bill.setStatus(kd.bos.bill.OperationStatus.EDIT);
                    kd.bos.list.events.BeforeShowBillFormEvent showBill = new kd.bos.list.events.BeforeShowBillFormEvent(bill);
                    lists(view).forEach(p -> p.beforeShowBill(showBill));
                    view.showForm(bill);
                }
                break;
            case "search":
                // search FIELD=VALUE...: the filter panel's search with these fast filters (the text as typed), which
                // the panel holds from then on; the list loads again, its setFilter getting them
                kd.bos.form.events.FilterContainerSearchClickArgs search = new kd.bos.form.events.FilterContainerSearchClickArgs();
                for (String each : args) {
                    search.getFastQFilters().add(new QFilter(each.substring(0, each.indexOf('=')), "=", each.substring(each.indexOf('=') + 1)));
                }
                lists(view).forEach(p -> p.filterContainerSearchClick(search));
                search.getFastQFilters().forEach(f -> ((ListFormView) view).panel.put(f.getProperty(), f));
                load((ListFormView) view);
                break;
            case "f7detail":
                // f7detail FIELD [ROW]: the detail of the record a base-data field holds; unless a
                // listener cancels it, that record opens to be viewed
                BasedataEdit detailEdit = view.getControl(args[0]);
                Object linked = args.length > 1 ? view.model.getValue(args[0], Integer.parseInt(args[1])) : view.model.getValue(args[0]);
                kd.bos.form.field.events.BeforeF7ViewDetailEvent detail = new kd.bos.form.field.events.BeforeF7ViewDetailEvent(detailEdit, DynamicObject.idOf(linked));
                new ArrayList<>(detailEdit.getBeforeF7ViewDetailListeners()).forEach(l -> l.beforeF7ViewDetail(detail));
                if (detail.isCancel() || !(linked instanceof DynamicObject)) {
                    view.note("f7 detail of " + args[0] + (detail.isCancel() ? " cancelled" : ": no record"));
                } else {
                    kd.bos.bill.BillShowParameter record = new kd.bos.bill.BillShowParameter();
                    record.setFormId(((DynamicObject) linked).getDataEntityType().getName());
                    record.setPkId(detail.getPkId());
                    record.setStatus(kd.bos.bill.OperationStatus.VIEW);
                    view.showForm(record);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown event: " + name);
        }
    }

    /** The n-th form (the last when n < 0) of the kind asked (a list, or another form) that the view (else a page in its container) showed with this form id (a list's, or its bill form's), its parameters as the platform sends them to the page. */
    static FormShowParameter shown(FormView view, String formId, int n, boolean list) {
        List<FormShowParameter> shown = new ArrayList<>();
        java.util.function.Predicate<FormShowParameter> kind = p -> p instanceof ListShowParameter == list && (formId.equals(p.getFormId())
                || p instanceof ListShowParameter && formId.equals(((ListShowParameter) p).getBillFormId()));
        view.shownForms.stream().filter(kind).forEach(shown::add);
        if (shown.isEmpty()) {
            // one that a page in a container of the view showed (an operation the view forwarded to it) comes with the view's response
            view.children.stream().filter(child -> child.getFormShowParameter().getOpenStyle().getShowType() == kd.bos.form.ShowType.InContainer)
                    .forEach(child -> child.shownForms.stream().filter(kind).forEach(shown::add));
        }
        if (shown.isEmpty()) {
            throw new IllegalArgumentException(view.getFormShowParameter().getFormId() + " has shown no " + formId);
        }
        FormShowParameter parameter = shown.get(n < 0 ? shown.size() - 1 : n);
        parameter.getCustomParams().replaceAll((key, value) -> sent(value));
        return parameter;
    }

    /** A value sent to a page as JSON: a record as an object, a linked record (or a number that is a stored record's id) as an object of its values. */
    static Object sent(Object value) {
        if (value instanceof DynamicObject) {
            com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject(new java.util.LinkedHashMap<>());
            ((DynamicObject) value).getValues().forEach((key, v) -> {
                DynamicObject link = v instanceof DynamicObject ? (DynamicObject) v : v instanceof Number && !"id".equals(key) ? Store.get().byId(v) : null;
                json.put(key, link != null ? JSON.toJSON(Store.plain(link)) : sent(v));
            });
            return json;
        }
        if (value instanceof java.util.Collection || value instanceof Object[]) {
            com.alibaba.fastjson.JSONArray json = new com.alibaba.fastjson.JSONArray();
            (value instanceof Object[] ? Arrays.asList((Object[]) value) : (java.util.Collection<?>) value).forEach(v -> json.add(sent(v)));
            return json;
        }
        if (value instanceof Map) {
            com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject(new java.util.LinkedHashMap<>());
            ((Map<?, ?>) value).forEach((k, v) -> json.put(String.valueOf(k), sent(v)));
            return json;
        }
        return Store.plain(value);
    }

    /** Return data typed in a script: JSON (objects become maps), or text. */
    static Object data(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        if (text.startsWith("json:")) {
            return json(text.substring(5));
        }
        Object parsed = JSON.parse(text, com.alibaba.fastjson.parser.Feature.OrderedField);
        return parsed instanceof Map || parsed instanceof List ? plainJson(parsed) : parsed;
    }

    /** JSON as a plugin builds such data: numbers as int or long, objects as JSON objects, yyyy-MM-dd texts as dates. */
    static Object json(String text) {
        return dated(JSON.parse(text, com.alibaba.fastjson.parser.Feature.OrderedField));
    }

    @SuppressWarnings("unchecked")
    private static Object dated(Object value) {
        if (value instanceof Map) {
            ((Map<String, Object>) value).replaceAll((k, v) -> dated(v));
        } else if (value instanceof List) {
            ((List<Object>) value).replaceAll(Events::dated);
        } else if (value instanceof String && Store.parseDate((String) value) != null) {
            return Store.parseDate((String) value);
        }
        return value;
    }

    private static Object plainJson(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new java.util.LinkedHashMap<>();
            ((Map<?, ?>) value).forEach((k, v) -> map.put(String.valueOf(k), plainJson(v)));
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            ((List<?>) value).forEach(v -> list.add(plainJson(v)));
            return list;
        }
        return value instanceof Integer ? Long.valueOf((Integer) value) : value;
    }
}
