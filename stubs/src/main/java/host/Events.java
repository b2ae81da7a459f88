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

    private Events() {
    }

    /** Opens a list of FORM's records: the list events, then the rows that pass its filters. */
    static ListFormView list(String form, List<String> plugins, ListShowParameter parameter, FormView parent, List<String> notes, Operations operations) {
        parameter.setBillFormId(form);
        parameter.setFormId(parameter.isLookUp() ? "bos_listf7" : "bos_list");
        ListFormView view = new ListFormView(parameter, new FormModel(new DynamicObject(new DynamicObjectType(form))), parent, notes, operations);
        for (String className : plugins) {
            AbstractFormPlugin plugin = (AbstractFormPlugin) HostRunner.create(className);
            plugin.setView(view);
            view.plugins.add(plugin);
        }
        view.model.plugins.addAll(view.plugins);
        EventObject event = new EventObject(view);
        view.plugins.forEach(p -> p.preOpenForm(new kd.bos.form.events.PreOpenFormEventArgs(parameter)));
        view.plugins.forEach(AbstractFormPlugin::initialize);
        view.plugins.forEach(p -> p.registerListener(event));
        FilterContainerInitArgs init = new FilterContainerInitArgs();
        lists(view).forEach(p -> p.filterContainerInit(init));
        view.plugins.forEach(p -> p.beforeBindData(event));
        view.plugins.forEach(p -> p.afterBindData(event));
        load(view);
        return view;
    }

    private static List<AbstractListPlugin> lists(FormView view) {
        List<AbstractListPlugin> lists = new ArrayList<>();
        view.plugins.stream().filter(p -> p instanceof AbstractListPlugin).forEach(p -> lists.add((AbstractListPlugin) p));
        return lists;
    }

    /** The list's filters and data: setFilter, the columns, the data provider; prints the rows. */
    static void load(ListFormView view) {
        ListShowParameter parameter = (ListShowParameter) view.parameter;
        SetFilterEvent setFilter = new SetFilterEvent();
        if (parameter.getListFilterParameter().getFilter() != null) {
            setFilter.getQFilters().add(parameter.getListFilterParameter().getFilter());
        }
        setFilter.getQFilters().addAll(parameter.getListFilterParameter().getQFilters());
        lists(view).forEach(p -> p.setFilter(setFilter));
        lists(view).forEach(p -> p.beforeCreateListColumns(new BeforeCreateListColumnsArgs()));
        BeforeCreateListDataProviderArgs providerArgs = new BeforeCreateListDataProviderArgs(view);
        lists(view).forEach(p -> p.beforeCreateListDataProvider(providerArgs));
        List<QFilter> filters = new ArrayList<>(setFilter.getQFilters());
        filters.addAll(setFilter.getCustomQFilters());
        if (setFilter.getMainOrgQFilter() != null) {
            filters.add(setFilter.getMainOrgQFilter());
        }
        ListDataProvider provider = providerArgs.getListDataProvider() == null ? new ListDataProvider() : providerArgs.getListDataProvider();
        provider.setListContext(view.getBillFormId(), filters, setFilter.getOrderBy() == null ? parameter.getListFilterParameter().getOrderBy() : setFilter.getOrderBy());
        view.rows.clear();
        view.rows.addAll(provider.getData(0, 1000));
        view.note("list " + view.getBillFormId() + (filters.isEmpty() ? "" : " filters " + filters)
                + (setFilter.getOrderBy() == null ? "" : " order " + setFilter.getOrderBy()));
        for (int i = 0; i < view.rows.size(); i++) {
            view.note("  [" + i + "] " + Store.toJson(view.rows.get(i)));
        }
        view.note("(" + view.rows.size() + " rows)");
    }

    /** Selects list rows (or entry rows of an entry grid, key given). */
    static void select(FormView view, int[] rows, String gridKey) {
        if (view instanceof ListFormView && gridKey == null) {
            ListFormView list = (ListFormView) view;
            ListSelectedRowCollection selected = new ListSelectedRowCollection();
            for (int row : rows) {
                ListSelectedRow picked = ListFormView.row(list.rows.get(row));
                picked.setRowKey(row);
                selected.add(picked);
            }
            list.selected = selected;
            for (Control control : list.controls().values()) {
                if (control instanceof BillList) {
                    ((BillList) control).putSelectedRows(selected);
                }
            }
            ListRowClickEvent click = new ListRowClickEvent(view, selected);
            for (Control control : new ArrayList<>(list.controls().values())) {
                for (ListRowClickListener listener : ((BillList) control).getListRowClickListeners()) {
                    listener.listRowClick(click);
                }
            }
            view.note("selected " + Arrays.toString(selected.getPrimaryKeyValues()));
        } else {
            EntryGrid grid = view.getControl(gridKey == null ? "entryentity" : gridKey);
            grid.selectRows(rows);
            view.note("selected rows " + Arrays.toString(rows) + " of " + grid.getKey());
        }
    }

    /** A button or a toolbar item: its click listeners, else the item-click listeners of the view's toolbars. */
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
        if (listeners.isEmpty()) {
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
    }

    /** The F7 of a field: beforeF7Select on its listeners; prints the list it would open. */
    static void f7(FormView view, String field, int row, String entity) {
        BasedataEdit edit = view.getControl(field);
        ListShowParameter list = new ListShowParameter();
        list.setFormId("bos_listf7");
        list.setLookUp(true);
        Object value = row < 0 ? view.model.getValue(field) : view.model.getValue(field, row);
        list.setBillFormId(entity != null ? entity : value instanceof DynamicObject ? ((DynamicObject) value).getDataEntityType().getName() : field);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(edit, field, row, list, "click");
        for (BeforeF7SelectListener listener : new ArrayList<>(edit.getBeforeF7SelectListeners())) {
            listener.beforeF7Select(event);
        }
        if (event.isCancel()) {
            view.note("f7 " + field + " cancelled");
            return;
        }
        view.note("f7 " + field + " opens " + FormView.describe(list)
                + (event.getCustomQFilters().isEmpty() ? "" : " custom filters " + event.getCustomQFilters()));
    }

    /** A hyperlink: on a list, billListHyperLinkClick; on a form, the hyperlink listeners of its grids. */
    static void link(FormView view, String field, int row) {
        if (view instanceof ListFormView) {
            ListFormView list = (ListFormView) view;
            DynamicObject record = row >= 0 && row < list.rows.size() ? list.rows.get(row) : null;
            if (record != null) {
                ListSelectedRowCollection focus = new ListSelectedRowCollection();
                focus.add(ListFormView.row(record));
                list.selected = focus;
            }
            HyperLinkClickArgs args = new HyperLinkClickArgs(new HyperLinkClickEvent(view, field, row, record));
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
                rows.add(record == null ? new ListSelectedRow(pk) : ListFormView.row(record));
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

    /** The answer to a confirm box. */
    static void confirm(FormView view, String callBackId, String answer) {
        ConfirmCallBackListener listener = null;
        for (ConfirmCallBackListener each : view.confirms) {
            if (each != null && callBackId.equals(each.getCallBackId())) {
                listener = each;
            }
        }
        MessageBoxResult result = "yes".equalsIgnoreCase(answer) ? MessageBoxResult.Yes
                : "ok".equalsIgnoreCase(answer) ? MessageBoxResult.OK : "cancel".equalsIgnoreCase(answer) ? MessageBoxResult.Cancel : MessageBoxResult.No;
        MessageBoxClosedEvent event = new MessageBoxClosedEvent(view, callBackId, result, null);
        Object plugin = listener == null ? null : listener.getPlugin();
        for (AbstractFormPlugin each : view.plugins) {
            if (plugin == null || plugin == each) {
                each.confirmCallBack(event);
            }
        }
    }

    /** Other named events: tabselected TAB [TABCONTROL], custom KEY NAME [ARGS]. */
    static void event(FormView view, String name, String[] args) {
        switch (name) {
            case "tabselected":
                Tab tab = view.getControl(args.length > 1 ? args[1] : "tabap");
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
            default:
                throw new IllegalArgumentException("unknown event: " + name);
        }
    }

    /** Return data typed in a script: JSON (objects become maps), or text. */
    static Object data(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        Object parsed = JSON.parse(text, com.alibaba.fastjson.parser.Feature.OrderedField);
        return parsed instanceof Map || parsed instanceof List ? plainJson(parsed) : parsed;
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
