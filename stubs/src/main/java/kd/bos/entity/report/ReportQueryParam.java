/*
 * Stand-in for the platform's report query parameter (kd.bos): the filter and the batch state.
 */
package kd.bos.entity.report;

public class ReportQueryParam {

    private FilterInfo filter = new FilterInfo();
    private IReportBatchQueryInfo batchInfo;

    public FilterInfo getFilter() {
        return filter;
    }

    public void setFilter(FilterInfo filter) {
        this.filter = filter;
    }

    public IReportBatchQueryInfo byBatchInfo() {
        return batchInfo;
    }

    public void setBatchInfo(IReportBatchQueryInfo batchInfo) {
        this.batchInfo = batchInfo;
    }
}
