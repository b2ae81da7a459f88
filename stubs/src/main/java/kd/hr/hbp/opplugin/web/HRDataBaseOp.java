/*
 * Stand-in for the sibling HR platform app's base operation plugin (kd.hr.hbp).
 */
package kd.hr.hbp.opplugin.web;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;

public class HRDataBaseOp extends AbstractOperationServicePlugIn {
}
