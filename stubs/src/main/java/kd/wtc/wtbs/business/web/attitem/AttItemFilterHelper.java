/*
 * Stand-in for the sibling attendance app's attendance-item filters (kd.wtc.wtbs): the filters
 * of attendance items by whether they are stored, their data type and their item type.
 */
package kd.wtc.wtbs.business.web.attitem;

import java.util.List;

import kd.bos.orm.query.QFilter;

public class AttItemFilterHelper {

    public static QFilter issaveQFilter(boolean issave) {
        return new QFilter("issave", "=", issave);
    }

    public static QFilter dataTypeFilter(List<String> dataTypes) {
        return new QFilter("datatype", "in", dataTypes);
    }

    public static QFilter itemtypeQFilter(String[] itemTypes) {
        return new QFilter("itemtype", "in", itemTypes);
    }
}
