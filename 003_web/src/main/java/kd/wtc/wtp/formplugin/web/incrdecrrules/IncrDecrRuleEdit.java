/*
 * Backs the edit form for an increase/decrease rule, whose entry wtp_rulessettingentity lists
 * configs in the column incdecconfig. Configs offered by the F7 picker and by addentry are
 * filtered like the plan form's picker, reusing IncrDecrPlanEdit's helpers. Duplicate configs are
 * found by checkRepeat. When a cell changes, a duplicate only raises a tip. On save-like
 * operations, a duplicate cancels the operation. checkRepeat first compares trigger type and
 * result fields, and for trigger type "A" it also matches limit entries through checkAttItemRepeat
 * and doCheckEntryEntityRepeat. When binding data, an editable form whose entry is empty gets one
 * blank row.
 */
package kd.wtc.wtp.formplugin.web.incrdecrrules;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListFilterParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.formplugin.util.WTCFormUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 增减规则
 */
public class IncrDecrRuleEdit extends HRDataBaseEdit implements HyperLinkClickListener {
    private boolean isEditMode() {
        return !OperationStatus.VIEW.equals(this.getView().getFormShowParameter().getStatus());
    }

    /**
     * For addentry, the config list is filtered the same way as in doRegisterListener. Without
     * bsed it shows a tip and cancels the operation without opening the list. Save-like
     * operations compare every pair of filled rows, and any duplicate cancels the operation, with
     * one tip per matching pair.
     */
    @Override
    public void beforeDoOperation(final BeforeDoOperationEventArgs event) {
        super.beforeDoOperation(event);
        FormOperate formOperate = (FormOperate)event.getSource();
        String operateKey = formOperate.getOperateKey();

        if ("addentry".equals(operateKey)) {
            ListFilterParameter filter = new ListFilterParameter();

            Date startDate = this.getModel().getDataEntity().getDate("bsed");
            if (startDate != null) {
                List<QFilter> qFilters = new ArrayList<>();
                qFilters.add(new QFilter("datastatus", "=", "1"));
                qFilters.add(new QFilter("bsed", "<=", startDate));
                qFilters.add(new QFilter("ctrlstrategy", "!=", "7"));
                // Configs already used are taken from the incdecconfig column of this form's own
                // entry.
                qFilters.addAll(IncrDecrPlanEdit.getConditionForUnSelectOption(this.getModel().getEntryEntity("wtp_rulessettingentity"), "incdecconfig"));
                filter.setQFilters(qFilters);
            } else {
                this.getView().showTipNotification(ResManager.loadKDString("请先选择生效日期。",
                        "IncrDecrRuleEdit_0",
                        "wtc-wtp-formplugin", new Object[0]));
                event.setCancel(true);
                return;
            }
            // Opens only when bsed was present, since the else branch returns. When the list
            // closes, closedCallBack hands the event to WTCFormUtils.addEntryClosedCallBack.
            WTCFormUtils.showAddEntryF7List(this, "incdecconfig", filter);
        }
        if (StringUtils.equalsAny(operateKey, "save", "submit", "saveandnew", "submitandaudit", "confirmchange")) {
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("wtp_rulessettingentity");
            // Starting yindex at xindex + 1 checks each unordered pair once. For example, rows 0,
            // 1 and 2 give the pairs (0,1), (0,2) and (1,2). Rows with an empty config are skipped
            // on either side.
            for (int xindex = 0; xindex < entryEntity.size(); xindex++) {
                DynamicObject xRow = entryEntity.get(xindex);
                DynamicObject source = xRow.getDynamicObject("incdecconfig");
                if (source == null) {
                    continue;
                }
                for (int yindex = xindex + 1; yindex < entryEntity.size(); yindex++) {
                    DynamicObject yRow = entryEntity.get(yindex);
                    DynamicObject target = yRow.getDynamicObject("incdecconfig");
                    if (target == null) {
                        continue;
                    }
                    boolean isRepeat = checkRepeat(source, target);
                    if (isRepeat) {
                        this.getView().showTipNotification(ResManager.loadKDString("已存在相同的增减配置：%s",
                                "IncrDecrRuleEdit_3",
                                "wtc-wtp-formplugin", new Object[]{source.getString("name")}));
                        // The loops keep running after a cancel, so every duplicate pair is
                        // reported, each tip naming the earlier row's config.
                        event.setCancel(true);
                    }
                }
            }
        }
    }

