/*
 * Drives the attendance file forms through scripted runs and checks the printed transcript. Each
 * test runs one script from the attfile resource folder through Scripts.run. It then uses
 * Scripts.after to cut out the text printed after a given command, and asserts on a prefix, a
 * substring or an exact match of that text. The whole transcript is passed as each assertion's
 * message, so a failure shows the full run. Tests share no state: each run starts afresh, and
 * three tests run f16.txt separately.
 */
package kd.wtc.wtp.formplugin.web.attfile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.wtc.wtp.formplugin.web.Scripts;

/**
 * The attendance file list, create and modify forms, history list, pickers, org trees, detail page,
 * header card and import, each run by its script in attfile/ on attfile/data.json.
 */
class AttFileFormsTest {

    /**
     * Shorthand for Scripts.run on the attfile folder; data paths in the script resolve against
     * that folder, and a script missing from the classpath fails before anything runs.
     */
    private static String run(String script) throws Exception {
        return Scripts.run("attfile", script);
    }

    /**
     * Each command is sought as "> command" from where the previous match ended, by prefix and
     * first occurrence, and the slice stops before the next prompt line, keeping its newline; an
     * absent command makes indexOf give -1, so substring throws instead of the assertion failing.
     */
    private static String after(String out, String... commands) {
        return Scripts.after(out, commands);
    }

    @Test
    void listModifiesOneRowAndShowsHistory() throws Exception {
        // f9.txt drives the main list, its picker and operations, the history list and the version
        // list.
        String out = run("f9.txt");
        // "list" matches the first "> list" line, so later list commands need their longer prefix,
        // as the check on "list wtp_attfilebasehis shown" below does.
        assertTrue(after(out, "list").contains("columns [listoperationcolumnap1 (fixed), number]"), out);
        assertTrue(after(out, "list").contains("filters [(iscurrentversion = true) AND (id is not null)]\n  [0] {\"iscurrentversion\":true,\"id\":1081"), out);
        assertTrue(after(out, "f7 empgroup.id").startsWith("f7 empgroup.id filters [bussinessfield in [104010]]"), out);
        // The first modify runs with no row selected.
        assertTrue(after(out, "op modify").startsWith("tip: 请选择要执行的数据。"), out);
        // Finds "> select 0,1", then the first "> op modify" after it, so this checks the modify
        // on two selected rows, not the earlier one with none.
        assertTrue(after(out, "select 0,1", "op modify").startsWith("tip: 不支持选中多条数据数据，请重新选择。"), out);
        // the main list's row is the file itself
        assertTrue(after(out, "select 1", "op modify").startsWith("form shown: wtp_attfilemodify pk 1091, status EDIT, Modal, params {\"attfileid\":1091,\"boid\":1091}, callback reloadCloseCallBack"), out);
        // The link opens the detail page for file 1081 in a new tab.
        assertTrue(after(out, "link").contains("form shown: wtp_attfiledetail, status ADDNEW, MainNewTabPage, params {\"currentObjectPKId\":\"1081\""), out);
        // the link leaves the selection
        assertTrue(after(out, "link", "op modify").startsWith("form shown: wtp_attfilemodify pk 1091, status EDIT, Modal, params {\"attfileid\":1091,\"boid\":1091}"), out);
        // The history-view operation opens the org tree list over the history entity with the
        // listHisView parameter.
        assertTrue(after(out, "op hisauthview").contains("wtp_fileorgtreelist list of wtp_attfilebasehis, status ADDNEW, MainNewTabPage, params {\"listHisView\":\"listHisView\"}"), out);
        // Closing the dialog under the callback name given when the modify form was shown reloads
        // the list.
        assertTrue(after(out, "closed reloadCloseCallBack").startsWith("list refreshed"), out);
        // A double-click selects row 1095 first, then opens it for edit.
        assertTrue(after(out, "event rowdoubleclick").startsWith("selected [1095]\nform shown: wtp_attfilebase pk 1095, status EDIT, MainNewTabPage"), out);
        // The history list keeps only non-current versions, so its first row is version 1082, not
        // file 1081.
        assertTrue(after(out, "list wtp_attfilebasehis shown").contains("iscurrentversion = false)) AND (id is not null)]\n  [0] {\"iscurrentversion\":false,\"id\":1082"), out);
        // The version list is limited to boid 1081, drops datastatus -3 and shows only non-current
        // versions.
        assertTrue(after(out, "list wtp_attfilebaseversion").contains("filters [boid = 1081, ((datastatus not in [\"-3\"]) AND (iscurrentversion = false)) AND (id is not null)]"), out);
        // Adding a version opens the modify form modally with optype addversion and a fixed
        // height.
        assertTrue(after(out, "op addversion").contains("wtp_attfilemodify pk 1081, status EDIT, Modal, caption 添加考勤档案, params {\"height\":\"580px\",\"optype\":\"addversion\""), out);
    }

