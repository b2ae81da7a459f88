/*
 * Drives a lookup list for picking one person's attendance periods and returns the choice to the
 * parent form. Rows come from PerAttperiodF7Provider, which is rebuilt each time a data provider
 * is created, using the "attperson" custom parameter and the last quick-search filter. Row primary
 * keys are generated ids. The provider keeps a map in the page cache, keyed by person id, from
 * each per-person period id to its row id and attendance period id. getClickMapByRowId scans that
 * map to turn a clicked or confirmed row back into both ids. The OK button and a double-click both
 * send the period ids, the joined per-person period ids and the loaded entities to the parent,
 * then close.
 */
package kd.wtc.wtp.formplugin.web.attperiod;

import com.alibaba.fastjson.JSONArray;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ValueTextItem;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.list.BillList;
import kd.bos.list.F7SelectedList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.F7SelectedListRemoveEvent;
import kd.bos.list.events.F7SelectedListRemoveListener;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbs.business.web.attperiod.AttPeriodF7Utils;
import kd.wtc.wtbs.common.util.WTCPageCache;
import kd.wtc.wtp.business.attperiod.AttPeriodF7Service;
import kd.wtc.wtp.constants.attperiod.AttPeriodF7Constants;

/**
 * @Description 员工考勤期间F7列表插件
 */
public class PerAttperiodF7List extends HRDataBaseList implements F7SelectedListRemoveListener, AttPeriodF7Constants {
    /**
     * The last quick-search filter, set in filterContainerSearchClick and handed to each new
     * provider; null means no filtering.
     */
    QFilter qFilter = null;

    /**
     * 注册页面事件监听
     *
     * @param evt
     */
    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        //查询界面交互的控件，注册监听
        Button btnok = (Button) this.getControl("btnok");
        // Both buttons are handled in beforeClick.
        btnok.addClickListener(this);
        Button btnclose = (Button) this.getControl("btnclose");
        btnclose.addClickListener(this);

