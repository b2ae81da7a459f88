/*
 * Backs one condition-row subpage inside a parent attendance-configuration view, where each row
 * picks an existing attendance item and an uncounted attendance item. When the row loads, it takes
 * its starting values from custom parameters and hides its delete button if the parent bill is
 * read-only. Both item pickers only offer the parent's public attendance items that no condition
 * row uses yet. Deleting a row hands this page's id to the parent's deletecon operation and then
 * closes the subpage.
 */
package kd.wtc.wtp.formplugin.web.attconfig;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.formplugin.util.WTCFormUtils;
import kd.wtc.wtp.common.attconfig.AttConfigRes;
import kd.wtc.wtp.formplugin.web.attconfig.utils.ConditionPanelUtils;

import org.apache.commons.collections.MapUtils;

/**
 * @Description 条件行配置插件
 */
public class ConditionRowEdit extends HRDataBaseEdit implements BeforeF7SelectListener {

    @Override
    public void beforeBindData(EventObject evt) {
        // The parent supplies these custom parameters when it opens the row; a new, empty row gets
        // none, so its fields stay blank.
        Map<String, Object> params = this.getView().getFormShowParameter().getCustomParams();
        if (MapUtils.isNotEmpty(params)) {
            // 初始化值，保存已有和未统计考勤项目的值
            this.getModel().setValue("existatt", params.get("existatt"));
            this.getModel().setValue("nocountatt", params.get("nocountatt"));
        }
        // The cast assumes the parent was opened as a bill; the parent's status, not this page's,
        // decides whether rows are editable.
        BillShowParameter parameter = (BillShowParameter) this.getView().getParentView().getFormShowParameter();
        BillOperationStatus status = parameter.getBillStatus();
        // SUBMIT, AUDIT and VIEW mean the parent bill can no longer change, so the delete button
        // is hidden; every other status keeps it.
        switch (status) {
            case SUBMIT:
            case AUDIT:
            case VIEW:
                this.getView().setVisible(false,"deletecon");
                break;
            default:
                break;
        }

    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        // 点击单条的删除按钮
        if ("deletecon".equals(operateKey)) {
            IFormView view = this.getView();
            IFormView parentView = view.getParentView();
            // The parent's deletecon handler reads this page id from the return data to know which
            // row to remove.
            parentView.setReturnData(view.getPageId());
            parentView.invokeOperation("deletecon");
            // The parent runs its operation inside this request, so its queued client actions are
            // pushed before this subpage closes.
            view.sendFormAction(parentView);
            view.close();
        }

    }

    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        ((BasedataEdit) this.getControl("existatt")).addBeforeF7SelectListener(this);
        ((BasedataEdit) this.getControl("nocountatt")).addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent args) {
        String key = ((Control) args.getSource()).getKey();
        // Only the two item pickers are restricted; any other F7 on this page opens unfiltered.
        if ("existatt".equals(key) || "nocountatt".equals(key)) {
            // 父页面的考勤项目
            DynamicObject attItem = (DynamicObject) this.getView().getParentView().getModel().getValue("attitem");
            // With no parent attendance item there is no list to pick from, so the picker is
            // cancelled and the tip is shown on the parent view.
            if (attItem == null) {
                this.getView().getParentView().showTipNotification(AttConfigRes.ATTITEM_EMPTY.load());
                // The tip was raised on the parent view, so it has to be sent from here or the
                // client would never show it.
                this.getView().sendFormAction(this.getView().getParentView());
                args.setCancel(true);
                return;
            }
            IFormView parentView = this.getView().getParentView();
            // 获取公共考勤项目配置所有考勤项目
            List<Long> ids = WTCFormUtils.getChosenIds(parentView.getModel(), "attcustimeattentity", "attitemcus");
            // 获取条件行所有考勤项目
            List<Long> condIds = ConditionPanelUtils.getChosenConditionIds(parentView);
            // 从公共考勤项目过滤所有条件行已有的考勤项目
            ids.removeAll(condIds);
            // Example: public items {1, 2, 3} with item 2 already used in some condition row gives
            // the filter id in {1, 3}.
            args.setCustomQFilters(Collections.singletonList(new QFilter("id", "in", ids)));
            // Flag read by the F7 list form that opens for this pick.
            args.getFormShowParameter().setCustomParam("isorginattitem", Boolean.TRUE);
        }
    }

}
