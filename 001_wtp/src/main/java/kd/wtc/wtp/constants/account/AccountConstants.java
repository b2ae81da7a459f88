/*
 * Holds the string keys and two integer flags shared by the attendance accounting plan, step and
 * phase forms: entity numbers, field names, control keys, and operation or callback names. Several
 * keys are built from others by joining them with a dot, so that a reference field and one of its
 * sub-properties form a single property path. Renaming a base key such as PHASETYPE or STEPID
 * therefore also changes every path derived from it.
 */
package kd.wtc.wtp.constants.account;

/**
 * @Description 考勤核算相关常量
 */
public interface AccountConstants {

    String WTP_ACCOUNTSTEPS = "wtp_accountsteps";
    String WTP_ACCOUNTPLAN = "wtp_accountplan";
    String WTP_ORGTREEVIEW = "wtp_orgtreeview";
    String WTP_ACCOUNTSTEPSYW = "wtp_accountstepsyw";
    String CALRULE = "calrule";
    String RESULTTYPE = "resulttype";
    String STARTDATE="bsed";
    String ENDDATE="bsled";
    String INDEX="index";
    String BITINDEX="bitindex";
    String CALIMPLCLASS="calimpclass";
    String CALMULAID = "calmulaid";
    String ISSYSPRESET="issyspreset";
    String ENTRYENTITY = "entryentity";
    String SUBENTRYENTITY = "subentryentity";
    String CUSTOMCONTROLAP = "customcontrolap";
    String MODIFYTIME = "modifytime";
    String MODIFIER = "modifier";
    String PHASENAME = "phasename";
    String DEL = "del";
    String STEPDEL = "stepdel";
    String STEPID = "stepid";
    String STEPNAME = "stepname";
    String NUM0 = "0";
    String NUM1 = "1";
    String ADDPHASE = "addphase";
    String SAVEDATA = "savedata";
    String SAVEDATANEW = "savedatanew";
    String SUBMITDATA = "submitdata";
    String SAVEAUDITDATA = "saveauditdata";
    String POSITION = "position";
    String EDITPHASE = "editphase";
    String PHASE = "phase";
    String PHASENUMBER = "phasenumber";
    String STEPS = "steps";
    String OTHERSTEPS = "othersteps";
    String OTHERSTEPSNAME = "otherstepsname";
    String EVENT = "event";
    String EDITSTEPS = "editsteps";
    /**
     * VIEW_TYPE_1 and VIEW_TYPE_0 are int values, unlike the string keys NUM0 and NUM1 above, so
     * code that compares against them must use the matching type.
     */
    int VIEW_TYPE_1 = 1;
    int VIEW_TYPE_0 = 0;
    String PHASETYPE = "phasetype";
    /**
     * Derived path: with PHASETYPE set to "phasetype", this gives "phasetype.number", and
     * STEP_RESULTTYPE below gives "stepid.resulttype".
     */
    String PHASETYPENUMBER = PHASETYPE + ".number";
    String PHASETYPEID = PHASETYPE + ".id";
    String STEP_RESULTTYPE = STEPID + "." + RESULTTYPE;
    String STEP_ID = STEPID + ".id";
    String MOVE = "move";
    String PHASE_RESULT_DEAL = "phaseresultdeal";
    String PHASE_SAVE = "phasesave";
    String NO_RETURN_HANDLER = "noreturnhandler";
    String STEP_NO_RETURN_HANDLER = "stepnoreturnhandler";
    String OTHERPHASENAMES = "otherphasenames";
    String OTHERPHASEIDS = "otherphaseids";
    String STEPMOVE = "stepmove";
    String DESCRIPTION = "description";
    String SEQ = "seq";
    String SYNC = "sync";
    String WTP_ACCOUNTSTAGETYPE = "wtp_accountstagetype";
    String FILTER_RULE = "filterrule";
    String POSITIONCHANGE = "positionChange";

}