        // The row-click and selected-list listeners are registered only in multi-select mode, so
        // listRowClick and RemoveClick do not fire for single selection.
        if (((ListShowParameter) getView().getFormShowParameter()).isMultiSelect()) {
            BillList f7Billlist = (BillList) this.getView().getControl("billlistap");
            f7Billlist.addListRowClickListener(this);

            F7SelectedList f7SelectList = (F7SelectedList) this.getView().getControl("selectedlistap");
            f7SelectList.addClickListener(this);
            f7SelectList.addF7SelectedListRemoveListener(this);
            f7SelectList.addF7SelectedListRemoveAllListener(this);
        }

    }

    /**
     * 处理业务参数
     *
     * @param evt
     */
    @Override
    public void beforeBindData(EventObject evt) {
        super.beforeBindData(evt);
        //多选时显示已选列表
        this.getView().setVisible(((ListShowParameter) getView().getFormShowParameter()).isMultiSelect(), new String[]{"selectedlistap"});
        //记录初始选中行
        JSONArray selectedRowList = (JSONArray) getView().getFormShowParameter().getCustomParam("selectedRows");
        // Only the first preselected row is remembered, under "selectedRow". The single-selection
        // trimming in beforeCreateListDataProvider uses it.
        if(selectedRowList.size()>0)
        {
            String selectRowId =String.valueOf(selectedRowList.get(0));
            getView().getPageCache().put("selectedRow", selectRowId);
        }
    }

    /**
     * 设置列表数据源，让页面显示已选择的单据
     * @param args BeforeCreateListDataProviderArgs
     */
    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args){
        Long personId=(Long) getView().getFormShowParameter().getCustomParam("attperson");
        // A fresh provider is built on every call with the current qFilter, so a search takes
        // effect at the next reload.
        args.setListDataProvider(new PerAttperiodF7Provider(getCache(), personId,qFilter));
        ListSelectedRowCollection listSelectedRows = ((ListView) this.getView()).getSelectedRows();

        Map<String,Object> customParams =getView().getFormShowParameter().getCustomParams();

        // multiType is compared as text, and "false" means single-selection mode. A missing
        // parameter becomes "null", which does not match, so nothing is trimmed.
        String multiType = String.valueOf(customParams.get("multiType"));
        if ("false".equals(multiType)) {
            if ( listSelectedRows.size() > 1) {
                String selectedRow = getView().getPageCache().get("selectedRow");
                if (HRStringUtils.isEmpty(selectedRow))
                    return;
                Long selectedpkId = Long.valueOf(selectedRow);
                // For example, selected keys 11, 22 and 33 with "22" remembered leave only row 22.
                // If no row matches, the selection becomes empty.
                listSelectedRows.removeIf(row -> !row.getPrimaryKeyValue().equals(selectedpkId));
            }
        }
    }


    /**
     * 添加考勤期间到右侧
     *
     * @param evt ListRowClickEvent
     */
    @Override
    public void listRowClick(ListRowClickEvent evt) {
        super.listRowClick(evt);
        ListSelectedRowCollection listSelectedRows = evt.getListSelectedRowCollection();
        Map<String,Object> customParams =getView().getFormShowParameter().getCustomParams();

        String multiType = String.valueOf(customParams.get("multiType"));
        // In single-selection mode, the first clicked row becomes the remembered row that later
        // trimming keeps.
        if ("false".equals(multiType) ) {
            if(listSelectedRows.size()>0){
                String selectRowId =String.valueOf(listSelectedRows.get(0).getPrimaryKeyValue());
                 getView().getPageCache().put("selectedRow", selectRowId);
            }
        }
        ListShowParameter view = (ListShowParameter) getView().getFormShowParameter();
        boolean isLookUp = view.isLookUp();
        // Outside lookup mode nothing is added to the selected list.
        if (!isLookUp) {
            return;
        }
        F7SelectedList f7SelectedList = (F7SelectedList) this.getView().getControl("selectedlistap");
        BillList billlist = (BillList) evt.getSource();
        if (billlist == null) return;
        // Takes the list's whole current selection, not just the clicked row, so each click adds
        // every selected row to the right-hand list again.
        ListSelectedRowCollection listRow = billlist.getSelectedRows();
        List<ValueTextItem> valueTextItems = new ArrayList<>();
        for (ListSelectedRow row : listRow) {
            Long pkId = (Long) row.getPrimaryKeyValue();
            // The display name is looked up by the attendance period id recovered from the cache,
            // not by the row key.
            String name = getAttPerName((Long) getClickMapByRowId(pkId).get("periodid"));
            // The item value is the row key as a string. RemoveClick parses it back to a Long.
            ValueTextItem valueTextItem = new ValueTextItem(pkId + "", name);
            valueTextItems.add(valueTextItem);
        }
        //给F7选择器添加多条
        f7SelectedList.addItems(valueTextItems);
    }

    /**
     * 双击返回该行考勤人员考勤期间、员工考勤期间
     *
     * @param evt
     */
    public void listRowDoubleClick(ListRowClickEvent evt) {

        // Uses the list's whole selection, not only the double-clicked row.
        ListSelectedRowCollection selectedRows = getSelectedRows();

        Object[] periodIdObjects = new Object[selectedRows.size()];
        List<String> perPeriodIdList = Lists.newArrayListWithCapacity(selectedRows.size());
        for (int i = 0; i < selectedRows.size(); i++) {
            ListSelectedRow selectedRow = selectedRows.get(i);

            Map<String, Object> rowMap = getClickMapByRowId((Long) selectedRow.getPrimaryKeyValue());
            // The period id array and the per-person id list stay index-aligned with the
            // selection. A row missing from the cache gives null for both.
            periodIdObjects[i] = rowMap.get("periodid");
            perPeriodIdList.add((String) rowMap.get("perperiodid"));
        }
        IFormView view = this.getView();
        IFormView parentView = view.getParentView();

        //是否多选
        Boolean multiSelect = (Boolean) this.getView().getFormShowParameter().getCustomParam("multiType");
        HashMap<String, Object> map = Maps.newHashMapWithExpectedSize(2);
        map.put("multiType", multiSelect);
        map.put("pkVals", periodIdObjects);
        // The per-person period ids are combined into a single string by AttPeriodF7Utils.
        map.put("perperiod", AttPeriodF7Utils.listToString(perPeriodIdList));

        // The full per-person period entities are loaded through the service, using the same cache
        // as the provider.
        map.put("perperiodentity", AttPeriodF7Service.getPerPeriodEntityById(this.getView(),perPeriodIdList,this.getCache()));
        view.returnDataToParent(map);
        view.sendFormAction(parentView);
        // The double-click is cancelled so the framework's own handling does not also run.
        evt.setCancel(true);
        //关闭窗口
        this.getView().close();
    }

    /**
     * 从右侧移除已选考勤期间
     *
     * @param evt F7SelectedListRemoveEvent
     */
    public void RemoveClick(F7SelectedListRemoveEvent evt) {
        // The parameter is the removed item's value, which is the row-key string set in
        // listRowClick.
        Object param = evt.getParam();
        //取消勾选的记录,移除已选行
        BillList list = (BillList) this.getView().getControl("billlistap");
        ListSelectedRowCollection listSelectedRows = list.getSelectedRows();
        // The selection is copied before the list is cleared, then restored without the removed
        // row. A null parameter leaves the list cleared.
        list.clearSelection();
        if (param != null) {
            Long removedPkId = Long.parseLong((String) param);
            listSelectedRows.removeIf(row -> row.getPrimaryKeyValue().equals(removedPkId));
            list.putSelectedRows(listSelectedRows);
        }
        list.refreshData();
    }

    /**
     * 处理按钮事件
     *
     * @param evt BeforeClickEvent
     */
    @Override
    public void beforeClick(BeforeClickEvent evt) {

        super.beforeClick(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        if ("btnok".equals(key)) {
            // With nothing selected, this returns before the cancel and close below, so the window
            // stays open.
            if(getSelectedRows().size()==0)
            {
                this.getView().showMessage(ResManager.loadKDString("没有选中行", "PerAttperiodF7List_0", "wtc-wtp-formplugin", new Object[0]));
                return;
            }
            ListSelectedRowCollection selectedRows = this.getSelectedRows();
            Object[] periodIdObjects = new Object[selectedRows.size()];
            List<String> perPeriodIdList = Lists.newArrayListWithCapacity(selectedRows.size());
            for (int i = 0; i < selectedRows.size(); i++) {
                ListSelectedRow selectedRow = selectedRows.get(i);

                Map<String, Object> rowMap = getClickMapByRowId((Long) selectedRow.getPrimaryKeyValue());
                periodIdObjects[i] = rowMap.get("periodid");
                perPeriodIdList.add((String) rowMap.get("perperiodid"));
            }


            //是否多选
            Boolean multiSelect = (Boolean)this.getView().getFormShowParameter().getCustomParam("multiType");
            HashMap<String, Object> map = Maps.newHashMapWithExpectedSize(2);
            map.put("multiType", multiSelect);
            map.put("pkVals", periodIdObjects);
            map.put("perperiod", AttPeriodF7Utils.listToString(perPeriodIdList));

            map.put("perperiodentity", AttPeriodF7Service.getPerPeriodEntityById(this.getView(),perPeriodIdList,this.getCache()));
            this.getView().returnDataToParent(map);
            this.getView().sendFormAction(this.getView().getParentView());
        }
        // Reached directly by any other button, such as btnclose, which therefore closes without
        // returning data. OK also closes here after sending its data.
        evt.setCancel(true);
        //关闭窗口
        this.getView().close();
    }

    /**
     * 重写搜索事件，把过滤条件搜索出来，赋值给返回的qFilter
     *
     * @param args FilterContainerSearchClickArgs
     */
    @Override
    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
        super.filterContainerSearchClick(args);
        // Only the first quick filter is kept; any others are ignored.
        List<QFilter> fastQFilters = args.getFastQFilters();
        if (fastQFilters != null && fastQFilters.size() > 0) {
            qFilter = fastQFilters.get(0);
        } else {
            // Reset so that a cleared search shows every period again.
            qFilter = null;
        }
    }

    /**
     * Reads the name of an attendance period entry by its id.
     */
    private String getAttPerName(Long pkId) {

        HRBaseServiceHelper queryHelper = new HRBaseServiceHelper("wtp_attperiodentry");
        DynamicObject dynamicObject = queryHelper.queryOriginalOne("name", new QFilter("id", "=", pkId));
        return dynamicObject.getString("name");

    }

    private Map<String, Object> getClickMapByRowId(Long pkId) {
        //考勤人员ID
        Long personId = (Long) getView().getFormShowParameter().getCustomParam("attperson");

        // The map is keyed by per-person period id. Each value holds "id" (the row key) and
        // "attperiodid". PerAttperiodF7Provider.cacheAttperiod writes it.
        Map<String, Map<String, Long>> perPeriodMap = (Map<String, Map<String, Long>>) getCache().get(String.valueOf(personId), Map.class);
        Map<String, Object> clickMap = null;
        // A linear scan in which the first entry whose row key matches wins.
        for (Map.Entry<String, Map<String, Long>> mapEntry : perPeriodMap.entrySet()) {
            Map<String, Long> periodMap = mapEntry.getValue();
            if (pkId.equals(periodMap.get("id"))) {
                clickMap = Maps.newHashMapWithExpectedSize(16);
                clickMap.put("perperiodid", mapEntry.getKey());
                clickMap.put("periodid", periodMap.get("attperiodid"));
                break;
            }
        }
        // Never returns null. An unknown row key gives an empty map, so callers read null for
        // "periodid" and "perperiodid".
        return clickMap == null ? Maps.newHashMapWithExpectedSize(16) : clickMap;
    }

    /**
     * Uses the parent view's page cache when there is one, and otherwise this view's. A new
     * wrapper is made on each call, but the provider is given the same backing cache.
     */
    private WTCPageCache getCache() {
        if (this.getView().getParentView() == null) {
            return new WTCPageCache(this.getView());
        }
        return new WTCPageCache(this.getView().getParentView());
    }


}
