/*
 * Customises the attendance-file schedule list pages. It switches filters, columns, toolbar items
 * and row data according to three things: the custom show parameters "isShowHisVersion" and
 * "listsource", and whether the top common search mode is active. setFilter builds the sort order,
 * the attendance-file and date filters and, in top-search mode, the permission filters. The
 * "deletehis" and "invalid" operations go through two passes: beforeDoOperation cancels the first
 * call and shows a confirm box, and confirmCallBack invokes the operation again with an
 * "afterconfirm" option. After a successful operation, shceduleListAfterDo hands each operation
 * key to AttFileSchedulePageService or refreshes the grid.
 */
package kd.wtc.wtp.formplugin.web.attfile.schedule;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.RefObject;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.filter.FilterColumn;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.IListColumn;
import kd.bos.list.IListView;
import kd.bos.list.ListGridView;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.relate.WTCLeftRelateService;
import kd.wtc.wtbs.business.util.WTCPermUtils;
import kd.wtc.wtbs.business.web.file.AttFileQueryHelper;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtp.business.attfile.AttFileHelper;
import kd.wtc.wtp.business.attfile.schedule.AttFileSchedulePageService;
import kd.wtc.wtp.common.enums.AttFileEntrySkipPageEnum;
import kd.wtc.wtp.formplugin.web.attfile.TimeLineTemplateList;

import org.apache.commons.lang3.StringUtils;

public class AttFileScheduleList extends TimeLineTemplateList {
    /**
     * Key of a toolbar item that is hidden only in history-version mode.
     */
    private static final String INVALID = "baritemap1";
    private static final String MODIFIER_NAME = "modifier.name";
    private static final String MODIFYTIME = "modifytime";
	/**
	 * Bill form ids built by appending "_dg" to the page ids of five enum entries. Outside history
	 * mode, these pages drop the "datastatus" filter and column.
	 */
	private static final Set<String> planPageSet = Sets.newHashSet(AttFileScheduleEnum.VP.getPageId() + "_dg",
			AttFileScheduleEnum.EX.getPageId() + "_dg", AttFileScheduleEnum.AD.getPageId() + "_dg",
			AttFileScheduleEnum.IDP.getPageId() + "_dg", AttFileScheduleEnum.ATT.getPageId() + "_dg");

	@Override
	public void filterContainerInit(FilterContainerInitArgs args) {
		super.filterContainerInit(args);
		List<FilterColumn> filterColumns = args.getCommonFilterColumns();
		// removeFilter returns true for the columns to drop. The stream collects them into a
		// separate list, so removeAll does not change the list while it is being iterated.
		filterColumns = filterColumns.stream().filter(this::removeFilter).collect(Collectors.toList());
		args.getCommonFilterColumns().removeAll(filterColumns);

		AttFileHelper.empGroupFilterContainer(args, "attfilevid.empgroup.name");
	}

