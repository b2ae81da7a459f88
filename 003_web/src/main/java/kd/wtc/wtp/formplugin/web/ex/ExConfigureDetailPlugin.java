/*
 * A form plugin for a dialog that edits one rule row of a settings page, working from custom
 * parameters its caller passes in. beforeBindData reads the deal type, the condition flag and an
 * optional stored row, then fills the model either from that row or from the attribute's default
 * items. dealWithDealMethod shows or hides the time-value widgets, and it runs both during binding
 * and whenever dealmethod changes. beforeF7Select narrows the item pickers using the business date
 * from the parent page, or from the parent's parent. On "sure", click validates the model, returns
 * a map of values and display strings to the parent, and closes the dialog.
 */
package kd.wtc.wtp.formplugin.web.ex;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.ext.hr.ruleengine.controls.TargetCondition;
import kd.bos.form.FieldTip;
import kd.bos.form.IFormView;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.wtc.wtbs.business.history.service.WTCHisService;
import kd.wtc.wtbs.business.web.attitem.AttItemFilterHelper;
import kd.wtc.wtbs.wtbd.common.attitem.AttItemItemType;
import kd.wtc.wtbs.wtbd.common.attitem.AttItmeDataTypeEnum;
import kd.wtc.wtp.business.ex.ExConditionFilterService;
import kd.wtc.wtp.business.ex.ExConfigService;
import kd.wtc.wtp.business.ex.helper.ExKDStringHelper;
import kd.wtc.wtp.formplugin.web.ex.common.ExCommonViewService;
import kd.wtc.wtp.formplugin.web.ex.common.ExConfigViewService;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description:超出排班[参数设置-规则设置]配置页面
 */
public class ExConfigureDetailPlugin extends HRDynamicFormBasePlugin implements BeforeF7SelectListener {

    /**
     * Button keys: "close" is shown only in VIEW status, while "cancel" and "sure" are shown only
     * outside it.
     */
    private static final String BUTTON_CLOSE = "close";
    private static final String BUTTON_CANCEL = "cancel";
    private static final String BUTTON_SURE = "sure";
    /**
     * Label keys toggled by dealWithDealMethod: labelap21 and labelap111 appear together with
     * timevalue, and labelap1112 appears in their place.
     */
    private static final String LABELAP_LABELAP21 = "labelap21";
    private static final String LABELAP_LABELAP111 = "labelap111";
    private static final String LABELAP_LABELAP1112 = "labelap1112";
    /**
     * Container holding the condition filter control, visible only when the showcondition
     * parameter is true.
     */
    private static final String FLEX_CONFITIONFLEX = "confitionflex";

    @Override
    public void beforeBindData(final EventObject evt) {
        super.beforeBindData(evt);

        // 1.初始化按钮可见状态
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        boolean isView = OperationStatus.VIEW == status;
        // 查看状态时显示「关闭」按钮
        this.getView().setVisible(isView, BUTTON_CLOSE);

        // 操作状态为查看状态时，隐藏 「取消」和「确认」按钮
        this.getView().setVisible(!isView, BUTTON_CANCEL, BUTTON_SURE);


        // This value may be null or empty; customObject then falls back to the deal type stored in
        // the row.
        final String dealType = (String) this.getView().getFormShowParameter().getCustomParam("dealtypeshow");
        this.getModel().setValue("dealtype", dealType);
        //是否需要展示过滤条件
        final boolean showCondition = (Boolean) this.getView().getFormShowParameter().getCustomParam("showcondition");

        // The flag is also copied into the model so that click can read it from the data entity;
        // the unboxing above throws NullPointerException if the caller omits the parameter.
        this.getView().setVisible(showCondition, FLEX_CONFITIONFLEX);
        this.getModel().setValue("showcondition", showCondition);

        // Runs on both the edit path and the new-row path.
        ExConfigViewService.dealWithCondition(this.getView(), "conditionfilter");

        // A present exconfigdetail means an existing row is being edited; when it is absent, a new
        // row is being added.
        final JSONObject customObject = (JSONObject) this.getView().getFormShowParameter().getCustomParam("exconfigdetail");
        // 2.初始化实体数据
        if (customObject != null) {
            this.customObject(customObject, dealType);
        } else {
            //重新添加
            //获取需要重新设置的考勤项目
            // A value of 0 (no attribute) leaves the source and result items unset.
            final long exAttributeId = ExConfigViewService.getExAttributeId(this.getView());
            if (exAttributeId != 0L) {
                //初始化来源考勤字段
                ExConfigViewService.setOrgItemShow(exAttributeId, this.getModel());
                //初始化设置显示的考勤字段
                ExConfigViewService.setResultItemShow(exAttributeId, this.getModel());
            }

            // A new row has no deal method yet, so type "B" gets the layout for method "A":
            // timevalue and labels 21/111 are hidden and label 1112 is shown.
            if (HRStringUtils.equals("B", dealType)) {
                this.dealWithDealMethod("A");
            }
        }
    }

