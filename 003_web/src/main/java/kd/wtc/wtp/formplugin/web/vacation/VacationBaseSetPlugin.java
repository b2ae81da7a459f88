/*
 * Keeps three editable limit fields in step with hidden "_real" copies, and sets which period
 * fields are required on a vacation base-settings form. After binding, a non-zero "_real" value is
 * copied into its on-screen field, and every later edit of an on-screen field is written back to
 * its copy. Save-time checks for the maximum periods read those copies. The tick boxes and the
 * enclosure-limit choice decide which fields are required, both at bind time and when they change.
 * Save-like operations are cancelled with a tip when a ticked option lacks its period or maximum,
 * and closing clears the changed flags of the three copies.
 */
package kd.wtc.wtp.formplugin.web.vacation;

import java.util.EventObject;

import kd.bos.dataentity.entity.DataEntityState;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * 假期基础设置edit
 */
public class VacationBaseSetPlugin extends HRDataBaseEdit {

    /**
     * 是否提前预休假
     */
    private static final String IS_HEAD = "isahead";

    /**
     * 是否可补申请
     */
    private static final String IS_REPAIR = "isrepair";

    /**
     * 预休假周期
     */
    private static final String AHEAD_PERIOD = "aheadperiod";

    /**
     * 申请超出额度real
     */
    private static final String EXCESSVAL_REAL = "excessval_real";

    /**
     * 申请超出额度
     */
    private static final String EXCESSVAL = "excessval";

    /**
     * 预休假最大周期
     */
    private static final String MAX_AHEAD_TIME = "maxaheadtime";

    /**
     * 预休假最大周期real
     */
    private static final String MAX_AHEAD_TIME_REAL = "maxaheadtime_real";

    /**
     * 补申请周期
     */
    private static final String REPAIR_PERIOD = "repairperiod";

    /**
     * 补申请最大周期
     */
    private static final String MAX_REPAIR_TIME = "maxrepairtime";

    /**
     * 补申请最大周期real
     */
    private static final String MAX_REPAIR_TIME_REAL = "maxrepairtime_real";

    private static final String SYSTEM_CODE = "wtc-wtp-formplugin";

    /**
     * True for eight operation keys: toolbar keys prefixed "bar_", plain keys, and
     * "confirmchange". Any other key gives false, including null, because equals is called on the
     * literals.
     */
    private static boolean validateSave(String type) {
        return "bar_save".equals(type) ||
                "bar_submit".equals(type) ||
                "bar_submitandaudit".equals(type) ||
                "confirmchange".equals(type) ||
                "bar_audit".equals(type) ||
                "save".equals(type) ||
                "submit".equals(type) ||
                "submitandaudit".equals(type);
    }

    @Override
    public void afterBindData(EventObject e) {
        // A stored value of zero is treated as unset, so the on-screen field keeps its default
        // instead of being overwritten; for example, excessval_real 5 shows 5, while 0 leaves
        // excessval untouched.
        int excessVal = getModel().getDataEntity().getInt(EXCESSVAL_REAL);
        if (excessVal != 0) {
            getModel().setValue(EXCESSVAL,getModel().getValue(EXCESSVAL_REAL));
        }
        int max_ahead = getModel().getDataEntity().getInt(MAX_AHEAD_TIME_REAL);
        if (max_ahead != 0) {
            getModel().setValue(MAX_AHEAD_TIME,getModel().getValue(MAX_AHEAD_TIME_REAL));
        }
        int max_repair = getModel().getDataEntity().getInt(MAX_REPAIR_TIME_REAL);
        if (max_repair != 0) {
            getModel().setValue(MAX_REPAIR_TIME,getModel().getValue(MAX_REPAIR_TIME_REAL));
        }
        // 处理周期是否必填
        toControlField(isTrue(IS_HEAD), AHEAD_PERIOD, MAX_AHEAD_TIME);
        toControlField(isTrue(IS_REPAIR), REPAIR_PERIOD, MAX_REPAIR_TIME);
        //【超出额度】字段必填性处理
        toControlField(isEnumTrue("enclosurelimit"), EXCESSVAL);

        // The setValue calls above count as edits to the model, so clearing the flag here keeps a
        // record that was only just opened from being reported as changed.
        getModel().setDataChanged(false);
    }

    /**
     * True only when the field's stored string equals "condition"; any other value, including
     * empty or null, gives false.
     */
    private boolean isEnumTrue(String fieldKey) {
        return HRStringUtils.equals(getModel().getDataEntity().getString(fieldKey),"condition");
    }

    /**
     * Controls that are not found are skipped, so keys absent from the form are ignored instead of
     * failing.
     */
    private void toControlField(boolean flag, String... controlKeys) {
        for (String controlKey : controlKeys) {
            FieldEdit control = ((FieldEdit) this.getControl(controlKey));
            if (control != null) {
                control.setMustInput(flag);
            }
        }
    }

