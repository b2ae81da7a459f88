/*
 * Edit-form plugin for an attendance plan whose rules sit in the "attplanruleentry" grid, each row
 * pointing to an "attrule" record. Before a save-type operation, it requires at least one rule
 * when "setruleway" is "1" and checks the rules' dates with AttPlanUtils.validateBesd. Any
 * operation not stopped by those checks then goes to WTCFormUtils.showAddEntryF7ListBsed for
 * "attrule". The F7 pre-select, the dialog close callback and the grid hyperlink are wired in
 * registerListener, and each hands its work to WTCFormUtils or AttConfigEditUtils.
 */
package kd.wtc.wtp.formplugin.web.attconfig;

import java.util.EventObject;
import java.util.List;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.AbstractOperate;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.formplugin.util.WTCFormUtils;
import kd.wtc.wtp.common.attconfig.AttConfigRes;
import kd.wtc.wtp.formplugin.web.attconfig.utils.AttConfigEditUtils;
import kd.wtc.wtp.utils.AttPlanUtils;

public class AttendPlanEdit extends HRDataBaseEdit implements HyperLinkClickListener, BeforeF7SelectListener {

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        String key = ((AbstractOperate)args.getSource()).getOperateKey();
        if (WTCFormUtils.isSave(key)) {
            //页面保存action校验考勤规则必填
            if ("1".equals(getModel().getValue("setruleway"))) {
                List<Long> chosenIds = WTCFormUtils.getChosenIds(getModel(), "attplanruleentry", "attrule");
                if(chosenIds.isEmpty()){
                    args.setCancel(true);
                    this.getView().showTipNotification(AttConfigRes.AT_LEAST_ONE_ENTRY_RULE.load());
                    return;
                }
            }
            //校验考勤规则最早生效时间不晚于生效日期
            if (!AttPlanUtils.validateBesd(this.getModel().getDataEntity(), "attplanruleentry", "attrule")) {
                this.getView().showTipNotification(ResManager.loadKDString("规则最早生效时间不能晚于生效日期。", "AttendPlanEdit_0", "wtc-wtp-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }
        }
        // Reached by any key that was not stopped above, including non-save keys. The helper gets
        // args and decides for itself which keys it acts on.
        WTCFormUtils.showAddEntryF7ListBsed(this, args, "attrule");
    }

    @Override
    public void registerListener(EventObject obj) {
        super.registerListener(obj);
        ((EntryGrid)this.getControl("attplanruleentry")).addHyperClickListener(this);
        // 设置F7增加前置监听
        BasedataEdit basedataEdit = (BasedataEdit)this.getView().getControl("attrule");
        basedataEdit.addBeforeF7SelectListener(this);
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent event) {
        // Opens the row's rule read-only in a new main tab.
        if ("attrule".equals(event.getFieldName())) {
            // 获取考勤规则实体
            Object id = this.getModel().getEntryEntity("attplanruleentry").get(event.getRowIndex())
                .getDynamicObject("attrule").getPkValue();
            // 考勤规则单据跳转
            AttConfigEditUtils.showForm(this.getView(), "wtp_attendrule", id, ShowType.MainNewTabPage, OperationStatus.VIEW);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        super.closedCallBack(event);
        // 添加分录 多选弹窗关闭
        WTCFormUtils.addEntryClosedCallBack(this.getView(), "attrule", event);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent event) {
        // The rule F7 filter comes entirely from the shared helper.
        WTCFormUtils.beforeF7SelectBsed(this, event, "attrule");
    }

}
