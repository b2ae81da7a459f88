/*
 * Stand-in for the sibling attendance app's licence service (kd.wtc.wtbs): the stored attendance files (current records) of the attendance persons, which the licence count is taken over.
 */
package kd.wtc.wtbs.business.license;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class CertService {

    public static List<DynamicObject> getAttFileQueryRes(Set<Long> attPersonIds, String select) {
        return Arrays.asList(new HRBaseServiceHelper("wtp_attfilebase").query(select, new QFilter[]{
                new QFilter("attperson.id", "in", attPersonIds), new QFilter("iscurrentversion", "=", Boolean.TRUE)}));
    }
}
