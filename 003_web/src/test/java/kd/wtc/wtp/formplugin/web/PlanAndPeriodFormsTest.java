/*
 * Runs the plan and period forms through text scripts in the plansandperiods resource folder and
 * checks the transcript the host prints. Each test runs one script once, then uses after to cut
 * out the part of the transcript that one command, or a chain of commands, produced. It asserts on
 * that part with startsWith, contains, equals or a regex. Every assertion passes the whole
 * transcript as its failure message, so a failing check shows everything the script printed. The
 * tests share no fields; each works only on the string its own script returned.
 */
package kd.wtc.wtp.formplugin.web;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * The forms of the exception push rule, accounting plan and steps, attendance plan, rule and custom
 * time, attendance person and attendance cycles, each run by its script in plansandperiods/ on plansandperiods/data.json.
 */
class PlanAndPeriodFormsTest {

    /**
     * Every test here except the two that call Scripts.run directly goes through this helper, so
     * all their scripts are read from the plansandperiods folder.
     */
    private static String run(String script) throws Exception {
        return Scripts.run("plansandperiods", script);
    }

    /**
     * This wrapper lets the assertions read as after(out, ...). The equals checks on periodname,
     * periodcode and serialnumber below expect each slice Scripts.after returns to keep its final
     * newline.
     */
    private static String after(String out, String... commands) {
        return Scripts.after(out, commands);
    }

    /**
     * The exception push rule's person filter opens inside its container, its pickers carry fixed
     * filters, and its date range is checked on save. Both a new rule and a copy of rule 601 save
     * once a person range is present.
     */
    @Test
    void exPushRuleChecksDatesAndKeepsPersonRange() throws Exception {
        String out = run("f1.txt");
        assertTrue(after(out, "open").contains("form shown: wtbd_personfilter, status EDIT, InContainer"), out);
        // The attendance item picker leaves out item 11 and offers only saved items of data type
        // "1" whose item type is "1" or "2".
        assertTrue(after(out, "f7 attenditem").contains("(id not in [11]) AND (((datatype in [\"1\"]) AND (issave = true)) AND (itemtype in [\"1\",\"2\"]))"), out);
        // The message template picker is narrowed to templates whose scene value is 31.
        assertTrue(after(out, "f7 msgtemplate").contains("msgscenevalue.fbasedataid = 31"), out);
        // With enddays at 0, the save stops on the tip that the start date is after the end date.
        // With enddays at 20, the same rule saves under id 601.
        assertTrue(after(out, "set enddays 0", "op save").contains("tip: 开始日期不能大于结束日期"), out);
        assertTrue(after(out, "set enddays 20", "op save").contains("saved wtp_expushrule 601"), out);
        // Setting pushdatarange shows flexdays first and then makes stepdays mandatory, in that
        // printed order.
        assertTrue(after(out, "set pushdatarange").contains("visible true: flexdays\nmustinput true: stepdays"), out);
        // a new rule: id 0, its person range shown for it
        assertTrue(after(out, "set pushdatarange", "open wtp_expushrule").contains("record {\"id\":0,\"status\":\"A\""), out);
        // the person range written in the condition control lets the new rule save
        assertTrue(after(out, "fill targetconditionap", "op save").startsWith("saved wtp_expushrule "), out);
        // The copy opens as a new ADDNEW form, and its header names 601 as the source.
        assertTrue(after(out, "op copy").startsWith("form shown: wtp_expushrule, status ADDNEW, a copy of 601"), out);
        // the copy takes the stored rule's person range: it saves
        assertTrue(after(out, "open wtp_expushrule shown", "op save").startsWith("saved wtp_expushrule"), out);
    }

    /**
     * On an accounting step, the implementation class becomes mandatory once calrule changes to
     * '0'. A step opened with no id starts with calrule and filterrule both at '0'.
     */
    @Test
    void accountStepMakesImplClassMandatory() throws Exception {
        String out = run("f2.txt");
        String stored = after(out, "open wtp_accountsteps 701");
        // Stored step 701 has calrule "1", so opening it leaves calimpclass optional and hides
        // bar_modifyhis.
        assertTrue(stored.startsWith("mustinput false: calimpclass\nvisible false: bar_modifyhis") && stored.contains("\"calrule\":\"1\""), out);
        assertTrue(after(out, "set calrule '0'").startsWith("mustinput true: calimpclass"), out);
        // Going from '0' to '2' prints no new mustinput line, and the save right after still
        // demands calimpclass, so the field stays mandatory for '2'.
        assertTrue(after(out, "set calrule '2'").startsWith("calrule = '2'"), out);
        assertTrue(after(out, "op save").startsWith("operation save failed\n  请填写“calimpclass”。"), out);
        // The trailing newline keeps this prefix from matching the earlier open of 701, so the
        // slice is the form opened with no id.
        String created = after(out, "open wtp_accountsteps\n");
        assertTrue(created.contains("\"calrule\":\"0\"") && created.contains("\"filterrule\":\"0\""), out);
    }

