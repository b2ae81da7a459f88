/*
 * Runs rule and setting forms through text scripts in the rulesandsettings resource folder with
 * HostRunner and checks the printed transcript. run finds the folder, reads the named script as
 * UTF-8 and hands its text and the folder to the runner. after cuts out what the n-th command
 * starting with a given prefix printed, up to the next command. Most tests use this local pair. A
 * few call Scripts.run or Scripts.after instead, and the sources test mixes Scripts.run with the
 * local after. Each assertion passes the whole transcript as its failure message.
 */
package kd.wtc.wtp.formplugin.web;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import host.HostRunner;

/**
 * The coordination log, count message, increase/decrease, mobile, self-service, supplementary-punch,
 * time-combination and vacation forms, each run by its script (fNN.txt, the job's number) in rulesandsettings/.
 */
class RuleAndSettingFormsTest {

    /**
     * f33.txt is read only to locate the folder: its URL's parent is rulesandsettings. If that
     * file is not on the test classpath, getResource returns null and toURI throws a
     * NullPointerException.
     */
    private static String run(String script) throws Exception {
        Path dir = Paths.get(RuleAndSettingFormsTest.class.getResource("/rulesandsettings/f33.txt").toURI()).getParent();
        // Reading the bytes as UTF-8 keeps any non-ASCII text intact whatever the platform's
        // default charset is.
        return HostRunner.run(new String(Files.readAllBytes(dir.resolve(script)), StandardCharsets.UTF_8), dir);
    }

    /** What the runner printed after the first command that starts so, up to the next command. */
    private static String after(String out, String command) {
        // n = 1 picks the earliest echoed command with this prefix.
        return after(out, command, 1);
    }

    /** What the runner printed after the n-th command that starts so, up to the next command. */
    private static String after(String out, String command, int n) {
        // at starts at -1 so that the first search begins at index 0. For example, with n = 2 the
        // first pass finds the first echo and the second pass searches from one past it.
        int at = -1;
        for (int i = 0; i < n; i++) {
            // Commands appear in the transcript as lines starting with "> ", and the match is only
            // on a prefix. So "op save" also matches "> op save-submit-audit", which is why some
            // tests end their prefix with a newline to match a whole line.
            at = out.indexOf("> " + command, at + 1);
        }
        // If nothing matches at all, at stays -1, substring(-1) throws
        // StringIndexOutOfBoundsException, and the test fails.
        String rest = out.substring(at);
        // Skips the echoed command line, so the slice starts at the command's first output line.
        rest = rest.substring(rest.indexOf('\n') + 1);
        // The slice ends before the newline that precedes the next echoed command, so it has no
        // trailing newline. That is why equals checks such as "saved wtp_vabaseset 601\noperation
        // save succeeded" end without one. The last command's slice runs to the end of the
        // transcript and keeps its final newline.
        return rest.contains("\n> ") ? rest.substring(0, rest.indexOf("\n> ")) : rest;
    }

    /**
     * The coordination log reruns only pending or failed tasks. The first and third reruns are
     * refused, and the second succeeds and updates the person and message-consume stores.
     */
    @Test
    void coordinationLogRerunsPendingAndFailedTasksOnly() throws Exception {
        String out = run("f33.txt");
        assertTrue(after(out, "op rerun").startsWith("error: 只能重新运行待执行和执行失败的任务"), out);
        assertTrue(after(out, "op rerun", 2).startsWith("tip: 执行成功"), out);
        // the failed task run again with success keeps no cause of its failure
        assertTrue(after(out, "store wtp_coordinationlog").startsWith("{\"id\":501,\"msgcenterbo\":801,\"msgsubno\":\"MS01\",\"taskstatus\":\"1\",\"msgcontent\""), out);
        assertTrue(after(out, "store wtp_attendperson").contains("\"name\":\"张三丰\""), out);
        // After the successful rerun, hrcs_msgconsume holds two records.
        assertTrue(after(out, "store hrcs_msgconsume").contains("(2 records"), out);
        assertTrue(after(out, "op rerun", 3).startsWith("error: 只能重新运行待执行和执行失败的任务"), out);
    }