	@Override
	public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
		super.filterContainerBeforeF7Select(args);
		String fieldName = args.getFieldName();
		// Only the employee-group F7 is narrowed. When the event carries no filter list, the
		// lookup is left unrestricted.
		if ("attfilevid.empgroup.id".equals(fieldName)) {
			List<QFilter> qfilters = args.getQfilters();
			if (qfilters == null) {
				return;
			}
			// Limits the selectable groups to those whose "bussinessfield" is among the authorised
			// group types returned by the helper.
			qfilters.add(new QFilter("bussinessfield", QCP.in, AttFileHelper.getAuthEmpGroupType()));
		}
	}

	/**
	 * Returns true when the filter column should be removed. In history mode every column except
	 * "datastatus" is removed. On plan pages outside history mode only "datastatus" is removed.
	 * Everywhere else nothing is removed. Example: in history mode, a "datastatus" column returns
	 * false and any other column returns true.
	 */
	private boolean removeFilter(FilterColumn filterColumn) {
		Boolean isShowHisVersion = (Boolean) this.getView().getFormShowParameter().getCustomParams()
				.get("isShowHisVersion");

		String filterColumnName = filterColumn.getFieldName();
		// A null flag, meaning the parameter was not passed, takes the else branch in the same way
		// as false.
		if (Boolean.TRUE == isShowHisVersion) {
			return !"datastatus".equals(filterColumnName);
		} else {
			String pageId = ((ListShowParameter) this.getView().getFormShowParameter()).getBillFormId();
			if (planPageSet.contains(pageId)) {
				return "datastatus".equals(filterColumnName);
			}
		}

		return false;
	}

	/**
	 * Position-based removal in hideListColumn runs first. Key-based removal follows, walking the
	 * list backwards so that removing index i leaves the indexes still to be visited unchanged.
	 * The surviving "showhisversion" column is pinned last.
	 */
	public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
		List<IListColumn> listColumns = args.getListColumns();
		Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
		String listSource = String.valueOf(customParams.get("listsource"));
		Boolean isShowHisVersion = (Boolean) customParams.get("isShowHisVersion");
		String pageId = ((ListShowParameter) this.getView().getFormShowParameter()).getBillFormId();
		hideListColumn(listColumns, isShowHisVersion);
		boolean isTimeHis = AttFileScheduleEnum.getIsTimeHisByPageId(((ListView) this.getView()).getBillFormId());
		for (int i = listColumns.size() - 1; i >= 0; i--) {
			IListColumn column = listColumns.get(i);
			// History mode removes the history-version link column and the business-status column.
			if (Boolean.TRUE == isShowHisVersion
					&& ("showhisversion".equals(column.getListFieldKey()) || "busistatus".equals(column.getListFieldKey()))) {
				listColumns.remove(i);
				continue;
			}
            // Outside top-search mode, the attendance-status and tag columns are removed. Only the
            // top-search data provider fills "attendstatus".
            if (!WTCLeftRelateService.isShowTopCommonSearch(this.getView()) && "attendstatus".equals(column.getListFieldKey())) {
                listColumns.remove(i);
                continue;
            }
            if (!WTCLeftRelateService.isShowTopCommonSearch(this.getView()) && "attfilevid.atttag.name".equals(column.getListFieldKey())) {
                listColumns.remove(i);
                continue;
            }
			// "datastatus" is removed only when all three hold: no history flag was passed, the
			// page is not time-history, and top-search mode is off.
			if (isShowHisVersion == null && !isTimeHis && "datastatus".equals(column.getListFieldKey())&& !WTCLeftRelateService.isShowTopCommonSearch(this.getView())) {
				listColumns.remove(i);
				continue;
			}
			// Plan pages hide "datastatus" when no history flag is present, matching removeFilter.
			if (isShowHisVersion == null && "datastatus".equals(column.getListFieldKey()) && planPageSet.contains(pageId)) {
				listColumns.remove(i);
				continue;
			}
			// The list is rebuilt on each iteration. When listsource is "details", the status,
			// modifier and modify-time columns are dropped.
			List<String> dealColumnNames = new ArrayList<>(16);
			dealColumnNames.add("busistatus");
			dealColumnNames.add(MODIFIER_NAME);
			dealColumnNames.add(MODIFYTIME);
			dealColumnNames.add("datastatus");

			if ("details".equals(listSource) && dealColumnNames.contains(column.getListFieldKey())) {
				listColumns.remove(i);
			}
		}
		setFixed(listColumns);
	}

	/**
	 * Pins the "showhisversion" column.
	 */
	private void setFixed(List<IListColumn> listColumns) {
		for (IListColumn listColumn : listColumns) {
			if ("showhisversion".equals(listColumn.getListFieldKey())) {
				listColumn.setFixed(true);
				break;
			}
		}
	}

	/**
	 * Only acts outside top-search mode. i counts original positions because it advances for every
	 * element, removed or not. Example: in history mode indexes 5 to 7 go (three columns);
	 * otherwise indexes 2 to 7 go (six columns). Null entries are skipped but still counted.
	 */
	private void hideListColumn(List<IListColumn> listColumns, Boolean isShowHisVersion) {
		// removes the columns from position preRemoveColumn up to position 7
		int preRemoveColumn = Boolean.TRUE == isShowHisVersion ? 5 : 2;
        if (!WTCLeftRelateService.isShowTopCommonSearch(this.getView())) {
            Iterator<IListColumn> iterator = listColumns.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                IListColumn next = iterator.next();
                if (next != null && i <= 7 && i >= preRemoveColumn) {
                    iterator.remove();
                }
                i++;
            }
        }
    }

	@Override
	public void beforeBindData(EventObject evt) {
		super.beforeBindData(evt);
		Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
		String listSource = String.valueOf(customParams.get("listsource"));
		// The details view shows every row without paging.
		if ("details".equals(listSource)) {
			ListGridView gridView = this.getView().getControl("gridview");
			gridView.setPaginationHide(true);
		}

		// This first visibility pass is partly overridden below. For keys set twice, the later
		// setVisible call wins.
		if (Boolean.TRUE == customParams.get("isShowHisVersion")) {
			this.getView().setVisible(Boolean.FALSE, "add", "edit", "deletehis");
		} else {
			this.getView().setVisible(Boolean.FALSE, "refresh", "close");
		}
		Boolean isShowHisVersion = (Boolean) customParams.get("isShowHisVersion");
        // Top-search mode takes precedence over the history flag. It hides add/edit and shows
        // refresh/close whatever the flag says.
        if (WTCLeftRelateService.isShowTopCommonSearch(this.getView())) {
            getView().setVisible(Boolean.FALSE, "add", "edit");
            getView().setVisible(Boolean.TRUE, "refresh", "close");
        } else if (Boolean.TRUE == isShowHisVersion) {
			this.getView().setVisible(Boolean.FALSE, "tblnew", "baritemap", "tbexport", "add", "edit", INVALID);
			this.getView().setVisible(Boolean.TRUE, "refresh", "close");
		} else {
			this.getView().setVisible(Boolean.FALSE, "tblnew", "close", "refresh", "baritemap", "tbexport");
		}
	}

	@Override
	public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
		super.beforeCreateListDataProvider(args);
		// Only in top-search mode is the provider wrapped, so that each fetched page has
		// "attendstatus" filled from the attendance tag entity.
		if (WTCLeftRelateService.isShowTopCommonSearch(this.getView())) {
			args.setListDataProvider(new ListDataProvider() {
				@Override
				public DynamicObjectCollection getData(int start, int limit) {

					DynamicObjectCollection rows = super.getData(start, limit);
					// One query per page, using the distinct tag ids of the rows on that page.
					List<Long> list = rows.stream().map(info -> info.getLong("attfilevid.atttag.id")).distinct().collect(Collectors.toList());
					HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbd_attendtag");
					DynamicObject[] result = serviceHelper.query("attendstatus", new QFilter[]{new QFilter("id", QCP.in, list)});
					// The merge function keeps the first value when ids repeat, so toMap does not
					// throw. Rows whose tag id has no match get a null status.
					Map<Long, String> map = Arrays.stream(result).collect(Collectors.toMap(info -> info.getLong("id"), info -> info.getString("attendstatus"), (oldValue, newValue) -> oldValue));
					for (DynamicObject row : rows) {
						Long tagId = row.getLong("attfilevid.atttag.id");
						String tagStatus = map.get(tagId);
						row.set("attendstatus", tagStatus);
					}
					return rows;
				}
			});
		}
	}

	@Override
	public void setFilter(SetFilterEvent event) {
		// Order matters. The sort is set first. setListFilter then sets the custom filters.
		// listPageAuthFilter appends to the event's own filter list last.
		super.setFilter(event);
		setOrderBy(event);
		setListFilter(event);
		listPageAuthFilter(event);
	}

	/**
	 * Sorts by the page's start-date field, newest first, then by modify time. Example: if the
	 * enum returns field X, the order string is "X desc,modifytime desc".
	 */
	private void setOrderBy(SetFilterEvent event) {
		String pageId = ((ListView) this.getView()).getBillFormId();
		String startDateStr = AttFileScheduleEnum.getDateStrByPageId(true, pageId);
		event.setOrderBy(startDateStr + " desc," + MODIFYTIME + " desc");
	}

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		FormOperate operate = (FormOperate) args.getSource();
		String operateKey = operate.getOperateKey();
		// Editing a rule is refused for rows whose stored "busistatus" equals "0". Only the first
		// selected row is checked.
		if ("editrule".equals(operateKey)) {
			ListSelectedRowCollection listRow = args.getListSelectedData();
			if (listRow != null) {
				Long pk = (Long) listRow.get(0).getPrimaryKeyValue();
				HRBaseServiceHelper helper = new HRBaseServiceHelper(((ListView) this.getView()).getBillFormId());
				DynamicObject dynamicObject = helper.queryOne("busistatus", pk);
				if (dynamicObject != null && "0".equals(dynamicObject.getString("busistatus"))) {
					this.getView().showErrorNotification(
							ResManager.loadKDString("\u4e0d\u80fd\u7f16\u8f91\u5931\u6548\u6570\u636e\u3002", "AttFileScheduleList_0",
									"wtc-wtp-formplugin", new Object[0]));
					args.setCancel(true);
					return;
				}
			}
		}
		// On the first pass there is no "afterconfirm" variable, so the operation is cancelled and
		// a Yes/No confirm is shown. confirmCallBack re-invokes it with the variable set, and the
		// early return then lets the delete proceed.
		if ("deletehis".equals(operateKey)) {
			RefObject<String> afterConfirm = new RefObject();
			if (operate.getOption().tryGetVariableValue("afterconfirm", afterConfirm)) {
				return;
			}
			args.setCancel(true);
			ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener("confirm", this);
			this.getView().showConfirm(
					ResManager.loadKDString("\u5220\u9664\u65f6\uff0c\u4f1a\u4e00\u5e76\u5220\u9664\u8be5\u6570\u636e\u7684\u6240\u6709\u5386\u53f2\u7248\u672c\uff0c\u786e\u8ba4\u7ee7\u7eed\uff1f",
							"AttFileScheduleList_1", "wtc-wtp-formplugin", new Object[0]),
					MessageBoxOptions.YesNo, ConfirmTypes.Default, confirmCallBackListener);
		} else if ("new".equals(operateKey)) {
			// The standard "new" operation is replaced by a modal bill opened in openPage.
			this.openPage(args);
		} else if ("invalid".equals(operateKey)) {
			invalidConfirm(args);
		}
	}

	/**
	 * Cancels the original operation, then opens the same bill form modally. The caption comes
	 * from the enum's add-schedule name when the page id maps to an enum entry. Otherwise the form
	 * keeps its default caption.
	 */
	private void openPage(BeforeDoOperationEventArgs args) {
		args.setCancel(true);
		BillShowParameter billShowParameter = new BillShowParameter();
		String billFormId = ((ListView) this.getView()).getBillFormId();
		billShowParameter.setFormId(billFormId);
		AttFileScheduleEnum pageEnum = AttFileScheduleEnum.getAttFileScheduleEnumByPageId(billFormId);
		if (pageEnum != null) {
			String caption = ResManager.loadKDString(pageEnum.getAddScheduleName(), "AttFileScheduleList01",
					"wtc-wtp-formplugin", new Object[0]);
			billShowParameter.setCaption(caption);
		}
		billShowParameter.getOpenStyle().setShowType(ShowType.Modal);
		billShowParameter.setShowTitle(true);
		billShowParameter.setCustomParam("is_show_top_common_search", Boolean.TRUE);
		this.getView().showForm(billShowParameter);
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs args) {
		super.afterDoOperation(args);
		// Skips when there is no result, or when the operation failed with no successful ids. A
		// partial success still continues.
		if (args.getOperationResult() == null)
			return;
		if (!args.getOperationResult().isSuccess() && args.getOperationResult().getSuccessPkIds().size() == 0)
			return;
		shceduleListAfterDo(args);
	}

	/**
	 * Returns the id of the current version of the attendance file's schedule when the list has rows.
	 *
	 * @return PKID
	 */
	private Object getCurrentPkId() {
		Object pkId = null;
		ListSelectedRowCollection rows = this.getCurrentListAllRowCollection();
		if (rows.size() != 0) {
			Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
			Object custom = customParams.get("customvariables");
			Object attFileId;
			if (custom != null) {
				attFileId = ((Map) custom).get("boid");
			} else {
				attFileId = customParams.get("attfileid");
			}
			if (attFileId != null) {
				HRBaseServiceHelper helper = new HRBaseServiceHelper(((ListView) this.getView()).getBillFormId());
				QFilter qFilter = new QFilter("attfileid", QCP.equals, attFileId);
				qFilter.and(new QFilter("iscurrentversion", QCP.equals, "1"));
				pkId = helper.queryOne("id", qFilter).getLong("id");
			}
		}
		return pkId;
	}

	@Override
	public void confirmCallBack(MessageBoxClosedEvent event) {
		super.confirmCallBack(event);
		String callBackId = event.getCallBackId();
		// Yes re-invokes "deletehis" with "afterconfirm" set, so beforeDoOperation lets it through
		// instead of asking again.
		if ("confirm".equals(callBackId)) {
			int result = event.getResult().getValue();
			if (result == MessageBoxResult.Yes.getValue()) {
				OperateOption operateOption = OperateOption.create();
				operateOption.setVariableValue("afterconfirm", "true");
				this.getView().invokeOperation("deletehis", operateOption);
			}
		}
		// Same round trip for "invalid". Any result other than Yes leaves the operation cancelled.
		if ("invalid".equals(callBackId)) {
			int result = event.getResult().getValue();
			if (result == MessageBoxResult.Yes.getValue()) {
				OperateOption operateOption = OperateOption.create();
				operateOption.setVariableValue("afterconfirm", "true");
				this.getView().invokeOperation("invalid", operateOption);
			}
		}
	}

	public void billListHyperLinkClick(HyperLinkClickArgs args) {
		// Cancels the default link handling and opens the rule that the clicked schedule row
		// references, in view status.
		args.setCancel(true);
		String pageSig = AttFileEntrySkipPageEnum
				.getPageSig(AttFileScheduleEnum.getScheduleKeyByPageId(((IListView)this.getView()).getBillFormId()));
		Object currentPkid = ((BillListHyperLinkClickEvent) args.getHyperLinkClickEvent()).getCurrentRow()
				.getPrimaryKeyValue();
		Long id = queryRuleId(currentPkid);

		// The cache key ties one page id to each rule, so clicking the same rule again reuses its
		// tab. Example: page signature "P" and id 42 give "P42". A null id gives "Pnull".
		String pageKey = pageSig + id;
		String pageId = this.getView().getPageCache().get(pageKey);
		BillShowParameter parameter = new BillShowParameter();
		parameter.setFormId(pageSig);
		// The first click stores the new parameter's page id. Later clicks reuse the cached id.
		if (StringUtils.isEmpty(pageId)) {
			this.getView().getPageCache().put(pageKey, parameter.getPageId());
		} else {
			parameter.setPageId(pageId);
		}
		parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
		// The time-zone page opens modally; every other target opens in a new main tab.
		if (AttFileEntrySkipPageEnum.PAGE_TIMEZONE.getValue().equals(pageSig)) {
			parameter.getOpenStyle().setShowType(ShowType.Modal);
		}
		parameter.setStatus(OperationStatus.VIEW);
		parameter.setPkId(id);
		this.getView().showForm(parameter);
	}

	/**
	 * Looks up the id of the rule referenced by the given schedule row.
	 *
	 * @param currentPkid primary key of the schedule row
	 */
	private Long queryRuleId(Object currentPkid) {
		// The field path is the schedule key plus ".id". Example: key "k" queries "k.id". Returns
		// null when no row exists for the primary key.
		String billFormId = ((IListView) this.getView()).getBillFormId();
		String key = AttFileScheduleEnum.getScheduleKeyByPageId(billFormId);
		String queryFiled = WTCStringUtils.joinStr(key, ".", "id");
		HRBaseServiceHelper helper = new HRBaseServiceHelper(billFormId);
		DynamicObject dy = helper.queryOriginalOne(queryFiled, currentPkid);
		if (dy == null) {
			return null;
		}
		return dy.getLong(queryFiled);
	}

	private void setListFilter(SetFilterEvent event) {

		Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
		// The file id is resolved in this order: "customvariables.boid", then "boid", then
		// "attfileid". pkId always takes "attfileid" and is used only for the date-range lookup.
		Object attFileId = customParams.get("customvariables");
		Object pkId = customParams.get("attfileid");
		if (attFileId != null) {
			attFileId = ((Map) attFileId).get("boid");
		} else {
			attFileId = customParams.get("boid");
			if (attFileId == null) {
				attFileId = customParams.get("attfileid");
			}
		}

		String pageId = ((ListView) this.getView()).getBillFormId();
		boolean isTimeHis = AttFileScheduleEnum.getIsTimeHisByPageId(pageId);

		List<QFilter> dateFileters = Lists.newArrayListWithExpectedSize(10);
		Object listSource = customParams.get("listsource");
		if (attFileId != null) {
			dateFileters.add(new QFilter("attfileid", QCP.equals, attFileId));
			if ("details".equals(listSource)) {
				// limit the rows to the validity period of the attendance file
				DynamicObject attFileDy = AttFileQueryServiceImpl.getInstance().queryOneAttFile(
						WTCStringUtils.joinStr("bsed", ",", "bsled"), pkId);
				Date startdate = attFileDy.getDate("bsed");
				Date enddate = attFileDy.getDate("bsled");
				// The helper builds the date filter from the file's "bsed"/"bsled" and the page's
				// time-history flag.
				QFilter qFilter = AttFileQueryHelper.getDateQFilter(startdate, enddate, isTimeHis);
				dateFileters.add(qFilter);
			}
		}

		Object isShowHisVersion = customParams.get("isShowHisVersion");

		boolean flag = "details".equals(listSource);
		// Shared schedule filters from the helper, driven by the details flag, time-history flag,
		// history-version flag, list source and page id.
		List<QFilter> commonQFilter = AttFileHelper.getScheduleListFilter(flag, isTimeHis, isShowHisVersion, listSource,
				pageId);
		dateFileters.addAll(commonQFilter);

		// These custom filters are set in one call, after the optional file and date filters and
		// the common ones have been collected.
		event.setCustomQFilters(dateFileters);
	}

	private void listPageAuthFilter(SetFilterEvent setFilterEvent) {
        // All permission filtering here, both data-rule and organisation, applies only in
        // top-search mode.
        if (WTCLeftRelateService.isShowTopCommonSearch(this.getView())) {
            String permItemId = "47150e89000000ac";
            long userId = RequestContext.get().getCurrUserId();
            QFilter permQFilter = WTCPermUtils.getDataRule(userId, AppMetadataCache.getAppInfo("wtp").getId(), "wtp_attfilebase", permItemId, new HashMap<>(1));
            if (permQFilter != null) {
                // map the data rule conditions of the attendance file onto this list's fields
                String sqlStr = permQFilter.toString();
                // The data-rule text is split on "AND". Each part that mentions "empgroup" or
                // "affiliateadminorg" becomes an "in" filter on the matching "attfilevid" path.
                // Parts mentioning neither are dropped. A part mentioning both is treated as
                // empgroup.
                String[] filtersStr = sqlStr.split("AND");
                for (String filterStr : filtersStr) {
                    if (filterStr.contains("empgroup")) {
                        QFilter qFilter = buildFilter(filterStr, "attfilevid.empgroup");
                        setFilterEvent.getQFilters().add(qFilter);
                    } else if (filterStr.contains("affiliateadminorg")) {
                        QFilter qFilter = buildFilter(filterStr, "attfilevid.affiliateadminorg");
                        setFilterEvent.getQFilters().add(qFilter);
                    }
                }
            }
            // The org filter applies whenever the user lacks all-org permission.
            HasPermOrgResult allPermOrgs = WTCPermUtils.getAllPermOrgs("wtam", "wtp_attfilebase");
            if (allPermOrgs != null && !allPermOrgs.hasAllOrgPerm()) {
                setFilterEvent.getQFilters().add(new QFilter("attfilevid.org", QCP.in, allPermOrgs.getHasPermOrgs()));
            }
        }
    }

    /**
     * Builds an "in" filter on the given key from the id list inside the last parentheses of the condition text.
     */
    private QFilter buildFilter(String filterStr, String key) {
        // Takes the text between the last "(" and the last ")". Example: "x in (1,2,3)" gives
        // "1,2,3" and then the set {1,2,3}, with duplicates collapsed. Any item that
        // Long.parseLong cannot read throws NumberFormatException.
        StringBuilder sb = new StringBuilder(filterStr);
        int start = sb.lastIndexOf("(") + 1;
        int end = sb.lastIndexOf(")");
        String ids = StringUtils.substring(filterStr, start, end);
        String[] idArr = ids.split(",");
        Set<Long> idSet = Arrays.stream(idArr).map(Long::parseLong).collect(Collectors.toSet());
        return new QFilter(key, QCP.in, idSet);
    }


    /**
     * Dispatches on the operation key, using the focused row's primary key. The edit and editrule
     * branches stop early when checkSelectedRow returns true.
     */
    private void shceduleListAfterDo(AfterDoOperationEventArgs args) {
        String operateKey = args.getOperateKey();
        Object pkValue = getFocusRowPkId();
        switch (operateKey) {
            case "edit":
                if (checkSelectedRow(pkValue)) {
                    return;
                }
                HRBaseServiceHelper helper = new HRBaseServiceHelper(((ListView) this.getView()).getBillFormId());
                // Reads the focused row's "boid" and its file id. These are passed to addOp with
                // "true" as the add flag.
                DynamicObject dynamicObject = helper.queryOne("boid,attfileid", pkValue);
                Object currentPkId = dynamicObject.get("boid");
                Object attFileBoId = dynamicObject.get("attfileid.id");
                AttFileSchedulePageService.addOp(this.getView(), currentPkId, "true", pkValue, attFileBoId);
                break;
            case "add":
                // An empty list sets "isHavePlan" to "true" before the add page opens. The current
                // version id is passed, or null when the list is empty.
                if (getCurrentListAllRowCollection().size() == 0) {
                    this.getView().getFormShowParameter().setCustomParam("isHavePlan", "true");
                }
                AttFileSchedulePageService.addOp(this.getView(), getCurrentPkId(), "true", null, null);
                break;
            case "editrule":
                if (checkSelectedRow(pkValue)) {
                    return;
                }
                AttFileSchedulePageService.modifyOp(this.getView(), pkValue);
                break;
            case "addrule":
                // Adding a rule passes no ids and "false".
                AttFileSchedulePageService.addOp(this.getView(), null, "false", null, null);
                break;
            case "showhisversion":
                AttFileSchedulePageService.showHisVersion(this.getView(), pkValue);
                break;
            case "invalid":
            case "deletehis":
                // After invalidating or deleting, the grid is refreshed and its selection cleared,
                // then the form action is sent so the client shows the new rows. The missing break
                // only falls into the empty default.
                ListView listView = (ListView) this.getView();
                BillList billListAp = listView.getControl("billlistap");
                billListAp.refresh();
                billListAp.clearSelection();
                billListAp.getSelectedRows().clear();
                listView.sendFormAction(listView);
            default:
                break;
        }
    }

    /**
     * Same two-pass confirmation as "deletehis", using callback id "invalid" and an OK/Cancel box.
     */
    private void invalidConfirm(BeforeDoOperationEventArgs args) {
        RefObject<String> afterConfirm = new RefObject();
        FormOperate operate = (FormOperate) args.getSource();
        if (operate.getOption().tryGetVariableValue("afterconfirm", afterConfirm)) {
            return;
        }
        args.setCancel(true);
        ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener("invalid", this);
        this.getView().showConfirm(ResManager.loadKDString("\u6570\u636e\u88ab\u5931\u6548\u540e\uff0c\u4e1a\u52a1\u72b6\u6001\u5c06\u53d8\u66f4\u4e3a\u65e0\u6548\uff0c\u65e0\u6548\u7684\u6570\u636e\u5c06\u4e0d\u4f1a\u518d\u88ab\u4f7f\u7528\uff0c\u786e\u8ba4\u7ee7\u7eed\uff1f",
                "AttFileScheduleList_3", "wtc-wtp-formplugin", new Object[0]), MessageBoxOptions.OKCancel, ConfirmTypes.Default, confirmCallBackListener);
    }

    /**
     * Returns true, after showing an error, when the row's stored "datastatus" is none of "0", "1"
     * or "2". Callers treat true as "stop".
     */
    private boolean checkSelectedRow(Object currRowPkId) {
        String entityNo = ((ListShowParameter) this.getView().getFormShowParameter()).getBillFormId();
        HRBaseServiceHelper file = new HRBaseServiceHelper(entityNo);
        DynamicObject selectDy = file.queryOriginalOne("datastatus", currRowPkId);
        String dataStatus = selectDy.getString("datastatus");
        if (!"1".equals(dataStatus) && !"0".equals(dataStatus)
                && !"2".equals(dataStatus)) {
            this.getView().showErrorNotification(ResManager.loadKDString(
                    "\u4ec5\u80fd\u7f16\u8f91\u7248\u672c\u72b6\u6001\u4e3a\u201c\u5df2\u5931\u6548\u3001\u751f\u6548\u4e2d\u3001\u5f85\u751f\u6548\u201d\u7684\u6570\u636e\u3002",
                    "AttFileScheduleList_4", "wtc-wtp-formplugin", new Object[0]));
            return true;
        }
        return false;
    }
}
