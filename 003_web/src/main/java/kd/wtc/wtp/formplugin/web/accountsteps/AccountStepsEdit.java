/*
 * Controls the edit form of a calculation step. A new record defaults calrule and filterrule to
 * "0". The calimpclass field is required while calrule is "0" and optional while it is "1", both
 * when data is bound and whenever calrule changes. For system-preset records the bar_modifyhis
 * toolbar item is hidden.
 */
package kd.wtc.wtp.formplugin.web.accountsteps;

import java.util.EventObject;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.FieldEdit;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * <h1> 测算步骤单据编辑界面插件</h1>
 *
 */
public class AccountStepsEdit extends HRDataBaseEdit {

    /**
     * 数据绑定后，设置界面各控件具体内容
     *
     * @param evt 事件
     */
    @Override
    public void afterCreateNewData(EventObject evt) {
        super.afterCreateNewData(evt);
        // A new step starts with calrule and filterrule "0".
        this.initVaule();
    }

    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        // Only the values "0" and "1" change the required flag; any other calrule value leaves
        // calimpclass as the form layout defines it.
        if (HRStringUtils.equals((String) this.getModel().getValue("calrule"), "0")) {
            FieldEdit control = this.getControl("calimpclass");
            control.setMustInput(true);
        } else if (HRStringUtils.equals((String) this.getModel().getValue("calrule"), "1")) {
            FieldEdit control = this.getControl("calimpclass");
            control.setMustInput(false);
        }

        // System-preset steps hide bar_modifyhis, so no modification-history entry point is
        // offered for them.
        boolean issyspreset = this.getModel().getDataEntity().getBoolean("issyspreset");
        if (issyspreset) {
            getView().setVisible(Boolean.FALSE, new String[]{"bar_modifyhis"});
        }
    }

    /**
     * 初始化默认值
     */
    private void initVaule() {
        this.getModel().setValue("calrule", "0");
        this.getModel().setValue("filterrule", "0");
    }


    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        // Repeats the rule from afterBindData so the required mark follows user edits of calrule
        // without a rebind; changes to other fields are ignored here.
        if (HRStringUtils.equals(args.getProperty().getName(), "calrule")) {
            if (this.getModel().getValue("calrule").equals("0")) {
                FieldEdit control = this.getControl("calimpclass");
                control.setMustInput(true);
            } else if (this.getModel().getValue("calrule").equals("1")) {
                FieldEdit control = this.getControl("calimpclass");
                control.setMustInput(false);
            }
        }
    }
}
