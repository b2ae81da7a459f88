/*
 * Form plugin shared by the "wtp_persumconfig" and "wtp_dailydetconfig" forms, whose entry
 * "entryentity" has rows that each reference a source record. FIELDNAME holds the key of that
 * reference field and is derived from the entity id in several handlers, because later steps read
 * it. Rows are added through the toolbar item "newentry": it opens a modal multi-select list that
 * leaves out sources already used, and the picks arrive in closedCallBack. After every load, copy,
 * F7 pick or list pick, each row's "attitemname" is filled with the ";"-joined attendance item
 * names from the source's own entry. On the period-summary form only, a cell-click handler and
 * propertyChanged share FLAG and ROWINDEX to cap ticked "display" boxes at eight.
 */
package kd.wtc.wtp.formplugin.web.mobileattself;

import com.google.common.collect.Lists;

import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.IEntryOperate;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.CellClickEvent;
import kd.bos.form.control.events.CellClickListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtp.utils.PerSumCommUtils;

public class PerSumConfigEdit extends HRDataBaseEdit implements BeforeF7SelectListener, AfterF7SelectListener, CellClickListener {
    /**
     * Empty until registerListener runs; every later use depends on it having been set from the
     * entity id.
     */
    private String FIELDNAME = "";

    /**
     * Set by checkSelect when the display limit is reached and used up by the next "display"
     * change in propertyChanged, which also resets it.
     */
    private boolean FLAG = false;
    /**
     * Zero-based row index to untick, taken as seq minus one; -1 means nothing is pending.
     */
    private int ROWINDEX = -1;

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        final Toolbar mBar = this.getControl("advcontoolbarap");
        mBar.addItemClickListener(this);
        String entityId = this.getView().getEntityId();
        if ("wtp_persumconfig".equals(entityId)) {
            FIELDNAME = "persumsource";
            // The cell-click listener is added only for the period-summary form, so the eight-item
            // display limit applies only there.
            EntryGrid entryGrid = this.getControl("entryentity");
            entryGrid.addCellClickListener(this);
        } else if ("wtp_dailydetconfig".equals(entityId)) {
            FIELDNAME = "dailydetsource";
        }
        BasedataEdit fieldEdit = this.getControl(FIELDNAME);
        fieldEdit.addBeforeF7SelectListener(this);
        fieldEdit.addAfterF7SelectListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject eventObject) {
        super.afterCreateNewData(eventObject);
        String entityId = getView().getEntityId();
        // Only the period-summary key is set here; the daily-detail key comes from
        // registerListener.
        if ("wtp_persumconfig".equals(entityId)) {
            FIELDNAME = "persumsource";
        }
    }

    @Override
    public void afterLoadData(EventObject eventObject) {
        super.afterLoadData(eventObject);
        setAttItem();
    }

    @Override
    public void afterCopyData(EventObject eventObject) {
        super.afterCopyData(eventObject);
        setAttItem();
    }

    /**
     * For each entry row, reads the referenced source and joins the "attitem.name" of every row in
     * its own "entryentity" with ";". For example, items named "Late" and "Absent" give
     * "Late;Absent". A row with no source, or a source with no items, gets an empty string.
     */
    private void setAttItem() {
        String entityId = getView().getEntityId();
        if ("wtp_persumconfig".equals(entityId)) {
            FIELDNAME = "persumsource";
        } else if ("wtp_dailydetconfig".equals(entityId)) {
            FIELDNAME = "dailydetsource";
        }
        DynamicObjectCollection entryEntity = getModel().getEntryEntity("entryentity");
        DynamicObject perSumSource;
        List<String> list;
        for (int i = 0; i < entryEntity.size(); i++) {
            perSumSource = entryEntity.get(i).getDynamicObject(FIELDNAME);
            list = Lists.newArrayListWithCapacity(16);
            if (perSumSource != null) {
                DynamicObjectCollection perSumSourceEntity = (DynamicObjectCollection) perSumSource.get("entryentity");
                // The list variable is reassigned on every pass, so the lambda needs this separate
                // effectively final alias.
                List<String> names = list;
                perSumSourceEntity.forEach(entity -> {
                    names.add(entity.getString("attitem.name"));
                });
            }
            if (list.size() == 0) {
                getModel().setValue("attitemname", "", i);
            } else {
                getModel().setValue("attitemname", String.join(";", list), i);
            }
        }
    }


    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        // Without the entry there is no set of used ids to filter by, so the F7 list opens without
        // the caption or filter.
        if(null == entryEntity) {
            return;
        }
        ListShowParameter formShowParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
        // The caption is chosen by the field that raised the event, not by FIELDNAME.
        String name = beforeF7SelectEvent.getProperty().getName();
        if (HRStringUtils.equals(name, "persumsource")){
            formShowParameter.setCaption(ResManager.loadKDString("请选择期间汇总数据源", "PerSumConfigEdit_0", "wtc-wtp-formplugin"));
        } else if (HRStringUtils.equals(name, "dailydetsource")){
            formShowParameter.setCaption(ResManager.loadKDString("请选择日明细数据源", "PerSumConfigEdit_1", "wtc-wtp-formplugin"));
        }
        // 根据已配置项过滤考勤项目
        List<Long> attItemParam = PerSumCommUtils.filterParamToList(entryEntity, FIELDNAME);
        // Sources already referenced by the rows, as collected by
        // PerSumCommUtils.filterParamToList for FIELDNAME, are left out of the F7 list, so the
        // same source cannot be picked twice.
        QFilter qFilter = new QFilter("id", "not in", attItemParam);
        ListFilterParameter listFilterParameter = formShowParameter.getListFilterParameter();
        listFilterParameter.setFilter(qFilter);
    }


    @Override
    public void afterF7Select(AfterF7SelectEvent event) {
        //获取F7字段，判断是那个F7所触发的事件
        BasedataEdit basedataEdit = (BasedataEdit) event.getSource();
        String fieldKey = basedataEdit.getFieldKey();
        // The key match ignores case, so only the F7 on the configured reference field fills item
        // names.
        if(FIELDNAME.equalsIgnoreCase(fieldKey)){
            //在选择期间汇总来源后调整项 初始化为多行
            setAttItemAfterF7Select(event, getModel(), event.getCurrentRowIndex());
        }
    }

    /**
     * Makes one pass per picked record, starting at the event's row and moving down, which assumes
     * the picks fill consecutive rows from rowIndex. For the period-summary field, each of those
     * rows also gets "adjustment" set to 1. An empty pick clears "attitemname" through the
     * setValue overload that takes no row index.
     */
    private void setAttItemAfterF7Select(AfterF7SelectEvent event, IDataModel model, int rowIndex){
        ListSelectedRowCollection collection = event.getListSelectedRowCollection();
        if(collection.isEmpty()){
            model.setValue("attitemname",null);
        }else{
            int size = collection.size();
            DynamicObjectCollection entryEntity = getModel().getEntryEntity("entryentity");
            for (int i = 0; i < size; i++) {
                // Reads the row after the platform has written the picked source into it, which is
                // why the names can be taken from the row.
                DynamicObject perSumSource = entryEntity.get(rowIndex).getDynamicObject(FIELDNAME);
                List<String> list = Lists.newArrayListWithCapacity(16);
                if (perSumSource != null) {
                    DynamicObjectCollection perSumSourceEntity = (DynamicObjectCollection) perSumSource.get("entryentity");
                    perSumSourceEntity.forEach(entity -> {
                        list.add(entity.getString("attitem.name"));
                    });
                }
                if (list.size() == 0) {
                    model.setValue("attitemname", "", rowIndex);
                } else {
                    model.setValue("attitemname", String.join(";", list), rowIndex);
                }
                if(HRStringUtils.equals(FIELDNAME, "persumsource")) {
                    model.setValue("adjustment", 1, rowIndex);
                }
                rowIndex++;
            }
        }
    }


    @Override
    public void itemClick(ItemClickEvent event) {
        String key = event.getItemKey();
        if ("newentry".equals(key)) {
            showSourceList();
        }
    }

    /**
     * Opens the generic "bos_listf7" lookup as a 960x600 modal with multi-select on, listing the
     * source form that matches FIELDNAME. It offers only records with enable "1" and status "C"
     * that are not already referenced, and it reports back under the action "addattitem".
     */
    private void showSourceList() {
        DynamicObjectCollection entryEntity = getModel().getEntryEntity("entryentity");
        ListShowParameter listShowParameter = new ListShowParameter();
        listShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        listShowParameter.setLookUp(true);
        listShowParameter.setFormId("bos_listf7");
        if ("persumsource".equals(FIELDNAME)) {
            listShowParameter.setBillFormId("wtp_persumsource");
        } else if ("dailydetsource".equals(FIELDNAME)) {
            listShowParameter.setBillFormId("wtp_dailydetsource");
        }
        listShowParameter.setMultiSelect(true);
        listShowParameter.setShowTitle(false);
        StyleCss style = new StyleCss();
        style.setWidth("960");
        style.setHeight("600");
        listShowParameter.getOpenStyle().setInlineStyleCss(style);
        listShowParameter.setCustomParam("multiType", true);
        List<Long> attItemParam = PerSumCommUtils.filterParamToList(entryEntity, FIELDNAME);
        QFilter qFilter = new QFilter("id", "not in", attItemParam);
        qFilter.and(new QFilter("enable", "=", "1"));
        qFilter.and(new QFilter("status", "=", "C"));
        ListFilterParameter listFilterParameter = new ListFilterParameter();
        listFilterParameter.setFilter(qFilter);
        listShowParameter.setListFilterParameter(listFilterParameter);
        listShowParameter.setCloseCallBack(new CloseCallBack(this, "addattitem"));
        this.getView().showForm(listShowParameter);
    }

    /**
     * FIELDNAME is set again from the entity id before it is used as the key of new rows and of
     * the ids read back.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String entityId = getView().getEntityId();
        if ("wtp_persumconfig".equals(entityId)) {
            FIELDNAME = "persumsource";
        } else if ("wtp_dailydetconfig".equals(entityId)) {
            FIELDNAME = "dailydetsource";
        }
        AbstractFormDataModel dataModel = (AbstractFormDataModel) this.getModel();
        if (closedCallBackEvent.getActionId().equals("addattitem")) {
            if(null == closedCallBackEvent.getReturnData()) {
                return;
            }
            ListSelectedRowCollection returnData = (ListSelectedRowCollection) closedCallBackEvent.getReturnData();
            if (returnData == null || returnData.isEmpty()) {
                return;
            }
            // Keeps the primary keys of the picked rows, then drops any already referenced by
            // existing rows before creating new ones.
            List<Object> dataList = returnData.stream().map(ListSelectedRow::getPrimaryKeyValue).collect(Collectors.toList());
            // The rows are created in one batch between beginInit and endInit, so the item names
            // and adjustment are filled in by the loop below, and updateView refreshes the grid.
            dataModel.beginInit();
            TableValueSetter table = new TableValueSetter(new String[0]);
            Set<Long> ids = new HashSet<>();
            // Captured before the batch insert, so it is the index of the first new row. For
            // example, with three existing rows and two new picks, rows 3 and 4 are filled.
            int rowIndex = dataModel.getEntityEntity("entryentity").size();
            dataModel.getEntityEntity("entryentity").forEach(data -> {
                ids.add(data.getLong(FIELDNAME + ".id"));
            });
            dataList.removeAll(ids);
            for (int i = 0; i < dataList.size(); i++) {
                TableValueSetter tableValueSetter = table.addRow(new Object[0]);
                // The setter was built with no field names, so each new row carries only the
                // source reference, set at its own index i.
                tableValueSetter.set(FIELDNAME, dataList.get(i), i);
            }
            dataModel.batchCreateNewEntryRow("entryentity", table);
            dataModel.endInit();
            getView().updateView("entryentity");
            DynamicObjectCollection entryEntity = getModel().getEntryEntity("entryentity");
            DynamicObject perSumSource;
            List<String> list;
            for (int i = 0; i < dataList.size(); i++) {
                perSumSource = entryEntity.get(rowIndex).getDynamicObject(FIELDNAME);
                list = Lists.newArrayListWithCapacity(16);
                if (perSumSource != null) {
                    DynamicObjectCollection perSumSourceEntity = (DynamicObjectCollection) perSumSource.get("entryentity");
                    List<String> names = list;
                    perSumSourceEntity.forEach(entity -> {
                        names.add(entity.getString("attitem.name"));
                    });
                }
                if (list.size() == 0) {
                    getModel().setValue("attitemname", "", rowIndex);
                } else {
                    getModel().setValue("attitemname", String.join(";", list), rowIndex);
                }
                // The period-summary form also defaults "adjustment" to 1 on each added row, the
                // same as after an F7 pick.
                if(HRStringUtils.equals(FIELDNAME, "persumsource")) {
                    getModel().setValue("adjustment", 1, rowIndex);
                }
                rowIndex++;
            }
            // 重新添加数据后出现空行处理
            DynamicObjectCollection dynObjColl = getModel().getDataEntity().getDynamicObjectCollection("entryentity");
            // 首行数据源为空时删除该空行
            if(dynObjColl.size() > 0 && dynObjColl.get(0).getDynamicObject(FIELDNAME) == null) {
                getModel().deleteEntryRow("entryentity", 0);
            }
            getView().updateView("entryentity");
        }
    }

    @Override
    public void cellClick(CellClickEvent arg) {
        // The click arrives before the checkbox value flips. A row that is still unticked is about
        // to be ticked, so only that case is checked against the limit.
        if(arg.getFieldKey().equals("display")) {
            int row = arg.getRow();
            IEntryOperate entryOperate = this.getModel();
            DynamicObject dynamicObject = entryOperate.getEntryRowEntity("entryentity", row);
            boolean flag = dynamicObject.getBoolean("display");
            if (!flag) {
                // seq is one-based, so checkSelect stores seq minus one as the row to untick.
                checkSelect(dynamicObject.getInt("seq"));
            }
        }
    }

    private void checkSelect(int index) {
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        // Counts the rows already ticked. When eight or more are ticked, the pending tick is
        // marked for reversal and a tip is shown.
        long selectNum = entryEntity.stream().filter(dynamic -> dynamic.getBoolean("display")).count();
        if(selectNum >= 8){
            getView().showTipNotification(ResManager.loadKDString("默认显示最大只能选择8个。",
                    "PerSumConfigEdit_2", "wtc-wtp-formplugin"));
            FLAG = true;
            ROWINDEX = index - 1;
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        String propName = args.getProperty().getName();
        if (FLAG && propName.equals("display")) {
            // Unticks the row recorded by checkSelect, then clears the pending state so later
            // "display" changes pass through.
            getModel().setValue("display", 0, ROWINDEX);
            FLAG = false;
            ROWINDEX = -1;
        }
    }

    /**
     * Left empty, so double clicks on the entry grid do nothing in this plugin.
     */
    @Override
    public void cellDoubleClick(CellClickEvent cellClickEvent) {

    }

}
