/*
 * Runs scripted sessions of the exception forms from the exception folder with Scripts.run and
 * checks the printed output. Each test runs one script and asserts on the text Scripts.after
 * returns for a sequence of commands. Most assertions treat that text as what follows those
 * commands. Every assertion passes the whole output as its failure message, so a failure shows the
 * full session.
 */
package kd.wtc.wtp.formplugin.web;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * The exception forms: configuration with its shift and absence sub-pages and detail, exception rule
 * with its detail, exception scheme, each run by its script in exception/ on exception/data.json.
 */
class ExceptionFormsTest {

    private static String run(String script) throws Exception {
        return Scripts.run("exception", script);
    }

    private static String after(String out, String... commands) {
        return Scripts.after(out, commands);
    }

    @Test
    void configurationPerPunchCardChecksItemDatesAndCardsThenFlattensSubPages() throws Exception {
        String out = run("f35.txt");
        assertTrue(after(out, "open wtp_exconfig").contains("tips 产生例外时取其时长的考勤项目。: originalitemshowlabelap"), out);
        // The first card page opens inside the container with exAttributeId 6001 and the "new"
        // flag. That flag makes dealWithNewPage hide delete and take the default card.
        assertTrue(after(out, "set isallpunchcard false").contains("form shown: wtp_exshiftset, status ADDNEW, InContainer, params {\"exAttributeId\":6001,\"new\":\"new\"}, callback exconfigentryaction0"), out);
        // The new card page starts with deal type A, no rows, the default card 7001 and item 6001
        // from the parameter.
        assertTrue(after(out, "open wtp_exshiftset shown=0").contains("record {\"id\":0,\"dealtypeshow\":\"A\",\"entryentity\":[],\"punchcardshow\":7001,\"exattribute\":6001}"), out);
        // The first save is refused because an item's effective date is later than the
        // configuration's; the next two saves are checked below.
        assertTrue(after(out, "op save").startsWith("tip: “新迟到时长”的生效日期晚于例外配置的生效日期，请修改。\noperation save cancelled"), out);
        // The second save is refused for a repeated card, and only the third succeeds.
        assertTrue(after(out, "op save", "op save").startsWith("tip: 卡段不能重复，请修改。\noperation save cancelled"), out);
        assertTrue(after(out, "op save", "op save", "op save").contains("saved wtp_exconfig"), out);
        assertTrue(after(out, "closed exconfigentryaction0", "op save").startsWith("saved wtp_exconfig"), out);
        // Changing the exception item to 6002 deletes the card page container dynamicflex0.
        assertTrue(after(out, "set exattribute 6002").contains("deleted true: dynamicflex0"), out);
        // Sub-page rows are flattened into the entry with defaults: 0 seconds, deal type and
        // method A, time 0 and original item 5003.
        assertTrue(after(out, "show").contains("\"entryentity\":[{\"seq\":1,\"culvalue\":0,\"culunit\":\"second\",\"dealtype\":\"A\",\"dealmethod\":\"A\",\"timevalue\":0,\"originalitem\":5003,"), out);
        // The stored configuration 8004 opens its card page under callback exconfigentryaction1
        // with an empty entry.
        assertTrue(after(out, "open wtp_exconfig 8004").contains("callback exconfigentryaction1") && after(out, "open wtp_exconfig 8004").contains("\"entryentity\":[]"), out);
        assertTrue(after(out, "open wtp_exconfig 8004", "op save").startsWith("saved wtp_exconfig 8004"), out);
        // Submit refreshes the pages, which goes through the refresh branch of beforeBindData, and
        // saving still works afterwards.
        assertTrue(after(out, "open wtp_exconfig 8004", "op submit").contains("operation refresh succeeded")
                && after(out, "open wtp_exconfig 8004", "op submit", "op save").startsWith("saved wtp_exconfig 8004"), out);
        // Closing a modified page asks for confirmation, and answering yes closes it.
        assertTrue(out.contains("> close\nconfirm: 内容已修改，是否保存？ (callback close)\n") && after(out, "confirm close yes").endsWith("closed wtp_exconfig\n"), out);
        assertTrue(after(out, "fill targetconditionap", "show").contains("\"limitfilter\":\"{\\\"conditionList\\\":[{\\\"name\\\":\\\"部门\\\""), out);
        // The stored record keeps control strategy 5 and a 40-minute row on card 7003.
        assertTrue(after(out, "store wtp_exconfig").contains("\"ctrlstrategy\":\"5\",\"entryentity\":[{\"seq\":1,\"culvalue\":40,\"culunit\":\"minute\",\"punchcard\":7003,"), out);
        // In 8005 the second step overlaps the step whose condition is unlimited, so the save is
        // refused.
        assertTrue(after(out, "open wtp_exconfig 8005", "op save").startsWith("tip: 第二段的分段区间与条件为“不限”的分段区间存在重叠，请修改。"), out);
        // The shown condition is display-only, so a direct set is refused.
        assertTrue(after(out, "set conditionfiltershow").startsWith("refused: conditionfiltershow can't be edited"), out);
    }

