/*
 * Checks business rules against data that each test writes as JSON into a temporary directory and
 * loads through the host runner. load writes data.json, runs the runner there, and fails unless
 * the output reports the file as loaded. FILES holds two attendance tags and two current
 * attendance files, and the first two tests share them. The range test loads nothing and compares
 * rows in memory.
 */
package kd.wtc.wtp.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.HostRunner;
import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtp.business.attfile.AttFileHelper;
import kd.wtc.wtp.business.attfile.cert.AttFileCertService;
import kd.wtc.wtp.business.ex.ExCommonService;
import kd.wtc.wtp.common.ex.rule.vo.ExEntryEntityAttItemVo;

/** Rules of 002 that the jobs rest on, over data loaded by the host runner. */
class BusinessRulesTest {

    /**
     * JUnit gives each test method its own directory, so one test's data.json never reaches
     * another.
     */
    @TempDir
    Path dir;

    private void load(String json) throws Exception {
        Files.write(dir.resolve("data.json"), json.getBytes(StandardCharsets.UTF_8));
        // The whole runner output is the assertion message, so a failed load shows what the runner
        // printed.
        String out = HostRunner.run("data data.json", dir);
        assertTrue(out.contains("loaded data.json"), out);
    }

    /**
     * Tag 31 has attendstatus "1" and tag 32 has "2". File 41 (attperson 21, person 11) carries
     * tag 31 and file 43 (attperson 23, person 13) carries tag 32. Both are current, belong to org
     * 1 and start on 2026-01-01.
     */
    private static final String FILES = "\"wtbd_attendtag\":[{\"id\":31,\"attendstatus\":\"1\"},{\"id\":32,\"attendstatus\":\"2\"}],"
            + "\"wtp_attfilebase\":[{\"id\":41,\"boid\":41,\"iscurrentversion\":true,\"datastatus\":\"1\",\"attperson\":21,\"person\":11,\"org\":1,\"atttag\":31,\"bsed\":\"2026-01-01\"},"
            + "{\"id\":43,\"boid\":43,\"iscurrentversion\":true,\"datastatus\":\"1\",\"attperson\":23,\"person\":13,\"org\":1,\"atttag\":32,\"bsed\":\"2026-01-01\"}]";

    @Test
    void checkAttFileByEmploymentAndExistingFiles() throws Exception {
        // Employee 61's employment ends on 2026-03-31, before the 2026-05-01 start used below,
        // which is the terminated-employment case.
        load("{" + FILES + ",\"hrpi_empentrel\":[{\"id\":51,\"employee\":61,\"labrelstatusprd\":1020,\"enddate\":\"2026-03-31\"}]}");
        // Only file 41 belongs to person 11, so exactly one current file comes back.
        List<DynamicObject> files = AttFileHelper.queryAttFileCurrentListByPersonIdSet(Collections.singleton(11L));
        assertEquals(1, files.size());
        Date start = Store.parseDate("2026-05-01");
        // One file list is checked several ways. Employee 61 with ended employment is refused, and
        // 62 in org 1 already has a file there. Org 2 with the flag false asks for confirmation. A
        // start equal to the file's 2026-01-01 must be later, and a null org reports missing data.
        assertEquals("该人员已存在档案且用工已终止，不允许新增。", AttFileHelper.checkAttFile(61L, files, 1L, start, start, true));
        assertEquals("人员在该考勤组织已存在考勤档案。", AttFileHelper.checkAttFile(62L, files, 1L, start, start, true));
        assertEquals("showNewConfirm", AttFileHelper.checkAttFile(62L, files, 2L, start, start, false));
        assertEquals("档案开始日期只能晚于2026-01-01。", AttFileHelper.checkAttFile(62L, files, 2L, Store.parseDate("2026-01-01"), start, true));
        assertEquals("档案数据有误，档案开始日期或者考勤组织为空", AttFileHelper.checkAttFile(62L, files, null, start, start, true));
    }

    @Test
    void newLicenceOnlyForPersonWithoutEnabledFile() throws Exception {
        load("{" + FILES + "}");
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtp_attfilebase");
        List<DynamicObject> saving = new ArrayList<>();
        // Each pair is the attperson and atttag of an unsaved file record.
        for (long[] file : new long[][]{{21, 31}, {23, 31}, {24, 31}, {25, 32}}) {
            DynamicObject record = helper.generateEmptyDynamicObject();
            record.set("attperson", file[0]);
            record.set("atttag", file[1]);
            saving.add(record);
        }
        // 21 holds an enabled file; 23 only a disabled one; 24 none; 25's file is saved disabled.
        assertEquals(Arrays.asList(23L, 24L), AttFileCertService.getAddCertDealId(saving));
    }

    @Test
    void attItemRangesMustNotOverlap() {
        List<ExEntryEntityAttItemVo> rows = new ArrayList<>();
        // The existing row covers from 0 up to, but not including, 10 minutes.
        rows.add(new ExEntryEntityAttItemVo(0L, ">=", BigDecimal.ZERO, "minute", "<", BigDecimal.TEN, "minute"));
        // 10 to 20 minutes starts where the exclusive upper bound ends, so it does not overlap.
        assertTrue(ExCommonService.checkAttItem(rows, new ExEntryEntityAttItemVo(0L, ">=", BigDecimal.TEN, "minute", "<", BigDecimal.valueOf(20), "minute")));
        // 5 to 20 minutes shares 5 to 10 minutes with the existing row.
        assertFalse(ExCommonService.checkAttItem(rows, new ExEntryEntityAttItemVo(0L, ">=", BigDecimal.valueOf(5), "minute", "<", BigDecimal.valueOf(20), "minute")));
        // 300 to 900 seconds is 5 to 15 minutes, so the check must compare across units to refuse
        // it.
        assertFalse(ExCommonService.checkAttItem(rows, new ExEntryEntityAttItemVo(0L, ">=", BigDecimal.valueOf(300), "second", "<", BigDecimal.valueOf(900), "second")));
    }
}