    /**
     * The account plan exchanges its phases with the customcontrolap control as JSON events: init,
     * addphase, editsteps, savedata and submitdata. A save first asks the control for its data,
     * and only the save after that stores plan 801.
     */
    @Test
    void accountPlanSavesPhasesFromItsControl() throws Exception {
        String out = run("f3.txt");
        // Opening the plan sends the control an init event with power true and type 0.
        assertTrue(after(out, "open").contains("\"event\":\"init\",\"power\":true,\"type\":0"), out);
        // addphase opens the step list modally in multiple choice. It passes phase 811, already in
        // the plan, in otherphaseids.
        assertTrue(after(out, "event custom customcontrolap addphase").contains("form shown: wtp_orgtreeview list of wtp_accountstepsyw (lookup)"
                + ", multiple choice, status ADDNEW, Modal, caption 新增阶段, params {\"event\":\"addphase\",\"otherphaseids\":[811]"), out);
        assertTrue(after(out, "event custom customcontrolap editsteps").contains("wtp_accountsteps pk 702, status VIEW"), out);
        // A phase whose punch step yields a time pair, placed after a step whose result is an item
        // value, is refused, and the save is cancelled.
        String refused = after(out, "event custom customcontrolap savedata {\"data\":[{\"phase\":\"阶段一\",\"phasenumber\":\"PH01\",\"phaseId\":\"811\",\"del\":true,\"move\":true,\"phaseSave\":\"0\"");
        assertTrue(refused.contains("error: 阶段一中取卡结果类型为时间对，不能位于结果类型为项目值的步骤计算时长之后。\noperation save cancelled"), out);
        // phase names are checked in a plan whose phases have no steps too
        assertTrue(after(out, "event custom customcontrolap savedata {\"data\":[{\"phase\":\"阶段一\",\"phasenumber\":\"PH01\",\"phaseId\":\"811\",\"phaseSave\":\"1\",\"steps\":[]}")
                .startsWith("error: 阶段“阶段一”在方案中名称重复，请调整后重试。"), out);
        // The stored plan keeps step 701 as its first sub-entry, at seq 0.
        assertTrue(after(out, "store").contains("\"subentryentity\":[{\"stepid\":701,\"seq\":0"), out);
        assertTrue(after(out, "store", "open").contains("\"step\":\"取卡\",\"syspreset\":true"), out);
        // The first save only emits a savedata request to the control and cancels itself. The
        // second save, reached through the chain below, stores plan 801.
        assertTrue(after(out, "op save").startsWith("operation savedata succeeded\ndata {\"event\":\"savedata\"") && after(out, "op save").contains("operation save cancelled"), out);
        assertTrue(after(out, "op save", "op save").startsWith("saved wtp_accountplan 801"), out);
        // submitted, the plan holds "B": the second submit is not run
        String submit = "event custom customcontrolap submitdata";
        assertTrue(after(out, submit).startsWith("saved wtp_accountplan 801\noperation submit succeeded") && after(out, submit, submit).isEmpty(), out);
    }