    /**
     * The count message item picker offers saved original items only. A duplicate pair of item and
     * message fails to save and keeps the form open, a good save closes it, and stored config 95
     * opens with ctrlstrategy disabled.
     */
    @Test
    void countMessagePicksMessageAndClosesOnlyAfterSave() throws Exception {
        String out = run("f34.txt");
        assertTrue(after(out, "open wtp_countmsgconf").contains("attitem.tips = 选择需要发送计数消息的考勤项目，可多选"), out);
        assertTrue(after(out, "f7 attitem").contains("params {\"isorginattitem\":true} custom filters [issave = true]"), out);
        assertTrue(after(out, "show").contains("record {\"id\":0,\"msg\":91}"), out);
        String failed = after(out, "op save");
        // The failed save's slice must contain no "closed" line, so the form is still open.
        assertTrue(failed.contains("已存在同样的考勤项目与消息配置") && !failed.contains("closed"), out);
        // n = 2 reads the second save, which succeeds and closes the form.
        assertTrue(after(out, "op save", 2).contains("operation save succeeded\nclosed wtp_countmsgconf"), out);
        assertTrue(after(out, "open wtp_countmsgconf 95").startsWith("enable false: ctrlstrategy"), out);
    }

    /**
     * The increase/decrease config checks its value against the target item's unit. Its condition
     * is fetched from the conditionlogic control before save, and the saved record keeps a
     * generated semantic text.
     */
    @Test
    void incrDecrConfigChecksConditionThenSavesItsSemantic() throws Exception {
        String out = run("f41.txt");
        // a new config is of trigger type A, with one limit row T01
        assertTrue(after(out, "open wtp_incdecconf").contains("visible true: advconap\ndata {\"args\":[\"T01\"],\"event\":\"conditionChange\""), out);
        // Target item 202 is counted in times, so the value already entered is refused because it
        // is not a non-zero integer.
        assertTrue(after(out, "set tarattitem 202").startsWith("tip: 单位为次数时仅允许录入非0整数值。"), out);
        // a decimal stays a decimal (not a link to the stored record 2): a count item keeps its whole part
        assertTrue(after(out, "set incdecvalue 2.7").equals("incdecvalue = 2"), out);
        // The items picker for row 0 shows enabled, non-original items, modal and multiple choice,
        // and answers through the attitemsselect callback.
        assertTrue(after(out, "f7 attitems 0").contains("filter (isorginattitem = false) AND (enable = '1'), multiple choice, status ADDNEW, Modal, callback attitemsselect"), out);
        // The save only emits a getData request to the control and is cancelled until the
        // condition comes back.
        assertTrue(after(out, "op save").contains("\"event\":\"getData\"") && after(out, "op save").contains("cancelled"), out);
        // The logic "T01 or T02" names T02, which does not exist, so it is refused.
        assertTrue(after(out, "event custom conditionlogic getData {\"data\":\"T01 or T02\",\"conditionType\":0,\"opType\"").startsWith("tip: 没有条件T02。"), out);
        String saved = after(out, "store wtp_incdecconf");
        // The stored limit row has unit hour, data type "1", operator ">" and floor value 9.
        assertTrue(saved.contains("\"limitunit\":\"hour\",\"limitdatatype\":\"1\",\"floorlogic\":\">\",\"floorvalue\":9"), out);
        // The semantic text spells out the same condition, more than 9 hours of overtime on the
        // day, and the 0.5-hour increase.
        assertTrue(saved.contains("\"semantic\":\"当日 ( 加班时长 大于 9 小时 )，则 加班时长增加0.5小时\""), out);
        // unticking the box ticks it again and clears the target item: closing asks to save
        assertTrue(after(out, "close\n").equals("confirm: 内容已修改，是否保存？ (callback close)"), out);
        // with no target item, a value below one is refused as a duration's
        assertTrue(after(out, "event custom conditionlogic getData {\"data\":\"( T01 )\"", 2).startsWith("tip: 单位为时长时仅允许录入非0整数与非0小数。"), out);
    }

