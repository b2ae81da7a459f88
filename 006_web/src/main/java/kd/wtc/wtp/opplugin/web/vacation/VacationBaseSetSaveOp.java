/*
 * Save operation plugin for the vacation base setting; it overrides the validator hook with an
 * empty body, adding no validators of its own.
 */
package kd.wtc.wtp.opplugin.web.vacation;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * @Description: 假期基础设置保存插件
 */
public class VacationBaseSetSaveOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {

    }


}
