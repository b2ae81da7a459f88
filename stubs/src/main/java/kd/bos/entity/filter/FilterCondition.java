/*
 * Stand-in for the platform's filter condition (kd.bos): its rows.
 */
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;

public class FilterCondition {

    private final List<Object> filterRow = new ArrayList<>();

    public List<Object> getFilterRow() {
        return filterRow;
    }
}
