/*
 * Runs the edit page of an exception scheme. The setruleway field mirrors the stored srw value: it
 * is copied from srw when data is bound and written back before any operation. The rule field is
 * required unless the way equals "2". Both the rule and process fields are checked for validity
 * against the page's dates when the F7 list opens and again before each operation.
 */
package kd.wtc.wtp.formplugin.web.ex;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtp.business.ex.helper.ExRefConfigHelper;
import kd.wtc.wtp.formplugin.web.ex.common.ExCommonViewService;
import kd.wtc.wtp.formplugin.web.ex.common.ExConfigViewService;

import org.apache.commons.lang3.StringUtils;

public class ExSchemeEdit extends HRDataBaseEdit implements BeforeF7SelectListener {

    /**
     * RULE and EXPROCESS name the two base-data fields whose validity is checked, and
     * SETRULEWAY_RULE is the way value that makes the rule optional.
     */
    private static final String RULE = "rule", EXPROCESS = "exprocess", KEY_ATDATTITEM = "atdattitem",
        SETRULEWAY = "setruleway", SRW = "srw", SETRULEWAY_RULE = "2";

    @Override
    public void beforeBindData(EventObject ee) {
        super.beforeBindData(ee);
        // setruleway is filled from the stored srw so the editable field shows the saved choice.
        Object srw = this.getModel().getValue(SRW);
        this.getModel().setValue(SETRULEWAY, srw);
        // atdattitem gets its default from ExRefConfigHelper.getDiffItem only when it is empty, so
        // a stored value is kept.
        setAtdAttItemValue();
        Map<String, String> promptMap = ExConfigViewService.getPromptMap(this.getView(), "wtp_exscheme");
        // The prompt text for tipslabelap is kept in the page cache under "tips".
        this.getView().getPageCache().put("tips", promptMap.get("tipslabelap"));
    }

    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        //设置规则值是否必录
        DynamicObject dataEntity = this.getModel().getDataEntity();
        // Required-ness is taken from the stored srw after binding, and from setruleway when the
        // user changes it.
        String setRuleWayVal = dataEntity.getString(SRW);
        exRuleAreaLinkage(setRuleWayVal, this.getView());

    }

    @Override
    public void propertyChanged(PropertyChangedArgs evt) {
        super.propertyChanged(evt);
        DynamicObject dataEntity = this.getModel().getDataEntity();
        String prop = evt.getProperty().getName();
        if (org.apache.commons.lang3.StringUtils.equalsAny(prop, SETRULEWAY)) {
            String setRuleWayVal = dataEntity.getString(SETRULEWAY);
            exRuleAreaLinkage(setRuleWayVal, this.getView());
        }
    }

    @Override
    public void beforeDoOperation(final BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // This runs before every operation, not only save. A non-empty setruleway is copied back
        // into srw, then the rule and the process are validated in turn, and the first failure
        // cancels the operation.
        String setRuleWayVal = (String)this.getModel().getValue(SETRULEWAY);
        if (StringUtils.isNotEmpty(setRuleWayVal)) {
            this.getModel().setValue(SRW, setRuleWayVal);
        }
        if (!ExCommonViewService.validateBeSd(this.getView(), RULE)) {
            args.setCancel(true);
            return;
        }
        if (!ExCommonViewService.validateBeSd(this.getView(), EXPROCESS)) {
            args.setCancel(true);
        }
    }

    private void setAtdAttItemValue() {
        Object value = this.getModel().getValue(KEY_ATDATTITEM);
        if (HRObjectUtils.isEmpty(value)) {
            this.getModel().setValue(KEY_ATDATTITEM, ExRefConfigHelper.getDiffItem());
        }
    }

    /**
     * 根据设置异常规则的方式，设置异常规则是否必录
     *
     * @param setRuleWayVal 设置异常规则的方式
     * @param view view
     */
    private static void exRuleAreaLinkage(String setRuleWayVal, IFormView view) {
        BasedataEdit exRuleCtrl = (BasedataEdit)view.getControl(RULE);
        // Any value other than "2", including null, makes the rule field required.
        exRuleCtrl.setMustInput(!SETRULEWAY_RULE.equals(setRuleWayVal));

    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        //异常规则-基础资料F7选择 监听
        BasedataEdit basedataEdit = (BasedataEdit)this.getView().getControl(RULE);
        // This plugin is the F7 listener for both fields, and beforeF7Select tells them apart by
        // property name.
        basedataEdit.addBeforeF7SelectListener(this);

        //考勤流程-基础资料F7选择 监听
        BasedataEdit exProcess = (BasedataEdit) getView().getControl(EXPROCESS);
        exProcess.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String fieldKey = beforeF7SelectEvent.getProperty().getName();
        //异常规则、考勤流程进行有效期校验
        if (StringUtils.equals(fieldKey, RULE)|| StringUtils.equals(fieldKey, EXPROCESS)) {
            // The F7 list for either field is filtered through the shared validity check against
            // the page's dates.
            ExCommonViewService.checkBeSdBeforeF7Select(this.getView(), beforeF7SelectEvent);
        }
    }
}
