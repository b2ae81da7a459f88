/*
 * Backs the attendance-file selection (F7) list. It swaps in its own data provider, sets the
 * default validity-date filter from a "dateScope" parameter, and narrows the query in setFilter by
 * remapping org-tree filters onto version-entry paths, limiting data status and adding the user's
 * data permission rule. In multi-select mode, each row click rebuilds the tags of chosen files
 * from a fresh query by id. Removing a tag takes its row out of the list selection and refreshes
 * the list, so the two controls stay in step through the listeners registered in registerListener.
 */
package kd.wtc.wtp.formplugin.web.attfile;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ValueTextItem;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.BillList;
import kd.bos.list.F7SelectedList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.F7SelectedListRemoveEvent;
import kd.bos.list.events.F7SelectedListRemoveListener;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbs.business.auth.HRAuthService;
import kd.wtc.wtbs.business.model.attfile.AttFileF7DateScope;
import kd.wtc.wtbs.business.util.WTCPermUtils;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtp.business.attfile.AttFileHelper;

/**
 * <h3>考勤档案F7</h3>
 */
public class AttFileBasef7List extends HRDataBaseList implements F7SelectedListRemoveListener {
    private static final Log LOGGER = LogFactory.getLog(AttFileBasef7List.class);
    /**
     * Key of the selected-tags control; registerListener and listRowClick look it up and skip
     * their work when the layout lacks it.
     */
    public static final String F_7_SELECTEDLISTAP = "selectedlistap";
    /**
     * Custom parameter holding a Boolean multi-select flag; when it is absent, listRowClick falls
     * back to the list parameter's own multi-select setting.
     */
    public static final String MULTI_TYPE = "multiType";
    /**
     * 档案列表
     */
    public static final String BILLLISTAP = "billlistap";

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        super.beforeCreateListDataProvider(args);
        // All list data is fetched through AttFileBaseF7ListProvider instead of the default
        // provider.
        args.setListDataProvider(new AttFileBaseF7ListProvider());
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);

        /*注册列表选择变化的事件*/
        BillList f7List = (BillList) getView().getControl(BILLLISTAP);
        // Row clicks reach listRowClick, which keeps the tag list in line with the current
        // selection.
        f7List.addListRowClickListener(this);
        /*添加标签已选事件*/
        F7SelectedList f7SelectedList = (F7SelectedList) getView().getControl(F_7_SELECTEDLISTAP);
        // Listeners for the tag control are attached only when the layout contains it.
        if (f7SelectedList != null) {
            f7SelectedList.addClickListener(this);
            f7SelectedList.addF7SelectedListRemoveListener(this);
            f7SelectedList.addF7SelectedListRemoveAllListener(this);
        }
    }


    /**
     * 初始界面
     * 如果界面类型为多选,那么显示已选label,否则不显示.
     */
    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        Boolean multiSelect = ((Boolean) getView().getFormShowParameter().getCustomParam(MULTI_TYPE));
        // Without the flag, the tag control keeps its designed visibility.
        if (multiSelect != null)
            /*显示已选列表*/
            getView().setVisible(multiSelect, new String[]{F_7_SELECTEDLISTAP});
    }

    /**
     * 根据前台传递的日期查询条件
     * 在F7弹框默认的日期条件,使用统一的参数字段.
     */
    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        ListShowParameter listShowParameter = (ListShowParameter) this.getView().getFormShowParameter();
        // dateScope arrives as a JSON string and is parsed into AttFileF7DateScope; with no
        // parameter, the method returns without setting any default.
        Object customParam = listShowParameter.getCustomParam("dateScope");
        AttFileF7DateScope attFileF7DateScope = null;
        if (customParam != null) {
            attFileF7DateScope = JSONArray.parseObject(((String) listShowParameter.getCustomParam("dateScope")), AttFileF7DateScope.class);
        }
        if (attFileF7DateScope == null) return;
        /*如果前台日期有值,前台控制日期有效性*/
        if (attFileF7DateScope.getStartDate() != null && attFileF7DateScope.getEndDate() != null) {
            // When both dates are supplied but editing is not allowed, the "bsed" column is
            // dropped from the common filters so the user cannot change the range.
            if (!attFileF7DateScope.isAllowEdit()) {
                args.getFilterContainerInitEvent().getCommonFilterColumns().removeIf(f -> "bsed".equals(f.getFieldName()));
            }

            String formId = listShowParameter.getFormId();
            /*档案组织树*/
            if ("wtp_fileorgtreelistextend".equals(formId)) {
                // Only the org-tree list form receives the passed dates as the bsed default; other
                // forms keep their own defaults.
                setBsedDefaultValues(args, attFileF7DateScope.getStartDate(), attFileF7DateScope.getEndDate());
            }
        } else {
            // If either date is missing, the range defaults to today through today.
            setBsedDefaultValues(args, new Date(), new Date());
        }
    }

    /**
     * 设置有效开始和有效截止日期默认值
     */
    private void setBsedDefaultValues(FilterContainerInitArgs args, Date startDate, Date endDate) {
        // Both ends are formatted as yyyy-MM-dd strings and given in start, end order as the two
        // values of the bsed range column.
        String startDateStr = HRDateTimeUtils.format(startDate, "yyyy-MM-dd");
        String endDateStr = HRDateTimeUtils.format(endDate, "yyyy-MM-dd");
        args.getFilterColumn("bsed").setDefaultValues(new Object[]{startDateStr, endDateStr});
    }


    @Override
    public void listRowClick(ListRowClickEvent evt) {
        super.listRowClick(evt);

        F7SelectedList f7SelectedList = (F7SelectedList) getView().getControl(F_7_SELECTEDLISTAP);
        if (f7SelectedList != null) {
            BillList billlist = (BillList) (evt.getSource());
            if (billlist == null) return;

            /*如果是多选,那么进行标签显示,否则不显示*/
            Boolean multiSelect = ((Boolean) getView().getFormShowParameter().getCustomParam(MULTI_TYPE));
            // An explicit flag wins over the list's own setting; only a null flag falls back to
            // it.
            boolean isMultiSelect = (multiSelect == null) ? ((ListShowParameter) (getView().getFormShowParameter())).isMultiSelect() : multiSelect;
            // In single-select mode the tag list is left untouched.
            if (!isMultiSelect) return;

            ListSelectedRowCollection listRow = billlist.getSelectedRows();
            // An empty selection clears all tags and stops here.
            if (CollectionUtils.isEmpty(listRow)) {
                f7SelectedList.removeAllItems();
                return;
            }

            List<Object> primaryIds = new ArrayList<>(listRow.size());
            listRow.forEach(item -> {
                primaryIds.add(item.getPrimaryKeyValue());
            });
            // The selected keys are queried for id, name and number in one call.
            DynamicObject[] dynamicObjects = queryAttFileBaseProperties(primaryIds);
            List<ValueTextItem> valueTextItems = new ArrayList<>((dynamicObjects.length));
            for (DynamicObject row : dynamicObjects) {
                Long pkId = row.getLong("id");
                String name = row.getString("name");
                String number = row.getString("number");
                // Each tag shows the name followed by the number in full-width parentheses and is
                // keyed by the id as a string; for example name "A" and number "001" give
                // "A（001）".
                String showName = name + "（" + number + "）";
                ValueTextItem valueTextItem = new ValueTextItem(pkId + "", showName);
                valueTextItems.add(valueTextItem);
            }
            f7SelectedList.addItems(valueTextItems);
        }
    }

    private static DynamicObject[] queryAttFileBaseProperties(List<Object> primaryIds) {
        // A null result from the query service becomes an empty array, so callers can loop without
        // a null check.
        List<DynamicObject> dynamicObjects = AttFileQueryServiceImpl.getInstance().queryAttFileByIds("id,name,number", primaryIds);
        if (dynamicObjects == null) return new DynamicObject[0];
        return dynamicObjects.toArray(new DynamicObject[0]);
    }

    /**
     * 点击标签后数据处理
     */
    public void RemoveClick(F7SelectedListRemoveEvent evt) {
        // param is the id string of the removed tag, as built in listRowClick; when it is null the
        // selection stays cleared.
        Object param = evt.getParam();
        BillList list = (BillList) getView().getControl(BILLLISTAP);
        if (list != null) {
            // The selection is read before clearSelection so it can be filtered and put back
            // afterwards.
            ListSelectedRowCollection listSelectedRows = list.getSelectedRows();
            list.clearSelection();
            if (param != null) {
                // The tag key is parsed to Long so it can be compared with each row's primary key
                // value.
                Long removedPkId = Long.parseLong((String) param);
                listSelectedRows.removeIf(row -> row.getPrimaryKeyValue().equals(removedPkId));
                list.putSelectedRows(listSelectedRows);
            }
            // Refreshing redraws the list so the changed selection becomes visible.
            list.refreshData();
        }
    }


    /**
     * 业务组织授权&基础资料授权
     *
     * @param setFilterEvent setFilterEvent
     */
    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);
        List<QFilter> qFilters = setFilterEvent.getQFilters();
        Iterator<QFilter> iterator = qFilters.iterator();
        QFilter dateQFilter = null;
        QFilter empGroupFilter = null;
        QFilter atttagFilter = null;
        //如果是树列表界面
        ListShowParameter formShowParameter = (ListShowParameter) getView().getFormShowParameter();
        String formId = formShowParameter.getFormId();
        // Remapping happens only in the org-tree list form; elsewhere the date, employee-group and
        // tag filters stay null.
        if ("wtp_fileorgtreelistextend".equals(formId)) {
            while (iterator.hasNext()) {
                QFilter qFilter = iterator.next();
                if (qFilter != null) {
                    //日期范围的合并重置
                    dateQFilter = AttFileHelper.resetDateQFilter("attfileversionentry.attfile.bsed", "attfileversionentry.attfile.bsled", iterator, dateQFilter, qFilter);
                    String property = qFilter.getProperty();
                    // Employee-group and tag filters are removed through the iterator, which
                    // avoids ConcurrentModificationException, and rebuilt as "in" filters with the
                    // same values on the attfileversionentry.attfile path.
                    if ("empgroup.id".equals(property)) {
                        iterator.remove();
                        Object value = qFilter.getValue();
                        empGroupFilter = new QFilter("attfileversionentry.attfile.empgroup", "in", value);
                    } else if ("atttag.name".equals(property)) {
                        iterator.remove();
                        Object value = qFilter.getValue();
                        atttagFilter = new QFilter("attfileversionentry.attfile.atttag.name", "in", value);
                    }
                }
            }
        }
        if (dateQFilter != null) qFilters.add(dateQFilter);
        qFilters.add(empGroupFilter);
        qFilters.add(atttagFilter);
        // Only rows whose data status is "1" or "2" are returned.
        qFilters.add(new QFilter("attfileversionentry.attfile.datastatus", "in", Arrays.asList("1", "2")));
        boolean isSuperUser = WTCPermUtils.isSuperUser();
        // Super users skip the permission rule; other users get the data rule for the "wtam" app
        // and the wtp_attfilebasef7 form.
        if (!isSuperUser) {
            QFilter dataRule = HRAuthService.getInstance().getDataRule(RequestContext.get().getCurrUserId(), "wtam", "wtp_attfilebasef7", "47150e89000000ac", new HashMap<>(1));
            if (dataRule != null) {
                qFilters.add(dataRule);
            } else {
                // With no rule, the condition 1 != 1 never holds, so the list returns no rows.
                qFilters.add(new QFilter("1", "!=", 1));
            }
        }

        // The final filter list is logged at info level each time filters are set.
        LOGGER.info("AttFileBasef7List QFilter {}", qFilters.toString());
    }
}
