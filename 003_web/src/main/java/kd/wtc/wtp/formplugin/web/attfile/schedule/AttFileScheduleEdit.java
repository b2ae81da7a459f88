/*
 * Drives the attendance-file schedule edit pages: it ties a schedule record to an attendance file,
 * fills the record's dates from that file, and gates saving behind permission, card and duplicate
 * checks plus a confirmation dialog. A save first runs through beforeDoOperation, which cancels it
 * and opens a modal confirm dialog. A "Yes" answer comes back through closedCallBack, which sets
 * the confirmresult custom parameter and invokes the same operation again, so the second pass goes
 * through. afterDoOperation then refreshes the list and closes the page. The methods share state
 * through the form show parameter's custom parameters (attfileid, rowid, isAddNew, isBaseSche,
 * isHavePlan, confirmresult) rather than through fields.
 */
package kd.wtc.wtp.formplugin.web.attfile.schedule;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BeforeImportDataEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.ImportDataEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.field.events.BeforeF7ViewDetailEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.business.relate.WTCLeftRelateService;
import kd.wtc.wtbs.business.web.DataBaseEditService;
import kd.wtc.wtbs.business.web.WTCAttFileService;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.enums.AttOperEnum;
import kd.wtc.wtbs.common.enums.ConfirmDlgTypeEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtp.business.attfile.AttFileHelper;
import kd.wtc.wtp.business.attfile.schedule.AttFileSchedulePageService;

/**
 * @Description 考勤档案-排班相关编辑插件
 **/
public class AttFileScheduleEdit extends HRDataBaseEdit implements BeforeF7SelectListener {
    /**
     * Used only when parsing the default end date fails in setEndDateIfNull.
     */
    private static final Log log = LogFactory.getLog(AttFileScheduleEdit.class);

    /**
     * Page ids, both plain and with the "_dg" suffix, for which registerListener stops after
     * wiring the attendance-file field and adds no F7 listener to the schedule field.
     */
    private static final Set<String> IGNOREPAGEIDLIST = Sets.newHashSet(AttFileScheduleEnum.CARD.getPageId(),
            AttFileScheduleEnum.MODE.getPageId(), AttFileScheduleEnum.TZ.getPageId(),
            AttFileScheduleEnum.CARD.getPageId() + "_dg",
            AttFileScheduleEnum.MODE.getPageId() + "_dg",
            AttFileScheduleEnum.TZ.getPageId() + "_dg");
    
    /**
     * Pages that allow one record per attendance file, checked on import and on a new save. On
     * these pages, choosing a file also fills the start and end dates.
     */
    private static final Set<String> pageSet = Sets.newHashSet(AttFileScheduleEnum.WS.getPageId() + "_dg",
    		AttFileScheduleEnum.PERIOD.getPageId() + "_dg", AttFileScheduleEnum.MODE.getPageId() + "_dg",
    		AttFileScheduleEnum.CARD.getPageId() + "_dg", AttFileScheduleEnum.TZ.getPageId() + "_dg");

    /**
     * Pages that keep the attendance-file field visible when a record is added. Pages outside this
     * set always hide the field and reload the file from the custom parameter in afterBindData.
     */
    private static final Set<String> gropPageSet = Sets.newHashSet(AttFileScheduleEnum.WS.getPageId() + "_dg",
            AttFileScheduleEnum.PERIOD.getPageId() + "_dg", AttFileScheduleEnum.MODE.getPageId() + "_dg",
            AttFileScheduleEnum.CARD.getPageId() + "_dg", AttFileScheduleEnum.TZ.getPageId() + "_dg",
            AttFileScheduleEnum.VP.getPageId() + "_dg", AttFileScheduleEnum.EX.getPageId() + "_dg",
            AttFileScheduleEnum.AD.getPageId() + "_dg", AttFileScheduleEnum.IDP.getPageId() + "_dg",
    		AttFileScheduleEnum.ATT.getPageId() + "_dg");
    
