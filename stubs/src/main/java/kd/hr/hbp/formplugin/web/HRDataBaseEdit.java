/*
 * Stand-in for the sibling HR platform app's base-data form plugin (kd.hr.hbp).
 */
package kd.hr.hbp.formplugin.web;

import kd.bos.bill.AbstractBillPlugIn;

public class HRDataBaseEdit extends AbstractBillPlugIn {
}
