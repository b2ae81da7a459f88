/*
 * Operation plugin for scheduled changes to attendance files. onPreparePropertys makes sure the
 * page's schedule field and a fixed set of version and status fields are loaded.
 * beginOperationTransaction cancels the default handling and dispatches on the operation key. The
 * save paths pick base or rule storage through AttFileScheduleServiceImpl, then recompute the
 * affected schedule items through AttFileHelper and store them under one generated main id;
 * deletehis delegates to the service's deleteOp.
 */
package kd.wtc.wtp.opplugin.web.attfile;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtp.business.attfile.AttFileHelper;
import kd.wtc.wtp.business.attfile.schedule.AttFileScheduleServiceImpl;
import kd.wtc.wtp.opplugin.web.attfile.validator.AttFileScheduleValidate;

/**
 * 定时修改 操作操作插件
 */
public class AttFileScheduleOp extends HRDataBaseOp {

    /**
     * Stored as busistatus when an entity is voided.
     */
    private static final String INVALID_VALUE = "0";

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new AttFileScheduleValidate());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        // The page id is the bill entity name, used to look up which schedule field this page
        // needs loaded.
        String pageId = this.billEntityType.getName();
        List<String> propertyList = Arrays.asList("startdate","enddate","busistatus","boid",
                "attfileid","attfilevid","iscurrentversion","datastatus","ismodify","sourcevid",
                "hisversion","description","org");
        args.getFieldKeys().add(AttFileScheduleEnum.getScheduleKeyByPageId(pageId));
        args.getFieldKeys().addAll(propertyList);
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        // 提交时需要执行事务中的相关内容
        args.setCancelOperation(true);

        DynamicObject[] dataEntities = args.getDataEntities();
        if (dataEntities == null || dataEntities.length == 0){
            return;
        }
        String operationKey = args.getOperationKey();
        // Keys other than save, saverule, deletehis and invalid fall to the empty default, so the
        // operation is cancelled without any change.
        switch (operationKey) {
            case "save":
            case "saverule": {
                saveOp(dataEntities);
                break;
            }
            case "deletehis":{
                deleteOp(dataEntities);
                break;
            }
            case "invalid":{
                // 作废前状态设为无效
                setBusistatus(dataEntities);
                // 保存前端传递的参数
                saveOp(dataEntities);
                break;
            }
            default:
        }
    }

    private void setBusistatus(DynamicObject[] dataEntities) {
        for (DynamicObject info : dataEntities) {
            info.set("busistatus", INVALID_VALUE);
        }
    }

    private void saveOp(DynamicObject[] dataEntities) {
        Map<String, String> variableMap = this.getOption().getVariables();

        AttFileScheduleServiceImpl instance = AttFileScheduleServiceImpl.getInstance();

        // ①获取主体对象的主键，基础和规则的主键统一
        String isBaseSche = variableMap.get("isBaseSche");
        // 基础和规则记录存在公共数据则主键保持相同
        long mainBoId = DB.genGlobalLongId();
        // 基础信息和规则信息无法区分时，根据实体页面标志是基础还是规则
        if (HRStringUtils.isEmpty(isBaseSche)){
            // Only the first entity's type is consulted, so all entities in a call are treated as
            // one page; the "_dg" suffix is stripped before the enum lookup.
            String pageName = dataEntities[0].getDataEntityType().getName().replace("_dg", "");
            isBaseSche = String.valueOf(AttFileScheduleEnum.getIsTimeHisByPageId(pageName));
        }

        // ②保存数据记录
        if ("true".equals(isBaseSche)){
            // 基础信息作为基础，一个变更主体保存一条记录
            instance.addAttFileBaseSchedule(dataEntities, mainBoId, variableMap.get("isAddNew"));
        }else {
            // 导入规则时新增的记录，修改时编辑的记录，都刷新
            Map<String, String> variables = this.getOption().getVariables();
            String importType = variables.get("importtype");
            instance.addAttFileRuleSchedule(dataEntities, mainBoId, variableMap.get("isAddNew"), importType);
        }

        // ③对应变更项比对，更新数据
        Set<Long> fileBoIds = Arrays.stream(dataEntities).map(schedule -> schedule.getLong("attfileid.id")).collect(Collectors.toSet());
        String name = dataEntities[0].getDataEntityType().getName();
        // 当前页面只需要相应应变更项（是基础还是规则由具体的枚举类保证！）
        AttFileScheduleEnum attFileScheduleEnumByPageId = AttFileScheduleEnum.getAttFileScheduleEnumByPageId(name);
        // 获取本地实体字段-变更项枚举信息数组
        AttFileScheduleEnum[] attFileScheduleEnums = new AttFileScheduleEnum[]{attFileScheduleEnumByPageId};
        // The whole range from the minimum to the maximum end date is searched, restricted to the
        // collected files and to this page's single change item.
        Map<AttFileScheduleEnum, List<DynamicObject>> updateScheduleMap = AttFileHelper.getAttFileScheduleUpdateListMap(WTCHisServiceHelper.getMinEndDate(), WTCHisServiceHelper.getMaxEndDate(), fileBoIds, attFileScheduleEnums, AttFileHelper::getAttFileScheduleEnumMap);

        // ④保存将要刷新的数据内容到考勤档案信息维护表
        AttFileHelper.saveScheduleData(mainBoId, updateScheduleMap);
    }

    private void deleteOp(DynamicObject[] dataEntities) {
        AttFileScheduleServiceImpl instance = AttFileScheduleServiceImpl.getInstance();
        instance.deleteOp(dataEntities);
    }

}