    /**
     * Maps form status to the operation code used to look up the permission item: a viewed record
     * is modified.
     */
    private static final Map<OperationStatus, String> opPersionMap = new HashMap<OperationStatus, String>(){
    	{
    		this.put(OperationStatus.ADDNEW, "15");
    		this.put(OperationStatus.EDIT, "16");
    		this.put(OperationStatus.VIEW, "16");
    	}
    };
    
    @Override
    public void registerListener(EventObject evt) {
        // The attendance-file field gets its select and view-detail listeners on every page,
        // before the ignore check returns early.
        super.registerListener(evt);
        String formId = this.getView().getFormShowParameter().getFormId();
        BasedataEdit attFile = this.getControl("attfileid");
        attFile.addBeforeF7SelectListener(this);
        attFile.addBeforeF7ViewDetailListener((this::showDetailAttFile));
        if (IGNOREPAGEIDLIST.contains(formId)) {
            return;
        }
        // A page whose enum lookup yields an empty key gets no listener on a schedule field.
        String key = AttFileScheduleEnum.getScheduleKeyByPageId(this.getView().getFormShowParameter().getFormId());
        if (HRStringUtils.isNotEmpty(key)) {
            BasedataEdit basedataEdit = this.getControl(key);
            basedataEdit.addBeforeF7SelectListener(this);
        }
    }

    /**
     * Runs once per imported row. The source map is cast to JSONObject, and the attfileid column
     * is expected to be an object carrying the file's number.
     */
    public void beforeImportData(BeforeImportDataEventArgs args) {
        Map<String, Object> sourceData = args.getSourceData();
        //排班档案值是number
        String attFileNumber = ((JSONObject) sourceData).getJSONObject("attfileid").getString("number");
        String formId = ((FormView)this.getView()).getFormId();
        DynamicObject attFileBo = getAttFileBo(attFileNumber);
        if(pageSet.contains(formId)) {
	        	checkExist(args, attFileBo, attFileNumber, formId);
        }
        // Even an unknown number skips the duplicate check and leaves org unset. A found file
        // marks the page as adding new and copies the file's org onto the row.
        if (attFileBo != null) {
            this.getView().getFormShowParameter().setCustomParam("isAddNew", "true");
            this.getModel().setValue("org", attFileBo.getLong("org"));
        }
    }

    /**
     * Queries the schedule entity named by formId for rows on this file. Any hit cancels the
     * import row with a message naming the schedule kind. A null file skips the query.
     */
    private void checkExist(BeforeImportDataEventArgs args, DynamicObject attFileBo, String attFileNumber, String formId) {
		if(attFileBo != null) {
        		long attFileBoId = attFileBo.getLong("id");
        		HRBaseServiceHelper helper = new HRBaseServiceHelper(formId);
            QFilter[] qFilters = {new QFilter("attfileid", "=", attFileBoId)};
            DynamicObject[] result = helper.query(qFilters);
            if (result.length > 0) {
            		String scheduleName = AttFileScheduleEnum.getScheduleNameByPageId(formId);
                String errMsg = ResManager.loadKDString("该人员已存在%s。", "AttFileScheduleEdit_6",
                		"wtc-wtp-formplugin", scheduleName);
                dealImport(args, errMsg);
            }
        }
	}

	/**
     * 按编码查询当前考勤档案
     */
    private DynamicObject getAttFileBo(String attFileNumber) {
        // Asks only for the current version of the file, with the listed properties, matched by
        // number.
        AttFileQueryParam param = new AttFileQueryParam();
        param.setSetFileNumber(Sets.newHashSet(attFileNumber));
        // 不限制人员状态
        param.setAttStatus(null);
        param.setBeCurrent(true);
        param.setProperties("id,number,org,name");

        List<DynamicObject> dynamicObjectList = AttFileQueryServiceImpl.getInstance().queryAttFiles(param);
        // Only one number is queried, and if several records come back the first is used. An empty
        // result yields null, which callers treat as "file not found".
        if (!CollectionUtils.isEmpty(dynamicObjectList)) {
            return dynamicObjectList.get(0);
        }
        return null;
    }

