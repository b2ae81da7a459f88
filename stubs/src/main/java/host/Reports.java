/*
 * Part of the host runner (stand-in for the platform's report page): the report command. It opens
 * the report form, with the form plugins and the data plugin its metadata registers, and the filter values given (a list of ids is the records picked in a
 * multi-choice field), fires the form plugins' open and bind events, and queries: verifyQuery of
 * the form plugins on the filter, then the data plugin's queryBatchBy for the batch keys and its
 * query once for each batch of the size it asks, printing the rows. The page's refresh operation
 * queries again, and a hyperlink on row N hands the plugins that row.
 */
package host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.IReportBatchQueryInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.report.ReportShowParameter;
import kd.bos.report.plugin.AbstractReportFormPlugin;

class Reports {

    private Reports() {
    }

    /**
     * report FORM [key=value...] [userfilter.FIELD=VALUE...] [common.ENTITY.FIELD=VALUE...] [shown[=N]]:
     * opens the report with the form plugins and the data plugin its metadata registers, hands the
     * data plugin the report's designed columns (getColumns), and queries. With shown, the N-th
     * report FORM the current view showed, with the filter it was sent.
     */
    static FormView open(String rest, FormView parent, List<String> notes, Operations operations) {
        String[] words = rest.split("\\s+");
        Metadata metadata = Metadata.of(words[0]);
        ReportShowParameter parameter = new ReportShowParameter();
        parameter.setFormId(words[0]);
        ReportModel model = new ReportModel(new DynamicObject(new DynamicObjectType(words[0])));
        List<kd.bos.orm.query.QFilter> userFilters = new ArrayList<>();
        Map<String, kd.bos.orm.query.QFilter> commonFilters = new LinkedHashMap<>();
        for (int i = 1; i < words.length && !words[i].isEmpty(); i++) {
            if (words[i].matches("shown(=\\d+)?")) {
                // the report a form showed: its page, and the filter it was sent (a single id on a multi-choice field is that record picked)
                parameter = (ReportShowParameter) Events.shown(parent, words[0], words[i].contains("=") ? Integer.parseInt(words[i].substring(6)) : -1, false);
                if (parameter.getQueryParam() != null) {
                    parameter.getQueryParam().getFilter().itemValues().forEach((name, value) -> model.getDataEntity().set(name,
                            filterValue(metadata.isEntry(name) && value != null && !(value instanceof List) ? java.util.Collections.singletonList(value) : value)));
                    userFilters.addAll(parameter.getQueryParam().getFilter().getQFilters());
                    commonFilters.putAll(parameter.getQueryParam().getFilter().getCommFilter());
                }
                continue;
            }
            int eq = words[i].indexOf('=');
            String name = words[i].substring(0, eq);
            Object value = HostRunner.value(words[i].substring(eq + 1));
            if (name.startsWith("userfilter.")) {
                // a condition of the filter grid
                userFilters.add(new kd.bos.orm.query.QFilter(name.substring(11), "=", value));
            } else if (name.startsWith("common.")) {
                // a condition of a common filter (by its entity)
                String entity = name.substring(7, name.lastIndexOf('.'));
                kd.bos.orm.query.QFilter condition = new kd.bos.orm.query.QFilter(name.substring(name.lastIndexOf('.') + 1), "=", value);
                commonFilters.merge(entity, condition, kd.bos.orm.query.QFilter::and);
            } else {
                model.getDataEntity().set(name, filterValue(value));
            }
        }
        ReportView view = new ReportView(parameter, model, parent, notes, operations);
        view.opened = true;
        // a report sent its query queries with it at once, as it opens
        view.sent = parameter.getQueryParam() != null;
        view.userFilters.addAll(userFilters);
        view.commonFilters.putAll(commonFilters);
        view.attach(metadata.plugins(false));
        for (String name : metadata.plugins()) {
            Object plugin = HostRunner.create(name);
            if (plugin instanceof AbstractReportListDataPlugin) {
                view.dataPlugin = (AbstractReportListDataPlugin) plugin;
            }
        }
        // the report's panels hold the controls its design puts in them (a filter grid in a filter panel)
        metadata.containers().forEach((panel, items) -> items.forEach(item -> ((kd.bos.form.container.Container) view.getControl(panel)).getItems()
                .add(view.getControl(item))));
        view.note("report " + words[0]);
        EventObject event = new EventObject(view);
        PreOpenFormEventArgs preOpen = new PreOpenFormEventArgs(parameter);
        view.plugins.forEach(p -> p.preOpenForm(preOpen));
        view.plugins.forEach(AbstractFormPlugin::initialize);
        view.plugins.forEach(p -> p.registerListener(event));
        view.plugins.forEach(p -> p.afterCreateNewData(event));
        view.plugins.forEach(p -> p.beforeBindData(event));
        view.plugins.forEach(p -> p.afterBindData(event));
        view.columns = view.dataPlugin.getColumns(metadata.reportColumns());
        List<String> shown = new ArrayList<>();
        view.visibleColumns().forEach(column -> shown.add(column.getFieldKey()));
        view.note("columns " + shown);
        view.query();
        return view;
    }

