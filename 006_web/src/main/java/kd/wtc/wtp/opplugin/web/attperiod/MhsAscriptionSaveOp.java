/*
 * Replaces the default save of date ascription records (wtp_mhsascription) with its own write
 * path. For each record it looks up the stored status by id to tell a new record from an existing
 * one, then sets the status from the operation key. An existing record whose stored status is not
 * "C" is updated directly with no history. Otherwise a history version is written through
 * SingleEntityHistoryFacade into wtp_mhsascriptionhis. When that version is an edit, unsealed
 * wtp_perattperiod rows pointing at older history versions are moved to the newest one.
 */
package kd.wtc.wtp.opplugin.web.attperiod;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.history.facade.SingleEntityHistoryFacade;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.history.model.HistoryEntityModel;
import kd.hr.hbp.common.history.model.HistoryObjectInfoMdoel;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

import org.apache.commons.lang3.StringUtils;

/**
 * @类全名：MhsAscriptionSaveOp
 * @描述：日期归属保存插件
 */
public class MhsAscriptionSaveOp extends HRDataBaseOp {

    private static final String STATUS_B = "B";
    private static final String STATUS_C = "C";

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs evt) {

        DynamicObject[] dataEntities = evt.getDataEntities();
        String operateKey = evt.getOperationKey();
        // 取消默认保存，由本插件自行写入
        evt.setCancelOperation(true);
        // 记录历史版本
        HistoryEntityModel historyEntityModel = new HistoryEntityModel();
        setEntityHistoryModel(historyEntityModel);
        // One facade, keyed on "id", is shared by every record in the batch, while the two model
        // lists are rebuilt per record.
        SingleEntityHistoryFacade singleEntityHistoryFacade = new SingleEntityHistoryFacade(historyEntityModel, "id");
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("wtp_mhsascription");
        for (DynamicObject dataEntity : dataEntities) {
            // 历史版本新增bo
            List<HistoryObjectInfoMdoel> newModelList = new ArrayList<>();
            // 历史版本保存bo
            List<HistoryObjectInfoMdoel> editModelList = new ArrayList<>();
            long pkValue = dataEntity.getLong("id");
            String selects = "status";
            // The stored row decides the path: the database status, not the incoming one, is what
            // the branch below tests.
            DynamicObject[] dynamicObject = hrBaseServiceHelper.query(selects, new QFilter[]{new QFilter("id", "=", pkValue)});
            String status = dataEntity.getString("status");
            String operateType;
            // When a row is found, the stored status replaces the incoming one and the type is
            // "edit"; otherwise it is "save" and the incoming status is kept but never tested.
            if (null != dynamicObject && dynamicObject.length != 0){
                status = dynamicObject[0].getString("status");
                operateType = "edit";
            } else {
                operateType = "save";
            }
            // 单据状态记录赋值
            if ("submit".equals(operateKey)) {
                dataEntity.set("status", STATUS_B);
            }
            if ("save-submit-audit".equals(operateKey)) {
                dataEntity.set("status", STATUS_C);
            }
            // 审核
            if ("audit".equals(operateKey)){
                dataEntity.set("status", STATUS_C);
            }
            // New records and records already stored as "C" go through the history path; any other
            // existing record is overwritten in place.
            if ("edit".equals(operateType) && !STATUS_C.equals(status)) {
                // Loads the current stored row and copies the incoming values onto it. The id is
                // set again so that updateOne writes to the same row.
                DynamicObject object = hrBaseServiceHelper.queryOne(dataEntity.get("id"));
                HRDynamicObjectUtils.copy(dataEntity,object);
                object.set("id", dataEntity.get("id"));
                hrBaseServiceHelper.updateOne(object);
            }else {
                distictAddOrModify(operateType, newModelList, editModelList, dataEntity, pkValue);
                executeHisOp(singleEntityHistoryFacade, newModelList, editModelList);
                // editModelList is filled only for "edit", which reaches here only when the stored
                // status was "C". So repointing runs only when a history edit has been recorded.
                if(editModelList.size() != 0 ){
                    // 日期归属同步到考勤期间
                    sycPerAttPeriod(dataEntity);
                }
            }
        }

    }

    /**
     * 设置历史版本参数
     */
    private void setEntityHistoryModel(HistoryEntityModel historyEntityModel) {
        // Binds the facade to the main entity, its history entity and the "vid" version field,
        // with the named handler class doing the history writes.
        historyEntityModel.setEntityType("wtp_mhsascription");
        historyEntityModel.setHisEntityNumber("wtp_mhsascriptionhis");
        historyEntityModel.setHisVerFieldName("vid");
        historyEntityModel.setHisHandlerName("kd.hr.hbp.business.history.service.CommonNonTimeSeqAttachService");
    }

    /**
     * 判断新增修改
     */
    private void distictAddOrModify(String operateType, List<HistoryObjectInfoMdoel> newModelList,
                                    List<HistoryObjectInfoMdoel> editModelList, DynamicObject dataEntity, long pkValue) {
        // Each call adds exactly one model: new records go to newModelList with operate type "1"
        // and event status "1". Existing ones go to editModelList with type "3" and status "0".
        if ("save".equals(operateType)) {
            operateType = "1";
            // The operation event object is built from the wtbs_operationevent metadata and paired
            // with the record and its "modifytime" field in the model.
            DynamicObject eventDynObj = new DynamicObject(MetadataServiceHelper.getDataEntityType("wtbs_operationevent"));
            this.setOrgEventParams(eventDynObj, "wtbd", "wtp_mhsascription", pkValue, operateType, "1", "1");
            HistoryObjectInfoMdoel historyObjectInfoMdoel = new HistoryObjectInfoMdoel(eventDynObj, dataEntity, "modifytime");
            newModelList.add(historyObjectInfoMdoel);
        } else {
            operateType = "3";
            DynamicObject eventDynObj = new DynamicObject(MetadataServiceHelper.getDataEntityType("wtbs_operationevent"));
            this.setOrgEventParams(eventDynObj, "wtbd", "wtp_mhsascription", pkValue, operateType, "1", "0");
            HistoryObjectInfoMdoel historyObjectInfoMdoel = new HistoryObjectInfoMdoel(eventDynObj, dataEntity, "modifytime");
            editModelList.add(historyObjectInfoMdoel);
        }
    }

    /**
     * 设置事件参数
     */
    private void setOrgEventParams(DynamicObject eventDynObj, String sourceapp, String sourceentity, Long sourceboid, String operatetype, String eventcls, String status) throws NumberFormatException {
        // A blank user id falls back to "0" for creator, modifier and operateuser. All three
        // timestamps share one Date, so they are equal.
        String userId = RequestContext.get().getUserId();
        Date curDate = new Date();
        eventDynObj.set("creator", StringUtils.isBlank(userId) ? "0" : userId);
        eventDynObj.set("modifier", StringUtils.isBlank(userId) ? "0" : userId);
        eventDynObj.set("operateuser", StringUtils.isBlank(userId) ? "0" : userId);
        eventDynObj.set("createtime", curDate);
        eventDynObj.set("modifytime", curDate);
        eventDynObj.set("operatedate", curDate);
        eventDynObj.set("sourceapp", sourceapp);
        eventDynObj.set("sourceentity", sourceentity);
        eventDynObj.set("sourcebo", sourceboid);
        eventDynObj.set("operatetype", operatetype);
        eventDynObj.set("eventcls", eventcls);
        eventDynObj.set("status", status);
    }

    /**
     * 执行历史记录
     */
    private void executeHisOp(SingleEntityHistoryFacade singleEntityHistoryFacade, List<HistoryObjectInfoMdoel> newModelList, List<HistoryObjectInfoMdoel> editModelList) {
        // New records use the BO-data history call and edits use the data history call; an empty
        // list is skipped so no empty batch is sent.
        if (!newModelList.isEmpty()) {
            singleEntityHistoryFacade.batchSaveAndEffectBoDataHis(newModelList);
        }

        if (!editModelList.isEmpty()) {
            singleEntityHistoryFacade.batchSaveAndEffectDataHis(editModelList);
        }

    }

    /**
     * Reads every history version of the record, newest first by modifytime, and repoints unsealed
     * wtp_perattperiod rows from older versions to the newest one.
     */
    private void sycPerAttPeriod(DynamicObject dataEntity){

        long id = dataEntity.getLong("id");
        HRBaseServiceHelper his = new HRBaseServiceHelper("wtp_mhsascriptionhis");
        // 查询历史所有版本
        DynamicObject[] dynamicObjects = his.query( new QFilter[]{new QFilter("bo", "=", id)}, "modifytime desc");
        HRBaseServiceHelper per = new HRBaseServiceHelper("wtp_perattperiod");
        // With a single version there is nothing older to repoint. For example, with three
        // versions the first id is kept and the other two are collected.
        if (dynamicObjects.length > 1){
            long newId = dynamicObjects[0].getLong("id");
            List<Long> hisIds = new ArrayList<>(dynamicObjects.length);
            for (int i = 1; i < dynamicObjects.length; i ++){
                hisIds.add(dynamicObjects[i].getLong("id"));
            }
            // Only rows with issealup "0" are changed; sealed rows keep the version they already
            // reference.
            QFilter[] qFilters = {new QFilter("issealup", "=", "0"),new QFilter("mhsa", "in", hisIds)};
            DynamicObject[] persons = per.query("mhsa", qFilters);
            // 更换日期归属为最新版本数据id
            for(DynamicObject person:persons){
                person.set("mhsa",newId);
            }
            // Written as one batch after every row in memory points at newId.
            per.update(persons);
        }
    }

}
