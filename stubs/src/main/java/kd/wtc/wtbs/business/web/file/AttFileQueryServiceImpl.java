/*
 * Stand-in for the sibling attendance app's attendance-file query service (kd.wtc.wtbs) over the store's wtp_attfilebase records: current records (iscurrentversion true, id = boid) and their versions (iscurrentversion false, by boid, bsed..bsled); a query takes the valid data statuses (0, 1, 2) unless it names others.
 */
package kd.wtc.wtbs.business.web.file;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.common.model.Page;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;

public class AttFileQueryServiceImpl {

    private static final AttFileQueryServiceImpl INSTANCE = new AttFileQueryServiceImpl();

    public static AttFileQueryServiceImpl getInstance() {
        return INSTANCE;
    }

    public List<DynamicObject> queryAttFiles(AttFileQueryParam param) {
        List<QFilter> filters = filters(param);
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtp_attfilebase");
        QFilter[] all = filters.toArray(new QFilter[0]);
        List<DynamicObject> files = new ArrayList<>();
        for (DynamicObject file : param.isLoad() || param.getProperties() == null
                ? helper.loadDynamicObjectArray(all, "bsed asc") : helper.query(param.getProperties(), all, "bsed asc")) {
            files.add(file);
        }
        return files;
    }

    /** The current record of the file (boid), else the version with this id, with the selected properties (all when select is null). */
    public DynamicObject queryOneAttFile(String select, Object boId) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtp_attfilebase");
        QFilter[] filters = {new QFilter("boid", "=", boId), new QFilter("iscurrentversion", "=", Boolean.TRUE)};
        DynamicObject[] files = select == null ? helper.loadDynamicObjectArray(filters) : helper.query(select, filters);
        if (files.length == 0) {
            QFilter[] byId = {new QFilter("id", "=", boId)};
            files = select == null ? helper.loadDynamicObjectArray(byId) : helper.query(select, byId);
        }
        return files.length == 0 ? null : files[0];
    }

    /** The file records (current records or versions) of these ids, with the selected properties. */
    public List<DynamicObject> queryAttFileByIds(String select, List<Object> ids) {
        return new ArrayList<>(java.util.Arrays.asList(new HRBaseServiceHelper("wtp_attfilebase").query(select, new QFilter[]{new QFilter("id", "in", ids)})));
    }

    /** The first file of the query, or null. */
    public DynamicObject queryOneAttFiles(AttFileQueryParam param) {
        List<DynamicObject> files = queryAttFiles(param);
        return files.isEmpty() ? null : files.get(0);
    }

    /** A page (from 1) of current files, of the param's person or, without a param, whose name, number or person's name holds likeName. */
    public DynamicObjectCollection queryAttFileF7(AttFileQueryParam param, int pageStart, int pageSize, String likeName, boolean containCurrentUser) {
        List<DynamicObject> files = f7Files(param, likeName, containCurrentUser);
        int from = Math.min(files.size(), Math.max(0, pageStart - 1) * pageSize);
        DynamicObjectCollection page = new DynamicObjectCollection();
        page.addAll(files.subList(from, Math.min(files.size(), from + pageSize)));
        return page;
    }

    public Page<DynamicObject> queryAttFileF7Count(AttFileQueryParam param, String likeName, int pageSize, boolean containCurrentUser) {
        List<DynamicObject> files = f7Files(param, likeName, containCurrentUser);
        return new Page<>(files, pageSize <= 0 ? 0 : (files.size() + pageSize - 1) / pageSize);
    }

    private List<DynamicObject> f7Files(AttFileQueryParam param, String likeName, boolean containCurrentUser) {
        List<QFilter> filters = param == null ? new ArrayList<>() : filters(param);
        filters.add(new QFilter("iscurrentversion", "=", Boolean.TRUE));
        if (likeName != null && !likeName.isEmpty()) {
            filters.add(new QFilter("name", "like", "%" + likeName + "%").or(new QFilter("number", "like", "%" + likeName + "%"))
                    .or(new QFilter("attperson.name", "like", "%" + likeName + "%")));
        }
        if (!containCurrentUser) {
            filters.add(new QFilter("attperson.user.id", "!=", RequestContext.get().getCurrUserId()));
        }
        List<DynamicObject> files = new ArrayList<>();
        for (DynamicObject file : new HRBaseServiceHelper("wtp_attfilebase").loadDynamicObjectArray(filters.toArray(new QFilter[0]), "number asc")) {
            files.add(file);
        }
        return files;
    }

    private static List<QFilter> filters(AttFileQueryParam param) {
        List<QFilter> filters = new ArrayList<>();
        if (param.getQueryDate() != null) {
            // A date asks for the versions in force that day.
            filters.add(new QFilter("iscurrentversion", "=", Boolean.FALSE));
            filters.add(new QFilter("bsed", "<=", param.getQueryDate()));
            filters.add(new QFilter("bsled", ">=", param.getQueryDate()));
        } else if (param.getBeCurrent() != null) {
            filters.add(new QFilter("iscurrentversion", "=", param.getBeCurrent()));
        }
        if (param.getPersonSetIds() != null) {
            filters.add(new QFilter("person.id", "in", param.getPersonSetIds()));
        }
        if (param.getSetBoIds() != null) {
            filters.add(new QFilter("boid", "in", param.getSetBoIds()));
        }
        if (param.getAttPersonId() != null) {
            filters.add(new QFilter("attperson.id", "=", param.getAttPersonId()));
        }
        // the statuses asked for, else the valid ones
        filters.add(param.getHisStatus() != null ? new QFilter("datastatus", "in", param.getHisStatus()) : WTCHisServiceHelper.dataStatusValidQFilter());
        if (param.getBoId() != null) {
            filters.add(new QFilter("boid", "=", param.getBoId()));
        }
        if (param.getSetFileNumber() != null) {
            filters.add(new QFilter("number", "in", param.getSetFileNumber()));
        }
        if (param.getqFilter() != null) {
            filters.add(param.getqFilter());
        }
        if (param.getAttStatus() != null) {
            filters.add(new QFilter("atttag.attendstatus", "=", param.getAttStatus().getCode()));
        }
        // A version is in the range when it starts before the range ends and ends after it starts.
        if (param.getEndDate() != null) {
            filters.add(new QFilter("bsed", "<=", param.getEndDate()));
        }
        if (param.getStartDate() != null) {
            filters.add(new QFilter("bsled", ">=", param.getStartDate()));
        }
        return filters;
    }
}
