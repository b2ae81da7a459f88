/*
 * Runs the attendance-file picker (F7) list with an administrative-organization tree and adds a
 * date-range picker that narrows the listed files. When the form is created, the range is taken
 * from a "dateScope" JSON custom parameter, or set to today. It is stored as yyyy-MM-dd strings
 * under the page-cache keys datepickerstart and datepickerend, and sent to the custom control.
 * customEvent rewrites or clears those keys when the picker changes, and setFilter reads them back
 * to add a validity-date filter. The OK button is blocked when more than 1000 rows are selected.
 */
package kd.wtc.wtp.formplugin.web.attfile.treelist;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.text.ParseException;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.exception.KDBizException;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.ITreeListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.business.model.attfile.AttFileF7DateScope;
import kd.wtc.wtbs.common.enums.DatePickerEnum;
import kd.wtc.wtbs.common.model.customcontrol.DatePickerModel;
import kd.wtc.wtbs.common.model.customcontrol.DatePickerStepVo;
import kd.wtc.wtbs.common.util.WTCDateUtils;

public class AttFileAdminOrgPermF7TreeListPlugin extends AttFileAdminOrgPermTreeListPlugin {

    private static final String BILLLISTAP = "billlistap";
    private static final String F_7_SELECTEDLISTAP = "selectedlistap";
    private static final String BUTTON_OK = "btnok";
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Row clicks in the bill list are routed to this plugin as well as to the listeners the
        // parent registers.
        BillList f7List = this.getView().getControl(BILLLISTAP);
        f7List.addListRowClickListener(this);

