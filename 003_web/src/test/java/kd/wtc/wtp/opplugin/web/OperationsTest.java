/*
 * Exercises operation plugins and validators by feeding command scripts to HostRunner and
 * asserting on the transcript it prints back. Each test builds one script through run, which
 * always loads operations.json first. The ops helper then cuts that transcript into what each op
 * command printed, and store cuts out the record listing of the last store of an entity.
 * Assertions match exact message text or exact JSON fragments, so field order and wording in the
 * runner's output matter. One test also runs a separate script through Scripts.
 */
package kd.wtc.wtp.opplugin.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.HostRunner;
import kd.wtc.wtp.formplugin.web.Scripts;

/** The operation plugins and validators, run through the runner's `op` on the forms that register them. */
class OperationsTest {

    /**
     * Lines are joined with newlines and the script ends in one, so the last command is terminated
     * like the rest.
     */
    private static String run(String... lines) throws Exception {
        // The runner gets the directory holding operations.json on the test classpath, so data
        // files named in scripts, such as failedversion.json, resolve beside it; Paths.get on the
        // resource URI works only while resources sit on disk.
        Path dir = Paths.get(OperationsTest.class.getResource("/operations.json").toURI()).getParent();
        return HostRunner.run("data operations.json\n" + String.join("\n", lines) + "\n", dir);
    }

    /** What the runner printed after each `op` command, in order. */
    private static List<String> ops(String out) {
        // Indexes in the returned list count only op commands, so ops(out).get(3) is the fourth op
        // of the script, not its fourth command.
        List<String> blocks = new ArrayList<>();
        // The runner echoes each command after "> ", so splitting on newline plus prompt gives one
        // block per command with its output.
        for (String block : out.split("\n> ")) {
            // The trailing space keeps open commands out, since "open" does not start with "op ".
            if (block.startsWith("op ")) {
                // Drops the echoed command line and trims, so "op save\nsaved X 100001\noperation
                // save succeeded\n" yields "saved X 100001\noperation save succeeded".
                blocks.add(block.substring(block.indexOf('\n') + 1).trim());
            }
        }
        return blocks;
    }

    /** What the last `store ENTITY` printed. */
    private static String store(String out, String entity) {
        // Takes the last store of the entity; if the script never stored it, lastIndexOf gives -1
        // and substring throws.
        String rest = out.substring(out.lastIndexOf("> store " + entity + "\n"));
        // Cuts before "records of ENTITY)", so the text keeps the count's opening, for example
        // ending in "\n(1 " for one record, which tests match with endsWith.
        return rest.substring(rest.indexOf('\n') + 1, rest.indexOf("records of " + entity + ")"));
    }

    /** A new file of the person picked (an employee id) in org 1, not attending by card. */
    private static String newFile(long employee, String number) {
        // Returns several commands in one string; run joins it like any single line, and later set
        // commands in the script can override the start date or tag.
        return "open wtp_attfilebase\nset org 1\nset selectperson " + employee + "\nset number " + number + "\nset atttag 31\nset startdate 2026-01-01\nset mode '2'";
    }

