/*
 * Checks attendance period records before save, per record and per entry row. Each record must
 * have at least one entry row. Each row must have its required fields, a period name and code not
 * repeated in the record, and a code in the allowed format. After the rows, the record is checked
 * for date order and, when it has two or more rows, for conflicts between periods, using
 * AttPeriodService. Only the date-order and conflict failures are fatal errors; the others are
 * ordinary error messages.
 */
package kd.wtc.wtp.opplugin.web.attperiod.validator;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.wtc.wtp.business.attperiod.AttPeriodService;

/**
 * @类全名：AttPeriodValidator
 * @描述：考勤期间保存校验
 */
public class AttPeriodValidator extends HRDataBaseValidator {

    @Override
    public void validate() {

        // Runs the parent's validation before the attendance-period checks.
        super.validate();

        Arrays.stream(dataEntities).forEach(data->{
            DynamicObject dynamicObject = data.getDataEntity();
            String attPeriodCode = dynamicObject.getString("number");
            DynamicObjectCollection dynamicObjectCollection = dynamicObject.getDynamicObjectCollection("attperiodentry");
            // An empty collection adds the message but does not stop this record: the row loop
            // does nothing and validateDate is still called on the empty collection.
            if (dynamicObjectCollection.isEmpty()) {
                addErrorMessage(data,ResManager.loadKDString("请按要求填写“考勤期间”，不能为空。","AttPeriodValidator_0","wtc-wtp-opplugin"));
            }
            // These maps live for one record and are shared by its rows. They let the duplicate
            // checks compare each row's name and code with those of the earlier rows.
            Map<String,Long> nameMap = new HashMap<>(dynamicObjectCollection.size());
            Map<String,Long> codeMap = new HashMap<>(dynamicObjectCollection.size());
            for(DynamicObject dynamic:dynamicObjectCollection){
                Date beginDate = dynamic.getDate("begindate");
                Date endDate = dynamic.getDate("enddate");
                Object mhsa = dynamic.get("mhsa");
                String ascriptionMonth = dynamic.getString("ascriptionmonth");
                String yearview = dynamic.getString("ascriptionyear");
                if(beginDate == null || endDate == null || mhsa == null || ascriptionMonth == null || yearview == null){
                    addErrorMessage(data,ResManager.loadKDString("请按要求填写“开始日期”、“结束日期”、“日期归属规则”、“所属年份”、“所属月份”。","AttPeriodValidator_1","wtc-wtp-opplugin"));
                    // This returns from the lambda, not the loop: the record's remaining rows and
                    // its date checks are skipped, while the forEach goes on to the next record.
                    return;
                }
                // 名称编码
                String periodName = dynamic.getString("periodname");
                String periodCode = dynamic.getString("periodcode");
                Long seq = dynamic.getLong("seq");
                // 重复
                boolean nameTag = AttPeriodService.validateDuplicateNameOrCode(dynamic, "periodname", nameMap);
                boolean codeTag = AttPeriodService.validateDuplicateNameOrCode(dynamic, "periodcode", codeMap);
                // 特殊字符校验
                boolean codeFormat = AttPeriodService.validateCodeOrName(periodCode);
                // On a duplicate, the sequence stored for that value is reported as the earlier
                // row and is then replaced by this row's seq. A later repeat of the same value is
                // therefore paired with this row.
                if (nameTag) {
                    Long perSeq = nameMap.get(periodName);
                    nameMap.put(periodName, seq);
                    String content = String.format(ResManager.loadKDString("%1$s：考勤期间第%2$s,%3$s行期间名称重复\"%4$s\"。", "AttPeriodValidator_7", "wtc-wtp-opplugin"), attPeriodCode, perSeq, seq, periodName);
                    addErrorMessage(data, content);
                }
                if (codeTag) {
                    Long perSeq = codeMap.get(periodCode);
                    codeMap.put(periodCode, seq);
                    String content = String.format(ResManager.loadKDString("%1$s：考勤期间第%2$s,%3$s行期间编码重复\"%4$s\"。", "AttPeriodValidator_8", "wtc-wtp-opplugin"), attPeriodCode, perSeq, seq, periodCode);
                    addErrorMessage(data, content);
                }
                // Builds the row label used only in the code-format message below.
                String seqStr = ResManager.loadKDString("第%s行", "AttPeriodValidator_4", "wtc-wtp-opplugin", seq);
                if (!codeFormat) {
                    addErrorMessage(data, ResManager.loadKDString("%s“期间编码”仅支持英文大小写、数字及特殊字符（@ # $ %% ^ & * [ ] - _ . ）", "AttPeriodValidator_9", "wtc-wtp-opplugin", seqStr));
                }

            }
            // A false result from validateDate is reported as a fatal error for the record.
            boolean beginError = AttPeriodService.validateDate(dynamicObjectCollection);
            if (!beginError) {
                addFatalErrorMessage(data,ResManager.loadKDString("期间结束日期不能早于开始日期，请重新填写。","AttPeriodValidator_6","wtc-wtp-opplugin"));
            }
            // 期间冲突
            if (dynamicObjectCollection.size() > 1){
                String errorStatus = AttPeriodService.calculateDateConflict(dynamicObjectCollection);
                if (null != errorStatus) {
                    addFatalErrorMessage(data, errorStatus);
                }
            }

        });

    }

}
