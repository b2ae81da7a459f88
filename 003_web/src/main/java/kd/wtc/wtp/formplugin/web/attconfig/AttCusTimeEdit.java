/*
 * Edit-form plugin for a custom attendance-time card. The card has one attendance item in
 * "attitem", a grid "attcustimeattentity" of further items in "attitemcus", and a condition panel
 * handled by ConditionPanelUtils. After binding, the panel is rebuilt from the "condentity" rows.
 * Save-type operations go to AttConfigEditUtils.saveAttCusTime, and submit and unsubmit hide or
 * show "deletecon" in every condition sub-page held in AttConfigPageCache. The grid's add-entry
 * dialog and its typed lookup both get their filter from getQFilterForF7, which needs "attitem" to
 * be set and refuses while selected grid rows are used in conditions. Opening the "attitem" F7 is
 * cancelled while grid items or conditions exist, and changing "useorg" clears the panel.
 */
package kd.wtc.wtp.formplugin.web.attconfig;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.web.attitem.AttItemFilterHelper;
import kd.wtc.wtbs.formplugin.util.WTCFormUtils;
import kd.wtc.wtbs.wtbd.common.attitem.AttItemItemType;
import kd.wtc.wtp.common.attconfig.AttConfigRes;
import kd.wtc.wtp.formplugin.web.attconfig.utils.AttConfigEditUtils;
import kd.wtc.wtp.formplugin.web.attconfig.utils.AttConfigPageCache;
import kd.wtc.wtp.formplugin.web.attconfig.utils.ConditionPanelUtils;

import org.apache.commons.lang3.StringUtils;

public class AttCusTimeEdit extends HRDataBaseEdit implements BeforeF7SelectListener, HyperLinkClickListener {