    /**
     * Three new files are saved in turn, and the base store is taken after the first and the
     * third.
     */
    @Test
    void attFileSaveNeedsALicenceUnlessThePersonHoldsAnEnabledFile() throws Exception {
        // The second file also tries to type and pick person, which the form must refuse, and
        // saves twice with different tags, each save followed by a confirmation.
        String out = run(newFile(1061, "F100"), "op save", "op submit", "store wtp_attfilebase",
                newFile(1062, "F101"), "set person 1011", "f7 person", "event afterf7 person 0 [1011]", "set atttag 32", "op save", "confirm savefile yes", "set atttag 31", "op save", "confirm savefile yes",
                "store wtp_attfilebase", "store wtp_attfileversion",
                newFile(1063, "F113"), "set startdate 2099-01-01", "op save", "confirm savefile yes", "store wtp_attfilebase");
        // Index 0 is the first file's save and index 1 its submit.
        List<String> ops = ops(out);
        // 王五 holds only a stopped file: a new enabled one needs a licence, which is refused when he is picked, and the save stops at what he left empty.
        assertTrue(out.contains("> set selectperson 1061\nerror: 许可校验未通过：许可服务拒绝了本次请求。\n") && ops.get(0).startsWith("operation save failed\n  请填写“adminorg”。"), out);
        // The form exposes no submit operation, so the runner refuses it.
        assertEquals("operation submit refused: wtp_attfilebase has no such operation", ops.get(1));
        // the person comes from the one picked: typed by hand, it is refused
        assertTrue(out.contains("> set person 1011\nrefused: person can't be edited\n"), out);
        // nor picked in its F7
        assertTrue(out.contains("> f7 person\nrefused: person can't be edited\n> event afterf7 person 0 [1011]\nrefused: person can't be edited\n"), out);
        // The first store, after only the refused file, lists seven records.
        assertTrue(out.contains("(7 records of wtp_attfilebase)"), out);
        // contains shows that some confirmation was followed by this refusal, not which one.
        assertTrue(out.contains("> confirm savefile yes\noperation save failed\n  不允许新增停止考勤的档案。\n"), out);
        // 赵六 holds an enabled file: the new one is saved, current and first version, and named after him.
        assertTrue(out.contains("> confirm savefile yes\noperation save succeeded\n"), out);
        // The last base store comes after the third file, so it reflects every save in the script.
        String files = store(out, "wtp_attfilebase");
        // Exact substring: the new record's ids, dates and current-version flag must appear in the
        // runner's print order.
        assertTrue(files.contains("{\"iscurrentversion\":true,\"saveschedule\":false,\"ismanaged\":false,\"id\":100002,\"mode\":\"2\",\"atttag\":31,\"bsled\":\"2999-12-31\","
                + "\"person\":1012,\"employee\":1062,\"empposorgrel\":1042,\"hrpiempposorgrel\":1042,\"attperson\":1012,\"firstbsed\":\"2026-01-01\",\"enddate\":\"2999-12-31\","
                + "\"selectperson\":1062,\"adminorg\":1051,\"org\":1,\"affiliateadminorg\":1051,\"bsed\":\"2026-01-01\",\"startdate\":\"2026-01-01\""), out);
        // The record is named from the picked person's data and gets the first hisversion.
        assertTrue(files.contains("\"number\":\"F101\",\"wtteinfo\":100003,\"name\":\"赵六\",\"boid\":100002,\"hisversion\":\"V0001\""), out);
        // His earlier file now ends the day before; an enabled file gets no shift-type version.
        assertTrue(files.contains("\"iscurrentversion\":false,\"saveschedule\":false,\"ismanaged\":false,\"id\":1082,\"boid\":1081,\"datastatus\":\"1\""), out);
        // The earlier file's end date is now 2025-12-31, the day before the new start 2026-01-01.
        assertTrue(files.contains("\"bsled\":\"2999-12-31\",\"firstbsed\":\"2025-06-01\",\"startdate\":\"2025-06-01\",\"enddate\":\"2025-12-31\""), out);
        // No copy of the earlier file with its number is added.
        assertFalse(files.contains("\"boid\":1081,\"number\":\"F081\""), out);
        // Permission rows only for new versions: the new file's, none for the version his earlier file ends.
        assertTrue(!store(out, "wtp_attfileversion").contains("{\"id\"") && store(out, "wtp_attfileversion").endsWith("\n(1 "), out);
        // 钱七's stopped file, ended before a later start, gets a shift-type version from that start.
        assertTrue(out.endsWith("(12 records of wtp_attfilebase)\n") && out.contains("\"boid\":1111,\"number\":\"F112\",\"person\":1013,\"attperson\":1013,"
                + "\"atttag\":1010,\"org\":2,\"hrpiempposorgrel\":1043,\"employee\":1063,\"bsed\":\"2099-01-01\""), out);
    }

