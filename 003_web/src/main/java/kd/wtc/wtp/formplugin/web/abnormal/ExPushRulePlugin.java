/*
 * Drives the edit form for an exception push rule. It restricts the pickers for attendance item
 * and message template, and switches the date-range panels by pushdatarange. It embeds a
 * person-filter child form in the flexperscope container, checks the entries before save or
 * submit, and writes the person conditions once a save succeeds. The page cache carries three
 * values between the events: exdataid goes from afterCopyData to the next beforeBindData, tplscene
 * feeds the template filter, and childpageid lets the later events find the embedded filter form.
 */
package kd.wtc.wtp.formplugin.web.abnormal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.ext.hr.ruleengine.controls.TargetCondition;
import kd.bos.ext.hr.ruleengine.infos.ConditionExpressInfo;
import kd.bos.ext.hr.ruleengine.infos.RuleConditionInfo;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.base.BaseModel;
import kd.bos.orm.query.QFilter;
import kd.bos.util.StringUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.personfilter.PersonFilterServiceImpl;
import kd.wtc.wtbs.business.personfilter.utils.JudgeConditionService;
import kd.wtc.wtbs.business.web.attitem.AttItemFilterHelper;
import kd.wtc.wtbs.common.util.WTCSerializationUtils;
import kd.wtc.wtbs.wtbd.common.attitem.AttItemItemType;
import kd.wtc.wtbs.wtbd.common.attitem.AttItmeDataTypeEnum;
import kd.wtc.wtp.common.ex.ExPushRuleConstants;

public class ExPushRulePlugin extends HRDataBaseEdit implements BeforeF7SelectListener, ExPushRuleConstants {

	private static final Log logger = LogFactory.getLog(JudgeConditionService.class );

	@Override
	public void registerListener(EventObject eventObject) {
		super.registerListener(eventObject);
		// Both pickers call the same beforeF7Select, which tells them apart by property name, so
		// any other field registered here would take the template branch.
		BasedataEdit couldentryEdit = this.getView().getControl("attenditem");
		couldentryEdit.addBeforeF7SelectListener(this);
		//注册消息设置下的模板，滤镜
		BasedataEdit msgEdit = this.getView().getControl("msgtemplate");
		msgEdit.addBeforeF7SelectListener(this);
	}

	@Override
	public void beforeBindData(EventObject eventObject) {
		super.beforeBindData(eventObject);
		Object dataId = this.getView().getModel().getDataEntity().get("id");
		//复制时，设置人员范围
		if("0".equals(dataId.toString()) && getPageCache().get("exdataid") != null){
			dataId = getPageCache().get("exdataid");
			getPageCache().put("exdataid", null);
		}
		// Runs on every bind because it opens the child filter form and caches its page id, which
		// the operation events depend on.
		setPersonRange(dataId);
		//设置外部数据范围的布局
		setDataRangeFlex();
		//设置模板方案
		DynamicObject tplScene = this.getModel().getDataEntity().getDynamicObject("tplscene");
		// The scene id is cached as a string for beforeF7Select; with no scene the cache holds
		// null and the template filter falls back to 0L.
		if(tplScene != null){
			this.getView().getPageCache().put("tplscene",String.valueOf(tplScene.getLong( "id" )));
		}else{
			this.getView().getPageCache().put("tplscene",null);
		}
	}
	@Override
	public void afterCopyData(EventObject eventObject){
		super.afterCopyData(eventObject);
		BaseModel source = (BaseModel) eventObject.getSource();
		DynamicObject dataEntity = source.getDataEntity();
		// The copied entity's exdataid names the record whose stored person conditions the copy
		// should start from.
		Object exDataId = dataEntity.get("exdataid");
		if(exDataId == null) {
			return;
		}
		getPageCache().put("exdataid", exDataId.toString());
	}

