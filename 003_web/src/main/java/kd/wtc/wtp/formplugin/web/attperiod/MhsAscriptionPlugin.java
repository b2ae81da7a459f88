/*
 * Edit plugin for mixed shift period holiday settings. It keeps "nhbegintime" mandatory only while
 * "noholidayascription" is "C", refreshing this after binding and whenever that field changes. On
 * save, submit, save-submit-audit and confirmchange, it cancels with an error when the mode is "C"
 * and the begin time still holds -1.
 */
package kd.wtc.wtp.formplugin.web.attperiod;

import java.util.EventObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.operate.AbstractOperate;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * Description: 混合排班周期节假日逻辑设置
 */
public class MhsAscriptionPlugin extends HRDataBaseEdit {

    /**
     * 节假日归属模式(并入休息)
     */
    private static final String ASCRIPTION_C = "C";
    private static final String FIELD_NHBEGINTIME = "nhbegintime";
    private static final String NOHOLIDAYASCRIPTION = "noholidayascription";
    /**
     * The begin time value that the save check treats as not filled in.
     */
    private static final int DEFAULT_DATE_NUM = -1;

    @Override
    public void propertyChanged(PropertyChangedArgs evt) {
        super.propertyChanged(evt);
        String name = evt.getProperty().getName();
        // Changes to any other property leave the mandatory flag as it is.
        if(NOHOLIDAYASCRIPTION.equals(name)){
            initFiledMustInput();
        }
    }

    /**
     * 带错误提示
     *
     * @param args 事件参数
     */
    @Override
    public void beforeDoOperation(final BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate operate = (AbstractOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        //保存操作的时候需要判断 节假日归属为并入休息，开始时间不为空
        if ("save".equals(operateKey) ||
                "submit".equals(operateKey) ||
                "save-submit-audit".equals(operateKey) ||
                "confirmchange".equals(operateKey)
        ) {
            String noHolidayAscription = this.getModel().getDataEntity().getString(NOHOLIDAYASCRIPTION);
            // The begin time is checked only in mode "C". Other modes save with any value,
            // including -1.
            if(ASCRIPTION_C.equals(noHolidayAscription)){
                int nHBeginTime = this.getModel().getDataEntity().getInt(FIELD_NHBEGINTIME);
                if (DEFAULT_DATE_NUM == nHBeginTime){
                    getView().showErrorNotification(ResManager.loadKDString("切分开始时间点不能为空，请重新填写。", "MhsAscriptionPlugin_0", "wtc-wtbd-formplugin"));
                    args.setCancel(true);
                }
            }
        }

    }

    @Override
    public void afterBindData(EventObject object) {
        // Runs after data is bound so that the mandatory flag matches the loaded mode before the
        // user changes anything.
        initFiledMustInput();
    }

    private void initFiledMustInput(){
        String nhadjacentmode = this.getModel().getDataEntity().getString(NOHOLIDAYASCRIPTION);
        FieldEdit nhbegintimeFile = (FieldEdit) this.getView()
                .getControl(FIELD_NHBEGINTIME);
        // Any mode other than "C", including an empty one, turns the mandatory flag off.
        nhbegintimeFile.setMustInput(ASCRIPTION_C.equals(nhadjacentmode));
    }

}
