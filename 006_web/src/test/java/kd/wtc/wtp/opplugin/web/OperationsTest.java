package kd.wtc.wtp.opplugin.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.HostRunner;

/** The operation plugins and validators, run through the runner's `op` on records set on a form. */
class OperationsTest {

    private static final String OP = "kd.wtc.wtp.opplugin.web.";

    private static String run(String... lines) throws Exception {
        Path dir = Paths.get(OperationsTest.class.getResource("/operations.json").toURI()).getParent();
        return HostRunner.run("data operations.json\n" + String.join("\n", lines) + "\n", dir);
    }

    /** What the runner printed after each `op` command, in order. */
    private static List<String> ops(String out) {
        List<String> blocks = new ArrayList<>();
        for (String block : out.split("\n> ")) {
            if (block.startsWith("op ")) {
                blocks.add(block.substring(block.indexOf('\n') + 1).trim());
            }
        }
        return blocks;
    }

    /** What the last `store ENTITY` printed. */
    private static String store(String out, String entity) {
        String rest = out.substring(out.lastIndexOf("> store " + entity + "\n"));
        return rest.substring(rest.indexOf('\n') + 1, rest.indexOf("records of " + entity + ")"));
    }

    private static final String NEW_FILE = "set org 1\nset atttag 31\nset startdate 2026-01-01\nset mode '2'";

    @Test
    void attFileSaveNeedsALicenceUnlessThePersonHoldsAnEnabledFile() throws Exception {
        String save = "op save " + OP + "attfile.AttFileBaseSaveOp";
        String out = run("open wtp_attfilebase -", "set number F100", "set person 1011", "set hrpiempposorgrel 1041",
                "set employee 1061", NEW_FILE, save, "set atttag 32", save,
                "open wtp_attfilebase -", "set number F101", "set person 1012", "set hrpiempposorgrel 1042",
                "set employee 1062", NEW_FILE, save, "store wtp_attfilebase");
        List<String> ops = ops(out);
        // 王五 holds only a stopped file: a new enabled one needs a licence, which is refused.
        assertTrue(ops.get(0).startsWith("operation save failed: 许可校验未通过：许可服务拒绝了本次请求。"), out);
        assertEquals("operation save failed\n  不允许新增停止考勤的档案。", ops.get(1));
        // 赵六 holds an enabled file: the new one is saved, current and first version, and named after him.
        assertEquals("operation save succeeded", ops.get(2));
        String files = store(out, "wtp_attfilebase");
        assertTrue(files.contains("{\"iscurrentversion\":true,\"number\":\"F101\",\"person\":1012,\"hrpiempposorgrel\":1042,\"employee\":1062,\"org\":1"), out);
        assertTrue(files.contains("\"firstbsed\":\"2026-01-01\",\"enddate\":\"2999-12-31\""), out);
        assertTrue(files.contains("\"name\":\"赵六\",\"boid\":100002,\"hisversion\":\"V0001\""), out);
        // His earlier file's first version now ends the day before.
        assertTrue(files.contains("\"iscurrentversion\":false,\"id\":1082,\"boid\":1081,\"datastatus\":\"2\""), out);
        assertTrue(files.contains("\"bsled\":\"2025-12-31\",\"firstbsed\":\"2025-06-01\",\"startdate\":\"2025-06-01\",\"enddate\":\"2025-12-31\""), out);
    }

    @Test
    void attFileModifyAddsAVersionChecksDatesAndLicence() throws Exception {
        String modify = "op save " + OP + "attfile.AttFileBaseModifyOp";
        String out = run("open wtp_attfilebase - 1081", "set bsed 2026-03-01", "set card 'C1'", modify, "store wtp_attfilebase",
                "set bsed 2025-01-01", modify,
                "open wtp_attfilebase - 1091", "set atttag 31", "set bsed 2026-03-01", modify);
        List<String> ops = ops(out);
        assertEquals("operation save succeeded", ops.get(0));
        String files = store(out, "wtp_attfilebase");
        assertTrue(files.contains("\"iscurrentversion\":false,\"id\":1082,\"boid\":1081,\"datastatus\":\"2\""), out);
        assertTrue(files.contains("\"bsed\":\"2025-06-01\",\"bsled\":\"2026-02-28\""), out);
        assertTrue(files.contains("\"bsed\":\"2026-03-01\",\"bsled\":\"2999-12-31\"") && files.contains("\"card\":\"C1\""), out);
        // The new version has its own hisversion.
        assertTrue(files.contains("\"enddate\":\"2999-12-31\",\"hisversion\":\"V0002\",\"card\":\"C1\",\"empposorgrel\":1042}"), out);
        assertEquals("operation save failed\n  生效日期不能早于所在行政组织的任职开始日期2025-06-01", ops.get(1));
        // Enabling a stopped file (its predecessor found by sourcevid) needs a licence: refused, and told once.
        assertEquals("operation save failed: 许可校验未通过：许可服务拒绝了本次请求。\n  许可校验未通过：许可服务拒绝了本次请求。", ops.get(2));
    }