    @Override
    public void closedCallBack(final ClosedCallBackEvent event) {
        super.closedCallBack(event);
        WTCFormUtils.addEntryClosedCallBack(this.getView(), "incdecconfig", event);
    }

    @Override
    public void afterBindData(final EventObject evt) {
        super.afterBindData(evt);
        OperationStatus status = this.getView().getFormShowParameter().getStatus();

        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String option = (String)customParams.get("option");
        Object currentDataId = customParams.get("currentDataId");
        // A new history record has its rows cleared and then gets exactly one blank row. Otherwise
        // only an editable form with an empty entry gets a blank row, and view mode is left
        // unchanged.
        if (StringUtils.equals("insertdata_his", option) && currentDataId == null
                && OperationStatus.ADDNEW.equals(status)) {
            this.getModel().deleteEntryData("wtp_rulessettingentity");
            this.getModel().createNewEntryRow("wtp_rulessettingentity");
        } else {
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("wtp_rulessettingentity");
            if (this.isEditMode() && entryEntity.isEmpty()) {
                this.getModel().createNewEntryRow("wtp_rulessettingentity");
            }
        }
    }

    @Override
    public void propertyChanged(final PropertyChangedArgs args) {
        String propName = args.getProperty().getName();
        // Only the first change set is read. rowIndex is the row whose cell changed, and it is
        // used below to skip comparing that row with itself.
        Object newValue = args.getChangeSet()[0].getNewValue();
        int rowIndex = args.getChangeSet()[0].getRowIndex();
        if (StringUtils.equals(propName, "incdecconfig")) {
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("wtp_rulessettingentity");
            // Clearing a cell sets it to null, so there is nothing to compare.
            if (newValue == null) {
                return;
            }
            DynamicObject incdecConfig = (DynamicObject)newValue;
            for (int index = 0; index < entryEntity.size(); index++) {
                DynamicObject row = entryEntity.get(index);
                DynamicObject target = row.getDynamicObject("incdecconfig");
                if (rowIndex == index || target == null) {
                    continue;
                }
                boolean isRepeat = checkRepeat(incdecConfig, target);
                // The change is not undone; the tip names the other row's config. Blocking is left
                // to the save check in beforeDoOperation.
                if (isRepeat) {
                    this.getView().showTipNotification(ResManager.loadKDString("已存在相同的增减配置：%s",
                            "IncrDecrRuleEdit_3",
                            "wtc-wtp-formplugin", new Object[]{target.getString("name")}));
                }
            }
        }
    }

    /**
     * Different trigger types are never duplicates. With equal types, the result fields must match
     * first. For type "A", the limit entries are then compared as well, but only if the result
     * fields already matched. Two nulls count as equal types, because StringUtils.equals treats
     * them that way.
     */
    private static boolean checkRepeat(final DynamicObject source, final DynamicObject target) {
        String sourceTriggerType = source.getString("triggertype");
        String targetTriggerType = target.getString("triggertype");
        boolean repeat = false;
        if (StringUtils.equals(sourceTriggerType, targetTriggerType)) {
            repeat = IncrDecrRuleEdit.checkResultRepeat(source, target, targetTriggerType);
            if (repeat && StringUtils.equals(sourceTriggerType, "A")) {
                repeat = IncrDecrRuleEdit.checkAttItemRepeat(source, target);
            }
            return repeat;
        }
        return repeat;
    }

    /**
     * Compares tarattitem.id, incdecvalue and incdecrelation, and for type "B" also triggertime
     * and clockperiod. incdecvalue uses compareTo, so scale is ignored: 1.0 and 1.00 match. Each
     * && stops at the first mismatch.
     */
    private static boolean checkResultRepeat(final DynamicObject source, final DynamicObject target,
                                             final String triggerType) {

        boolean repeat = source.getLong("tarattitem.id") == target.getLong("tarattitem.id");
        repeat = repeat && source.getBigDecimal("incdecvalue").compareTo(target.getBigDecimal("incdecvalue")) == 0;
        repeat = repeat && StringUtils.equals(source.getString("incdecrelation"),
                target.getString("incdecrelation"));
        if (StringUtils.equals(triggerType, "B")) {
            repeat = repeat && source.getInt("triggertime") == target.getInt("triggertime")
                    && source.getBoolean("clockperiod") == target.getBoolean("clockperiod");
        }
        return repeat;
    }

