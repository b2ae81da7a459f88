package kd.wtc.wtp.mservice.api;

import java.util.List;
import java.util.Map;

//考勤期间Mservice服务对外活动
public interface IPerAttPeriodService {
    /**
     * 获取考勤期间
     @param aftId 人事业务ID
     @param aftName 人事事务名称
     @return 考勤期间Id，考勤期间名字
     */
    List<Map<String,String>> listPerAttPeriod(Long aftId, String aftName);
}
