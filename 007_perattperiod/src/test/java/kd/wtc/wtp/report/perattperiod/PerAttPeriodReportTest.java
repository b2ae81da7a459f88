/*
 * Tests the per-person attendance period report by scripting the host runner and checking its
 * printed transcript. Each test builds one script of report, f7, link, op, closed, set and show
 * commands and runs it once. run prefixes the script with the data command for report.json. after
 * cuts one command's output out of the transcript, so each assertion sees only that command's
 * lines.
 */
package kd.wtc.wtp.report.perattperiod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import host.HostRunner;

/** The per-person attendance period report, through the runner's report command and the form's actions. */
class PerAttPeriodReportTest {

    /**
     * REPORT ends in a space so options can be appended straight after it; QUARTER is dimension
     * '0' with the first quarter's dates.
     */
    private static final String REPORT = "report wtp_perattperiodreport ";
    private static final String QUARTER = "attpertype='0' begindate=2026-01-01 enddate=2026-03-31";

    private static String run(String script) throws Exception {
        // The directory holding report.json on the test classpath is the runner's working
        // directory, so the bare name report.json in the data command resolves there.
        Path dir = Paths.get(PerAttPeriodReportTest.class.getResource("/report/report.json").toURI()).getParent();
        return HostRunner.run("data report.json\n" + script, dir);
    }

    /** What the runner printed after the command that starts so, up to the next command. */
    private static String after(String out, String command) {
        // indexOf takes the first echo of the command, so a command typed twice is checked on its
        // first run; a command never echoed gives -1 and substring throws.
        String rest = out.substring(out.indexOf("> " + command));
        // Skips the echoed command line itself.
        rest = rest.substring(rest.indexOf('\n') + 1);
        // A later command is cut off before its "\n> " prompt, so endsWith checks end at "(0
        // rows)"; the last command's output is only trimmed.
        return rest.contains("\n> ") ? rest.substring(0, rest.indexOf("\n> ")) : rest.trim();
    }

    @Test
    void rowsOfTheFilesWithPeriodSchedulesInTheOrg() throws Exception {
        // Six report runs in one script; each is found again by its distinct option tail.
        String out = run(REPORT + "org=[1] " + QUARTER + "\n" + REPORT + "org=[1] " + QUARTER + " lock='1'\n"
                + REPORT + "org=[1] " + QUARTER + " attperson=[48]\n" + REPORT + "org=[2] " + QUARTER + " attperson=[49]\n"
                + REPORT + "org=[1] " + QUARTER + " userfilter.boid=43\n" + REPORT + "org=[1] " + QUARTER + " common.wtp_attperiodtotalfilter.boid=41\n");
        // Files 41 and 43 have period schedules (48 has none, 46 is of org 2); 43's starts in February.
        String all = after(out, REPORT + "org=[1] " + QUARTER + "\n");
        // The "\n" in the search text makes it match only the plain command, not the longer
        // commands that begin the same way.
        assertTrue(all.startsWith("report wtp_perattperiodreport\ncolumns [personname, frozened, personnumber,"), out);
        // Two of the three selected files have schedules; 41's three months plus 43's February and
        // March give the 5 rows.
        assertTrue(all.contains("\nbatch keys: 2 of 3, 300 a batch\nbatch 0: 5 rows\n"), out);
        assertTrue(all.contains("[0] {\"personname\":\"李四\",\"personnumber\":\"P002\",\"perattperiodcode\":\"2026-03\""), out);
        assertTrue(all.contains("[4] {\"personname\":\"张三\",\"personnumber\":\"P001\",\"perattperiodcode\":\"2026-01\""), out);
        // status cells show their columns' captions (images), hidden columns are left out
        assertTrue(all.contains("\"frozened\":\"\u5df2\u51bb\u7ed3\",\"lockstatus\":\"\u672a\u9501\u5b9a\",\"storagestatus\":\"\u5df2\u5c01\u5b58\","
                + "\"laststorageperiod\":\"./icons/pc/state/already_processed.png?v=1.0\",\"earliestnostorageperiod\":\"\""), out);
        // The file id column is hidden and never printed, while the loop type shows its caption.
        assertTrue(!all.contains("attfileid") && all.contains("\"looptype\":\"\u6708\""), out);
        String locked = after(out, REPORT + "org=[1] " + QUARTER + " lock='1'");
        // lock='1' leaves 2 rows, with neither January nor March among them.
        assertTrue(locked.contains("batch 0: 2 rows") && !locked.contains("2026-01") && !locked.contains("2026-03"), out);
        // File 48 is still counted as a key, but with no schedule its batch is empty.
        assertTrue(after(out, REPORT + "org=[1] " + QUARTER + " attperson=[48]").endsWith("batch keys: 0 of 1, 300 a batch\nbatch 0: 0 rows\n(0 rows)"), out);
        // A condition of the filter grid, and the common filter, narrow the files.
        String userFiltered = after(out, REPORT + "org=[1] " + QUARTER + " userfilter.boid=43");
        // Narrowing to boid 43 keeps only P002's two months.
        assertTrue(userFiltered.contains("batch 0: 2 rows") && userFiltered.contains("P002") && !userFiltered.contains("P001"), out);
        assertTrue(after(out, REPORT + "org=[1] " + QUARTER + " common.wtp_attperiodtotalfilter.boid=41").contains("batch 0: 3 rows"), out);
        // File 49's tag has stopped attendance: its periods are computed, then left out.
        assertTrue(after(out, REPORT + "org=[2] " + QUARTER + " attperson=[49]").endsWith("batch keys: 1 of 1, 300 a batch\nbatch 0: 0 rows\n(0 rows)"), out);
    }

