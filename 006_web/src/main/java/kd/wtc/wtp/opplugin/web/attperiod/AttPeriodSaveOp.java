/*
 * Runs as the save and submit plugin for attendance periods. It adds a validator and the fields it
 * needs to load. Inside the transaction, for each period it fills header fields from its entry
 * rows, gives new rows ids, saves the entry history and then calls the parent snapshot save. When
 * the operate option has "isfromlist", validation and all of this work are skipped.
 */
package kd.wtc.wtp.opplugin.web.attperiod;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.id.ID;
import kd.wtc.wtbs.opplugin.web.his.WTCSnapSaveOp;
import kd.wtc.wtp.business.attperiod.AttPeriodService;
import kd.wtc.wtp.opplugin.web.attperiod.validator.AttPeriodValidator;

/**
 * @类全名：AttPeriodSaveOp
 * @描述：考勤期间保存插件
 */
public class AttPeriodSaveOp extends WTCSnapSaveOp {

    private static final String STATUS_A = "A";
    /**
     * Set as the status on submit.
     */
    private static final String STATUS_B = "B";

    @Override
    public void onAddValidators(AddValidatorsEventArgs evt) {
        // Saves started from the list get no AttPeriodValidator.
        if (!operateOption.containsVariable("isfromlist")) {
            evt.addValidator(new AttPeriodValidator());
        }
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        // Each key read or set in beginOperationTransaction is added here, entry subfields
        // included, so the loaded entities carry those fields.
        List<String> fieldKeys = args.getFieldKeys();
        fieldKeys.add("perioddate");
        fieldKeys.add("firstperioddate");
        fieldKeys.add("periodnumber");
        fieldKeys.add("status");
        fieldKeys.add("looptype");
        fieldKeys.add("attperiodentry");
        fieldKeys.add("attperiodentry.begindate");
        fieldKeys.add("attperiodentry.enddate");
        fieldKeys.add("attperiodentry.mhsa");
        fieldKeys.add("attperiodentry.ascriptionmonth");
        fieldKeys.add("attperiodentry.periodcode");
        fieldKeys.add("attperiodentry.periodname");
        fieldKeys.add("attperiodentry.ascriptionyearview");
        fieldKeys.add("attperiodentry.ascriptionyear");
        fieldKeys.add("attperiodentry.seq");
        args.setFieldKeys(fieldKeys);
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs evt) {

        // 列表保存
        if (operateOption.containsVariable("isfromlist")) {
            return;
        }

        // With no entities there is nothing to derive, so the history and parent save steps are
        // not reached.
        DynamicObject[] dataEntities = evt.getDataEntities();
        if (dataEntities == null){
            return;
        }
        Arrays.stream(dataEntities).forEach(dynamic->{
            // Only a looptype equal to "A" copies perioddate into firstperioddate; other loop
            // types keep the value they have.
            String loopType = dynamic.getString("looptype");
            // 首次期间为开始日期
            if (STATUS_A.equals(loopType)){
                String periodDate = dynamic.getString("perioddate");
                dynamic.set("firstperioddate",periodDate);
            }
            // 考勤期间明细条数
            DynamicObjectCollection dynamicObjectCollection = dynamic.getDynamicObjectCollection("attperiodentry");
            // Rows are counted before ids are given, so new rows count too: two saved rows plus
            // one new row gives periodnumber 3.
            dynamic.set("periodnumber",dynamicObjectCollection.size());
            // 新增的期间先取得主键，期间历史快照以其为 boid
            dynamicObjectCollection.stream().filter(entry -> entry.getLong("id") == 0L).forEach(entry -> entry.set("id", ID.genLongId()));
            // 保存时 单据状态（保存｜提交）
            String operateKey = evt.getOperationKey();
            // Any operation key other than "submit" leaves status unchanged.
            if ("submit".equals(operateKey)) {
                dynamic.set("status",STATUS_B);
            }
        });
        // The snapshot runs after the derived fields and the new entries' ids are set, so history
        // sees the final firstperioddate, periodnumber and status, and it runs before the parent
        // save.
        AttPeriodService.snapEntryHisSaveHis(dataEntities);
        super.beginOperationTransaction(evt);

    }

}