    /**
     * The step picker lists the current versions of the organisation's steps and, on btnok, hands
     * back the chosen phase as the control's JSON.
     */
    @Test
    void stepPickerReturnsThePhase() throws Exception {
        String out = run("f4.txt");
        // the steps' current records only: 702's old version 704 is not offered
        assertTrue(after(out, "list").startsWith("list wtp_accountstepsyw filters [createorg.id = 1, datastatus in [\"0\",\"1\",\"2\"], iscurrentversion != false]")
                && after(out, "list").contains("\"id\":702,") && !after(out, "list").contains("\"id\":704,"), out);
        // Confirming with a phase type set but no phase name is refused.
        assertTrue(after(out, "set phasetype", "click btnok").startsWith("error: 阶段名称不能为空。"), out);
        assertTrue(out.contains("error: 阶段与方案中其他阶段名称重复，请调整后重试。"), out);
        assertTrue(out.contains("error: 阶段二中取卡结果类型为时间对"), out);
        // Selecting row 1 and then row 0 closes the picker. The returned data carries phase two
        // with del, move and noReturnHandler "1".
        assertTrue(after(out, "select 1,0", "select 0,1", "click btnok").contains("closed wtp_orgtreeview\ndata {\"data\":[{\"del\":true,\"move\":true,\"noReturnHandler\":\"1\",\"phase\":\"阶段二\""), out);
        assertTrue(after(out, "event custom customcontrolap editphase", "click btnok").startsWith("return data: {\"data\":[{\"del\":true,\"move\":true,\"phase\":\"阶段一\""), out);
        // A phase added at position 2 comes back with phaseResultDeal and phaseSave both "1".
        assertTrue(after(out, "event custom customcontrolap addphase {\"position\":2", "click btnok").contains("\"phaseResultDeal\":\"1\",\"phaseSave\":\"1\""), out);
        // Renaming the phase at position 0 leaves the step list at two rows.
        assertTrue(after(out, "event custom customcontrolap editphase {\"position\":0,\"phase\":\"阶段三\"", "list").contains("(2 rows)"), out);
    }

    /**
     * On the attendance plan, the rule picker is bounded by the plan's effective date, and every
     * rule row must already be in force by that date when the plan is saved.
     */
    @Test
    void attendPlanChecksRuleEffectiveDates() throws Exception {
        String out = run("f5.txt");
        // Rules are offered only when their bsed is on or before the plan's date, and id 1001 is
        // kept out.
        assertTrue(after(out, "f7 attrule").contains("custom filters [bsed <= \"2026-01-01\", id not in [1001]]"), out);
        assertTrue(after(out, "op addentry").contains("callback addentry"), out);
        assertTrue(after(out, "op save").startsWith("tip: 规则最早生效时间不能晚于生效日期。"), out);
        // Once row 1 is deleted, the date check passes and plan 901 saves.
        assertTrue(after(out, "row attplanruleentry del 1", "op save").contains("saved wtp_attendplan 901"), out);
        assertTrue(after(out, "link attrule 0").contains("wtp_attendrule pk 1001, status VIEW"), out);
    }

    /**
     * The attendance rule binds fixed items into their own fields and checks its custom-time rows
     * against the rule's effective date.
     */
    @Test
    void attendRuleBindsItemsAndChecksCustomTimes() throws Exception {
        String out = run("f6.txt");
        // The opened record holds custom-time row 1101 on item 13. Items 11 and 12 sit in
        // attitem1010 and attitem1020.
        assertTrue(after(out, "open").contains("\"attendruleentity\":[{\"id\":1003,\"attcustime\":1101,\"seq\":1,\"attitem\":13}],\"attitem1010\":11,\"attitem1020\":12"), out);
        assertTrue(after(out, "op save").startsWith("tip: 自定义出勤时长最早生效时间不能晚于生效日期。"), out);
        assertTrue(after(out, "row attendruleentity del 1", "op save").contains("saved wtp_attendrule 1001"), out);
    }

    /**
     * On the custom attendance time form, each extra condition row is a wtp_conditionrow page
     * inside a panel. Items that those conditions reference cannot be removed or changed.
     */
    @Test
    void customTimeConditionRowsArePagesOfThePanel() throws Exception {
        String out = run("f7.txt");
        assertTrue(after(out, "open wtp_attcustime", "op save").startsWith("saved wtp_attcustime 1101"), out);
        // A condition page opened with shown=0 starts as a new record, id 0, that already holds
        // items 11 and 12 from its row.
        assertTrue(after(out, "open wtp_conditionrow shown=0").contains("record {\"id\":0,\"existatt\":11,\"nocountatt\":12}"), out);
        // Here the existatt picker's id list is empty, so it offers no items.
        assertTrue(after(out, "f7 existatt").contains("custom filters [id in []]"), out);
        // Deleting the entry whose item, the late duration, is referenced by a condition is
        // refused.
        assertTrue(after(out, "op deleteentry").startsWith("tip: 考勤项目“迟到时长”已经被附加条件引用，不可删除或变更。"), out);
        // Changing the attendance item is refused until the custom times and conditions are
        // cleared.
        assertTrue(after(out, "f7 attitem").startsWith("tip: 请先清除自定义出勤时长、附加条件。"), out);
        // An added but unfilled condition blocks the save.
        assertTrue(after(out, "click addcondition", "op save").startsWith("tip: 请按要求填写附加条件。"), out);
        assertTrue(after(out, "store").contains("\"condentity\":[{\"seq\":1,\"existatt\":11,\"nocountatt\":12"), out);
        // On a new form, adding a row before attitem is chosen flags that field as empty and
        // cancels the operation. After item 13 is set, row 0 is added.
        assertTrue(after(out, "open wtp_attcustime\n", "op newentry").startsWith("tip: 请先选择出勤项目。\nemptywarning true: attitem\noperation newentry cancelled"), out);
        assertTrue(after(out, "set attitem 13", "op newentry").startsWith("attcustimeattentity row 0 added"), out);
        // Typing in the attitemcus cell of row 1 offers only item 12, the early-leave duration.
        assertTrue(after(out, "f7 attitemcus 1 typed").endsWith(": [12 早退时长]\n"), out);
    }