    /**
     * Saves happen only through the confirmation after the modify page closes; store snapshots
     * before and after later saves are compared.
     */
    @Test
    void attFileModifyAddsAVersionChecksDatesAndLicence() throws Exception {
        // The last line opens the create page after the modify page, to check which operation a
        // save then runs.
        String out = run("open wtp_attfilemodify 1081", "set bsed 2026-03-01", "set card 'C1'", "op save", "closed save \"Yes\"", "store wtp_attfilebase",
                "set bsed 2025-01-01", "op save",
                "open wtp_attfilemodify 1091", "set atttag 31", "set bsed 2026-03-01", "op save", "closed save \"Yes\"", "op enable",
                newFile(1061, "F100"), "op save", "store wtp_attfilebase");
        // The first save succeeds once the closing confirmation is answered.
        assertTrue(out.contains("> closed save \"Yes\"\noperation save succeeded\n"), out);
        // The store after the first successful save, since the script ends with another base
        // store.
        String files = store(out, "wtp_attfilebase");
        // The old version stops being current.
        assertTrue(files.contains("\"iscurrentversion\":false,\"id\":1082,\"boid\":1081,\"datastatus\":\"2\""), out);
        // It ends 2026-02-28, the day before the new version's 2026-03-01 start.
        assertTrue(files.contains("\"bsed\":\"2025-06-01\",\"bsled\":\"2026-02-28\""), out);
        // The new version runs from 2026-03-01 and carries the card set on the page.
        assertTrue(files.contains("\"bsed\":\"2026-03-01\",\"bsled\":\"2999-12-31\"") && files.contains("\"card\":\"C1\""), out);
        // The new version has its own hisversion.
        assertTrue(files.contains("\"hisversion\":\"V0002\""), out);
        // The earlier date is refused by the form itself, so the save operation never runs.
        assertTrue(out.contains("> op save\nerror: 生效日期不能早于所在行政组织的任职开始日期2025-06-01\noperation save cancelled by the form\n"), out);
        // Enabling a stopped file needs a licence: refused, and told once; no other key saves it.
        assertTrue(out.contains("> closed save \"Yes\"\noperation save failed: 许可校验未通过：许可服务拒绝了本次请求。\n  许可校验未通过：许可服务拒绝了本次请求。\n"), out);
        // Ops are save, save, save, enable: index 3 is enable, which this form lacks.
        assertEquals("operation enable refused: wtp_attfilemodify has no such operation", ops(out).get(3));
        // A save on the create page after one on the modify page runs the create page's operation: its own must-input fields are asked.
        assertTrue(ops(out).get(4).startsWith("operation save failed\n  请填写“adminorg”。"), out);
        // Cutting the transcript before the last store makes store find the first one; equal text
        // shows the refused saves changed no record.
        assertEquals(files, store(out.substring(0, out.lastIndexOf("> store")), "wtp_attfilebase"), out);
    }