    /**
     * Locks the condition control when the history record is locked. For the parent form
     * wtp_exconfig the lock is checked on the parent itself; for wtp_exshiftset it is checked on
     * the parent's parent. Any other parent, or no parent at all, leaves the control unchanged.
     */
    @Override
    public void afterBindData(final EventObject evt) {
        super.afterBindData(evt);

        final IFormView parentView = this.getView().getParentView();
        if (parentView == null) {
            return;
        }

        final TargetCondition control = (TargetCondition) this.getView().getControl("conditionfilter");

        if (HRStringUtils.equals("wtp_exconfig", parentView.getFormShowParameter().getFormId())) {
            if (WTCHisService.isLock(parentView)) {
                ExConfigViewService.setFormStatus(control);
            }
        } else if (HRStringUtils.equals("wtp_exshiftset", parentView.getFormShowParameter().getFormId())) {
            if (WTCHisService.isLock(parentView.getParentView())) {
                ExConfigViewService.setFormStatus(control);
            }
        }
    }

    /**
     * Copies a stored row into the model. The condition is written to the control only when it is
     * non-empty and differs from the "unlimited" marker string. roundrule and originalitem arrive
     * as objects and only their id is set; a missing roundrule becomes null, and a missing
     * originalitem becomes 0.
     */
    private void customObject(final JSONObject customObject, final String dealType) {
        final JSONObject roundRule = customObject.getJSONObject("roundrule");
        final JSONObject orgItem = customObject.getJSONObject("originalitem");
        final JSONArray attItems = customObject.getJSONArray("attitems");
        final String condition = customObject.getString("conditionfilter");
        if (HRStringUtils.isNotEmpty(condition)
                && !HRStringUtils.equals(condition, ExConditionFilterService.getUnLimitStr())) {

            final TargetCondition control = (TargetCondition) this.getView().getControl("conditionfilter");
            control.setValue(condition);
        }

        // 2.初始化实体数据
        this.getModel().setValue("are", customObject.getString("are"));
        this.getModel().setValue("culvalue", customObject.getInteger("culvalue"));
        this.getModel().setValue("culunit", customObject.getString("culunit"));
        this.getModel().setValue("bre", customObject.getString("bre"));
        this.getModel().setValue("maxvalue", customObject.getInteger("maxvalue"));
        this.getModel().setValue("maxunit", customObject.getString("maxunit"));
        this.getModel().setValue("roundrule", roundRule != null ? roundRule.getLong("id") : null);
        final String dealMethod = customObject.getString("dealmethod");
        this.getModel().setValue("dealmethod", dealMethod);

        // A passed deal type wins. Only when it is empty is the stored one used, and it is written
        // to the model, because beforeBindData has already written the passed value.
        String newDealType = dealType;
        if (StringUtils.isEmpty(newDealType)) {
            newDealType = customObject.getString("dealtype");
            this.getModel().setValue("dealtype", newDealType);
        }
        // The stored deal method drives the layout only for deal type "B".
        if (HRStringUtils.equals("B", newDealType)) {
            dealWithDealMethod(dealMethod);
        }

        this.getModel().setValue("timevalue", customObject.getInteger("timevalue"));
        this.getModel().setValue("originalitem", orgItem != null ? orgItem.getLong("id") : 0L);
        ExConfigViewService.setResultItem(attItems, this.getModel());
    }

    /**
     * Re-applies the layout on every change to dealmethod. String.valueOf turns a cleared value
     * into "null", which is not "A", so the time-value widgets show.
     */
    @Override
    public void propertyChanged(final PropertyChangedArgs args) {
        super.propertyChanged(args);
        final String changeKey = args.getProperty().getName();
        if (HRStringUtils.equals("dealmethod", changeKey)) {
            final String dealMethod = String.valueOf(this.getModel().getValue("dealmethod"));
            dealWithDealMethod(dealMethod);
        }
    }

    /**
     * Example: "A" hides timevalue, labelap21 and labelap111 and shows labelap1112. "B", or any
     * other value including null, does the reverse.
     */
    private void dealWithDealMethod(final String dealMethod) {
        final boolean show = HRStringUtils.equals("A", dealMethod);
        this.getView().setVisible(!show, LABELAP_LABELAP21, "timevalue", LABELAP_LABELAP111);
        this.getView().setVisible(show, LABELAP_LABELAP1112);
    }

