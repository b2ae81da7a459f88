/*
 * Lists attendance file history records and, when filters are set, folds the validity-date
 * conditions into one filter on bsed and bsled. Each non-null filter is passed with the iterator
 * to AttFileHelper.resetDateQFilter, whose result carries over to the next filter.
 */
package kd.wtc.wtp.formplugin.web.attfile;

import java.util.Iterator;
import java.util.List;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtp.business.attfile.AttFileHelper;

/**
 * <h3>考勤档案历史记录列表</h3>
 *
 */
public class AttFileHisList extends HRDataBaseList {

    /**
     * <p>
     * 合并重置有效日期范围的过滤条件。
     * </p>
     *
     * @param setFilterEvent setFilterEvent
     */
    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);
        List<QFilter> qFilters = setFilterEvent.getQFilters();
        Iterator<QFilter> iterator = qFilters.iterator();
        QFilter dateQFilter = null;
        while (iterator.hasNext()) {
            QFilter qFilter = iterator.next();
            if (qFilter != null) {
                dateQFilter = AttFileHelper.resetDateQFilter("bsed", "bsled", iterator, dateQFilter, qFilter);
            }
        }
        // Nothing is appended when no date filter was built.
        if (dateQFilter != null) {
            qFilters.add(dateQFilter);
        }
    }


}