    /**
     * One script covers three schedule entities: the mode schedule is saved and invalidated, two
     * plans are saved, and a card row is saved and then deleted.
     */
    @Test
    void attFileScheduleSavesChecksStartOverlapAndInvalidates() throws Exception {
        // 赵六's file also holds a failed version from 2026-01-01: no schedule row is tied to it
        String out = run("data failedversion.json", "list wtp_modeschedule attfileid=1081", "open wtp_modeschedule attfileid=1081", "set mode '2'", "set bsed 2025-01-01",
                "op save", "closed save \"Yes\"", "set bsed 2026-01-01", "set bsled 2026-12-31", "op save", "closed save \"Yes\"",
                "list wtp_modeschedule attfileid=1081", "select 0", "op invalid", "confirm invalid yes", "store wtp_modeschedule",
                "list wtp_vpschedule attfileid=1081", "open wtp_vpschedule attfileid=1081", "set vp 71", "set startdate 2026-01-01",
                "set enddate 2026-06-30", "op save", "closed save \"Yes\"",
                "open wtp_vpschedule attfileid=1081", "set vp 72", "set startdate 2026-02-01", "set enddate 2026-03-31", "op saverule",
                "closed saverule \"Yes\"", "store wtp_vpschedule",
                "list wtp_cardschedule attfileid=1081", "open wtp_cardschedule attfileid=1081", "set card 'K1'", "set bsed 2026-01-01",
                "op save", "closed save \"Yes\"", "list wtp_cardschedule attfileid=1081", "select 0", "op deletehis", "confirm confirm yes");
        // The 2025-01-01 start precedes the file's start and is refused.
        assertTrue(out.contains("operation save failed\n  开始日期不能早于该档案的档案开始日期2025-06-01。"), out);
        // A time-history item: a version and the current record, tied to the file's version in force; invalid makes both unused.
        assertTrue(store(out, "wtp_modeschedule").contains("{\"iscurrentversion\":true,\"id\":100002,\"busistatus\":\"0\",\"attfileid\":1081,\"mode\":\"2\","
                + "\"bsed\":\"2026-01-01\",\"bsled\":\"2026-12-31\",\"org\":2,\"attfilevid\":1082,\"datastatus\":\"1\",\"boid\":100002,\"hisversion\":\"V0001\",\"sourcevid\":100003}"), out);
        // The invalidation succeeds after confirmation.
        assertTrue(out.contains("> confirm invalid yes\noperation invalid succeeded\n"), out);
        // A plan item: plain records by start and end date, which the overlap check reads, in force.
        assertTrue(out.contains("operation saverule failed\n  与已有数据的日期范围“2026-01-01至2026-06-30”发生重叠，数据之间不允许重叠，请修正。"), out);
        // equals pins the store to exactly one plan record, so the refused overlapping saverule
        // added nothing.
        assertTrue(store(out, "wtp_vpschedule").equals("{\"startdate\":\"2026-01-01\",\"busistatus\":\"1\",\"attfileid\":1081,\"vp\":71,\"enddate\":\"2026-06-30\",\"org\":2,"
                + "\"attfilevid\":1082,\"datastatus\":\"1\",\"iscurrentversion\":true,\"id\":100006,\"boid\":100006}\n(1 "), out);
        // 赵六's data is sealed up to 2026-01-01, the card row's start; the row's own card is no duplicate.
        assertTrue(out.endsWith("operation deletehis failed\n  K1：数据的开始日期早于或等于该人员的已封存至2026-01-01，代表该数据已被使用，删除将会影响数据溯源，不允许删除。\n"), out);
    }

    /**
     * Two period entries are filled row by row, then the second row is edited into a duplicate
     * code, an early end and an invalid code.
     */
    @Test
    void attPeriodSubmitCountsEntriesKeepsTheirHistoryAndChecksRows() throws Exception {
        // Row-level set commands take the row index as their last argument.
        String out = run("open wtp_attperiod", "set number 'AP01'", "set perioddate '1'", "set defaultmhsa '1'",
                "row attperiodentry add", "set begindate 2026-01-01 0", "set enddate 2026-01-31 0", "set mhsa '1' 0",
                "set ascriptionyearview 2026-01-01 0", "set ascriptionmonth '1' 0", "set periodname '2026年1月' 0", "set periodcode 'P01' 0",
                "row attperiodentry add", "set begindate 2026-02-01 1", "set enddate 2026-02-28 1", "set mhsa '1' 1", "select 1 attperiodentry",
                "set ascriptionyearview 2026-01-01 1", "set ascriptionmonth '2' 1", "set periodname '2026年2月' 1", "set periodcode 'P02' 1",
                "op submit", "store wtp_attperiod", "store wtp_attperiodentryhis",
                "set periodcode 'P01' 1", "set enddate 2026-01-20 1", "op save",
                "set periodcode 'H 3!' 1", "op save");
        // Index 0 is submit and indexes 1 and 2 the two later saves.
        List<String> ops = ops(out);
        // Submit succeeds with both rows valid.
        assertTrue(ops.get(0).endsWith("operation submit succeeded"), out);
        // The last cycle store, taken just after submit.
        String cycles = store(out, "wtp_attperiod");
        // periodnumber counts the two entries.
        assertTrue(cycles.contains("\"status\":\"B\"") && cycles.contains("\"firstperioddate\":\"1\",\"periodnumber\":2,"), out);
        // the new entries' snapshots are tied to the entries saved
        assertTrue(store(out, "wtp_attperiodentryhis").contains("\"periodcode\":\"P02\"") && !store(out, "wtp_attperiodentryhis").matches("(?s).*\"boid\":0[,}].*"), out);
        // Both errors come back from one failed save: row 2 now repeats code P01, and its end
        // 2026-01-20 precedes its begin 2026-02-01.
        assertEquals("operation save failed\n  AP01：考勤期间第1,2行期间编码重复\"P01\"。\n  期间结束日期不能早于开始日期，请重新填写。", ops.get(1));
        // A code holding a space and "!" fails the character check for row 2.
        assertTrue(ops.get(2).startsWith("operation save failed\n  第2行“期间编码”仅支持英文大小写、数字及特殊字符（@ # $ % ^ & * [ ] - _ . ）\n"), out);
    }