    /** A list of ids is the records picked (a record holding only its id where none is stored). */
    private static Object filterValue(Object value) {
        if (!(value instanceof List)) {
            return value;
        }
        DynamicObjectCollection records = new DynamicObjectCollection();
        for (Object id : (List<?>) value) {
            DynamicObject stored = Store.get().byId(id);
            DynamicObject record = stored == null ? new DynamicObject(new DynamicObjectType("")) : Store.copy(stored);
            if (stored == null) {
                record.set("id", DynamicObject.toLong(id));
            }
            records.add(record);
        }
        return records;
    }

    /** The report's filter record, whose rows are the report's rows. */
    static class ReportModel extends FormModel {

        final List<DynamicObject> rows = new ArrayList<>();

        ReportModel(DynamicObject data) {
            super(data);
        }

        @Override
        DynamicObject row(String key, int row) {
            return row >= 0 && row < rows.size() ? rows.get(row) : super.row(key, row);
        }
    }

    /** The batch state the page hands the data plugin. */
    static class Batches implements IReportBatchQueryInfo {

        int maxRowCount;
        int countPerBatch;
        int index;
        List<Row> rows = new ArrayList<>();

        public void setMaxRowCountCached(int count) {
            maxRowCount = count;
        }

        public void setCountPerBatch(int count) {
            countPerBatch = count;
        }

        public List<Row> getCurrentBatchRows() {
            return rows;
        }

        public int getCurrentBatchIndex() {
            return index;
        }
    }

    static class ReportView extends FormView {

        AbstractReportListDataPlugin dataPlugin;
        /** Opened with the query a form sent: its first query needs no verifyQuery. */
        boolean sent;
        /** The conditions of the filter grid and the common filters, by entity. */
        final List<kd.bos.orm.query.QFilter> userFilters = new ArrayList<>();
        final Map<String, kd.bos.orm.query.QFilter> commonFilters = new LinkedHashMap<>();
        /** The columns the data plugin made. */
        List<kd.bos.entity.report.AbstractReportColumn> columns = new ArrayList<>();

        /** The columns shown (those of groups included), in order. */
        List<kd.bos.entity.report.ReportColumn> visibleColumns() {
            List<kd.bos.entity.report.ReportColumn> visible = new ArrayList<>();
            for (kd.bos.entity.report.AbstractReportColumn column : columns) {
                List<kd.bos.entity.report.AbstractReportColumn> each = column instanceof kd.bos.entity.report.ReportColumnGroup
                        ? ((kd.bos.entity.report.ReportColumnGroup) column).getChildren() : java.util.Collections.singletonList(column);
                each.stream().filter(c -> c instanceof kd.bos.entity.report.ReportColumn && !((kd.bos.entity.report.ReportColumn) c).isHide())
                        .forEach(c -> visible.add((kd.bos.entity.report.ReportColumn) c));
            }
            return visible;
        }