    @Test
    void configurationDetailChecksValuesAndOverlapsAndEditsRows() throws Exception {
        String out = run("f36.txt");
        assertTrue(after(out, "op add").contains("tips 时长区间的开始值，与第一关系一起判断。: culvaluelabel"), out);
        // The popup opens with result item 5004, original item 5001, deal type B and conditions
        // hidden.
        assertTrue(after(out, "open wtp_exconfiguredetail").contains("record {\"id\":0,\"attitems\":[{\"fbasedataid\":5004}],\"originalitem\":5001,\"dealtype\":\"B\",\"showcondition\":false}"), out);
        // The ">=" operator with a start value of 0 is refused on the value field.
        assertTrue(after(out, "click sure").startsWith("field tip culvalue (Error): 第一关系为“大于等于”时，区间开始值不能为0。"), out);
        // Emptying attitems gives the required-field tip.
        assertTrue(after(out, "set attitems null", "click sure").contains("field tip attitems (Error): 请填写此项。"), out);
        assertTrue(after(out, "op save").startsWith("tip: 分段区间存在重叠，请修改。"), out);
        assertTrue(after(out, "fill conditionfilter {", "click sure").startsWith("tip: 请完整填写条件的参数、运算符和值。"), out);
        // Modify uses the edit callback of row 1.
        assertTrue(after(out, "op modifyentry").contains("callback editexconfiguredetail1"), out);
        // After raising the start value to 30, the save succeeds.
        assertTrue(after(out, "set culvalue 30", "click sure", "op save").contains("operation save succeeded"), out);
        // In see mode only close is visible; cancel and sure are hidden.
        assertTrue(after(out, "op see").contains("visible true: close\nvisible false: cancel, sure"), out);
        assertTrue(after(out, "user 1 2", "op add").contains("\"showcondition\":true"), out);
        // Once a row has the unlimited condition, dealWithAdd refuses another add.
        assertTrue(after(out, "user 1 2", "fill conditionfilter\n", "click sure", "op add").startsWith("tip: 条件为“不限”时只能设置一条数据。"), out);
        // the words of a condition's value are not taken for its and/or
        assertTrue(after(out, "open wtp_exconfig 8006").contains("\"conditionfiltershow\":\"【班次】等于 \\\"Morning\\\"\""), out);
    }

    @Test
    void absencePagesTakeFreeCardsAndShiftUpWhenOneCloses() throws Exception {
        String out = run("f37.txt");
        // Turning off all cards shows the one-setting-per-card tip on the card label.
        assertTrue(after(out, "set isallpunchcard false").contains("tips 按此卡段的缺勤设置，每个卡段只能设置一次。: punchcardshowlabelap"), out);
        // The absence page starts on card 7001, with item 5003 as both the original and result
        // item.
        assertTrue(after(out, "open wtp_exabs").contains("record {\"id\":0,\"punchcardshow\":7001,\"attitems\":[{\"fbasedataid\":5003}],\"originalitem\":5003}"), out);
        // The card picker excludes cards already taken (7001) and 0.
        assertTrue(after(out, "f7 punchcardshow").contains("custom filters [id not in [7001,0]]"), out);
        assertTrue(after(out, "op save").startsWith("tip: 同一卡段只能设置一次，请修改。"), out);
        // After the submit refresh, the second absence page shows card 7002 with result items 5001
        // and 5003.
        assertTrue(after(out, "op submit").contains("operation refresh succeeded") && after(out, "op submit", "open wtp_exabs shown=1")
                .contains("record {\"id\":0,\"punchcardshow\":7002,\"attitems\":[{\"fbasedataid\":5001},{\"fbasedataid\":5003}],\"originalitem\":5003}"), out);
        // Closing the first page reopens it shifted up to index 0 under the same callback.
        assertTrue(after(out, "closed absexconfigentryaction0").contains("\"originalitem\":5003},\"wtam_exabs_punchcard_index\":0}, callback absexconfigentryaction0"), out);
        assertTrue(after(out, "show").contains("\"entryentity\":[{\"seq\":1,\"culvalue\":0,\"culunit\":\"second\",\"dealtype\":\"A\",\"dealmethod\":\"A\",\"timevalue\":0,\"punchcard\":7002,"), out);
        assertTrue(after(out, "show", "op submit", "open wtp_exabs shown").contains("record {\"id\":0,\"punchcardshow\":7002,\"attitems\":[{\"fbasedataid\":5001}]"), out);
    }

