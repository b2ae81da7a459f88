/*
 * Serves both as a plain list and, when the "timeline" parameter is non-empty, as the list
 * embedded in a timeline. In timeline mode it hides the grid view and several toolbar items,
 * allows single selection only, hides a tip control in the parent form, and installs a data
 * provider that marks the last row of each page in "fseq". beforePackageData counts the total and
 * the valid records for the attendance file and writes them, together with the prompt text split
 * around the numbers, into the parent form's model. It does this only when the parent has an
 * "initflag" field. The counts come from attendance-file queries for the base version page and
 * from two schedule queries for every other page.
 */
package kd.wtc.wtp.formplugin.web.attfile;

import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.list.BillList;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.business.web.file.AttFileQueryHelper;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.business.web.file.schedule.AttFileScheduleServiceImpl;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.attfile.AttFileScheduleQueryParam;
import kd.wtc.wtp.business.attfile.AttFileHelper;

/**
 * 新增时的提示字符串 显示在上一页的视图模型中
 */
public class TimeLineTemplateList extends HRDataBaseList {

    /**
     * Only the presence of this field key in the parent form's entity is tested; its value is
     * never read or written here.
     */
    protected static final String INIT_FLAG = "initflag";

    /**
     * This key and the next two hold the prompt text before the total, between the total and the
     * valid count, and after the valid count.
     */
    protected static final String SHOW_INFO1 = "showinfo1";

    protected static final String SHOW_INFO2 = "showinfo2";

    protected static final String SHOW_INFO3 = "showinfo3";

    /**
     * These two keys hold the total count and the valid count as numbers in the parent model.
     */
    protected static final String TOTAL = "total";

    protected static final String VALID = "valid";

    /**
     * 网格视图
     */
    private static final String GRID_VIEW = "gridview";
    /**
     * 卡片视图
     */
    private static final String CARD_VIEW = "cardview";


