/*
 * Drives a per-person attendance period report form. It checks the query filters against the
 * chosen dimension type, limits F7 pickers by organization and data-rule permissions, and opens
 * detail pages from report hyperlinks. Toolbar operations open a modal person or period choice
 * page. Those pages report back through the "ok" close callback, which shows a success message and
 * refreshes the report. Changing the dimension type clears the fields that belong to the other
 * dimensions. Each data bind also hides the frozen controls when the related system parameter is
 * off and rebuilds the columns of the filter grid.
 */
package kd.wtc.wtp.report.perattperiod;

import com.google.common.collect.Lists;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityTypeUtil;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.mulentities.QuerySelectField;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectListener;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.cache.PageCache;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.report.ReportList;
import kd.bos.report.plugin.AbstractReportFormPlugin;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.auth.HRAuthService;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.business.util.WTCPermUtils;
import kd.wtc.wtbs.business.web.WTCAttFileService;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.enums.AttOperEnum;
import kd.wtc.wtbs.common.enums.PerAttPeriodReportEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.util.SystemParamQueryUtil;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtp.business.attfile.AttFileServiceImpl;

/**
 * Acts as the plugin for the report form and as the listener for hyperlink clicks, ordinary F7
 * selection and filter-grid F7 selection. registerListener attaches this same instance to each of
 * those controls, so every handler below runs on the plugin that owns the view.
 */
public class PerAttPeriodReportFormPlugin extends AbstractReportFormPlugin implements HyperLinkClickListener, BeforeF7SelectListener, BeforeFilterF7SelectListener {
    /**
     * Control key of the filter grid that initFilterCondition rebuilds on each data bind.
     */
    private static final String KEY_FILTERGRIDAP = "filtergridap";
    /**
     * Keys read from and written to each column map that EntityTypeUtil.getFilterColumns returns:
     * the column's field name, and the caption shown for it.
     */
    private static final String COMMON_FIELDNAME= "fieldName";
    private static final String COMMON_FIELDCAPTION= "fieldCaption";
    private static final String KEY_REPORT = "reportlistap";
    private static final String ATT_PERIOD = "attperiod";
    private static final String ATT_ATTPERSON = "attperson";
    private static final String PAGE_WTTE_ATTPERSONCHOICE = "wtte_attpersonchoice";
    private static final String PAGE_WTTE_ATTPERIODCHOICE = "wtte_attperiodchoice";
    /**
     * Values of the attpertype field. As verifyQuery and propertyChanged use them, "0" selects a
     * begin/end date range, "1" a begin/end year-month range, and "2" an explicit set of
     * attendance periods.
     */
    private static final String ATTPERTYPE = "attpertype";
    private static final String ATTPERTYPE_ZERO = "0";
    private static final String ATTPERTYPE_ONE = "1";
    private static final String ATTPERTYPE_TWO = "2";

    @Override
    public void registerListener(EventObject event) {
        // Every FilterGrid placed in the more-filters panel gets this listener, so F7 lookups
        // opened from filter rows reach this plugin. Controls of other kinds in the panel are
        // skipped.
        Container reportmorefilterpanelap = this.getView().getControl("reportmorefilterpanelap");
        List<Control> items = reportmorefilterpanelap.getItems();
        if (items != null && !items.isEmpty()) {
            for (Control item : items) {
                if (item instanceof FilterGrid) {
                    ((FilterGrid) item).addBeforeF7SelectListener(this);
                }
            }
        }
        BasedataEdit orgBaseEdit = this.getView().getControl("org");
        orgBaseEdit.addBeforeF7SelectListener(this);
        BasedataEdit adminBaseEdit = this.getView().getControl("adminorg");
        adminBaseEdit.addBeforeF7SelectListener(this);
        // Hyperlink clicks in the report grid are routed to hyperLinkClick.
        final ReportList reportList = this.getView().getControl(KEY_REPORT);
        reportList.addHyperClickListener(this);
        // This control is the attendance period field, despite its variable name. beforeF7Select
        // switches its picker to multi-select.
        BasedataEdit personAddEdit = this.getView().getControl(ATT_PERIOD);
        personAddEdit.addBeforeF7SelectListener(this);
        MulBasedataEdit orgEdit=this.getView().getControl("org");
        orgEdit.addBeforeF7SelectListener(this);

    }