    /**
     * 提示错误信息，并终止数据引入
     */
    public static void dealImport(ImportDataEventArgs e, String errorMsg) {
        // Once an event is cancelled, later calls add nothing, so the row keeps only the first
        // error message.
        if (e != null && !e.isCancel()) {
            e.addCancelMessage(0, -1, errorMsg);
            e.setCancel(true);
        }
    }


    /**
     * 查看考勤档案
     */
    private void showDetailAttFile(BeforeF7ViewDetailEvent beforeF7ViewDetailEvent) {
        // Only the attendance-file field is handled. Its default detail view is cancelled and
        // replaced by the file detail form from WTCAttFileService.
        BasedataEdit source = (BasedataEdit) beforeF7ViewDetailEvent.getSource();
        if ("attfileid".equals(source.getFieldKey())) {
            beforeF7ViewDetailEvent.setCancel(true);
            FormShowParameter formShowParameter = WTCAttFileService.getFileDetailForm(beforeF7ViewDetailEvent.getPkId(), this, "attfileid");
            this.getView().showForm(formShowParameter);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
    	String name = args.getProperty().getName();
        // Only the first entry of the change set is read. Clearing the field (a null new value)
        // leaves the dates untouched.
        if (StringUtils.equals("attfileid", name)) {
            ChangeData[] changeSet = args.getChangeSet();
            if (changeSet != null && changeSet.length > 0) {
                DynamicObject newValue = (DynamicObject) changeSet[0].getNewValue();
                String formId = ((FormView) this.getView()).getFormId();
                if(newValue != null && pageSet.contains(formId)) {
                		setStartEndDate(formId, newValue.getLong("id"));
                }
            }
        }
        // A card field change is checked as soon as it is typed, with the same rule as on save. A
        // record id of 0 tells checkCard the record is new, and here a problem only produces a
        // notification, without blocking.
        if(StringUtils.equals("card", name)){
            Map<String, Long> paramCard = Maps.newHashMapWithExpectedSize(1);
            Map<String, Boolean> cardMustInput = Maps.newHashMapWithExpectedSize(1);
            String cardStr = this.getModel().getDataEntity().getString("card");
            if(HRStringUtils.isNotEmpty(cardStr)) {
                paramCard.put(cardStr, 0L);
                cardMustInput.put(cardStr, Boolean.TRUE);
                String cardMsg = AttFileHelper.checkCard(paramCard, cardMustInput, this.getModel().getDataEntity().getLong("id") == 0L);
                if(HRStringUtils.isNotEmpty(cardMsg)){
                    this.getView().showErrorNotification(cardMsg);
                }
            }
        }
    }

    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        String formId = this.getView().getFormShowParameter().getFormId();
        if (gropPageSet.contains(formId)) {
            // Editing hides the file field and reloads the file from the custom parameter. Adding
            // only locks the bsed and bsled fields, leaving the file choosable.
            if (OperationStatus.EDIT.equals(status)) {
                this.getView().setVisible(Boolean.FALSE, "attfileid");
                this.reSetAttFileId();
            } else if (OperationStatus.ADDNEW.equals(status)) {
                this.getView().setEnable(Boolean.FALSE, "bsed", "bsled");
            }
        } else {
            this.getView().setVisible(Boolean.FALSE, "attfileid");
            this.reSetAttFileId();
        }
        // When the caller sets isHavePlan to "true", the date fields are then overwritten from the
        // file.
        if("true".equals(this.getView().getFormShowParameter().getCustomParam("isHavePlan"))){
            this.firstAddBaseSch();
        }
    }


    private void firstAddBaseSch() {
        // The attfileid custom parameter must hold a Long here. The cast fails on other types, and
        // a missing file makes getDate fail. Start comes from the file and end from the history
        // service's maximum, both then locked.
        Long attFileBoid = (Long) this.getView().getFormShowParameter().getCustomParam("attfileid");
        DynamicObject attFileDy = AttFileQueryServiceImpl.getInstance().queryOneAttFile("startdate", attFileBoid);
        Date startDate = attFileDy.getDate("startdate");
        this.getModel().setValue("bsed", startDate);
        this.getModel().setValue("bsled", WTCHisServiceHelper.getMaxEndDate());
        this.getView().setEnable(Boolean.FALSE, "bsed", "bsled");
    }