    /**
     * Config and rule lists show current versions only, with the most recently modified first.
     */
    @Test
    void incrDecrListsShowLatestModifiedFirst() throws Exception {
        String out = run("f42.txt");
        // Row [0] must be 302 and row [2] must be 301. The [^\n]* part keeps each id on its own
        // row line.
        assertTrue(after(out, "list wtp_incdecconf").matches("(?s)list wtp_incdecconf filters \\[iscurrentversion != false\\] order modifytime desc\n  \\[0\\] \\{[^\n]*\"id\":302.*\\[2\\] \\{[^\n]*\"id\":301.*"), out);
        // Rule 312 is listed before 311.
        assertTrue(after(out, "list wtp_incdecrules").matches("(?s).*\\[0\\] \\{\"id\":312.*\\[1\\] \\{\"id\":311.*"), out);
        // a config saved in the run is modified last, and as dated base data it is in force: a rule picks it, then a plan the rule
        assertTrue(after(out, "list wtp_incdecconf", 2).matches("(?s)list wtp_incdecconf filters \\[iscurrentversion != false\\] order modifytime desc\n  \\[0\\] \\{[^\n]*\"id\":100001,.*"), out);
        assertTrue(after(out, "list wtp_incdecconf shown").contains("\"id\":100001,\"triggertype\":\"A\",\"incdecvalue\":2"), out);
        assertTrue(after(out, "list wtp_incdecrules shown").contains("\"name\":\"R770\""), out);
    }

    /**
     * The increase/decrease plan needs its effective date before any rule is picked. Rules are
     * added through bos_listf7, rules already in rows are excluded, and each rule's earliest date
     * is checked on save.
     */
    @Test
    void incrDecrPlanAddsRulesAndChecksTheirDates() throws Exception {
        String out = run("f43.txt");
        assertTrue(after(out, "f7 incdecrule 0").startsWith("tip: 请先选择生效日期。"), out);
        assertTrue(after(out, "op save").startsWith("tip: 请填写“增减规则”。"), out);
        assertTrue(after(out, "op addentry").startsWith("form shown: bos_listf7 list of wtp_incdecrules"), out);
        // The third opening of the picker leaves out 311 and 312, the rules already in rows.
        assertTrue(after(out, "f7 incdecrule", 3).contains("id not in [311,312]"), out);
        assertTrue(after(out, "link incdecrule 1").contains("form shown: wtp_incdecrules pk 312, status VIEW"), out);
        // The second save stops on the date check, and the third one stores the plan.
        assertTrue(after(out, "op save", 2).startsWith("tip: 规则最早生效时间不能晚于生效日期。"), out);
        assertTrue(after(out, "op save", 3).contains("saved wtp_incdecplan"), out);
        assertTrue(after(out, "store wtp_incdecplan").contains("\"wtp_incdecprzentity\":[]"), out);
    }

    /**
     * The increase/decrease rule needs its date before picking configs. The lookup filters on data
     * status, date and ctrlstrategy, and picking two configs that are alike is refused.
     */
    @Test
    void incrDecrRuleRefusesTwoConfigsAlike() throws Exception {
        String out = run("f44.txt");
        assertTrue(after(out, "f7 incdecconfig 0").startsWith("tip: 请先选择生效日期。"), out);
        assertTrue(after(out, "op addentry").equals("tip: 请先选择生效日期。\noperation addentry cancelled by the form"), out);
        // The filters are datastatus '1', bsed on or before the rule's date, ctrlstrategy other
        // than '7', and an empty exclusion list.
        assertTrue(after(out, "op addentry", 2).contains("list of wtp_incdecconf (lookup) filter datastatus = '1' filter bsed <= \"2026-02-01\" filter ctrlstrategy != '7' filter id not in [], multiple choice, status ADDNEW, Modal, callback addentry"), out);
        // Returning 301 and 302 together names the config that is duplicated and refuses the pick.
        assertTrue(after(out, "closed addentry [301,302]").startsWith("tip: 已存在相同的增减配置：加班满8小时加1小时"), out);
        assertTrue(after(out, "op save").contains("operation save cancelled by the form"), out);
        // The stored rows are configs 301 and 303, with seq 1 and 2.
        assertTrue(after(out, "store").contains("[{\"seq\":1,\"incdecconfig\":301,\"id\":100002},{\"seq\":2,\"incdecconfig\":303,\"id\":100003}]"), out);
    }

