package kd.wtc.wtp.formplugin.web.ex;

import java.util.EventObject;
import java.util.List;

import kd.bos.form.FormShowParameter;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.wtc.wtp.common.ex.ExConstants;
import kd.wtc.wtp.formplugin.web.ex.common.ExConfigViewService;

/**
 * 例外配置按卡段设置的子页面（wtp_exshiftset）：一个卡段、其处理类型与规则分录，例外配置保存时取回
 */
public class ExShiftSetPlugin extends HRDynamicFormBasePlugin {

    @Override
    public void beforeBindData(EventObject evt) {
        super.beforeBindData(evt);
        ExConfigViewService.dealWithNewPage(getView());
        long exAttributeId = ExConfigViewService.getExAttributeId(getView());
        if (exAttributeId != 0L) {
            getModel().setValue(ExConstants.KEY_EXATTRIBUTE, exAttributeId);
        }
        FormShowParameter parameter = getView().getFormShowParameter();
        Object nextSheet = parameter.getCustomParam(ExConstants.CUSTOMEKEY_NEXTSHEET);
        List<?> rows = (List<?>) parameter.getCustomParam(ExConstants.CUSTOMEKEY_NEXTSHEET_VIEW);
        List<?> entryRows = (List<?>) parameter.getCustomParam(ExConstants.CUSTOMEKEY_EXENTRYENTITYDATA);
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
}