    @Test
    void createChecksLicenceCardAndOtherOrgFile() throws Exception {
        // f10.txt fills in the create form step by step, then saves it.
        String out = run("f10.txt");
        assertTrue(after(out, "open").contains("mustinput true: card"), out);
        // The vp picker refuses to open until an org is chosen.
        assertTrue(after(out, "f7 vp").startsWith("error: 请先选择“考勤组织”。\nf7 vp cancelled"), out);
        assertTrue(after(out, "set selectperson 1061").startsWith("error: 许可校验未通过：许可服务拒绝了本次请求。"), out);
        // Declining the change-person confirm keeps the old person, so setting 1062 afterwards
        // asks again.
        assertTrue(after(out, "confirm selectperson no", "set selectperson 1062").startsWith("confirm: 更改人员"), out);
        // With the person cleared first, setting 1062 asks nothing and enables adminorg.
        assertTrue(after(out, "set selectperson null", "set selectperson 1062").startsWith("enable true: adminorg"), out);
        assertTrue(after(out, "set mode").startsWith("mustinput false: card"), out);
        // A card number already held by another person gives a tip; C100 below is accepted.
        assertTrue(after(out, "set card C081").startsWith("tip: 您填写的“考勤卡号”与其他考勤人员存在数据重复"), out);
        assertTrue(after(out, "set card C100").startsWith("card = 'C100'"), out);
        // Saving a person who has a file in another org asks to confirm ending that file, and the
        // yes below completes the save.
        assertTrue(after(out, "op save").startsWith("confirm: 检测到该人员在别的考勤组织已存在档案，系统将自动终止该档案，并赋予结束日期为2025-12-31"), out);
        assertTrue(after(out, "confirm savefile yes").startsWith("operation save succeeded"), out);
        assertTrue(after(out, "open wtp_attfilebase 1091", "close").startsWith("closed wtp_attfilebase"), out);
    }

    @Test
    void modifyConfirmsTheNewVersionAndAddVersionClearsTheFile() throws Exception {
        // f11.txt runs modify from the version list, then addversion.
        String out = run("f11.txt");
        // the page the version list's modify shows is the stored file
        assertTrue(after(out, "op modify").startsWith("form shown: wtp_attfilemodify pk 1081, status EDIT, Modal, params {\"attfileid\":1082,\"boid\":1081}"), out);
        // The modify page loads the current record 1081, not version 1082.
        assertTrue(after(out, "open wtp_attfilemodify").contains("record {\"iscurrentversion\":true,\"id\":1081"), out);
        // the file's tip, from the file's metadata, on the modify page
        assertTrue(after(out, "open wtp_attfilemodify").contains("bsled.tips = 未填写失效日期时，默认2999-12-31失效。"), out);
        assertTrue(after(out, "f7 empgroup").contains("filter bussinessfield in"), out);
        // An end date before the start date is refused on save.
        assertTrue(after(out, "set bsled 2026-01-01", "op save").startsWith("error: 失效日期不允许早于生效日期。"), out);
        // A cleared end date asks to confirm a start from 2026-02-01 with the default end.
        assertTrue(after(out, "set bsled null", "op save").contains("因您未填写失效日期，将从2026-02-01开始生效，默认2999-12-31失效"), out);
        assertTrue(after(out, "closed save").startsWith("operation save succeeded"), out);
        // After saving, the store holds version 1082 under boid 1081 with datastatus 2 and the new
        // dates.
        assertTrue(after(out, "store").contains("\"id\":1082,\"boid\":1081,\"datastatus\":\"2\""), out);
        assertTrue(after(out, "store").contains("\"bsed\":\"2026-02-01\",\"bsled\":\"2999-12-31\""), out);
        // Addversion opens a page holding the file's person, org and mode but no date values.
        assertTrue(after(out, "op addversion", "open").contains("\"employee\":1062,\"org\":2,\"mode\":\"1\",\"startdate\""), out);
    }

    @Test
    void historyListMergesTheDateRange() throws Exception {
        String out = run("f12.txt");
        // The history range filter is an overlap test: a version starting on or before 2025-05-15
        // and ending on or after 2025-04-01 matches.
        assertTrue(after(out, "list").contains("(bsed <= \"2025-05-15\") AND (bsled >= \"2025-04-01\")]\n  [0] {\"iscurrentversion\":false,\"id\":1083"), out);
        assertTrue(after(out, "list").contains("(3 rows)"), out);
    }

