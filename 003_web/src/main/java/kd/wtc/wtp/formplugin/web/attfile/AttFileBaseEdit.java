/*
 * Edit-form plugin for an attendance file's basic information: it marks fields as mandatory before
 * binding, guards saving with a cross-organisation confirmation, and reacts to field changes by
 * syncing dates, validating card numbers and resetting dependent panels. Changes to person and
 * organisation raise Yes/No prompts. When the user answers No, confirmCallBack restores the old
 * value and leaves a page-cache flag, so the propertyChanged event caused by that restore skips a
 * second prompt. Saving runs twice when confirmed: the first pass cancels and asks, and the Yes
 * answer sets a custom parameter that lets the re-invoked save skip the check. F7 pickers for
 * management scope and person are routed through this class as BeforeF7SelectListener, and the
 * selected management-scope rows come back via closedCallBack.
 */
package kd.wtc.wtp.formplugin.web.attfile;

import com.google.common.collect.Maps;

import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DataEntityState;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.ext.hr.metadata.edit.PersonEdit;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.license.CertService;
import kd.wtc.wtbs.common.enums.AttFilePlanEnum;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.lang.WTCException;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtp.business.attfile.AttFileHelper;

/**
 * 考勤档案基本信息编辑页面
 */

public class AttFileBaseEdit extends HRDataBaseEdit implements BeforeF7SelectListener {

	/**
	 * Names of fields whose edits should not count as unsaved changes when the form closes.
	 * beforeClosed tests each property name against this joined string with contains().
	 */
	private static final String NOT_SHOW_STR = WTCStringUtils
			.joinStr(new String[]{"firstbsed", "bsed", "bsled", "cmpemp_id", "employee_id", "depemp_id", "person_id", "enddate"});
	@Override
	public void beforeBindData(EventObject evt) {
		super.beforeBindData(evt);
		// The card field's mandatory state depends on the current mode, so it is set before the
		// first render and again in propertyChanged whenever mode changes.
		AttFileHelper.setCardIsMustInput(this.getModel(), this.getView());

		FieldEdit selectFieldEdit = (FieldEdit) this.getView().getControl("selectperson");
		FieldEdit adminFieldEdit = (FieldEdit) this.getView().getControl("adminorg");
		FieldEdit affiliateAdminOrgFieldEdit = (FieldEdit) this.getView().getControl("affiliateadminorg");
		selectFieldEdit.setMustInput(true);
		adminFieldEdit.setMustInput(true);
		affiliateAdminOrgFieldEdit.setMustInput(true);
		// 没有员工时不能设置管理范围
        long employeeId = this.getModel().getDataEntity().getLong("employee.id");

        // A zero id means no employee is bound yet, so the management-scope picker stays disabled
        // until a person is chosen.
        if( employeeId == 0L ){
            this.getView().setEnable(Boolean.FALSE,new String[]{"adminorg"});
        }

	}

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		FormOperate operate = (FormOperate) args.getSource();
		String operateKey = operate.getOperateKey();

