/*
 * Works out which persons need a license taken or released when attendance files are saved,
 * imported or changed. Each public method first collects the person ids of the incoming files and
 * loads all of those persons' files through CertService.getAttFileQueryRes. It then groups them by
 * person and decides per file whether the person is left with no other file whose attendance
 * status is "1". The add paths return a list of person ids. getUpdateCertDealId compares each file
 * with its previous version and returns an "add" list and a "delete" list, both built through
 * CertDealWithStatus.
 */
package kd.wtc.wtp.business.attfile.cert;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.license.CertService;

import org.apache.commons.compress.utils.Lists;

/**
 * 考勤档案许可启用停用核心逻辑
 */
public  class AttFileCertService {


    /**
     * 只读 点击保存|提交后的处理 （添加、修改获取符合的考勤档案记录）
     * @param StartAddAttFiles [已生效] create addamd对象变化
     * @return  需要新增许可的人员范围
     */
    public static  List<Long> getAddCertDealId(List<DynamicObject> StartAddAttFiles ){

        // id2ListDys 基于变化的档案范围 -> 所属人员下所有的档案信息
        Set<Long> personIds = StartAddAttFiles.stream().map(dyn -> {
            // The selected person wins; attperson is the fallback when the selected person id is
            // 0, read directly when it holds a plain Long and through its id otherwise.
            long selectId = dyn.getLong("selectperson.person.id");
            if (dyn.get("attperson") instanceof Long) {
                return selectId == 0 ? dyn.getLong("attperson") : selectId;
            } else {
                return selectId == 0 ? dyn.getLong("attperson.id") : selectId;
            }
        }).collect(Collectors.toSet());
        // One query loads every file of every affected person, so each later check is an in-memory
        // lookup rather than a query per file.
        List<DynamicObject> attFiles = CertService.getAttFileQueryRes(personIds,"id,atttag.attendstatus,attperson");
        Map<Long, List<DynamicObject>> id2Attfiles = attFiles.stream().collect(Collectors.groupingBy(dyn -> dyn.getLong("attperson.id")));

        List<Long>  needAddCert = Lists.newArrayList();
        for (DynamicObject file :StartAddAttFiles) {
            // 停用则不考虑获取
            String fileStatus = file.getString("atttag.attendstatus");
            // 只处理状态为1的档案
            if(fileStatus.equals("2") ){
                continue;
            }
            if(!fileStatus.equals("1") ){
                continue;
            }
            // Resolves the person the same way as the id collection above, so the map lookup uses
            // the same key.
            Long personId = file.getLong("selectperson.person.id");
            if(personId == null|| Long.valueOf(0L).equals(personId)){
                if (file.get("attperson") instanceof DynamicObject) {
                    personId = file.getLong("attperson.id");
                } else {
                    personId = file.getLong("attperson");
                }
            }
            List<DynamicObject> dynsOfFile =	id2Attfiles.get(personId);
            // No stored file for the person means nothing else can hold a license yet, so the
            // person is added.
            if(dynsOfFile == null || dynsOfFile.size() == 0){
                needAddCert.add(personId);
                continue ;
            }
            List<DynamicObject> efftiveFiles = dynsOfFile.stream().filter( attfile -> HRStringUtils.equals("1",attfile.getString("atttag.attendstatus")) ).collect(Collectors.toList());
            // Example: a person whose stored files all have status "2" has no enabled file, so
            // they are added; one stored file with status "1" keeps them out.
            if(efftiveFiles.size() <= 0 ){
                needAddCert.add(personId);
            }
        }
        return needAddCert;
    }

    /**
     * Same decision as getAddCertDealId for rows from an import, where attperson is read directly
     * as the person id and no selected person is consulted.
     */
    public static  List<Long> getAddCertDealIdWithExcel(List<DynamicObject> StartAddAttFiles){

        // id2ListDys 基于变化的档案范围 -> 所属人员下所有的档案信息
        Set<Long> personIds = StartAddAttFiles.stream().map(dyn -> dyn.getLong("attperson") ).collect(Collectors.toSet());
        List<DynamicObject> attFiles = CertService.getAttFileQueryRes(personIds,"id,atttag.attendstatus,attperson");
        Map<Long, List<DynamicObject>> id2Attfiles = attFiles.stream().collect(Collectors.groupingBy(dyn -> dyn.getLong("attperson.id")));
        List<Long>  needAddCert = Lists.newArrayList();

        for (DynamicObject file :StartAddAttFiles) {
            String fileStatus = file.getString("atttag.attendstatus");
            // 只处理状态为1的档案
            if(fileStatus.equals("2") ){
                continue;
            }
            if(!fileStatus.equals("1") ){
                continue;
            }
            Long personId = file.getLong("attperson");
            List<DynamicObject> dynsOfFile =	id2Attfiles.get(personId);
            if(dynsOfFile == null || dynsOfFile.size() == 0){
                needAddCert.add(personId);
                continue ;
            }
            List<DynamicObject> efftiveFiles = dynsOfFile.stream().filter( attfile -> HRStringUtils.equals("1",attfile.getString("atttag.attendstatus")) ).collect(Collectors.toList());
            if(efftiveFiles.size() <= 0 ){
                needAddCert.add(personId);
            }
        }
        return needAddCert;
    }