    /**
     * Sends the "sure" click to click and the F7 lookups of both item fields to beforeF7Select.
     * The null checks skip controls that are absent from the layout.
     */
    @Override
    public void registerListener(final EventObject evt) {
        super.registerListener(evt);
        final String sure = "sure";

        final Button sureBtn = this.getView().getControl(sure);
        if (sureBtn != null) {
            sureBtn.addClickListener(this);
        }

        final BasedataEdit periodFilter = this.getView().getControl("originalitem");
        if (periodFilter != null) {
            periodFilter.addBeforeF7SelectListener(this);
        }

        final MulBasedataEdit mulBasedataEdit = this.getView().getControl("attitems");
        if (mulBasedataEdit != null) {
            mulBasedataEdit.addBeforeF7SelectListener(this);
        }
    }

    /**
     * Acts only for the attitems and originalitem pickers. It needs the business date bsed from
     * wtp_exconfig (the parent) or from wtp_exshiftset's parent; under any other parent it returns
     * and the lookup stays unfiltered.
     */
    @Override
    public void beforeF7Select(final BeforeF7SelectEvent beforeF7SelectEvent) {
        final String key = ((Control) beforeF7SelectEvent.getSource()).getKey();
        if (StringUtils.equalsAny(key, "attitems", "originalitem")) {
            final Date beSd;
            // 取上级页面的业务日期
            if (HRStringUtils.equals("wtp_exconfig", this.getView().getParentView().getFormShowParameter().getFormId())) {
                final IFormView parentView = this.getView().getParentView();
                beSd = parentView.getModel().getDataEntity().getDate("bsed");
            } else if (HRStringUtils.equals("wtp_exshiftset", this.getView().getParentView().getFormShowParameter().getFormId())) {
                final IFormView parentView = this.getView().getParentView().getParentView();
                beSd = parentView.getModel().getDataEntity().getDate("bsed");
            } else {
                return;
            }

            // When the date check fails, no filter is added and the method returns.
            final boolean checkResult = ExCommonViewService.checkBeSdBeforeF7Select(beSd, this.getView(), beforeF7SelectEvent);
            if (!checkResult) {
                return;
            }
            // 过滤出数据类型为持续时长的考勤项目
            final QFilter qFilter = AttItemFilterHelper.dataTypeFilter(Collections.singletonList(AttItmeDataTypeEnum.DUTATION.typeVal))
                    .and(AttItemFilterHelper.issaveQFilter(true))
                    // 明细项目/明细汇总项目
                    .and(AttItemFilterHelper.itemtypeQFilter(new String[]{AttItemItemType.DETAIL_ITEM.type,
                            AttItemItemType.DETAIL_SUM_ITEM.type}));
            // Limits choices to saved items of the duration data type whose item type is detail or
            // detail-sum.
            beforeF7SelectEvent.addCustomQFilter(qFilter);
        }
    }