    /**
     * A record is saved, audited, edited, and then two records are audited again from a list.
     */
    @Test
    void mhsAscriptionIsUpdatedInPlaceUntilAuditedThenVersioned() throws Exception {
        // The new record is expected as 100001 and reopened by that id.
        String out = run("open wtp_mhsascription", "set number 'M01'", "set name '跨月'", "op save",
                "open wtp_mhsascription 100001", "op audit", "store wtp_mhsascriptionhis",
                "set name '跨月二'", "op save", "store wtp_mhsascription", "store wtp_mhsascriptionhis",
                "open wtp_mhsascription", "set number 'M02'", "op audit",
                "list wtp_mhsascription", "select 0,1", "op audit", "store wtp_mhsascriptionhis");
        // The first audit writes one history row tied to bo 100001.
        assertTrue(out.contains("\"bo\":100001") && out.contains("(1 records of wtp_mhsascriptionhis)"), out);
        // Editing after audit keeps id 100001 with the name changed; startsWith checks the first
        // listed record.
        assertTrue(store(out, "wtp_mhsascription").startsWith("{\"id\":100001,\"nhbegintime\":-1,\"number\":\"M01\",\"name\":\"跨月二\",\"vid\":100004,\"status\":\"C\"}"), out);
        // The save after audit adds a second history row.
        assertTrue(out.contains("(2 records of wtp_mhsascriptionhis)\n"), out);
        // Two audited records audited again together: one version each.
        assertTrue(out.endsWith("(5 records of wtp_mhsascriptionhis)\n"), out);
    }

    /**
     * A second config with message 91 and the same item 81 among its items must be refused.
     */
    @Test
    void countMsgConfRejectsTheSameMessageWithTheSameItems() throws Exception {
        // Item order differs between the two configs, 81 alone against 82 then 81.
        String out = run("open wtp_countmsgconf", "set number 'C02'", "set msg 91", "set attitem [{\"fbasedataid\": 81}]", "op save",
                "open wtp_countmsgconf", "set number 'C03'", "set msg 91", "set attitem [{\"fbasedataid\": 82}, {\"fbasedataid\": 81}]", "op save");
        // Index 0 is the first save, index 1 the second.
        List<String> ops = ops(out);
        // The first save ends by closing the page.
        assertTrue(ops.get(0).endsWith("operation save succeeded\nclosed wtp_countmsgconf"), out);
        // The item set including 81 is treated as the same items.
        assertEquals("operation save failed\n  已存在同样的考勤项目与消息配置，保存失败，请修改。", ops.get(1));
    }