    @Test
    void attFileScheduleSavesChecksStartOverlapAndInvalidates() throws Exception {
        String schedule = OP + "attfile.AttFileScheduleOp";
        String out = run("open wtp_modeschedule -", "set attfileid 1081", "set mode '2'", "set bsed 2026-01-01", "set bsled 2026-12-31",
                "op save " + schedule, "store wtp_modeschedule", "set bsed 2025-01-01", "op save " + schedule,
                "open wtp_vpschedule -", "set attfileid 1081", "set vp 71", "set startdate 2026-01-01", "set enddate 2026-06-30",
                "set busistatus '1'", "op save " + schedule,
                "open wtp_vpschedule -", "set attfileid 1081", "set vp 72", "set startdate 2026-02-01", "set enddate 2026-03-31",
                "set busistatus '1'", "op saverule " + schedule,
                "open wtp_vpschedule - 100005", "op invalid " + schedule + " isAddNew=false", "store wtp_vpschedule");
        List<String> ops = ops(out);
        assertEquals("operation save succeeded", ops.get(0));
        // A time-history item: a version and the current record, tied to the file's version in force.
        assertTrue(store(out, "wtp_modeschedule").contains("\"iscurrentversion\":true,\"attfileid\":1081,\"mode\":\"2\",\"bsed\":\"2026-01-01\","
                + "\"bsled\":\"2026-12-31\",\"attfilevid\":1082"), out);
        assertEquals("operation save failed\n  开始日期不能早于该档案的档案开始日期2025-06-01。", ops.get(1));
        assertEquals("operation save succeeded", ops.get(2));
        // A plan item: plain records by startdate and enddate, which the overlap check reads.
        assertEquals("operation saverule failed\n  与已有数据的日期范围“2026-01-01至2026-06-30”发生重叠，数据之间不允许重叠，请修正。", ops.get(3));
        assertEquals("operation invalid succeeded", ops.get(4));
        assertEquals("{\"iscurrentversion\":true,\"attfileid\":1081,\"vp\":71,\"startdate\":\"2026-01-01\",\"enddate\":\"2026-06-30\","
                + "\"busistatus\":\"0\",\"attfilevid\":1082,\"id\":100005,\"boid\":100005}\n(1 ", store(out, "wtp_vpschedule"));
    }

    @Test
    void attPeriodSubmitCountsEntriesKeepsTheirHistoryAndChecksRows() throws Exception {
        String out = run("open wtp_attperiod -", "set number 'AP01'", "set looptype 'A'", "set perioddate '1'",
                "row attperiodentry add", "set begindate 2026-01-01 0", "set enddate 2026-01-31 0", "set mhsa '1' 0",
                "set ascriptionyear '2026' 0", "set ascriptionmonth '1' 0", "set periodname '2026年1月' 0", "set periodcode 'P01' 0", "set seq 1 0",
                "row attperiodentry add", "set begindate 2026-02-01 1", "set enddate 2026-02-28 1", "set mhsa '1' 1",
                "set ascriptionyear '2026' 1", "set ascriptionmonth '2' 1", "set periodname '2026年2月' 1", "set periodcode 'P02' 1", "set seq 2 1",
                "op submit " + OP + "attperiod.AttPeriodSaveOp", "store wtp_attperiod", "store wtp_attperiodentryhis",
                "set periodcode 'P01' 1", "set enddate 2026-01-20 1", "op save " + OP + "attperiod.AttPeriodSaveOp");
        List<String> ops = ops(out);
        assertTrue(ops.get(0).endsWith("operation submit succeeded"), out);
        assertTrue(store(out, "wtp_attperiod").contains("\"firstperioddate\":\"1\",\"periodnumber\":2,\"status\":\"B\""), out);
        assertTrue(store(out, "wtp_attperiodentryhis").contains("\"periodcode\":\"P02\""), out);
        assertEquals("operation save failed\n  AP01：考勤期间第1,2行期间编码重复\"P01\"。\n  期间结束日期不能早于开始日期，请重新填写。", ops.get(1));
    }

