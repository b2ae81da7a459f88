/*
 * Stand-in for the platform's report data plugin (kd.bos): the report page asks it for its columns,
 * for the batch keys (none by default: one query) and for the rows.
 */
package kd.bos.entity.report;

import java.util.List;

import kd.bos.algo.DataSet;

public abstract class AbstractReportListDataPlugin {

    public abstract DataSet query(ReportQueryParam queryParam, Object selectedObj);

    public DataSet queryBatchBy(ReportQueryParam queryParam) {
        return null;
    }

    public List<AbstractReportColumn> getColumns(List<AbstractReportColumn> columns) {
        return columns;
    }
}
