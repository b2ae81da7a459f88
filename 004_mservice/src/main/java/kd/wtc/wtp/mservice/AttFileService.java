/*
 * Looks up attendance files for the mobile service and flattens each one into string maps.
 * getAttFile reads the one file of a person that holds on a given day and returns its ids and
 * related org ids. getAttFileF7 and getAttFileF7ByName page through file selection lists, by
 * person or by a name fragment, and both share getFileF7Result to turn rows into maps.
 * getAttFileTotalPage returns the page count that a caller pages against. Every query goes through
 * the AttFileQueryServiceImpl singleton, and the class keeps no state between calls.
 */
package kd.wtc.wtp.mservice;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.model.Page;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtp.mservice.api.IAttFileService;

public class AttFileService implements IAttFileService {
    private static final Log LOGGER = LogFactory.getLog(AttFileService.class);

    public static final String MOBILE_SCHEME_ID = "mobileschemeid";
    public static final String MOBILE_SCHEME_BO_ID = "mobileschemeboid";

    @Override
    public Map<String, String> getAttFile(Long attPersonId, String dateStr) {
        LOGGER.info("mservice attPersonId {},Date {}", attPersonId, dateStr);
        // 第一步，校验参数完整性。
        if (null == attPersonId || attPersonId == 0) {
            // A null or zero person id ends the lookup before any query runs.
            return Collections.emptyMap();
        }
        Date date = WTCDateUtils.str2Date(dateStr, "yyyy-MM-dd");
        // A null date ends the lookup with an empty map.
        if (date == null) {
            return Collections.emptyMap();
        }
        // This map is returned even when no file is found, so that case yields an empty but
        // writable HashMap, unlike the immutable empty maps above.
        Map<String, String> resultMap = Maps.newHashMapWithExpectedSize(16);
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        attFileQueryParam.setQueryDate(date);
        attFileQueryParam.setAttPersonId(attPersonId);
        // Each related id read below must be listed here, as a comma-joined path after the base
        // properties.
        attFileQueryParam.setProperties(WTCStringUtils.joinStr(AttFileQueryParam.baseProperties, ",",
            "affiliateadminorg.id", ",", "cmpemp.managingscope.id", ",", "dependency.id", ",", "empgroup.id", ",",
            "workplace.id"));

        DynamicObject fileDy = AttFileQueryServiceImpl.getInstance().queryOneAttFiles(attFileQueryParam);
        if (fileDy == null) {
            LOGGER.info("query null attFileQueryParam {}", JSON.toJSONString(attFileQueryParam));
            return resultMap;
        }
        resultMap.put("id", fileDy.getString("id"));
        resultMap.put("boid", fileDy.getString("boid"));
        // Output keys are shorter than the paths they come from; for example "managescope" holds
        // "cmpemp.managingscope.id". Each long id is turned into text with String.valueOf.
        resultMap.put("affiliateadminorg", String.valueOf(fileDy.getLong("affiliateadminorg.id")));
        resultMap.put("managescope", String.valueOf(fileDy.getLong("cmpemp.managingscope.id")));
        resultMap.put("dependency", String.valueOf(fileDy.getLong("dependency.id")));
        resultMap.put("empgroup", String.valueOf(fileDy.getLong("empgroup.id")));
        resultMap.put("workplace", String.valueOf(fileDy.getLong("workplace.id")));
        LOGGER.info("getAttFile query result {}", JSON.toJSONString(resultMap));
        return resultMap;
    }

    @Override
    public List<Map<String, String>> getAttFileF7(Long attPersonId, int pageStart, int pageSize,boolean containCurrentUser) {
        LOGGER.info("getAttFileF7 param attPersonId {} pageStart{} pageSize {} containCurrentUser {}", attPersonId, pageStart, pageSize,containCurrentUser);
        // 第一步，校验参数完整性。
        if (null == attPersonId || attPersonId == 0) {
            return Collections.emptyList();
        }
        // 第二步，拼装查询参数。
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam(Boolean.FALSE);
        // Unlike getAttFile, no query date is set; the query is flagged as current instead.
        attFileQueryParam.setBeCurrent(Boolean.TRUE);
        attFileQueryParam.setAttPersonId(attPersonId);

        // 第三步，查询考勤档案，组装返回数据。
        DynamicObjectCollection dynamicObjectCollection =
            AttFileQueryServiceImpl.getInstance().queryAttFileF7(attFileQueryParam, pageStart, pageSize, null,containCurrentUser);
        return getFileF7Result(dynamicObjectCollection);
    }

