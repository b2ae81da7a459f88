package kd.wtc.wtp.formplugin.web.attfile;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import host.HostRunner;
import kd.wtc.wtp.formplugin.web.Scripts;

/** The file's timeline, travel and period tabs, schedule page, schedule list and schedule edit (F20-F25), through the runner. */
class TimeLineAndScheduleFormsTest {

    private static final String LIST = "list wtp_periodschedule";

    private static String run(String... lines) throws Exception {
        Path dir = Paths.get(TimeLineAndScheduleFormsTest.class.getResource("/schedule/data.json").toURI()).getParent();
        return HostRunner.run("data data.json\n" + String.join("\n", lines) + "\n", dir);
    }

    /** What the runner printed after the command that starts so, up to the next command. */
    private static String after(String out, String command) {
        String rest = out.substring(out.indexOf("> " + command));
        rest = rest.substring(rest.indexOf('\n'));
        return (rest.contains("\n> ") ? rest.substring(0, rest.indexOf("\n> ")) : rest).trim();
    }

    @Test
    void timelineShowsTheScheduleListAndCountsItsVersions() throws Exception {
        String out = run("open wtp_periodtimeline currentObjectPKId='41'", "open wtp_timelinestatistics shown", "set showvalid true",
                LIST + " shown", "parent", "show",
                "open wtp_attfiletimeline currentObjectPKId='41'", "open wtp_timelinestatistics shown", "list wtp_attfilebasevertime shown", "parent", "show");
        String tab = after(out, "open wtp_periodtimeline");
        assertTrue(tab.contains("text 考勤周期: titletemp") && tab.contains("list of wtp_periodschedule, status ADDNEW, InContainer, params {\"attfileid\":41,\"boid\":41}"), out);
        // the list embedded in the statistics page, open with it, hides the box that hideDelptips names: the other one filters it
        assertTrue(after(out, "set showvalid").contains("filter datastatus in [\"0\",\"1\",\"2\"]") && after(out, "set showvalid").contains("visible false: showvalid2"), out);
        assertTrue(after(out, LIST).contains("(2 rows)"), out);
        assertTrue(after(out, "show").contains("\"showinfo1\":\"共\",\"showinfo2\":\"条，有效\",\"showinfo3\":\"条\",\"total\":2,\"valid\":2"), out);
        // the file versions' timeline: the generic title, and the file's earlier versions
        assertTrue(after(out, "open wtp_attfiletimeline").contains("text 考勤管理信息: titletemp"), out);
        String versions = after(out, "list wtp_attfilebasevertime");
        assertTrue(versions.contains("filters [boid = 41, ((datastatus not in [\"-3\"]) AND (iscurrentversion = false)) AND (id is not null), boid = 41]")
                && versions.contains("(2 rows)"), out);
        // the file's versions: two, both valid
        assertTrue(after(out.substring(out.indexOf("> open wtp_attfiletimeline")), "show").contains("\"total\":2,\"valid\":2"), out);
    }

    @Test
    void travelTabShowsTheFilesTravelInfoOnly() throws Exception {
        String open = "open wtp_attfilewtteinfo currentObjectPKId='41' customvariables=";
        String out = run(open + "{\"boid\":41,\"attperson.id\":7}", open + "{\"boid\":51,\"attperson.id\":8}");
        assertTrue(after(out, open + "{\"boid\":41").contains("form shown: wtte_info pk 300, status VIEW, InContainer, params {\"personid\":7}"), out);
        assertFalse(after(out, open + "{\"boid\":51").contains("form shown: wtte_info"), out);
    }

    @Test
    void periodTabShowsThePersonsReport() throws Exception {
        String out = run("open wtp_perattperiodrp currentObjectPKId='41' customvariables={\"boid\":41,\"attperson.id\":7}", "report wtp_perattperiodreport shown");
        // the report gets the file's boid, which its attperson filter matches
        assertTrue(out.contains("form shown: wtp_perattperiodreport filter {\"attperson\":41}, status ADDNEW, InContainer, params {\"personid\":7}"), out);
        assertTrue(after(out, "report").contains("batch keys: 1 of 1"), out);
    }

