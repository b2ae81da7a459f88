/*
 * Drives a vacation-type change form whose detail grid "entryentity" lists vacation types picked
 * through the "votypenumber" field. The "iscloudchangetype" tick box governs the grid: unticking
 * it, or confirming while it is unticked, deletes every row, and ticking it adds one blank row if
 * the grid is empty. The add-entry operation opens a modal multi-select list of the referenced
 * entity with existing rows preselected, and its close event is handed to
 * WTCFormUtils.addEntryClosedCallBack. The single-field picker hides types already in the grid,
 * and "changeval" is required only while "iscloudchangeval" is ticked.
 */
package kd.wtc.wtp.formplugin.web.vacation;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.SaveAndNew;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.formplugin.util.WTCFormUtils;

/**
 * 假期类型 操作trigger及界面控制
 */
public class VacationChangeSetPlugin extends HRDataBaseEdit implements BeforeF7SelectListener {


    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        // The cast assumes "votypenumber" is a base-data field on this form; registering here
        // makes beforeF7Select run each time its picker opens.
        BasedataEdit fieldEdit = (BasedataEdit) getView().getControl("votypenumber");
        fieldEdit.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        // 清算数据(修改数据)是否必填
        this.toControlField("iscloudchangeval", "changeval");
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        String evtKey = args.getProperty().getName();
        if ("iscloudchangeval".equals(evtKey)) {
            this.toControlField("iscloudchangeval", "changeval");
        } else if ("iscloudchangetype".equals(evtKey)) {
            this.toSetBillValue("iscloudchangetype");
        }
    }



    private void toControlField(String byKey, String controlKey) {
        FieldEdit control = ((FieldEdit) this.getControl(controlKey));
        if (control != null) {
            control.setMustInput(isTrue(byKey));
        }
    }

    private void toSetBillValue(String isCloudChangeType) {
        // When unticked, all rows of "entryentity" are removed. When ticked, one empty row is
        // added only if the grid has none, so ticking again never adds a second blank row.
        if (!isTrue(isCloudChangeType)) {
            getModel().deleteEntryData("entryentity");
        } else {
            DynamicObjectCollection entryEntity = getModel().getEntryEntity("entryentity");
            if (entryEntity.size() == 0) {
                getModel().createNewEntryRow("entryentity");
            }
        }
    }

    private boolean isTrue(String fieldKey) {
        return Boolean.TRUE.equals(getModel().getValue(fieldKey));
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        // With no rows in the grid, the picker opens without a filter.
        DynamicObjectCollection entryEntity = getModel().getEntryEntity("entryentity");
        if (entryEntity == null || entryEntity.size() == 0) {
            return;
        }
        List<Long> courseIdList = new ArrayList<>();
        for (DynamicObject dynamicObject : entryEntity) {
            // Rows whose type is still blank are skipped, so they add no ID to the exclusion list.
            if (dynamicObject.getDynamicObject("votypenumber") != null) {
                long masterId = dynamicObject.getLong("votypenumber.masterid");
                courseIdList.add(masterId);
            }
        }
        // Filtering on masterid rather than id excludes every record that shares a master with a
        // type already in the grid; for example, rows holding masters 11 and 12 give masterid not
        // in (11, 12).
        QFilter filter = new QFilter("masterid", "not in", courseIdList);
        ListShowParameter showParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
        showParameter.getListFilterParameter().setFilter(filter);
    }


    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        String key = ((FormOperate) args.getSource()).getOperateKey();
        // Clearing the rows before the operation runs means a confirm with the box unticked never
        // carries detail rows.
        if ("confirmchange".equals(key)) {
            // 未选择清算、修改数据，则清除明细数据
            if (!isTrue("iscloudchangetype")) {
                getModel().deleteEntryData("entryentity");
            }
        }
        // Called for every operation, but it acts only when the key is "addentry".
        addEntryRow(args);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        Object source = afterDoOperationEventArgs.getSource();
        // After a successful save-and-new, the new blank form starts unticked with no detail rows
        // and is not marked as changed; a failed one keeps the user's input.
        if (source instanceof SaveAndNew && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            getModel().setValue("iscloudchangetype",false);
            toSetBillValue("iscloudchangetype");
            getModel().setDataChanged(false);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        super.closedCallBack(event);
        // 调用分录F7弹窗工具类
        WTCFormUtils.addEntryClosedCallBack(getView(), "votypenumber", event);
    }

    /**
     * 初始添加一行分录
     *
     * @param args
     */
    private void addEntryRow(BeforeDoOperationEventArgs args) {
        if ("addentry".equals(((AbstractOperate) args.getSource()).getOperateKey())) {
            IFormView view = getView();
            // 初始化参数
            BasedataEdit edit = (BasedataEdit) view.getControl("votypenumber");
            BasedataProp prop = (BasedataProp) edit.getProperty();
            // The dialog lists the entity that "votypenumber" refers to, so it offers the same
            // records as the field's own picker.
            String formId = prop.getBaseEntityId();
            ListShowParameter parameter = new ListShowParameter();
            parameter.setBillFormId(formId);
            parameter.getOpenStyle().setShowType(ShowType.Modal);
            parameter.setFormId("bos_listf7");
            // 设置弹窗参数
            StyleCss styleCss = new StyleCss();
            styleCss.setHeight("580");
            styleCss.setWidth("960");
            parameter.getOpenStyle().setInlineStyleCss(styleCss);
            parameter.setLookUp(true);
            parameter.setShowTitle(false);
            //设置多选
            parameter.setMultiSelect(true);
            // 设置已有记录到参数
            IDataModel model = view.getModel();
            // The grid key is read from the field's parent property instead of being written out,
            // so it follows whichever entry holds "votypenumber".
            String entryKey = ((BasedataEdit) view.getControl("votypenumber")).getProperty()
                    .getParent().getName();
            // Rows with an empty type are left out, and the IDs of the remaining rows are
            // preselected in the dialog.
            parameter.setSelectedRows(model.getEntryEntity(entryKey).stream()
                    .filter(dy -> dy.get("votypenumber") != null)
                    .map(dy -> dy.getDynamicObject("votypenumber").getLong("id"))
                    .toArray(Long[]::new));
            // The "addentry" action id tags the close event that closedCallBack forwards to the
            // shared utility.
            parameter.setCloseCallBack(new CloseCallBack(this, "addentry"));
            getView().showForm(parameter);
        }
    }
}
