/*
 * Edit plugin for a plan form that links a rule record to the plan's own bsed date. The displayed
 * setruleway field and the stored ruletype field mirror each other: ruletype is copied into
 * setruleway before binding, and a user change to setruleway is written back to ruletype. Rule
 * type 2 makes the rule field optional, and any other value makes it required. The rule picker
 * only offers rules whose bsed is on or before the plan's bsed, and a later bsed change clears the
 * rule when no active version of it fits the new date.
 */
package kd.wtc.wtp.formplugin.web.supple;

import com.google.common.collect.Lists;

import java.util.Date;
import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtp.constants.supple.SuppleKDString;

/**
 * @Description 补卡方案编辑插件
 **/
public class SupplePlanEdit extends HRDataBaseEdit implements BeforeF7SelectListener {

    /**
     * Shared query helper over the wtp_supplerule entity, used to look up rule versions after bsed
     * changes.
     */
    private static final HRBaseServiceHelper RULEHELPER = new HRBaseServiceHelper("wtp_supplerule");

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit ruleEdit = (BasedataEdit)this.getControl("rule");
        ruleEdit.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeBindData(EventObject evt) {
        super.beforeBindData(evt);
        // 设置规则方式
        String ruleType = this.getModel().getDataEntity().getString("ruletype");
        this.getModel().setValue("setruleway", ruleType);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // 设置必填
        String ruleType = this.getModel().getDataEntity().getString("ruletype");
        setMustInput(ruleType);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String propName = args.getProperty().getName();
        if ("setruleway".equals(propName)) {
            // Only the first change-set entry is read, and its new value drives both the required
            // flag and the stored ruletype.
            String newValue = (String)args.getChangeSet()[0].getNewValue();
            this.setMustInput(newValue);
            this.getModel().setValue("ruletype", newValue);
        } else if ("bsed".equals(propName)) {
            // 只是重新修改补卡规则时效时检查
            DynamicObject dataEntity = this.getModel().getDataEntity();
            String ruleType = dataEntity.getString("ruletype");
            // Type 2 leaves the rule optional, so there is nothing to recheck.
            if ("2".equals(ruleType)) {
                return;
            }
            DynamicObject ruleDy = dataEntity.getDynamicObject("rule");
            if (ruleDy == null) {
                return;
            }
            Date bsed = dataEntity.getDate("bsed");
            // 重新查询规则版本
            QFilter qFilter = new QFilter("datastatus", "in", Lists.newArrayList("0", "1"));
            qFilter.and(new QFilter("boid", "=", ruleDy.getLong("id")));
            qFilter.and(new QFilter("bsed", "<=", bsed));
            DynamicObject[] query = RULEHELPER.query(
                WTCStringUtils.joinOnComma("bsed", "datastatus"), qFilter.toArray());
            // 重新查询不到，重新选择
            if (query == null || query.length == 0) {
                // Clearing the rule makes the user pick again through the picker, which applies
                // the same bsed limit.
                this.getModel().setValue("rule", null);
            }
        }
    }

    /**
     * 设置必填项
     * @param ruleType 规则方式
     */
    private void setMustInput(String ruleType) {
        BasedataEdit ruleEdit = (BasedataEdit)this.getControl("rule");
        ruleEdit.setMustInput(!"2".equals(ruleType));
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String propName = beforeF7SelectEvent.getProperty().getName();
        if ("rule".equals(propName)) {
            Date bsed = this.getModel().getDataEntity().getDate("bsed");
            // Without a bsed there is no date to filter on, so the picker is cancelled and a tip
            // asks for the date.
            if (bsed == null) {
                this.getView().showTipNotification(SuppleKDString.pleaseInputBsed());
                beforeF7SelectEvent.setCancel(true);
            } else {
                QFilter qFilter = new QFilter("bsed", "<=", bsed);
                beforeF7SelectEvent.addCustomQFilter(qFilter);
            }
        }
    }
}
