/*
 * Stand-in for the platform's operation of a form (kd.bos).
 */
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.ListSelectedRowCollection;

public class FormOperate extends AbstractOperate {

    private ListSelectedRowCollection listSelectedData = new ListSelectedRowCollection();

    public FormOperate(String operateKey, OperateOption option) {
        super(operateKey, option);
    }

    /** The list rows selected when the operation runs on a list. */
    public ListSelectedRowCollection getListSelectedData() {
        return listSelectedData;
    }

    public void setListSelectedData(ListSelectedRowCollection listSelectedData) {
        this.listSelectedData = listSelectedData;
    }
}
