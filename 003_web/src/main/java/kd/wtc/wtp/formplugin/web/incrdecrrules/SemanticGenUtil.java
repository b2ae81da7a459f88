/*
 * Builds one-line, localized descriptions of attendance increase/decrease rules from their stored
 * settings. The two public builders cover a fixed-time rule and an attribute-condition rule. Each
 * returns null when a required input is missing and otherwise joins fixed template text with
 * output from the private helpers. Those helpers render the relation word, the unit name and, for
 * fixed time, an hh:mm:ss clock. The class keeps no state, so its methods can be called in any
 * order.
 */
package kd.wtc.wtp.formplugin.web.incrdecrrules;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.common.util.HRStringUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 增减规则语义处理工具类
 */
public class SemanticGenUtil {

	/**
	 * 固定时长增减处理
	 * 当日 加班开始/结束时长超过8小时 时，加班时长 增加 1小时
	 */
	public static String generateFixTimeSemantic(String secondsStr, DynamicObject tarAttItem, String incdecRelation, BigDecimal incDecValue, boolean clockPeriod) {
		// A null result means no text can be built. Otherwise secondsStr must be a whole number of
		// seconds, since Integer.parseInt throws NumberFormatException on anything else.
		if (HRStringUtils.isEmpty(secondsStr) || tarAttItem == null || incDecValue == null ) {
			return null;
		}
		String formatPattern;
		// clockPeriod picks the template worded as a clock period that contains the time;
		// otherwise the template is worded as the system time passing it. Both templates take the
		// same five arguments in the same order.
		if(clockPeriod) {
			//当日 时长 包含 8小时，

			formatPattern = ResManager.loadKDString("当日 打卡时段包含 %1$s 时，%2$s %3$s %4$s %5$s", "SemanticGenUtil_13", "wtc-wtp-formplugin");
		} else {
			// 当日 加班时长 超过 8小时 时，加班时长 增加 1小时
			formatPattern = ResManager.loadKDString("当日 系统时间超过 %1$s 时，%2$s %3$s %4$s %5$s", "SemanticGenUtil_14", "wtc-wtp-formplugin");
		}
		// stripTrailingZeros with toPlainString prints 1.50 as "1.5" and 100 as "100", not the
		// "1E+2" that toString would give after stripping.
		return String.format(formatPattern, getTimeStr(Integer.parseInt(secondsStr)), tarAttItem.getString("name"), getRelationDesc(incdecRelation), incDecValue.stripTrailingZeros().toPlainString(), getCNUnit(tarAttItem.getString("unit")));
	}


	/**
	 * Only the code "A" gives the increase word; every other value, null included, gives the
	 * decrease word.
	 */
	private static String getRelationDesc(String incdecRelation){
		String resMsg = StringUtils.equals(incdecRelation, "A")?ResManager.loadKDString("增加", "SemanticGenUtil_7", "wtc-wtp-formplugin"):ResManager.loadKDString("减少", "SemanticGenUtil_8", "wtc-wtp-formplugin");
		return resMsg;
	}

