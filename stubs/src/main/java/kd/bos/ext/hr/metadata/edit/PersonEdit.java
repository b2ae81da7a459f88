/*
 * Stand-in for the platform's person field control (kd.bos): the list form its F7 opens.
 */
package kd.bos.ext.hr.metadata.edit;

import kd.bos.form.field.MulBasedataEdit;

public class PersonEdit extends MulBasedataEdit {

    private String billFormId;

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }
}
