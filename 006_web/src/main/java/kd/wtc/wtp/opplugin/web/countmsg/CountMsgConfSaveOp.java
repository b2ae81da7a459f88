/*
 * Registers the validator that stops a message configuration from being saved when another
 * configuration already has the same message and set of attendance items.
 */
package kd.wtc.wtp.opplugin.web.countmsg;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtp.opplugin.web.countmsg.validate.CountMsgConfValidator;

/**
 * @Description 批量维护：考勤项目与消息配置。 操作：保存
 */
public class CountMsgConfSaveOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // The save operation runs this validator's checks before it writes anything.
        args.addValidator(new CountMsgConfValidator());
    }

}
