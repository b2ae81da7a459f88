package kd.wtc.wtp.mservice.api;

import java.math.BigDecimal;
import java.util.Map;

/**
 * @Description 适用于休假模块中的配额累计服务对象
 */
public interface ICumulateService {
    /**
     * 查询累计值
     *
     * @param startRecord 开始位置
     * @param maxCount    最大数量
     * @return 查询出累计值的相关信息
     */
    Map<String,Object> queryCumulateValue(long startRecord, long maxCount);

    /**
     * 可用时长减少入冻结时长
     *
     * @param durationChange 更改时长
     * @param unit           时长单位（ 0:年，1:月，2:天，3:时，4分）
     * @return 结果
     */
    Map<String,Object> availDur2freeDur(long relatedBill, long overtimeInsideType, BigDecimal durationChange, BigDecimal unit);

    /**
     * 冻结时长变为可用时长
     *
     * @param durationChange 更改时长
     * @param unit           时长单位（ 0:年，1:月，2:天，3:时，4分）
     * @return 结果
     */
    Map<String,Object> freeDur2availDur(long relatedBill, long overtimeInsideType, BigDecimal durationChange, BigDecimal unit);

    /**
     * 可用时长减少入已用时长
     *
     * @param durationChange 更改时长
     * @param unit           时长单位（ 0:年，1:月，2:天，3:时，4分）
     * @return 结果
     */
    Map<String,Object> availDur2usedDur(long relatedBill, long overtimeInsideType, BigDecimal durationChange, BigDecimal unit);

    /**
     * 已用时长变为可用时长
     *
     * @param durationChange 更改时长
     * @param unit           时长单位（ 0:年，1:月，2:天，3:时，4分）
     * @return 结果
     */
    Map<String,Object> usedDur2availDur(long relatedBill, long overtimeInsideType, BigDecimal durationChange, BigDecimal unit);

    /**
     * 冻结时长变为已用时长
     *
     * @param durationChange 更改时长
     * @param unit           时长单位（ 0:年，1:月，2:天，3:时，4分）
     * @return 结果
     */
    Map<String,Object> freeDur2usedDur(long relatedBill, long overtimeInsideType, BigDecimal durationChange, BigDecimal unit);

    /**
     * 已用时长变为冻结时长
     *
     * @param durationChange 更改时长
     * @param unit           时长单位（ 0:年，1:月，2:天，3:时，4分）
     * @return 结果
     */
    Map<String,Object> usedDur2freeDur(long relatedBill, long overtimeInsideType, BigDecimal durationChange, BigDecimal unit);
}
