/*
 * Calls the microservices through HostRunner's `call` command with JSON argument arrays, after
 * loading services.json, and checks the line each call prints. `store` commands read back the
 * tables the calls changed. Failures come back as printed text starting "error: " with the
 * exception's class name, so they are asserted as strings. The registry test skips the runner and
 * asks ServiceFactory directly which class serves each interface name.
 */
package kd.wtc.wtp.mservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import host.HostRunner;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.wtc.wtp.servicehelper.ServiceFactory;

/** The microservices, called through the runner's `call` as ServiceFactory gives them. */
class ServicesTest {

    private static String run(String script) throws Exception {
        Path dir = Paths.get(ServicesTest.class.getResource("/services.json").toURI()).getParent();
        // The script is passed as given, so every caller ends each command with a newline itself.
        return HostRunner.run("data services.json\n" + script, dir);
    }

    /** The line the runner printed after the command that starts so. */
    private static String after(String out, String command) {
        // indexOf finds the first command that starts with the given text, so a prefix shared by
        // two calls returns the earlier call's line. This is why the getAttFile checks pass the
        // full command.
        String rest = out.substring(out.indexOf("> " + command));
        rest = rest.substring(rest.indexOf('\n') + 1);
        // Only the first printed line is returned.
        return rest.substring(0, rest.indexOf('\n'));
    }

    @Test
    void attFileOfPersonAtDate() throws Exception {
        String out = run("call IAttFileService getAttFile [11, \"2026-02-10\"]\ncall IAttFileService getAttFile [11, \"2026/02/10\"]\n"
                + "call IAttFileService getAttFileF7ByName [\"张\", 1, 10, true]\n");
        assertTrue(after(out, "call IAttFileService getAttFile [11, \"2026-02-10\"]").contains("\"affiliateadminorg\":\"5\",\"boid\":\"41\""), out);
        assertTrue(after(out, "call IAttFileService getAttFile [11, \"2026-02-10\"]").contains("\"id\":\"42\""), out);
        // The same person with a slash-separated date finds nothing and prints an empty map.
        assertEquals("{}", after(out, "call IAttFileService getAttFile [11, \"2026/02/10\"]"));
        assertTrue(after(out, "call IAttFileService getAttFileF7ByName").contains("\"org.name\":\"总部\""), out);
    }

    @Test
    void perAttPeriodsUpToMaxDate() throws Exception {
        String out = run("call IPerAttPeriodService listPerAttPeriod [11, \"2026-02-28\"]\ncall IPerAttPeriodService listPerAttPeriod [0, \"2026-02-28\"]\n");
        String periods = after(out, "call IPerAttPeriodService listPerAttPeriod [11");
        // A max date of 2026-02-28 includes January and February but not March.
        assertTrue(periods.contains("2026年1月") && periods.contains("2026年2月") && !periods.contains("2026年3月"), out);
        assertTrue(periods.contains("\"ascriptionyear\":\"2026\",\"begindate\":\"2026-02-01\",\"enddate\":\"2026-02-28\""), out);
        // Person id 0 is refused with a KDBizException.
        assertEquals("error: KDBizException: attPersonId is null", after(out, "call IPerAttPeriodService listPerAttPeriod [0"));
    }

    @Test
    void quoteMarksEntriesMeetingTheRangeAndUnquoteClearsFromLockDate() throws Exception {
        // The quote date ends the schedule on 2026-01-31: January equals that range exactly.
        // File 43 shares the cycle and its schedule row ends on that date.
        String out = run("call IPeriodService quoteAttPeriod [[41, 43], \"2026-01-31\"]\nstore wtp_attperiod\nstore wtp_attperiodhis\nstore wtp_attperiodentryhis\n"
                + "call IPeriodService quoteAttPeriod [[41, 43], \"2026-03-31\"]\nstore wtp_attperiod\ncall IPeriodService unQuoteAttPeriod [[41], null]\nstore wtp_attperiod\n");
        // first runs from the first store to the end of the output, so it also contains the later
        // listings.
        String first = out.substring(out.indexOf("> store"));
        assertTrue(first.contains("\"periodname\":\"2026年1月\",\"begindate\":\"2026-01-01\",\"enddate\":\"2026-01-31\",\"ascriptionyearview\":\"2026\",\"ascriptionmonth\":\"1\",\"quotestatus\":\"1\""), out);
        assertTrue(first.contains("\"ascriptionmonth\":\"2\",\"quotestatus\":\"0\""), out);
        // One snapshot of the cycle, one history record of the entry whose status changed.
        assertTrue(out.contains("(1 records of wtp_attperiodhis)") && after(out, "store wtp_attperiodentryhis").contains("\"quotestatus\":\"1\",\"boid\":81"), out);
        // File 43's copy of the cycle does not undo what file 41 marked.
        String second = out.substring(out.indexOf("> store wtp_attperiod\n", out.indexOf("2026-03-31")));
        // second starts at the listing after the 2026-03-31 call, where March is marked.
        assertTrue(after(second, "store wtp_attperiod").contains("\"ascriptionmonth\":\"3\",\"quotestatus\":\"1\""), out);
        // Unquoting without a date unlocks from the file's lock date (2026-02-15) on.
        String last = out.substring(out.lastIndexOf("> store"));
        // In the last listing, January stays marked while February and March are cleared.
        assertTrue(last.contains("\"ascriptionmonth\":\"1\",\"quotestatus\":\"1\"") && last.contains("\"ascriptionmonth\":\"2\",\"quotestatus\":\"0\"")
                && last.contains("\"ascriptionmonth\":\"3\",\"quotestatus\":\"0\""), out);
    }

