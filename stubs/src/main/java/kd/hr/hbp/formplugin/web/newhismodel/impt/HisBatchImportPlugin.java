/*
 * Stand-in for the sibling HR platform app's batch import of time-history records (kd.hr.hbp): the
 * controls of the import page locked while it runs, the check of the records read, and the save of
 * those that pass through the entity's save operation (the runner's event batchimport calls them; a
 * record with a logged message is not saved).
 */
package kd.hr.hbp.formplugin.web.newhismodel.impt;

import java.util.ArrayList;
import java.util.List;

import host.FormView;
import host.Operations;
import kd.bos.entity.operate.result.OperationResult;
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

    /** The platform's run of an import over the records read: the check before they are saved, then each record that passed saved through the entity's save operation, marked as an import; what the operation refuses is logged on its row. */
    public void importData(List<ImportBillData> billdatas, ImportLogger logger) {
        beforeSave(billdatas, logger);
        for (ImportBillData billdata : billdatas) {
            if (logger.getLogCache().get(billdata.getStartRowIndex()) == null) {
                OperationResult result = Operations.importSave((FormView) getView(), billdata.getData());
                if (!result.isSuccess()) {
                    result.getErrors().forEach(error -> logger.log(billdata.getStartRowIndex(), error));
                    if (result.getErrors().isEmpty()) {
                        logger.log(billdata.getStartRowIndex(), result.getMessage());
                    }
                }
            }
        }
    }
}
