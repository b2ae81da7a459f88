/*
 * Stand-in for the platform's filter-container init event of a list (kd.bos): its common filter columns.
 */
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.List;

import kd.bos.filter.FilterColumn;

public class FilterContainerInitArgs {

    private final List<FilterColumn> commonFilterColumns = new ArrayList<>();

    public List<FilterColumn> getCommonFilterColumns() {
        return commonFilterColumns;
    }

    public FilterContainerInitEvent getFilterContainerInitEvent() {
        return new FilterContainerInitEvent(commonFilterColumns);
    }

    /**
     * The common filter column of the field; with no form metadata, one asked for is added. A
     * field path through a link (such as empgroup.name) is a base-data column.
     */
    public FilterColumn getFilterColumn(String fieldName) {
        for (FilterColumn column : commonFilterColumns) {
            if (fieldName.equals(column.getFieldName())) {
                return column;
            }
        }
        FilterColumn column = fieldName.contains(".") ? new kd.bos.filter.CommonBaseDataFilterColumn() : new FilterColumn();
        column.setFieldName(fieldName);
        commonFilterColumns.add(column);
        return column;
    }
}