    @Test
    void filePickerLimitsByDatesAndOrg() throws Exception {
        String out = run("f13.txt");
        // Sliced once, since most checks below look at what the first list printed.
        String opened = after(out, "list");
        assertTrue(opened.contains("{\"index\":2,\"text\":\"下周\""), out);
        assertTrue(opened.contains("{\"index\":3,\"text\":\"昨天\""), out);
        // The panel's bsed filter starts at the range 2025-01-01 to 2025-12-31, which the next
        // checks find moved onto the version dates.
        assertTrue(opened.contains("filter bsed starts at [2025-01-01, 2025-12-31]"), out);
        // the panel's default range reaches the first load, moved onto the file versions' dates
        assertTrue(opened.contains("filters [(attfileversionentry.attfile.bsed <= \"2025-12-31\") AND (attfileversionentry.attfile.bsled >= \"2025-01-01\"), null, null,"), out);
        assertTrue(opened.contains("(attfileversionentry.attfile.bsed <= \"2025-12-31\") AND (attfileversionentry.attfile.bsled >= \"2025-01-01\")]\n  [0] {\"id\":1081"), out);
        // Selecting shows two files; removing one through f7remove leaves the other.
        assertTrue(after(out, "select").startsWith("items [赵六（F081）, 周八（F095）]") && after(out, "event f7remove").startsWith("items [周八（F095）]"), out);
        // the card of the file's version, as the list's provider finds it
        assertTrue(opened.contains("\"attfileversionentry.attfile\":{\"id\":1082,\"card\":\"C081\"}"), out);
        // Picking a tree node limits the files to org 1052.
        assertTrue(after(out, "event treelistnode").contains("affiliateadminorg in [1052]"), out);
        // The custom panel event first leaves no rows.
        assertTrue(after(out, "event custom").contains("(0 rows)"), out);
        // a cleared range limits no date
        assertTrue(after(out, "event custom customcontrolap dateEmpty", "event treelistnode").contains("(1 rows)"), out);
        // Expects today's date, formatted when the assertion runs, as the panel's date value.
        assertTrue(after(out, "event custom", "list").contains("\"dateValue\":[\"" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())), out);
        // a tag searched in the panel is the file versions' tag
        assertTrue(after(out, "event search").contains("attfileversionentry.attfile.atttag.name in '停止考勤'") && after(out, "event search").contains("(0 rows)"), out);
        // the cards the picker shows are not written into the stored file versions
        assertFalse(after(out, "store").contains("\"card\""), out);
    }

    @Test
    void filePickerTakesTypedRangeAndShowsCardOfLinkedVersion() throws Exception {
        // f7range.txt types a range starting 2025-06-01 and checks the one row it lets through.
        String out = Scripts.run("attfile", "f7range.txt");
        assertTrue(after(out, "list").contains("(attfileversionentry.attfile.bsed <= \"2025-12-31\") AND (attfileversionentry.attfile.bsled >= \"2025-06-01\")"), out);
        // The row's linked version 7111 carries card C72, and the filter lets through one row.
        assertTrue(after(out, "list").contains("\"attfileversionentry\":7112,\"atttag\":31,\"attfileversionentry.attfile\":{\"id\":7111,\"card\":\"C72\"}}\n(1 rows)"), out);
    }

    @Test
    void orgTreeListFiltersByOrgAndStoppedFiles() throws Exception {
        String out = run("f14.txt");
        // By default the org tree list shows only files whose tag has attendstatus 1.
        assertTrue(after(out, "list").contains("atttag.attendstatus = \"1\"]"), out);
        assertTrue(after(out, "event treelistnode").contains("affiliateadminorg in [1051]"), out);
        // Including children widens org 1051 to 1051 and 1052.
        assertTrue(after(out, "set chkincludechild").contains("affiliateadminorg in [1051,1052]"), out);
        assertTrue(after(out, "click btntreefilter").startsWith("form shown: wtc_attfileorgtreefiter, status ADDNEW, Modal, params {}"), out);
        // Showing disabled files swaps the status filter for atttag.id != 0, which lists three
        // rows.
        assertTrue(after(out, "set chkshowdisablefile").contains("atttag.id != 0]"), out);
        assertTrue(after(out, "set chkshowdisablefile").contains("(3 rows)\nclosed wtc_attfileorgtreefiter"), out);
        // Reopening the filter dialog passes the ticked box back as a string parameter.
        assertTrue(after(out, "set chkshowdisablefile", "click btntreefilter").contains("params {\"chkshowdisablefile\":\"true\"}"), out);
        // The list opened by form id has its own filter column and no org filter.
        assertTrue(after(out, "list wtp_attfilebase formid").startsWith("filter columns [empgroup.name]\nlist wtp_attfilebase filters [(iscurrentversion = true) AND (id is not null)]\n"), out);
        // Its tree filter button opens a different filter form.
        assertTrue(after(out, "list wtp_attfilebase formid", "click btntreefilter").startsWith("form shown: wtbs_orgtreefiter"), out);
    }

    @Test
    void adminOrgTreeShowsDisabledFilesOfTheNode() throws Exception {
        String out = run("f15.txt");
        // f15.txt starts from the same default status filter as the org tree list.
        assertTrue(after(out, "list").contains("atttag.attendstatus = \"1\"]"), out);
        assertTrue(after(out, "set showdisable true").startsWith("showdisable = true"), out);
        assertTrue(after(out, "event treelistnode").contains("affiliateadminorg.id in [1051,1052], atttag.attendstatus = \"1\"]"), out);
        // Once showdisable is set, the next node event swaps the status filter for atttag != 0 on
        // the same two orgs.
        assertTrue(after(out, "event treelistnode", "set showdisable true").contains("affiliateadminorg.id in [1051,1052], atttag != 0]"), out);
        assertTrue(after(out, "event treelistnode", "set showdisable true").contains("(3 rows)"), out);
    }

    @Test
    void detailPageOpensHeaderScheduleAndViews() throws Exception {
        String out = run("f16.txt");
        // Linking person 0 fills the page's containers with the header card, for file 1081 and
        // relation 1042, and the base schedule.
        assertTrue(after(out, "link attperson_name 0").contains("form shown: wtp_attfilesummary, status VIEW, InContainer, params {\"customvariables\":{\"attfileid\":1081,\"empposorgrel\":1042}}"), out);
        assertTrue(after(out, "link attperson_name 0").contains("form shown: wtp_baseplanschedule, status ADDNEW, InContainer"), out);
        assertTrue(after(out, "op viewroster").contains("form shown: wts_rosterview, status ADDNEW, MainNewTabPage, params {\"attperson\":1081,\"org\":2}"), out);
        // The quota view filters by attper 1012.
        assertTrue(after(out, "op viewquota").contains("wtp_culmanagetreelist list of wtp_culmanage filter attper = 1012"), out);
        assertTrue(after(out, "op viewperperiod").contains("form shown: wtp_perattperiodreport"), out);
        // the file's org and boid leave its one file, which holds no period schedule
        assertTrue(after(out, "report wtp_perattperiodreport shown").contains("batch keys: 0 of 1"), out);
    }

    @Test
    void headerCardShowsJobPersonAndLeaders() throws Exception {
        // The header card's checks read what wtp_attfilesummary printed when it opened.
        String out = run("f16.txt");
        String card = after(out, "open wtp_attfilesummary");
        // Service years come out to one decimal.
        assertTrue(card.contains("companyyears.text = 司龄3.3年\nworkyears.text = 社会工龄6.0年"), out);
        assertTrue(card.contains("\"managingscope\":\"研发部\",\"personname\":\"赵六\""), out);
        assertTrue(card.contains("\"supername1\":\"王五\""), out);
        assertTrue(card.contains("atttagstatusv.text = 正常考勤"), out);
        // Clicking labelap4 opens the leader list in a modal.
        assertTrue(after(out, "click labelap4").startsWith("form shown: wtp_leaderlist, status ADDNEW, Modal, caption 部门负责人"), out);
        // one leader only: no "more" link
        assertTrue(after(out, "link attperson_name 1", "open wtp_attfilesummary").contains("moreap.visible = false"), out);
        // For person 2 the message control is hidden.
        assertTrue(after(out, "link attperson_name 2", "open wtp_attfilesummary").contains("messageap.visible = false"), out);
    }

    @Test
    void subPageOpensTheFileHeader() throws Exception {
        String out = run("f16.txt");
        // The sub page embeds the header for file 1095 with relation 0.
        assertTrue(after(out, "open wtp_attfilewtteinfo").startsWith(
                "form shown: wtp_attfilesummary, status VIEW, InContainer, params {\"customvariables\":{\"attfileid\":1095,\"empposorgrel\":0}}"), out);
        assertTrue(after(out, "open wtp_attfilewtteinfo").contains("form wtp_attfilewtteinfo (ADDNEW) caption 出差信息-周八"), out);
    }

    @Test
    void importRefusesMissingAndRepeatedPersons() throws Exception {
        String out = run("f19.txt");
        String imported = after(out, "event");
        // Import locks the confirm button and both radio fields while it runs.
        assertTrue(imported.startsWith("locked while importing: [btnok, radiofield1, radiofield2]\n"), out);
        // 王五 holds no enabled file: his needs a licence, which is refused; 赵六's is saved through the import branch and ends his file in org 2
        assertTrue(imported.contains("row 1: not saved: 许可校验未通过：许可服务拒绝了本次请求。\nrow 2: saved\n"
                + "row 3: not saved: 新增引入人员不能重复。\nrow 4: not saved: 人员不能为空。\nrow 5: not saved: "), out);
        String files = after(out, "store");
        // Only F201 is saved; file 1081 now ends 2026-01-31, and no F200 record exists.
        assertTrue(files.contains("\"number\":\"F201\"") && files.contains("\"hrpiempposorgrel\":1042,\"attperson\":1012,\"firstbsed\":\"2026-02-01\"")
                && files.contains("\"id\":1081,") && files.contains("\"enddate\":\"2026-01-31\"") && !files.contains("F200"), out);
    }

    @Test
    void versionFieldsTakeNoInputSoAStoppedFileEnabledNeedsALicence() throws Exception {
        String out = Scripts.run("attfile", "sysfields.txt");
        // equals, since each refusal is the whole output of its command, its newline included.
        assertTrue(after(out, "set hisversion").equals("refused: hisversion can't be edited\n") && after(out, "set sourcevid").equals("refused: sourcevid can't be edited\n"), out);
        assertTrue(after(out, "closed save").startsWith("operation save failed: 许可校验未通过：许可服务拒绝了本次请求。"), out);
        // The failed save leaves file 1091 as it was and the store at seven records.
        assertTrue(after(out, "store").contains("\"id\":1091,\"boid\":1091,\"datastatus\":\"1\",\"number\":\"F091\",\"name\":\"王五\",\"person\":1011,\"attperson\":1011,\"atttag\":32,")
                && after(out, "store").endsWith("(7 records of wtp_attfilebase)\n"), out);
    }

    @Test
    void emptyVersionOrScheduleStartGivesTheMustInputMessage() throws Exception {
        String out = Scripts.run("attfile", "mustinput.txt");
        // Exact match: the two must-input messages, in this order, are the whole output.
        assertTrue(after(out, "open wtp_attfilemodify", "op save").equals("operation save failed\n  请填写“atttag”。\n  请填写“bsed”。\n"), out);
        // After vp is set, the messages move to the schedule's start date and file id.
        assertTrue(after(out, "set vp", "op save").equals("operation save failed\n  请填写“startdate”。\n  请填写“attfileid”。\n"), out);
    }

    @Test
    void newVersionSplitsTheVersionItLiesInAndReplacesOneStartingWithIt() throws Exception {
        String out = Scripts.run("attfile", "versions.txt");
        // The version count shows four in total, all valid.
        assertTrue(after(out, "show").contains("\"total\":4,\"valid\":4"), out);
        // The order is the store's, not sorted by date.
        assertEquals(Arrays.asList("2025-06-01..2026-03-31", "2024-01-01..2025-05-31", "2026-04-01..2026-06-30", "2026-07-01..2999-12-31"),
                versions(after(out, "store wtp_attfilebase"), 1081), out);
        // the new version of the rule keeps its boid and has entry rows of its own
        assertEquals(Arrays.asList("2025-01-01..2026-02-28", "2026-03-01..2999-12-31"), versions(after(out, "store wtp_supplerule"), 5220), out);
        // Rule record 5221 is gone from the store.
        assertFalse(after(out, "store wtp_supplerule").contains("\"id\":5221"), out);
    }

    /** The date ranges of the stored versions (not current records) of a business object. */
    private static List<String> versions(String store, long boid) {
        // Reads each line starting with "{" as a JSON record; fastjson's getters give 0 and false
        // for absent keys, so a record without iscurrentversion is kept as a version, and one
        // without boid matches only boid 0.
        return Arrays.stream(store.split("\n")).filter(line -> line.startsWith("{")).map(JSON::parseObject)
                .filter(record -> record.getLongValue("boid") == boid && !record.getBooleanValue("iscurrentversion"))
                .map(record -> record.getString("bsed") + ".." + record.getString("bsled")).collect(Collectors.toList());
    }
}