        /** Whether the field's column is hidden. */
        boolean hidden(String field) {
            for (kd.bos.entity.report.AbstractReportColumn column : columns) {
                if (column instanceof kd.bos.entity.report.ReportColumn && field.equals(((kd.bos.entity.report.ReportColumn) column).getFieldKey())) {
                    return ((kd.bos.entity.report.ReportColumn) column).isHide();
                }
            }
            return false;
        }

        /** A cell as shown: a combo column's caption (or image) of the value. */
        Object cell(String field, Object value) {
            for (kd.bos.entity.report.ReportColumn column : visibleColumns()) {
                if (column.getFieldKey().equals(field) && column instanceof kd.bos.entity.report.ComboReportColumn
                        && ((kd.bos.entity.report.ComboReportColumn) column).getComboItems() != null) {
                    for (kd.bos.entity.ValueMapItem item : ((kd.bos.entity.report.ComboReportColumn) column).getComboItems()) {
                        if (item.getValue().equals(String.valueOf(value))) {
                            return item.getName() != null ? item.getName() : item.getImageKey();
                        }
                    }
                }
            }
            return Store.plain(value);
        }

        ReportView(ReportShowParameter parameter, ReportModel model, FormView parent, List<String> notes, Operations operations) {
            super(parameter, model, parent, notes, operations);
        }

        @Override
        public void invokeOperation(String operationKey) {
            if ("refresh".equals(operationKey)) {
                query();
            } else {
                super.invokeOperation(operationKey);
            }
        }

        void query() {
            FilterInfo filter = new FilterInfo();
            model.getDataEntity().getValues().forEach(filter::addFilterItem);
            filter.getQFilters().addAll(userFilters);
            filter.getCommFilter().putAll(commonFilters);
            ReportQueryParam param = new ReportQueryParam();
            param.setFilter(filter);
            Batches batches = new Batches();
            param.setBatchInfo(batches);
            boolean verify = !sent;
            sent = false;
            for (AbstractFormPlugin plugin : plugins) {
                if (verify && plugin instanceof AbstractReportFormPlugin && !((AbstractReportFormPlugin) plugin).verifyQuery(param)) {
                    note("query refused");
                    return;
                }
            }
            DataSet keys = dataPlugin.queryBatchBy(param);
            List<Row> keyRows = new ArrayList<>();
            if (keys != null) {
                keys.forEach(keyRows::add);
                note("batch keys: " + keyRows.size() + " of " + batches.maxRowCount + ", " + batches.countPerBatch + " a batch");
            }
            int size = batches.countPerBatch > 0 ? batches.countPerBatch : Math.max(1, keyRows.size());
            List<DynamicObject> rows = ((ReportModel) model).rows;
            rows.clear();
            for (int index = 0; index == 0 || index * size < keyRows.size(); index++) {
                batches.index = index;
                batches.rows = keyRows.subList(index * size, Math.min(keyRows.size(), (index + 1) * size));
                DataSet data = dataPlugin.query(param, null);
                Field[] fields = data.getRowMeta().getFields();
                List<String> lines = new ArrayList<>();
                for (Row row : data) {
                    DynamicObject record = new DynamicObject(new DynamicObjectType(getEntityId()));
                    Map<String, Object> shown = new LinkedHashMap<>();
                    for (int i = 0; i < fields.length; i++) {
                        record.set(fields[i].getName(), row.get(i));
                        if (!hidden(fields[i].getName())) {
                            shown.put(fields[i].getName(), cell(fields[i].getName(), row.get(i)));
                        }
                    }
                    lines.add("  [" + rows.size() + "] " + JSON.toJSONString(shown));
                    rows.add(record);
                }
                note("batch " + index + ": " + lines.size() + " rows");
                lines.forEach(this::note);
            }
            note("(" + rows.size() + " rows)");
        }
    }
}
