/*
 * Stand-in for the sibling attendance app's attendance-person service (kd.wtc.wtbs) over the store: the attendance person (wtp_attendperson) and the person's HR records it reads (hrpi_cmpemp, hrpi_empposorgrel).
 */
package kd.wtc.wtbs.business.web.attendperson;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AttendPersonServiceImpl {

    private static final AttendPersonServiceImpl INSTANCE = new AttendPersonServiceImpl();

    public static AttendPersonServiceImpl getInstance() {
        return INSTANCE;
    }

    private static List<DynamicObject> byPerson(String entity, Long personId) {
        return Arrays.asList(new HRBaseServiceHelper(entity).loadDynamicObjectArray(new QFilter[]{new QFilter("person.id", "=", personId)}));
    }

    public DynamicObject queryAttendPersonByPersonId(Long personId) {
        List<DynamicObject> persons = byPerson("wtp_attendperson", personId);
        return persons.isEmpty() ? null : persons.get(0);
    }

    public List<DynamicObject> queryCmpEmpByPersonId(Long personId) {
        return byPerson("hrpi_cmpemp", personId);
    }

    public List<DynamicObject> queryEmpPosOrgRelByPersonId(Long personId) {
        return byPerson("hrpi_empposorgrel", personId);
    }

    public void updateAttendPerson(DynamicObject person) {
        new HRBaseServiceHelper("wtp_attendperson").saveOne(person);
    }

    public void updateCmpEmp(DynamicObject[] cmpEmps) {
        new HRBaseServiceHelper("hrpi_cmpemp").save(cmpEmps);
    }

    public void updateEmpPosOrgRel(DynamicObject[] empPosOrgRels) {
        new HRBaseServiceHelper("hrpi_empposorgrel").save(empPosOrgRels);
    }
}
