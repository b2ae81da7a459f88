/*
 * Drives one punch-card sub-page of the exception configuration. On load it fills the card, deal
 * type and rule rows from its opening parameters. Add, modify and view of a rule row go through
 * the rule-detail popup, and the popup's returned values are written back into the entry.
 * beforeDoOperation opens the popup with a close callback on this plugin. closedCallBack uses the
 * callback's action id to tell a new row from an edit of a given row.
 */
package kd.wtc.wtp.formplugin.web.ex;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.wtc.wtp.business.ex.ExConditionFilterService;
import kd.wtc.wtp.business.ex.ExConfigService;
import kd.wtc.wtp.common.ex.ExConstants;
import kd.wtc.wtp.formplugin.web.ex.common.ExCommonViewService;
import kd.wtc.wtp.formplugin.web.ex.common.ExConfigViewService;

/**
 * 例外配置按卡段设置的子页面（wtp_exshiftset）：一个卡段、其处理类型与规则分录，例外配置保存时取回
 */
public class ExShiftSetPlugin extends HRDynamicFormBasePlugin {

    @Override
    public void beforeBindData(EventObject evt) {
        super.beforeBindData(evt);
        // On the first page this hides delete and sets the lowest-index card; the parameter fills
        // below may then overwrite that card.
        ExConfigViewService.dealWithNewPage(getView());
        // A missing parameter, or one that is not an Integer or Long, gives 0, which the next two
        // checks treat as no item.
        long exAttributeId = ExConfigViewService.getExAttributeId(getView());
        // A page without a parent view keeps 0.
        if (exAttributeId == 0L && getView().getParentView() != null) {
            // 打开已存的配置时，卡段取例外配置的例外事项
            exAttributeId = ExConfigService.getExAttributeId(getView().getParentView().getModel());
        }
        // Only a non-zero id is written, so with no item the field keeps its loaded value.
        if (exAttributeId != 0L) {
            getModel().setValue(ExConstants.KEY_EXATTRIBUTE, exAttributeId);
        }
        FormShowParameter parameter = getView().getFormShowParameter();
        Object nextSheet = parameter.getCustomParam(ExConstants.CUSTOMEKEY_NEXTSHEET);
        // These parameters must be Lists, or the cast throws ClassCastException.
        List<?> rows = (List<?>) parameter.getCustomParam(ExConstants.CUSTOMEKEY_NEXTSHEET_VIEW);
        List<?> entryRows = (List<?>) parameter.getCustomParam(ExConstants.CUSTOMEKEY_EXENTRYENTITYDATA);
        // Sources are tried in a fixed order: rows saved before a refresh, then the next sheet
        // after a deletion, then the stored configuration's rows. An empty refresh list falls
        // through to the others.
        if (entryRows != null && !entryRows.isEmpty()) {
            // 刷新：按刷新前本页的分录行回填，打开时的参数已是旧数据
            ExConfigViewService.setShiftValueOfView(entryRows, getModel());
        } else if (nextSheet != null) {
            // 前一页删除后，本页接着显示后一页
            ExConfigViewService.setShiftValue(nextSheet, getModel());
        } else if (rows != null) {
            // 打开已存的配置：该卡段的分录行
            ExConfigViewService.setShiftValueOfView(rows, getModel());
        }
    }

    /**
     * 本页的规则行经规则明细弹窗新增、修改、查看，如例外配置主页面；生效日期取例外配置
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        String operateKey = ((FormOperate) args.getSource()).getOperateKey();
        boolean add = HRStringUtils.equals(ExConstants.OP_ADD, operateKey);
        // Only add, modifyentry and see are handled; any other operation runs unchanged.
        if (!add && !HRStringUtils.equals(ExConstants.OP_MODIFYENTRY, operateKey) && !HRStringUtils.equals(ExConstants.OP_SEE, operateKey)) {
            return;
        }
        // The check runs on the parent configuration page; when it fails the operation is
        // cancelled and no popup opens.
        if (!ExCommonViewService.checkBeSd(getView().getParentView())) {
            args.setCancel(true);
        } else if (!add) {
            // Modify and see both open the current row; editExConfigDetail opens it in view status
            // for see.
            ExConfigViewService.editExConfigDetail(this, getModel(), getView(), operateKey);
        } else if (HRStringUtils.equals(ExConstants.NO_STAGE_TYPE, (String) getModel().getValue(ExConstants.SHOW_KEY_DEALTYPESHOW))
                && ExConditionFilterService.showCondition()) {
            // This path applies to a no-stage add with conditions shown. dealWithAdd cancels it if
            // a row already has the unlimited condition, and otherwise opens the popup.
            ExConfigViewService.dealWithAdd(getModel(), getView(), args, this);
        } else {
            ExConfigViewService.addExConfigDetail(this, getModel(), getView());
        }
    }

    /**
     * 规则明细弹窗确认后：新增的规则加为一行，修改的写回该行
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        super.closedCallBack(evt);
        @SuppressWarnings("unchecked")
        Map<String, Object> returnData = (Map<String, Object>) evt.getReturnData();
        // A null or empty map leaves the entry untouched.
        if (returnData == null || returnData.isEmpty()) {
            return;
        }
        // The page id is the action id of a new row. Edit ids map to a row index of 0 or more, and
        // any other id gives a negative index and is ignored.
        if (HRStringUtils.equals(ExConstants.PAGE_WTP_EXCONFIGUREDETAIL, evt.getActionId())) {
            ExConfigViewService.detailClosedCallBack(returnData, getModel(), getView());
        } else if (ExConfigService.editEntryIndex(evt.getActionId()) >= 0) {
            ExConfigViewService.editDetailClosedCallBack(returnData, getModel(), getView(), ExConfigService.editEntryIndex(evt.getActionId()));
        }
    }
}
