/*
 * Backs the attendance-file lists: it picks which rows a list shows from what the opening form
 * passed in, routes clicks and operations to detail, edit, add-version and history forms, and
 * reloads itself when those forms close. setFilter reads the custom params "attfileid" and
 * LIST_HIS_VIEW, and beforeDoOperation sets the same LIST_HIS_VIEW param on the history list it
 * opens. Edit and add-version forms are always given a close callback with RELOAD_ACTION_ID, which
 * closedCallBack answers with a reload. The edit form gets "attfileid" and "boid" params, and
 * AttFileBaseModifyEdit compares them to decide whether to load a version.
 */
package kd.wtc.wtp.formplugin.web.attfile;

import java.util.List;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListColumn;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.business.web.DataBaseEditService;
import kd.wtc.wtbs.business.web.WTCAttFileService;
import kd.wtc.wtbs.business.web.file.AttFileQueryHelper;
import kd.wtc.wtp.business.attfile.AttFileHelper;

/**
 * <h1>考勤档案-列表插件</h1>
 */
public class AttFileBaseList extends HRDataBaseList {

    private static final Log log = LogFactory.getLog(AttFileBaseList.class);

    /**
     * Action id put on every close callback this list registers; closedCallBack reloads the list
     * when a form closes with it.
     */
    private static final String RELOAD_ACTION_ID = "reloadCloseCallBack";

    /**
     * Used as both the key and the value of the custom param that marks a history-view list.
     */
    private static final String LIST_HIS_VIEW = "listHisView";

    private static final String PROPERTIES = "firstbsed,boid";

