/*
 * A tab page that gathers one attendance file's scheme views. Before binding, it opens the form
 * "wtp_attfilemodifybase" read-only inside the container "tabpageap" and lets
 * AttFileSchedulePageService fill the scheme detail pages. On the details tab page it hides the
 * list/card switch bar. Clicking one of the two vector icons shows either the list or the card
 * container of the base or rule tab and recolors both icons. Operations keyed "appId_operation"
 * are passed on to a child list view whose page id sits in this view's page cache.
 */
package kd.wtc.wtp.formplugin.web.attfile.schedule;

import java.util.EventObject;
import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.form.control.Vector;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.metadata.form.control.VectorAp;
import kd.bos.mvc.SessionManager;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.wtc.wtbs.business.web.DataBaseEditService;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtp.business.attfile.schedule.AttFileSchedulePageService;

/**
 * 档案方案维度的tab聚合页面
 * 
 */
public class AttFileScheduleTabEdit extends HRDynamicFormBasePlugin implements TabSelectListener {

    /**
     * Container key that receives the embedded base form opened by genAttFileBase.
     */
    private static final String ATTFILE_BASE_TARGETKEY = "tabpageap";
    /**
     * Separator between the app id prefix and the real operation key in beforeDoOperation.
     */
    private static final String SPLIT_STR = "_";

    private static final String TABAP = "tabap";
    /**
     * 基础方案列表视图vector控件标识
     */
    private static final String BASEPLANLISTVECTORAP = "baseplanlistvectorap";
    /**
     * 基础方案卡片视图vector控件标识
     */
    private static final String BASEPLANCARDVECTORAP = "baseplancardvectorap";
    /**
     * 基础方案列表视图容器控件标识
     */
    private static final String BASELISTFLEXAP = "baselistflexap";
    /**
     * 基础方案卡片视图容器控件标识
     */
    private static final String BASECARDFLEXAP = "basecardflexap";
    /**
     * 规则方案列表视图容器控件标识
     */
    private static final String RULELISTFLEXAP = "rulelistflexap";
    /**
     * 规则方案卡片视图容器控件标识
     */
    private static final String RULECARDFLEXAP = "rulecardflexap";
    /**
     * 基础方案的TAB标识
     */
    private static final String BASETABAP = "basetabap";
    /**
     * 规则方案的TAB标识
     */
    private static final String RULETABAP = "ruletabap";