    /**
     * Returns false, and shows a tip, at the first missing or inconsistent filter, which stops the
     * query. Only when every check passes does it defer to the base class. A type value other than
     * "0", "1" or "2" skips all the type-specific checks.
     */
    @Override
    public boolean verifyQuery(ReportQueryParam queryParam) {
        FilterInfo filterInfo = queryParam.getFilter();
        String type = filterInfo.getString(ATTPERTYPE);
        // A null or empty org collection is rejected here. Checks run in order and stop at the first
        // failure, so the user sees one message at a time.
        if (CollectionUtils.isEmpty(filterInfo.getDynamicObjectCollection("org"))) {
            this.getView().showTipNotification(ResManager.loadKDString("“考勤组织”不能为空。", "PerAttPeriodReportFormPlugin_6", "wtc-wtp-report", new Object[0]));
            return false;
        } else if (type == null) {
            this.getView().showTipNotification(ResManager.loadKDString("“考勤维度”不能为空。", "PerAttPeriodReportFormPlugin_5", "wtc-wtp-report", new Object[0]));
            return false;
        } else if (ATTPERTYPE_ZERO.equals(type)) {
            if ( filterInfo.getDate("begindate") == null) {
                this.getView().showTipNotification(ResManager.loadKDString("“期间开始日期”不能为空。", "PerAttPeriodReportFormPlugin_1", "wtc-wtp-report", new Object[0]));
                return false;
            } else if (filterInfo.getDate("enddate") == null) {
                this.getView().showTipNotification(ResManager.loadKDString("“期间结束日期”不能为空。", "PerAttPeriodReportFormPlugin_2", "wtc-wtp-report", new Object[0]));
                return false;
            } else if ( filterInfo.getDate("begindate").after(filterInfo.getDate("enddate"))) {
                this.getView().showTipNotification(ResManager.loadKDString("“期间开始日期”不能大于“期间结束日期”。", "PerAttPeriodReportFormPlugin_7", "wtc-wtp-report", new Object[0]));
                return false;
            }
        } else if (ATTPERTYPE_ONE.equals(type)) {

            if (filterInfo.getDate("beginmonth") == null) {
                this.getView().showTipNotification(ResManager.loadKDString("“期间开始年月”不能为空。", "PerAttPeriodReportFormPlugin_3", "wtc-wtp-report", new Object[0]));
                return false;
            } else if (filterInfo.getDate("endmonth") == null) {
                this.getView().showTipNotification(ResManager.loadKDString("“期间结束年月”不能为空。", "PerAttPeriodReportFormPlugin_4", "wtc-wtp-report", new Object[0]));
                return false;
            } else {
                // Each picked date is cut to yyyy-MM and widened to whole months before comparing,
                // so the day within the month is ignored. Example: a begin picked on the 20th and
                // an end picked on the 3rd of the same month become the 1st and the last day of
                // that month, so the query passes.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                String beginYearMonth = sdf.format(filterInfo.getDate("beginmonth"));
                String endYearMonth = sdf.format(filterInfo.getDate("endmonth"));
                if (WTCDateUtils.getBeginDayOfMonth(beginYearMonth).after(WTCDateUtils.getLastDayOfMonth(endYearMonth))) {
                    this.getView().showTipNotification(ResManager.loadKDString("“期间开始年月”不能大于“期间结束年月”。", "PerAttPeriodReportFormPlugin_8", "wtc-wtp-report", new Object[0]));
                    return false;
                }
            }
        } else if (ATTPERTYPE_TWO.equals(type) && CollectionUtils.isEmpty(filterInfo.getDynamicObjectCollection("attperiod"))) {
            this.getView().showTipNotification(ResManager.loadKDString("“考勤期间”不能为空。", "PerAttPeriodReportFormPlugin_0", "wtc-wtp-report", new Object[0]));
            return false;
        }
        return super.verifyQuery(queryParam);
    }



