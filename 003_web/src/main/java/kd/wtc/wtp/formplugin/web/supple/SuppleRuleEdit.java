/*
 * Edit plugin for a rule form whose entry grid pairs reasons with attpolicy values. The reason
 * picker hides reasons already present in the grid. The attpolicy picker is limited to a single
 * selection among records whose type equals the SUPPLE business-type code. Before save, submit or
 * submit-and-audit, the operation is cancelled with a tip unless at least one grid row has a
 * reason filled in.
 */
package kd.wtc.wtp.formplugin.web.supple;

import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.common.enums.BusinessTypeEnum;
import kd.wtc.wtp.constants.supple.SuppleKDString;

/**
 * @Description 补卡规则编辑插件
 **/
public class SuppleRuleEdit extends HRDataBaseEdit implements BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        // Both pickers share this class as their listener, and beforeF7Select routes each event by
        // property name.
        BasedataEdit reasonEdit = (BasedataEdit)this.getView().getControl("reason");
        reasonEdit.addBeforeF7SelectListener(this);
        BasedataEdit policyEdit = (BasedataEdit)this.getView().getControl("attpolicy");
        policyEdit.addBeforeF7SelectListener(this);
    }


    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String name = beforeF7SelectEvent.getProperty().getName();
        switch (name) {
            case "reason":
                reasonBeforeF7Select(beforeF7SelectEvent);
                break;
            case "attpolicy":
                policyBeforeF7Select(beforeF7SelectEvent);
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate)args.getSource();
        String opKey = operate.getOperateKey();
        switch (opKey) {
            // All three keys fall through to the same check, so none of them can store a rule
            // without a row that has a reason.
            case "save": // 保存
            case "submit": // 提交
            case "submitandaudit": // 提交并审核
                DynamicObjectCollection reasonPolicyColl =
                    this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
                // An empty grid is rejected at once, and the break skips the row scan.
                if (CollectionUtils.isEmpty(reasonPolicyColl)) {
                    this.getView().showTipNotification(SuppleKDString.mustOne());
                    args.setCancel(true);
                    break;
                }
                boolean hasData = false;
                // Rows can exist with the reason left blank, so the scan looks for any row that
                // has a reason; one filled row is enough to let the operation go on.
                for (DynamicObject reasonPolicyDy : reasonPolicyColl) {
                    if (reasonPolicyDy.getDynamicObject("reason") != null) {
                        hasData = true;
                    }
                }
                if (!hasData) {
                    this.getView().showTipNotification(SuppleKDString.mustOne());
                    args.setCancel(true);
                }
                break;
            default:
                break;
        }
    }

    private void reasonBeforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        DynamicObjectCollection reasonPolicyColl = this.getModel().getEntryEntity("entryentity");
        // Null rows and rows without a reason map to 0 and are filtered out. For example, reasons
        // 7 and 9 plus one blank row yield id not in (7, 9).
        List<Long> reasonIdList = reasonPolicyColl.stream().mapToLong(reasonPolicyDy -> {
            if (reasonPolicyDy == null) {
                return 0L;
            }
            DynamicObject reasonDy = reasonPolicyDy.getDynamicObject("reason");
            return reasonDy == null ? 0L : reasonDy.getLong("id");
        }).filter(reasonId -> reasonId > 0).boxed().collect(Collectors.toList());
        // No filter is added when nothing has been picked yet.
        if (!CollectionUtils.isEmpty(reasonIdList)) {
            beforeF7SelectEvent.addCustomQFilter(new QFilter("id", "not in", reasonIdList));
        }
    }

    private void policyBeforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        ListShowParameter formShowParameter = (ListShowParameter)beforeF7SelectEvent.getFormShowParameter();
        // Restricts the picker to one selected record, then keeps only records whose type equals
        // the SUPPLE code.
        formShowParameter.setMultiSelect(false);
        beforeF7SelectEvent.addCustomQFilter(new QFilter("type", "=", BusinessTypeEnum.SUPPLE.getCode()));
    }

}