    @Test
    void billDurationsCountBoundaryDayWhenBoundHasMilliseconds() throws Exception {
        // Bill 101 also holds a February entry, which is not counted.
        String out = run("call ICumulateHelpService queryBillDuration [11, [111], \"2026-03-01 00:00:00.500\", \"2026-03-31 23:59:59\"]\n");
        // Only the March entry counts: 0.5 day or 4 hours free, and 1 day or 8 hours used.
        assertEquals("{\"freeduraday\":0.5,\"freedurahour\":4,\"usedduraday\":1,\"useddurahour\":8}", after(out, "call ICumulateHelpService"));
    }

    @Test
    void cumulateMovesDurationBetweenAmounts() throws Exception {
        String out = run("call ICumulateService availDur2freeDur [101, 111, 3, 2]\ncall ICumulateService freeDur2usedDur [101, 111, 1, 2]\n"
                + "call ICumulateService queryCumulateValue [0, 1]\ncall ICumulateService availDur2usedDur [999, 111, 1, 2]\n");
        // Taking 3 from available leaves 7, so it held 10, and free rises to 3.
        assertTrue(after(out, "call ICumulateService availDur2freeDur").contains("\"availdura\":7,\"durationchange\":3,\"freedura\":3"), out);
        // Moving 1 from free to used leaves free at 2 and used at 3. `[0, 1]` returns only the
        // first record by id, 131.
        assertTrue(after(out, "call ICumulateService queryCumulateValue").contains("\"availdura\":7,\"freedura\":2,\"id\":131"), out);
        assertTrue(after(out, "call ICumulateService queryCumulateValue").contains("\"useddura\":3"), out);
        // Bill 999 has no quota record, so the transfer throws before saving anything.
        assertEquals("error: KDBizException: 未找到关联单据999、假别111的额度记录。", after(out, "call ICumulateService availDur2usedDur"));
    }

    @Test
    void coordinationMessageLoggedOnceAndPersonSynced() throws Exception {
        String message = "[{\"msgcenterbo\": 501, \"msgsubno\": \"MS20220823000445\", \"msgcontent\": \""
                + SerializationUtils.serializeToBase64(new java.util.HashMap<>(Collections.singletonMap("recordId", 601L))) + "\"}]";
        // Person 12 has an attendance person but no control scope or position record.
        String partial = "[{\"msgcenterbo\": 502, \"msgcontent\": \""
                + SerializationUtils.serializeToBase64(new java.util.HashMap<>(Collections.singletonMap("recordId", 605L))) + "\"}]";
        // The same message is sent twice and yields one consume record and one log. The partial
        // person's message adds the second log, with taskstatus 2.
        String out = run("call IMessageConsumer consumerSaveMsg " + message + "\ncall IMessageConsumer consumerSaveMsg " + message
                + "\ncall IMessageConsumer consumerSaveMsg " + partial + "\nstore wtp_coordinationlog\nstore wtp_attendperson\nstore wtp_attfilebase\nstore hrcs_msgconsume"
                + "\nstore wtp_fieldchangelog\nstore wtp_managescope\n");
        assertTrue(out.contains("(2 records of wtp_coordinationlog)") && out.contains("(1 records of hrcs_msgconsume)"), out);
        assertTrue(after(out, "store wtp_coordinationlog").contains("\"tasktype\":\"1\",\"taskstatus\":\"1\""), out);
        assertTrue(out.contains("\"taskstatus\":\"2\",\"id\":100004,\"taskfailcause\":\"考勤人/所属管理范围/任职经历存在异常数据\""), out);
        assertTrue(after(out, "store wtp_attendperson").contains("\"name\":\"张三丰\""), out);
        assertTrue(after(out, "store wtp_attfilebase").contains("\"name\":\"张三丰\""), out);
        // core HR's control scope differs from the attendance app's copy: logged, and the copy takes its value
        assertTrue(after(out, "store wtp_fieldchangelog").contains("{\\\"cmpEmp\\\":{\\\"managingscope.id\\\":[5,6]}"), out);
        // Record 121's copy now holds 6, the second value of the pair [5,6] recorded in the change
        // log.
        assertEquals("{\"id\":121,\"attperson\":11,\"managingscope\":6}", after(out, "store wtp_managescope"));
    }

    @Test
    void registryGivesEachRegisteredClassAndRefusesUnknownName() throws Exception {
        for (String name : new String[]{"IPeriodService", "ICumulateService", "ICumulateHelpService", "IAttFileService", "IPerAttPeriodService"}) {
            assertEquals("kd.wtc.wtp.mservice." + name.substring(1), ServiceFactory.getService(name).getClass().getName());
        }
        assertEquals("kd.wtc.wtp.mservice.coordination.MessageConsumer", ServiceFactory.getService("IMessageConsumer").getClass().getName());
        // An unknown name raises a RuntimeException, which the runner prints as an error line.
        assertEquals("error: RuntimeException: IUnknown对应的服务实现未找到", after(run("call IUnknown any []\n"), "call IUnknown"));
    }
}