    /**
     * Resets the filter grid for the wtp_attperiodtotalfilter query entity. The grid offers only
     * the columns whose field name matches a select-field alias of that entity, captioned with the
     * alias's display name. It changes the column maps returned by getFilterColumns in place, then
     * pushes the emptied condition and columns to the client.
     */
    public static void initFilterCondition(IFormView view) {
        FilterGrid filterGrid = (FilterGrid) view.getControl(KEY_FILTERGRIDAP);
        FilterGrid.FilterGridState filterGridState = filterGrid.getFilterGridState();
        FilterCondition filterCondition = filterGridState.getFilterCondition();
        // Drops any rows the user entered before, so a rebind always starts from an empty
        // condition.
        filterCondition.getFilterRow().clear();
        EntityTypeUtil entityTypeUtil = new EntityTypeUtil();
        QueryEntityType queryEntityType = (QueryEntityType) EntityMetadataCache.getDataEntityType("wtp_attperiodtotalfilter");
        List<Map<String, Object>> filterColumns = entityTypeUtil.getFilterColumns(queryEntityType);
        List<QuerySelectField> selectFields = queryEntityType.getSelectFields();
        // Insertion order is kept, so the grid's columns follow the entity's select-field order.
        // If two select fields share an alias, the later display name wins and the earlier
        // position is kept.
        Map<String, String> fieldMaps = new LinkedHashMap<>(selectFields.size());
        for (QuerySelectField querySelectField : selectFields) {
            fieldMaps.put(querySelectField.getAlias(), querySelectField.getDisplayName());
        }
        List<Map<String, Object>> filterList = new LinkedList<>();
        // The outer loop runs over aliases so the output is ordered by select field rather than by
        // filterColumns. Filter columns that match no alias never reach filterList.
        for (String alias : fieldMaps.keySet()) {
            for (Map<String, Object> map : filterColumns) {
                String fieldName = (String) map.get(COMMON_FIELDNAME);
                if (!alias.equals(fieldName)) {
                    continue;
                }
                map.put(COMMON_FIELDCAPTION, fieldMaps.get(fieldName));
                filterList.add(map);
            }
        }
        filterGrid.setFilterColumns(filterList);
        filterGrid.setEntityNumber("wtp_attperiodtotalfilter");
        // Writes the cleared condition back after the columns and entity number are set, then
        // refreshes the control so the client shows the new state.
        filterGrid.SetValue(filterCondition);
        view.updateView(KEY_FILTERGRIDAP);
    }

    /**
     * Three independent checks on the clicked field. The person-name field is matched
     * case-insensitively, the other two exactly. A field matching none of them does nothing.
     */
    @Override
    public void hyperLinkClick(HyperLinkClickEvent hyperLinkClickEvent) {
        String fieldName = hyperLinkClickEvent.getFieldName();
        if (PerAttPeriodReportEnum.PERSONNAME.getFieldKey().equalsIgnoreCase(fieldName)) {
            // Opening an attendance file needs a permission check for the current user. Without
            // the permission an error is shown and nothing opens.
            long userId = RequestContext.get().getCurrUserId();
            boolean hasViewPermission = PermissionServiceHelper.checkPermission(userId, "wtam", "wtp_attfilebase", "47150e89000000ac");
            if (!hasViewPermission) {
                this.getView().showErrorNotification(ResManager.loadKDString("无“考勤档案”的权限，请联系管理员。", "PerAttPeriodReportFormPlugin_49",
                        "wtc-wtp-formplugin", new Object[0]));
                return;
            }
            DynamicObject rowData = hyperLinkClickEvent.getRowData();
            long attFileId = rowData.getLong(PerAttPeriodReportEnum.ATTFILEID.getFieldKey());
            // The detail form is built from the row's attendance file id and shown from this view.
            FormShowParameter mainView = WTCAttFileService.getFileDetailForm(attFileId,this, fieldName);
            this.getView().showForm(mainView);
        }
        // Opens the record whose id is taken from the same row, as a read-only bill page in a new
        // main tab.
        if (PerAttPeriodReportEnum.MHSANAME.getFieldKey().equals(fieldName)) {
            DynamicObject rowData = hyperLinkClickEvent.getRowData();
            long mId = rowData.getLong(PerAttPeriodReportEnum.MHSAID.getFieldKey());
            BillShowParameter mFormParameter = new BillShowParameter();
            mFormParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            mFormParameter.setFormId("wtp_mhsascription");
            mFormParameter.setPkId(mId);
            mFormParameter.setStatus(OperationStatus.VIEW);
            this.getView().showForm(mFormParameter);
        }
        // A click on the frozen column shows the freeze details of the row's attendance file.
        if ("frozened".equals(fieldName)) {
            DynamicObject rowData = hyperLinkClickEvent.getRowData();
            Long attFileId = rowData.getLong(PerAttPeriodReportEnum.ATTFILEID.getFieldKey());
            showFrozenInfo(attFileId);
        }
    }

