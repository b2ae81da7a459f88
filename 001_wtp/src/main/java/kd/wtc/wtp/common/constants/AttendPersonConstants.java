/*
 * Lists the field keys shown for an attendance person, such as organisation, gender, labour
 * relation and position, as implicit public static final strings with no behaviour.
 */
package kd.wtc.wtp.common.constants;

public interface AttendPersonConstants {

    String FIELD_COMPANY = "company";

    String FIELD_ORG = "org";

    String FIELD_AFFILIATEADMINORG = "affiliateadminorg";

    String FIELD_DEPENDENCY = "dependency";

    String FIELD_HEADSCULPTURE = "headsculpture";

    /**
     * Dotted path to the gender's name, while FIELD_GENDER is the field itself.
     */
    String FIELD_GENDER_NANE = "gender.name";

    String FIELD_GENDER = "gender";

    String FIELD_LABORRELTYPE = "laborreltype";

    String FIELD_LABORRELSTATUS = "laborrelstatus";

    String FIELD_POSTYPE = "postype";

    String FIELD_ADMINORG = "adminorg";

    String FIELD_POSITION = "position";

    String FIELD_WORKPLACE = "workplace";

    String FIELD_POSSTATUS = "posstatus";

    String FIELD_MANAGINGSCOPE = "managingscope";

    String FIELD_PERSONNAME = "personname";

    String FIELD_PERSONNUMBER = "personnumber";

    String FIELD_WORKYEARS = "workyears";

    String FIELD_COMPANYYEARS = "companyyears";

    String FIELD_NATIONALITY = "nationality";

    /**
     * Differs from FIELD_ATTTAGSTATUS_STOP only in its last letter, v versus s.
     */
    String FIELD_ATTTAGSTATUS = "atttagstatusv";

    String FIELD_ATTTAGSTATUS_STOP = "atttagstatuss";
}
