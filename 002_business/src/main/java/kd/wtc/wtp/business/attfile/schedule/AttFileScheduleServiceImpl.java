/*
 * Saves attendance-file schedule data as history-model records through WTCCommonHisService.
 * saveAttFileSchedule builds schedule records for each AttFileScheduleEnum type from file
 * entities, copying the type's value and the files' bsed/bsled dates, then batch-saves them all
 * under one boId. The add methods save ready-made schedule entities, as time-history data for base
 * schedules and as non-time-history data for rule schedules. deleteOp looks up the boid of each
 * entity's stored row and deletes by those business object ids. One shared instance is reached
 * through getInstance.
 */
package kd.wtc.wtp.business.attfile.schedule;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisOperateType;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.history.service.WTCCommonHisService;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtp.business.attfile.AttFileHelper;

public class AttFileScheduleServiceImpl implements IAttFileScheduleService{
    /**
     * Holder class, so the single instance is created when getInstance is first called, once, by
     * JVM class-initialization rules.
     */
    private static class SingletonInstance {
        private static final AttFileScheduleServiceImpl singleton = new AttFileScheduleServiceImpl();
    }

    public static AttFileScheduleServiceImpl getInstance() {
        return SingletonInstance.singleton;
    }
    @Override
    public void saveAttFileSchedule(DynamicObject[] fileEntities, Long boId) {
        if (fileEntities == null || fileEntities.length == 0) {
            return;
        }

        // A null or zero boId is replaced with a new global id, so every version in this batch
        // shares one business object id.
        boId = boId == null || boId == 0 ? DB.genGlobalLongId() : boId;
        // One slot per enum value, since at most one param object is built per schedule type and
        // types with no data are skipped.
        List<HisVersionParamBo> listHisVersionParamBo = Lists.newArrayListWithCapacity(AttFileScheduleEnum.values().length);
        for (AttFileScheduleEnum scheduleEnum : AttFileScheduleEnum.values()) {
            HisVersionParamBo hisVersionParamBo = getAttFileHisVersionParamBo(fileEntities, scheduleEnum);
            if (hisVersionParamBo != null) {
                listHisVersionParamBo.add(hisVersionParamBo);
            }
        }
        WTCCommonHisService.batchSaveTimeHisModelData(listHisVersionParamBo, boId);
    }

    @Override
    public void addAttFileBaseSchedule(DynamicObject[] scheduleEntities, Long boId, String isAddNew) {
        // resetDataStatus returns true only for null or empty input; otherwise, unless isAddNew is
        // "true", it sets datastatus to "-3" on each entity first. The entity type name comes from
        // the first element, so all entities should share one type.
        if(resetDataStatus(scheduleEntities,isAddNew)){
            return;
        }
        WTCCommonHisService.saveTimeHisModelData(scheduleEntities, scheduleEntities[0].getDataEntityType().getName(), boId, Boolean.FALSE);
    }

    @Override
    public void addAttFileRuleSchedule(DynamicObject[] scheduleEntities, Long boId, String isAddNew,String importType) {
        if((scheduleEntities == null || scheduleEntities.length == 0)){
            return;
        }
        List<DynamicObject> saveList = Lists.newArrayListWithExpectedSize( scheduleEntities.length );
        String name = scheduleEntities[0].getDynamicObjectType().getName();
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(name);
        if("new".equals(importType)){
            saveList = Arrays.stream( scheduleEntities ).collect( Collectors.toList() );
        }
        else {
            for ( DynamicObject scheduleEntity : scheduleEntities ) {
                DynamicObject emptyDynamicObject = serviceHelper.generateEmptyDynamicObject();
                AttFileHelper.copySaveNotTimeHisModelData( scheduleEntity, emptyDynamicObject, isAddNew );
                saveList.add( emptyDynamicObject );
            }
        }
        WTCCommonHisService.saveNotTimeHisModelData(saveList.toArray(new DynamicObject[0]), scheduleEntities[0].getDataEntityType().getName());
    }