    /**
     * Looks up the file's boid, then calls the wtte service with a one-element list. The result is
     * a map keyed by boid. If there is no map or no entry for that boid, it returns without
     * showing anything.
     */
    private void showFrozenInfo(Long attFileId) {
        DynamicObject dynamicObject = AttFileQueryServiceImpl.getInstance().queryOneAttFile(AttFileQueryParam.usuallyProperties, attFileId);
        Long attFileBoid = dynamicObject.getLong("boid");
        Map<Long, Map<String, Object>> storageMap = (Map<Long, Map<String, Object>>) WTCServiceHelper.invokeBizService(
                "wtc", "wtte", "IwtteInfoService", "queryAllWtteInfoByFileBoId",
                new Object[]{Lists.newArrayList(attFileBoid)});
        if (storageMap==null || storageMap.get(attFileBoid)==null) {
            return;
        } else {
            Map<String, Object> oneStorageMap = storageMap.get(attFileBoid);
            String name = "frozeneridname";
            Map<String, Object> params = new HashMap<>(16);
            // Both freeze dates are passed as yyyy-MM-dd strings. The operator name and the freeze
            // time are passed through unchanged.
            params.put("startdate", WTCDateUtils.date2Str(((Date) oneStorageMap.get("frozenstartdate")), "yyyy-MM-dd"));
            params.put("enddate", WTCDateUtils.date2Str(((Date) oneStorageMap.get("frozenenddate")), "yyyy-MM-dd"));
            params.put("frozenname", oneStorageMap.get(name));
            params.put("frozentime", oneStorageMap.get("frozentime"));
            // Opens as a modal page with no close callback, so closing it does not reach
            // closedCallBack or refresh the report.
            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.setFormId("wtte_frozeninfo");
            formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            formShowParameter.setCustomParams(params);
            this.getView().showForm(formShowParameter);
        }
    }

