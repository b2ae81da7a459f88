/*
 * Stand-in for the platform's filter of a report query (kd.bos): the values of the filter panel's
 * fields, the query's filters, and the common filters by entity. With no form metadata every
 * field name is a field of the panel: a field given no value has an item holding null.
 */
package kd.bos.entity.report;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class FilterInfo {

    private final Map<String, FilterItemInfo> items = new LinkedHashMap<>();
    private final List<QFilter> qFilters = new ArrayList<>();
    private final Map<String, QFilter> commFilter = new LinkedHashMap<>();

    public void addFilterItem(String propName, Object value) {
        items.put(propName, new FilterItemInfo(propName, value));
    }

    public FilterItemInfo getFilterItem(String propName) {
        FilterItemInfo item = items.get(propName);
        return item == null ? new FilterItemInfo(propName, null) : item;
    }

    public String getString(String propName) {
        return getFilterItem(propName).getString();
    }

    public Date getDate(String propName) {
        return getFilterItem(propName).getDate();
    }

    public DynamicObjectCollection getDynamicObjectCollection(String propName) {
        Object value = getFilterItem(propName).getValue();
        return value instanceof DynamicObjectCollection ? (DynamicObjectCollection) value : null;
    }

    /** The items' values by name (what the runner shows and hands to a report's page). */
    public Map<String, Object> itemValues() {
        Map<String, Object> values = new LinkedHashMap<>();
        items.forEach((name, item) -> values.put(name, item.getValue()));
        return values;
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }

    public Map<String, QFilter> getCommFilter() {
        return commFilter;
    }
}
