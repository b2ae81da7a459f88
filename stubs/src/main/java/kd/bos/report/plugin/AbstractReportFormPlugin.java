/*
 * Stand-in for the platform's report form plugin (kd.bos): a form plugin that may refuse a query.
 */
package kd.bos.report.plugin;

import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class AbstractReportFormPlugin extends AbstractFormPlugin {

    public boolean verifyQuery(ReportQueryParam queryParam) {
        return true;
    }
}
