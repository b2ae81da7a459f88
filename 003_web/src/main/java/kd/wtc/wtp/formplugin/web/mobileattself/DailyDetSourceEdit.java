/*
 * Keeps a comma-separated string of chosen bills in "selectedbill" in step with one boolean field
 * per bill in PerSumConstants.SELECT_BILLS, and switches field groups and required flags by
 * "busclassify". When data is bound, the stored string ticks the matching boxes, and ticking or
 * clearing any box rebuilds the string from all of them. A classification of "1" shows
 * "flexabnormal", makes the bill selection required and empties "entryentity". Any other non-null
 * value shows "flexnormal" and makes "datatype" and "unit" required. After every operation on a
 * record with classification "1", the entry rows are deleted again.
 */
package kd.wtc.wtp.formplugin.web.mobileattself;

import java.util.EventObject;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.MulComboEdit;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtp.common.constants.PerSumConstants;

import org.apache.commons.lang3.ArrayUtils;

/**
 * 日明细数据源设置
 */
public class DailyDetSourceEdit extends HRDataBaseEdit {

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        // 将已选单据回填到各单据勾选字段
        setSelectBillToData(this.getView());
        // Ticking the stored bills again is no change of the user's, so the dirty flag is reset.
        getModel().setDataChanged(false);
        // 根据业务分类加载动态字段
        setDataSourceVis();
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String fieldName = args.getProperty().getName();
        if (ArrayUtils.contains(PerSumConstants.SELECT_BILLS, fieldName)) {
            // 单据存储到字段
            setDataToSelectBill(this.getView());
        } else if (HRStringUtils.equals("busclassify", fieldName)) {
            // 根据业务分类筛选基础字段设置
            setDataSourceVis();
            // setDataSourceVis has already emptied the entry for "1", so with this branch any
            // non-null classification change leaves "entryentity" empty; a change to null keeps
            // its rows.
            Object busClassify = this.getModel().getDataEntity().get("busclassify");
            if (busClassify != null && !("1".equals(busClassify))) {
                this.getModel().deleteEntryData("entryentity");
            }
        }
    }

    /**
     * 控制是否展示数据来源所需字段
     **/
    private void setDataSourceVis() {
        Object busClassify = this.getModel().getDataEntity().get("busclassify");
        // With no classification, both groups are hidden and the required flags keep whatever the
        // last branch set.
        if (busClassify == null) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"flexnormal", "flexabnormal"});
            return;
        }
        // The value is compared with the String "1", so a classification held as another type,
        // such as an Integer 1, falls into the else branch.
        if ("1".equals(busClassify)) {
            this.getView().setVisible(Boolean.TRUE, new String[]{"flexabnormal"});
            this.getView().setVisible(Boolean.FALSE, new String[]{"flexnormal"});
            // 设置字段非必填
            ComboEdit dataTypeEdit = (ComboEdit)this.getView().getControl("datatype");
            dataTypeEdit.setMustInput(false);
            ComboEdit unitEdit = (ComboEdit)this.getView().getControl("unit");
            unitEdit.setMustInput(false);
            MulComboEdit selectBillEdit = (MulComboEdit)this.getView().getControl("selectedbill");
            selectBillEdit.setMustInput(true);

            // 清空分录
            getModel().deleteEntryData("entryentity");
        } else {
            this.getView().setVisible(Boolean.TRUE, new String[]{"flexnormal"});
            this.getView().setVisible(Boolean.FALSE, new String[]{"flexabnormal"});
            // 设置字段必填
            ComboEdit dataTypeEdit = (ComboEdit)this.getView().getControl("datatype");
            dataTypeEdit.setMustInput(true);
            ComboEdit unitEdit = (ComboEdit)this.getView().getControl("unit");
            unitEdit.setMustInput(true);
            MulComboEdit selectBillEdit = (MulComboEdit)this.getView().getControl("selectedbill");
            selectBillEdit.setMustInput(false);
        }
    }

    /**
     * Splits the stored string on commas and sets the lowercased field of each token to true; the
     * string starts with a comma, so the first token is empty and is skipped. For example,
     * ",BILLA,BILLB," splits to "", "BILLA", "BILLB" (split drops the trailing empty token) and
     * ticks "billa" and "billb".
     */
    public void setSelectBillToData(IFormView view) {
        String selectBills = (String)view.getModel().getValue("selectedbill");
        if (HRStringUtils.isEmpty(selectBills)) {
            return;
        }
        String[] bills = selectBills.split(",");
        for (String bill : bills) {
            if (HRStringUtils.isNotEmpty(bill)) {
                view.getModel().setValue(bill.toLowerCase(), Boolean.TRUE);
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        Object busClassify = this.getModel().getDataEntity().get("busclassify");
        // This runs after any operation, not only after a save, whenever the classification is the
        // String "1".
        if("1".equals(busClassify)){
            getModel().deleteEntryData("entryentity");
        }
    }

    /**
     * Rebuilds the string from every field in SELECT_BILLS in array order, in uppercase, with a
     * leading and a trailing comma; each field must hold a non-null Boolean, or the unboxing cast
     * fails. For example, with only fields "x" and "z" ticked, the result is ",X,Z,".
     */
    public void setDataToSelectBill(IFormView view) {
        StringBuilder result = new StringBuilder(10);
        for (String field : PerSumConstants.SELECT_BILLS) {
            boolean value = (boolean)view.getModel().getValue(field);
            if (value) {
                result.append(field.toUpperCase()).append(',');
            }
        }
        if (result.length() > 0) {
            String data = "," + result;
            view.getModel().setValue("selectedbill", data);
            // The "selectedbill" control is hidden while any box is ticked. When none is ticked,
            // it is shown again and its value is set to null, not to an empty string.
            view.setVisible(Boolean.FALSE, new String[] {"selectedbill"});
        } else {
            view.getModel().setValue("selectedbill", null);
            view.setVisible(Boolean.TRUE, new String[] {"selectedbill"});
        }
    }

}
