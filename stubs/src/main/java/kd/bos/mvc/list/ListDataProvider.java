/*
 * Stand-in for the platform's data provider of a list (kd.bos): a page of the store's records of the list's entity that pass its filters, in its order.
 */
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ListDataProvider {

    private String entityName;
    private List<QFilter> filters = new ArrayList<>();
    private String orderBy;

    /** What the list shows: set by the runner's list before getData. */
    public void setListContext(String entityName, List<QFilter> filters, String orderBy) {
        this.entityName = entityName;
        this.filters = filters;
        this.orderBy = orderBy;
    }

    public String getEntityName() {
        return entityName;
    }

    public List<QFilter> getQFilters() {
        return filters;
    }

    public DynamicObjectCollection getData(int start, int limit) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entityName);
        kd.bos.dataentity.entity.DynamicObject[] all = helper.loadDynamicObjectArray(filters.toArray(new QFilter[0]), orderBy);
        for (int i = start; i < all.length && i < start + limit; i++) {
            rows.add(all[i]);
        }
        return rows;
    }
}
