/*
 * Customizes batch import of attendance files on top of HisBatchImportPlugin. It adds two radio
 * fields to the controls locked during import. Before saving, it checks each imported row for a
 * missing person or a person number already seen earlier in the batch, and writes an error into
 * that row's import log.
 */
package kd.wtc.wtp.formplugin.web.attfile;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.newhismodel.impt.HisBatchImportPlugin;

public class AttFileImportPlugin extends HisBatchImportPlugin {

    /**
     * 添加新的需要锁定界面的控件，
     */
    @Override
    public List<String> getDefaultLockUIs() {
        // The two radio fields are appended to the parent's lock list, and that list is returned.
        List<String> lockList = Lists.newArrayListWithExpectedSize(2);
        lockList.add("radiofield1");
        lockList.add("radiofield2");
        List<String> defaultLockUIs = super.getDefaultLockUIs();
        defaultLockUIs.addAll(lockList);
        return defaultLockUIs;
    }

    @Override
    protected void beforeSave(List<ImportBillData> billdatas, ImportLogger logger) {
        super.beforeSave(billdatas, logger);
        // An empty batch needs no checks.
        if (CollectionUtils.isEmpty(billdatas)) {
            return;
        }
        // Numbers are tracked across the whole batch, so the first row with a number passes and
        // each later row with the same number is logged; rows with an empty number are never
        // checked.
        Set<String> numberSets = Sets.newHashSetWithExpectedSize(billdatas.size());
        for (ImportBillData billData : billdatas) {
            JSONObject person = billData.getData().getJSONObject("person");
            if (person == null) {
                log(billData.getStartRowIndex(), ResManager.loadKDString("人员不能为空。", "AttFileImportPlugin_0", "wtc-wtp-formplugin",new Object[0]), logger);
                continue;
            }

            String number = person.getString("number");
            if (HRStringUtils.isNotEmpty(number)) {
                // For rows with numbers A, B, A, only the third row gets the duplicate message.
                if (numberSets.contains(number)) {
                    log(billData.getStartRowIndex(), ResManager.loadKDString("新增引入人员不能重复。", "AttFileImportPlugin_1", "wtc-wtp-formplugin",new Object[0]), logger);
                    continue;
                }
                numberSets.add(number);
            }
        }
    }

    private void log(int rowIndex, String errorMsg, ImportLogger logger) {
        // If the row already has log entries, the message is appended to that row's cached list
        // and the cache is written back; otherwise logger.log starts the row's entry.
        Map<Integer, List<ImportLogger.ImportLog>> logCache = logger.getLogCache();
        if (logCache.get(rowIndex) != null) {
            logCache.get(rowIndex).add(new ImportLogger.ImportLog(errorMsg));
            logger.setLogCache(logCache);
        } else {
            logger.log(rowIndex, errorMsg);
        }
    }
}