	@Override
	public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
		String entityId = beforeF7SelectEvent.getProperty().getName();
		if("attenditem".equals(entityId)) {
			ListShowParameter listShowParameter = (ListShowParameter)beforeF7SelectEvent.getFormShowParameter();
			// 不可多选
			listShowParameter.setMultiSelect( false );
			//时长类型
			QFilter qFilter = AttItemFilterHelper.dataTypeFilter( Collections.singletonList( AttItmeDataTypeEnum.DUTATION.typeVal ) )
					//可保存到固化
					.and( AttItemFilterHelper.issaveQFilter( true ) )
					//固化项，汇总项
					.and( AttItemFilterHelper.itemtypeQFilter( new String[]{ AttItemItemType.DETAIL_ITEM.type,AttItemItemType.DETAIL_SUM_ITEM.type } ) );
			// addFilterParam also removes items already picked in other messetentity rows.
			addFilterParam( beforeF7SelectEvent, "messetentity", "attenditem", qFilter );
		}else{
			String tplScene = this.getView().getPageCache().get("tplscene");
			QFilter qFilter;
			// Without a cached scene the filter still compares against 0L rather than dropping the
			// scene condition.
			if(tplScene ==null){
				qFilter = new QFilter( "msgscenevalue.fbasedataid", "=", 0L );
			}else{
				qFilter = new QFilter( "msgscenevalue.fbasedataid", "=", Long.valueOf(tplScene) );
			}
			addFilterParam( beforeF7SelectEvent, "pussetentity", "msgtemplate",qFilter );
		}
	}

	@Override
	public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
		super.propertyChanged( propertyChangedArgs );
		String name = propertyChangedArgs.getProperty().getName();
		switch (name){
			case "pushdatarange": {
				setDataRangeFlex();
				break;
			}
			case "tplscene": {
				// 当模板方案变更时，清空已经选择的模板
				this.getView().getModel().deleteEntryData("pussetentity");
				this.getView().getModel().batchCreateNewEntryRow("pussetentity",1);

				DynamicObject tplScene = this.getModel().getDataEntity().getDynamicObject("tplscene");
				if(tplScene != null){
					this.getView().getPageCache().put("tplscene",String.valueOf(tplScene.getLong( "id" )));
				}else{
					this.getView().getPageCache().put("tplscene",null);
				}
			}
			default:
				break;
		}
	}

	/**
	 * 操作前事件
	 * 1、消息设置不能为空；
	 * 2、选择日期中，各个字段必填不能空
	 * 3、日历周次起始时间设置的校验
	 * 4、人员范围不能为空
	 * */
	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		FormOperate formOperate = (FormOperate) args.getSource();
		String operateKey = formOperate.getOperateKey();

		// Only these three operations are checked; any other key passes through unchecked.
		List<String> operate = Arrays.asList("save", "submit", "submitandaudit");
		if(!operate.contains(operateKey)){
			return ;
		}
		//消息设置不能为空
		DynamicObjectCollection mesColl = this.getModel().getDataEntity(true).getDynamicObjectCollection("messetentity");
		if(mesColl.size() ==0){
			this.getView().showTipNotification(ResManager.loadKDString("“消息设置”不能为空，请添加。","ExPushRulePlugin_0","wtc-wtp-formplugin" ,new Object[0]));
			args.setCancel(true );
			return ;
		}
		// Only the first message-setting row is checked for an attendance item.
		DynamicObject mesObject = mesColl.get( 0 );
		if(mesObject.get( "attenditem" ) == null){
			this.getView().showTipNotification(ResManager.loadKDString("“消息设置”不能为空，请添加。","ExPushRulePlugin_0","wtc-wtp-formplugin" ,new Object[0]));
			args.setCancel(true );
			return ;
		}
		//选择日期中，各个字段必填不能空
		List<String> fieldNames = new ArrayList<>(4);
		// Range A needs the four month fields and range B the four week fields; for C, D or an
		// empty value the list stays empty and the loop below checks nothing.
		Object pushDataRange = this.getModel().getDataEntity().get( "pushdatarange" );
		if("A".equals( pushDataRange )){
			fieldNames = Arrays.asList( "startmonth","startdays","endmonth","enddays" );
		}else if("B".equals( pushDataRange )){
			fieldNames = Arrays.asList( "startweektype","startweek","endweektype","endweek" );
		}
		for(String fieldName : fieldNames){
			Object fieldValue = this.getModel().getDataEntity().get( fieldName );
			if(fieldValue == null || StringUtils.isEmpty( fieldValue.toString() )){
				this.getView().showTipNotification(  ResManager.loadKDString("“选择日期”字段填写不完整，请完善。","ExPushRulePlugin_1","wtc-wtp-formplugin",new Object[0]));
				args.setCancel(true);
				return ;
			}
		}
		//消息模板设置为空，则不允许提交
		DynamicObjectCollection pusObjColl = this.getModel().getDataEntity(true).getDynamicObjectCollection("pussetentity");
		if(pusObjColl.size() ==0 ){
			this.getView().showTipNotification(ResManager.loadKDString("“消息模板”不能为空，请添加。","ExPushRulePlugin_2","wtc-wtp-formplugin",new Object[0]));
			args.setCancel(true );
			return ;
		}
		DynamicObject pusObject = pusObjColl.get( 0 );
		if(pusObject.get( "msgtemplate" ) == null){
			this.getView().showTipNotification(ResManager.loadKDString("“消息模板”不能为空，请添加。","ExPushRulePlugin_2","wtc-wtp-formplugin",new Object[0]));
			args.setCancel(true );
			return ;
		}
		//日历周次起始时间设置的校验
		if(checkDate( pushDataRange )){
			args.setCancel(true);
			return ;
		}
		//人员范围不能为空，统设   人员范围
		String childPageId = this.getPageCache().get( "childpageid" );
		IFormView childView = this.getView().getView( childPageId );
		TargetCondition targetCondition = childView.getControl( "targetconditionap" );
		String value = targetCondition.getValue();
		if (value != null) {
			RuleConditionInfo accessDto = WTCSerializationUtils.fromJsonString( value, RuleConditionInfo.class );
			List<ConditionExpressInfo> conditionExpressList = accessDto.getConditionExpressList();
			// A stored condition with no expressions counts as an empty person range.
			if (conditionExpressList.size() == 0) {
				this.getView().showTipNotification(ResManager.loadKDString("人员范围不能为空，请设置。","ExPushRulePlugin_3","wtc-wtp-formplugin",new Object[0]) );
				args.setCancel(true);
				return ;
			}
			Map<String, Object> stringObjectMap = JudgeConditionService.checkConfigJson( value );
			// An empty result map counts as a pass; otherwise isSucess set to false cancels the
			// operation and shows errorMsg.
			if (!stringObjectMap.isEmpty() && !(Boolean) stringObjectMap.get( "isSucess" )) {
				this.getView().showTipNotification( stringObjectMap.get( "errorMsg" ).toString() );
				args.setCancel(true);
				return;
			}
		}else{
			this.getView().showTipNotification(ResManager.loadKDString("人员范围不能为空，请设置。","ExPushRulePlugin_3","wtc-wtp-formplugin" ,new Object[0]));
			args.setCancel(true );
			return ;
		}
	}

	//比较外部数据范围的开始日期和结束日期
	private boolean checkDate(Object pushDataRange){

		// startmonth and endmonth are compared only as A or B: start B with end A is rejected, and
		// start A with end B is accepted outright. Otherwise the day numbers decide; for example,
		// a start day of 20 with an end day of 10 gives 10 < 20, which is rejected.
		if("A".equals( pushDataRange )) {
			Object startMonthStr = this.getModel().getDataEntity().get("startmonth");
			Object endMonthStr = this.getModel().getDataEntity().get("endmonth");
			if("B".equals( startMonthStr ) && "A".equals( endMonthStr )){
				this.getView().showTipNotification( ResManager.loadKDString("开始日期不能大于结束日期","ExPushRulePlugin_5","wtc-wtp-formplugin",new Object[0]) );
				return true;
			}
			if("A".equals( startMonthStr ) && "B".equals( endMonthStr )){
				return false;
			}
			//同一月份时比较天数
			Object startDaysStr = this.getModel().getDataEntity().get("startdays");
			Object endDaysStr = this.getModel().getDataEntity().get("enddays");
			// Parsing assumes both day values are filled and numeric, which the field check in
			// beforeDoOperation ensures before this runs.
			int startDays = Integer.parseInt( startDaysStr.toString() );
			int endDays = Integer.parseInt( endDaysStr.toString() );
			if(endDays < startDays){
				this.getView().showTipNotification( ResManager.loadKDString("开始日期不能大于结束日期","ExPushRulePlugin_5","wtc-wtp-formplugin",new Object[0]) );
				return true;
			}
		} else if("B".equals( pushDataRange)){
			Object startWeekTypeStr = this.getModel().getDataEntity().get("startweektype");
			Object endWeekTypeStr = this.getModel().getDataEntity().get("endweektype");
			// The week types follow the same A/B order as the month types above.
			if("B".equals( startWeekTypeStr ) && "A".equals( endWeekTypeStr )){
				this.getView().showTipNotification( ResManager.loadKDString("开始日期不能大于结束日期","ExPushRulePlugin_5","wtc-wtp-formplugin",new Object[0]) );
				return true;
			}
			if("A".equals( startWeekTypeStr ) && "B".equals( endWeekTypeStr )){
				return false;
			}
			Object startWeekStr = this.getModel().getDataEntity().get("startweek");
			Object endWeekStr = this.getModel().getDataEntity().get("endweek");
			int startWeek = Integer.parseInt( startWeekStr.toString() );
			int endWeek = Integer.parseInt( endWeekStr.toString() );
			//周次值为1时按16参与比较
			if(startWeek == 1){
				startWeek = 16;
			}
			if(endWeek == 1){
				endWeek = 16;
			}
			if(endWeek < startWeek){
				this.getView().showTipNotification( ResManager.loadKDString("开始日期不能大于结束日期","ExPushRulePlugin_5","wtc-wtp-formplugin",new Object[0]) );
				return true;
			}
		}
		return false;
	}

	private void setDataRangeFlex(){
		//先取消所有字段必录，然后隐藏所有面板，再将已选中的面板显示出来
		List<String> monthNotMust = Arrays.asList("startmonth", "startdays", "endmonth", "enddays",
				"startweektype", "startweek", "endweektype", "endweek","stepdays", "datarange");
		// Clearing must-input on every range field first keeps a field required only while its own
		// panel is visible.
		setFieldMustInput(monthNotMust, false);

		Object pushDataRange = this.getModel().getDataEntity().get( "pushdatarange" );

		if("A".equals( pushDataRange )){
				// Each branch hides all four panels before showing one, so switching the range
				// never leaves the previous panel visible.
				this.getView().setVisible( Boolean.FALSE,new String[]{"flexmonth","flexweek","flexdays","flexdatarange"} );
			this.getView().setVisible( Boolean.TRUE,new String[]{"flexmonth"} );
		}else if("B".equals( pushDataRange )){
				this.getView().setVisible( Boolean.FALSE,new String[]{"flexmonth","flexweek","flexdays","flexdatarange"} );
			this.getView().setVisible( Boolean.TRUE,new String[]{"flexweek"} );
		}else if("C".equals( pushDataRange )){
				this.getView().setVisible( Boolean.FALSE,new String[]{"flexmonth","flexweek","flexdays","flexdatarange"} );
			this.getView().setVisible( Boolean.TRUE,new String[]{"flexdays"} );
			// Range C needs stepdays and range D needs datarange; A and B have no required flag
			// here and are checked in beforeDoOperation instead.
			List<String> monthMust = Collections.singletonList("stepdays");
			setFieldMustInput(monthMust, true);
		}else if("D".equals( pushDataRange )){
				this.getView().setVisible( Boolean.FALSE,new String[]{"flexmonth","flexweek","flexdays","flexdatarange"} );
			this.getView().setVisible( Boolean.TRUE,new String[]{"flexdatarange"} );
			List<String> monthMust = Collections.singletonList("datarange");
			setFieldMustInput(monthMust, true);
		}else{
			// Any other value, including empty, leaves every range panel hidden.
			this.getView().setVisible( Boolean.FALSE,new String[]{"flexmonth","flexweek","flexdays","flexdatarange"} );
		}
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
		super.afterDoOperation( afterDoOperationEventArgs );
		String operateKey = afterDoOperationEventArgs.getOperateKey();
		List<String> operate = Arrays.asList( "save", "submit", "submitandaudit" );
		List<String> otherOperate = Arrays.asList( "unsubmit", "unaudit" );
		if (operate.contains( operateKey )) {
			boolean isSuccess = afterDoOperationEventArgs.getOperationResult().isSuccess();
			// A failed save or submit skips both the condition write and the refresh.
			if (!isSuccess) {
				return;
			}
			String childPageId = this.getPageCache().get( "childpageid" );
			IFormView childView = this.getView().getView( childPageId );
			TargetCondition targetCondition = childView.getControl( "targetconditionap" );
			String value = targetCondition.getValue();
			//获取当前数据ID
			Long pkValue =(Long) this.getModel().getDataEntity().getPkValue();
			if (value != null) {
				// Stores the filter JSON against this entity's metanumber and the record's primary
				// key, the same pair setPersonRange later queries by basedataid.
				PersonFilterServiceImpl.getInstance().updateConfig( "wtp_expushrule", value, pkValue );
				//设置外部数据范围外层数据id
				HRBaseServiceHelper exPushHelper=new HRBaseServiceHelper( "wtp_expushrule" );
				long id = this.getModel().getDataEntity().getLong( "id" );
				QFilter qFilter = new QFilter( "id", "=", id );
				// Reloads the saved record so that exdataid points to its own id; a copy of this
				// record then carries the id that afterCopyData caches.
				DynamicObject configDyn = exPushHelper.loadDynamicObject( new QFilter[]{ qFilter, qFilter } );
				configDyn.set( "exdataid", id );
				exPushHelper.updateOne( configDyn );
			}
			// Refreshes the view so the form shows the values that were just saved.
			this.getView().updateView();
		}
		if (otherOperate.contains( operateKey )) {
			// Unsubmit and unaudit only refresh the view, so the form reflects the changed record.
			this.getView().updateView();
		}
	}

	/**
	 * 打开页面的时候，需要根据外部数据范围ID，查找相应的人员范围值，进行赋值
	 * */
	private void setPersonRange(Object id){
		HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper( "wtbd_perfilterconfig" );
		QFilter qFilter = new QFilter( "metanumber", "=", "wtp_expushrule" );
		// For a new record that is not a copy, the id is 0, and the lookup runs against basedataid
		// 0.
		QFilter filter = new QFilter( "basedataid", "=", Long.valueOf(id.toString()) );
		DynamicObject conditions = hrBaseServiceHelper.queryOne( "conditions", new QFilter[]{ qFilter, filter } );
		FormShowParameter formShowParameter = new FormShowParameter();
		// The child form takes the parent's status but is forced to view mode unless the record's
		// status is A, so its conditions cannot be edited in any other status.
		formShowParameter.setStatus(getView().getFormShowParameter().getStatus());
		formShowParameter.setFormId( "wtbd_personfilter" );
		formShowParameter.getOpenStyle().setTargetKey( "flexperscope" );
		formShowParameter.getOpenStyle().setShowType( ShowType.InContainer );
		if(!"A".equals(this.getModel().getDataEntity().get( "status" ))){
			formShowParameter.setStatus(OperationStatus.VIEW);
		}
		getView().showForm(formShowParameter);
		// The page id is read after showForm; it is cached so the operation events can find the
		// child view.
		String pageId = formShowParameter.getPageId();
		this.getPageCache().put( "childpageid", pageId );
		// Without stored conditions the filter control keeps its default value.
		if (Objects.nonNull( conditions )) {
			IFormView childView = this.getView().getView( pageId );
			TargetCondition targetCondition = childView.getControl( "targetconditionap" );
			targetCondition.setValue( conditions.getString( "conditions" ) );
		}
	}

	private void addFilterParam(BeforeF7SelectEvent beforeF7SelectEvent, String entityName, String baseName,QFilter filter) {
		DynamicObjectCollection entryEntity = this.getModel().getEntryEntity( entityName );
		if (null == entryEntity) {
			return;
		}
		ListShowParameter formShowParameter = (ListShowParameter)beforeF7SelectEvent.getFormShowParameter();
		List<Long> itemParam = filterParamToList( entryEntity, baseName );
		// Excludes ids already chosen in the entry rows, so one item cannot be picked twice; the
		// caller's filter is combined with this and replaces the picker's list filter.
		QFilter qFilter = new QFilter("id", "not in", itemParam);
		qFilter.and( filter );
		formShowParameter.getListFilterParameter().setFilter(qFilter);
	}

	public List<Long> filterParamToList(DynamicObjectCollection entryEntity, String paramName) {
		// Rows whose field is empty are skipped; for example, rows holding items 5, none and 9
		// yield [5, 9].
		List<Long> idList = entryEntity.stream().map(e -> {
			DynamicObject course = e.getDynamicObject(paramName);
			if (course != null) {
				return course.getLong("id");
			}
			return null;
		}).filter((Objects::nonNull)).collect(Collectors.toList());
		return idList;
	}

	private void setFieldMustInput(List<String> mustInputFieldList, boolean flag){
		for(String field : mustInputFieldList){
			Control control = this.getView().getControl( field );
			// Controls that are not field editors, including a null returned for an unknown key,
			// are skipped silently.
			if(control instanceof FieldEdit){
				FieldEdit fieldEdit = (FieldEdit) control;
				fieldEdit.setMustInput( flag );
			}
		}
	}

}
