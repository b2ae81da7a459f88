/*
 * Edit plugin for a vacation plan whose entryentity grid lists vacation rules. The setruleway
 * field decides whether rules are needed: when it is "2" the vacationrule field is optional and
 * the grid is emptied, otherwise it is required, and this is applied both on load and on change.
 * Clicking a row that holds a rule opens wtp_vacationplanform inside the containerform panel with
 * the rule id as fid. Deleting a row or switching to "2" hides that panel. Rule pickers are
 * limited by the plan's bsed, and save-like operations check the rows before they proceed.
 */
package kd.wtc.wtp.formplugin.web.vacation.vacationplan;

import java.util.Date;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.formplugin.util.WTCFormUtils;
import kd.wtc.wtp.utils.AttPlanUtils;

import org.apache.commons.lang3.StringUtils;

public class VacationPlanPlugin extends HRDataBaseEdit implements RowClickEventListener, BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        // Row clicks drive the embedded rule view, and the F7 listener limits which rules can be
        // picked.
        EntryGrid entryGrid = this.getView().getControl("entryentity");
        entryGrid.addRowClickListener(this);
        BasedataEdit basedataEdit = this.getView().getControl("vacationrule");
        basedataEdit.addBeforeF7SelectListener(this);
    }

    @Override
    public void afterLoadData(EventObject event) {
        super.afterLoadData(event);
        // Applied after load so that a stored plan shows the same state propertyChanged sets on
        // edit; with way "2", any loaded rows are removed from the model.
        String newValue = (String) this.getModel().getValue("setruleway");
        BasedataEdit exRuleCtrl = (BasedataEdit) this.getView().getControl("vacationrule");
        if (StringUtils.equals(newValue, "2")) {
            exRuleCtrl.setMustInput(false);
            this.getModel().deleteEntryData("entryentity");
        } else {
            exRuleCtrl.setMustInput(true);
        }
    }

    /**
     * 监听分录行点击事件
     *
     * @param evt
     */
    @Override
    public void entryRowClick(RowClickEvent evt) {
        int row = evt.getRow();
        // A negative row index is ignored, and a row with no rule selected opens nothing.
        if (row >= 0) {
            DynamicObjectCollection entryentity = getModel().getEntryEntity("entryentity");
            DynamicObject dynamicObject = entryentity.get(row);
            //获取分录行的休假规则
            DynamicObject vacationrule = dynamicObject.getDynamicObject("vacationrule");
            if (Objects.nonNull(vacationrule)){
                Object pkValue = vacationrule.getPkValue();
                this.showFormParameter(pkValue);
            }
        }
    }

    @Override
    public void afterDeleteRow(AfterDeleteRowEventArgs e) {
        // Any row deletion hides the embedded form, since it may be showing the deleted row's
        // rule.
        this.getView().setVisible(Boolean.FALSE, new String[]{"containerform"});
    }

    /**
     * 监听属性改变事件
     *
     * @param args
     */
    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String propertyName = args.getProperty().getName();
        if (StringUtils.equals(propertyName, "vacationrule")) {
            //分录中各规则适用的休假类型不能重复
            DynamicObjectCollection dynamicObjectCollection = getModel().getEntryEntity("entryentity");
            // Collects the vatype id of each row whose rule has one, dropping id 0. A set smaller
            // than the list means a type repeats: types [5, 7, 5] give a set of 2 against a list
            // of 3. Only a tip is shown here, and the change itself stays.
            List<Long> vaTypeIdList = dynamicObjectCollection.stream().filter(entryRule -> entryRule != null && entryRule.getLong("vacationrule.vatype.id") != 0).map(entryRule -> entryRule.getLong("vacationrule.vatype.id")).collect(Collectors.toList());
            Set<Long> vaTypeIdSet = new HashSet<>(vaTypeIdList);
            if (vaTypeIdSet.size() != vaTypeIdList.size()) {
                this.getView().showTipNotification(ResManager.loadKDString("规则适用休假类型不能重复。",
                        "VacationPlanPlugin_0", "wtc-wtp-formplugin", new Object[0]));
                return;
            }
        }
        if (StringUtils.equals(propertyName, "setruleway")) {
            String newValue = (String) args.getChangeSet()[0].getNewValue();
            BasedataEdit exRuleCtrl = (BasedataEdit) this.getView().getControl("vacationrule");
            // Switching to way "2" clears the grid and hides the panel that displayed a row's
            // rule.
            if (kd.bos.dataentity.utils.StringUtils.equals(newValue, "2")){
                exRuleCtrl.setMustInput(false);
                this.getModel().deleteEntryData("entryentity");
                this.getView().setVisible(Boolean.FALSE, new String[]{"containerform"});
            } else {
                exRuleCtrl.setMustInput(true);
            }
        }
    }
    /**
     * 在容器中打开休假规则表单
     *
     * @param pkValue id
     */
    private void showFormParameter(Object pkValue) {
        // The panel is made visible first, then the rule form is opened inside it. The opened form
        // receives the rule id under the fid custom parameter.
        this.getView().setVisible(Boolean.TRUE, new String[]{"containerform"});
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        // 容器标识
        showParameter.getOpenStyle().setTargetKey("containerform");
        // 参数指定需要打开的单据
        showParameter.setFormId("wtp_vacationplanform");
        // 父页面标识
        showParameter.setParentPageId(this.getView().getPageId());
        showParameter.setCustomParam("fid", pkValue);
        //发送客户端
        showParameter.setSendToClient(true);
        // 容器打开
        this.getView().showForm(showParameter);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOp = (FormOperate) args.getSource();
        String operateKey = formOp.getOperateKey();
        // For save-like operations the checks run in order: duplicate types among the rows that
        // hold a rule, rows required when the way is "1", then effective dates. The first two
        // checks cancel without returning, so several tips can appear.
        if(StringUtils.equalsAny(operateKey,"submit", "save","submitandaudit","confirmchange","confirmchangenoaudit")) {
            DynamicObjectCollection entryEntities = this.getView().getModel().getEntryEntity("entryentity");
            // Rows without a rule give id 0 and are filtered out, so empty rows never count as
            // duplicates.
            List<Long> vaTypeIds = entryEntities.stream().map((entryRule) -> entryRule.getLong("vacationrule.vatype.id")).filter(id -> id != 0L).collect(Collectors.toList());
            if (vaTypeIds.size() != new HashSet<>(vaTypeIds).size()) {
                this.getView().showTipNotification(ResManager.loadKDString("规则适用休假类型不能重复。",
                        "VacationPlanPlugin_0", "wtc-wtp-formplugin", new Object[0]));
                args.setCancel(true);
            }
            String newValue = (String) this.getModel().getValue("setruleway");
            // With way "1" the grid must hold at least one row; any other value skips this check.
            if (StringUtils.equals(newValue, "1")) {
                DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
                if (CollectionUtils.isEmpty(entryEntity)) {
                    this.getView().showTipNotification(ResManager.loadKDString("请填写“休假规则”。",
                            "VacationPlanPlugin_1", "wtc-wtp-formplugin", new Object[0]));
                    args.setCancel(true);
                }
            }
            // AttPlanUtils.validateBesd checks the rows' vacationrule values against the plan.
            // Only this failure returns early and skips the F7 handling below.
            if (!AttPlanUtils.validateBesd(this.getModel().getDataEntity(),"entryentity","vacationrule")){
                this.getView().showTipNotification(ResManager.loadKDString("规则最早生效时间不能晚于生效日期。",
                        "VacationPlanPlugin_2", "wtc-wtp-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }
        }
        // Reached by every operation except one stopped by the date check, even when an earlier
        // check has already cancelled it.
        WTCFormUtils.showAddEntryF7ListBsed(this, args, "vacationrule");
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        super.closedCallBack(event);
        // Hands the closed picker's result to WTCFormUtils for the vacationrule field, pairing
        // with showAddEntryF7ListBsed in beforeDoOperation.
        WTCFormUtils.addEntryClosedCallBack(this.getView(), "vacationrule", event);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        // Without a plan bsed the picker is cancelled; otherwise only rules whose firstbsed is on
        // or before it are offered. This comparison uses bsed itself, not the end of its day.
        Date besd = (Date) this.getModel().getValue("bsed");
        if (besd == null) {
            this.getView().showTipNotification(ResManager.loadKDString("请先选择生效日期。",
                    "VacationPlanPlugin_3", "wtc-wtp-formplugin", new Object[0]));
            beforeF7SelectEvent.setCancel(true);
        } else {
            beforeF7SelectEvent.addCustomQFilter(new QFilter("firstbsed","<=",besd));
        }
    }
}