    /**
     * The attendance person tab fills its job (1201) and management scope (1203) for person
     * 300000001. Opened with empty custom variables, it stays a bare record.
     */
    @Test
    void attendPersonTabFillsFromTheJob() throws Exception {
        String out = run("f8.txt");
        assertTrue(out.contains("record {\"id\":0,\"attendperson\":300000001,\"depempjob\":1201,\"managescope\":1203}"), out);
        assertTrue(after(out, "open wtp_attendpersondetail customvariables=json:{}").contains("record {\"id\":0}"), out);
    }

    /**
     * On an attendance cycle, locked periods cannot be deleted by operation or by row removal.
     * Batch generation only appends after them, and names, serial numbers and period days are
     * guarded.
     */
    @Test
    void lockedPeriodIsNeverDeletedAndBatchAddsPeriods() throws Exception {
        String out = run("f26.txt");
        // When a locked period is among the rows, deletion prints only the locked message and
        // never reaches a confirmation.
        String locked = after(out, "op deleteentry");
        assertTrue(locked.startsWith("message: 已经被锁定的考勤期间不能被删除。"), out);
        assertFalse(locked.contains("confirm:"), out);
        // Answering a confirmation that was never raised is reported and has no effect.
        assertTrue(after(out, "op deleteentry", "confirm deleteentry yes").startsWith("no confirm box deleteentry is shown"), out);
        // With row 0 selected first, the same operation asks to confirm one record instead.
        assertTrue(after(out, "select 0 attperiodentry", "op deleteentry").startsWith("confirm: 你已选择1条记录"), out);
        assertTrue(after(out, "row attperiodentry del 0").startsWith("message: 已经被锁定的考勤期间不能被删除。\nattperiodentry row 0 not deleted"), out);
        assertTrue(after(out, "click batchgenerate").contains("form shown: wtp_attperiodbatchadd"), out);
        // Closing the batch dialog with number 3 disables the code of row 3. It prints nothing for
        // row 0.
        String added = after(out, "closed data json:{\"number\":3");
        assertTrue(added.startsWith("enable false: periodcode[3]\n") && !added.contains("periodcode[0]"), out);
        // Number 1 would put new periods ahead of a locked one, so it is refused.
        assertTrue(after(out, "closed data json:{\"number\":1").startsWith("error: 不能在已经“锁定”的考勤期间前面新增考勤期间。"), out);
        // The names of rows 1 and 3 are read-only, while the code of row 0 can still be set.
        assertTrue(after(out, "set periodname 'Z' 1").equals("refused: periodname can't be edited\n")
                && after(out, "set periodname 'Y' 3").equals("refused: periodname can't be edited\n")
                && after(out, "set periodcode 'P202605-09' 0").equals("periodcode [0] = 'P202605-09'\n"), out);
        assertTrue(after(out, "set serialnumber 1").equals("refused: serialnumber can't be edited\n"), out);
        // Number 10 passes the serial number limit, and the KDBizException reaches the transcript
        // as an error.
        assertTrue(after(out, "closed data json:{\"number\":10").startsWith("error: KDBizException: 超过流水号限制"), out);
        // 1000 is outside the range 1 to 999, so the value is refused and the field is cleared to
        // an empty string.
        assertTrue(after(out, "set perioddays 1000").startsWith("error: 期间天数请输入1-999的正整数。\nperioddays = ''"), out);
        String shown = after(out, "show");
        // The cycle keeps row 0's new code beside P202603-01.
        assertTrue(shown.contains("\"periodcode\":\"P202605-09\"") && shown.contains("\"periodcode\":\"P202603-01\""), out);
        // P202601-01 remains, and no period coded P202602-01 or starting P202512 is left.
        assertTrue(shown.contains("\"periodcode\":\"P202601-01\"") && !shown.contains("P202602-01") && !shown.contains("P202512"), out);
        // a new cycle: monthly by default, and its name sample holds no "null"
        String fresh = after(out, "show", "open wtp_attperiod");
        // The regex uses (?s) so it can span lines, and it requires namedemo to be exactly eight
        // digits.
        assertTrue(fresh.contains("\"looptype\":\"A\"") && fresh.matches("(?s).*\"namedemo\":\"\\d{8}\".*"), out);
        // A first newentry adds row 0, and a second one straight after it is cancelled.
        assertTrue(after(out, "show", "op newentry").startsWith("attperiodentry row 0 added") && after(out, "show", "op newentry", "op newentry").startsWith("operation newentry cancelled"), out);
        String blank = after(out, "show", "select 0,1 attperiodentry", "op deleteentry");
        // Deleting rows 0 and 1 enables looptype again before the deletion reports success.
        assertTrue(blank.startsWith("enable true: looptype") && blank.contains("operation deleteentry succeeded"), out);
    }