    @Test
    void ruleChecksDatesOverlappingConfigsAndItemsOfOtherExceptions() throws Exception {
        String out = run("f38.txt");
        // Rule 8502 shows its rule and result text.
        assertTrue(after(out, "open wtp_exrule 8502").contains("\"ruleshow\":\"迟到时长 大于等于 60 分钟\",\"resultshow\":\"转为迟到，计入严重迟到时长\""), out);
        assertTrue(after(out, "op see").startsWith("operation see succeeded\nform shown: wtp_exruledetail, status VIEW, Modal"), out);
        // Adding a configuration before the effective date is set is refused.
        assertTrue(after(out, "op addentry").contains("tip: 请先填写生效日期。"), out);
        // Configurations are looked up by the first effective date up to 2026-07-01, excluding
        // control strategy '1'.
        assertTrue(after(out, "set bsed", "op addentry").contains("list of wtp_exconfig (lookup) filter firstbsed <= \"2026-07-01\" filter ctrlstrategy != '1'"), out);
        // Configurations 8001 and 8003 overlap in time for one item, so the save is refused; 8001
        // alone saves.
        assertTrue(after(out, "closed addentry [8001,8003]", "op save").startsWith("tip: 同一异常项的异常配置生效期间存在重叠，请修改。"), out);
        assertTrue(after(out, "closed addentry [8001]", "op save").contains("operation save succeeded"), out);
        // The same attendance item may map to only one exception item.
        assertTrue(after(out, "set resattitem 5001", "click sure", "op save").startsWith("tip: 同一考勤项目只能对应一个异常项，请修改。"), out);
        assertTrue(after(out, "set exattribute 6001", "click sure", "op save").contains("operation save succeeded"), out);
        // Answering no closes the page without saving.
        assertTrue(out.contains("> close\nconfirm: 内容已修改，是否保存？ (callback close)\n") && after(out, "confirm close no").startsWith("closed wtp_exrule"), out);
    }

    @Test
    void ruleDetailChecksUnitsAndBounds() throws Exception {
        String out = run("f39.txt");
        assertTrue(after(out, "op add").contains("tips 区间结束值，不填则不限上限。: valueslabelap"), out);
        // The item picker lists 5001 and 5004.
        assertTrue(after(out, "f7 attitem typed").endsWith(": [5001 迟到时长, 5004 严重迟到时长]\n"), out);
        // Choosing 5001 and 5005 is refused because their units differ.
        assertTrue(after(out, "closed callBackEvent [5001,5005]").startsWith("tip: 所选考勤项目的单位不一致，请重新选择。"), out);
        assertTrue(after(out, "click sure").contains("field tip value (Error)"), out);
        // With a value of 60, the 0-to-1440-minute range tip appears.
        assertTrue(after(out, "set value 60", "click sure").startsWith("tip: 时长需在0-1440分钟之间，请修改。"), out);
        // An end value of 0 is refused.
        assertTrue(after(out, "set addvalue 30", "click sure").startsWith("tip: 区间结束值不能为0，请修改。"), out);
        // An end value not above the start value is refused.
        assertTrue(after(out, "set values 30", "click sure").startsWith("tip: 区间结束值需大于区间开始值，请修改。"), out);
        // With no end value set, the rule saves and its text is built from both items and the ">=
        // 60 minutes" bound.
        assertTrue(after(out, "set values null", "click sure").contains("\"ruleshow\":\"迟到时长、严重迟到时长 大于等于 60 分钟\",\"value\":60,\"values\":82401"), out);
    }

