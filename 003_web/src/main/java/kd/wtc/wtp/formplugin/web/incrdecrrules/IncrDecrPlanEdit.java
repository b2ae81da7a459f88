/*
 * Backs the edit form for a plan's increase/decrease rule rows, kept in the entry
 * wtp_incdecprzentity with the rule column incdecrule. Saving is checked in two steps. Unless
 * setruleway is "2", at least one filled rule is required, and then AttPlanUtils.validateBesd must
 * accept the rule dates. The rule picker shows only rules that fit the form's effective date
 * (bsed) and are not yet used in the entry. A link on a row opens that rule read-only. The static
 * helpers doRegisterListener and getConditionForUnSelectOption are also used by IncrDecrRuleEdit.
 */
package kd.wtc.wtp.formplugin.web.incrdecrrules;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.formplugin.util.WTCFormUtils;
import kd.wtc.wtp.utils.AttPlanUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 方案增减项配置单据类
 */
public class IncrDecrPlanEdit extends HRDataBaseEdit implements HyperLinkClickListener {
    private boolean isEditMode() {
        return !OperationStatus.VIEW.equals(this.getView().getFormShowParameter().getStatus());
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs event) {
        super.beforeDoOperation(event);
        FormOperate formOperate = (FormOperate)event.getSource();
        String operateKey = formOperate.getOperateKey();

        // Only save-type operations, as WTCFormUtils.isSave decides, are checked. The filter drops
        // rows whose rule cell is empty, so a grid holding only blank rows counts as empty.
        if (WTCFormUtils.isSave(operateKey)) {
            String setRuleWay = (String)this.getModel().getValue("setruleway");
            List<DynamicObject> entryEntity = this.getModel().getEntryEntity("wtp_incdecprzentity");
            entryEntity = entryEntity.stream().filter(e -> e.getDynamicObject("incdecrule") != null).collect(Collectors.toList());
            // With way "2" the whole entry is cleared before saving, so the empty-rule check is
            // skipped, but the date check below still runs.
            if (StringUtils.equals(setRuleWay, "2")) {
                this.getModel().deleteEntryData("wtp_incdecprzentity");
            } else if (CollectionUtils.isEmpty(entryEntity)) {
                this.getView().showTipNotification(ResManager.loadKDString("请填写“增减规则”。",
                        "IncrDecrPlanEdit_0", "wtc-wtp-formplugin",
                        new Object[0]));
                event.setCancel(true);
                return;
            }
            // Runs on the data entity as it stands after any clearing above. If it fails, the save
            // is cancelled with a tip that a rule's earliest effective date may not be later than
            // the effective date.
            if (!AttPlanUtils.validateBesd(this.getModel().getDataEntity(),
                    "wtp_incdecprzentity", "incdecrule")) {
                this.getView().showTipNotification(ResManager.loadKDString("规则最早生效时间不能晚于生效日期。",
                        "IncrDecrPlanEdit_1", "wtc-wtp-formplugin", new Object[0]));
                event.setCancel(true);
                return;
            }
        }

        // Reached for every operation, not just saves, but only if the save checks above did not
        // return.
        WTCFormUtils.showAddEntryF7ListBsed(this, event, "incdecrule");
    }

    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        OperationStatus status = this.getView().getFormShowParameter().getStatus();

        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String option = (String)customParams.get("option");
        Object currentDataId = customParams.get("currentDataId");
        // A new history record, with option "insertdata_his", no currentDataId and add-new status,
        // starts with every rule row removed.
        if (StringUtils.equals("insertdata_his", option) && currentDataId == null
                && OperationStatus.ADDNEW.equals(status)) {
            this.getModel().deleteEntryData("wtp_incdecprzentity");
        }
    }

    @Override
    public void registerListener(final EventObject evt) {
        super.registerListener(evt);
        doRegisterListener(this.getView(), "incdecrule",
                this.getModel().getEntryEntity("wtp_incdecprzentity"), "incdecrule");
        ((EntryGrid)this.getView().getControl("wtp_incdecprzentity")).addHyperClickListener(this);
    }

    /**
     * bsed is read when the picker is about to open, not when it is registered, so later changes
     * to the date are picked up. Candidates need datastatus "1", a bsed on or before the form's
     * bsed, and a ctrlstrategy other than "7", and they must not already appear in the entry.
     * Without a bsed the picker is cancelled and the user is asked to choose the effective date
     * first.
     */
    public static void doRegisterListener(final IFormView tarView, final String controlKey,
                                          final DynamicObjectCollection entryEntity, final String entryEntityColKey) {
        BasedataEdit ruleId = (BasedataEdit)tarView.getControl(controlKey);
        ruleId.addBeforeF7SelectListener(beforeF7SelectEvent -> {
            Date startDate = tarView.getModel().getDataEntity().getDate("bsed");
            if (startDate != null) {
                List<QFilter> qFilters = new ArrayList<>();
                qFilters.add(new QFilter("datastatus", "=", "1"));
                qFilters.add(new QFilter("bsed", "<=", startDate));
                qFilters.add(new QFilter("ctrlstrategy", "!=", "7"));
                qFilters.addAll(getConditionForUnSelectOption(entryEntity, entryEntityColKey));
                beforeF7SelectEvent.setCustomQFilters(qFilters);
            } else {
                beforeF7SelectEvent.setCancel(true);
                tarView.showTipNotification(ResManager.loadKDString("请先选择生效日期。",
                        "IncrDecrPlanEdit_2",
                        "wtc-wtp-formplugin", new Object[0]));
            }
        });
    }

    /**
     * Gathers the ids referenced in the key column and skips empty cells. For example, rows
     * pointing to 101, nothing and 205 give one filter, id not in [101, 205]. An empty entry gives
     * the filter with an empty id list.
     */
    public static List<QFilter> getConditionForUnSelectOption(final DynamicObjectCollection entity,
                                                              final String key) {
        ArrayList<Long> ids = new ArrayList<>();
        for (DynamicObject row : entity) {
            DynamicObject dynamicObject = row.getDynamicObject(key);
            if (dynamicObject != null) {
                ids.add(dynamicObject.getLong("id"));
            }
        }
        List<QFilter> qFilters = new ArrayList<>();
        qFilters.add(new QFilter("id", "not in", ids));
        return qFilters;
    }

    @Override
    public void hyperLinkClick(final HyperLinkClickEvent hyperLinkClickEvent) {
        // The event's row index selects the entry row. The linked rule opens by its primary key as
        // wtp_incdecrules, in view status, in a new main tab.
        if ("incdecrule".equals(hyperLinkClickEvent.getFieldName())) {
            DynamicObject rowData = this.getModel()
                    .getEntryEntity("wtp_incdecprzentity").get(hyperLinkClickEvent.getRowIndex());
            DynamicObject group = rowData.getDynamicObject("incdecrule");
            Object id = group.getPkValue();
            BaseShowParameter parameter = new BaseShowParameter();
            parameter.setFormId("wtp_incdecrules");
            parameter.setPkId(id);
            parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            parameter.setStatus(OperationStatus.VIEW);
            this.getView().showForm(parameter);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        super.closedCallBack(event);
        // Passes the close event to WTCFormUtils together with the incdecrule column.
        WTCFormUtils.addEntryClosedCallBack(this.getView(), "incdecrule", event);
    }
}
