/*
 * Stand-in for the platform's report list control (kd.bos).
 */
package kd.bos.report;

import kd.bos.list.ListGridView;

public class ReportList extends ListGridView {
}