    /**
     * Handles only the "sure" button. Validation steps run in order and stop at the first failure;
     * the dialog returns data only when every step passes.
     */
    @Override
    public void click(final EventObject evt) {
        super.click(evt);
        final Control source = (Control) evt.getSource();

        if (StringUtils.equals(source.getKey(), BUTTON_SURE)) {

            final DynamicObject dataEntity = this.getModel().getDataEntity();
            // Deal type "A" skips the step fields: bre, maxvalue, maxunit and dealmethod are
            // neither required nor range-checked.
            final boolean noStep = HRStringUtils.equals("A", dataEntity.getString("dealtype"));

            final List<String> keyList = Lists.newArrayListWithCapacity(16);
            // 输入必录项判定
            keyList.add("are");

            // culvalue is required only when null, so 0 passes this stage and is judged by the
            // ">=" rule below.
            final Object obj = dataEntity.get("culvalue");
            if (obj == null) {
                keyList.add("culvalue");
            }
            keyList.add("culunit");
            keyList.add("originalitem");
            keyList.add("attitems");

            if (!noStep) {
                keyList.add("bre");
                keyList.add("maxvalue");
                keyList.add("maxunit");
                keyList.add("dealmethod");
            }
            // "B" as the deal method makes timevalue required and range-checked, but only for step
            // deal types.
            final String dealMethod = dataEntity.getString("dealmethod");
            final boolean equals = HRStringUtils.equals("B", dealMethod);
            if (!noStep && equals) {
                keyList.add("timevalue");
            }
            if (!ExConfigViewService.check(keyList, dataEntity, this.getView())) {
                return;
            }

            // 比较符为">="时，数值不能为0
            final boolean are = HRStringUtils.equals(">=", dataEntity.getString("are"));
            // With ">=" a value of 0 is rejected through an error tip on the culvalue field rather
            // than a notification.
            final int curValue = dataEntity.getInt("culvalue");
            if (are && curValue == 0) {
                final FieldTip fieldTip = new FieldTip();
                fieldTip.setSuccess(false);
                fieldTip.setTip(ExKDStringHelper.curValueCheck());
                fieldTip.setFieldKey("culvalue");
                fieldTip.setTipsType(FieldTip.FieldTipsTypes.scope);
                fieldTip.setLevel(FieldTip.FieldTipsLevel.Error);

                final List<FieldTip> tipsList = Lists.newArrayList(fieldTip);
                this.getView().showFieldTips(tipsList);

                return;
            }

            // Accepts 0 to 82400 inclusive; for example, 82400 passes and 82401 is rejected.
            if (curValue < 0 || curValue > 82400) {
                this.getView().showTipNotification(ExKDStringHelper.checkCurValue());
                return;
            }

            // Further checks on the step fields, again only when the deal type is not "A".
            if (!noStep && !ExConfigService.checkValue(this.getView(), dataEntity, false)) {
                return;
            }

            if (!noStep && equals) {
                final int timeValue = dataEntity.getInt("timevalue");
                // Accepts 0 to 1440 inclusive; for example, 1440 passes and 1441 is rejected.
                if (timeValue < 0 || timeValue > 1440) {
                    this.getView().showTipNotification(ExKDStringHelper.checkTimeValue());
                    return;
                }
            }

            final boolean showCondition = dataEntity.getBoolean("showcondition");//是否需要展示过滤条件

            String conditionFilter = null;
            // Starts true, so when the condition is hidden conditionFilter stays null and the
            // first branch below is taken with a null filter.
            boolean emptyJudge = true;
            if (showCondition) {
                final TargetCondition control = (TargetCondition) this.getView().getControl("conditionfilter");
                conditionFilter = control.getValue();

                // When emptyConditionJsonDeal returns true the condition is validated, and an
                // invalid condition stops the save.
                emptyJudge = ExConditionFilterService.emptyConditionJsonDeal(conditionFilter);
                if (emptyJudge) {
                    final boolean conditionCheck = ExConditionFilterService.checkConditionJson(conditionFilter, this.getView());
                    if (!conditionCheck) {
                        return;
                    }
                }
            }


            // 返回数据至设置页面
            final HashMap<String, Object> map = Maps.newHashMapWithExpectedSize(16);
            // A true emptyJudge returns the condition and its display text. Otherwise the
            // "unlimited" marker is shown and a null filter is sent.
            if (emptyJudge) {
                map.put("conditionfiltershow", ExConditionFilterService.getStrOfSettingCondition(conditionFilter));
                map.put("conditionfilter", conditionFilter);
            } else {
                map.put("conditionfiltershow", ExConditionFilterService.getUnLimitStr());
                //不限制过滤条件，不返回过滤条件字符串
                map.put("conditionfilter", null);
            }

            map.put("are", this.getModel().getValue("are"));
            map.put("culvalue", this.getModel().getValue("culvalue"));
            map.put("culunit", this.getModel().getValue("culunit"));
            map.put("bre", this.getModel().getValue("bre"));
            map.put("maxvalue", this.getModel().getValue("maxvalue"));
            map.put("maxunit", this.getModel().getValue("maxunit"));
            map.put("roundrule", this.getModel().getValue("roundrule"));
            map.put("dealmethod", this.getModel().getValue("dealmethod"));
            // timevalue is returned only for method "B"; in every other case it is 0.
            map.put("timevalue", equals ? this.getModel().getValue("timevalue") : Integer.valueOf(0));
            map.put("originalitem", this.getModel().getValue("originalitem"));
            map.put("dealtype", this.getModel().getValue("dealtype"));

            map.put("attitems", this.getModel().getValue("attitems"));

            // Display strings for both the no-step and step forms are always computed, whatever
            // the deal type.
            map.put("aruleshow", ExConfigService.getNoStepRuleStr(dataEntity));
            map.put("aresultshow", ExConfigService.getNoStepResultStr(dataEntity));

            map.put("bruleshow", ExConfigService.getStepRuleStr(dataEntity));
            map.put("bresultshow", ExConfigService.getStepResultStr(dataEntity));
            // The data is handed to the parent before the dialog closes.
            this.getView().returnDataToParent(map);
            this.getView().close();
        }
    }
}