    @Override
    public void afterBindData(EventObject object) {
        super.afterBindData(object);
        // Clear the panel first so each bind starts empty and the loop below does not add rows on
        // top of earlier ones.
        ConditionPanelUtils.deleteAllConditions(getView());
        //加载条件数据
        DynamicObjectCollection col = this.getModel().getEntryEntity("condentity");
        // The loop runs only when the first row has an existatt. Each row's existatt and
        // nocountatt primary keys become the parameters of one new panel row.
        if (col != null && !col.isEmpty() && col.get(0).getDynamicObject("existatt") != null) {
            for (DynamicObject dy : col) {
                Map<String, Object> params = Maps.newHashMapWithExpectedSize(2);
                params.put("existatt", dy.getDynamicObject("existatt").getPkValue());
                params.put("nocountatt", dy.getDynamicObject("nocountatt").getPkValue());
                ConditionPanelUtils.addConditionRow(this.getView(), params);
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        final IFormView view = this.getView();
        final String key = ((AbstractOperate) args.getSource()).getOperateKey();
        // The first switch checks or redirects the operation. The second switch runs after it for
        // every key, even when the first one has cancelled args.
        switch (key) {
            case "save":
            case "submit":
            case "submitandaudit":
            case "confirmchange":
            case "confirmchangenoaudit":
                // All five save-style keys share one save routine, which receives both the view
                // and args.
                AttConfigEditUtils.saveAttCusTime(view, args);
                break;
            case "newentry":
                // New rows need "attitem" first, because the choices for grid items are filtered
                // by its data type in getQFilterForF7.
                if (this.getModel().getValue("attitem") == null) {
                    args.setCancel(true);
                    view.showTipNotification(AttConfigRes.ATTITEM_EMPTY.load());
                    // 添加红框提醒
                    WTCFormUtils.showFieldEmptyWarning(this.getView(), new String[]{"attitem"});
                }
                break;
            case "deleteentry":
                // Holds the names of selected rows whose item is used in a condition. For example,
                // if rows with items A and B are selected and only B is in a condition, the result
                // is "B" and the deletion is cancelled.
                String items = this.getSelectedItemsInConditions();
                if (StringUtils.isNotBlank(items)) {
                    args.setCancel(true);
                    view.showTipNotification(String.format(Locale.ROOT, AttConfigRes.PLEASE_DEL_COND.load(), items));
                }
                break;
            case "deletecon":
                ConditionPanelUtils.deleteCondition(view);
                break;
            case "addentry":
                // Opens the filtered multi-select list instead. The rows picked there are written
                // back in closedCallBack.
                this.showAddEntryF7();
                break;
            default:
                break;
        }
        switch (key) {
            case "submit":
            case "confirmchange":
                // Each sub-view is passed to sendFormAction, so the visibility change made on it
                // is sent along. The unsubmit branch below reverses the change.
                AttConfigPageCache.get(view).getConditionMap().keySet().forEach(pageId -> {
                    view.getView(pageId).setVisible(false, "deletecon");
                    view.sendFormAction(view.getView(pageId));
                });
                break;
            case "unsubmit":
                AttConfigPageCache.get(view).getConditionMap().keySet().forEach(pageId -> {
                    view.getView(pageId).setVisible(true, "deletecon");
                    view.sendFormAction(view.getView(pageId));
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        // Clicks on "addcondition" are handled in click.
        this.addClickListeners("addcondition");

        // 给考勤项目和允许取消的考勤项目增加基础资料过滤监听
        ((BasedataEdit) this.getControl("attitem")).addBeforeF7SelectListener(this);
        ((BasedataEdit) this.getControl("attitemcus")).addBeforeF7SelectListener(this);
        // 跳转到考勤项目管理界面
        ((EntryGrid) this.getControl("attcustimeattentity")).addHyperClickListener(this);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control) evt.getSource()).getKey();
        if ("addcondition".equals(key)) {
            // 前置判断考勤项目不能为空
            DynamicObject attItem = (DynamicObject) this.getModel().getValue("attitem");
            // This is the same empty-"attitem" guard as newentry: a tip plus a red outline on the
            // field.
            if (attItem == null) {
                this.getView().showTipNotification(AttConfigRes.ATTITEM_EMPTY.load());
                // 添加红框提醒
                WTCFormUtils.showFieldEmptyWarning(this.getView(), new String[]{"attitem"});
                return;
            }
            // Passing null params adds a blank condition row, unlike afterBindData, which passes
            // stored ids.
            ConditionPanelUtils.addConditionRow(this.getView(), null);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent event) {
        String key = ((Control) event.getSource()).getKey();
        switch (key) {
            case "attitem":
                List<String> items = new ArrayList<>();
                // Collects the label of each part that depends on the current "attitem". For
                // example, with grid rows but no conditions, only the custom-time label is listed.
                if (!this.getChosenAttItemCusIds().isEmpty()) {
                    items.add(AttConfigRes.ATTCUSTIME.load());
                }
                if (!ConditionPanelUtils.getChosenConditionIds(this.getView()).isEmpty()) {
                    items.add(AttConfigRes.COND.load());
                }
                if (!items.isEmpty()) {
                    this.getView()
                        .showTipNotification(String.format(Locale.ROOT, AttConfigRes.PLEASE_DEL.load(),
                            String.join(AttConfigRes.IDEOGRAPHIC_COMMA.load(), items)));
                    event.setCancel(true);
                    // After the cancel, the field is redrawn so it keeps showing the old value.
                    this.getView().updateView("attitem");
                }
                break;
            case "attitemcus":
                // "click" is the F7 button: the default list is cancelled and the same dialog as
                // addentry opens. "getLookUpList" is the typed lookup, which only gets extra
                // filters.
                if ("click".equals(event.getSourceMethod())) {
                    event.setCancel(true);
                    this.showAddEntryF7();
                } else if ("getLookUpList".equals(event.getSourceMethod())) {
                    QFilter filter = this.getQFilterForF7();
                    // A null filter means a guard in getQFilterForF7 failed and already showed its
                    // tip, so no custom filter is added.
                    if (filter != null) {
                        // 当前已选择的集合过滤
                        filter.and(new QFilter("id", "not in", this.getChosenAttItemCusIds()));
                        event.addCustomQFilter(filter);
                    }
                }
                break;
            default:
        }
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent event) {
        // Opens the row's attitemcus record read-only in a new main tab.
        if ("attitemnumber".equals(event.getFieldName())) {
            // 01 获取考勤项目实体
            Object id = this.getModel().getEntryEntity("attcustimeattentity").get(event.getRowIndex())
                    .getDynamicObject("attitemcus").getPkValue();
            // 02 跳转到考勤项目实体
            AttConfigEditUtils.showForm(this.getView(), "wtbd_attitem", id, ShowType.MainNewTabPage, OperationStatus.VIEW);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String key = e.getProperty().getName();
        // Conditions depend on the organisation, so a change of "useorg" drops them all.
        if ("useorg".equals(key)) {
            ConditionPanelUtils.deleteAllConditions(this.getView());
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        super.closedCallBack(event);
        // 添加分录 多选弹窗关闭
        WTCFormUtils.addEntryClosedCallBack(this.getView(), "attitemcus", event);
    }

    /**
     * 获取已存在于卡片中的考勤项目Id
     *
     * @return 已存在于卡片中的考勤项目Id的集合
     */
    private List<Long> getChosenAttItemCusIds() {
        // Returns the attitemcus ids across all rows of the grid; it is used both as a guard and
        // as a lookup exclusion.
        return WTCFormUtils.getChosenIds(this.getModel(), "attcustimeattentity", "attitemcus");
    }

    /**
     * 获取卡片中选择的，已做出勤条件的考勤项目名称，以逗号分隔
     *
     * @return 选择的，已做出勤条件的考勤项目名称
     */
    private String getSelectedItemsInConditions() {
        // Ids of items already used in the condition panel.
        List<Long> conIds = ConditionPanelUtils.getChosenConditionIds(this.getView());
        DynamicObjectCollection entity = this.getModel().getEntryEntity("attcustimeattentity");
        // Maps the selected row indexes to rows, skips rows with no item, and keeps those whose id
        // is in a condition. It joins their names with the ideographic comma, or returns an empty
        // string when none match.
        return Arrays.stream(((EntryGrid) this.getControl("attcustimeattentity")).getSelectRows())
            .mapToObj(id -> entity.get(id).getDynamicObject("attitemcus"))
            .filter(dy -> dy != null && conIds.contains(dy.getLong("id")))
            .map(dy -> dy.getString("name"))
            .collect(Collectors.joining(AttConfigRes.IDEOGRAPHIC_COMMA.load()));
    }

    /**
     * 添加考勤项目，弹出F7框新增数据
     */
    private void showAddEntryF7() {
        // 获取参数
        ListShowParameter parameter = WTCFormUtils.getListShowParameterAddEntry(this, "attitemcus", null, null);
        QFilter filter = this.getQFilterForF7();
        // The dialog opens only when the filter exists; otherwise the tip from getQFilterForF7 is
        // all the user sees.
        if (filter != null) {
            parameter.getListFilterParameter().setFilter(filter);
            // Custom flag passed on to the list form that opens.
            parameter.setCustomParam("isorginattitem", Boolean.TRUE);
            this.getView().showForm(parameter);
        }
    }

    /**
     * 获取自定义考勤项目F7的过滤条件，同时进行条件数据校验
     *
     * @return 自定义考勤项目F7的过滤条件
     */
    private QFilter getQFilterForF7() {
        DynamicObject attItem = (DynamicObject) this.getModel().getValue("attitem");
        // Guard 1: without "attitem" there is no data type to filter on.
        if (HRObjectUtils.isEmpty(attItem)) {
            this.getView().showTipNotification(AttConfigRes.ATTITEM_EMPTY.load());
            // 添加红框提醒
            WTCFormUtils.showFieldEmptyWarning(this.getView(), new String[]{"attitem"});

            return null;
        }
        String items = this.getSelectedItemsInConditions();
        // Guard 2: the same check as deleteentry, so the grid cannot change while its selected
        // rows are in conditions.
        if (StringUtils.isNotBlank(items)) {
            this.getView().showTipNotification(String.format(Locale.ROOT, AttConfigRes.PLEASE_DEL_COND.load(), items));
            return null;
        }

        // 考勤项目的数据类型要和自定义考勤项目一致，不包含已选的选项
        List<Long> ids = Collections.singletonList(attItem.getLong("id"));
        // 保留可保存的明细项、明细求和项，以及不可保存的考勤项目
        QFilter qFilter = new QFilter("datatype", "=",  attItem.get("datatype"))
            .and(new QFilter("id", "not in", ids));
        qFilter.and(
                AttItemFilterHelper.issaveQFilter(true)
                        .and(AttItemFilterHelper.itemtypeQFilter(new String[]{AttItemItemType.DETAIL_ITEM.type, AttItemItemType.DETAIL_SUM_ITEM.type}))
                        .or(AttItemFilterHelper.issaveQFilter(false))
        );
        // Either guard failing returns null, and callers treat null as "show nothing".
        return qFilter;
    }
}