    /**
     * A null or non-Boolean value counts as unticked.
     */
    private boolean isTrue(String fieldKey) {
        return Boolean.TRUE.equals(getModel().getValue(fieldKey));
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        String evtKey = args.getProperty().getName();

        if (IS_HEAD.equals(evtKey)) {
            //控制 预休假周期 预休假最大期限 必填
            toControlField(isTrue(IS_HEAD), AHEAD_PERIOD, MAX_AHEAD_TIME);
        }
        if (IS_REPAIR.equals(evtKey)) {
            //控制 补休假周期 补休假最大期限 必填
            toControlField(isTrue(IS_REPAIR), REPAIR_PERIOD, MAX_REPAIR_TIME);
        }
        //【超出额度】字段必填性处理
        if ("enclosurelimit".equals(evtKey)) {
            toControlField(isEnumTrue("enclosurelimit"), EXCESSVAL);
        }
        // Each edit is mirrored into its hidden copy, using the new value carried by the first
        // change-set entry for this header field.
        if (EXCESSVAL.equals(evtKey)){
            getModel().setValue(EXCESSVAL_REAL, args.getChangeSet()[0].getNewValue());
        }
        if (MAX_AHEAD_TIME.equals(evtKey)) {
            getModel().setValue(MAX_AHEAD_TIME_REAL, args.getChangeSet()[0].getNewValue());
        }
        if (MAX_REPAIR_TIME.equals(evtKey)) {
            getModel().setValue(MAX_REPAIR_TIME_REAL, args.getChangeSet()[0].getNewValue());
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        // Checks run only for the save, submit, audit and confirm keys accepted by validateSave;
        // all other operations pass through unchanged.
        if (validateSave(operateKey)) {
            DynamicObject dynamicObject = getModel().getDataEntity();
            boolean isAhead = dynamicObject.getBoolean(IS_HEAD);
            boolean isRepair = dynamicObject.getBoolean(IS_REPAIR);
            String aheadPeriod = dynamicObject.getString(AHEAD_PERIOD);
            // The maxima come from the "_real" copies, which propertyChanged keeps equal to the
            // on-screen entries; a value of 0 counts as not filled.
            int maxAheadTime = dynamicObject.getInt(MAX_AHEAD_TIME_REAL);
            String repairPeriod = dynamicObject.getString(REPAIR_PERIOD);
            int maxRepairTime = dynamicObject.getInt(MAX_REPAIR_TIME_REAL);

            // At most one tip is shown per attempt, because the first failing check cancels and
            // returns. For example, with isahead ticked, aheadperiod filled and maxaheadtime_real
            // 0, the second tip appears and the repair checks never run.
            if (isAhead && HRStringUtils.isEmpty(aheadPeriod)) {
                getView().showTipNotification(
                        ResManager.loadResFormat(
                                ResManager.loadKDString("请填写预提周期", "VacationBaseSetPlugin_0", SYSTEM_CODE),
                                "VacationBaseSetPlugin_01", SYSTEM_CODE));
                args.setCancel(true);
                return;
            } else if(isAhead && maxAheadTime == 0) {
                getView().showTipNotification(
                        ResManager.loadResFormat(
                                ResManager.loadKDString("请填写预提最大期限", "VacationBaseSetPlugin_1", SYSTEM_CODE),
                                "VacationBaseSetPlugin_02", SYSTEM_CODE));
                args.setCancel(true);
                return;
            }
            if (isRepair && HRStringUtils.isEmpty(repairPeriod)) {
                getView().showTipNotification(
                        ResManager.loadResFormat(
                                ResManager.loadKDString("请填写补提周期", "VacationBaseSetPlugin_2", SYSTEM_CODE),
                                "VacationBaseSetPlugin_03", SYSTEM_CODE));
                args.setCancel(true);
                return;
            } else if(isRepair && maxRepairTime == 0) {
                getView().showTipNotification(
                        ResManager.loadResFormat(
                                ResManager.loadKDString("请填写补提最大期限", "VacationBaseSetPlugin_3", SYSTEM_CODE),
                                "VacationBaseSetPlugin_04", SYSTEM_CODE));
                args.setCancel(true);
                return;
            }

        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        // The position of each property in the type's collection is the index setBizChanged takes,
        // so the loop index i is passed straight through.
        DataEntityPropertyCollection properties = getModel().getDataEntity().getDataEntityType().getProperties();
        DataEntityState dataEntityState = getModel().getDataEntity().getDataEntityState();
        for (int i = 0; i < properties.size(); i++) {
            IDataEntityProperty property = properties.get(i);
            if (EXCESSVAL_REAL.equals(property.getName()) ||
                MAX_AHEAD_TIME_REAL.equals(property.getName()) ||
                MAX_REPAIR_TIME_REAL.equals(property.getName())
            ) {
                // Only the three hidden copies lose their business-changed flag; changes to every
                // other property stay flagged.
                dataEntityState.setBizChanged(i,false);
            }
        }
    }
}
