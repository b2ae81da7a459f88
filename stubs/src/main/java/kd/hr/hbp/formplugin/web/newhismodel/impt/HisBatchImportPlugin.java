/*
 * Stand-in for the sibling HR platform app's batch import of time-history records (kd.hr.hbp): the
 * controls of the import page locked while it runs, and the check of the records read before they
 * are saved (the runner's event batchimport calls them; a record with a logged message is not
 * saved).
 */
package kd.hr.hbp.formplugin.web.newhismodel.impt;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.impt.ImportBillData;

public class HisBatchImportPlugin extends AbstractFormPlugin {

    /** The import page's controls locked while the import runs: its start button. */
    public List<String> getDefaultLockUIs() {
        List<String> locked = new ArrayList<>();
        locked.add("btnok");
        return locked;
    }

    protected void beforeSave(List<ImportBillData> billdatas, ImportLogger logger) {
    }

    /** The platform's run of an import over the records read: the check before they are saved. */
    public void importData(List<ImportBillData> billdatas, ImportLogger logger) {
        beforeSave(billdatas, logger);
    }
}
