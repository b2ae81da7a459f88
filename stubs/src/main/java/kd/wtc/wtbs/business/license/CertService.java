/*
 * Stand-in for the sibling attendance app's licence service (kd.wtc.wtbs): the stored attendance files of the attendance persons (current records and the versions in force they mirror), which the licence count is taken over, and the check of a person picked on a file form.
 */
package kd.wtc.wtbs.business.license;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class CertService {

    /**
     * Whether the person picked (the change's new value) may get a file: one who already holds an
     * enabled file needs no new licence; any other is asked of the licence server, which refuses,
     * and the refusal is shown on the form.
     */
    public static boolean checkEfftive(ChangeData changeData, IFormView view, IDataModel model) {
        DynamicObject picked = DynamicObject.asRecord(changeData.getNewValue());
        if (picked == null) {
            return true;
        }
        Long personId = picked.getLong("person.id");
        for (DynamicObject file : getAttFileQueryRes(Collections.singleton(personId), "id,atttag.attendstatus,attperson")) {
            if ("1".equals(file.getString("atttag.attendstatus"))) {
                return true;
            }
        }
        Map<String, Object> answer = WTCCertCommonHelper.certCheckByAttPerson("1O9FOLRY18YW", "wtp_attfilebase", Collections.singletonList(personId));
        if (Boolean.TRUE.equals(answer.get("isforbidden"))) {
            view.showErrorNotification(String.valueOf(((Map<?, ?>) answer.get("msg")).get("message")));
            return false;
        }
        return true;
    }

    /** The persons' current files and their versions in force, which a changed file is paired with (by sourcevid or hisversion). */
    public static List<DynamicObject> getAttFileQueryRes(Set<Long> attPersonIds, String select) {
        return Arrays.asList(new HRBaseServiceHelper("wtp_attfilebase").query(select, new QFilter[]{new QFilter("attperson.id", "in", attPersonIds),
                new QFilter("iscurrentversion", "=", Boolean.TRUE).or(new QFilter("datastatus", "=", "1"))}));
    }
}