    @Test
    void mhsAscriptionIsUpdatedInPlaceUntilAuditedThenVersioned() throws Exception {
        String mhs = OP + "attperiod.MhsAscriptionSaveOp";
        String out = run("open wtp_mhsascription -", "set number 'M01'", "set name '跨月'", "op save " + mhs,
                "open wtp_mhsascription - 100001", "op audit " + mhs, "store wtp_mhsascriptionhis",
                "set name '跨月二'", "op save " + mhs, "store wtp_mhsascription", "store wtp_mhsascriptionhis");
        assertTrue(out.contains("\"bo\":100001") && out.contains("(1 records of wtp_mhsascriptionhis)"), out);
        assertTrue(store(out, "wtp_mhsascription").startsWith("{\"number\":\"M01\",\"name\":\"跨月二\",\"id\":100001,\"vid\":100004,\"status\":\"C\"}"), out);
        assertTrue(out.endsWith("(2 records of wtp_mhsascriptionhis)\n"), out);
    }

    @Test
    void countMsgConfRejectsTheSameMessageWithTheSameItems() throws Exception {
        String save = "op save " + OP + "countmsg.CountMsgConfSaveOp";
        String out = run("open wtp_countmsgconf -", "set number 'C02'", "set msg 91", "set attitem [{\"fbasedataid\": 81}]", save,
                "open wtp_countmsgconf -", "set number 'C03'", "set msg 91", "set attitem [{\"fbasedataid\": 82}, {\"fbasedataid\": 81}]", save);
        List<String> ops = ops(out);
        assertTrue(ops.get(0).endsWith("operation save succeeded"), out);
        assertEquals("operation save failed\n  已存在同样的考勤项目与消息配置，保存失败，请修改。", ops.get(1));
    }

    @Test
    void incrDecrPlanAndRuleSave() throws Exception {
        String out = run("open wtp_incdecplan -", "set number 'IDP01'", "op save " + OP + "incrdecrrules.IncrDecrPlanOp",
                "open wtp_incdecrule -", "set number 'IDR01'", "op save " + OP + "incrdecrrules.IncrDecrRuleOp");
        assertEquals("saved wtp_incdecplan 100001\noperation save succeeded", ops(out).get(0));
        assertEquals("saved wtp_incdecrule 100002\noperation save succeeded", ops(out).get(1));
    }

    @Test
    void quotaSetKeepsLeaveModesAndNeedsOneWhenControlled() throws Exception {
        String save = "op save " + OP + "quota.QuotaSetSaveOp";
        String out = run("open wtp_quotaset -", "set atttype 'B'", "set quotatype 'C'", "set controlva '1'",
                "set worklate true", "set gapearly true", save, "store wtp_quotaset", "set worklate false", "set gapearly false", save);
        assertTrue(store(out, "wtp_quotaset").contains("\"vatype\":\"1,0,0,1\""), out);
        assertEquals("operation save failed\n  休假方式必填", ops(out).get(1));
    }

    @Test
    void supplePlanNeedsARuleForRuleWayOne() throws Exception {
        String save = "op save " + OP + "supple.SupplePlanOp";
        String out = run("open wtp_suppleplan -", "set setruleway '1'", save, "set rule 55", save, "store wtp_suppleplan");
        assertEquals("operation save failed\n  请按要求填写“规则名称”。", ops(out).get(0));
        assertTrue(store(out, "wtp_suppleplan").contains("\"setruleway\":\"1\",\"rule\":55,\"ruletype\":\"1\""), out);
    }

    @Test
    void suppleCountLimitChecksEachLimitTypeAndDropsReasonsWithoutB() throws Exception {
        String save = "op save " + OP + "supple.SuppleCountLimitOp";
        String out = run("open wtp_supplecountlimit -", "set limittype 'A,B'", "set countsco null", "set count 0", save,
                "set countsco '1'", "set count 3", "set entryentity [{\"reason\": 1}]", "set limittype 'A'", save, "store wtp_supplecountlimit");
        assertEquals("operation save failed\n  请按要求填写“按补签原因限制次数”。\n  请按要求填写“countsco”。\n  请按要求填写“count”。", ops(out).get(0));
        assertTrue(store(out, "wtp_supplecountlimit").startsWith("{\"limittype\":\"A\",\"countsco\":\"1\",\"count\":3,\"id\""), out);
    }

    @Test
    void suppleCardLimitNeedsMinutesForEachShiftAndZeroesTheOther() throws Exception {
        String save = "op save " + OP + "supple.SuppleCardLimitOp";
        String out = run("open wtp_supplecardlimit -", "set limitshift 'A,B'", "set startwork 30", "set endwork 0", save,
                "set limitshift 'B'", "set endwork 10", save, "store wtp_supplecardlimit");
        assertEquals("operation save failed\n  “endwork”需大于0。", ops(out).get(0));
        assertTrue(store(out, "wtp_supplecardlimit").startsWith("{\"limitshift\":\"B\",\"startwork\":0,\"endwork\":10,"), out);
    }

