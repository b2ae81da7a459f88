package kd.wtc.wtp.business.attfile.schedule;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 档案排班服务
 */
public interface IAttFileScheduleService {
    /**
     * 保存档案排班
     * @param fileEntities
     * @param boId
     */
    void saveAttFileSchedule(DynamicObject[] fileEntities, Long boId);

    /**
     * 处理档案基本页签排班服务
     * @param scheduleEntities
     * @param boId
     * @param isAddNew
     */
    void addAttFileBaseSchedule(DynamicObject[] scheduleEntities, Long boId,String isAddNew);

    /**
     * 处理规则型页签数据服务
     * @param scheduleEntities
     * @param boId
     * @param isAddNew
     * @param importType
     */
    void addAttFileRuleSchedule(DynamicObject[] scheduleEntities, Long boId,String isAddNew,String importType);




    /**
     * 档案查询接口
     * @param attFileIds
     */
    void queryAttFileSchedule(List<Long> attFileIds);

    /**
     * 档案删除接口
     * @param scheduleEntities
     */
    void deleteOp(DynamicObject[] scheduleEntities);
}