		if ("save".equals(operateKey)) {

			// When schedules are not being saved, the card number is dropped before the save
			// proceeds.
			boolean saveSchedule = this.getModel().getDataEntity().getBoolean("saveschedule");
			if (!saveSchedule) {
				getModel().setValue("card", null);
			}
            // 保存确认提示
			Object confirmResult = this.getView().getFormShowParameter().getCustomParam("confirmresult");
			// This value is set only by the savefile Yes branch in confirmCallBack. Clearing it
			// and returning lets that re-invoked save pass without asking again, while any later
			// save is checked afresh.
			if ("confirmresult".equals(confirmResult)) {
				this.getView().getFormShowParameter().setCustomParam("confirmresult",null);
				return;
			}
			String empStartDateStr = this.getView().getPageCache().get("startdate");
			// Without an employee start date in the page cache there is nothing to compare
			// against, so the save goes ahead unchecked.
			if(empStartDateStr == null){
				return;
			}
			Long employeeId = ((DynamicObject)this.getModel().getValue("employee")).getLong("id");
			Long orgId = ((DynamicObject)this.getModel().getValue("org")).getLong("id");
			Long personId = ((DynamicObject)this.getModel().getValue("person")).getLong("id");
			Date startDate = (Date) this.getModel().getValue("startdate");

			List<DynamicObject> files =
					AttFileHelper.queryAttFileCurrentListByPersonIdSet(Collections.singleton(personId));

			Date empStartDate = null;
			try {
				// The cached start date must be in yyyy-MM-dd form. A parse failure aborts the
				// save with a WTCException instead of skipping the check.
				empStartDate = HRDateTimeUtils.parseDate(empStartDateStr , "yyyy-MM-dd");
			} catch (ParseException e) {
				throw new WTCException(e);
			}
			// This is the end date the other organisation's file will receive: the day before this
			// file's start date, shown to the user in the prompt.
			String preDayStr = HRDateTimeUtils.format(HRDateTimeUtils.addDay(startDate, -1L), "yyyy-MM-dd");


			String checkMsg = AttFileHelper.checkAttFile(employeeId, files , orgId, startDate, empStartDate, Boolean.TRUE);
			if ("showNewConfirm".equals(checkMsg)) { // 别的考勤组织已存在档案给出提示
				// The save is cancelled here and resumes only if the user answers Yes in the
				// savefile callback.
				args.setCancel(true);
				String msg = ResManager.loadKDString("检测到该人员在别的考勤组织已存在档案，系统将自动终止该档案，并赋予结束日期为{0}，确认继续？", "AttFileBaseEdit_0",
						"wtc-wtp-formplugin", preDayStr);
				this.getView().showConfirm(msg, null,
						MessageBoxOptions.YesNo, ConfirmTypes.Default,
						new ConfirmCallBackListener("savefile",
								AttFileBaseEdit.this),
						null , String.valueOf(this.getView().getModel().getValue("person_id")));
			}
		}

	}

	@Override
	public void beforeClosed(BeforeClosedEvent e) {
		super.beforeClosed(e);
		DataEntityState dataEntityState = this.getModel().getDataEntity().getDataEntityState();
		DataEntityPropertyCollection properties = this.getModel().getDataEntity().getDataEntityType().getProperties();
		for (int i = 0; i < properties.size(); i ++) {
			IDataEntityProperty iDataEntityProperty = properties.get(i);
			String name = iDataEntityProperty.getName();
			if(HRStringUtils.isNotEmpty(name) && NOT_SHOW_STR.contains(name) ) {
				dataEntityState.setBizChanged(i, false);
			}
		}
	}

	@Override
	public void registerListener(EventObject evt) {
		super.registerListener(evt);
		// 选择管理范围在listener中进行打开列表的相关处理
		BasedataEdit empPosOrgRelEdit = this.getControl("adminorg");
		if (!HRObjectUtils.isEmpty(empPosOrgRelEdit)) {
			empPosOrgRelEdit.addBeforeF7SelectListener(this);
		}

		BasedataEdit personEdit = this.getControl("selectperson");
		if (!HRObjectUtils.isEmpty(personEdit)) {
			personEdit.addBeforeF7SelectListener(this);
		}
		AttFileHelper.addFileEntrySelectListener(this.getView(), this);
	}

	@Override
	public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
		String name = propertyChangedArgs.getProperty().getName();
		// Runs for every changed property before the switch, whatever its name.
		AttFileHelper.setIsManaged(name, getModel());
		ChangeData changeData = propertyChangedArgs.getChangeSet()[0];
		DynamicObject dataEntity = getModel().getDataEntity();
		switch (name) {
			case "startdate":
				Date startDate = dataEntity.getDate("startdate");
				Date bsedDate = dataEntity.getDate("bsed");
				// bsed follows startdate only when both dates are present and differ. Clearing
				// either date leaves the other untouched.
				if (!(startDate == null || bsedDate == null || startDate.getTime() == bsedDate.getTime())) {
					getModel().setValue("bsed", startDate);
				}
				break;
			case "mode":
				AttFileHelper.setCardIsMustInput(this.getModel(), this.getView());
				break;
			case "card":
				String cardStr = dataEntity.getString("card");
				if (HRStringUtils.isNotEmpty(cardStr)) {
					Map<String, Long> paramCard = Maps.newHashMapWithExpectedSize(1);
					Map<String, Boolean> cardMustInput = Maps.newHashMapWithExpectedSize(1);

					// A single-entry map is used, with 0L as the id for a card that is not yet
					// saved, together with this file's mandatory flag for the current mode, so the
					// shared batch card check can be reused for one value.
					paramCard.put(cardStr, 0L);
					cardMustInput.put(cardStr, AttFileHelper.getCardIsMustInput(dataEntity.getString("mode")));

					String cardMsg = AttFileHelper.checkCard(paramCard, cardMustInput, true);
					if (HRStringUtils.isNotEmpty(cardMsg)) {
						this.getView().showTipNotification(cardMsg);
					}
				}
				break;
			case "saveschedule":
				fileScheduleSet();
				break;
			case "selectperson" :
				// The flag means this change is the restore from a No answer, so it is consumed
				// and no prompt is shown. Otherwise the prompt is shown only when
				// CertService.checkEfftive accepts the change.
				if(this.getView().getPageCache().get("selectperson") != null) {
					this.getView().getPageCache().remove("selectperson");
				} else if (CertService.checkEfftive(changeData, this.getView(), this.getModel())) {
					personChangeTips(changeData);
				}
				break;
			case "org":
				if (this.getView().getPageCache().get("org") != null) {
					this.getView().getPageCache().remove("org");
				} else {
					orgChangeTips(changeData);
				}
				break;
		}
		// The adminorg cache entry is removed after every property change, whichever branch ran.
		this.getView().getPageCache().remove("adminorg");
	}



	@Override
	public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
		super.confirmCallBack(messageBoxClosedEvent);
		String callBackId = messageBoxClosedEvent.getCallBackId();
		if ("selectperson".equals(callBackId)) {
			if (MessageBoxResult.Yes.equals(messageBoxClosedEvent.getResult())) {
				// Yes keeps the new person and lets the helper re-fill the dependent fields. No
				// writes back the old id passed as the prompt's custom value and sets the cache
				// flag first, so the resulting propertyChanged does not prompt again.
				AttFileHelper.personSelectInit("selectperson" , this.getView());
			} else {
				this.getView().getPageCache().put("selectperson",
						"selectperson");
				this.getView().getModel().setValue("selectperson",  Long.parseLong(messageBoxClosedEvent.getCustomVaule()));
				this.getView().updateView();
			}
		} else if ("org".equals(callBackId)) {
			if (MessageBoxResult.Yes.equals(messageBoxClosedEvent.getResult())) {
				// Changing organisation invalidates the plan fields, the schedule fields and the
				// attendance tag, so all of them are cleared when the user accepts.
				for(AttFilePlanEnum value: AttFilePlanEnum.values()){
					this.getModel().setValue(value.getSign(), null);
				}
				for(AttFileScheduleEnum value: AttFileScheduleEnum.values()){
					this.getModel().setValue(value.getKey(), null);
				}
				this.getModel().setValue("atttag", null);
			} else {
				this.getView().getPageCache().put("org",
						"org");
				this.getView().getModel().setValue("org",  Long.parseLong(messageBoxClosedEvent.getCustomVaule()));
				this.getView().updateView();
			}
		} else if ("savefile".equals(callBackId)) {
			if (MessageBoxResult.Yes.equals(messageBoxClosedEvent.getResult())) {
				// This marks the next save as confirmed. beforeDoOperation sees the parameter,
				// clears it and skips the cross-organisation check.
				this.getView().getFormShowParameter().setCustomParam("confirmresult","confirmresult");
				this.getView().invokeOperation("save");
			}
		}
	}



	@Override
	public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
		String name = beforeF7SelectEvent.getProperty().getName();
		if (HRStringUtils.equals("adminorg", name)) {
			// The management-scope list is opened by the helper only when the picker is clicked,
			// not for other trigger sources.
			if("click".equals(beforeF7SelectEvent.getSourceMethod())) {
				AttFileHelper.showEmpPosOrgRelFormList(beforeF7SelectEvent, this.getView(), this);
			}
		}
		// Assumes every property routed here is a basedata property. The entry filter is applied
		// to every F7, including adminorg and selectperson.
		String entityNumber = ((BasedataProp)beforeF7SelectEvent.getProperty()).getBaseEntityId();
		AttFileHelper.setEntryF7QFilter(beforeF7SelectEvent , name, this.getView(), this.getModel().getDataEntity(), entityNumber);

		if (HRStringUtils.equals("selectperson", name)) {
			PersonEdit personEdit = this.getControl("selectperson");
			personEdit.setBillFormId("hrpi_employeef7querylist");
			ListShowParameter formShowParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
			DynamicObject dy = this.getModel().getDataEntity().getDynamicObject("selectperson");
			if (dy != null) {

				// Pre-selects the current person in the employee query list so the picker opens on
				// the existing choice.
				formShowParameter.setSelectedRow(dy.getLong("id"));
			}
		}
	}

	@Override
	public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
		super.closedCallBack(closedCallBackEvent);
		String actionId = closedCallBackEvent.getActionId();
		if (HRStringUtils.equals("adminorg", actionId)) {
			ListSelectedRowCollection listSelectedRows = (ListSelectedRowCollection) closedCallBackEvent.getReturnData();
			// A null or empty return means the list was closed without a selection, and the
			// current management scope is kept.
			if (null == listSelectedRows || listSelectedRows.isEmpty()) {
				return;
			}
			AttFileHelper.empPosOrgRelSelectCallBack(listSelectedRows , this.getView(), true, true);
			this.getView().updateView();
		}

	}



	/**
	 * Schedule fields are cleared both through the model and directly on the entity. Their
	 * mandatory state then follows the saveschedule flag.
	 */
	private void fileScheduleSet() {
		boolean saveSchedule = this.getModel().getDataEntity().getBoolean("saveschedule");
		DynamicObject dataEntity = getModel().getDataEntity();
		AttFileScheduleEnum[] values = AttFileScheduleEnum.values();
		for (AttFileScheduleEnum value : values) {
			getModel().setValue(value.getKey(), null);
			// Setting the entity directly as well as through the model ensures the stored value is
			// null even where the model path leaves it unchanged.
			dataEntity.set(value.getKey(), null);
		}
		setBaseScheduleMustInput(this.getView(), saveSchedule);

	}

	private void orgChangeTips(ChangeData changeData) {
		// A prompt is shown only when replacing one organisation with another. A first choice or a
		// clearing of org is accepted silently. The old id travels as the custom value for a
		// possible restore.
		if(changeData.getOldValue() !=null && changeData.getNewValue() !=null) {
			DynamicObject oldDy = (DynamicObject) changeData.getOldValue();
			String msg = ResManager.loadKDString("更改考勤组织，会清空“考勤标识”、以及基础方案、规则方案面板中的信息，确定继续?", "AttFileBaseEdit_1",
					"wtc-wtp-formplugin");
			this.getView().showConfirm(msg, null,
					MessageBoxOptions.YesNo, ConfirmTypes.Default,
					new ConfirmCallBackListener(
							"org", AttFileBaseEdit.this
					), null , oldDy.getString("id"));
		}
	}

	private void personChangeTips(ChangeData changeData) {

		// Clearing the person does nothing. A first choice fills the dependent fields at once, and
		// only a replacement asks for confirmation.
		if(changeData.getNewValue() != null) {
			if (changeData.getOldValue() != null) {
				String msg = ResManager.loadKDString("更改人员，会重新赋值“所在行政组织”、“岗位”、“所属管理范围”、“档案开始日期”、“挂靠行政组织”，确定继续?", "AttFileBaseEdit_2",
						"wtc-wtp-formplugin");
				DynamicObject oldDy = (DynamicObject) changeData.getOldValue();
				this.getView().showConfirm(msg, null,
						MessageBoxOptions.YesNo, ConfirmTypes.Default,
						new ConfirmCallBackListener(
								"selectperson", AttFileBaseEdit.this
						), null , oldDy.getString("id") );
			} else {
				AttFileHelper.personSelectInit("selectperson", this.getView() );
			}
		}
	}

	private void setBaseScheduleMustInput(IFormView view, boolean mustInput) {

		for (AttFileScheduleEnum value : AttFileScheduleEnum.values()) {
			// Only schedule fields flagged as time-history get their mandatory state changed. The
			// other schedule fields keep their current setting.
			if(value.isTimeHis()) {
				FieldEdit fieldEdit = (FieldEdit) view.getControl(value.getKey());
				fieldEdit.setMustInput(mustInput);
			}
		}
	}


	@Override
	public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
		super.afterDoOperation(afterDoOperationEventArgs);
		String operateKey = afterDoOperationEventArgs.getOperateKey();
		if(operateKey.equals("save")){
			OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
			// A successful save whose message is longer than four characters has that message
			// moved to the parent view as a tip, and the parent is sent a form action so it can
			// act on the change.
			if(operationResult.isSuccess() && operationResult.getMessage()!= null && operationResult.getMessage().length()>4 ){
				operationResult.setShowMessage(false);
				this.getView().getParentView().showTipNotification(operationResult.getMessage());
				this.getView().sendFormAction(this.getView().getParentView());
			}
		}
	}

}
