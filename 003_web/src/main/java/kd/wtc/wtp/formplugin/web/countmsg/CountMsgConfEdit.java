/*
 * Edit plugin for a count-message configuration form. It registers itself as the F7 listener of
 * the msg and attitem fields, and beforeF7Select tells the two apart by property name. For msg it
 * attaches a close callback with action id "msg", so the picked value comes back through
 * closedCallBack and is written to the model. For attitem it filters the picker instead. At bind
 * time it locks ctrlstrategy outside new mode and adds a right-side tip to attitem, and it closes
 * the form after a successful save.
 */
package kd.wtc.wtp.formplugin.web.countmsg;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.entity.Tips;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.TipsSupport;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.web.attitem.AttItemFilterHelper;
import kd.wtc.wtbs.formplugin.util.WTCFormUtils;

public class CountMsgConfEdit extends HRDataBaseEdit implements BeforeF7SelectListener {
    private static final String FIELD_MSG = "msg";
    private static final String ATTITEM = "attitem";

    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        // Despite its local name, this is the msg control. Both controls register the same
        // listener, so beforeF7Select must branch on the property name.
        BasedataEdit personAddEdit = (BasedataEdit) this.getView().getControl(FIELD_MSG);
        personAddEdit.addBeforeF7SelectListener(this);
        //考勤项目
        BasedataEdit attItemEdit = (BasedataEdit) this.getView().getControl(ATTITEM);
        attItemEdit.addBeforeF7SelectListener(this);

    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        OperationStatus status = getView().getFormShowParameter().getStatus();
        // ctrlstrategy can be edited only when the form is opened in ADDNEW status. In edit or
        // view status it is disabled.
        if (status != OperationStatus.ADDNEW) {
            getView().setEnable(Boolean.FALSE, "ctrlstrategy");
        }
        //考勤项目增加带提示
        Tips tips = WTCFormUtils.getTips(getView(), ATTITEM);
        // With no tip configured for attitem, the method returns before placing one. Nothing else
        // runs after this step, so returning early skips nothing.
        if (null == tips) {
            return;
        }
        tips.setPlace("right");
        ((TipsSupport) this.getControl(ATTITEM)).addTips(tips);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // Only callbacks tagged "msg" are handled here, which are the ones created in
        // beforeF7Select for the msg picker.
        if (FIELD_MSG.equals(actionId)) {
            Object returnData = closedCallBackEvent.getReturnData();
            if (returnData != null) {
                // The picker can return either a row collection, of which only the first row's key
                // is used, or a bare Long id. A return value of any other type leaves msg
                // unchanged.
                if (returnData instanceof ListSelectedRowCollection) {
                    ListSelectedRowCollection info = (ListSelectedRowCollection) closedCallBackEvent.getReturnData();
                    this.getModel().setValue(FIELD_MSG, info.get(0).getPrimaryKeyValue());
                } else if (returnData instanceof Long) {
                    this.getModel().setValue(FIELD_MSG, returnData);
                }
            }
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String name = beforeF7SelectEvent.getProperty().getName();

        if (FIELD_MSG.equals(name)) {
            FormShowParameter formShowParameter = beforeF7SelectEvent.getFormShowParameter();
            // Without this callback the picked msg would not be routed to closedCallBack, and the
            // field would not be set by this plugin.
            formShowParameter.setCloseCallBack(new CloseCallBack(this, FIELD_MSG));
        }
        if (ATTITEM.equals(name)) {
            // The attitem picker gets the issaveQFilter(true) filter and the isorginattitem flag,
            // both shared with other attendance-item pickers.
            QFilter qFilter = AttItemFilterHelper.issaveQFilter(true);
            beforeF7SelectEvent.getFormShowParameter().setCustomParam("isorginattitem", Boolean.TRUE);
            beforeF7SelectEvent.addCustomQFilter(qFilter);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        FormOperate formOperate = (FormOperate)afterDoOperationEventArgs.getSource();
        String operateKey = formOperate.getOperateKey();
        // The form closes only when the save succeeds. A failed save keeps the form open with its
        // data.
        if ("save".equals(operateKey) && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            getView().close();
        }
    }
}
