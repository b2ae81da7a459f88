/*
 * Stand-in for the sibling HR platform app's core bill form plugin (kd.hr.hbp).
 */
package kd.hr.hbp.formplugin.web;

import kd.bos.bill.AbstractBillPlugIn;

public class HRCoreBaseBillEdit extends AbstractBillPlugIn {
}
