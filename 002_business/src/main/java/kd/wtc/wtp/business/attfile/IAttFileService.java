package kd.wtc.wtp.business.attfile;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.cache.PageCache;

/**
 * 考勤档案基本信息，Service接口
 */
public interface IAttFileService {

    /**
     * 添加时，同步更新考勤档案相关信息(key信息、考勤日历、排班结果、跨天结果)
     *
     * @param attFiles 待生效的考勤档案(即addamd对象)
     * @param firstAttFile 首次添加档案标识、0/1
     */
    void addAttFile(DynamicObject[] attFiles, Long firstAttFile);

    /**
     * 档案变更时，修改人员敏感类属性的影响数据
     *
     * @param attFiles 变更的考勤档案
     * @param firstAttFile 首次添加档案标识、0/1
     */
    public void updateAttFile(DynamicObject[] attFiles, Long firstAttFile);
    /**
     * 在考勤档案-列表界面界面打开档案base页面。
     *
     * @param view
     * @param attPersonId
     */
    void openFileHeader(IFormView view, Long attPersonId,Long recordId,String filterType);

    /**
     * 在考勤档案-列表界面界面打开档案日程页面
     *
     * @param view
     * @param customMap
     */
    void openFileSchedule(IFormView view, Map<String, Object> customMap,String filterType);

    /**
     * 档案批量更新时，若档案编号或档案名称有变化，同步更新考勤档案的fileformview;
     *
     * @param listFile
     */
    void updateFileName(List<DynamicObject> listFile);
    /***
     * 用于生成人员档案高级过滤权组织缓存
     *
     * @param listShowParameter
     * @param isF7
     * @param isPfilterView
     * @param pageCache
     */
    public void genPermOrgResultWithSubCache(ListShowParameter listShowParameter, boolean isF7, String isPfilterView,
    		PageCache pageCache);
}
