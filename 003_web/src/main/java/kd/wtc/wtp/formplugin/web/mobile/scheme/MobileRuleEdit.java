/*
 * Form plugin for the mobile attendance scheme editor. It hooks the pickers of three base-data
 * fields to set their dialog captions. It ties the common-problem field's visibility, required
 * flag and value to the showproblem switch. It keeps the bill selection fields and the stored data
 * in step through the shared MobileSchemaHelper. The common-problem picker returns its rows
 * through a close callback that rejects more than four.
 */
package kd.wtc.wtp.formplugin.web.mobile.scheme;

import java.util.EventObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtp.business.mobile.MobileSchemaHelper;
import kd.wtc.wtp.constants.mobile.MobileConfConstants;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;

/**
 * 行动端考勤方案编辑页面
 */
public class MobileRuleEdit extends HRDataBaseEdit implements BeforeF7SelectListener {

    private static final String F7_CLOSE_CALLBACK = "mobile_rule_callback";

    /**
     * Shared helper that copies bill selections between the view and the data, in both directions.
     */
    private MobileSchemaHelper serviceHelper = MobileSchemaHelper.getInstance();

    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        MulBasedataEdit attCommProblemControl = (MulBasedataEdit) this.getControl("attcommproblem");
        // One plugin instance serves all three pickers; beforeF7Select tells them apart by
        // property name.
        attCommProblemControl.addBeforeF7SelectListener(this);
        BasedataEdit persumConfigControl = (BasedataEdit) this.getControl("persumconfig");
        persumConfigControl.addBeforeF7SelectListener(this);
        BasedataEdit dailyDetConfigControl = (BasedataEdit) this.getControl("dailydetconfig");
        dailyDetConfigControl.addBeforeF7SelectListener(this);
    }

    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        // Applies the loaded showproblem value to the problem field before the stored bills are
        // pushed into the view.
        isShowProblem();
        serviceHelper.setSelectBillToData(this.getView());
        // The stored bills ticked again are no change of the user's, so the changed flag is cleared.
        this.getModel().setDataChanged(false);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs evt) {
        String proName = evt.getProperty().getName();
        // Any field listed in SELECT_BILLS writes the current view selection back into the data.
        // Apart from showproblem, other fields are ignored.
        if (ArrayUtils.contains(MobileConfConstants.SELECT_BILLS, proName)) {
            serviceHelper.setDataToSelectBill(this.getView());
        } else if (HRStringUtils.equals(proName, "showproblem")) {
            isShowProblem();
        }
    }

    private void isShowProblem() {
        // 是否展示考勤常见问题
        boolean showProblem = (boolean) this.getModel().getValue("showproblem");
        super.getView().setVisible(showProblem, "attcommproblem");
        // 设置考勤常见问题必录
        BasedataEdit control = (BasedataEdit) this.getControl("attcommproblem");
        control.setMustInput(showProblem);
        // Clearing the value when the field is hidden keeps problems from being saved while the
        // field is neither shown nor required.
        if(!showProblem){
            super.getModel().setValue("attcommproblem", null);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        ListShowParameter formShowParameter = (ListShowParameter) evt.getFormShowParameter();
        String name = evt.getProperty().getName();
        if (HRStringUtils.equals(name, "persumconfig")) {
            formShowParameter.setCaption(ResManager.loadKDString("请选择期间汇总配置", "MobileRuleEdit_0", "wtc-wtp-formplugin"));
        } else if (HRStringUtils.equals(name, "dailydetconfig")) {
            formShowParameter.setCaption(ResManager.loadKDString("请选择日明细配置", "MobileRuleEdit_1", "wtc-wtp-formplugin"));
        } else if (HRStringUtils.equals(name, "attcommproblem")) {
            // Only the common-problem picker gets a close callback, so closedCallBack handles its
            // returned rows; the other two pickers fill their fields the usual way.
            CloseCallBack closeCallBack = new CloseCallBack(this, F7_CLOSE_CALLBACK);
            formShowParameter.setCloseCallBack(closeCallBack);
            formShowParameter.setCaption(ResManager.loadKDString("请选择常见问题", "MobileRuleEdit_2", "wtc-wtp-formplugin"));
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        ListSelectedRowCollection listSelectedRows = (ListSelectedRowCollection) closedCallBackEvent.getReturnData();
        // A cancelled or empty selection leaves the field unchanged.
        if (CollectionUtils.isEmpty(listSelectedRows)) {
            return;
        }
        // 控制最多可选择四个常用问题
        if (listSelectedRows.size() > 4) {
            // With five or more rows only a tip is shown and the field keeps its previous value;
            // the selection is not cut down to four.
            getView().showTipNotification(ResManager.loadKDString("最多可选4个常用问题", "MobileRuleEdit_3", "wtc-wtp-formplugin"));
            return;
        }
        Object[] primaryKeyValues = listSelectedRows.getPrimaryKeyValues();
        // The primary keys of the picked rows replace the whole multi-select value.
        this.getModel().setValue("attcommproblem", primaryKeyValues);
    }

}