    /**
     * The batch-add result page shows either the success flex or the failure flex and hides the
     * other. Its record carries the begin date and the count as the string "3", or else a failure
     * message and title.
     */
    @Test
    void batchAddTipsShowSuccessOrFailure() throws Exception {
        String out = run("f27.txt");
        assertTrue(out.contains("visible false: failflex") && out.contains("record {\"id\":0,\"periodbegindate\":\"2026-03-01\",\"numstr\":\"3\"}"), out);
        assertTrue(out.contains("visible false: successflex") && out.contains("record {\"id\":0,\"failmsg\":\"期间重叠\",\"failtitle\":\"该批次生成失败\"}"), out);
        // the title's colour and the result's label pairs, as new control metadata
        assertTrue(out.contains("control labelap now {\"bc\":\"#FB2323\",\"fc\":\"#FB2323\"") && out.contains("\"items\":[{\"fc\":\"#999999\",\"fs\":14,\"id\":\"key0\",\"text\":\"周期\"},"
                + "{\"fc\":\"#333333\",\"fs\":14,\"id\":\"value0\",\"margin\":\"0px 0px 8px 0px\",\"text\":\"月度周期\"}"), out);
    }

    /**
     * A new period inserted on top of a stored cycle takes an editable code, while the stored row
     * below it stays locked.
     */
    @Test
    void storedCycleNewPeriodOnTopTakesItsCodeWhileTheStoredRowKeepsItsLock() throws Exception {
        String out = Scripts.run("plansandperiods", "rowlocks.txt");
        assertTrue(after(out, "set periodcode 'P202602-01' 0").equals("periodcode [0] = 'P202602-01'\n"), out);
        assertTrue(after(out, "set periodcode 'P202601-02' 1").equals("refused: periodcode can't be edited\n"), out);
        // After row 0 is removed, the stored row leads the grid, and its code is still refused.
        assertTrue(after(out, "row attperiodentry del 0", "set periodcode").equals("refused: periodcode can't be edited\n"), out);
    }

    /**
     * On the cycle list, period maintenance opens the cycle for editing in a new tab and is
     * refused for disabled data. The lookup list offers only cycles with status 'C' and enable
     * '1'.
     */
    @Test
    void cycleListMaintainsAndDeletes() throws Exception {
        String out = run("f28.txt");
        assertTrue(after(out, "op period-maintenance").startsWith("form shown: wtp_attperiod pk 1300000000001, status EDIT, MainNewTabPage"), out);
        assertTrue(after(out, "select 2", "op period-maintenance").startsWith("tip: 禁用的数据不允许维护期间。"), out);
        // Three period entries are left in the store.
        assertTrue(after(out, "store wtp_attperiodentry").endsWith("(3 records of wtp_attperiodentry)\n"), out);
        assertTrue(after(out, "list wtp_attperiod lookup=true").contains("filters [(status = 'C') AND (enable = '1')]"), out);
    }

    /**
     * The period tree picker is bounded by the masters in its tree, and a node click narrows it to
     * one master. Selections fill selectedlistap, and switching off containsdisenable adds an
     * enable filter.
     */
    @Test
    void periodTreePickerFiltersByNode() throws Exception {
        String out = run("f29.txt");
        assertTrue(after(out, "list").contains("masterid in [1300000000002,1300000000003]"), out);
        // The node event narrows the list to master 1300000000002, which shows two rows.
        assertTrue(after(out, "event treelistnode").contains("masterid = 1300000000002") && after(out, "event treelistnode").contains("(2 rows)"), out);
        assertTrue(after(out, "select 0,1").startsWith("items [Q202602, Q202601]: selectedlistap"), out);
        assertTrue(after(out, "set containsdisenable false").contains("masterid.enable = '1', masterid in [1300000000002]"), out);
    }