    /**
     * One plan and one rule are saved from empty pages.
     */
    @Test
    void incrDecrPlanAndRuleSave() throws Exception {
        // setruleway '2' is the only field set on the plan.
        String out = run("open wtp_incdecplan", "set number 'IDP01'", "set setruleway '2'", "op save",
                "open wtp_incdecrules", "set number 'IDR01'", "op save");
        // The plan is saved as 100001.
        assertEquals("saved wtp_incdecplan 100001\noperation save succeeded", ops(out).get(0));
        // The rule continues the same id sequence as 100002.
        assertEquals("saved wtp_incdecrules 100002\noperation save succeeded", ops(out).get(1));
    }

    /**
     * Two leave options are ticked, then both are cleared.
     */
    @Test
    void quotaSetKeepsLeaveModesAndNeedsOneWhenControlled() throws Exception {
        // controlva is set to '1' before the leave modes.
        String out = run("open wtp_quotaset", "set atttype 'B'", "set quotatype 'C'", "set controlva '1'",
                "set worklate true", "set gapearly true", "op save", "store wtp_quotaset", "set worklate false", "set gapearly false", "op save");
        // The ticked options are stored as one comma-separated string, compared exactly.
        assertTrue(store(out, "wtp_quotaset").contains("\"vatype\":\"1,0,0,1\""), out);
        // With both cleared under controlva '1', the save fails.
        assertEquals("operation save failed\n  休假方式必填", ops(out).get(1));
    }

    /**
     * The rule is added after a failed save, on the same page.
     */
    @Test
    void supplePlanNeedsARuleForRuleWayOne() throws Exception {
        // The store shows the state after the second save.
        String out = run("open wtp_suppleplan", "set setruleway '1'", "op save", "set rule 55", "op save", "store wtp_suppleplan");
        // the form makes the rule must-input: the record goes no further
        assertEquals("operation save failed\n  请填写“rule”。", ops(out).get(0));
        // ruletype appears on the stored record beside the rule and setruleway.
        assertTrue(store(out, "wtp_suppleplan").contains("\"rule\":55,\"setruleway\":\"1\",\"ruletype\":\"1\""), out);
    }

    /**
     * Three saves: with two limit types, with a zero count, and with one type plus a reason row.
     */
    @Test
    void suppleCountLimitChecksEachLimitTypeAndDropsReasonsWithoutB() throws Exception {
        // The second save sets count 0 to trip the greater-than-zero check.
        String out = run("open wtp_supplecountlimit", "set limittype 'A,B'", "op save", "set countsco '1'", "set count 0", "op save",
                "set count 3", "set entryentity [{\"reason\": 1}]", "set limittype 'A'", "op save", "store wtp_supplecountlimit");
        // countsco and count, never set, are fields of the new record: must-input; filled, the validator's checks
        assertEquals("operation save failed\n  请填写“count”。\n  请填写“countsco”。", ops(out).get(0));
        // Once filled, the validator asks for the reason entry and a positive count.
        assertEquals("operation save failed\n  请按要求填写“按补签原因限制次数”。\n  “count”需大于0。", ops(out).get(1));
        // The stored record keeps only type A with count 3.
        assertTrue(store(out, "wtp_supplecountlimit").startsWith("{\"id\":100001,\"limittype\":\"A\",\"countsco\":\"1\",\"count\":3,\"creator\":1,"), out);
    }

    /**
     * Minutes are checked per selected shift, and an unselected shift's value is zeroed on save.
     */
    @Test
    void suppleCardLimitNeedsMinutesForEachShiftAndZeroesTheOther() throws Exception {
        // The second save narrows limitshift to B and sets endwork.
        String out = run("open wtp_supplecardlimit", "set limitshift 'A,B'", "set startwork 30", "op save",
                "set limitshift 'B'", "set endwork 10", "op save", "store wtp_supplecardlimit");
        // endwork, never set, is a field of the new record, and the validator reads it
        assertEquals("operation save failed\n  “endwork”需大于0。", ops(out).get(0));
        // startwork, set to 30 earlier, is stored as 0 once only B is selected.
        assertTrue(store(out, "wtp_supplecardlimit").startsWith("{\"id\":100001,\"limitshift\":\"B\",\"startwork\":0,\"endwork\":10,\"creator\":1,"), out);
    }

