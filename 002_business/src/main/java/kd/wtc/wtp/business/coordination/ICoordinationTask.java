package kd.wtc.wtp.business.coordination;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtp.enums.TaskStatusEnum;

/**
 * Operations on a coordination task: syncing attendance persons, updating task status, recording
 * consumed messages and rerunning tasks.
 */
public interface ICoordinationTask {


    /**
     * 同步考勤人员信息
     * @param task
     */
    void syncAttendPerson(DynamicObject task);

    /**
     * 更新任务状态
     * @param task
     * @param taskStatusEnum
     * @param msg
     */
    void updateTaskStatus(DynamicObject task, TaskStatusEnum taskStatusEnum, String msg);

    /**
     * 更新消息处理状态
     * @param msgInfo
     */
    void updateConsumeMsgInfo(Map<String,Object> msgInfo);


    void reRun(List<Long> taskIds);

}