    /**
     * Tab page treated as the file details page: while it is current, the "listorcardflexap"
     * switch bar is hidden, both on first bind and on tab switches.
     */
    private static final String TABPAGEAP = "tabpageap1";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // click() reads each event source's key as a Control: the vectors and the advanced
        // container's bar item registered below are not all Vectors.
        this.addClickListeners(new String[] {BASEPLANLISTVECTORAP, BASEPLANCARDVECTORAP});
        // Registering here makes tabSelected run on every switch of the main tab control.
        Tab tab = this.getControl(TABAP);
        tab.addTabSelectListener(this);
        this.addClickListeners(new String[] {"advconbaritemap1"});
    }

    @Override
    public void beforeBindData(EventObject evt) {
        super.beforeBindData(evt);
        // 导入当前档案
        genAttFileBase(getView());
        // Runs after the base form has been requested into "tabpageap", and for the same view.
        AttFileSchedulePageService.genShowScheduleDetails(this.getView());
        String currentTab = getCurrentTab();
        if (TABPAGEAP.equals(currentTab)) {
            this.getView().setVisible(Boolean.FALSE, new String[] {"listorcardflexap"});
        }
    }

    /**
     *
     * 设置标签
     *
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control)(evt.getSource())).getKey();
        String currentTab = getCurrentTab();

        // A click on "advconbaritemap1" matches neither branch, so only super.click handles it.
        if (BASEPLANLISTVECTORAP.equals(key)) {
            // The chosen view gets "themeColor" and the other vector "#666666"; the card branch
            // below swaps the two values.
            setFlexApVisible(currentTab, true, false);
            VectorAp ap = new VectorAp();
            ap.setKey(BASEPLANLISTVECTORAP);
            ap.setForeColor("themeColor");
            VectorAp carAp = new VectorAp();
            carAp.setKey(BASEPLANCARDVECTORAP);
            carAp.setForeColor("#666666");
            // Each VectorAp carries only a key and a color, so the client gets just the new
            // foreground color of each vector.
            this.getView().updateControlMetadata(ap.getKey(), ap.createControl());
            this.getView().updateControlMetadata(carAp.getKey(), carAp.createControl());
        } else if (BASEPLANCARDVECTORAP.equals(key)) {
            setFlexApVisible(currentTab, false, true);
            VectorAp ap = new VectorAp();
            ap.setKey(BASEPLANLISTVECTORAP);
            ap.setForeColor("#666666");
            VectorAp carAp = new VectorAp();
            carAp.setKey(BASEPLANCARDVECTORAP);
            carAp.setForeColor("themeColor");
            this.getView().updateControlMetadata(ap.getKey(), ap.createControl());
            this.getView().updateControlMetadata(carAp.getKey(), carAp.createControl());
        }
    }

    /**
     * 设置容器是否可见
     */
    private void setFlexApVisible(String currentTab, boolean listVisible, boolean cardVisible) {
        // Any tab key other than the base or rule tab, such as the details page, leaves every
        // container unchanged.
        if (BASETABAP.equals(currentTab)) {
            this.getView().setVisible(listVisible, new String[] {BASELISTFLEXAP});
            this.getView().setVisible(cardVisible, new String[] {BASECARDFLEXAP});
        } else if (RULETABAP.equals(currentTab)) {
            this.getView().setVisible(listVisible, new String[] {RULELISTFLEXAP});
            this.getView().setVisible(cardVisible, new String[] {RULECARDFLEXAP});
        }

    }

    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {
        String currentTab = getCurrentTab();
        boolean isAttFileDetailsTabPageAp = TABPAGEAP.equals(currentTab);
        // 进入基础方案时都默认是列表视图
        if (!isAttFileDetailsTabPageAp) {
            // Clicking the list vector in code is meant to reset the newly selected base or rule
            // tab to list view, using the same visibility and color steps as a user click.
            Vector trimVector = this.getControl(BASEPLANLISTVECTORAP);
            trimVector.click();
        }
        // The switch bar shows for the base and rule tabs and hides for the details page.
        getView().setVisible(!isAttFileDetailsTabPageAp, new String[] {"listorcardflexap"});
    }

    private String getCurrentTab() {
        Tab tab = this.getControl(TABAP);
        return tab.getCurrentTab();
    }

    /**
     * 档案基础tab导入
     */
    private void genAttFileBase(IFormView view) {
        FormShowParameter detailFormShowParameter = view.getFormShowParameter();
        // This page's own custom params, including "boid" which picks the record, are handed
        // unchanged to the embedded form.
        Map<String, Object> customParams = detailFormShowParameter.getCustomParams();
        BillShowParameter formShowParameter =
            DataBaseEditService.getBillShowParameter("wtp_attfilemodifybase", ShowType.InContainer, customParams.get("boid"));
        formShowParameter.getOpenStyle().setTargetKey(ATTFILE_BASE_TARGETKEY);
        formShowParameter.setCustomParams(customParams);
        // Both bill status and form status are set to VIEW, so the embedded base form opens
        // read-only.
        formShowParameter.setBillStatus(BillOperationStatus.VIEW);
        formShowParameter.setStatus(OperationStatus.VIEW);
        formShowParameter.setHasRight(true);
        view.showForm(formShowParameter);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        FormOperate formOperate = (FormOperate)args.getSource();
        String operateKey = formOperate.getOperateKey();
        // Example: "abc_refresh" gives appId "abc" and operateKey "refresh". A key with no "_"
        // leaves appId empty and nothing is forwarded. For "a_b_c" only "a" and "b" are used.
        String[] strs = operateKey.split(SPLIT_STR);
        String appId = "";
        if (strs.length > 1) {
            appId = strs[0];
            operateKey = strs[1];
        }
        if (!StringUtils.isEmpty(appId)) {
            AttFileScheduleEnum attFileScheduleEnum = AttFileScheduleEnum.getAttFileScheduleEnumByKey(appId);
            // The enum maps the app id to a page cache key, whose value is the child list's page
            // id. The operation runs on that child view, and sendFormAction pushes the child's
            // pending client actions out through this view.
            String pageId = this.getView().getPageCache().get(attFileScheduleEnum.getPageId());
            IFormView listView = SessionManager.getCurrent().getView(pageId);
            listView.invokeOperation(operateKey);
            this.getView().sendFormAction(listView);
        }
    }
}