    /**
     * The first save succeeds, the second adds an overlapping row, and a fresh empty page is saved
     * last.
     */
    @Test
    void timeCombinationRejectsOverlapsOfOneDateTypeAndEmptyEntries() throws Exception {
        // The two shift rows meet at 43200 and still save; the later datetype-2 row, 3600 to 7200,
        // lies below the first row's end of 21600, and that save is refused.
        String out = run("open wtp_timecombination",
                "set shiftperiodentry [{\"shift\": 1, \"starttime\": 28800, \"endtime\": 43200}, {\"shift\": 1, \"starttime\": 43200, \"endtime\": 64800}]",
                "set datetypeentry [{\"datetype\": 2, \"starttime\": 79200, \"endtime\": 21600}]", "op save",
                "set datetypeentry [{\"datetype\": 2, \"starttime\": 79200, \"endtime\": 21600}, {\"datetype\": 2, \"starttime\": 3600, \"endtime\": 7200}]", "op save",
                "open wtp_timecombination", "op save");
        // Touching boundaries do not count as overlap.
        assertTrue(ops(out).get(0).endsWith("operation save succeeded"), out);
        // The overlap is refused as a whole-operation message.
        assertEquals("operation save failed: 添加的时段与列表中已有时段存在冲突，请检查时段配置后重新选择。", ops(out).get(1));
        // A new page with no entries in any of the three lists is refused.
        assertEquals("operation save failed: 关联班次时段、目标类型时段和累计触发时段至少填一条数据。", ops(out).get(2));
    }

    /**
     * A stored setting is edited and emptied, and a batch script checks list submission record by
     * record.
     */
    @Test
    void vacationBaseSetNeedsRuleTextAndSignWhenShown() throws Exception {
        // The third open reloads record 100001 saved first.
        String out = run("open wtp_vabaseset", "set isdisplayinstitutional true", "set rulecontent '年假五天'", "op save",
                "open wtp_vabaseset", "set isdisplayinstitutional true", "set isvacationsign true", "op save",
                "open wtp_vabaseset 100001", "set rulecontent ''", "op save");
        // Text given with display ticked saves.
        assertTrue(ops(out).get(0).endsWith("operation save succeeded"), out);
        // With display and sign ticked but no text, both messages come back.
        assertEquals("operation save failed\n  请填写‘休假制度说明\n  请选择休假标识", ops(out).get(1));
        // a stored setting is checked as it is saved, not as it was stored
        assertEquals("operation save failed\n  请填写‘休假制度说明", ops(out).get(2));
        // a list's batch is checked record by record: the second, ticked with no content, is refused, the first submitted
        String batch = Scripts.run("rulesandsettings", "vabaseset.txt");
        // The batch output after submit: one record saved, then the other refused.
        assertEquals("saved wtp_vabaseset 8611\noperation submit failed\n  请填写‘休假制度说明\n", Scripts.after(batch, "op submit"));
        // 8611 reaches status B while 8612 stays A.
        assertTrue(Scripts.after(batch, "store").contains("\"id\":8611,\"boid\":8611,\"name\":\"年假基础设置\",\"status\":\"B\"") && Scripts.after(batch, "store").contains("\"id\":8612,\"boid\":8612,\"name\":\"事假基础设置\",\"status\":\"A\"}"), batch);
    }

    /**
     * The change-type entry must hold at least one row and no blank number.
     */
    @Test
    void vacationChangeSetNeedsTypesWithNumbers() throws Exception {
        // Deleting row 0 leaves the entry empty; the second try holds a blank number on row 2.
        String out = run("open wtp_vachangeset", "set iscloudchangetype true", "row entryentity del 0", "op save",
                "set entryentity [{\"votypenumber\": \"T01\"}, {\"votypenumber\": \" \"}]", "op save",
                "set entryentity [{\"votypenumber\": \"T01\"}]", "op save");
        // An empty entry is refused.
        assertEquals("operation save failed\n  至少添加一个变更类型", ops(out).get(0));
        // A single-space number counts as empty.
        assertEquals("operation save failed\n  第2行变更类型不能为空。", ops(out).get(1));
        // One row with a number saves.
        assertTrue(ops(out).get(2).endsWith("operation save succeeded"), out);
    }