    @Test
    void schedulePageShowsEachItemAndItsCardFillsASlotPerRecord() throws Exception {
        String card = "open wtp_commonschedulecard shown=";
        String out = run("open wtp_baseplanschedule boid=41 attfileid=41", "op ws_invalid", "op ws_edit",
                "event tabselected basetabap", "click baseplancardvectorap", card + "1", "parent", card + "2", "parent", card + "3", "parent",
                "list wtp_vpschedule shown", "select 0", "parent", "op vp_invalid", "confirm invalid yes", "op ws_showhisversion");
        String page = after(out, "open wtp_baseplanschedule");
        assertTrue(page.startsWith("form shown: wtp_attfilemodifybase pk 41, status VIEW, InContainer"), out);
        assertTrue(page.contains("wtp_schedulerimlesslist list of wtp_idpschedule") && page.contains("\"currentRelatePage\":\"wtp_idpschedule\",\"name\":\"增减方案\""), out);
        assertTrue(after(out, "click").equals("visible false: baselistflexap\nvisible true: basecardflexap\n"
                + "control baseplanlistvectorap now {\"fc\":\"#666666\",\"id\":\"baseplanlistvectorap\"}\ncontrol baseplancardvectorap now {\"fc\":\"themeColor\",\"id\":\"baseplancardvectorap\"}"), out);
        // the mode card names the mode by its combo caption
        assertTrue(after(out, card + "1").contains("\"name1\":\"打卡考勤\""), out);
        assertTrue(after(out, card + "2").contains("\"name1\":\"月度周期\",\"datescope1\":\"2026-01-01~2026-06-30\",\"name2\":\"季度周期\",\"datescope2\":\"2026-07-01~2999-12-31\""), out);
        assertTrue(after(out, card + "3").contains("nondataflexap.visible = true"), out);
        // the page's ws_ operation goes to the work schedule list, open with the page: no row is selected in it
        assertTrue(after(out, "op ws_invalid").startsWith("tip: 请选择要执行的数据。"), out);
        // an edit too, before the list plugin reads the row
        assertTrue(after(out, "op ws_edit").startsWith("tip: 请选择要执行的数据。"), out);
        // the page's vp_ operation runs on the leave plan list it embeds
        assertTrue(after(out, "op vp_invalid").startsWith("confirm: 数据被失效后"), out);
        // the box the list showed is answered from the page
        assertTrue(after(out, "confirm invalid yes").startsWith("operation invalid succeeded"), out);
        // the change records with no row focused: none
        assertTrue(after(out, "op ws_showhisversion").contains("list of wtp_wsschedule filter boid = 0, status ADDNEW, MainNewTabPage, caption 工作日程变更记录"), out);
    }

    @Test
    void schedulePageForwardsAddToItsOpenListWhoseDialogTakesTheSchedule() throws Exception {
        String out = Scripts.run("schedule", "schedule.txt");
        assertTrue(Scripts.after(out, "op ws_add").startsWith("operation add succeeded\nform shown: wtp_wsschedule, status ADDNEW, Modal"), out);
        assertTrue(Scripts.after(out, "list wtp_wsschedule shown").startsWith("list wtp_wsschedule filters [attfileid = 8501"), out);
        assertTrue(Scripts.after(out, "open wtp_wsschedule shown").startsWith("form wtp_wsschedule (ADDNEW) caption 添加工作日程"), out);
        assertTrue(Scripts.after(out, "set ws").equals("ws = 8511\n"), out);
    }

    @Test
    void scheduleListRemovesEachColumnOnce() throws Exception {
        String columns = LIST + " isShowHisVersion=true listsource=details attfileid=41 columns=name,number,attfileid,period,bsed,bsled,hisversion,datastatus,showhisversion,busistatus";
        String out = run("open wtp_baseplanschedule boid=41 attfileid=41", columns + ",description", columns);
        assertTrue(after(out, columns + ",description").contains("columns [name, number, attfileid, period, bsed, description]"), out);
        // the history view keeps one filter column
        assertTrue(after(out, columns + ",description").startsWith("filter columns [datastatus]"), out);
        assertTrue(after(out, columns + "\n").contains("columns [name, number, attfileid, period, bsed]\n"), out);
    }