    @Test
    void verifyQueryRefusesEachMissingOrWrongFilter() throws Exception {
        // The cases follow the order of checks: organisation, dimension, then the start, the end
        // and their order for dates ('0'), months ('1') or periods ('2'); an empty list counts as
        // missing.
        String[][] cases = {
                {QUARTER, "“考勤组织”不能为空。"},
                {"org=[] " + QUARTER, "“考勤组织”不能为空。"},
                {"org=[1]", "“考勤维度”不能为空。"},
                {"org=[1] attpertype='0' enddate=2026-03-31", "“期间开始日期”不能为空。"},
                {"org=[1] attpertype='0' begindate=2026-01-01", "“期间结束日期”不能为空。"},
                {"org=[1] attpertype='0' begindate=2026-04-01 enddate=2026-03-31", "“期间开始日期”不能大于“期间结束日期”。"},
                {"org=[1] attpertype='1' endmonth=2026-03-01", "“期间开始年月”不能为空。"},
                {"org=[1] attpertype='1' beginmonth=2026-03-01", "“期间结束年月”不能为空。"},
                {"org=[1] attpertype='1' beginmonth=2026-03-01 endmonth=2026-02-01", "“期间开始年月”不能大于“期间结束年月”。"},
                {"org=[1] attpertype='2'", "“考勤期间”不能为空。"},
                {"org=[1] attpertype='2' attperiod=[]", "“考勤期间”不能为空。"}};
        for (String[] each : cases) {
            String out = run(REPORT + each[0] + "\n");
            // A refused query ends the transcript with the tip and then "query refused".
            assertTrue(out.endsWith("tip: " + each[1] + "\nquery refused\n"), out);
        }
        // Whole months: the same month is allowed, and widened to its first and last day.
        String out = run(REPORT + "org=[1] attpertype='1' beginmonth=2026-02-10 endmonth=2026-02-10\n" + REPORT + "org=[1] attpertype='2' attperiod=[81,82]\n");
        // A February 10 to February 10 month range is widened to February 1 to 28, which covers
        // both files' February rows.
        assertTrue(out.contains("batch 0: 2 rows\n") && out.contains("batch 0: 3 rows\n"), out);
    }

    @Test
    void formActionsOpenTheirForms() throws Exception {
        // The report is narrowed to file 41; the later commands act on its rows, and the closed
        // line returns the operation's result.
        String out = run(REPORT + "org=[1] " + QUARTER + " attperson=[41]\nf7 adminorg\nlink personname 2\nlink mhsaname 1\nlink frozened 2\n"
                + "op frozenbypersonbutton\nclosed ok {\"operatekey\":\"frozenbypersonbutton\",\"res\":\"ok\"}\nset attpertype '2'\nshow\n");
        // the file boid, as the file's period tab sends it: that file's three periods
        assertTrue(after(out, REPORT).contains("batch keys: 1 of 1, 300 a batch\nbatch 0: 3 rows\n"), out);
        // The F7 on adminorg passes the base-data form and permission item as custom params.
        assertTrue(after(out, "f7 adminorg").contains("params {\"customHREntityNumber\":\"wtp_attfilebasef7\",\"customHRPermItemId\":\"47150e89000000ac\"}"), out);
        assertTrue(after(out, "link personname").startsWith("form shown: wtp_attfiledetail, status ADDNEW, MainNewTabPage, params {")
                && after(out, "link personname").contains("\"customvariables\":{\"attfileid\":42") && after(out, "link personname").contains("\"boid\":41"), out);
        // assertEquals checks the whole output: this link opens record 61 read-only in a new tab.
        assertEquals("form shown: wtp_mhsascription pk 61, status VIEW, MainNewTabPage", after(out, "link mhsaname"));
        assertEquals("form shown: wtte_frozeninfo, status ADDNEW, Modal, params {\"enddate\":\"2026-01-31\",\"frozenname\":\"管理员\","
                + "\"frozentime\":\"2026-02-02 10:00:00\",\"startdate\":\"2026-01-01\"}", after(out, "link frozened"));
        assertTrue(after(out, "op frozenbypersonbutton").endsWith("form shown: wtte_attpersonchoice, status ADDNEW, Modal, caption 按人员冻结, "
                + "params {\"operatekey\":\"frozenbypersonbutton\",\"operatetype\":\"freeze_bypeople\"}, callback ok"), out);
        // After a successful freeze the report is queried again.
        assertTrue(after(out, "closed ok").startsWith("success: 冻结成功。\nbatch keys: 1 of 1"), out);
        // Choosing the period dimension clears the dates.
        assertTrue(after(out, "show").contains("\"attpertype\":\"2\""), out);
        // Switching to the period dimension removes the date fields from the shown values.
        assertTrue(!after(out, "show").contains("begindate"), out);
    }
}