    @Test
    void timeCombinationRejectsOverlapsOfOneDateTypeAndEmptyEntries() throws Exception {
        String save = "op save " + OP + "timecombination.TimeCombinationSaveOp";
        String out = run("open wtp_timecombination -",
                "set shiftperiodentry [{\"shift\": 1, \"starttime\": 28800, \"endtime\": 43200}, {\"shift\": 1, \"starttime\": 43200, \"endtime\": 64800}]",
                "set datetypeentry [{\"datetype\": 2, \"starttime\": 79200, \"endtime\": 21600}]", save,
                "set datetypeentry [{\"datetype\": 2, \"starttime\": 79200, \"endtime\": 21600}, {\"datetype\": 2, \"starttime\": 3600, \"endtime\": 7200}]", save,
                "open wtp_timecombination -", save);
        assertTrue(ops(out).get(0).endsWith("operation save succeeded"), out);
        assertEquals("operation save failed: 添加的时段与列表中已有时段存在冲突，请检查时段配置后重新选择。", ops(out).get(1));
        assertEquals("operation save failed: 关联班次时段、目标类型时段和累计触发时段至少填一条数据。", ops(out).get(2));
    }

    @Test
    void vacationBaseSetNeedsRuleTextAndSignWhenShown() throws Exception {
        String save = "op save " + OP + "vacation.VacationBaseSetSaveOp," + OP + "vacation.validate.VacationBaseSetValidate";
        String out = run("open wtp_vabaseset -", "set isdisplayinstitutional true", "set rulecontent '年假五天'", save,
                "open wtp_vabaseset -", "set isdisplayinstitutional true", "set isvacationsign true", save);
        assertTrue(ops(out).get(0).endsWith("operation save succeeded"), out);
        assertEquals("operation save failed\n  请填写‘休假制度说明\n  请选择休假标识", ops(out).get(1));
    }

    @Test
    void vacationChangeSetNeedsTypesWithNumbers() throws Exception {
        String save = "op save " + OP + "vacation.validate.VacationChangeSetValidate";
        String out = run("open wtp_vachangeset -", "set iscloudchangetype true", save,
                "set entryentity [{\"votypenumber\": \"T01\"}, {\"votypenumber\": \" \"}]", save,
                "set entryentity [{\"votypenumber\": \"T01\"}]", save);
        assertEquals("operation save failed\n  至少添加一个变更类型", ops(out).get(0));
        assertEquals("operation save failed\n  第2VacationChangeSetValidate_1", ops(out).get(1));
        assertTrue(ops(out).get(2).endsWith("operation save succeeded"), out);
    }

    @Test
    void perSumConfigNeedsARowUnlessADailySourceOfClassOne() throws Exception {
        String check = "op save " + OP + "mobileattself.PerSumCommValidator";
        String out = run("open wtp_persumconfig -", "set entryentity []", check, "set entryentity [{\"persumsource\": 1}]", check,
                "open wtp_dailydetsource -", "set busclassify '1'", "set entryentity []", check);
        assertEquals("operation save failed\n  请录入至少一行期间汇总数据源。", ops(out).get(0));
        assertTrue(ops(out).get(1).endsWith("operation save succeeded"), out);
        assertTrue(ops(out).get(2).endsWith("operation save succeeded"), out);
    }

    @Test
    void ruleEngineChecksRuleDatesAndTheDefaultResult() throws Exception {
        String check = "op save " + OP + "ruleenging.validator.RuleEngingSaveValidator setruleway=2 entryrulelist=";
        String out = run("open wtp_attendplan -", "set bsed 2026-01-01",
                check + "{\"entryrulelist\":[{\"filterresult\":[{\"param\":\"wtp_attendrule\",\"value\":\"301\"}]}],"
                        + "\"defaultresultap\":true,\"results\":[{\"param\":\"wtp_attendrule\",\"value\":\"301\"}]}",
                check + "{\"entryrulelist\":[{\"filterresult\":[{\"param\":\"wtp_attendrule\",\"value\":\"302\"}]}],\"defaultresultap\":true,\"results\":[]}",
                check + "{\"entryrulelist\":[]}");
        assertTrue(ops(out).get(0).endsWith("operation save succeeded"), out);
        assertEquals("operation save failed\n  返回结果中的规则“弹性出勤”的生效日期不能晚于出勤方案的生效日期。\n  默认结果不能为空。", ops(out).get(1));
        assertEquals("operation save failed\n  规则引擎中配置的规则不能为空。", ops(out).get(2));
    }

    @Test
    void blankDescriptionIsSavedAsADash() throws Exception {
        String out = run("open wtp_attendrule -", "set number 'AR01'", "set description '  '", "op save " + OP + "att.DescOp",
                "store wtp_attendrule");
        assertTrue(store(out, "wtp_attendrule").contains("{\"number\":\"AR01\",\"description\":\"-\",\"id\":100001}"), out);
    }
}
