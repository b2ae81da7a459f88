/*
 * Immutable value for one condition interval, read by ExCommonService to decide whether two
 * intervals overlap. Only the relations, values and units are exposed. There the start relation is
 * compared against ">=" and the end relation against "<=", and any unit other than "second" is
 * treated as minutes.
 */
package kd.wtc.wtp.common.ex.rule.vo;

import java.math.BigDecimal;

/**
 * 条件设置分录的区间：第一关系、区间开始值及单位、第二关系、区间结束值及单位
 */
public class ExEntryEntityAttItemVo {

    private final long id;
    /** 第一关系（>= 或 >） **/
    private final String are;
    /** 区间开始值 **/
    private final BigDecimal curValue;
    /** 区间开始值单位 **/
    private final String curUnit;
    /** 第二关系（< 或 <=） **/
    private final String bre;
    /** 区间结束值 **/
    private final BigDecimal maxValue;
    /** 区间结束值单位 **/
    private final String maxUnit;

    /**
     * ExRuleService.checkAttItems passes id 0 and values already converted to seconds.
     */
    public ExEntryEntityAttItemVo(long id, String are, BigDecimal curValue, String curUnit, String bre,
                                  BigDecimal maxValue, String maxUnit) {
        this.id = id;
        this.are = are;
        this.curValue = curValue;
        this.curUnit = curUnit;
        this.bre = bre;
        this.maxValue = maxValue;
        this.maxUnit = maxUnit;
    }

    public String getAre() {
        return are;
    }

    public BigDecimal getCurValue() {
        return curValue;
    }

    public String getCurUnit() {
        return curUnit;
    }

    public String getBre() {
        return bre;
    }

    public BigDecimal getMaxValue() {
        return maxValue;
    }

    public String getMaxUnit() {
        return maxUnit;
    }
}