    private void reSetAttFileId() {
        // The order matters. The file is set first, then resetData copies the stored row, and
        // clearDataByAdd blanks it again for a new record. Marking the model unchanged last keeps
        // these programmatic fills from counting as user edits.
        DynamicObject attFileDy = AttFileSchedulePageService.queryAttFileDyByBoid((Long) this.getView().getFormShowParameter().getCustomParam("attfileid"));
        this.getModel().getDataEntity().set("attfileid", attFileDy);
        this.resetData();
        this.clearDataByAdd();
        this.getModel().setDataChanged(false);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // Handles the file F7 opened with the "attfileid" callback from beforeF7Select. Only the
        // first selected row is used.
        if ("attfileid".equals(actionId) && closedCallBackEvent.getReturnData() != null) {
            ListSelectedRowCollection returnData = (ListSelectedRowCollection) closedCallBackEvent.getReturnData();
            ListSelectedRow listSelectedRow = returnData.get(0);
            String formId = ((FormView)this.getView()).getFormId();
            if(pageSet.contains(formId)) {
	            	// The primary key is cast to long, so it must be a non-null Long. The dates
	            	// are filled before the file value itself is set.
	            	long attFileBoId = (long) listSelectedRow.getPrimaryKeyValue();
	            	setStartEndDate(formId, attFileBoId);
            }
            this.getModel().setValue("attfileid", listSelectedRow.getPrimaryKeyValue());
        }
        // The confirm dialog opened by openConfirmPage uses the operation key as its action id.
        // Any answer other than "Yes" leaves the cancelled operation cancelled.
        if (Arrays.asList("save", "saverule").contains(actionId)) {
            Object returnData = closedCallBackEvent.getReturnData();
            if ("Yes".equals(returnData)) {
                this.getView().getFormShowParameter().setCustomParam("confirmresult", "confirmresult");
                this.getView().invokeOperation(actionId);
            }
        }
    }

    /**
     * 根据考勤档案ID获取生效日期并赋值，失效日期为空时补默认值
     * @param formId 页面标识
     * @param attFileBoId 考勤档案ID
     */
    private void setStartEndDate(String formId, long attFileBoId) {
        // The end date is defaulted first, and only if empty. The start date is then always
        // overwritten with the file's start date. Field keys come from the enum by page id, with
        // true for start and false for end.
        DynamicObject attFileDy = AttFileQueryServiceImpl.getInstance().queryOneAttFile("startdate,bsled", attFileBoId);
        Date startDate = attFileDy.getDate("startdate");
        setEndDateIfNull(formId);
        this.getModel().setValue(AttFileScheduleEnum.getDateStrByPageId(true, formId), startDate);
    }

