/*
 * Static helpers for attendance-file schedule pages. They find the file version whose effective
 * range covers a given day, and embed one list and one card form per schedule kind into a detail
 * view when the user has permission. They also open modal bill forms to add or edit schedule rows,
 * open a change-history list, refresh a parent list and build date-overlap filters. The class
 * keeps no state of its own; the view-opening methods pass the "boid" and "attfileid" custom
 * params from the current view into the new form. addOp, modifyOp and showHisVersion cast the view
 * to ListView, so they must be called from a list view.
 */
package kd.wtc.wtp.business.attfile.schedule;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.relate.WTCLeftRelateService;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * 档案日程工具类
 */
public class AttFileSchedulePageService {

	/**
	 * 获取指定日期生效的档案版本id
	 *
	 * @param attFileBoId
	 * @param date
	 * @return
	 */
	public static long getAttFileVid(long attFileBoId, Date date) {
	    AttFileQueryParam attFileQueryParam = new AttFileQueryParam(false);
	    Set<Long> set = new HashSet<>(2);
	    set.add(attFileBoId);
	    attFileQueryParam.setSetBoIds(set);
	    attFileQueryParam.setBeCurrent(Boolean.FALSE);
	    attFileQueryParam.setProperties(AttFileQueryParam.baseProperties);
	    // Truncating to the start of the day makes the range check ignore time of day, so an input
	    // of 15:30 still matches a version whose bsed is that same day at 00:00.
	    Date endTime = WTCDateUtils.getDayStartTime(date);
	    List<DynamicObject> attFileDyList = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);
	    // Keeps versions whose range from bsed to bsled contains that day start, with both ends
	    // inclusive.
	    List<DynamicObject> dynamicObjects = attFileDyList.stream()
	            .filter(item -> endTime.compareTo(item.getDate("bsed")) >= 0 && endTime.compareTo(item.getDate("bsled")) <= 0)
	            .collect(Collectors.toList());
	    // If several versions match, the first in query order wins; 0 tells the caller no version
	    // covers the date.
	    if (!CollectionUtils.isEmpty(dynamicObjects)) {
	        // 生效版本的vid
	        return dynamicObjects.get(0).getLong("id");
	    }
	    return 0L;
	}

	/**
	 * Each schedule kind is handled on its own: with view permission on its page the list and card
	 * are embedded; without it, both its outer and card containers are hidden.
	 */
	public static void genShowScheduleDetails(IFormView view) {
		for (AttFileScheduleEnum scheduleEnum : AttFileScheduleEnum.values()) {
			String pageId = scheduleEnum.getPageId();
			long userId = RequestContext.get().getCurrUserId();
			boolean hasViewPermission = PermissionServiceHelper.checkPermission(userId, "wtam", pageId, "47150e89000000ac");
			if (hasViewPermission) {
				genDetailsScheduleList(view, scheduleEnum, pageId);
				genDetailsScheduleCard(view, scheduleEnum);
			} else {
				view.setVisible(Boolean.FALSE, scheduleEnum.getOutFlexKey());
				view.setVisible(Boolean.FALSE, scheduleEnum.getCardFlexKey());
			}
		}
	}

	/**
	 * Opens the shared card form inside the kind's card container, passing the host view's boid
	 * and attfileid along with the kind's page id and display name.
	 */
	private static void genDetailsScheduleCard(IFormView view, AttFileScheduleEnum scheduleEnum) {
		FormShowParameter parameter = new FormShowParameter();
		parameter.getOpenStyle().setShowType(ShowType.InContainer);
		parameter.getOpenStyle().setTargetKey(scheduleEnum.getCardFlexKey());
		parameter.setFormId("wtp_commonschedulecard");
		parameter.setCustomParam("boid", view.getFormShowParameter().getCustomParam("boid"));
		parameter.setCustomParam("currentRelatePage", scheduleEnum.getPageId());
		parameter.setCustomParam("attfileid", view.getFormShowParameter().getCustomParam("attfileid"));
		parameter.setCustomParam("name", scheduleEnum.getScheduleName());
		parameter.setHasRight(true);
		view.showForm(parameter);
	}

	/**
	 * Embeds the list inside the kind's inner container, using the kind's page id as the bill
	 * form, so each container lists its own schedule rows.
	 */
	private static void genDetailsScheduleList(IFormView view, AttFileScheduleEnum scheduleEnum, String pageId) {

		ListShowParameter parameter = new ListShowParameter();
		parameter.getOpenStyle().setShowType(ShowType.InContainer);
		parameter.getOpenStyle().setTargetKey(scheduleEnum.getInnerFlexKey());
		parameter.setFormId("wtp_schedulerimlesslist");
		parameter.setBillFormId(pageId);

		parameter.setCustomParam("currentRelatePage", pageId);
		Map<String, Object> map = new HashMap<>(2);
		// boid is passed both inside the customvariables map and as a direct param; addOp reads it
		// back from customvariables.
		map.put("boid", view.getFormShowParameter().getCustomParam("boid"));
		parameter.setCustomParam("customvariables", map);
		parameter.setCustomParam("attfileid", view.getFormShowParameter().getCustomParam("attfileid"));
		parameter.setCustomParam("boid", view.getFormShowParameter().getCustomParam("boid"));
		parameter.setCustomParam("listsource", "details");
		parameter.setHasRight(true);
		view.showForm(parameter);
		// Maps the schedule page id to the embedded list's page id in the host page cache, so that
		// the list can be found later by page id.
		view.getPageCache().put(pageId, parameter.getPageId());

	}

	/**
	 * 新增操作
	 * @param view
	 * @param boId 是否新增的标识
	 * @param isBaseSche 是基础排班还是非基础排班
	 * @param pkValue 此参数只有在编辑的时候才有
	 * @param attFileBoId 档案boid，为空时从页面参数中获取
	 */
	public static void addOp(IFormView view, Object boId, String isBaseSche, Object pkValue, Object attFileBoId) {
		// Opens the list's bill form as a modal child of this list.
		BillShowParameter parameter = new BillShowParameter();
		parameter.setFormId(((ListView) view).getBillFormId());
		parameter.getOpenStyle().setShowType(ShowType.Modal);
		parameter.setParentPageId(view.getPageId());
		// A non-null boId opens that record and marks the form as not new.
		if (boId != null) {
			parameter.setPkId(boId);
			parameter.setCustomParam("isAddNew","false");
		} else {
			parameter.setCustomParam("isAddNew","true");
		}
		// Source of attfileid: with the top common search shown, the argument is used as given,
		// even if null. Otherwise customvariables.boid is tried first, then the argument, then the
		// view's attfileid, then the view's boid.
		if (WTCLeftRelateService.isShowTopCommonSearch(view)) {
			parameter.setCustomParam("attfileid", attFileBoId);
		}else {
			Map<String, Object> customParam = (Map<String, Object>)view.getFormShowParameter().getCustomParam("customvariables");
			if(customParam!= null && customParam.get("boid") != null) {
				Object attFileId = ((Map<String, Object>)view.getFormShowParameter().getCustomParam("customvariables")).get("boid");
				parameter.setCustomParam("attfileid", attFileId);
			}else {
				Object attFileBoIdTag = attFileBoId != null ? attFileBoId : view.getFormShowParameter().getCustomParam("attfileid");
				attFileBoIdTag = attFileBoIdTag != null ? attFileBoIdTag : view.getFormShowParameter().getCustomParam("boid");
				parameter.setCustomParam("attfileid", attFileBoIdTag);
			}
		}
        parameter.setCustomParam("isBaseSche", isBaseSche);
		// pkValue decides edit versus add. For the caption, the localized word for "list" is
		// removed from the list's form name and the rest goes into the edit or add pattern.
		if (pkValue != null) {
			parameter.setCustomParam("rowid", pkValue);
			String formName = view.getFormShowParameter().getFormName()
					.replace(ResManager.loadKDString("列表", "AttFileSchedulePageService_1", "wtc-wtp-business", new Object[0]), "");
			parameter.setCaption(ResManager.loadKDString("编辑%s", "AttFileSchedulePageService_4", "wtc-wtp-business", formName));
			parameter.setStatus(OperationStatus.EDIT);
		} else {
			// isHavePlan is forwarded only when adding.
			parameter.setCustomParam("isHavePlan",view.getFormShowParameter().getCustomParam("isHavePlan"));
			String formName = view.getFormShowParameter().getFormName()
					.replace(ResManager.loadKDString("列表", "AttFileSchedulePageService_1", "wtc-wtp-business", new Object[0]), "");
			parameter.setCaption(ResManager.loadKDString("添加%s", "AttFileSchedulePageService_5", "wtc-wtp-business", formName));
			parameter.setStatus(OperationStatus.ADDNEW);
		}
		view.showForm(parameter);
	}

	/**
	 * Always opens in edit mode with isBaseSche "false". attfileid is read from the stored record,
	 * not from the page params.
	 */
	public static void modifyOp(IFormView view, Object pkId) {
		BillShowParameter parameter = new BillShowParameter();
		parameter.setFormId(((ListView) view).getBillFormId());
		parameter.getOpenStyle().setShowType(ShowType.Modal);
		String formName = view.getFormShowParameter().getFormName()
				.replace(ResManager.loadKDString("列表", "AttFileSchedulePageService_1", "wtc-wtp-business", new Object[0]), "");
		parameter.setCaption(ResManager.loadKDString("编辑%s", "AttFileSchedulePageService_4", "wtc-wtp-business", formName));
		parameter.setParentPageId(view.getPageId());
		parameter.setStatus(OperationStatus.EDIT);
		parameter.setPkId(pkId);
		Object attFileId = getAttFileBoId((ListView) view, pkId);
		parameter.setCustomParam("attfileid", attFileId);
        parameter.setCustomParam("isBaseSche", "false");
		parameter.setCustomParam("rowid", pkId);
		// Tells the opened form that the list is shown with the top common search.
		if(WTCLeftRelateService.isShowTopCommonSearch(view)){
			parameter.setCustomParam("is_show_top_common_search",Boolean.TRUE);
		}
		view.showForm(parameter);
	}

	private static Object getAttFileBoId(ListView view, Object pkId) {
		// Queries the list's own bill entity by primary key, loading only boid and the attfileid
		// reference.
		HRBaseServiceHelper helper = new HRBaseServiceHelper(view.getBillFormId());
		DynamicObject dynamicObject = helper.queryOne("boid,attfileid", pkId);
		// Returns the id behind the record's attfileid reference, or null when no row matches.
		return dynamicObject == null ? null : dynamicObject.get("attfileid.id");
	}

	/**
	 * Lists every row sharing the selected row's boid in a new main tab.
	 */
	public static void showHisVersion(IFormView view, Object pkId) {
		String billFormId = ((ListView) view).getBillFormId();
		HRBaseServiceHelper helper = new HRBaseServiceHelper(billFormId);
		DynamicObject boidDy = helper.queryOne("boid", new QFilter("id", "=", pkId));
		// If the selected row is not found, boid stays 0 and the history filter uses boid = 0.
		long boid = 0L;
		if (boidDy != null) {
			boid = boidDy.getLong("boid");
		}
		ListShowParameter parameter = new ListShowParameter();
		parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
		parameter.setBillFormId(billFormId);
		List<QFilter> qFilters = new ArrayList<>(1);
		qFilters.add(new QFilter("boid", "=", boid));
		parameter.getListFilterParameter().setQFilters(qFilters);
		String formName = view.getFormShowParameter().getFormName()
				.replace(ResManager.loadKDString("列表", "AttFileSchedulePageService_1", "wtc-wtp-business", new Object[0]), "");
		String caption = ResManager.loadKDString("%s变更记录", "AttFileSchedulePageService_6", "wtc-wtp-business", formName);
		parameter.setCaption(caption);
		parameter.setCustomParam("isShowHisVersion", Boolean.TRUE);
		parameter.setCustomParam("fromPage", "fromHisAction");
		// The boid param passed here is the selected row's attfileid id, not the row's own boid
		// read above.
		parameter.setCustomParam("boid", getAttFileBoId((ListView) view, pkId));
		view.showForm(parameter);
	}

	/**
	 * Refreshes the parent list, then sends the parent's queued actions so the refresh reaches the
	 * client from this view.
	 */
	public static void refreshList(IFormView view) {
		IFormView parentView = view.getParentView();
		parentView.invokeOperation("refresh");
		view.sendFormAction(parentView);
	}

	/**
	 * 包含结束日期：生效开始时间 <=结束时间 and 生效结束时间 >=结束时间；在区间内：生效开始时间 >=开始时间 and 生效结束时间 <=结束时间；
	 * 包含开始日期：生效开始时间 <=开始时间 and 生效结束时间 >=开始时间
	 *
	 * @param beginDate
	 * @param endDate
	 * @param isHisTime
	 * @return
	 */
	public static QFilter getScheduleDateFileters(Object beginDate, Object endDate, boolean isHisTime) {
		// History records are matched on bsed and bsled; other records are matched on startdate
		// and enddate.
		String startDateStr;
		String endDateStr;
		if (isHisTime) {
			startDateStr = "bsed";
			endDateStr = "bsled";
		} else {
			startDateStr = "startdate";
			endDateStr = "enddate";
		}

		// A row matches if it covers endDate, lies inside the range, or covers beginDate. For a
		// range of 1–10, a row of 5–20 matches the first clause, 3–6 matches the third, 2–8
		// matches the second, and 11–12 matches none.
		QFilter qFilters = new QFilter(startDateStr, "<=", endDate).and(new QFilter(endDateStr, ">=", endDate));
		qFilters.or(new QFilter(startDateStr, ">=", beginDate).and(new QFilter(endDateStr, "<=", endDate)));
		qFilters.or(new QFilter(startDateStr, "<=", beginDate).and(new QFilter(endDateStr, ">=", beginDate)));
		return qFilters;
	}

	/**
	 * Loads the current version of the attendance file with this boid from wtp_attfilebase.
	 */
	public static DynamicObject queryAttFileDyByBoid(Long boid) {
		HRBaseServiceHelper helper = new HRBaseServiceHelper("wtp_attfilebase");
		QFilter qFilter = new QFilter("boid", "=", boid);
		qFilter.and(new QFilter("iscurrentversion", "=", Boolean.TRUE));
		DynamicObject dynamicObject = helper.loadDynamicObject(qFilter);
		return dynamicObject;
	}
}