    /**
     * On the mobile rule, the bill flags a to e decide whether selectedbill is visible. Common
     * problems are capped at four, and turning showproblem off hides the problems, makes them
     * optional and locks them.
     */
    @Test
    void mobileRuleKeepsSelectedBillsAndAtMostFourProblems() throws Exception {
        String out = run("f45.txt");
        assertTrue(after(out, "open wtp_mobilerule").contains("record {\"id\":0,\"showproblem\":false,\"a\":false,\"b\":false,\"c\":false,\"d\":false,\"e\":false}"), out);
        assertTrue(after(out, "f7 dailydetconfig").contains("list of wtp_dailydetconfig (lookup)"), out);
        assertTrue(after(out, "set b true").startsWith("visible false: selectedbill"), out);
        // Five problem ids come back from the picker, one more than the limit of four, so they are
        // refused.
        assertTrue(after(out, "closed mobile_rule_callback [411,412,413,414,415]").startsWith("tip: 最多可选4个常用问题"), out);
        // selectedbill is stored as a comma-wrapped code list, ",A,B,C,", and only problems 411
        // and 412 are kept.
        assertTrue(after(out, "show").contains("\"selectedbill\":\",A,B,C,\",\"attcommproblem\":[{\"fbasedataid\":411},{\"fbasedataid\":412}]"), out);
        assertTrue(after(out, "set c false").startsWith("visible true: selectedbill"), out);
        assertTrue(after(out, "set showproblem false").startsWith("visible false: attcommproblem\nmustinput false: attcommproblem"), out);
        assertTrue(after(out, "set attcommproblem").startsWith("refused: attcommproblem can't be edited"), out);
        assertTrue(after(out, "close\n").startsWith("confirm: 内容已修改，是否保存？"), out);
    }

    /**
     * The mobile rule range opens embedded in its container. The staff rule picker is bounded by
     * date and workspace, every rule's earliest date is checked, and an incomplete condition
     * cancels the save.
     */
    @Test
    void mobileRuleRangeChecksConditionAndRuleDates() throws Exception {
        String out = run("f46.txt");
        assertTrue(after(out, "open").startsWith("form shown: wtp_mobileschemefilter, status EDIT, InContainer"), out);
        // Staff rules are offered when their firstbsed is on or before the range's date and their
        // workspace is 'A'.
        assertTrue(after(out, "f7 staffmobilerule").contains("custom filters [firstbsed <= \"2026-02-01\", workspace = 'A']"), out);
        assertTrue(after(out, "op save").startsWith("tip: 规则最早生效时间不能晚于生效日期。"), out);
        // The second save stores range 421.
        assertTrue(after(out, "op save", 2).startsWith("saved wtp_mobilescheme 421"), out);
        assertTrue(after(out, "f7 teammobilerule").startsWith("tip: 请先选择生效日期。"), out);
        // The third save is cancelled because condition 1 is incomplete.
        assertTrue(after(out, "op save", 3)
                .startsWith("error: [条件1不完整]\noperation save cancelled"), out);
        assertTrue(after(out, "open wtp_mobilescheme\n").startsWith("form shown: wtp_mobileschemefilter, status EDIT, InContainer"), out);
        // the condition filled on the child page is saved with the range
        assertTrue(after(out, "store").contains("\\\"value\\\":\\\"2\\\""), out);
    }

    /**
     * A common problem cannot be saved without an answer, and stored problem 411's answer loads
     * into the text control.
     */
    @Test
    void commonProblemNeedsAnAnswer() throws Exception {
        String out = run("f47.txt");
        assertTrue(after(out, "op save").startsWith("tip: 请填写答案内容。"), out);
        assertTrue(after(out, "op save", 2).startsWith("saved wtp_attcommproblem 412"), out);
        assertTrue(after(out, "open wtp_attcommproblem 411").startsWith("text 在考勤卡片上点补卡"), out);
        assertTrue(out.contains("saved wtp_attcommproblem 411"), out);
    }

    /**
     * The daily detail source shows the flex of its classification. With busclassify "2", the
     * abnormal flex is shown and datatype is not mandatory.
     */
    @Test
    void dailyDetailSourceShowsFieldsOfItsClassification() throws Exception {
        String out = run("f48.txt");
        assertTrue(after(out, "open").contains("visible true: flexabnormal\nvisible false: flexnormal\nmustinput false: datatype"), out);
        assertTrue(after(out, "show").contains("\"busclassify\":\"2\""), out);
        assertTrue(after(out, "set d false").startsWith("visible true: selectedbill"), out);
        // A new source hides both flexes.
        assertTrue(after(out, "open wtp_dailydetsource\n").startsWith("visible false: flexnormal, flexabnormal"), out);
        assertTrue(after(out, "close\n").startsWith("confirm: 内容已修改，是否保存？"), out);
    }

