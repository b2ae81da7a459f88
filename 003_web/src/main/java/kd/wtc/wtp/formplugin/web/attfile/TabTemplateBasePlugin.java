/*
 * Builds a tabbed page that embeds two child forms in containers: a filtered schedule list and a
 * statistics/timeline form. registerListener attaches this plugin to the tab control so that tab
 * switches reach tabSelected. afterBindData opens both child forms and stores their page ids in
 * the page cache. tabSelected later reads those ids back to refresh the child behind the chosen
 * tab. Until afterBindData has stored the ids, tabSelected finds no child view and does nothing.
 */
package kd.wtc.wtp.formplugin.web.attfile;

import java.util.EventObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.wtc.wtbs.business.web.DataBaseEditService;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;

/**
 * 通用时间轴模板
 */
public class TabTemplateBasePlugin extends HRDynamicFormBasePlugin implements TabSelectListener {

    /*标签索引页*/
    private static final String TAB_AP = "tabap";
    /*考勤历史信息列表*/
    private static final String LIST_PANEL = "listflexpanelap";
    /*考勤历史信息的时间轴*/
    private static final String TIMELINE_PANEL = "timeflexpanelap";
    /*考勤日程列表*/
    private static final String LIST_PAGE = "listpage";
    /*日程数据统计*/
    private static final String STATISTICS_PAGE = "statisticspage";
    /*时间轴容器*/
    private static final String TIME_LIST_PAGE_ID = "timeListPageId";
    /*考勤日程列表*/
    private static final String LIST_PAGE_ID = "listPageId";
    /*顶部的日程名称*/
    private static final String TITLE_TEMP = "titletemp";

    /**
     * 注册事件
     *
     * @param eventObject
     */
    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Without this registration, tab switches never reach tabSelected and the embedded pages
        // are not refreshed.
        Tab tabAp = this.getView().getControl(TAB_AP);
        //注册标签切换事件 tabSelectEvent
        tabAp.addTabSelectListener(this);
    }

    /**
     * 标签切换事件
     *
     * @param tabSelectEvent
     */
    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {
        // Tab keys match the container keys that afterBindData uses as targets; any other tab key
        // is ignored.
        if (tabSelectEvent.getTabKey().equals(LIST_PANEL)) {
            //点击考勤日程
            IFormView iFormView = this.getView().getView(this.getPageCache().get(LIST_PAGE_ID));
            // The cached page id is written by afterBindData; a missing or closed child yields
            // null, and the refresh is skipped.
            if (iFormView != null) {
                iFormView.updateView();
                // updateView and then sendFormAction run as a pair in both branches, so the
                // refreshed child content is pushed for the visible tab.
                this.getView().sendFormAction(iFormView);
            }

        } else if (tabSelectEvent.getTabKey().equals(TIMELINE_PANEL)) {
            //点击统计日程
            IFormView iFormView = this.getView().getView(this.getPageCache().get(TIME_LIST_PAGE_ID));
            if (iFormView != null) {
                iFormView.updateView();
                //向子页发送动作使其有效刷新页面
                this.getView().sendFormAction(iFormView);
            }
        }
    }

    /**
     * 页面数据新绑定完成后触发
     *
     * @param eventObject
     */
    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        //获取传递过来的人员考勤档案号
        String attFileId = (String) this.getView().getFormShowParameter().getCustomParam("currentObjectPKId");
        String listPageId = (String) this.getModel().getValue(LIST_PAGE);
        //取当前考勤日程信息
        AttFileScheduleEnum attFileScheduleEnum = AttFileScheduleEnum.getAttFileScheduleEnumByPageId(listPageId);
        // If the model's list page id matches no schedule enum entry, the title falls back to a
        // localized default text.
        String title = attFileScheduleEnum != null ? attFileScheduleEnum.getScheduleName() : ResManager.loadKDString("考勤管理信息", "TabTemplateBasePlugin_0", "wtc-wtp-formplugin");
        Label label = this.getView().getControl(TITLE_TEMP);
        label.setText(title);

        /*加载考勤日程列表*/
        ListShowParameter listShowParameter = DataBaseEditService.getListShowParameter(listPageId, "wtp_attfileschedulenosear", ShowType.InContainer);
        listShowParameter.getOpenStyle().setTargetKey(LIST_PANEL);
        if (attFileId != null) {
            //设置默认过滤
            ListFilterParameter fParameter = new ListFilterParameter();
            // The same id is passed as a Long under two keys; both conversions throw
            // NumberFormatException on a non-numeric string.
            listShowParameter.setCustomParam("attfileid", Long.valueOf(attFileId));
            listShowParameter.setCustomParam("boid", Long.parseLong(attFileId));
            // The filter parameter is set without any conditions added to it.
            listShowParameter.setListFilterParameter(fParameter);
        }
        this.getView().showForm(listShowParameter);
        // The page id is cached only after showForm, which is what lets tabSelected find this
        // child view later.
        this.getView().getPageCache().put(LIST_PAGE_ID, listShowParameter.getPageId());

        /*加载统计页面*/
        String statisticsPageId = (String) this.getModel().getValue(STATISTICS_PAGE);
        // These model values are read as strings and forwarded unchanged as custom parameters of
        // the statistics form.
        String timeLinePageLanguageId = (String) this.getModel().getValue("timelinelanguageid");
        String timeLinePageZhCn = (String) this.getModel().getValue("timelinezhcn");
        String timeLinePageId = (String) this.getModel().getValue("timelinepage");
        String hideHelpTipsId = (String) this.getModel().getValue("hideDelptips");
        FormShowParameter timeListShowParameter = new FormShowParameter();
        timeListShowParameter.getOpenStyle().setTargetKey(TIMELINE_PANEL);
        timeListShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        // The form to open comes from the model field, so which statistics form appears depends on
        // the bound data.
        timeListShowParameter.setFormId(statisticsPageId);
        timeListShowParameter.setCustomParam("listPage", listPageId);
        timeListShowParameter.setCustomParam("timelinepage", timeLinePageId);
        timeListShowParameter.setCustomParam("timelinelanguageid", timeLinePageLanguageId);
        timeListShowParameter.setCustomParam("timelinezhcn", timeLinePageZhCn);
        timeListShowParameter.setCustomParam("hideDelptips", hideHelpTipsId);

        //时间轴当前员工
        if (attFileId != null) {
            // Unlike the list form, the timeline form gets the id as the original string, not as a
            // Long.
            timeListShowParameter.setCustomParam("currentObjectPKId", attFileId);
        }
        this.getView().showForm(timeListShowParameter);
        this.getView().getPageCache().put(TIME_LIST_PAGE_ID, timeListShowParameter.getPageId());
        Tab tab = this.getControl(TAB_AP);
        // The list tab is activated last, after both children are opened and their ids cached.
        tab.activeTab(LIST_PANEL);
    }

}