    private void setEndDateIfNull(String formId) {
        // A parse failure is only logged, and the end field is then set to null.
        if (this.getModel().getValue(AttFileScheduleEnum.getDateStrByPageId(false, formId)) == null) {
            Date endDate = null;
            try {
                endDate = HRDateTimeUtils.parseDate("2999-12-31", "yyyy-MM-dd");
            } catch (ParseException e) {
                log.warn(e);
            }
            this.getModel().setValue(AttFileScheduleEnum.getDateStrByPageId(false, formId), endDate);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        Object confirmResult = this.getView().getFormShowParameter().getCustomParam("confirmresult");
        boolean isSaveOp = Arrays.asList("save", "saverule").contains(operateKey);
        boolean isEditOP = Arrays.asList("edit", "editrule").contains(operateKey);
        String formId = ((FormView)this.getView()).getFormId();
        
        if (isSaveOp || isEditOP) {
        		// The form status picks the operation code from opPersionMap, and the permission
        		// item checked in the "wtam" app is taken from that code's enum.
        		AttOperEnum attOperEnumByCode = AttOperEnum.getAttOperEnumByCode(opPersionMap.get(status));
        		AttFileScheduleEnum attFileScheduleEnum = AttFileScheduleEnum.getAttFileScheduleEnumByPageId(formId);
            boolean hasPerm = PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "wtam", formId, attOperEnumByCode.permItemId);
            if (!hasPerm) {
                this.getView().showErrorNotification(String.format(ResManager.loadKDString("无“考勤档案-%1$s”的“%2$s”权限，请联系管理员。", "AttFileScheduleEdit_9", "wtc-wtp-formplugin"), attFileScheduleEnum.getScheduleName(), attOperEnumByCode.getDescription()));
                args.setCancel(true);
                return;
            }
        }
        
        if (isSaveOp) {        		
        		String name = this.getModel().getDataEntity().getDataEntityType().getName();
        		// Matching by prefix covers every entity whose type name starts with the card page
        		// id, including suffixed variants.
        		if(HRStringUtils.isNotEmpty(name) && name.startsWith(AttFileScheduleEnum.CARD.getPageId())) {
                Map<String, Long> paramCard = Maps.newHashMapWithExpectedSize(1);
                Map<String, Boolean> cardMustInput = Maps.newHashMapWithExpectedSize(1);
                String cardStr = this.getModel().getDataEntity().getString("card");
                if(HRStringUtils.isNotEmpty(cardStr)) {
                    paramCard.put(cardStr, 0L);
                    cardMustInput.put(cardStr, Boolean.TRUE);
                    String cardMsg = AttFileHelper.checkCard(paramCard, cardMustInput, this.getModel().getDataEntity().getLong("id") == 0L);
                    if(HRStringUtils.isNotEmpty(cardMsg)){
                        this.getView().showErrorNotification(cardMsg);
                        args.setCancel(true);
                        return;
                    }
                }
            }
        }
        
        DynamicObject dy = this.getAttFileDy();
        // Shows how a save is traced through. On the first click confirmResult is null, so the
        // else branch cancels the save and opens the dialog. After "Yes", closedCallBack sets
        // "confirmresult" and re-invokes the save, which then lands here. Non-save operations also
        // always land here.
        if (!(isSaveOp) || "confirmresult".equals(confirmResult)) {
            if ("save".equals(operateKey)) {
                this.setOptionVariable(operate, true);
            } else if ("saverule".equals(operateKey)) {
                this.setOptionVariable(operate, false);
            }
            this.setEndDate(operateKey);
            // Clearing the flag after use makes the next save ask for confirmation again. The org
            // is copied from the file so the saved record carries the file's org.
            if(isSaveOp) {
	            this.getModel().setValue("org", dy.getLong("org"));
	            this.getView().getFormShowParameter().setCustomParam("confirmresult", null);
            }
        } else {
        		// Only new records on one-per-file pages are checked. A duplicate cancels the save
        		// without showing the dialog.
        		if(pageSet.contains(formId) && OperationStatus.ADDNEW.equals(status)) {
	        		String scheduleName = AttFileScheduleEnum.getScheduleNameByPageId(formId);
	        		Long attFileBoId = this.getView().getModel().getDataEntity().getLong("attfileid.id");
	        		HRBaseServiceHelper helper = new HRBaseServiceHelper(formId);
	            QFilter[] qFilters = {new QFilter("attfileid", "=", attFileBoId)};
	            DynamicObject[] result = helper.query(qFilters);
	            if (result.length > 0) {
	            		this.getView().showErrorNotification(String.format(ResManager.loadKDString("该人员已存在%s。", "AttFileScheduleEdit_6", "wtc-wtp-formplugin"), scheduleName));
		                args.setCancel(true);
		                return;
	            }
        		}
            // The save is cancelled in every unconfirmed case, and the dialog decides whether it
            // runs again.
            args.setCancel(true);
            this.openConfirmPage(operateKey);
        }
    }

    /**
     * 获取考勤档案
     */
    private DynamicObject getAttFileDy() {
        // Prefers the file id passed in by the caller and falls back to the file on the model.
        // Only org is read, from the base entity.
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtp_attfilebase");
        Object attFileBoId = this.getView().getFormShowParameter().getCustomParam("attfileid");
        if (attFileBoId == null) {
            attFileBoId = this.getView().getModel().getDataEntity().getLong("attfileid.id");
        }
        QFilter qFilter = new QFilter("id", "=", attFileBoId);
        DynamicObject dy = helper.queryOriginalOne("org", qFilter);
        return dy;
    }

