/*
 * Supplies rows for the attendance-file F7 list, adding each file's card number to every loaded
 * page. After the standard page query, getCardData maps each row's file id to its boid and loads
 * active card schedules for those boids. setEntryCardData then writes each card string onto the
 * matching rows. getCardData must run first, because it rebuilds the fileBoidMap field that
 * setEntryCardData reads.
 */
package kd.wtc.wtp.formplugin.web.attfile;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.business.web.file.schedule.AttFileScheduleServiceImpl;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileScheduleQueryParam;

/**
 * 考勤档案F7列表数据，补充档案的考勤卡号
 */
public class AttFileBaseF7ListProvider  extends ListDataProvider {

    /**
     * File id to boid for the current page only, replaced on each getData call.
     */
    private Map<Long, Long> fileBoidMap;
    private final static Log log = LogFactory.getLog(AttFileBaseF7ListProvider.class);

    @Override
    public DynamicObjectCollection getData(int start, int limit) {
        DynamicObjectCollection dataDys = super.getData(start, limit);
        Map<Long, List<DynamicObject>> cardDysMap = getCardData(dataDys);

        for (Map.Entry<Long, List<DynamicObject>> mapEntry : cardDysMap.entrySet()) {
            setEntryCardData(dataDys, mapEntry);
        }

        return dataDys;
    }

    private void setEntryCardData(DynamicObjectCollection dataDys, Map.Entry<Long, List<DynamicObject>> mapEntry) {
        Long attFileId = mapEntry.getKey();
        List<DynamicObject> cardDys = mapEntry.getValue();
        for (DynamicObject cardDy : cardDys) {
            String cardStr = cardDy.getString("card");
            for (DynamicObject dataDy : dataDys) {
                // Rows are matched through the boid of their file, so every version row of the
                // same file gets the card. When a boid has several cards, the last one in the list
                // wins.
                Long fileBoid = fileBoidMap.get(dataDy.getLong("attfile_id"));
                if (Objects.equals(attFileId, fileBoid)) {
                    DynamicObject fileDy = dataDy.getDynamicObject("attfileversionentry.attfile");
                    fileDy.set("card", cardStr);
                }
            }
        }
    }

    private Map<Long, List<DynamicObject>> getCardData(DynamicObjectCollection data) {
        List<Object> attFileIdList = data.stream().map(
                dy -> dy.get("attfile_id")
        ).collect(Collectors.toList());

        List<DynamicObject> fileDys = AttFileQueryServiceImpl.getInstance().queryAttFileByIds("id, boid" ,attFileIdList);
        log.info("AttFileBaseF7ListProvider queryAttFileByIds -> fileDys:{}",  fileDys.toString());
        // Duplicate ids keep the first boid instead of throwing.
        fileBoidMap = fileDys.stream().collect(Collectors.toMap(fileDy -> fileDy.getLong("id"),
                fileDy -> fileDy.getLong("boid"), (oldValue, newValue) -> oldValue));
        Set<Long> attFileBoidSet = fileDys.stream().map(
                fileDy -> fileDy.getLong("boid")
        ).collect(Collectors.toSet());
        AttFileScheduleQueryParam param = new AttFileScheduleQueryParam();
        param.setFileBoIdSet(attFileBoidSet);
        // Only card schedules whose datastatus is "1" are loaded.
        param.setqFilter(new QFilter("datastatus", "=", "1"));
        param.setLoad(Boolean.TRUE);

        // Result is keyed by file boid, which setEntryCardData compares with each row's boid.
        return AttFileScheduleServiceImpl.getInstance().queryAttFileSchedule(AttFileScheduleEnum.CARD, param);
    }

}
