/*
 * Stand-in for the sibling HR platform app's core bill form plugin (kd.hr.hbp): it hears the items
 * of the bill's main toolbar (tbmain).
 */
package kd.hr.hbp.formplugin.web;

import java.util.EventObject;

import kd.bos.bill.AbstractBillPlugIn;

public class HRCoreBaseBillEdit extends AbstractBillPlugIn {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addItemClickListeners("tbmain");
    }
}