    /**
     * 数据绑定完成事件处理方法
     *
     * @param e
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        //判断是否是来自时间轴的列表
        String fromTimeline = (String) this.getView().getFormShowParameter().getCustomParam("timeline");

        String hideHelpTipsId = (String) this.getView().getFormShowParameter().getCustomParam("hideDelptips");
        String listPage = (String) this.getView().getFormShowParameter().getCustomParam("listPage");
        // This decides whether the schedule page keeps time-history data (datastatus) or
        // business-status data (busistatus).
        boolean isTimeHis = AttFileScheduleEnum.getIsTimeHisByPageId(listPage);

        if (HRStringUtils.isNotEmpty(fromTimeline)) {
            /*设置无行间拖拽时间轴的控制*/
            this.getView().setVisible(Boolean.FALSE, GRID_VIEW, "new", "edit", "baritemap", "tbexport");
            /*如果不是时间历史数据,隐藏baritemap1*/
            if (!isTimeHis) {
                // Toolbar item baritemap1 stays visible only for time-history pages.
                this.getView().setVisible(Boolean.FALSE, "baritemap1");
            }
            //不显示其列表选择框
            BillList billListAp = this.getView().getControl("billlistap");
            billListAp.setMulti(false);
            // The parent control hidden here is the one whose key came in as "hideDelptips".
            // sendFormAction then pushes that change to the parent's client view.
            this.getView().getParentView().setVisible(Boolean.FALSE, hideHelpTipsId);
            this.getView().sendFormAction(this.getView().getParentView());

        } else {
            /*隐藏卡片视图*/
            this.getView().setVisible(Boolean.FALSE, CARD_VIEW);

        }
    }

    /**
     * 创建ListDataProvider前触发。
     *
     * @param args
     */

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        //判断是否是来自时间轴的列表
        String fromTimeline = (String) this.getView().getFormShowParameter().getCustomParam("timeline");
        if (HRStringUtils.isNotEmpty(fromTimeline)) {
            // The provider is replaced only in timeline mode, and the plain list keeps the default
            // provider.
            args.setListDataProvider(new ListDataProvider() {
                /**
                 * 仅适用于无行间拖拽的定制
                 */

                @Override
                public DynamicObjectCollection getData(int start, int limit) {
                    DynamicObjectCollection rows = super.getData(start, limit);
                    // Rows are marked per fetched page. For a page of 3 rows, fseq becomes 0, 0,
                    // 1, so the last row of every page is marked, not only the last row of the
                    // whole list.
                    for (int index = 0; index < rows.size(); index++) {
                        /*最后一行fseq为1,其余为0*/
                        int isLast = index == (rows.size() - 1) ? 1 : 0;
                        rows.get(index).set("fseq", isLast);
                    }
                    return rows;
                }
            });
        }
    }

    @Override
    public void beforePackageData(BeforePackageDataEvent evt) {
        super.beforePackageData(evt);
        String listPage = (String) this.getView().getFormShowParameter().getCustomParam("listPage");
        // Everything below runs only when the parent form's entity type defines "initflag".
        // Otherwise no counts are queried and the parent model is not touched.
        if (this.getView().getParentView().getModel().getDataEntityType().getAllFields().get(INIT_FLAG) != null) {
            boolean isTimeHis = AttFileScheduleEnum.getIsTimeHisByPageId(listPage);
            String timeLinePageLanguageId = (String) this.getView().getFormShowParameter().getCustomParam("timelinelanguageid");
            String timeLinePageZhCn = (String) this.getView().getFormShowParameter().getCustomParam("timelinezhcn");
            // Both openers store "attfileid" as a Long, so this cast matches them.
            Long attFileId = (Long) this.getView().getFormShowParameter().getCustomParam("attfileid");
            int valid;
            int size;
            if ("wtp_attfilebaseversion".equals(listPage)) {
                valid = this.getAttFileValidSize();
                size = this.getAttFileAllSize();
            } else {
                // getAttachListSize returns the total at index 0 and the valid count at index 1.
                int[] arr = this.getAttachListSize(listPage, attFileId, isTimeHis);
                size = arr[0];
                valid = arr[1];
            }
            // The template text in "timelinezhcn" is formatted with size and valid as its two
            // arguments. For example, "Total {0}, valid {1}" with size 5 and valid 3 gives "Total
            // 5, valid 3".
            String showInfo = ResManager.loadKDString(timeLinePageZhCn, timeLinePageLanguageId, "wtc-wtp-formplugin", size, valid);
            /*取第1个大括号对应的值的起始位置*/
            int sizeIndex = showInfo.indexOf(String.valueOf(size));
            /*取第2个大括号对应的值的起始位置*/
            int validIndex = showInfo.lastIndexOf(String.valueOf(valid));

            String showInfo1 = showInfo.substring(0, sizeIndex);
            String showInfo2 = showInfo.substring(sizeIndex + String.valueOf(size).length(), showInfo.lastIndexOf(String.valueOf(valid)));
            /*第3段*/
            String showInfo3 = showInfo.substring(validIndex + String.valueOf(valid).length());

            // The parent model receives the three text parts and both counts, and sendFormAction
            // pushes the changes to the parent's client view.
            this.getView().getParentView().getModel().setValue(SHOW_INFO1, showInfo1);
            this.getView().getParentView().getModel().setValue(SHOW_INFO2, showInfo2);
            this.getView().getParentView().getModel().setValue(SHOW_INFO3, showInfo3);
            this.getView().getParentView().getModel().setValue(TOTAL, size);
            this.getView().getParentView().getModel().setValue(VALID, valid);
            this.getView().sendFormAction(this.getView().getParentView());
        }
    }

    /**
     * 获取有效考勤档案数量
     */
    private int getAttFileValidSize() {
        // Only ids are selected, because only the size of the result is used.
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        attFileQueryParam.setProperties("id");
        // Valid means the platform valid data status, the isCurrentVersion(false) condition and
        // the permission filter, limited to the business object given by "attfileid".
        QFilter qFilter = WTCHisServiceHelper.dataStatusValidQFilter();
        qFilter.and(WTCHisServiceHelper.isCurrentVersion(false));
        qFilter.and(AttFileQueryHelper.getAttFileAuthQFilter());
        attFileQueryParam.setqFilter(qFilter);
        Long attFileId = (Long) this.getView().getFormShowParameter().getCustomParams().get("attfileid");
        attFileQueryParam.setBoId(attFileId);
        attFileQueryParam.setAttStatus(null);
        List<DynamicObject> validList = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);
        return validList.size();
    }

    /**
     * 获取所有考勤档案数量
     */
    private int getAttFileAllSize() {
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        attFileQueryParam.setProperties("id");

        // The total starts from the permission filter and then restricts the history status to the
        // five codes below instead of the valid status alone.
        QFilter qFilter = AttFileQueryHelper.getAttFileAuthQFilter();

        Set<String> stringSet = Sets.newHashSetWithExpectedSize(5);
        /*有效*/
        stringSet.add("0");
        /*提交*/
        stringSet.add("2");
        /*拟制单*/
        stringSet.add("1");
        /*未通过*/
        stringSet.add("-1");
        /*拒绝*/
        stringSet.add("-2");

        qFilter.and(WTCHisServiceHelper.isCurrentVersion(false));
        qFilter.and(AttFileQueryHelper.getAttFileAuthQFilter());
        attFileQueryParam.setqFilter(qFilter);
        attFileQueryParam.setHisStatus(stringSet);
        Long attFileId = (Long) this.getView().getFormShowParameter().getCustomParams().get("attfileid");
        attFileQueryParam.setBoId(attFileId);
        attFileQueryParam.setAttStatus(null);
        List<DynamicObject> validList = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);
        /*设置总数*/
        return validList.size();
    }


    /**
     * 获取附表的有效和全部状态数量,返回0全1有效
     */
    private int[] getAttachListSize(String listPage, Long attFileId, boolean isTimeHis) {
        // Both filters start from the same attfileid condition and receive the same extra
        // conditions. The valid query sets no status set, while the total query adds an explicit
        // status set further down.
        QFilter validQFilter = new QFilter("attfileid", "=", attFileId);
        QFilter allQFilter = new QFilter("attfileid", "=", attFileId);
        /*除了只有生效条数之外的因子筛选条件*/
        List<QFilter> scheduleListFilter = AttFileHelper.getScheduleListFilter(false, isTimeHis, Boolean.FALSE, null, listPage);
        // When the helper returns no extra conditions, only the attfileid condition applies.
        if (scheduleListFilter != null) {
            scheduleListFilter.forEach(item -> {
                validQFilter.and(item);
                allQFilter.and(item);
            });
        }
        // The enum taken from the page id selects which schedule type the service queries.
        AttFileScheduleEnum attFileScheduleEnum = AttFileScheduleEnum.getAttFileScheduleEnumByPageId(listPage);
        AttFileScheduleQueryParam validAttFileScheduleQueryParam = new AttFileScheduleQueryParam();
        AttFileScheduleQueryParam allAttFileScheduleQueryParam = new AttFileScheduleQueryParam();
        validAttFileScheduleQueryParam.setFileBoIdSet(Collections.singleton(attFileId));
        validAttFileScheduleQueryParam.setqFilter(validQFilter);
        validAttFileScheduleQueryParam.setProperties("id");

        allAttFileScheduleQueryParam.setFileBoIdSet(Collections.singleton(attFileId));
        allAttFileScheduleQueryParam.setqFilter(allQFilter);
        allAttFileScheduleQueryParam.setProperties("id");
        Map<Long, List<DynamicObject>> validMap = AttFileScheduleServiceImpl.getInstance().queryAttFileSchedule(attFileScheduleEnum, validAttFileScheduleQueryParam);
        // For the total, time-history pages accept the five history statuses, and other pages
        // accept business status current (1) and history (0).
        if (isTimeHis) {
            Set<String> histStatusSet = Sets.newHashSetWithExpectedSize(5);
            /*有效*/
            histStatusSet.add("0");
            /*拟制单*/
            histStatusSet.add("1");
            /*提交*/
            histStatusSet.add("2");
            /*未通过*/
            histStatusSet.add("-1");
            /*拒绝*/
            histStatusSet.add("-2");
            allAttFileScheduleQueryParam.setHisStatus(histStatusSet);

        } else {
            Set<String> busySet = Sets.newHashSetWithExpectedSize(2);
            /*当前*/
            busySet.add("1");
            /*历史*/
            busySet.add("0");
            allAttFileScheduleQueryParam.setBusyStatus(busySet);

        }
        Map<Long, List<DynamicObject>> allMap = AttFileScheduleServiceImpl.getInstance().queryAttFileSchedule(attFileScheduleEnum, allAttFileScheduleQueryParam);
        // A file with no result entry counts as 0. For example, 4 total rows and 2 valid rows give
        // {4, 2}.
        return new int[]{allMap.get(attFileId) == null ? 0 : allMap.get(attFileId).size(), validMap.get(attFileId) == null ? 0 : validMap.get(attFileId).size()};
    }
}