    /**
     * Summary configs leave sources already in rows out of the picker, allow at most eight rows to
     * be displayed by default, and fill item names again on a copy.
     */
    @Test
    void summaryConfigsAddSourcesAndShowAtMostEight() throws Exception {
        String out = run("f49.txt");
        // Nine sources sit in rows, so all nine ids from 441 to 449 are excluded, and the picker
        // is single choice.
        assertTrue(after(out, "f7 persumsource 0").contains("filter id not in [441,442,443,444,445,446,447,448,449], single choice, status ADDNEW, caption 请选择期间汇总数据源"), out);
        // a double click on the cell does nothing, where a click is refused
        assertTrue(out.contains("> event celldoubleclick display 8\n> event cellclick display 8\ntip: "), out);
        // A click on the display cell of row 8, the ninth row, is refused because the limit of
        // eight has been reached.
        assertTrue(after(out, "event cellclick display 8").startsWith("tip: 默认显示最大只能选择8个。"), out);
        // Setting display on row 8 is turned back to 0.
        assertTrue(after(out, "set display true 8").startsWith("display [8] = 0"), out);
        // Row 4518 keeps display 0 at seq 9.
        assertTrue(after(out, "show").contains("{\"id\":4518,\"persumsource\":449,\"display\":0,\"seq\":9,"), out);
        // The second show lists its rows with display false, and each row's item names are joined
        // with ';'.
        assertTrue(after(out, "show", 2).contains("[{\"display\":false,\"seq\":1,\"persumsource\":441,\"attitemname\":\"加班时长;迟到次数\",\"adjustment\":1},{\"display\":false,\"seq\":2,\"persumsource\":443,"), out);
        assertTrue(after(out, "show", 3).contains("{\"seq\":2,\"dailydetsource\":433,\"attitemname\":\"迟到次数\"}]"), out);
        // the copy of the stored config gets its items' names again
        assertTrue(after(out, "open wtp_dailydetconfig shown").endsWith("{\"id\":0,\"name\":\"日明细\",\"entryentity\":[{\"id\":0,\"dailydetsource\":432,\"seq\":1,\"attitemname\":\"加班时长\"}]}\n"), out);
    }

    /**
     * Limit type 'A' makes count and countsco mandatory, and type 'B' lifts that. The reason
     * picker leaves out 501.
     */
    @Test
    void suppleCountLimitNeedsCountForLimitTypeA() throws Exception {
        String out = run("f50.txt");
        assertTrue(after(out, "open").startsWith("mustinput true: count\nmustinput true: countsco"), out);
        assertTrue(after(out, "f7 reason 0").contains("custom filters [id not in [501]]"), out);
        assertTrue(after(out, "set limittype 'B'").startsWith("mustinput false: count"), out);
    }

    /**
     * The supplementary plan's rule picker is bounded by date. The chosen rule 531 is dropped when
     * it has no version at the plan's date, and rule becomes optional when setruleway is '2'.
     */
    @Test
    void supplePlanDropsRuleWithNoVersionAtItsDate() throws Exception {
        String out = run("f51.txt");
        assertTrue(after(out, "f7 rule").contains("custom filters [bsed <= \"2026-02-01\"]"), out);
        assertTrue(after(out, "show").contains("\"rule\":531"), out);
        // By the second show the rule field is gone from the record.
        assertTrue(!after(out, "show", 2).contains("\"rule\""), out);
        assertTrue(after(out, "set setruleway '2'").startsWith("mustinput false: rule"), out);
        // The script ends with an f7 on rule that has no date set, which is cancelled with the
        // choose-date tip.
        assertTrue(out.endsWith("tip: 请先选择生效日期。\nf7 rule cancelled\n"), out);
    }

    /**
     * The supplementary rule needs at least one row of reasons and policies, and its policy picker
     * offers only type 'supple'.
     */
    @Test
    void suppleRuleNeedsAReasonRow() throws Exception {
        String out = run("f52.txt");
        assertTrue(after(out, "op save").startsWith("tip: 补签原因及制度分录表至少有一条数据"), out);
        assertTrue(after(out, "op save", 2).startsWith("tip: 补签原因及制度分录表至少有一条数据"), out);
        assertTrue(after(out, "f7 attpolicy").contains("single choice, status ADDNEW custom filters [type = 'supple']"), out);
        // The last save stores rule 100001.
        assertTrue(out.endsWith("saved wtp_supplerule 100001\noperation save succeeded\n"), out);
    }

