/*
 * Stand-in for the sibling attendance app's attendance-person service (kd.wtc.wtbs) over the store: the attendance person (wtp_attendperson) and the attendance app's own copies of the person's core-HR records, kept apart from core HR's: control scopes (wtp_managescope) and employments (wtp_depempjob), each by its attperson and with the core-HR record's id.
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

    /** The attendance app's records of ENTITY that belong to the person's attendance person. */
    private List<DynamicObject> ofAttendPerson(String entity, Long personId) {
        DynamicObject person = queryAttendPersonByPersonId(personId);
        return Arrays.asList(new HRBaseServiceHelper(entity).loadDynamicObjectArray(new QFilter[]{
                new QFilter("attperson.id", "=", person == null ? 0L : person.getPkValue())}));
    }

    public DynamicObject queryAttendPersonByPersonId(Long personId) {
        List<DynamicObject> persons = byPerson("wtp_attendperson", personId);
        return persons.isEmpty() ? null : persons.get(0);
    }

    public List<DynamicObject> queryCmpEmpByPersonId(Long personId) {
        return ofAttendPerson("wtp_managescope", personId);
    }

    public List<DynamicObject> queryEmpPosOrgRelByPersonId(Long personId) {
        return ofAttendPerson("wtp_depempjob", personId);
    }

    public void updateAttendPerson(DynamicObject person) {
        new HRBaseServiceHelper("wtp_attendperson").saveOne(person);
    }

    public void updateCmpEmp(DynamicObject[] cmpEmps) {
        new HRBaseServiceHelper("wtp_managescope").save(cmpEmps);
    }

    public void updateEmpPosOrgRel(DynamicObject[] empPosOrgRels) {
        new HRBaseServiceHelper("wtp_depempjob").save(empPosOrgRels);
    }
}
