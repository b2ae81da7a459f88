/*
 * Checks that base data referenced by a plan bill does not take effect later than the bill itself.
 * Each referenced record's firstbsed, or its bsed when firstbsed is absent, is compared with the
 * bill's bsed.
 */
package kd.wtc.wtp.utils;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 方案类单据的校验
 */
public class AttPlanUtils {

    /**
     * 引用的基础资料（分录 entryKey 的行中，或 entryKey 为 null 时单据头上的 basedataKey）最早生效时间不晚于单据的生效日期时为 true
     */
    public static boolean validateBesd(DynamicObject dataEntity, String entryKey, String basedataKey) {
        Date bsed = dataEntity.getDate("bsed");
        // Without a bill effective date nothing can be compared, so the check passes.
        if (bsed == null) {
            return true;
        }
        List<DynamicObject> rows = entryKey == null ? Collections.singletonList(dataEntity) : dataEntity.getDynamicObjectCollection(entryKey);
        for (DynamicObject row : rows) {
            DynamicObject basedata = row.getDynamicObject(basedataKey);
            if (basedata == null) {
                continue;
            }
            Date firstBsed = basedata.getDate("firstbsed") != null ? basedata.getDate("firstbsed") : basedata.getDate("bsed");
            // after is strict, so a record taking effect on the same date as the bill passes.
            if (firstBsed != null && firstBsed.after(bsed)) {
                return false;
            }
        }
        return true;
    }
}