    /**
     * Time scope 'F' makes advdaysco mandatory, and 'A' lifts it.
     */
    @Test
    void suppleTimeLimitNeedsDaysForScopeF() throws Exception {
        String out = run("f53.txt");
        assertTrue(after(out, "open").startsWith("mustinput true: advdaysco"), out);
        assertTrue(after(out, "set timescope 'A'").startsWith("mustinput false: advdaysco"), out);
        // The trailing newline matches only a bare open, which here is a new form.
        assertTrue(after(out, "open wtp_suppletimelimit\n").startsWith("form wtp_suppletimelimit (ADDNEW)"), out);
    }

    /**
     * Save-and-new on an increase/decrease config sends the condition request with args
     * "saveandnew". When the reply arrives, config 100001 is saved and a fresh ADDNEW form
     * follows.
     */
    @Test
    void increaseDecreaseSaveAndNewAsksTheConditionUnderItsOwnKeyThenOpensANewConfig() throws Exception {
        String out = Scripts.run("rulesandsettings", "saveandnew.txt");
        assertTrue(Scripts.after(out, "op saveandnew").startsWith("data {\"args\":\"saveandnew\",\"event\":\"getData\""), out);
        assertTrue(Scripts.after(out, "event custom").startsWith("saved wtp_incdecconf 100001\noperation saveandnew succeeded"), out);
        assertTrue(Scripts.after(out, "show").startsWith("form wtp_incdecconf (ADDNEW)\n"), out);
    }

    /**
     * A time combination cannot be unaudited while triggers use it. calctype 'A' shows calchours
     * and offtype, and afterwards 571 stays 'C' while 572 is back to 'A'.
     */
    @Test
    void timeCombinationRefusesUnauditWhileTriggersUseIt() throws Exception {
        String out = run("f54.txt");
        assertTrue(after(out, "open").contains("visible true: totaldatetype, totaltype\nmustinput true: calchoursave"), out);
        // The click itself is cancelled with the in-use error.
        assertTrue(after(out, "click unaudit").equals("error: 存在时段组合数据，无法反审核\nclick unaudit cancelled"), out);
        assertTrue(after(out, "set calctype 'A'").contains("visible true: calchours, offtype"), out);
        // the item's operation runs after its clicks: on the combination no trigger uses
        assertTrue(after(out, "click unaudit", 2).endsWith("operation unaudit succeeded"), out);
        String stored = after(out, "store wtp_timetotal");
        assertTrue(stored.contains("\"id\":571,\"name\":\"工作日加班\",\"status\":\"C\"") && stored.contains("\"id\":572,\"name\":\"夜班\",\"status\":\"A\""), out);
    }

    /**
     * The deduction rule keeps between one and five rows, and no two rows may use the same
     * sortcolumn type.
     */
    @Test
    void deductionRuleKeepsOneToFiveDistinctRows() throws Exception {
        String out = run("f55.txt");
        assertTrue(after(out, "op save").startsWith("tip: 最少保留1条扣减规则."), out);
        // Row 1 choosing type 'A', which is already used, is refused and reset to null.
        assertTrue(after(out, "set sortcolumn 'A' 1").equals("tip: 不允许选择同类型的条件。\nsortcolumn [1] = null"), out);
        // A sixth row is not added.
        assertTrue(out.contains("tip: 最多保留5条扣减规则\ndeentry no row added"), out);
        assertTrue(out.endsWith("operation save succeeded\n"), out);
    }

    /**
     * The vacation base set needs the period of each feature it allows. Saves fail one tip at a
     * time until the fourth one stores 601.
     */
    @Test
    void vacationBaseSetNeedsPeriodsOfWhatItAllows() throws Exception {
        String out = run("f56.txt");
        // Opening shows excessval 2 and maxaheadtime 3.
        assertTrue(after(out, "open").contains("\"excessval\":2,\"maxaheadtime\":3"), out);
        assertTrue(after(out, "op save").startsWith("tip: 请填写预提周期"), out);
        assertTrue(after(out, "op save", 2).startsWith("tip: 请填写预提最大期限"), out);
        assertTrue(after(out, "op save", 3).startsWith("tip: 请填写补提周期"), out);
        assertTrue(after(out, "op save", 4).equals("saved wtp_vabaseset 601\noperation save succeeded"), out);
        // a change of a stored copy alone is not counted on closing
        assertTrue(after(out, "close\n").startsWith("closed wtp_vabaseset"), out);
    }

