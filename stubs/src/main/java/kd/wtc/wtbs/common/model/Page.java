/*
 * Stand-in for the sibling attendance app's page of query results (kd.wtc.wtbs): the rows of one page and the page count.
 */
package kd.wtc.wtbs.common.model;

import java.util.List;

public class Page<T> {

    private final List<T> records;
    private final int totalPage;

    public Page(List<T> records, int totalPage) {
        this.records = records;
        this.totalPage = totalPage;
    }

    public List<T> getRecords() {
        return records;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