    @Test
    void scheduleListOpensTheRowsPagesAndConfirmsInvalidAndDelete() throws Exception {
        String out = run("open wtp_baseplanschedule boid=41 attfileid=41", LIST + " attfileid=41", "f7 attfilevid.empgroup.id", "select 1", "op edit", "open wtp_periodschedule shown",
                "parent", "op showhisversion", "link period 0", "op invalid", "confirm invalid yes", "select 0", "op deletehis", "confirm confirm no",
                "list wtp_vpschedule attfileid=41", "select 1", "op editrule");
        assertTrue(after(out, "f7").equals("f7 attfilevid.empgroup.id filters [bussinessfield in [104010]]"), out);
        assertTrue(after(out, "op edit").contains("form shown: wtp_periodschedule pk 601, status EDIT, Modal, caption 编辑考勤周期, "
                + "params {\"attfileid\":41,\"isAddNew\":\"false\",\"isBaseSche\":\"true\",\"rowid\":602}"), out);
        // the edit page copies the row's selected fields: it stays record 601
        assertTrue(after(out, "open wtp_periodschedule").contains("record {\"iscurrentversion\":true,\"id\":601,\"boid\":601"), out);
        assertTrue(after(out, "op showhisversion").contains("list of wtp_periodschedule filter boid = 601") && after(out, "op showhisversion").contains("\"isShowHisVersion\":true"), out);
        assertTrue(after(out, "link").startsWith("form shown: wtp_attperiod pk 71, status VIEW, MainNewTabPage"), out);
        assertTrue(after(out, "op invalid").startsWith("confirm: ") && after(out, "confirm invalid").contains("refreshed true: billlistap"), out);
        assertTrue(after(out, "op deletehis").startsWith("confirm: 删除时") && after(out, "confirm confirm no").isEmpty(), out);
        // a record no longer in use is not edited
        assertTrue(after(out, "op editrule").startsWith("error: 不能编辑失效数据。\noperation editrule cancelled"), out);
    }

    @Test
    void scheduleEditAddsAVersionAfterConfirming() throws Exception {
        String out = run("data rejected.json", "open wtp_baseplanschedule boid=41 attfileid=41", LIST + " attfileid=41", "op add",
                "open wtp_periodschedule shown", "set period 71", "set bsed 2026-09-01", "op save", "closed save \"Yes\"",
                "set period 70", "op save", "closed save \"Yes\"", "show", "store wtp_periodschedule",
                "open wtp_periodschedule 601 status=VIEW", "set bsed 2026-12-01", "row entryentity add", "op edit");
        assertTrue(after(out, "op add").contains("form shown: wtp_periodschedule pk 601, status ADDNEW, Modal"), out);
        // a new version of record 601: its values, the item and dates cleared
        assertTrue(after(out, "open wtp_periodschedule shown").contains("record {\"iscurrentversion\":true,\"id\":0,\"busistatus\":\"1\",\"attfileid\":41,\"boid\":601,\"datastatus\":\"1\",\"modifytime\""), out);
        assertTrue(after(out, "op save").startsWith("form shown: wtbs_confirmdlg, status ADDNEW, Modal, params {\"confirmType\":\"OK_CANCEL\","
                + "\"message\":\"因您未填写失效日期，将从2026-09-01开始生效"), out);
        // a cycle with no periods is refused
        assertTrue(out.contains("operation save failed\n  所选考勤周期没有期间"), out);
        // the list the dialog came from loads its rows again
        assertTrue(out.contains("operation save succeeded\noperation refresh succeeded\nlist wtp_periodschedule") && out.contains("(5 rows)\nclosed wtp_periodschedule"), out);
        // the closed dialog leaves the list current
        assertTrue(after(out, "show").startsWith("form bos_list"), out);
        String store = after(out, "store");
        assertTrue(store.contains("\"iscurrentversion\":false,\"id\":100002,\"busistatus\":\"1\",\"attfileid\":41,\"period\":70,\"bsed\":\"2026-09-01\",\"boid\":601,\"datastatus\":\"1\",\"bsled\":\"2999-12-31\""), out);
        assertTrue(store.contains("\"id\":603,\"boid\":601,\"datastatus\":\"2\",\"attfileid\":41,\"period\":71,\"bsed\":\"2026-07-01\",\"bsled\":\"2026-08-31\""), out);
        // a rejected or a failed version is no valid one: the new version neither cuts nor is cut by it, nor is it the current record's source
        assertTrue(store.contains("\"id\":604,\"boid\":601,\"datastatus\":\"-2\",\"attfileid\":41,\"period\":70,\"bsed\":\"2026-10-01\",\"bsled\":\"2999-12-31\"")
                && store.contains("\"id\":605,\"boid\":601,\"datastatus\":\"-1\",\"attfileid\":41,\"period\":70,\"bsed\":\"2026-08-01\",\"bsled\":\"2999-12-31\"")
                && store.contains("\"sourcevid\":100002}"), out);
        // a viewed record takes no input
        assertTrue(after(out, "set bsed 2026-12-01").equals("refused: bsed can't be edited") && after(out, "row entryentity").equals("refused: entryentity can't be edited"), out);
        // a viewed record's edit needs the modify permission
        assertTrue(after(out, "op edit").equals("operation edit succeeded"), out);
    }

