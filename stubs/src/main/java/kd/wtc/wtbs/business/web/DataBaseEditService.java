/*
 * Stand-in for the sibling attendance app's form helpers (kd.wtc.wtbs): show parameters of a form or list.
 */
package kd.wtc.wtbs.business.web;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;

public class DataBaseEditService {

    public static FormShowParameter getFormShowParameter(String formId, ShowType showType) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.getOpenStyle().setShowType(showType);
        return parameter;
    }

    /** A bill form to show with the record pkId, edited (a new one when null). */
    public static kd.bos.bill.BillShowParameter getBillShowParameter(String formId, ShowType showType, Object pkId) {
        kd.bos.bill.BillShowParameter parameter = new kd.bos.bill.BillShowParameter();
        parameter.setFormId(formId);
        parameter.setPkId(pkId);
        parameter.setStatus(pkId == null ? kd.bos.bill.OperationStatus.ADDNEW : kd.bos.bill.OperationStatus.EDIT);
        parameter.getOpenStyle().setShowType(showType);
        return parameter;
    }

    public static ListShowParameter getListShowParameter(String billFormId, String formId, ShowType showType) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(billFormId);
        parameter.setFormId(formId);
        parameter.getOpenStyle().setShowType(showType);
        return parameter;
    }

    /** Whether the record already has its id (it was saved before). */
    public static boolean isPkIdGen(kd.bos.dataentity.entity.DynamicObject record) {
        return kd.bos.dataentity.entity.DynamicObject.toLong(record.getPkValue()) != 0L;
    }

    public static void setListDefaultWidthAndHeight(FormShowParameter parameter) {
        parameter.setCustomParam("width", "960px");
        parameter.setCustomParam("height", "580px");
    }
}