    /**
     * 档案查询接口
     * @param attFileIds
     */
    @Override
    public void queryAttFileSchedule(List<Long> attFileIds) {

    }
    /**
     * 档案删除接口
     * @param scheduleEntities
     */
    @Override
    public void deleteOp(DynamicObject[] scheduleEntities) {
        if (scheduleEntities == null || scheduleEntities.length == 0) {
            return;
        }
        // Ids are read from the given entities, then boid is read from the stored rows with those
        // ids, so deletion goes by business object id; an id with no stored row adds nothing to
        // boIdList.
        List<Long> ids = Arrays.stream( scheduleEntities )
                .map( dataEntity -> dataEntity.getLong( "id" ) ).collect( Collectors.toList() );
        QFilter qFilter = new QFilter( "id", "in", ids );
        HRBaseServiceHelper helper = new HRBaseServiceHelper( scheduleEntities[0].getDataEntityType().getName() );
        DynamicObject[] dys = helper.queryOriginalArray( "boid", new QFilter[]{qFilter} );
        List<Long> boIdList = Arrays.stream( dys ).map( dy -> dy.getLong( "boid" ) ).collect( Collectors.toList() );
        WTCCommonHisService.deleteBo(scheduleEntities[0].getDataEntityType().getName() , boIdList );
    }
    /**
     * Returns true to tell the caller to stop, which happens only for null or empty input.
     */
    private boolean resetDataStatus(DynamicObject[] scheduleEntities,String isAddNew){
        if(scheduleEntities == null || scheduleEntities.length == 0){
            return true;
        }
        for (DynamicObject scheduleEntitie : scheduleEntities) {
            if (!"true".equals(isAddNew)) {
                    scheduleEntitie.set("datastatus", "-3");
            }
        }
        return false;
    }


    /**
     * Ids are preallocated for every file and indexed by file position i, so a skipped file leaves
     * its id unused and each record's id matches its file's position.
     */
    private HisVersionParamBo getAttFileHisVersionParamBo(DynamicObject[] fileEntities, AttFileScheduleEnum scheduleEnum) {
        List<DynamicObject> dynamicObjectList = Lists.newArrayList();
        long[] genLongIds = ORM.create().genLongIds(scheduleEnum.getPageId(), fileEntities.length);
        int size = fileEntities.length;
        for (int i = 0; i < size; i++) {
            DynamicObject fileEntity = fileEntities[i];
            long orgId = fileEntity.getLong("org.id");
            // CARD values are cast to String and skipped when empty; other types are skipped only
            // when null.
            if (scheduleEnum == AttFileScheduleEnum.CARD
                    && HRStringUtils.isEmpty((String) fileEntity.get(scheduleEnum.getKey()))) {
                continue;
            }

            if (fileEntity.get(scheduleEnum.getKey()) == null) {
                continue;
            } else {
                DynamicObject scheduleDy = new DynamicObject(MetadataServiceHelper.getDataEntityType(scheduleEnum.getPageId()));
                scheduleDy.set(scheduleEnum.getKey(), fileEntity.get(scheduleEnum.getKey()));
                // Start and end date field names depend on the page id; their values come from the
                // file's bsed and bsled.
                scheduleDy.set(AttFileScheduleEnum.getDateStrByPageId(true, scheduleEnum.getPageId()), fileEntity.getDate("bsed"));
                scheduleDy.set(AttFileScheduleEnum.getDateStrByPageId(false, scheduleEnum.getPageId()), fileEntity.getDate("bsled"));
                scheduleDy.set("id", genLongIds[i]);
                scheduleDy.set("org", orgId);
                // busistatus "1" is set only for types that are not time-history.
                if (!scheduleEnum.isTimeHis()){
                    scheduleDy.set("busistatus", "1");
                }
                // Both attfileid and attfilevid take the file's own id.
                scheduleDy.set("attfileid", fileEntity.getLong("id"));
                scheduleDy.set("attfilevid", fileEntity.getLong("id"));
                dynamicObjectList.add(scheduleDy);
            }
        }
        // A null return makes saveAttFileSchedule leave this type out of the batch.
        if (dynamicObjectList.isEmpty()) {
            return null;
        }
        DynamicObject[] scheduleHisDynamicObjects = new DynamicObject[dynamicObjectList.size()];
        dynamicObjectList.toArray(scheduleHisDynamicObjects);
        HisVersionParamBo hisVersionParamBo = new HisVersionParamBo();
        hisVersionParamBo.setHisDyns(scheduleHisDynamicObjects);
        hisVersionParamBo.setEntityNumber(scheduleEnum.getPageId());
        // Each schedule type gets its own new main bo id, separate from the boId passed to the
        // batch save.
        hisVersionParamBo.setMainBoId(DB.genGlobalLongId());
        hisVersionParamBo.setOperateType(EnumHisOperateType.SAVE_VERSION.getType());
        return hisVersionParamBo;
    }
}
