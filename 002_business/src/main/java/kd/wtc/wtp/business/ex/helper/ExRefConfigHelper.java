/*
 * Reads single values from wtp_exrefconfig. Per exception attribute it returns the original and
 * result attendance item ids; globally it returns the diff item from a record that has one. Each
 * getter runs its own queryOne, so reading both items of one attribute queries twice.
 */
package kd.wtc.wtp.business.ex.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 例外项目引用配置（wtp_exrefconfig）：例外项目的原始考勤项目与结果考勤项目，以及异常方案默认的差异考勤项目
 */
public class ExRefConfigHelper {

    /**
     * One helper for the entity, shared by all calls; the class keeps no query results between
     * calls.
     */
    private static final HRBaseServiceHelper REF_CONFIG = new HRBaseServiceHelper("wtp_exrefconfig");

    /**
     * 例外项目的结果考勤项目，未配置时为 null
     */
    public static Long getResultItemId(long exAttributeId) {
        DynamicObject config = getConfig(exAttributeId);
        return config == null ? null : config.getLong("resultitem.id");
    }

    /**
     * 例外项目的原始考勤项目，未配置时为 null
     */
    public static Long getOriItemId(long exAttributeId) {
        DynamicObject config = getConfig(exAttributeId);
        return config == null ? null : config.getLong("originalitem.id");
    }

    /**
     * 异常方案默认的差异考勤项目，未配置时为 null
     */
    public static Long getDiffItem() {
        DynamicObject config = REF_CONFIG.queryOne("diffitem.id", new QFilter("diffitem", "is not null"));
        return config == null ? null : config.getLong("diffitem.id");
    }

    private static DynamicObject getConfig(long exAttributeId) {
        return REF_CONFIG.queryOne("originalitem.id,resultitem.id", new QFilter("exattribute.id", "=", exAttributeId));
    }
}
