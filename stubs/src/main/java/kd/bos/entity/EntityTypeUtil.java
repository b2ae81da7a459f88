/*
 * Stand-in for the platform's entity type utilities (kd.bos): the filter columns of a query
 * entity, one for each selected field (fieldName its alias, fieldCaption its display name).
 */
package kd.bos.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.mulentities.QuerySelectField;

public class EntityTypeUtil {

    public List<Map<String, Object>> getFilterColumns(QueryEntityType type) {
        List<Map<String, Object>> columns = new ArrayList<>();
        for (QuerySelectField field : type.getSelectFields()) {
            Map<String, Object> column = new LinkedHashMap<>();
            column.put("fieldName", field.getAlias());
            column.put("fieldCaption", field.getDisplayName());
            columns.add(column);
        }
        return columns;
    }
}
