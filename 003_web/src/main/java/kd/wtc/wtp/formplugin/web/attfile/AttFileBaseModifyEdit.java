/*
 * Drives the attendance-file edit form that the lists open as a modal. On the first data binding
 * it may copy a chosen version into the model, fill derived fields, clear file fields for a new
 * version, and lock the org field unless it is empty. F7 hooks open an employment-position picker
 * for adminorg and restrict empgroup to authorised group types; the picker's result comes back
 * through closedCallBack. Saving is a two-pass handshake: beforeDoOperation validates dates,
 * cancels the save and opens a confirmation dialog. On "Yes", closedCallBack sets a one-shot flag
 * and invokes save again, which then passes through. After a successful save, the result message
 * is moved to the parent view.
 */
package kd.wtc.wtp.formplugin.web.attfile;

import java.util.Date;
import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.business.web.DataBaseEditService;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.enums.ConfirmDlgTypeEnum;
import kd.wtc.wtbs.formplugin.util.WTCFormUtils;
import kd.wtc.wtp.business.attfile.AttFileHelper;

/**
 * <h1>考勤档案编辑插件</h1>
 */
public class AttFileBaseModifyEdit extends HRDataBaseEdit implements BeforeF7SelectListener {

    /**
     * Page-cache key; it holds "false" once the first binding has run, so code guarded by it runs
     * once per page.
     */
    private static final String IS_FIRST = "isfirst";

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        //仅首次绑定数据时加载档案
        String isFirst = getView().getPageCache().get(IS_FIRST);
        DynamicObject dataEntity = this.getModel().getDataEntity();
        // isFirst keeps the value read before this put, so later checks in this method still see
        // the first-bind state.
        if(!"false".equals(isFirst)) {
            getView().getPageCache().put(IS_FIRST,"false");
            //如果isFirst为空或者null 则表示第一次
            Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
            Object attFileIdObj = customParams.get("attfileid");
            Object attFileBoIdObj = customParams.get("boid");
            // Copies only when attfileid and boid differ. Example: attfileid 102 with boid 100
            // loads version 102 into the model, skipping WTCHisServiceHelper's ignore keys; when
            // both are 100 the model is left as loaded.
            if(attFileIdObj != null && attFileBoIdObj != null
                    && !String.valueOf(attFileIdObj).equals(String.valueOf(attFileBoIdObj))){
                DynamicObject dynamicObject =
                        AttFileQueryServiceImpl.getInstance().queryOneAttFile(null,attFileIdObj);
                HRDynamicObjectUtils.copy(dynamicObject,dataEntity , WTCHisServiceHelper.getHisIgnoreKeysSet());
            }
        }
        // Copies the empposorgrel id into hrpiempposorgrel only while the latter is empty, so a
        // value already there is not overwritten.
        if(dataEntity.getLong("empposorgrel.id") != 0 && dataEntity.get("hrpiempposorgrel") == null) {
            this.getModel().setValue("hrpiempposorgrel", dataEntity.getLong("empposorgrel.id"));
        }
        // Disabling and then re-enabling on null leaves org editable only when it has no value.
        getView().setEnable(Boolean.FALSE, "org");
        if (null == dataEntity.get("org")) {
            getView().setEnable(Boolean.TRUE, "org");
        }
        // 添加考勤档案版本
        if ("addversion".equals(getView().getFormShowParameter().getCustomParams().get("optype"))){
            IPageCache pageCache = getView().getPageCache();
            // The cache guard makes the clearing happen once per page; later bindings return here
            // and skip the adminorg fill and tips below.
            if (!HRStringUtils.isEmpty(pageCache.get("addversion"))) {
                return;
            }
            pageCache.put("addversion","addversion");
            // 清空档案信息
            this.getModel().setValue("adminorg", null);
            this.getModel().setValue("cmpemp", null);
            this.getModel().setValue("depemp", null);
            this.getModel().setValue("empposorgrel", null);
            this.getModel().setValue("affiliateadminorg", null);
            this.getModel().setValue("empgroup", null);
            this.getModel().setValue("dependency", null);
            this.getModel().setValue("dependencytype", null);
            this.getModel().setValue("atttag", null);
            this.getModel().setValue("workplace", null);
            this.getModel().setValue("bsed", null);
            this.getModel().setValue("bsled", null);
            this.getModel().setValue("description", null);
            // Resets the changed flag so the clearing alone does not count as an unsaved edit.
            this.getModel().setDataChanged(false);
        }
        // 首次加载时带出任职的行政组织
        long adminOrgId = dataEntity.getLong("empposorgrel.adminorg.id");
        // Uses isFirst read at the top, so adminorg is filled from the position only on the first
        // binding.
        if(adminOrgId != 0 && !"false".equals(isFirst)) {
            this.getModel().setValue("adminorg", Long.valueOf(adminOrgId));
            this.getModel().setDataChanged(false);
        }
        WTCFormUtils.setTips(getView(), "wtp_attfilebase");
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Despite the variable name, this is the adminorg control; its F7 is redirected to the
        // position picker in beforeF7Select.
        BasedataEdit empPosOrgRelEdit = (BasedataEdit) getView().getControl("adminorg");
        BasedataEdit empGroupEdit = (BasedataEdit) getView().getControl("empgroup");
        if (!HRObjectUtils.isEmpty(empPosOrgRelEdit)) {
            empPosOrgRelEdit.addBeforeF7SelectListener(this);
        }
        // 默认值过滤权限数据
        if (!HRObjectUtils.isEmpty(empGroupEdit)) {
            empGroupEdit.addBeforeF7SelectListener(this);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        IDataEntityProperty property = propertyChangedArgs.getProperty();
        String name = property.getName();
        // Every property change is handed to AttFileHelper.setIsManaged with the changed
        // property's name.
        AttFileHelper.setIsManaged(name, this.getModel());
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String name = beforeF7SelectEvent.getProperty().getName();
        // The picker opens only when the F7 is triggered by a click.
        if (HRStringUtils.equals("adminorg", name) && "click".equals(beforeF7SelectEvent.getSourceMethod())) {
            // 弹出任职行政组织多选引入界面
            AttFileHelper.showEmpPosOrgRelFormList(beforeF7SelectEvent, this.getView(), this);
        }
        // 权限数据过滤，人员组类型控制
        if (HRStringUtils.equals("empgroup", name)) {
            ListShowParameter formShowParameter = (ListShowParameter)beforeF7SelectEvent.getFormShowParameter();
            // Restricts selectable groups to AttFileHelper.getAuthEmpGroupType, matching the
            // list's filter-panel rule.
            QFilter qFilter = new QFilter("bussinessfield", "in", AttFileHelper.getAuthEmpGroupType());
            formShowParameter.getListFilterParameter().setFilter(qFilter);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // 回调关闭事件
        if (HRStringUtils.equals("adminorg", actionId)) {
            ListSelectedRowCollection listSelectedRows = (ListSelectedRowCollection)closedCallBackEvent.getReturnData();
            // A null or empty return, as when the picker closes with no rows chosen, changes
            // nothing.
            if (null != listSelectedRows && !listSelectedRows.isEmpty()) {
                AttFileHelper.empPosOrgRelSelectCallBack(listSelectedRows, this.getView(), false, false);
                this.getView().updateView();
            }
        }
        if (HRStringUtils.equals("save", actionId)) {
            Object returnData = closedCallBackEvent.getReturnData();
            // Only "Yes" continues: the flag is set before save is invoked again so
            // beforeDoOperation lets that second pass through.
            if ("Yes".equals(returnData)) {
                this.getView().getFormShowParameter().setCustomParam("confirmresult", "confirmresult");
                this.getView().invokeOperation("save");
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        String operateKey = ((FormOperate)args.getSource()).getOperateKey();
        if ("save".equals(operateKey)) {
            //保存档案时，判断是否需要提示“插入提示框”
            DynamicObject dataEntity = this.getModel().getDataEntity();
            //生效日期(开始时间)
            Date startDate = dataEntity.getDate("bsed");
            // Without a start date no check or dialog runs, and the save proceeds.
            String startDateStr = null;
            if (startDate != null) {
                startDateStr = HRDateTimeUtils.format(startDate, "yyyy-MM-dd");
            }
            if (HRStringUtils.isNotEmpty(startDateStr)) {
                //校验档案日期
                String msg = AttFileHelper.checkFileDate(this.getModel().getDataEntity());
                // A non-empty message from checkFileDate cancels the save before any dialog opens.
                if (HRStringUtils.isNotEmpty(msg)) {
                    this.getView().showErrorNotification(msg);
                    args.setCancel(true);
                    return;
                }
                Object confirmResult = this.getView().getFormShowParameter().getCustomParam("confirmresult");
                // One-shot bypass: the flag is cleared so the next save asks for confirmation
                // again.
                if ("confirmresult".equals(confirmResult)) {
                    this.getView().getFormShowParameter().setCustomParam("confirmresult", null);
                    return;
                }
                // The first save is always cancelled; it reruns only if the dialog returns "Yes".
                args.setCancel(true);
                Date endDate = dataEntity.getDate("bsled");
                String formatMsg;
                // The message names both dates when an end date is set; otherwise it warns that
                // the start date is used with a default end and that later data will be
                // overwritten.
                if (endDate != null) {
                    String endDateStr = HRDateTimeUtils.format(endDate, "yyyy-MM-dd");
                    formatMsg = String.format(ResManager.loadKDString("将插入从%1$s开始生效，至%2$s失效的数据，是否确认继续？", "AttFileBaseModifyEdit_2",
                            "wtc-wtp-formplugin"),startDateStr, endDateStr);
                } else {
                    //失效日期为空时的提示语
                    formatMsg = String.format(ResManager.loadKDString("因您未填写失效日期，将从%1$s开始生效，默认2999-12-31失效，%2$s之后的原数据将被覆盖删除，是否确认继续？",
                            "AttFileBaseModifyEdit_3", "wtc-wtp-formplugin"), startDateStr, startDateStr);
                }
                FormShowParameter formShowParameter =
                        DataBaseEditService.getFormShowParameter("wtbs_confirmdlg", ShowType.Modal);
                formShowParameter.setCustomParam("message", formatMsg);
                formShowParameter.setCustomParam("confirmType", ConfirmDlgTypeEnum.OK_CANCEL.name());
                // Action id "save" routes the dialog's answer to closedCallBack.
                formShowParameter.setCloseCallBack(new CloseCallBack(this, "save"));
                this.getView().showForm(formShowParameter);
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();

        if (operateKey.equals("save")) {
            OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
            // Only successful saves with a message longer than 4 characters are redirected: the
            // form hides its own message, the parent view shows it, and sendFormAction pushes the
            // parent's update.
            if (operationResult.isSuccess() && operationResult.getMessage() != null
                    && operationResult.getMessage().length() > 4) {
                operationResult.setShowMessage(false);
                this.getView().getParentView().showTipNotification(operationResult.getMessage());
                this.getView().sendFormAction(this.getView().getParentView());
            }
        }
    }
}
