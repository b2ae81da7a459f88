/*
 * Fixed-value implementation of IPerAttPeriodService: listPerAttPeriod ignores attPersonId and
 * maxDate and always returns a one-element list describing a single period.
 */
package kd.wtc.wtp.mservice.mock;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import kd.wtc.wtp.mservice.api.IPerAttPeriodService;

/**
 * 移动端服务: 员工考勤期间（模拟实现）
 **/
public class MockPerAttPeriodService implements IPerAttPeriodService {

    @Override
    public List<Map<String, String>> listPerAttPeriod(Long attPersonId, String maxDate) {
        // Each call builds a new list and map, so a caller that changes the result does not affect
        // later calls. Every value, including the id, is a constant string.
        List<Map<String, String>> resultData = Lists.newArrayListWithExpectedSize(16);
        Map<String, String> mapPeriod = Maps.newHashMapWithExpectedSize(16);
        mapPeriod.put("ascriptionyear", "2022");
        mapPeriod.put("periodname", "202206");
        mapPeriod.put("begindate", "2022-06-01");
        mapPeriod.put("enddate", "2022-06-30");
        mapPeriod.put("id", "1433321629454224384_14392104793218744362022-05-30");
        resultData.add(mapPeriod);
        return resultData;
    }
}