        this.addClickListeners(BUTTON_OK);
    }

    /**
     * Returns null for every clicked row, so a list row click never yields a tree node id here.
     */
    protected Long getCurNodeIdByRowClick(ListRowClickEvent evt) {
        return null;
    }
    
    public void afterCreateNewData(EventObject event) {
        // getZeroDate cuts the time of day off, so with no usable dateScope both ends are today's
        // midnight and the range covers a single day.
        Date now = WTCDateUtils.getZeroDate(new Date());
        Date startDate = now,endDate = now;
        Object customParam = this.getView().getFormShowParameter().getCustomParam("dateScope");
        AttFileF7DateScope attFileF7DateScope = null;
        if (customParam != null){
            // The custom parameter must be a JSON string, because the cast fails for any other
            // type; it is mapped onto AttFileF7DateScope.
            attFileF7DateScope = JSONArray.parseObject((String)this.getView().getFormShowParameter().getCustomParam("dateScope"), AttFileF7DateScope.class);
        }
        // Both bounds must be present; if only one is given, the default range of today is kept.
        if (attFileF7DateScope != null && attFileF7DateScope.getStartDate() != null && attFileF7DateScope.getEndDate() != null){
            startDate = attFileF7DateScope.getStartDate();
            endDate = attFileF7DateScope.getEndDate();
        }
        // These cached strings are the only state shared with customEvent and setFilter, and
        // formatting with yyyy-MM-dd drops any time part.
        getPageCache().put("datepickerstart", HRDateTimeUtils.format(startDate, "yyyy-MM-dd"));
        getPageCache().put("datepickerend", HRDateTimeUtils.format(endDate, "yyyy-MM-dd"));

        //设置日期边界组件
        DatePickerModel datePickerModel = setDatePickerModel(startDate,endDate);
        // The control keyed customcontrolap receives the initial value together with the shortcut
        // list.
        CustomControl customcontrol = this.getView().getControl("customcontrolap");
        customcontrol.setData(datePickerModel);
    }

    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        //多选时才显示已选列表
        boolean isMultiSelect = ((ListShowParameter) this.getView().getFormShowParameter()).isMultiSelect();
        getView().setVisible(isMultiSelect,F_7_SELECTEDLISTAP);
    }

    /**
     * Builds the picker model: dateValue holds up to two dates, and null bounds are skipped. With
     * only endDate given, the list is [endDate], so position alone does not say which bound is
     * present. It also adds five preset shortcuts, each a label, a begin/end pair and the enum
     * index: last week, this week, next week, yesterday and today.
     */
    public static DatePickerModel setDatePickerModel(Date startDate, Date endDate) {
        DatePickerModel datePickerModel = new DatePickerModel();
        List<Date> dateValue = Lists.newArrayListWithExpectedSize(2);
        if (startDate != null) {
            dateValue.add(startDate);
        }
        if (endDate != null) {
            dateValue.add(endDate);
        }
        datePickerModel.setDateValue(dateValue);

        List<DatePickerStepVo> shortcuts = Lists.newArrayListWithExpectedSize(16);
        //上周
        shortcuts.add(new DatePickerStepVo(DatePickerEnum.LASTWEEK.getDescription(), 
                Lists.newArrayList(WTCDateUtils.getBeginDayOfLastWeek(), WTCDateUtils.getEndDayOfLastWeek()), DatePickerEnum.LASTWEEK.getIndex()));
        //本周
        shortcuts.add(new DatePickerStepVo(DatePickerEnum.CURWEEK.getDescription(),
                Lists.newArrayList(WTCDateUtils.getBeginDayOfWeek(), WTCDateUtils.getEndDayOfWeek()),  DatePickerEnum.CURWEEK.getIndex()));
        //下周
        shortcuts.add(new DatePickerStepVo(DatePickerEnum.NEXTWEEK.getDescription(),
                Lists.newArrayList(WTCDateUtils.getBeginDayOfNextWeek(), WTCDateUtils.getEndDayOfNextWeek()), DatePickerEnum.NEXTWEEK.getIndex()));
        //昨天
        shortcuts.add(new DatePickerStepVo(DatePickerEnum.YESTERDAY.getDescription(), 
                Lists.newArrayList(WTCDateUtils.getBeginDayOfYesterday(), WTCDateUtils.getEndDayOfYesterday()), DatePickerEnum.YESTERDAY.getIndex()));
        //今天
        shortcuts.add(new DatePickerStepVo(DatePickerEnum.TODAY.getDescription(), 
                Lists.newArrayList(WTCDateUtils.getDayBegin(), WTCDateUtils.getDayEnd()), DatePickerEnum.TODAY.getIndex()));
        datePickerModel.setShortcuts(shortcuts);
        datePickerModel.setEvent("init");

        return datePickerModel;
    }

    public void customEvent(CustomEventArgs args) {
        String key = args.getEventName();
        String eventArgs = args.getEventArgs();

        //当变更日期时，刷新组织视图
        if ("dateChange".equals(key)){
            // The event arguments must be a JSON array whose element 0 is the start and element 1
            // the end; getDate converts each element to a Date.
            JSONArray jsonArray = JSONObject.parseArray(eventArgs);
            Date startDate = jsonArray.getDate(0);
            Date endDate = jsonArray.getDate(1);

            IPageCache pageCache = getPageCache();
            // The cache is written before the tree refresh, so any filter built after the refresh
            // reads the new range.
            pageCache.put("datepickerstart", HRDateTimeUtils.format(startDate, "yyyy-MM-dd"));
            pageCache.put("datepickerend", HRDateTimeUtils.format(endDate, "yyyy-MM-dd"));
            IListView iListView = (IListView) getView();
            ITreeListView adminOrgTreeView = iListView.getTreeListView();
            adminOrgTreeView.refresh();
            
        } else if ("dateEmpty".equals(key)){
            // Clearing only nulls both keys and does not refresh the tree; the next setFilter then
            // passes null bounds to getDateQFilter.
            IPageCache pageCache = getPageCache();
            pageCache.put("datepickerstart",null);
            pageCache.put("datepickerend",null);
        }
    }
    
    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);
        Date startDate = null;
        Date endDate = null;

        IPageCache pageCache = getView().getPageCache();
        try {
            String startDateStr = pageCache.get("datepickerstart");
            if(startDateStr != null){
                // The strings were written with the same yyyy-MM-dd pattern, so a ParseException
                // means the cache held something else; it is rethrown as a KDBizException carrying
                // the parse message.
                startDate = HRDateTimeUtils.parseDate(startDateStr, "yyyy-MM-dd");
            }
            String endDateStr = pageCache.get("datepickerend");
            if(endDateStr != null){
                endDate = HRDateTimeUtils.parseDate(endDateStr, "yyyy-MM-dd");
            }
        } catch (ParseException parseException) {
            throw new KDBizException(parseException.getMessage());
        }
        // Either bound may be null when nothing was cached or the range was cleared. The range is
        // checked against the attendance file's bsed and bsled fields, reached through
        // attfileversionentry.
        QFilter dateQFilter = WTCHisServiceHelper.getDateQFilter(startDate, endDate,
                "attfileversionentry.attfile.bsed",
                "attfileversionentry.attfile.bsled");

        List<QFilter> qFilters = setFilterEvent.getQFilters();
        // The date filter is appended after the filters already added by super.setFilter.
        qFilters.add(dateQFilter);
    }
    
    
    @Override
    public void beforeClick(BeforeClickEvent evt) {
        // This repeats the parent's beforeClick check and uses its own resource key. It applies
        // only when the list's bill form is wtp_attfilebasef7 and the clicked control is btnok.
        // Selecting 1000 rows passes; 1001 shows the error and cancels the click.
        Control control = (Control) evt.getSource();
        if (((ListView) control.getView()).getBillFormId().equals("wtp_attfilebasef7")
                && control.getKey().equals(BUTTON_OK)){
            ListSelectedRowCollection selectedRows = ((ListView) control.getView()).getSelectedRows();
            if (selectedRows.size() > 1000){
                this.getView().showErrorNotification(ResManager.loadKDString("不能选择超过1000条。", "AttFileAdminOrgPermF7TreeListPlugin_0", "wtc-wtp-business", new Object[0]));
                evt.setCancel(true);
            }
        }
    }
}