    /**
     * On the vacation change set, the type picker leaves out masters already in rows. Save-and-new
     * stores the record and opens a blank form, and a later save-and-new that fails leaves the
     * form's values in place.
     */
    @Test
    void vacationChangeSetAddsTypesOnceAndClearsAfterSaveAndNew() throws Exception {
        String out = run("f57.txt");
        // Master 621 is already in a row, so the picker excludes it.
        assertTrue(after(out, "f7 votypenumber").contains("filter masterid not in [621]"), out);
        // Adding entries reopens the type list in multiple choice with 621 preselected.
        assertTrue(after(out, "op addentry").startsWith("form shown: bos_listf7 list of wtp_vatype (lookup), multiple choice, selected [621]"), out);
        assertTrue(after(out, "show").contains("[{\"id\":6311,\"votypenumber\":621,\"seq\":1},{\"seq\":2,\"votypenumber\":622}]"), out);
        assertTrue(after(out, "set iscloudchangeval true").startsWith("mustinput true: changeval"), out);
        // saveandnew saves the record, then the form holds a new one
        assertTrue(after(out, "op saveandnew").startsWith("saved wtp_vachangeset 631\noperation saveandnew succeeded"), out);
        // The third show is the blank form after saveandnew, with its flags false,
        // iscurrentversion false and no entries.
        assertTrue(after(out, "show", 3).startsWith("form wtp_vachangeset (ADDNEW)\nrecord {\"iscloudchangeval\":false,\"iscloudchangetype\":false,\"iscurrentversion\":false,\"id\":0,\"entryentity\":[]}"), out);
        // The negative lookahead (?!631\n) requires the new form to save under an id other than
        // 631.
        assertTrue(after(out, "op save\n").matches("saved wtp_vachangeset (?!631\\n)\\d+\noperation save succeeded"), out);
        // Stored 631 becomes the current version with no entries.
        assertTrue(after(out, "store").contains("\"iscloudchangetype\":false,\"iscurrentversion\":true,\"id\":631,\"name\":\"年假变更\",\"firstbsed\":\"2026-01-01\",\"entryentity\":[]"), out);
        // The second saveandnew fails, and the fourth show still has iscloudchangetype true.
        assertTrue(after(out, "op saveandnew", 2).startsWith("operation saveandnew failed") && after(out, "show", 4).contains("\"iscloudchangetype\":true,"), out);
    }

    /**
     * The vacation rule's result item picker is bounded by date, ctrlstrategy and item type.
     * allowchange requires and shows vachangesetid, the items of the preset type are filled in,
     * and the base set's date must not be later than the rule's.
     */
    @Test
    void vacationRuleFillsItemsOfPresetTypeAndChecksSettingDates() throws Exception {
        String out = run("f58.txt");
        assertTrue(after(out, "f7 resultitem").contains("bsed <= \"2026-01-01 23:59:59\", ctrlstrategy != '7', ((datatype in [\"1\"]) AND (issave = true)) AND (itemtype in [\"1\",\"2\"])"), out);
        assertTrue(after(out, "set allowchange true").startsWith("mustinput true: vachangesetid\nvisible true: vachangesetid"), out);
        assertTrue(after(out, "show").contains("\"vaitem\":1428135193889211392,\"resultitem\":1428132636110356480"), out);
        // The base set's effective date is later than the rule's, so the save stops.
        assertTrue(after(out, "op save").startsWith("tip: 休假基础配置的生效日期不能晚于休假规则的生效日期。"), out);
        assertTrue(out.contains("saved wtp_varule 611") && out.endsWith("tip: 请先选择生效日期。\nf7 vabasesetid cancelled\n"), out);
    }

