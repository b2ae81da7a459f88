/*
 * Runs inside the timeline panel and embeds a list of history records into the CONTENT container,
 * showing either all records or only the current ones. afterBindData chooses the initial mode from
 * the "hideDelptips" parameter, and propertyChanged reopens the list whenever either of the two
 * toggle fields changes. Both paths go through showForm, which copies the parameters from its own
 * opener onto the list and builds the filter for the "valid only" mode.
 */
package kd.wtc.wtp.formplugin.web.attfile;

import com.google.common.collect.Sets;

import java.util.EventObject;
import java.util.Set;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BooleanProp;
import kd.bos.form.ShowType;
import kd.bos.form.field.FieldEdit;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.business.web.DataBaseEditService;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;

/**
 * 考勤有效历史时间轴缺省模板
 */
public class TimeLineStatisticsTemplateEdit extends HRDataBaseEdit {

    /**
     * 时间轴列表东道主
     */
    private static final String CONTENT = "contentapempposorgrel";

    /**
     * The field named by "hideDelptips" is the one hidden later by the embedded list. The initial
     * state is therefore taken from the default value of the other toggle field. When the
     * parameter is neither value, no list is opened until a toggle changes.
     */
    @Override
    public void afterBindData(EventObject eventObject) {
        /*显示当前有效*/
        super.afterBindData(eventObject);
        String hideHelpTipsId = (String) this.getView().getFormShowParameter().getCustomParam("hideDelptips");
        if ("showvalid".equals(hideHelpTipsId)) {
            Boolean defaultValue = (Boolean) ((BooleanProp) ((FieldEdit) this.getControl("showvalid2")).getProperty()).getDefValue();
            this.showForm(defaultValue);

        } else if ("showvalid2".equals(hideHelpTipsId)) {
            Boolean defaultValue = (Boolean) ((BooleanProp) ((FieldEdit) this.getControl("showvalid")).getProperty()).getDefValue();
            this.showForm(defaultValue);

        }

    }

    /**
     * 处理列表过滤及相关参数传递
     *
     * @param showValidOnly
     */
    private void showForm(Boolean showValidOnly) {
        String listPage = (String) this.getView().getFormShowParameter().getCustomParam("listPage");
        String timeLinePage = (String) this.getView().getFormShowParameter().getCustomParam("timelinepage");
        String timeLinePageLanguageId = (String) this.getView().getFormShowParameter().getCustomParam("timelinelanguageid");
        String timeLinePageZhCn = (String) this.getView().getFormShowParameter().getCustomParam("timelinezhcn");
        String hideHelpTipsId = (String) this.getView().getFormShowParameter().getCustomParam("hideDelptips");
        /*加载列表内容*/
        ListShowParameter listShowParameter = DataBaseEditService.getListShowParameter(timeLinePage, "wtp_attfileschedulenosear", ShowType.InContainer);
        listShowParameter.getOpenStyle().setTargetKey(CONTENT);
        listShowParameter.setCustomParam("currentRelatePage", timeLinePage);
        String attFileId = (String) this.getView().getFormShowParameter().getCustomParam("currentObjectPKId");
        // The id is parsed to a Long and stored under both keys, matching what the host form
        // passes to its own list.
        if (attFileId != null) {
            listShowParameter.setCustomParam("attfileid", Long.parseLong(attFileId));
            listShowParameter.setCustomParam("boid", Long.parseLong(attFileId));
        }
        listShowParameter.setCustomParam("listPage", listPage);
        /*时间轴*/
        listShowParameter.setCustomParam("timeline", "true");
        listShowParameter.setCustomParam("timelinelanguageid", timeLinePageLanguageId);
        listShowParameter.setCustomParam("timelinezhcn", timeLinePageZhCn);
        listShowParameter.setCustomParam("hideDelptips", hideHelpTipsId);
        /*如果是显示当前有效*/
        if (showValidOnly) {
            //设置默认过滤
            ListFilterParameter fParameter = new ListFilterParameter();
            // There are three filter cases. The base version page uses the platform's valid-status
            // filter. Time-history pages keep datastatus 0, 1 and 2. All other pages keep
            // busistatus 1 only.
            if ("wtp_attfilebaseversion".equals(listPage)) {
                fParameter.setFilter(WTCHisServiceHelper.dataStatusValidQFilter());
            } else {
                boolean isTimeHis = AttFileScheduleEnum.getIsTimeHisByPageId(listPage);
                /*如果历史时间类型*/
                if (isTimeHis) {
                    Set<String> histStatusSet = Sets.newHashSetWithExpectedSize(5);
                    /*有效*/
                    histStatusSet.add("0");
                    /*拟制单*/
                    histStatusSet.add("1");
                    /*提交*/
                    histStatusSet.add("2");
                    fParameter.setFilter(new QFilter("datastatus", "in", histStatusSet));
                } else {
                    Set<String> busySet = Sets.newHashSetWithExpectedSize(2);
                    /*当前*/
                    busySet.add("1");
                    fParameter.setFilter(new QFilter("busistatus", "in", busySet));
                    // Only the business-status branch sets the showvalid field to true, so that
                    // the checkbox matches the filter applied.
                    this.getModel().setValue("showvalid", Boolean.TRUE);
                }

            }
            listShowParameter.setListFilterParameter(fParameter);
            // The list receives "showvalid" as "true" only in this mode; in the all-records mode
            // the parameter is not set.
            listShowParameter.setCustomParam("showvalid", "true");
        }
        this.getView().showForm(listShowParameter);
    }

    /**
     * @param e 监听属性值改变事件
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        if ("showvalid".equals(e.getProperty().getName()) || "showvalid2".equals(e.getProperty().getName())) {
            // The first entry of the change set gives the new checkbox value, which then decides
            // between the filtered list and the full list.
            Boolean currentValue = (Boolean) e.getChangeSet()[0].getNewValue();
            this.showForm(currentValue);

        }
    }
}