    /**
     * The person period picker lists that person's periods and returns the chosen primary keys on
     * btnok or on a double click.
     */
    @Test
    void personPeriodPickerListsThePersonsPeriods() throws Exception {
        String out = run("f30.txt");
        assertTrue(after(out, "list").contains("\"wtp_attperiodentry.name\":\"Q202602\"") && after(out, "list").contains("(2 rows)"), out);
        // Confirming with nothing selected gives a message and leaves the picker open.
        assertTrue(after(out, "click btnok").startsWith("message: 没有选中行"), out);
        assertTrue(after(out, "select 0,1").startsWith("items [Q202602, Q202601]"), out);
        assertTrue(after(out, "select 0,1", "click btnok").contains("\"pkVals\":[310000000022,310000000021]") && out.contains("closed wtp_perattperiodf7"), out);
        // A search leaves one row. A double click then returns that row and closes the picker
        // without btnok.
        assertTrue(after(out, "event search").contains("(1 rows)") && after(out, "event rowdoubleclick").contains("\"pkVals\":[310000000021]}\nclosed wtp_perattperiodf7"), out);
        assertTrue(after(out, "list wtp_attperiodentry lookup=true formid=wtp_perattperiodf7 attperson=300000002", "click btnok").contains("\"perperiod\":\"1512_3100000000222026-02-01\""), out);
    }

    /**
     * A mixed-schedule holiday requires nhbegintime on save and on save-submit-audit, and that
     * requirement is lifted when noholidayascription is set.
     */
    @Test
    void mixedScheduleHolidayNeedsSplitStart() throws Exception {
        String out = run("f31.txt");
        assertTrue(after(out, "op save").startsWith("error: 切分开始时间点不能为空，请重新填写。")
                && after(out, "op save-submit-audit").startsWith("error: 切分开始时间点不能为空，请重新填写。"), out);
        assertTrue(after(out, "set nhbegintime 8", "op save").startsWith("operation save succeeded"), out);
        assertTrue(after(out, "set noholidayascription").startsWith("mustinput false: nhbegintime"), out);
    }

    /**
     * Person parameters: ticking the tag display makes the vacation and travel tags mandatory,
     * enabling shows and fills enabledate, and attachmentformat is checked.
     */
    @Test
    void personParamsCheckAttachmentFormat() throws Exception {
        String out = run("f32.txt");
        assertTrue(after(out, "set isdisplaytag true").startsWith("mustinput true: vacationtag\nmustinput true: traveltag"), out);
        assertTrue(after(out, "set isenable true").startsWith("visible true: enabledate"), out);
        assertTrue(after(out, "set isenable true", "show").contains("\"enabledate\":\"") && !after(out, "set isenable false", "show").contains("\"enabledate\""), out);
        // '.pdf' is refused and the field reset to null, while the comma list 'pdf,docx' is kept.
        assertTrue(after(out, "set attachmentformat '.pdf'").startsWith("error: 格式不正确。\nattachmentformat = null"), out);
        assertTrue(after(out, "set attachmentformat 'pdf,docx'").startsWith("attachmentformat = 'pdf,docx'"), out);
    }

    /**
     * Records saved on dated forms, where firstbsed is read-only, appear in the pickers and lists
     * of the forms that use them.
     */
    @Test
    void recordsSavedOnDatedFormsAreOfferedByTheirPickers() throws Exception {
        String out = Scripts.run("plansandperiods", "dated.txt");
        assertTrue(after(out, "set firstbsed").equals("refused: firstbsed can't be edited\n"), out);
        assertTrue(after(out, "list wtp_attcustime shown").contains("(1 rows)"), out);
        assertTrue(after(out, "list wtp_attendrule shown").contains("(1 rows)"), out);
        assertTrue(after(out, "open wtp_attendplan", "op save").startsWith("saved wtp_attendplan"), out);
        assertTrue(after(out, "f7 staffmobilerule").endsWith(": [100007 移动规则]\n"), out);
        assertTrue(after(out, "f7 vacationrule").endsWith(": [100008 年假规则]\n") && after(out, "list wtp_varule shown").contains("(1 rows)"), out);
    }
}