    /**
     * Builds one map per row with person, file and org fields. A null collection gives an
     * immutable empty list, while an empty one gives a new empty ArrayList.
     */
    private List<Map<String, String>> getFileF7Result(DynamicObjectCollection dynamicObjectCollection) {
        if (dynamicObjectCollection == null) {
            return Collections.emptyList();
        }
        List<Map<String, String>> result = Lists.newArrayListWithExpectedSize(dynamicObjectCollection.size());
        if (dynamicObjectCollection.isEmpty()) {
            return result;
        }
        for (DynamicObject fileF7 : dynamicObjectCollection) {
            Map<String, String> resultMap = Maps.newHashMapWithExpectedSize(16);
            resultMap.put("attperson.id", fileF7.getString("attperson.id"));
            resultMap.put("attperson.name", fileF7.getString("attperson.name"));
            resultMap.put("attperson.number", fileF7.getString("attperson.number"));
            resultMap.put("attperson.headsculpture", fileF7.getString("attperson.headsculpture"));
            resultMap.put("id", fileF7.getString("id"));
            resultMap.put("boid", fileF7.getString("boid"));
            resultMap.put("org.name", fileF7.getString("org.name"));
            DynamicObjectCollection entryDyCollection = fileF7.getDynamicObjectCollection("attfileversionentry");
            // A file with no version entries gets no "adminorg.name" key at all.
            if (entryDyCollection != null && !entryDyCollection.isEmpty()) {
                // 按开始时间升序排序，获取最后一条的行政组织名称。
                entryDyCollection.sort(Comparator.comparing(entryDy -> {
                    if (entryDy.getDate("attfile.bsed") == null) {
                        return  WTCHisServiceHelper.getMaxEndDate();
                    }
                    return entryDy.getDate("attfile.bsed");
                }));
                // After sorting, the last entry has the latest start, or no start, and supplies
                // the admin org name.
                resultMap.put("adminorg.name",
                    entryDyCollection.get(entryDyCollection.size() - 1).getString("empposorgrelentry.adminorg.name"));
            }
            result.add(resultMap);
        }
        return result;
    }

    @Override
    public List<Map<String, String>> getAttFileF7ByName(String likeName, int pageStart, int pageSize,boolean containCurrentUser) {
        // A blank name fragment returns an empty list without querying.
        if (HRStringUtils.isEmpty(likeName)) {
            LOGGER.info("mservice query terms is null");
            return Collections.emptyList();
        }
        // Passes no query param, so rows are filtered only by the name fragment and the
        // current-user flag.
        DynamicObjectCollection dynamicObjectCollection =
            AttFileQueryServiceImpl.getInstance().queryAttFileF7(null, pageStart, pageSize, likeName,containCurrentUser);
        return getFileF7Result(dynamicObjectCollection);
    }

    @Override
    public int getAttFileTotalPage(Long attPersonId, String likeName, int pageSize, boolean containCurrentUser) {
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam(Boolean.FALSE);
        // A null or zero person id leaves the person unset, so the count is filtered only by
        // likeName and the current-user flag.
        if (attPersonId != null && attPersonId != 0) {
            attFileQueryParam.setAttPersonId(attPersonId);
        }
        Page<DynamicObject> dynamicObjectPage = AttFileQueryServiceImpl.getInstance()
            .queryAttFileF7Count(attFileQueryParam, likeName, pageSize, containCurrentUser);
        // Only the page total is used from the returned Page; its rows are ignored.
        return dynamicObjectPage.getTotalPage();
    }
}