    /**
     * Collections of different sizes are never duplicates. Otherwise each source entry is greedily
     * paired with one matching target entry, and the configs count as duplicates only if every
     * entry on both sides gets paired.
     */
    private static boolean checkAttItemRepeat(final DynamicObject source, final DynamicObject target) {
        DynamicObjectCollection sourceLimitEntries = source.getDynamicObjectCollection("limitentry");
        DynamicObjectCollection targetLimitEntries = target.getDynamicObjectCollection("limitentry");

        if (sourceLimitEntries.size() != targetLimitEntries.size()) {
            return false;
        }

        //逐条配对相同的限定分录，全部配对成功即视为重复
        List<DynamicObject> sourceResult = new ArrayList<>(sourceLimitEntries);
        List<DynamicObject> targetResult = new ArrayList<>(targetLimitEntries);
        // Both lists are walked from the end, so removing at xindex or yindex leaves the indices
        // still to be visited valid. For example, source [a, b] and target [b', a']: b pairs with
        // b' at index 0, leaving [a'], then a pairs with a', and both lists end empty, so the
        // result is true.
        for (int xindex = sourceResult.size() - 1; xindex >= 0; xindex--) {
            DynamicObject sourceEntry = sourceResult.get(xindex);
            for (int yindex = targetResult.size() - 1; yindex >= 0; yindex--) {
                DynamicObject targetEntity = targetResult.get(yindex);
                boolean isRepeat = IncrDecrRuleEdit.doCheckEntryEntityRepeat(sourceEntry, targetEntity);
                if (isRepeat) {
                    sourceResult.remove(xindex);
                    targetResult.remove(yindex);
                    break;
                }
            }
        }
        return CollectionUtils.isEmpty(sourceResult) && CollectionUtils.isEmpty(targetResult);
    }

    /**
     * Attendance items are compared as sets of fbasedataid_id, so order and repeated ids do not
     * matter. With equal set sizes, an empty remainder after removeAll means the sets are the
     * same: {1,2} and {2,1} match, while {1,2} and {1,3} leave {3} and fail. floorlogic and
     * floorvalue must also be equal.
     */
    private static boolean doCheckEntryEntityRepeat(final DynamicObject sourceEntry, final DynamicObject targetEntity) {
        boolean isRepeat = false;
        DynamicObjectCollection sourceAttitems = sourceEntry.getDynamicObjectCollection("attitems");
        DynamicObjectCollection targetAttitems = targetEntity.getDynamicObjectCollection("attitems");

        Set<Long> sourceAttitemIds = sourceAttitems.stream().map(attitem -> attitem
                .getLong("fbasedataid_id")).collect(Collectors.toSet());
        Set<Long> targetAttitemIds = targetAttitems.stream().map(attitem -> attitem
                .getLong("fbasedataid_id")).collect(Collectors.toSet());
        if (sourceAttitemIds.size() == targetAttitemIds.size()) {
            targetAttitemIds.removeAll(sourceAttitemIds);
            isRepeat = CollectionUtils.isEmpty(targetAttitemIds);
        }
        isRepeat = isRepeat && StringUtils.equals(sourceEntry.getString("floorlogic"),
                targetEntity.getString("floorlogic"));
        isRepeat = isRepeat && sourceEntry.getInt("floorvalue") == targetEntity.getInt("floorvalue");
        return isRepeat;
    }

    @Override
    public void registerListener(final EventObject evt) {
        super.registerListener(evt);
        // Reuses the plan form's picker filter, with incdecconfig as both the control key and the
        // column key.
        IncrDecrPlanEdit.doRegisterListener(this.getView(), "incdecconfig",
                this.getModel().getEntryEntity("wtp_rulessettingentity"), "incdecconfig");
        ((EntryGrid)this.getView().getControl("wtp_rulessettingentity")).addHyperClickListener(this);
    }

    @Override
    public void hyperLinkClick(final HyperLinkClickEvent hyperLinkClickEvent) {
        // Opens the linked config by its primary key as wtp_incdecconf, in view status, in a new
        // main tab.
        if ("incdecconfig".equals(hyperLinkClickEvent.getFieldName())) {
            DynamicObject rowData = this.getModel()
                    .getEntryEntity("wtp_rulessettingentity").get(hyperLinkClickEvent.getRowIndex());
            DynamicObject group = rowData.getDynamicObject("incdecconfig");
            Object id = group.getPkValue();
            BaseShowParameter parameter = new BaseShowParameter();
            parameter.setFormId("wtp_incdecconf");
            parameter.setPkId(id);
            parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            parameter.setStatus(OperationStatus.VIEW);
            this.getView().showForm(parameter);
        }
    }
}
