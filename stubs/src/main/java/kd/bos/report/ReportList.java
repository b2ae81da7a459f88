/*
 * Stand-in for the platform's report list control (kd.bos).
 */
package kd.bos.report;

import kd.bos.list.BillList;

public class ReportList extends BillList {
}
