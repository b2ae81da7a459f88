/*
 * Form plugin for a mobile rule range editor that embeds a condition page. afterBindData opens the
 * condition form in a container, caches its page id under childpageId and loads the saved range
 * into its TargetCondition control. Every later lookup of that control uses the cached id, so it
 * depends on that step having run. Before an operation, the condition is copied back into
 * attfilebaserange and validated, and both rule fields are checked against the effective date.
 * After the operation, the child page's status and lock state are recomputed from the record
 * status and the fromPage parameter.
 */
package kd.wtc.wtp.formplugin.web.mobile.scheme;

import java.util.Date;
import java.util.EventObject;
import java.util.List;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.ext.hr.ruleengine.controls.TargetCondition;
import kd.bos.ext.hr.ruleengine.infos.RuleValidateInfo;
import kd.bos.ext.hr.ruleengine.utils.RuleValidateUtil;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.bos.util.StringUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtp.utils.AttPlanUtils;

public class MobileRuleRangeEdit extends HRDataBaseEdit implements BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        // This plugin filters both rule pickers; beforeF7Select tells them apart by property name.
        BasedataEdit staffMobileRule = (BasedataEdit) this.getControl("staffmobilerule");
        staffMobileRule.addBeforeF7SelectListener(this);
        BasedataEdit teamMobileRule = (BasedataEdit) this.getControl("teammobilerule");
        teamMobileRule.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String name = beforeF7SelectEvent.getProperty().getName();
        // 生效日期只能选比他早的或者相同的
        Date besd = (Date)this.getModel().getValue("bsed");
        // Without an effective date no filter can be built, so the picker is cancelled with a tip.
        if (besd == null){
            this.getView().showTipNotification(ResManager.loadKDString("请先选择生效日期。", "MobileRuleRangeEdit_0", "wtc-wtp-formplugin"));
            beforeF7SelectEvent.setCancel(true);
            return;
        }
        List<QFilter> customQFilters = beforeF7SelectEvent.getCustomQFilters();
        // Only rules first effective on or before this record's date are offered. For example, a
        // record dated the 10th excludes a rule first effective on the 11th.
        QFilter bedQFilter = new QFilter("firstbsed", "<=", besd);
        customQFilters.add(bedQFilter);

        // Workspace A feeds the staff picker and workspace B the team picker.
        if ("staffmobilerule".equals(name)){
            customQFilters.add(new QFilter("workspace", "=", "A"));
        } else if ("teammobilerule".equals(name)){
            customQFilters.add(new QFilter("workspace", "=", "B"));
        }

    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // 触发逻辑校验
        TargetCondition targetCondition = getTargetCondition();
        // The child page's condition is written into the record first, so the saved value is the
        // one being validated.
        this.getModel().setValue("attfilebaserange", targetCondition.getValue());
        RuleValidateInfo info = RuleValidateUtil.validCondition(targetCondition.getValue());
        // A failed condition cancels the operation but does not return, so the date checks below
        // still run and can show their own tip.
        if (!info.isSuccess()){
            args.setCancel(true);
            args.setCancelMessage(info.getMsgList().toString());
            this.getView().showErrorNotification(info.getMsgList().toString());
        }
        // Each rule field's earliest effective date must not fall after the record's date. The
        // first failing check shows the tip and stops.
        if (!AttPlanUtils.validateBesd(this.getModel().getDataEntity(), null, "staffmobilerule")){
            this.getView().showTipNotification(ResManager.loadKDString("规则最早生效时间不能晚于生效日期。", "MobileRuleRangeEdit_1", "wtc-wtp-formplugin"));
            args.setCancel(true);
            return;
        }
        if (!AttPlanUtils.validateBesd(this.getModel().getDataEntity(), null, "teammobilerule")){
            this.getView().showTipNotification(ResManager.loadKDString("规则最早生效时间不能晚于生效日期。", "MobileRuleRangeEdit_1", "wtc-wtp-formplugin"));
            args.setCancel(true);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // update view
        String pageId = this.getPageCache().get("childpageId");
        IFormView view = this.getView().getView(pageId);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        // The status depends on the operation just done, so saving a revision switches the child
        // page to view mode.
        view.setStatus(getFormStatus(operateKey));
        this.setFormStatus(getFormStatus(operateKey).getValue());
        // The child view's status change is sent to the client before the whole child page is
        // refreshed.
        this.getView().sendFormAction(view);
        this.getView().updateView(pageId);
    }

    private void setFormStatus(int status){
        TargetCondition targetCondition = getTargetCondition();
        // A locked status makes the condition read-only; otherwise it stays editable.
        if (isLock(status, targetCondition.getLock())) {
            targetCondition.setPageState("VIEW");
        } else {
            targetCondition.setPageState("EDIT");
        }
    }

    /**
     * 是否需要锁单
     */
    public boolean isLock(int status, String lock) {
        // An empty lock string never locks.
        if(StringUtils.isEmpty(lock)) {
            return false;
        } else  {
            // Locks when the lock string contains the keyword for the given status. For example,
            // lock "new,edit" returns true with ADDNEW and false with AUDIT.
            return BillOperationStatus.ADDNEW.getValue() == status && lock.contains("new")
              || BillOperationStatus.EDIT.getValue() == status && lock.contains("edit")
              || BillOperationStatus.VIEW.getValue() == status && lock.contains("view")
              || BillOperationStatus.SUBMIT.getValue() == status && lock.contains("submit")
              || BillOperationStatus.AUDIT.getValue() == status && lock.contains("audit");
        }
    }

    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        FormShowParameter formShowParameter = new FormShowParameter();
        // The child page opens in the same mode that the record's status gives.
        formShowParameter.setStatus(getFormStatus());
        formShowParameter.setFormId("wtp_mobileschemefilter");
        formShowParameter.getOpenStyle().setTargetKey("targetconditionflex");
        formShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        this.getView().showForm(formShowParameter);
        String pageId = formShowParameter.getPageId();
        // Cached so that getTargetCondition and afterDoOperation can find the child page in later
        // requests.
        this.getPageCache().put("childpageId", pageId);
        // 此处数据从实体中带入到子页面中
        String attFileBaseRange = this.getModel().getDataEntity().getString("attfilebaserange");
        // A record without a saved range leaves the child condition at its default.
        if (attFileBaseRange != null){
            this.getTargetCondition().setValue(attFileBaseRange);
        }
    }

    private TargetCondition getTargetCondition(){
        String pageId = this.getPageCache().get("childpageId");
        // Resolves the condition control inside the embedded child page by the cached page id.
        return (TargetCondition) this.getView().getView(pageId).getControl("targetconditionap");
    }

    private OperationStatus getFormStatus(String operation){
        String status = this.getModel().getDataEntity().getString("status");
        String fromPage = (String) this.getView().getFormShowParameter().getCustomParams().get("fromPage");
        OperationStatus operationStatus;
        // Status A opens for editing, B and C open read-only, and any other value opens as
        // add-new.
        switch (status){
            case "A":
                operationStatus = OperationStatus.EDIT;
                break;
            case "B":
                operationStatus = OperationStatus.VIEW;
                break;
            case "C":
                operationStatus = OperationStatus.VIEW;
                break;
            default:
                operationStatus = OperationStatus.ADDNEW;
        }
        // A record opened from the revise page is editable, except that after a save it switches
        // to view. For example, fromPage "revise" with operation "save" gives VIEW, and with any
        // other operation gives EDIT.
        if (HRStringUtils.equals(fromPage, "revise")){
            operationStatus = OperationStatus.EDIT;
        }
        if (HRStringUtils.equals(fromPage, "revise") && operation.equals("save")){
            operationStatus = OperationStatus.VIEW;
        }
        return operationStatus;
    }

    /**
     * Same mapping as the overload above but without the save rule; afterBindData uses it when the
     * page first opens.
     */
    private OperationStatus getFormStatus(){
        String status = this.getModel().getDataEntity().getString("status");
        String fromPage = (String) this.getView().getFormShowParameter().getCustomParams().get("fromPage");
        OperationStatus operationStatus;
        switch (status){
            case "A":
                operationStatus = OperationStatus.EDIT;
                break;
            case "B":
                operationStatus = OperationStatus.VIEW;
                break;
            case "C":
                operationStatus = OperationStatus.VIEW;
                break;
            default:
                operationStatus = OperationStatus.ADDNEW;
        }
        if (HRStringUtils.equals(fromPage, "revise")){
            operationStatus = OperationStatus.EDIT;
        }
        return operationStatus;
    }
}
