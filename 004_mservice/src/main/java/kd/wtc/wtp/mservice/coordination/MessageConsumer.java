/*
 * Records each coordination to-do message from the message center exactly once in the
 * wtp_coordinationlog table. consumerSaveMsg locks on the message's msgcenterbo id and looks for
 * an existing log row with that id. Only when none exists does it copy the incoming object into a
 * new row, set tasktype and taskstatus, save it, and start a background attendance-person sync for
 * that row.
 */
package kd.wtc.wtp.mservice.coordination;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dlock.DLock;
import kd.bos.orm.query.QFilter;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.business.service.message.IHRMsgTplService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.lang.WTCException;
import kd.wtc.wtp.business.coordination.CoordinationTaskImpl;
import kd.wtc.wtp.enums.SubscribeEnum;

/**
 * description:移动端服务：接收消息中心的协同通知，插入日志表
 */
public class MessageConsumer implements IHRMsgTplService {

    private static final String TRY_LOG_TIME_OUT = "try lock timeout!";

    /**
     * 消息中心发送协同待办消息后，插入日志表记录协同可办。
     */
    @Override
    public HRMServiceResult consumerSaveMsg(DynamicObject dynamicObject) {
        Long msgCenterBoId = dynamicObject.getLong("msgcenterbo");
        // 保证一条待办消息只有一条记录插入
        DLock lock = DLock.create(String.valueOf(msgCenterBoId));
        try {
            // Waits up to 1000*60*5 = 300000 ms (five minutes); on timeout it throws, and the
            // finally block still runs.
            if (!lock.tryLock(1000 * 60 * 5)) {
                throw new WTCException(TRY_LOG_TIME_OUT);
            }
            // 根据消息中心的boid到日志表check是否有重复数据
            HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("wtp_coordinationlog");
            DynamicObject logDynamicObject = hrBaseServiceHelper.queryOne("id", new QFilter("msgcenterbo", "=", msgCenterBoId));
            // A repeated delivery finds the existing row and does nothing, yet still returns
            // success.
            if (logDynamicObject == null) {
                DynamicObject coordinationLog = hrBaseServiceHelper.generateEmptyDynamicObject();
                HRDynamicObjectUtils.copy(dynamicObject, coordinationLog);
                String msgSubNo = coordinationLog.getString("msgsubno");
                // 判断该任务的确认任务类型并录入
                if (SubscribeEnum.CONFIRM_ENTRY.getCode().equals(msgSubNo)) {
                    // Type "1" is used only for the confirm-entry subscription code; any other
                    // msgsubno, including null, becomes "2".
                    coordinationLog.set("tasktype", "1");
                } else {
                    coordinationLog.set("tasktype", "2");
                }
                coordinationLog.set("taskstatus", "0");
                // The row is saved before the asynchronous sync is given it.
                hrBaseServiceHelper.saveOne(coordinationLog);
                // 由线程异步同步考勤人员
                ThreadPools.executeOnce("sync_attend_person_task", () -> WTCAppContextHelper.getBean(CoordinationTaskImpl.class, CoordinationTaskImpl::new).syncAttendPerson(coordinationLog));
            }
        } finally {
            lock.unlock();
            lock.close();
        }

        // Reached both after an insert and after a skipped duplicate.
        return HRMServiceResult.success();
    }
}
