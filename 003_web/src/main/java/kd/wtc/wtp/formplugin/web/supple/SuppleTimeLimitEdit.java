/*
 * Edit plugin that ties advdaysco to the timescope field. When an existing record is bound, and on
 * every timescope change, it passes SuppleService.setMustInput whether timescope equals F, along
 * with the advdaysco key. A null or any other timescope passes false, and new records skip the
 * bind-time call.
 */
package kd.wtc.wtp.formplugin.web.supple;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtp.business.supple.SuppleService;

/**
 * @Description 补卡时间限制编辑
 **/
public class SuppleTimeLimitEdit extends HRDataBaseEdit {


    @Override
    public void beforeBindData(EventObject evt) {

        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        if (OperationStatus.ADDNEW != status) {
            setDayScoMustInput();
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String name = args.getProperty().getName();
        if ("timescope".equals(name)) {
            setDayScoMustInput();
        }
    }

    /**
     * 设置提前天数必填
     */
    private void setDayScoMustInput() {
        String timeScope = this.getModel().getDataEntity().getString("timescope");
        SuppleService.setMustInput("F".equals(timeScope), this.getView(),
            new String[]{"advdaysco"});
    }
}