    /**
     * A config needs a source row, while a daily source of class 1 saves with none.
     */
    @Test
    void perSumConfigNeedsARowUnlessADailySourceOfClassOne() throws Exception {
        // a new config holds an empty entry, which the check finds
        String out = run("open wtp_persumconfig", "op save", "set entryentity [{\"persumsource\": 1}]", "op save",
                "open wtp_dailydetsource", "set busclassify '1'", "set a true", "op save");
        // The empty default row counts as missing.
        assertEquals("operation save failed\n  请录入至少一行期间汇总数据源。", ops(out).get(0));
        // One row with a source saves.
        assertTrue(ops(out).get(1).endsWith("operation save succeeded"), out);
        // The daily source of class '1' saves.
        assertTrue(ops(out).get(2).endsWith("operation save succeeded"), out);
    }

    /**
     * Each save passes the rule-engine settings as op arguments.
     */
    @Test
    void ruleEngineChecksRuleDatesAndTheDefaultResult() throws Exception {
        // The arguments set setruleway and the entryrulelist JSON for one save.
        String check = "op save setruleway=2 entryrulelist=";
        // Three saves follow: matching rule and default, a later-dated rule with empty results,
        // and an empty rule list.
        String out = run("open wtp_attendplan", "set setruleway '2'", "set bsed 2026-01-01",
                check + "{\"entryrulelist\":[{\"filterresult\":[{\"param\":\"wtp_attendrule\",\"value\":\"301\"}]}],"
                        + "\"defaultresultap\":true,\"results\":[{\"param\":\"wtp_attendrule\",\"value\":\"301\"}]}",
                check + "{\"entryrulelist\":[{\"filterresult\":[{\"param\":\"wtp_attendrule\",\"value\":\"302\"}]}],\"defaultresultap\":true,\"results\":[]}",
                check + "{\"entryrulelist\":[]}");
        // Rule 301 in both places saves.
        assertTrue(ops(out).get(0).endsWith("operation save succeeded"), out);
        // Rule 302 fails on its date against the plan's 2026-01-01, and the empty results fail as
        // a missing default.
        assertEquals("operation save failed\n  返回结果中的规则“弹性出勤”的生效日期不能晚于出勤方案的生效日期。\n  默认结果不能为空。", ops(out).get(1));
        // An empty rule list fails on its own.
        assertEquals("operation save failed\n  规则引擎中配置的规则不能为空。", ops(out).get(2));
    }

    /**
     * A description of spaces is stored as a dash, and two list records are saved together.
     */
    @Test
    void blankDescriptionIsSavedAsADash() throws Exception {
        // select 0,1 picks the first two list rows.
        String out = run("open wtp_attendrule", "set number 'AR01'", "set description '  '", "op save",
                "list wtp_attendrule", "select 0,1", "op save", "store wtp_attendrule");
        // The new record keeps its number, and its blank description becomes "-".
        assertTrue(store(out, "wtp_attendrule").contains("{\"id\":100001,\"status\":\"A\",\"attendruleentity\":[],\"number\":\"AR01\",\"description\":\"-\",\"creator\":1,"), out);
        // Both records saved from the list.
        assertTrue(store(out, "wtp_attendrule").contains("\"id\":301,\"name\":\"标准出勤\",\"firstbsed\":\"2025-01-01\",\"description\":\"-\",\"modifier\":1,")
                && store(out, "wtp_attendrule").contains("\"id\":302,\"name\":\"弹性出勤\",\"firstbsed\":\"2026-06-01\",\"description\":\"-\",\"modifier\":1,"), out);
    }
}
