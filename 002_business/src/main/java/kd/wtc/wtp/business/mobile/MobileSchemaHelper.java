/*
 * Keeps the mobile schema's selected-bill string and its per-bill checkbox fields in step.
 * setSelectBillToData expands the string into checked fields, and setDataToSelectBill rebuilds the
 * string from them. Field keys are the lower-case bill letters, while the string stores them
 * upper-case and comma-wrapped.
 */
package kd.wtc.wtp.business.mobile;

import kd.bos.form.IFormView;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtp.constants.mobile.MobileConfConstants;

/**
 * 考勤移动端方案：已选单据（selectedbill，如 ",A,B,"）与各单据勾选字段（a 到 e）互相回填
 */
public class MobileSchemaHelper {

    private static final MobileSchemaHelper INSTANCE = new MobileSchemaHelper();

    public static MobileSchemaHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 将已选单据回填到各单据勾选字段
     */
    public void setSelectBillToData(IFormView view) {
        String selectBills = (String) view.getModel().getValue(MobileConfConstants.F_SELECTED_BILL);
        if (HRStringUtils.isEmpty(selectBills)) {
            return;
        }
        // Example: ",A,B," splits into "", "A" and "B"; the empty piece is skipped and fields a
        // and b are set to true. Fields not listed are not cleared.
        for (String bill : selectBills.split(",")) {
            if (HRStringUtils.isNotEmpty(bill)) {
                view.getModel().setValue(bill.toLowerCase(), Boolean.TRUE);
            }
        }
    }

    /**
     * 将勾选的单据存储到已选单据字段，无勾选时清空并显示该字段
     */
    public void setDataToSelectBill(IFormView view) {
        StringBuilder result = new StringBuilder(10);
        for (String field : MobileConfConstants.SELECT_BILLS) {
            if ((boolean) view.getModel().getValue(field)) {
                result.append(field.toUpperCase()).append(',');
            }
        }
        if (result.length() > 0) {
            view.getModel().setValue(MobileConfConstants.F_SELECTED_BILL, "," + result);
            // The field is hidden once a value is stored and shown again when it is empty.
            view.setVisible(Boolean.FALSE, MobileConfConstants.F_SELECTED_BILL);
        } else {
            view.getModel().setValue(MobileConfConstants.F_SELECTED_BILL, null);
            view.setVisible(Boolean.TRUE, MobileConfConstants.F_SELECTED_BILL);
        }
    }
}
