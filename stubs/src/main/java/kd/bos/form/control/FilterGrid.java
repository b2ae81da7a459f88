/*
 * Stand-in for the platform's filter grid (kd.bos): its columns, entity and condition, and the F7 listeners of its fields.
 */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.entity.filter.FilterCondition;
import kd.bos.form.field.events.BeforeFilterF7SelectListener;

public class FilterGrid extends EntryGrid {

    private final FilterGridState filterGridState = new FilterGridState();
    private List<Map<String, Object>> filterColumns = new ArrayList<>();
    private String entityNumber;
    private final List<BeforeFilterF7SelectListener> filterF7Listeners = new ArrayList<>();

    public FilterGridState getFilterGridState() {
        return filterGridState;
    }

    public void setFilterColumns(List<Map<String, Object>> filterColumns) {
        this.filterColumns = filterColumns;
    }

    public List<Map<String, Object>> getFilterColumns() {
        return filterColumns;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void SetValue(FilterCondition condition) {
        filterGridState.condition = condition;
    }

    public void addBeforeF7SelectListener(BeforeFilterF7SelectListener listener) {
        filterF7Listeners.add(listener);
    }

    /**
     * A listener of both kinds is taken as the grid's: in the one line of control classes a filter
     * grid is also a base-data field, so the call would otherwise be ambiguous.
     */
    public <T extends Object & kd.bos.form.field.events.BeforeF7SelectListener & BeforeFilterF7SelectListener> void addBeforeF7SelectListener(T listener) {
        filterF7Listeners.add(listener);
    }

    public List<BeforeFilterF7SelectListener> getBeforeFilterF7SelectListeners() {
        return filterF7Listeners;
    }

    public static class FilterGridState {
        private FilterCondition condition = new FilterCondition();

        public FilterCondition getFilterCondition() {
            return condition;
        }
    }
}