    /**
     * 只读 点击保存|提交后的处理 （添加、修改获取符合的考勤档案记录）
     * @param StartAddAttFiles [已生效] create addamd对象变化
     * @return  add: 需要新增的人员范围 / delete: 需要释放人员
     */
    public static  Map<String,List<Long>> getUpdateCertDealId(List<DynamicObject> StartAddAttFiles ){

        // id2ListDys 基于变化的档案范围 -> 所属人员下所有的档案信息
        Set<Long> personIds = StartAddAttFiles.stream().map(dyn -> dyn.getLong("attperson.id")).collect(Collectors.toSet());
        // hisversion is loaded as well, because it is used below to find the previous version of a
        // changed file.
        List<DynamicObject> attFiles = CertService.getAttFileQueryRes(personIds,"id,atttag.attendstatus,attperson,hisversion");
        Map<Long, List<DynamicObject>> id2AllFiles = attFiles.stream().collect(Collectors.groupingBy(dyn -> dyn.getLong("attperson")));

        List<Long>  needAddCert = Lists.newArrayList();
        List<Long>  needRelaseCert = Lists.newArrayList();

        for (DynamicObject file : StartAddAttFiles) {
             Long personId = file.getLong("attperson.id");
             List<DynamicObject> attpersons = id2AllFiles.get(personId);
             if(attpersons == null || attpersons.size()==0){
                 continue;
             }
             long oldId = 0L;
             // A current version with no hisversion takes its previous version from sourcevid;
             // otherwise the previous version is the stored file that shares its hisversion.
             if(file.getString("iscurrentversion").equals("true")&& HRStringUtils.isEmpty(file.getString("hisversion"))){
                 oldId = file.getLong("sourcevid");
             }else {
                 List<DynamicObject> oldFiles = attpersons.stream().filter(dyn -> dyn.getString("hisversion").equals(file.getString("hisversion"))).collect(Collectors.toList());
                 if(oldFiles.size() > 0){
                     oldId = oldFiles.get(0).getLong("id");
                 }
             }
             // Without a known previous version there is no status change to judge, so the file is
             // skipped.
             if(oldId ==  0){
                 continue;
             }
             long finalOldId = oldId;
             // The other files of the person, excluding the previous version, decide whether
             // someone else still holds the license.
             List<DynamicObject> personsNotCurrent =  attpersons.stream().filter(person -> person.getLong("id") != finalOldId ).collect(Collectors.toList());
             long finalOldIdTemp = oldId;
             List<DynamicObject> res = attpersons.stream().filter(dyn -> dyn.getLong("id") == finalOldIdTemp ).collect(Collectors.toList());
             if(res.size()==0){
                 continue;
             }
             // Unchanged status needs no license change.
             if(HRStringUtils.equals(res.get(0).getString("atttag.attendstatus"),file.getString("atttag.attendstatus"))){
                 // 对启用 停用状态没有变化  不做处理
                 continue;
             }
             // Moving from "2" to "1" may add the person, and moving from "1" to "2" may release
             // them; at most one of these two calls can match for a given file.
             CertDealWithStatus(personsNotCurrent,needAddCert, file, personId,res.get(0),"2","1");
             CertDealWithStatus(personsNotCurrent,needRelaseCert,file, personId,res.get(0),"1","2");
        }
        // Both keys are always present, even when their lists are empty.
        Map<String,List<Long>> dealRes  = Maps.newHashMapWithExpectedSize(2);
        dealRes.put("add",needAddCert);
        dealRes.put("delete",needRelaseCert);
        return dealRes;
    }

    /**
     * Adds the person only when the old and new statuses match the given pair and no other file of
     * theirs is at status "1". Example: old status "1", new status "2", other files all at "2", so
     * the person is released.
     */
    private static void CertDealWithStatus(List<DynamicObject> filesWithoutOld, List<Long> needDealCert, DynamicObject file, Long personId, DynamicObject oldFile,String oldStatus,String newStatus) {
        if(oldStatus.equals(oldFile.getString("atttag.attendstatus"))&&newStatus.equals(file.getString("atttag.attendstatus"))){
            long size = filesWithoutOld.stream().filter(dyn-> dyn.getString("atttag.attendstatus").equals("1")).count();
            if(size > 0){
                return;
            }
            needDealCert.add(personId);
        }
    }

}
