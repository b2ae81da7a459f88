package kd.wtc.wtp.mservice.api;

import java.util.List;
import java.util.Map;

/**
 * @Description 考勤档案MService 服务
 */
public interface IAttFileService {

    /**
     * 获取单条考勤档案具体数据,此方法可适用于单据中的考勤档案字段数据获取
     * @param aftId 人事业务ID
     * @param empId 员工ID
     * @return 考勤档案的具体字段和字段值 Map<String,String>
     * */
    Map<String,String> getAttFile(Long aftId, String empId);

    /**
     * 查询多条考勤档案F7数据,此方法可用于考勤档案F7展示列表数据
     * @param aftId 人事业务ID
     * @param startRecord 开始记录数
     * @param maxCount 最大记录数
     * @param filterEndDate  过滤结束日期
     * @return 考勤档案id,员工id,员工名字,员工工号,部门名称和结束日期
     * */
    List<Map<String,String>> getAttFileF7(Long aftId,int startRecord,int maxCount,boolean filterEndDate);

    /**
     * 查询多条考勤档案F7数据,此方法可用于考勤档案F7手工输入带出列表数据
     * @param number 员工工号
     * @param startRecord 开始记录数
     * @param maxCount 最大记录数
     * @param filterEndDate   过滤结束日期
     * @return 考勤档案id,员工id,员工名字,员工工号,部门名称和结束日期
     * */
    List<Map<String,String>> getAttFileF7ByName(String number,int startRecord,int maxCount,boolean filterEndDate);

    /**
     * 查询多条考勤档案F7数据,此方法可用于考勤档案F7展开节点获取总条数
     * @param aftId 人事业务ID
     * @param number 员工工号
     * @param maxCount 最大记录数
     * @param filterEndDate  过滤结束日期
     * @return 展开节点总页数
     * */
    int getAttFileTotalPage(Long aftId,String number,int maxCount,boolean filterEndDate);



}