    @Test
    void schemeTakesDefaultItemAndChecksRuleDate() throws Exception {
        String out = run("f40.txt");
        // A new scheme defaults to rule way "1" and attendance item 5007.
        assertTrue(after(out, "open").contains("record {\"id\":0,\"srw\":\"1\",\"setruleway\":\"1\",\"atdattitem\":5007}"), out);
        // The rule picker is cancelled until an effective date is set.
        assertTrue(after(out, "f7 rule").startsWith("tip: 请先填写生效日期。\nf7 rule cancelled"), out);
        // Rule way '2' makes rule not required.
        assertTrue(after(out, "set setruleway '2'").startsWith("mustinput false: rule"), out);
        // A rule whose effective date is later than the scheme's is refused; rule 8502 saves.
        assertTrue(after(out, "set exprocess", "op save").startsWith("tip: “迟到转换规则”的生效日期晚于当前单据的生效日期，请修改。"), out);
        assertTrue(after(out, "set rule 8502", "op save").contains("saved wtp_exscheme"), out);
    }

    @Test
    void storedConfigurationsCardPagePopupStartsFromItsExceptionItem() throws Exception {
        String out = Scripts.run("exception", "cardexitem.txt");
        // On a stored configuration, the popup still starts from the exception item's items, 5004
        // and 5001.
        assertTrue(after(out, "open wtp_exconfiguredetail shown").contains("record {\"id\":0,\"attitems\":[{\"fbasedataid\":5004}],\"originalitem\":5001,"), out);
    }

    @Test
    void cardPageRowsGoThroughThePopupAndOverlappingStepsAreRefused() throws Exception {
        String out = Scripts.run("exception", "cardsteps.txt");
        // Entry rows cannot be edited in place; they change only through the popup.
        assertTrue(after(out, "row entryentity add").startsWith("refused: entryentity can't be edited"), out);
        // Add passes deal type B, item 6001 and showcondition true, under the page-id callback
        // that closedCallBack treats as a new row.
        assertTrue(after(out, "op add").contains("params {\"dealtypeshow\":\"B\",\"exAttributeId\":6001,\"showcondition\":true}, callback wtp_exconfiguredetail"), out);
        // Saving on the parent is refused when the first step overlaps the unlimited step.
        assertTrue(after(out, "parent", "op save").startsWith("tip: 第一段的分段区间与条件为“不限”的分段区间存在重叠，请修改。"), out);
        assertTrue(after(out, "op modifyentry").contains("callback editexconfiguredetail1"), out);
        // Raising the start value to 30 clears the overlap, and the parent saves.
        assertTrue(after(out, "set culvalue 30", "click sure", "parent", "op save").startsWith("saved wtp_exconfig"), out);
        assertTrue(after(out, "op see", "close").startsWith("closed wtp_exconfiguredetail"), out);
        // Deleting the entry leaves only the row with start value 1.
        assertTrue(after(out, "op deleteentry", "show").contains("\"culvalue\":1,") && !after(out, "op deleteentry", "show").contains("\"seq\":2"), out);
    }

    @Test
    void valuesSetWhileAPageLoadsAreNoChangesOfTheUser() throws Exception {
        String out = Scripts.run("exception", "loading.txt");
        // Setting the checkbox and reopening keeps it true, and nothing is closed.
        String reopened = after(out, "set chkshowdisablefile true", "open wtc_attfileorgtreefiter shown");
        assertTrue(reopened.contains("record {\"id\":0,\"chkshowdisablefile\":true}") && !reopened.contains("closed"), out);
        // Clearing the checkbox filters files by attendstatus "1".
        assertTrue(after(out, "set chkshowdisablefile false").contains("atttag.attendstatus = \"1\"]\n"), out);
        // Values filled while the card page loads do not stop it closing without a prompt.
        assertTrue(after(out, "open wtp_exshiftset shown=0", "close").startsWith("closed wtp_exshiftset"), out);
    }

    @Test
    void cardPageRowWithoutStepsKeepsItsOperatorAndThePageClosesWithoutPrompt() throws Exception {
        String out = Scripts.run("exception", "cardoperator.txt");
        // Reopening the popup twice keeps the ">=" operator.
        assertTrue(after(out, "open wtp_exconfiguredetail shown", "open wtp_exconfiguredetail shown").contains("\"are\":\">=\""), out);
        // The popup's return data starts with the ">=" operator.
        assertTrue(after(out, "set culvalue 3", "click sure").startsWith("return data: {\"are\":\">=\",\"aresultshow\""), out);
        // After a card change, the card page still closes without a prompt.
        assertTrue(after(out, "set punchcardshow 7003", "close").startsWith("closed wtp_exshiftset"), out);
    }
}
