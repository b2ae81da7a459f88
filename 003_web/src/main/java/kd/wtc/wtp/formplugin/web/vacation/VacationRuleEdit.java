/*
 * Form plugin for the vacation rule edit page. It keeps dependent fields in step with the fields
 * they hang on, limits basedata pickers by the rule's effective date, and blocks saving when a
 * linked configuration takes effect later than the rule. Picking a vatype fills vaitem and
 * resultitem from two fixed id tables. The allowchange flag shows and requires vachangesetid, both
 * on bind and on change, and roundrule decides whether roundruleitem is required. The bsed field
 * is the shared anchor: pickers refuse to open without it, and the save check is skipped when it
 * is empty.
 */
package kd.wtc.wtp.formplugin.web.vacation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.web.attitem.AttItemFilterHelper;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.wtbd.common.attitem.AttItemItemType;
import kd.wtc.wtbs.wtbd.common.attitem.AttItmeDataTypeEnum;

import org.apache.commons.lang3.StringUtils;

/**
 * 假期规则选择页面监听
 */
public class VacationRuleEdit extends HRDataBaseEdit implements BeforeF7SelectListener {
    /**
     * Fixed table from a vatype primary key to the record id put into vaitem when that type is
     * picked. It has the same seven keys as resultMap, which supplies resultitem for the same
     * type.
     */
    private static final Map<Long, Long> roundMap = new HashMap<>();
    private static final Map<Long, Long> resultMap;
    static {
        roundMap.put(1427604815994683392L,1428135193889211392L);
        roundMap.put(1427605024451593216L,1428135497456156672L);
        roundMap.put(1427605179489846272L,1428135823806563328L);
        roundMap.put(1427605358133642240L,1428136089515721728L);
        roundMap.put(1427605541642830848L,1428136412292579328L);
        roundMap.put(1427605782244884480L,1428136768154108928L);
        roundMap.put(1427606026923803648L,1428137077920236544L);

        resultMap = new HashMap<>();
        resultMap.put(1427604815994683392L,1428132636110356480L);
        resultMap.put(1427605024451593216L,1428133019654292480L);
        resultMap.put(1427605179489846272L,1428133363419448320L);
        resultMap.put(1427605358133642240L,1428133689744687104L);
        resultMap.put(1427605541642830848L,1428134125843252224L);
        resultMap.put(1427605782244884480L,1428134429166928896L);
        resultMap.put(1427606026923803648L,1428134767487877120L);
    }
    private static final String VA_TYPE = "vatype";

    @Override
    public void afterBindData(EventObject e) {
        // Runs after binding so that a loaded record with allowchange already set gets the same
        // visibility and required state that propertyChanged applies when the box is toggled.
        boolean value = (boolean) this.getModel().getValue("allowchange");
        BasedataEdit control = (BasedataEdit) this.getView().getControl("vachangesetid");
        control.setMustInput(value);
        this.getView().setVisible(value, new String[]{"vachangesetid"});
    }

    @Override
    public void propertyChanged(PropertyChangedArgs evt) {
        String name = evt.getProperty().getName();
        switch (name) {
            case "roundrule": {
                validMustInput();
                break;
            }
            case VA_TYPE: {
                // Only the first change set entry is read. A cleared type gives null, which leaves
                // value at 0L; that key is not in roundMap, so vaitem and resultitem keep their
                // current values.
                DynamicObject dy = (DynamicObject) evt.getChangeSet()[0].getNewValue();
                Long value = 0L;
                if (dy != null) {
                    value = (Long) dy.getPkValue();
                }
                boolean containsKey = roundMap.containsKey(value);
                // Example: picking the type whose pk is 1427604815994683392 sets vaitem to
                // 1428135193889211392 and resultitem to 1428132636110356480.
                if (containsKey){
                    this.getModel().setValue("vaitem",roundMap.get(value));
                    this.getModel().setValue("resultitem",resultMap.get(value));
                }
                break;
            }
            case "allowchange":
                boolean newValue = (boolean) evt.getChangeSet()[0].getNewValue();
                BasedataEdit control = (BasedataEdit) this.getView().getControl("vachangesetid");
                control.setMustInput(newValue);
                this.getView().setVisible(newValue, new String[]{"vachangesetid"});
                break;
            // These cases fall through to default and take no action.
            case "vade":
            case "vaabsquotaset":
            case "vaparam":
            default:
                break;
        }
    }


