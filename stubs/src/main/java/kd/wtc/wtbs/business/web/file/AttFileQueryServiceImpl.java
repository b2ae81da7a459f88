/*
 * Stand-in for the sibling attendance app's attendance-file query service (kd.wtc.wtbs) over the store's wtp_attfilebase records: current records (iscurrentversion true, id = boid) and their versions (iscurrentversion false, by boid, bsed..bsled).
 */
package kd.wtc.wtbs.business.web.file;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;

public class AttFileQueryServiceImpl {

    private static final AttFileQueryServiceImpl INSTANCE = new AttFileQueryServiceImpl();

    public static AttFileQueryServiceImpl getInstance() {
        return INSTANCE;
    }

    public List<DynamicObject> queryAttFiles(AttFileQueryParam param) {
        List<QFilter> filters = new ArrayList<>();
        if (param.getBeCurrent() != null) {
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
        if (param.getHisStatus() != null) {
            filters.add(new QFilter("datastatus", "in", param.getHisStatus()));
        }
        // A version is in the range when it starts before the range ends and ends after it starts.
        if (param.getEndDate() != null) {
            filters.add(new QFilter("bsed", "<=", param.getEndDate()));
        }
        if (param.getStartDate() != null) {
            filters.add(new QFilter("bsled", ">=", param.getStartDate()));
        }
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtp_attfilebase");
        QFilter[] all = filters.toArray(new QFilter[0]);
        List<DynamicObject> files = new ArrayList<>();
        for (DynamicObject file : param.isLoad() || param.getProperties() == null
                ? helper.loadDynamicObjectArray(all, "bsed asc") : helper.query(param.getProperties(), all, "bsed asc")) {
            files.add(file);
        }
        return files;
    }
}
