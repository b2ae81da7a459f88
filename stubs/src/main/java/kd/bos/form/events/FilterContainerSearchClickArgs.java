/*
 * Stand-in for the platform's filter-container search event (kd.bos): the fast filters entered.
 */
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class FilterContainerSearchClickArgs {

    private final List<QFilter> fastQFilters = new ArrayList<>();

    public List<QFilter> getFastQFilters() {
        return fastQFilters;
    }
}