    /**
     * Sets up the F7 list for the attperiod, org and adminorg fields according to the property
     * name. Any other property leaves the list parameter unchanged.
     */
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String name = beforeF7SelectEvent.getProperty().getName();
        ListShowParameter listShowParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
        switch (name) {
            case ATT_PERIOD:
                listShowParameter.setMultiSelect(true);
                break;
            // The org picker allows several organizations. It is limited to the orgs the user may
            // see for attendance files.
            case "org": {
                listShowParameter.setMultiSelect(true);
                HasPermOrgResult allPermOrg = WTCPermUtils.getAllPermOrgs("wtam", "wtp_attfilebase");
                // The org list is narrowed to the permitted orgs whenever the user lacks all-org
                // permission. With a null result or full permission, no filter is applied.
                if (allPermOrg != null && !allPermOrg.hasAllOrgPerm()) {
                    ListFilterParameter fParameter = new ListFilterParameter();
                    fParameter.setFilter(new QFilter("id", "in", allPermOrg.getHasPermOrgs()));
                    listShowParameter.setListFilterParameter(fParameter);
                }
                break;
            }
            // The admin-org picker carries the custom HR entity and permission item as list
            // parameters and runs under the wtam app.
            case "adminorg": {
                listShowParameter.setCustomParam("customHREntityNumber", "wtp_attfilebasef7");
                listShowParameter.setCustomParam("customHRPermItemId", "47150e89000000ac");
                listShowParameter.setAppId("wtam");
                // Fetches the current user's data rule for the affiliateadminorg property of
                // attendance files. When the rule is null, no list filter is set.
                QFilter dataRuleForBdProp = HRAuthService.getInstance().getDataRuleForBdProp(RequestContext.get().getCurrUserId(), AppMetadataCache.getAppInfo("wtam").getId(), "wtp_attfilebase", "affiliateadminorg", "47150e89000000ac", new HashMap<>(1));
                if (dataRuleForBdProp != null) {
                    ListFilterParameter adminParameter = new ListFilterParameter();
                    adminParameter.setFilter(dataRuleForBdProp);
                    listShowParameter.setListFilterParameter(adminParameter);
                    // The parent page id is set only when a rule filter is applied.
                    listShowParameter.setParentPageId(getView().getPageId());
                }
                // The cache is opened on the F7 list's own page id, so the permitted-org result
                // stored by genPermOrgResultWithSubCache belongs to that list page, not to this
                // report page.
                PageCache pageCache = new PageCache(listShowParameter.getPageId());
                AttFileServiceImpl.getInstance().genPermOrgResultWithSubCache(listShowParameter, true, "affiliateadminorg", pageCache);
                break;
            }
        }
    }

    /**
     * Handles the return of both choice pages, which register the same "ok" action.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        if (HRStringUtils.equals(actionId, "ok")) {
            // A success message needs Map return data and a "res" value of "ok". Person operations
            // report an immediate success. Period operations report only that the task was
            // submitted and ask the user to check later.
            if (closedCallBackEvent.getReturnData() instanceof Map) {
                Map<String, String> returnData = (Map<String, String>) closedCallBackEvent.getReturnData();
                String operateKey = returnData.get("operatekey");
                String res = returnData.get("res");
                if (HRStringUtils.equals(res, "ok")) {
                    String msg = null;
                    switch (operateKey) {
                        case "frozenbypersonbutton":
                            msg = ResManager.LoadKDString(ResManager.loadKDString("冻结成功。", "PerAttPeriodReportFormPlugin_9", "wtc-wtp-report", new Object[0]), "PerAttPeriodReportFormPlugin_9");
                            break;
                        case "unfrozenbypersonbutton":
                            msg = ResManager.LoadKDString(ResManager.loadKDString("解冻成功。", "PerAttPeriodReportFormPlugin_10", "wtc-wtp-report", new Object[0]), "PerAttPeriodReportFormPlugin_10");
                            break;
                        case "lockbypersonbutton":
                            msg = ResManager.LoadKDString(ResManager.loadKDString("锁定成功。", "PerAttPeriodReportFormPlugin_11", "wtc-wtp-report", new Object[0]), "PerAttPeriodReportFormPlugin_11");
                            break;
                        case "unlockbypersonbutton":
                            msg = ResManager.LoadKDString(ResManager.loadKDString("解锁成功。", "PerAttPeriodReportFormPlugin_12", "wtc-wtp-report", new Object[0]), "PerAttPeriodReportFormPlugin_12");
                            break;
                        case "storagebypersonbutton":
                            msg = ResManager.LoadKDString(ResManager.loadKDString("封存成功。", "PerAttPeriodReportFormPlugin_13", "wtc-wtp-report", new Object[0]), "PerAttPeriodReportFormPlugin_13");
                            break;
                        case "unstoragebypersonbutton":
                            msg = ResManager.LoadKDString(ResManager.loadKDString("解封成功。", "PerAttPeriodReportFormPlugin_14", "wtc-wtp-report", new Object[0]), "PerAttPeriodReportFormPlugin_14");
                            break;
                        case "frozenbyattperiodbutton":
                            msg = ResManager.LoadKDString(ResManager.loadKDString("冻结提交成功，请稍后回来查看系统执行结果。", "PerAttPeriodReportFormPlugin_15", "wtc-wtp-report", new Object[0]), "PerAttPeriodReportFormPlugin_15");
                            break;
                        case "unfrozenbyattperiodbutton":
                            msg = ResManager.LoadKDString(ResManager.loadKDString("解冻提交成功，请稍后回来查看系统执行结果。", "PerAttPeriodReportFormPlugin_16", "wtc-wtp-report", new Object[0]), "PerAttPeriodReportFormPlugin_16");
                            break;
                        case "lockbyattperiodbutton":
                            msg = ResManager.LoadKDString(ResManager.loadKDString("锁定提交成功，请稍后回来查看系统执行结果。", "PerAttPeriodReportFormPlugin_17", "wtc-wtp-report", new Object[0]), "PerAttPeriodReportFormPlugin_17");
                            break;
                        case "unlockbyattperiodbutton":
                            msg = ResManager.LoadKDString(ResManager.loadKDString("解锁提交成功，请稍后回来查看系统执行结果。", "PerAttPeriodReportFormPlugin_18", "wtc-wtp-report", new Object[0]), "PerAttPeriodReportFormPlugin_18");
                            break;
                        case "storagebyattperiodbutton":
                            msg = ResManager.LoadKDString(ResManager.loadKDString("封存提交成功，请稍后回来查看系统执行结果。", "PerAttPeriodReportFormPlugin_19", "wtc-wtp-report", new Object[0]), "PerAttPeriodReportFormPlugin_19");
                            break;
                        case "unstoragebyattperiodbutton":
                            msg = ResManager.LoadKDString(ResManager.loadKDString("解封提交成功，请稍后回来查看系统执行结果。", "PerAttPeriodReportFormPlugin_20", "wtc-wtp-report", new Object[0]), "PerAttPeriodReportFormPlugin_20");
                            break;
                    }
                    // An operate key not listed above leaves msg null, and no message is shown.
                    if (msg != null) {
                        this.getView().showSuccessNotification(msg);
                    }
                }
            }
            // The report is refreshed on every "ok" callback, even when the return data is not a
            // Map or res is not "ok".
            this.getView().invokeOperation("refresh");
        }
    }

    /**
     * Turns each freeze, lock or archive toolbar operation, and its reverse, into a modal choice
     * page. Person-based keys open the person choice page with a fixed dialog height for each
     * operation pair. Period-based keys open the period choice page with the caption for its
     * confirm button. Other operate keys do nothing.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        switch (operateKey) {
            case "frozenbypersonbutton": {
                String title = loadKDStr(ResManager.loadKDString("按人员冻结", "PerAttPeriodReportFormPlugin_21", "wtc-wtp-report", new Object[0]), "PerAttPeriodReportFormPlugin_21");
                showAttPersonChoice(title, AttOperEnum.FREEZE_BYPEOPLE, "252", operateKey);
                break;
            }
            case "unfrozenbypersonbutton": {
                String title = loadKDStr(ResManager.loadKDString("按人员解冻", "PerAttPeriodReportFormPlugin_22", "wtc-wtp-report", new Object[0]), "PerAttPeriodReportFormPlugin_22");
                showAttPersonChoice(title, AttOperEnum.UNFREEZE_BYPEOPLE, "252", operateKey);
                break;
            }
            case "lockbypersonbutton": {
                String title = loadKDStr(ResManager.loadKDString("按人员锁定", "PerAttPeriodReportFormPlugin_23", "wtc-wtp-report", new Object[0]), "PerAttPeriodReportFormPlugin_23");
                showAttPersonChoice(title, AttOperEnum.LOCK_BYPEOPLE, "319", operateKey);
                break;
            }
            case "unlockbypersonbutton": {
                String title = loadKDStr(ResManager.loadKDString("按人员解锁", "PerAttPeriodReportFormPlugin_24", "wtc-wtp-report", new Object[0]), "PerAttPeriodReportFormPlugin_24");
                showAttPersonChoice(title, AttOperEnum.UNLOCK_BYPEOPLE, "319", operateKey);
                break;
            }
            case "storagebypersonbutton": {
                String title = loadKDStr(ResManager.loadKDString("按人员封存", "PerAttPeriodReportFormPlugin_25", "wtc-wtp-report", new Object[0]), "PerAttPeriodReportFormPlugin_25");
                showAttPersonChoice(title, AttOperEnum.ARCHIVE_BYPEOPLE, "270", operateKey);
                break;
            }
            case "unstoragebypersonbutton": {
                String title = loadKDStr(ResManager.loadKDString("按人员解封", "PerAttPeriodReportFormPlugin_26", "wtc-wtp-report", new Object[0]), "PerAttPeriodReportFormPlugin_26");
                showAttPersonChoice(title, AttOperEnum.UNARCHIVE_BYPEOPLE, "270", operateKey);
                break;
            }
            case "frozenbyattperiodbutton": {
                String title = loadKDStr(ResManager.loadKDString("按期间冻结", "PerAttPeriodReportFormPlugin_27", "wtc-wtp-report", new Object[0]), "PerAttPeriodReportFormPlugin_27");
                String buttonName = loadKDStr(ResManager.loadKDString("冻结", "PerAttPeriodReportFormPlugin_30", "wtc-wtp-report", new Object[0]), "PerAttPeriodReportFormPlugin_30");
                showAttPeriodChoice(title, buttonName, operateKey, AttOperEnum.FREEZE_BYPERIOD);
                break;
            }
            case "unfrozenbyattperiodbutton": {
                String title = loadKDStr(ResManager.loadKDString("按期间解冻", "PerAttPeriodReportFormPlugin_28", "wtc-wtp-report", new Object[0]), "PerAttPeriodReportFormPlugin_28");
                String buttonName = loadKDStr(ResManager.loadKDString("解冻", "PerAttPeriodReportFormPlugin_32", "wtc-wtp-report", new Object[0]), "PerAttPeriodReportFormPlugin_32");
                showAttPeriodChoice(title, buttonName, operateKey, AttOperEnum.UNFREEZE_BYPERIOD);
                break;
            }
            case "lockbyattperiodbutton": {
                String title = loadKDStr(ResManager.loadKDString("按期间锁定", "PerAttPeriodReportFormPlugin_33", "wtc-wtp-report", new Object[0]), "PerAttPeriodReportFormPlugin_33");
                String buttonName = loadKDStr(ResManager.loadKDString("锁定", "PerAttPeriodReportFormPlugin_36", "wtc-wtp-report", new Object[0]), "PerAttPeriodReportFormPlugin_36");
                showAttPeriodChoice(title, buttonName, operateKey, AttOperEnum.LOCK_BYPERIOD);
                break;
            }
            case "unlockbyattperiodbutton": {
                String title = loadKDStr(ResManager.loadKDString("按期间解锁", "PerAttPeriodReportFormPlugin_37", "wtc-wtp-report", new Object[0]), "PerAttPeriodReportFormPlugin_37");
                String buttonName = loadKDStr(ResManager.loadKDString("解锁", "PerAttPeriodReportFormPlugin_40", "wtc-wtp-report", new Object[0]), "PerAttPeriodReportFormPlugin_40");
                showAttPeriodChoice(title, buttonName, operateKey, AttOperEnum.LUNOCK_BYPERIOD);
                break;
            }
            case "storagebyattperiodbutton": {
                String title = loadKDStr(ResManager.loadKDString("按期间封存", "PerAttPeriodReportFormPlugin_41", "wtc-wtp-report", new Object[0]), "PerAttPeriodReportFormPlugin_41");
                String buttonName = loadKDStr(ResManager.loadKDString("封存", "PerAttPeriodReportFormPlugin_44", "wtc-wtp-report", new Object[0]), "PerAttPeriodReportFormPlugin_44");
                showAttPeriodChoice(title, buttonName, operateKey, AttOperEnum.ARCHIVE_BYPERIOD);
                break;
            }
            case "unstoragebyattperiodbutton": {
                String title = loadKDStr(ResManager.loadKDString("按期间解封", "PerAttPeriodReportFormPlugin_45", "wtc-wtp-report", new Object[0]), "PerAttPeriodReportFormPlugin_45");
                String buttonName = loadKDStr(ResManager.loadKDString("解封", "PerAttPeriodReportFormPlugin_48", "wtc-wtp-report", new Object[0]), "PerAttPeriodReportFormPlugin_48");
                showAttPeriodChoice(title, buttonName, operateKey, AttOperEnum.UNARCHIVE_BYPERIOD);
                break;
            }
        }
    }

    /**
     * Loads a localized string from the wtc-wtp-report resource project under the given id, with
     * the description as the default text.
     */
    public static String loadKDStr(String description, String resourceID) {
        return ResManager.loadKDString(description, resourceID, "wtc-wtp-report", new Object[0]);
    }

    /**
     * Passes the confirm caption, operate key and operation code to the period choice page. The
     * operate key comes back in the return data and picks the message in closedCallBack.
     */
    private void showAttPeriodChoice(String title, String buttonName, String operateKey, AttOperEnum operationEnum) {
        Map<String, Object> params = new HashMap<>(16);
        params.put("buttonName", buttonName);
        params.put("operatekey", operateKey);
        params.put("operatetype", operationEnum.code);
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId(PAGE_WTTE_ATTPERIODCHOICE);
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.setCustomParams(params);
        formShowParameter.setCloseCallBack(new CloseCallBack(this, "ok"));
        formShowParameter.setCaption(title);
        this.getView().showForm(formShowParameter);
    }

    /**
     * Like showAttPeriodChoice, but for the person choice page. The dialog is a fixed 360 wide
     * with the given height, and no button caption is passed.
     */
    private void showAttPersonChoice(String title, AttOperEnum opEnum, String height, String operateKey) {
        Map<String, Object> params = new HashMap<>(16);
        params.put("operatetype", opEnum.code);
        params.put("operatekey", operateKey);
        FormShowParameter formShowParameter = new FormShowParameter();
        StyleCss style = new StyleCss();
        style.setWidth("360");
        style.setHeight(height);
        formShowParameter.getOpenStyle().setInlineStyleCss(style);
        formShowParameter.setFormId(PAGE_WTTE_ATTPERSONCHOICE);
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.setCustomParams(params);
        formShowParameter.setCloseCallBack(new CloseCallBack(this, "ok"));
        formShowParameter.setCaption(title);
        this.getView().showForm(formShowParameter);
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        // The frozen controls are hidden only when the parameter is explicitly FALSE. A null
        // result leaves them visible.
        if (Boolean.FALSE.equals(SystemParamQueryUtil.isFrozenOpen())) {
            this.getView().setVisible(Boolean.FALSE, "frozen");
            this.getView().setVisible(Boolean.FALSE, "frozenbutton");
        }
        // The filter grid is rebuilt on every bind, so its columns always match the current query
        // entity.
        this.initFilterCondition(this.getView());
    }

    /**
     * Reacts only to attpertype changes. It clears the fields of the two dimensions not chosen, so
     * stale values cannot reach the query. A value other than "0", "1" or "2" clears nothing. The
     * nulled fields change other properties, which this method ignores because their names differ.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs changedArgs) {
        String name = changedArgs.getProperty().getName();
        if (ATTPERTYPE.equals(name)) {
            String type = this.getModel().getDataEntity().getString(name);
            if (ATTPERTYPE_ZERO.equals(type)) {
                this.clearValue("beginmonth");
                this.clearValue("endmonth");
                this.clearValue(ATT_PERIOD);
                this.getView().updateView();
            } else if (ATTPERTYPE_ONE.equals(type)) {
                this.clearValue("begindate");
                this.clearValue("enddate");
                this.clearValue(ATT_PERIOD);
                this.getView().updateView();
            } else if (ATTPERTYPE_TWO.equals(type)) {
                this.clearValue("begindate");
                this.clearValue("enddate");
                this.clearValue("beginmonth");
                this.clearValue("endmonth");
                this.getView().updateView();
            }
        }
    }


    /**
     * Sets the named model property to null through the model, so the usual change handling for
     * that property still runs.
     */
    private void clearValue(String propertyName) {
        this.getModel().setValue(propertyName, null);
    }

    /**
     * Adds attendance-file data-rule filtering to F7 lookups opened from filter-grid rows. The
     * field name loses ".name" to give the property key; for example, "adminorg.name" becomes
     * "adminorg". An empty field name adds no filter.
     */
    @Override
    public void beforeF7Select(BeforeFilterF7SelectEvent beforeFilterF7SelectEvent) {
        List<QFilter> qfilters = beforeFilterF7SelectEvent.getQfilters();
        String fieldName = beforeFilterF7SelectEvent.getFieldName();
        if (HRStringUtils.isNotEmpty(fieldName)) {
            String keyName = fieldName.replace(".name", "");
            QFilter dataRuleForBdProp = HRAuthService.getInstance().getDataRuleForBdProp(RequestContext.get().getCurrUserId(), "wtam", "wtp_attfilebase", keyName, "47150e89000000ac", new HashMap<>(1));
            if (dataRuleForBdProp != null) {
                // The rule's property is forced to "id" so it filters on the primary key of the F7
                // list's records. Rules that already use "id", or have no property, are left as
                // they are.
                if (HRStringUtils.isNotEmpty(dataRuleForBdProp.getProperty()) && !"id".equals(dataRuleForBdProp.getProperty())) {
                    dataRuleForBdProp.__setProperty("id");
                }
                // The rule is appended to the filters already in the event, so existing filters
                // still apply.
                qfilters.add(dataRuleForBdProp);
            }
        }
    }
}
