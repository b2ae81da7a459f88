/*
 * Keeps the deduction rules in the "deentry" entry consistent while a user edits them. When a
 * sortcolumn value changes, a row that would duplicate another is replaced in place by a blank
 * row. When a row is added, the entry is trimmed back to five rows. Before save, submit or
 * submit-and-audit, the entry must have at least one filled first row and no duplicate sortcolumn
 * values, or the operation is cancelled.
 */
package kd.wtc.wtp.formplugin.web.vacation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

import org.apache.commons.lang3.StringUtils;

/**
 * 累积扣减规则编辑页
 */
public class VaDeSetEdit extends HRDataBaseEdit {
    /**
     * Only the three persisting operation keys run the entry checks; any other key passes through
     * unchanged.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        switch (operateKey) {
            case "save"://保存
            case "submit"://提交
            case "submitandaudit"://提交并审核
                this.checkEntries(args);
                break;
            default:
                //do nothing
                break;
        }

    }

    /**
     * 分录检查
     *
     * @param args
     */
    private void checkEntries(BeforeDoOperationEventArgs args) {
        //最少保留一条
        DynamicObjectCollection collection = getModel().getEntryEntity("deentry");
        int size = collection.size();
        // Both checks always run, so a failing entry can show two tips; either one alone is enough
        // to cancel the operation.
        if (size < 1 || collection.get(0).get("sortcolumn") == null) {
            getView().showTipNotification(ResManager.loadKDString("最少保留1条扣减规则.", "VaDeSetEdit_0", "wtc-wtp-formplugin", new Object[0]));
            args.setCancel(true);
        }
        if (this.checkRepeat(collection)) {
            getView().showTipNotification(ResManager.loadKDString("扣减规则存在重复.", "VaDeSetEdit_1", "wtc-wtp-formplugin", new Object[0]));
            args.setCancel(true);
        }
    }

    /**
     * Returns true when two or more rows share a non-blank sortcolumn value, because the map keeps
     * each value once while the list keeps them all. For example, values "A", "B", "A" give a list
     * of 3 and a map of 2, so the result is true. Blank values are ignored, and fewer than two
     * rows always give false.
     */
    private boolean checkRepeat(DynamicObjectCollection collection) {
        //校验条件字段是否重复
        List<String> listStr = new ArrayList<>(collection.size());
        Map<String, Integer> map = new HashMap<>(16);
        if (collection.size() < 2) {
            return false;
        }
        for (DynamicObject dynamicObject : collection) {
            String str = dynamicObject.getString("sortcolumn");
            if (StringUtils.isNotBlank(str)) {
                listStr.add(str);
                map.put(str, null);
            }
        }
        return map.size() < listStr.size();
    }

    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        String propertyName = propertyChangedArgs.getProperty().getName();
        if ("sortcolumn".equals(propertyName)) {
            DynamicObjectCollection collection = getModel().getEntryEntity("deentry");
            // The duplicate row is deleted and an empty row is inserted at the same index, so the
            // row count and order stay the same while the duplicate value is dropped.
            if (this.checkRepeat(collection)) {
                // 重复时用空行替换当前行
                int rowIndex = propertyChangedArgs.getChangeSet()[0].getRowIndex();
                getModel().deleteEntryRows("deentry", new int[]{rowIndex});
                getModel().insertEntryRow("deentry", rowIndex);
                getView().showTipNotification(ResManager.loadKDString("不允许选择同类型的条件。", "VaDeSetEdit_2", "wtc-wtp-formplugin", new Object[0]));
            }
        }
    }

    @Override
    public void afterAddRow(AfterAddRowEventArgs afterAddRowEventArgs) {
        String name = afterAddRowEventArgs.getEntryProp().getName();
        if ("deentry".equals(name)) {
            DynamicObjectCollection entryEntity = getModel().getEntryEntity("deentry");
            // With six rows, the row at index 5 (the sixth) is removed, which keeps the entry at
            // five rows.
            if (entryEntity.size() > 5) {
                getModel().deleteEntryRows("deentry", new int[]{5});
                getView().showTipNotification(ResManager.loadKDString("最多保留5条扣减规则", "VaDeSetEdit_3", "wtc-wtp-formplugin", new Object[0]));
            }
        }
    }
}