    /**
     * The vacation plan form lists the rule's type and base set for fid 611 and closes without a
     * save prompt. For fid 999 it lists nothing.
     */
    @Test
    void vacationPlanFormListsTheRuleOfItsId() throws Exception {
        String out = run("f59.txt");
        assertTrue(after(out, "open wtp_vacationplanform fid=611")
                .equals("form wtp_vacationplanform (VIEW) params {\"fid\":611}\nrecord {\"id\":0,\"entryentity\":[{\"seq\":1,\"vacationtype\":621,\"vobaseset\":601}]}"), out);
        // the rows it lists on opening are no change to save
        assertTrue(after(out, "close").equals("closed wtp_vacationplanform"), out);
        assertTrue(out.endsWith("params {\"fid\":999}\nrecord {\"id\":0,\"entryentity\":[]}\n"), out);
    }

    @Test
    void vacationRuleSavedOnItsFormIsListedByThePlanSummary() throws Exception {
        String out = Scripts.run("rulesandsettings", "varulesql.txt");
        // A rule saved on its own form shows on the plan summary as type 622 with base set 601.
        assertTrue(Scripts.after(out, "open wtp_vacationplanform").contains("record {\"id\":0,\"entryentity\":[{\"seq\":1,\"vacationtype\":622,\"vobaseset\":601}]}"), out);
    }

    /**
     * A rule that has several versions is listed once, as 8701, in a one-row list.
     */
    @Test
    void planOffersARuleWithVersionsOnce() throws Exception {
        String out = Scripts.run("rulesandsettings", "ruleversion.txt");
        assertTrue(Scripts.after(out, "list wtp_varule shown").matches("(?s).*\\[0\\] \\{[^\n]*\"id\":8701,[^\n]*\n\\(1 rows\\)\n"), out);
    }

    /**
     * On the vacation plan, a row click shows that row's rule in a container page. Duplicate types
     * and late rules are refused, and every save, confirmchange included, needs a rule.
     */
    @Test
    void vacationPlanShowsRuleOfRowAndChecksRulesOnEverySave() throws Exception {
        String out = run("f60.txt");
        assertTrue(after(out, "event rowclick 0").contains("form shown: wtp_vacationplanform, status ADDNEW, InContainer, params {\"fid\":611}"), out);
        // the page shown in the container lists, through its own plugin, the rule of the row clicked
        assertTrue(after(out, "open wtp_vacationplanform").contains("(VIEW) params {\"fid\":611}\nrecord {\"id\":0,\"entryentity\":[{\"seq\":1,\"vacationtype\":621,\"vobaseset\":601}]}"), out);
        // Picking 612 and 613 together brings in a type that is already present, so the pick is
        // refused.
        assertTrue(after(out, "closed addentry [612,613]").startsWith("tip: 规则适用休假类型不能重复。"), out);
        // One save raises both tips, duplicate type first and then earliest date, before it is
        // cancelled.
        assertTrue(after(out, "op save").equals("tip: 规则适用休假类型不能重复。\ntip: 规则最早生效时间不能晚于生效日期。\noperation save cancelled by the form"), out);
        // This check uses Scripts.after with two commands, and its expected slice ends with a
        // newline, unlike the local after's slices.
        assertTrue(Scripts.after(out, "row entryentity add", "op save").equals("operation save failed\n  请填写“vacationrule”。\n"), out);
        // The stored plan has setruleway "2" and no rows.
        assertTrue(after(out, "store wtp_vacationplan").contains("\"setruleway\":\"2\",\"entryentity\":[]"), out);
        // confirmchange is a save like the others: a plan whose rules are set one by one needs one
        assertTrue(after(out, "op confirmchange").startsWith("tip: 请填写“休假规则”。"), out);
        // The sixth save still fails for lack of a vacation rule.
        assertTrue(after(out, "op save", 6).startsWith("operation save failed\n  请填写“vacationrule”。"), out);
    }

    /**
     * Period-summary and daily-detail sources that have been submitted and audited are offered to
     * the configurations, and a source with no item fails to submit.
     */
    @Test
    void dataSourcesSubmittedAndAuditedAreOfferedToTheConfigurations() throws Exception {
        String out = Scripts.run("rulesandsettings", "sources.txt");
        assertTrue(after(out, "list wtp_persumsource shown").contains("\"name\":\"来源甲\""), out);
        assertTrue(after(out, "list wtp_dailydetsource shown").contains("\"name\":\"日来源甲\""), out);
        // the second source of a batch, with no item, is not submitted
        assertTrue(after(out, "op submit", 3).startsWith("saved wtp_persumsource 100001\noperation submit failed\n  请录入至少一行考勤项目信息。"), out);
    }
}
