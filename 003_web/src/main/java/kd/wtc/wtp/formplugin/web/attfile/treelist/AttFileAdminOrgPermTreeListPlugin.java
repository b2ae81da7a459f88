/*
 * Drives an attendance-file list beside an administrative-organization tree built on
 * haos_adminorgstruct and haos_adminorgdetail. Before the form opens, the permitted organizations
 * are computed through AttFileServiceImpl and cached for the page, using affiliateadminorg as the
 * permission property. setFilter applies the include-subordinates checkbox. For bill forms other
 * than wtp_attfilebase and wtp_attfilebasehis it also adds an attendance-status filter, controlled
 * by the chkshowdisablefile page-cache flag. The tree-filter button opens one of two filter
 * dialogs, and a tree node click limits affiliateadminorg to the selected organizations.
 */
package kd.wtc.wtp.formplugin.web.attfile.treelist;

import java.util.EventObject;
import java.util.List;
import java.util.Locale;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.OpenStyle;
import kd.bos.form.StyleCss;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.mvc.cache.PageCache;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.common.util.org.model.OrgTreeModel;
import kd.hr.hbp.formplugin.web.org.template.AdminOrgTreeListTemplate;
import kd.wtc.wtp.business.attfile.AttFileServiceImpl;

/**
 * 考勤档案行政组织权限树列表
 */
public class AttFileAdminOrgPermTreeListPlugin extends AdminOrgTreeListTemplate {
    private static final String BUTTON_OK = "btnok";

    public AttFileAdminOrgPermTreeListPlugin() {
        super(new OrgTreeModel("haos_adminorgstruct", "haos_adminorgdetail",
            Boolean.TRUE, Boolean.TRUE, false));
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        boolean checkIgnoreConfig = isCheckIgnoreConfig();
        String listPermProKey = getListPermProKey();

        ListShowParameter parameter = (ListShowParameter)e.getFormShowParameter();
        // At this stage the cache is reached by building a PageCache from the parameter's page id,
        // so the permission result is stored under the page that is about to open.
        PageCache pageCache = new PageCache(parameter.getPageId());
        AttFileServiceImpl.getInstance().genPermOrgResultWithSubCache(parameter,
                checkIgnoreConfig, listPermProKey, pageCache);
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        this.addClickListeners(BUTTON_OK);
    }

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);
        //是否包含下级组织
        super.setInCludeChild((Boolean)getModel().getValue("chkincludechild"));
        List<QFilter> qFilters = setFilterEvent.getQFilters();
        String billFormId = ((ListShowParameter)this.getView().getFormShowParameter()).getBillFormId();
        // The two base forms skip the attendance-status filter, so they list files whatever their
        // status.
        if (!"wtp_attfilebase".equals(billFormId)
            && !"wtp_attfilebasehis".equals(billFormId)){
            //考勤状态过滤
            setAttendStatusQFilter(qFilters);
        }
    }

    public void click(EventObject evt) {
        Control control = (Control)evt.getSource();
        // The key is lower-cased with Locale.ROOT, so a differently cased key still matches.
        if ("btntreefilter".equals(control.getKey().toLowerCase(Locale.ROOT))) {
            FormShowParameter formShowParameter = super.showAdminOrgTreeFilterDialog();
            // A null result from the parent means no dialog is shown.
            if (formShowParameter == null) {
                return;
            }
            String billFormId = ((ListShowParameter)this.getView().getFormShowParameter()).getBillFormId();
            // The two base forms open wtbs_orgtreefiter; every other bill form opens
            // wtc_attfileorgtreefiter.
            if ("wtp_attfilebase".equals(billFormId)
            || "wtp_attfilebasehis".equals(billFormId)){
                formShowParameter.setFormId("wtbs_orgtreefiter");
            } else{
                formShowParameter.setFormId("wtc_attfileorgtreefiter");
            }
            OpenStyle openStyle = formShowParameter.getOpenStyle();
            StyleCss cssValue = new StyleCss();
            cssValue.setWidth("200px");
            cssValue.setHeight("67px");
            openStyle.setInlineStyleCss(cssValue);

            // Either cached flag may be null. Both are passed to the dialog as custom parameters;
            // AttFileOrgTreeListFilterTemplatePlugin, for example, reads chkshowdisablefile back
            // in afterCreateNewData.
            String chkShowDisableFile = getPageCache().get("chkshowdisablefile");
            String chkShowDisable = getPageCache().get("chkshowdisable");
            formShowParameter.setCustomParam("chkshowdisable", chkShowDisable);
            formShowParameter.setCustomParam("chkshowdisablefile", chkShowDisableFile);
            this.getView().showForm(formShowParameter);
        }
    }

    public void beforeClick(BeforeClickEvent evt) {
        Control control = (Control) evt.getSource();
        if (((ListView) control.getView()).getBillFormId().equals("wtp_attfilebasef7")
                && control.getKey().equals(BUTTON_OK)){
            ListSelectedRowCollection selectedRows = ((ListView) control.getView()).getSelectedRows();
            // More than 1000 selected rows on wtp_attfilebasef7 cancels the OK click; exactly 1000
            // is allowed.
            if (selectedRows.size() > 1000){
                this.getView().showErrorNotification(ResManager.loadKDString("不能选择超过1000条。", "AttFileAdminOrgPermTreeListPlugin_0", "wtc-wtp-business", new Object[0]));
                evt.setCancel(true);
            }
        }
    }

    private void setAttendStatusQFilter(List<QFilter> qFilters){
        //未勾选显示停考档案时按考勤状态过滤
        boolean isIncludeStop = false;
        // A missing or empty flag leaves isIncludeStop false; Boolean.parseBoolean treats any text
        // other than "true" (case ignored) as false.
        String isIncludeStopObj = getView().getPageCache().get("chkshowdisablefile");
        if (HRStringUtils.isNotEmpty(isIncludeStopObj)) {
            isIncludeStop = Boolean.parseBoolean(isIncludeStopObj);
        }
        QFilter attendStatusQFilter;
        // Without the flag, only files whose atttag.attendstatus equals the character '1' are
        // kept. With "true", the filter becomes atttag.id != 0, which does not filter on
        // attendance status.
        if (!isIncludeStop) {
            attendStatusQFilter = new QFilter("atttag.attendstatus", "=", '1');
        } else {
            attendStatusQFilter = new QFilter("atttag.id", "!=", 0);
        }
        qFilters.add(attendStatusQFilter);
    }

    protected QFilter buildNodeClickFilter(BuildTreeListFilterEvent event) {

        // When the organization id list is empty, null is returned instead of an empty "in"
        // filter.
        List<Long> allOrgBoIdList = getAllOrgBoIdList();
        if (allOrgBoIdList.isEmpty()) {
            return null;
        }
        return new QFilter("affiliateadminorg", "in", allOrgBoIdList);
    }

    /**
     * The same field name is used for the list permission check in preOpenForm and for the
     * node-click filter.
     */
    protected String getListPermProKey() {
        return "affiliateadminorg";
    }
}