	/**
	 * 属性条件时长规则
	 */
	public static String generateAttItemSemantic(DynamicObjectCollection limitEntry, String condition, DynamicObject tarAttItem,
										   String incdecRelation, BigDecimal incDecValue) {
		// limitEntry itself must not be null. An empty collection, a blank condition or a missing
		// target or value yields null.
		if(limitEntry.isEmpty() || HRStringUtils.isEmpty(condition) || tarAttItem == null || incDecValue == null) {
			 return  null;
		}
		// Maps each row's limitindex to its rendered text; a later row with the same index
		// overwrites an earlier one.
		Map<String, String> map = new HashMap<>(16);
		for (DynamicObject row : limitEntry) {

			String index = row.getString("limitindex");
			DynamicObjectCollection attItems = row.getDynamicObjectCollection("attitems");
			//单位
			String unitNumber = attItems.stream().map(dyn -> dyn.getDynamicObject("fbasedataid")).filter(Objects::nonNull).
					map(arg -> arg.getString("unit")).findFirst().get();
			// The unit comes from the first item that has base data, so every item in the row is
			// shown with that one unit. If no item has base data, get() throws
			// NoSuchElementException.
			String unit = getCNUnit(unitNumber);
			List<String> names = attItems.stream().map(dyn -> dyn.getDynamicObject("fbasedataid")).filter(Objects::nonNull).
					map(arg -> arg.getString("name")).collect(Collectors.toList());
			//名称
			String namesStr = String.join("+", names);
			//逻辑
			String floorLogic = row.getString("floorlogic");
			//值
			int floorValue = row.getInt("floorvalue");
			StringBuilder rowStr = new StringBuilder();
			// A row without an operator still gets a map entry, but its text is empty, so its
			// index is dropped from the condition text.
			if(!HRStringUtils.isEmpty(floorLogic)){
				String pattern = getPattern(floorLogic);
				// For example, two items named X and Y with operator ">" and value 8 in unit
				// "hour" give "X+Y 大于 8 小时".
				rowStr.append(namesStr).append(' ').append(String.format(pattern, floorValue, unit));
			}
			map.put(index, rowStr.toString());
		}
		List<String> keys = new ArrayList<>(map.keySet());
		// Index "12" is tried before "1", so the shorter key cannot take the first character of
		// the longer one.
		keys.sort(Comparator.comparingInt(String::length).reversed());
		// Each key is matched literally, longest first, in one pass over the condition, and every
		// match is replaced with that row's text, e.g. index "1" in "1 + 2".
		Matcher matcher = Pattern.compile(keys.stream().map(Pattern::quote).collect(Collectors.joining("|"))).matcher(condition);
		StringBuffer resultBuf = new StringBuffer();
		while (matcher.find()) {
			// quoteReplacement keeps any $ or \ in the row text literal instead of reading it as a
			// group reference.
			matcher.appendReplacement(resultBuf, Matcher.quoteReplacement(map.get(matcher.group())));
		}
		matcher.appendTail(resultBuf);
		String result = resultBuf.toString();
		//当日 XX > 8小时 + XX 8小时，则 加班时长 增加 1小时
		StringBuilder returnStr = new StringBuilder();
		// The target name, relation word, amount and unit are appended with no spaces between
		// them, e.g. "加班时长增加1小时".
		returnStr.append(ResManager.loadKDString("当日 ", "SemanticGenUtil_15", "wtc-wtp-formplugin"))
		         .append(result)
		         .append(ResManager.loadKDString("，则 ", "SemanticGenUtil_16", "wtc-wtp-formplugin"))
		         .append(tarAttItem.getString("name"))
		         .append(getRelationDesc(incdecRelation))
		         .append(incDecValue.stripTrailingZeros().toPlainString())
		         .append(getCNUnit(tarAttItem.getString("unit")));
		return returnStr.toString();
	}

	/**
	 * Splits the seconds into hours, minutes and seconds and pads each to two digits. Hours do not
	 * wrap at 24: 30000 gives 8 h with 1200 s left, then 20 min and 0 s, so "08:20:00"; 90000
	 * gives "25:00:00".
	 */
	private static String getTimeStr(int seconds){
		int hour = seconds/3600;
		seconds %= 3600;
		int minute = seconds/60;
		seconds %= 60;
		String hourStr = hour < 10 ? "0"+hour: hour+"";
		String minuteStr = minute < 10 ? "0"+minute: minute+"";
		String secondStr = seconds < 10 ? "0"+seconds: seconds+"";
		return  hourStr + ":" + minuteStr + ":" + secondStr;
	}

	/**
	 * 获取前端名称
	 * @param operator 运算符号
	 * @return 前端名称
	 */
	private static String getPattern(String operator){
		// Each template takes the value first and then the unit; an operator other than the four
		// listed gives null.
		switch (operator){
			case ">=":
				return ResManager.loadKDString("大于等于 %1$s %2$s", "SemanticGenUtil_10", "wtc-wtp-formplugin");

			case ">":
				return ResManager.loadKDString("大于 %1$s %2$s", "SemanticGenUtil_9", "wtc-wtp-formplugin");

			case "<=":
				return ResManager.loadKDString("小于等于 %1$s %2$s", "SemanticGenUtil_12", "wtc-wtp-formplugin");
			case "<":
				return ResManager.loadKDString("小于 %1$s %2$s", "SemanticGenUtil_11", "wtc-wtp-formplugin");
			default:
				return null;
		}
	}

	private static String getCNUnit(String number){
		// Maps a unit code to its localized name, and codes not listed give null. A null code
		// throws NullPointerException, as any switch on a String does.
		switch (number){
			case "day":
				return ResManager.loadKDString("天", "SemanticGenUtil_17", "wtc-wtp-formplugin");
			case "hour":
				return ResManager.loadKDString("小时", "SemanticGenUtil_18", "wtc-wtp-formplugin");
			case "minute":
				return ResManager.loadKDString("分钟", "SemanticGenUtil_19", "wtc-wtp-formplugin");
			case "second":
				return ResManager.loadKDString("秒", "SemanticGenUtil_20", "wtc-wtp-formplugin");
			case "time":
				return ResManager.loadKDString("次", "SemanticGenUtil_21", "wtc-wtp-formplugin");
			default:
				return null;
		}
	}

}