    /**
     * Makes roundruleitem required whenever a roundrule is set. Clearing roundrule also empties
     * roundruleitem, so no item is left without its rule.
     */
    private void validMustInput(){
        Object value = this.getModel().getValue("roundrule");
        BasedataEdit basedataEdit = (BasedataEdit) getControl("roundruleitem");
        if (value != null){
            basedataEdit.setMustInput(true);
        } else {
            basedataEdit.setMustInput(false);
            this.getModel().setValue("roundruleitem",null);
        }
    }
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args){
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        // Only save, submit and submitandaudit run the date check; other operations pass through
        // unchanged.
        if (StringUtils.equalsAny(operateKey, new CharSequence[]{"save","submit","submitandaudit"})){
           this.checkEffectiveDates(args);
        }
    }
    /**
     * Cancels the operation when a chosen base or change configuration has a firstbsed later than
     * the rule's bsed, and a missing bsed skips both checks. The test uses a strict after, so
     * equal dates pass, while a configuration first effective one day after the rule is rejected.
     */
    private final void checkEffectiveDates(BeforeDoOperationEventArgs args) {
        DynamicObject dataEntity = getModel().getDataEntity();
        Date bsed = dataEntity.getDate("bsed");
        if (bsed == null) {
            return;
        }
        DynamicObject baseSetDyn = dataEntity.getDynamicObject("vabasesetid");
        if (baseSetDyn != null) {
            Date baseSetFirstBsed = baseSetDyn.getDate("firstbsed");
            if (baseSetFirstBsed.after(bsed)) {
                args.setCancel(Boolean.TRUE);
                this.getView().showTipNotification(ResManager.loadKDString("休假基础配置的生效日期不能晚于休假规则的生效日期。",
                        "VacationRuleEdit_0", "wtc-wtp-formplugin", new Object[0]));
                // Returns after the first failure so that only one tip is shown.
                return;
            }
        }
        // The change configuration is checked only when allowchange is on, which is also the only
        // time that field is visible and required.
        boolean allowChange = dataEntity.getBoolean("allowchange");
        if (allowChange) {
            DynamicObject changeSetDyn = dataEntity.getDynamicObject("vachangesetid");
            if (changeSetDyn != null) {
                Date changeSetFirstBsed = changeSetDyn.getDate("firstbsed");
                if (changeSetFirstBsed.after(bsed)) {
                    args.setCancel(Boolean.TRUE);
                    this.getView().showTipNotification(ResManager.loadKDString("休假变更配置的生效日期不能晚于休假规则的生效日期。",
                            "VacationRuleEdit_1", "wtc-wtp-formplugin", new Object[0]));
                }
            }
        }
    }


    @Override
    public void registerListener(EventObject event) {
        super.registerListener(event);
        // One plugin instance handles the F7 picker of all four fields; beforeF7Select tells them
        // apart by property name.
        BasedataEdit baseSetEdit = this.getView().getControl("vabasesetid");
        baseSetEdit.addBeforeF7SelectListener(this);

        BasedataEdit changeSetEdit = this.getView().getControl("vachangesetid");
        changeSetEdit.addBeforeF7SelectListener(this);

        BasedataEdit vaitem = this.getView().getControl("vaitem");
        vaitem.addBeforeF7SelectListener(this);

        BasedataEdit resultitem = this.getView().getControl("resultitem");
        resultitem.addBeforeF7SelectListener(this);

    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String name = beforeF7SelectEvent.getProperty().getName();
        if (StringUtils.equalsAny(name, new CharSequence[]{"vabasesetid", "vachangesetid","vaitem","resultitem"})) {
            // Pickers stay closed until bsed is set, because the filters below are built from it.
            Date startDate = this.getModel().getDataEntity().getDate("bsed");
            if (startDate == null) {
                beforeF7SelectEvent.setCancel(true);
                this.getView().showTipNotification(ResManager.loadKDString("请先选择生效日期。",
                        "VacationRuleEdit_2", "wtc-wtp-formplugin", new Object[0]));
                return;
            }
            List<QFilter> qFilters = new ArrayList<>();
            qFilters.add(new QFilter("datastatus", "=", "1"));
            // Keeps records whose datastatus is "1", whose ctrlstrategy is not "7", and whose bsed
            // is on or before WTCDateUtils.getDayLastDate of the rule's start date rather than the
            // start date itself.
            qFilters.add(new QFilter("bsed", "<=", WTCDateUtils.getDayLastDate(startDate)));
            qFilters.add(new QFilter("ctrlstrategy","!=","7"));
            // setCustomQFilters installs the shared filters first, and the item-specific filter
            // below is added on top of them.
            beforeF7SelectEvent.setCustomQFilters(qFilters);

            QFilter qFilter = null;
            if (StringUtils.equals(name,"vaitem")){
                // For vaitem, duration-type items are offered if they are saved items of detail or
                // detail-sum type, or unsaved items of any item type.
                qFilter = AttItemFilterHelper.dataTypeFilter(Collections.singletonList(AttItmeDataTypeEnum.DUTATION.typeVal))
                        .and(AttItemFilterHelper.issaveQFilter(true).and(AttItemFilterHelper.itemtypeQFilter(new String[]{AttItemItemType.DETAIL_ITEM.type, AttItemItemType.DETAIL_SUM_ITEM.type})).or(AttItemFilterHelper.issaveQFilter(false)));
            }else if (StringUtils.equals(name,"resultitem")){
                // For resultitem the rule is stricter: duration-type items only, saved, and of
                // detail or detail-sum type.
                qFilter = AttItemFilterHelper.dataTypeFilter(Collections.singletonList(AttItmeDataTypeEnum.DUTATION.typeVal))
                        .and(AttItemFilterHelper.issaveQFilter(true)).and(AttItemFilterHelper.itemtypeQFilter(new String[]{AttItemItemType.DETAIL_ITEM.type, AttItemItemType.DETAIL_SUM_ITEM.type}));
            }
            beforeF7SelectEvent.addCustomQFilter(qFilter);
        }
    }
}
