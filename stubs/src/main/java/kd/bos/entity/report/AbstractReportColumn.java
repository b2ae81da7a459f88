/*
 * Stand-in for the platform's column of a report list (kd.bos).
 */
package kd.bos.entity.report;

public abstract class AbstractReportColumn {
}