    private void openConfirmPage(String operateKey) {
        String formId = this.getView().getFormShowParameter().getFormId();
        // The dates are read from the data entity. The start date is formatted without a null
        // check, so a start date is expected to be present.
        Date endDate = this.getModel().getDataEntity().getDate(AttFileScheduleEnum.getDateStrByPageId(false, formId));
        Date startDate = this.getModel().getDataEntity().getDate(AttFileScheduleEnum.getDateStrByPageId(true, formId));
        String startDateStr = HRDateTimeUtils.format(startDate, "yyyy-MM-dd");
        String formatMsg;
        // With no end date, the message names the start date twice, because the default end and
        // the overwrite of later data both start from it.
        if (endDate != null) {
            String endDateStr = HRDateTimeUtils.format(endDate, "yyyy-MM-dd");
            formatMsg = String
                    .format(ResManager.loadKDString("将插入从%1$s开始生效，至%2$s失效的数据，是否确认继续？", "AttFileScheduleEdit_7",
                            "wtc-wtp-formplugin"), startDateStr, endDateStr);
        } else {
            formatMsg = String.format(ResManager.loadKDString(
                    "因您未填写失效日期，将从%1$s开始生效，默认2999-12-31失效，%2$s之后的原数据将被覆盖删除，是否确认继续？", "AttFileScheduleEdit_8",
                    "wtc-wtp-formplugin"), startDateStr, startDateStr);
        }
        FormShowParameter formShowParameter = DataBaseEditService.getFormShowParameter("wtbs_confirmdlg", ShowType.Modal);
        formShowParameter.setCustomParam("message", formatMsg);
        formShowParameter.setCustomParam("confirmType", ConfirmDlgTypeEnum.OK_CANCEL.name());
        // Using the operation key as the callback action id lets closedCallBack re-invoke exactly
        // this operation.
        formShowParameter.setCloseCallBack(new CloseCallBack(this, operateKey));
        this.getView().showForm(formShowParameter);
    }

    /**
     * 显示顶部通用查询时，根据考勤档案boId获取考勤档案版本值并赋值
     */
    private void setAttFileVid() {
        // Only applies when the top common search is shown. It stores the id of the file version
        // found by the service for the file and the end-date field value.
        if (WTCLeftRelateService.isShowTopCommonSearch(this.getView())) {
            long attFileBoId = this.getModel().getDataEntity().getLong("attfileid.id");
            String formId = ((FormView)this.getView()).getFormId();
            String bsed = AttFileScheduleEnum.getDateStrByPageId(false, formId);
            Date endDate = this.getModel().getDataEntity().getDate(bsed);
            long attFileVid = AttFileSchedulePageService.getAttFileVid(attFileBoId, endDate);
            this.getModel().setValue("attfilevid", attFileVid);
        }
    }

    /**
     * 当失效日期为空时，点保存操作失效日期需要设置为一个很大的值
     */
    public void setEndDate(String operateKey) {
        // Only applies to save operations. An empty end field gets the fixed far-future date as a
        // string, left to the model to convert.
        if (Arrays.asList("save", "saverule").contains(operateKey)) {
            String formId = this.getView().getFormShowParameter().getFormId();
            String dateStr = AttFileScheduleEnum.getDateStrByPageId(false, formId);
            Date bsled = (Date) this.getModel().getValue(dateStr);
            if (bsled == null) {
                this.getModel().setValue(dateStr, "2999-12-31");
            }
        }
    }

