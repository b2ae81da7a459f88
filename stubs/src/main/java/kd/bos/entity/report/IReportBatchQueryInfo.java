/*
 * Stand-in for the platform's batch state of a report query (kd.bos): the report page (the runner's
 * report command) hands it in. The data plugin sets the batch size and the row count; the page
 * gives each query call its batch of key rows.
 */
package kd.bos.entity.report;

import java.util.List;

import kd.bos.algo.Row;

public interface IReportBatchQueryInfo {

    void setMaxRowCountCached(int count);

    void setCountPerBatch(int count);

    List<Row> getCurrentBatchRows();

    int getCurrentBatchIndex();
}