    /**
     * Pins the operation column in place; only the first column whose key matches is changed, then
     * the loop stops.
     */
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        List<IListColumn> listColumns = args.getListColumns();
        for (IListColumn listColumn : listColumns) {
            if ("listoperationcolumnap1".equals(listColumn.getListFieldKey())) {
                listColumn.setFixed(true);
                break;
            }
        }
    }

    @Override
    public void setFilter(SetFilterEvent event) {
        super.setFilter(event);
        String billFormId = ((ListView)this.getView()).getBillFormId();
        // Both version forms get the same filter: rows of one file, excluding datastatus "-3",
        // with isCurrentVersion(false) rather than the main list's true, and the user's
        // file-access filter.
        if ("wtp_attfilebaseversion".equals(billFormId) || "wtp_attfilebasevertime".equals(billFormId)) {
            //考勤档案版本单据/考勤档案版本维护表单
            //获取当前档案的boid， 以及过滤无用数据
            Long attFileId = (Long)this.getView().getFormShowParameter().getCustomParams().get("attfileid");
            // attfileid must be passed in by the opener as a Long, or the cast fails; the rows are
            // matched on boid, so every version of that file qualifies.
            event.getQFilters().add(new QFilter("boid", "=", attFileId));
            QFilter qFilter = WTCHisServiceHelper.statusNotInQFilter("datastatus", new String[]{"-3"});
            qFilter.and(WTCHisServiceHelper.isCurrentVersion(false));
            qFilter.and(AttFileQueryHelper.getAttFileAuthQFilter());
            event.getQFilters().add(qFilter);
            // The main-org filter is cleared so the version rows are limited only by the filters
            // added above.
            event.setMainOrgQFilter(null);
        } else {
            if (LIST_HIS_VIEW.equals(this.getView().getFormShowParameter().getCustomParam(LIST_HIS_VIEW))) {
                // id != 0 serves as a base condition that the version and access filters are
                // and-ed onto.
                QFilter qFilter = new QFilter("id", "!=", 0);
                qFilter.and(WTCHisServiceHelper.isCurrentVersion(false));
                qFilter.and(AttFileQueryHelper.getAttFileAuthQFilter());
                event.getQFilters().add(qFilter);
            } else {
                // Default main list: isCurrentVersion(true) together with the access filter.
                event.getQFilters().add(WTCHisServiceHelper.isCurrentVersion(true).and(AttFileQueryHelper.getAttFileAuthQFilter()));
            }
        }
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        // 过滤面板初始化时，加载人员组类型控制
        AttFileHelper.empGroupFilterContainer(args, "empgroup.name");
    }

    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        super.filterContainerBeforeF7Select(args);
        String fieldName = args.getFieldName();
        if ("empgroup.id".equals(fieldName)) {
            List<QFilter> qfilters = args.getQfilters();
            // With no filter list to add to, the F7 is left unrestricted.
            if (qfilters == null) {
                return;
            }
            // 加载人员组类型控制
            qfilters.add(new QFilter("bussinessfield", "in", AttFileHelper.getAuthEmpGroupType()));
        }
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        if (HRStringUtils.equals("attperson_name", args.getHyperLinkClickEvent().getFieldName())) {
            // Cancels the default link handling so that only the detail form opens; that form is
            // passed RELOAD_ACTION_ID so the list can be reloaded after it closes.
            args.setCancel(true);
            IListView listview = (IListView) getView();
            Object pkId = listview.getFocusRowPkId();
            FormShowParameter formShowParameter = WTCAttFileService.getFileDetailForm(pkId, this, RELOAD_ACTION_ID);
            this.getView().showForm(formShowParameter);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // A switch on a null String throws NullPointerException, so null or empty action ids
        // return here first.
        if (!HRStringUtils.isNotEmpty(actionId)) {
            return;
        }
        switch (actionId) {
            // Only these two ids trigger a reload; any other id is ignored after the parent
            // handling.
            case RELOAD_ACTION_ID:
            case "importattfile":
                this.reload();
                break;
        }
    }

    public void beforeShowBill(BeforeShowBillFormEvent event) {
        BillShowParameter parameter = event.getParameter();
        // 设置为可返回打开
        parameter.setParentPageId(this.getView().getPageId());
        // Bills open in a new main tab instead of the list's default style.
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        FormOperate operate = (FormOperate)args.getSource();
        String opKey = operate.getOperateKey();
        if ("modify".equals(opKey) || "edit".equals(opKey)) {
            // The platform's own modify/edit is always cancelled, even when a check below fails,
            // so editing only happens through the form this branch opens.
            args.setCancel(true);
            //权限校验，考勤档案是否可编辑
            long currUserId = RequestContext.get().getCurrUserId();
            // Checks the given permission item against app "wtam" and entity "wtp_attfilebase" for
            // the current user.
            boolean hasEditPerm = PermissionServiceHelper.checkPermission(currUserId, "wtam",
                    "wtp_attfilebase", "0AQ3YJ2LET+U");
            log.info("”考勤档案“的“编辑”权限:{}", hasEditPerm);
            if (!hasEditPerm) {
                this.getView().showErrorNotification(
                        ResManager.loadKDString("无”考勤档案“的“编辑”权限，请联系管理员。", "AttFileBaseList_0", "wtc-wtp-formplugin"));
                return;
            }

            // 获取当前选中行
            ListSelectedRowCollection listSelectedData = args.getListSelectedData();
            // Exactly one row must be selected: zero and more than one each stop with a tip.
            if (listSelectedData == null || listSelectedData.size() == 0) {
                this.getView().showTipNotification(ResManager.loadKDString("请选择要执行的数据。", "AttFileBaseList_1", "wtc-wtp-formplugin"));
                return;
            }
            if (listSelectedData.size() > 1) {
                this.getView().showTipNotification(ResManager.loadKDString("不支持选中多条数据数据，请重新选择。", "AttFileBaseList_2", "wtc-wtp-formplugin"));
                return;
            }
            ListSelectedRow listSelectedRow = listSelectedData.get(0);
            Object primaryKeyValue = listSelectedRow.getPrimaryKeyValue();
            // A version list holds the file's boid in its own parameters; on the main list the
            // selected row is the file's current version, whose id is its boid.
            Object boIdObj = this.getView().getFormShowParameter().getCustomParams().getOrDefault("boid", primaryKeyValue);

            // 可编辑，创建表单
            BillShowParameter modifyFileShowParameter =
                    DataBaseEditService.getBillShowParameter("wtp_attfilemodify", ShowType.MainNewTabPage, boIdObj);
            // The edit form gets both ids. Example: in a version list opened with boid 100 and row
            // 102 selected, attfileid=102 and boid=100; on the main list both are the selected pk.
            // AttFileBaseModifyEdit loads a version only when the two differ.
            modifyFileShowParameter.setCustomParam("attfileid", primaryKeyValue);
            modifyFileShowParameter.setCustomParam("boid", boIdObj);

            // 只能编辑状态为已失效、生效中或待生效的数据
            Object attFileId = this.getView().getFormShowParameter().getCustomParam("attfileid");
            if (attFileId != null){
                HRBaseServiceHelper file = new HRBaseServiceHelper("wtp_attfilebase");
                DynamicObject selectDy = file.queryOriginalOne("datastatus", listSelectedRow.getPrimaryKeyValue());
                String dataStatus = selectDy.getString("datastatus");
                // Only datastatus "1", "0" or "2" passes; any other value shows an error and opens
                // no form.
                if(!"1".equals(dataStatus) && !"0".equals(dataStatus) && !"2".equals(dataStatus)){
                    this.getView().showErrorNotification(ResManager.loadKDString("仅能编辑版本状态为“已失效、生效中、待生效”的数据。", "AttFileBaseList_3", "wtc-wtp-formplugin"));
                    return;
                }
            }

            // Added after the status check, so a rejected row registers no callback.
            modifyFileShowParameter.setCloseCallBack(new CloseCallBack(this, RELOAD_ACTION_ID));

            OpenStyle style = new OpenStyle();
            StyleCss cssValue = new StyleCss();
            cssValue.setWidth("960px");
            cssValue.setHeight("556px");
            style.setInlineStyleCss(cssValue);
            // This style replaces the MainNewTabPage show type passed to getBillShowParameter, so
            // the form opens as a 960x556 modal.
            style.setShowType(ShowType.Modal);
            modifyFileShowParameter.setOpenStyle(style);

            modifyFileShowParameter.setParentPageId(this.getView().getPageId());
            this.getView().showForm(modifyFileShowParameter);
        }

        // Separate if-blocks, not else, so each key is tested independently of the edit branch
        // above.
        if(operate.getOperateKey().equals("addversion")){
            FormShowParameter addVersionShowParameter =
                    DataBaseEditService.getBillShowParameter("wtp_attfilemodify", ShowType.MainNewTabPage, this.getView().getFormShowParameter().getCustomParam("attfileid"));
            addVersionShowParameter.setCloseCallBack(new CloseCallBack(this, RELOAD_ACTION_ID));
            DataBaseEditService.setListDefaultWidthAndHeight(addVersionShowParameter);
            // optype=addversion makes AttFileBaseModifyEdit clear the file fields once when it
            // first binds data.
            addVersionShowParameter.setCustomParam("optype","addversion");
            addVersionShowParameter.setParentPageId(this.getView().getPageId());
            addVersionShowParameter.setCaption(ResManager.loadKDString("添加考勤档案", "AttFileBaseList_4",
                    "wtc-wtp-formplugin"));
            // 页面宽度设置960 高度设置556
            OpenStyle style = new OpenStyle();
            StyleCss cssValue = new StyleCss();
            cssValue.setWidth("960px");
            cssValue.setHeight("556px");
            style.setInlineStyleCss(cssValue);
            style.setShowType(ShowType.Modal);
            addVersionShowParameter.setOpenStyle(style);
            this.getView().showForm(addVersionShowParameter);
        }

        if(operate.getOperateKey().equals("hisauthview")) {
            ListShowParameter listShowParameter = DataBaseEditService.getListShowParameter("wtp_attfilebasehis", "wtp_fileorgtreelist", ShowType.MainNewTabPage);
            listShowParameter.setParentPageId(this.getView().getPageId());
            // The page id is built from the global session id plus a fixed suffix, so it is the
            // same for every click in one session.
            listShowParameter.setPageId(RequestContext.getOrCreate().getGlobalSessionId() + "hisauthview");
            // The list opened here carries the LIST_HIS_VIEW marker that setFilter tests for.
            listShowParameter.setCustomParam(LIST_HIS_VIEW, LIST_HIS_VIEW);
            this.getView().showForm(listShowParameter);
        }
    }

}