    /**
     * 保存成功后刷新列表并关闭页面
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);

        // Failed or result-less operations leave the page open.
        if (args.getOperationResult() == null || !args.getOperationResult().isSuccess()) {
            return;
        }
        String operateKey = args.getOperateKey();

        if (Arrays.asList("save", "saverule").contains(operateKey)) {
            AttFileSchedulePageService.refreshList(this.getView());
            this.getView().close();
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent event) {
        // The schedule field is looked up from the enum by page id, which this comparison needs to
        // be non-null. The file field gets a callback so closedCallBack can apply the selection.
        String name = event.getProperty().getName();
        String formId = this.getView().getFormShowParameter().getFormId();
        String scheduleKey = AttFileScheduleEnum.getScheduleKeyByPageId(formId);
        if(scheduleKey.equals(name)) {
        		this.setF7OrgFilter(event);
        }else if("attfileid".equals(name)){
            event.getFormShowParameter().setCloseCallBack(new CloseCallBack(this, "attfileid"));
        }
    }

    private void setF7OrgFilter(BeforeF7SelectEvent event) {
        Object attFileBoid = this.getView().getFormShowParameter().getCustomParam("attfileid");
        // When the top common search is shown and no file was passed in, the schedule F7 stays
        // blocked with a tip until a file has been chosen on the form.
        if (WTCLeftRelateService.isShowTopCommonSearch(this.getView()) && attFileBoid == null) {
            DynamicObject attFileIdDy = this.getView().getModel().getDataEntity().getDynamicObject("attfileid");
            if (attFileIdDy == null) {
                this.getView().showTipNotification(ResManager.loadKDString("请先选择“考勤档案”。", "AttFileScheduleEdit_3", "wtc-wtp-formplugin"));
                event.setCancel(true);
                return;
            }
            attFileBoid = attFileIdDy.getLong("id");
        }
    }

    private void resetData() {
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        // Does nothing unless the caller passed a "rowid" custom parameter.
        if (!customParams.containsKey("rowid")) {
            return;
        }
        Object rowId = customParams.get("rowid");
        String formId = this.getView().getFormShowParameter().getFormId();
        String key = AttFileScheduleEnum.getScheduleKeyByPageId(formId);
        boolean isTimeHis = AttFileScheduleEnum.getIsTimeHisByPageId(formId);
        // Only time-history pages are refilled. The schedule key and the boid, date and
        // description fields are read from the stored row, and each returned property is copied
        // into the model by name. A missing row leaves the form as it is.
        if (isTimeHis) {
            String queryFieldStr = WTCStringUtils.joinStr(key, ",", "boid, bsed, bsled, description");
            HRBaseServiceHelper helper = new HRBaseServiceHelper(formId);
            DynamicObject queryDy = helper.queryOriginalOne(queryFieldStr, rowId);
            if (queryDy == null) {
                return;
            }
            DataEntityPropertyCollection properties = queryDy.getDataEntityType().getProperties();
            for (IDataEntityProperty property : properties) {
                String name = property.getName();
                this.getModel().setValue(name, queryDy.get(name));
            }
        }
    }

    private void clearDataByAdd(){
        // Only new records are cleared, so edits keep the values resetData copied.
        if (!OperationStatus.ADDNEW.equals(this.getView().getFormShowParameter().getStatus())) {
            return;
        }
        String pageId = this.getView().getFormShowParameter().getFormId();
        // Pages whose id ends in "time" keep the copied values. Other pages blank the schedule
        // field, both dates and the description, leaving only the file set.
        if(!pageId.endsWith("time")) {
            String key = AttFileScheduleEnum.getScheduleKeyByPageId(pageId);
            String startDateStr = AttFileScheduleEnum.getDateStrByPageId(true, pageId);
            String endDateStr = AttFileScheduleEnum.getDateStrByPageId(false, pageId);
            this.getModel().setValue(key, null);
            this.getModel().setValue(startDateStr, null);
            this.getModel().setValue(endDateStr, null);
            this.getModel().setValue("description", null);
        }
    }

    private void setOptionVariable(FormOperate operate, boolean isBase) {
        FormShowParameter parameter = this.getView().getFormShowParameter();
        // isAddNew is passed to the operation on every call, and isBaseSche only for "save"
        // (isBase true). Either value is null when the custom parameter was never set.
        operate.getOption().setVariableValue("isAddNew", (String)parameter.getCustomParam("isAddNew"));
        if (isBase) {
            operate.getOption().setVariableValue("isBaseSche", (String)parameter.getCustomParam("isBaseSche"));
        }
    }
}