    @Test
    void scheduleDialogTakesTheFilesDatesAndRefusesASecondRecord() throws Exception {
        String out = run("open wtp_periodschedule_dg", "f7 attfileid", "closed attfileid [41]", "show", "event f7detail attfileid",
                "op save", "event import {\"attfileid\":{\"number\":\"F041\"}}", "event import {\"attfileid\":{\"number\":\"F051\"}}",
                "list wtp_wsschedule_dg", "op new", "open wtp_wsschedule_dg shown", "f7 ws", "list wtp_vpschedule_dg");
        assertTrue(after(out, "f7").startsWith("f7 attfileid opens bos_listf7 list of wtp_attfilebase"), out);
        assertTrue(after(out, "show").contains("record {\"iscurrentversion\":false,\"id\":0,\"attfileid\":41,\"busistatus\":\"1\",\"bsed\":\"2026-01-01\",\"bsled\":\"2999-12-31\"}"), out);
        // the file's detail opens in place of the record's
        assertTrue(after(out, "event f7detail").startsWith("form shown: wtp_attfiledetail, status ADDNEW, MainNewTabPage, params {\"currentObjectPKId\":\"41\""), out);
        // file 41 holds a period record already (the dialog's records are the period schedule's)
        assertTrue(after(out, "op save").startsWith("error: 该人员已存在考勤周期。"), out);
        assertTrue(after(out, "event import {\"attfileid\":{\"number\":\"F041").equals("import refused: 该人员已存在考勤周期。"), out);
        assertTrue(after(out, "event import {\"attfileid\":{\"number\":\"F051").equals("import accepted"), out);
        // the dialog list's "new" opens its dialog, with the common search on top: the file is picked there, the dates follow it
        assertTrue(after(out, "op new").startsWith("form shown: wtp_wsschedule_dg, status ADDNEW, Modal, caption 添加工作日程, params {\"is_show_top_common_search\":true}")
                && after(out, "op new").endsWith("enable false: bsed, bsled"), out);
        assertTrue(after(out, "f7 ws").equals("tip: 请先选择“考勤档案”。\nf7 ws cancelled"), out);
        // a plan item's dialog list has no status filter column
        assertTrue(after(out, "list wtp_vpschedule_dg").startsWith("filter columns [attfilevid.empgroup.name]\n"), out);
    }

    @Test
    void timeHistoryItemVersionAsksForItsStartDate() throws Exception {
        String out = Scripts.run("schedule", "itemversion.txt");
        assertTrue(out.endsWith("> op save\noperation save failed\n  请填写“bsed”。\n"), out);
    }

    @Test
    void addedPlanItemIsInForceAndOpensForEdit() throws Exception {
        String out = Scripts.run("schedule", "leaveplan.txt");
        assertTrue(Scripts.after(out, "select 0", "op editrule").contains("form shown: wtp_vpschedule pk 100002, status EDIT"), out);
    }
}
