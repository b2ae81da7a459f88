/*
 * Drives a modal detail form for one exception rule row: it fills the fields from a JSON parameter
 * passed by the parent view, lets the user pick attendance items through a custom multi-select
 * list, validates the entered range and deal method on the sure button, and returns a map of field
 * values to the parent before closing. The "attitem" picker is handled in beforeF7Select, where
 * typed lookups get the item filter and a click opens the list form whose close callback writes
 * the chosen ids and units back. Label and button visibility depends on the parent's lock state,
 * the number of chosen items and the deal type, so dealLabel and dealType are rerun whenever those
 * change. Item filtering and the list parameter read the parent view's model ("bsed" and
 * "ruleentryentity"), so the form expects to be opened from that parent.
 */
package kd.wtc.wtp.formplugin.web.ex;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FieldTip;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.wtc.wtbs.business.history.service.WTCHisService;
import kd.wtc.wtbs.common.model.ex.ExAtteItemVo;
import kd.wtc.wtbs.wtbd.common.attitem.AttItemItemType;
import kd.wtc.wtp.business.ex.ExRuleService;
import kd.wtc.wtp.business.ex.helper.ExKDStringHelper;
import kd.wtc.wtp.formplugin.web.ex.common.ExCommonViewService;
import kd.wtc.wtp.formplugin.web.ex.common.ExConfigViewService;

import org.apache.commons.lang3.StringUtils;

/**
 * description: 实现规则明细界面逻辑
 */
public class ExRuleDetailPlugin extends HRDynamicFormBasePlugin implements BeforeF7SelectListener {
    /**
     * 关闭按钮标识
     */
    private static final String BUTTON_CLOSE = "close";
    /**
     * 取消按钮标识
     */
    private static final String BUTTON_CANCEL = "cancel";

    /**
     * 确定按钮标识
     */
    private static final String BUTTON_SURE = "sure";

    /**
     *  汇总考勤项的标签面板
     */
    private static final String SUMLABELAP = "sumlabelap";
    /**
     *  非汇总考勤项的标签面板
     */
    private static final String LABELAP = "labelap";
    /**
     *  指定点标签面板
     */
    private static final String QPPOINTLABELAP = "qppointlabelap";
    /**
     *  分钟的标签面板
     */
    private static final String MINLABELAP = "minlabelap";

    /**
     * A locked parent, as judged by WTCHisService, shows only the close button; otherwise cancel
     * and sure are shown. With the "exruledetailview" parameter every field is filled from it;
     * without it dealLabel(0) shows the single-item label. Field tips are attached to the labels
     * afterwards.
     */
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        boolean lock = WTCHisService.isLock(this.getView().getParentView());
        this.getView().setVisible(lock, BUTTON_CLOSE);
        this.getView().setVisible(!lock, BUTTON_CANCEL, BUTTON_SURE);
        /***
         * 处理自定义参数
         */
        JSONObject customObject = (JSONObject) this.getView().getFormShowParameter().getCustomParam("exruledetailview");
        if (customObject != null) {
            customObject(customObject);
        } else {
            dealLabel(0);
        }
        Map<String, String> map = Maps.newHashMapWithExpectedSize(2);
        map.put("attitemlabelap", "attitem");
        map.put("valueslabelap", "values");
        // Tips for the attitem and values labels are read against the "wtp_exrule" entity, while
        // the deal type tip uses the overload without an entity.
        ExConfigViewService.setTips(map, this.getView(), "wtp_exrule");
        Map<String, String> typeMap = Maps.newHashMapWithExpectedSize(1);
        typeMap.put("dealtypelabelap", "dealmethod");
        ExConfigViewService.setTips(typeMap, this.getView());

    }

    /**
     * Only changes to "dealtype" are handled here; switching to "A" also resets addvalue to 0,
     * because dealType hides that field for any type other than "B".
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String changeKey = e.getProperty().getName();
        // 处理方式切换时，设置指定点标签、附加值和分钟标签的显示与隐藏
        if (HRStringUtils.equals("dealtype", changeKey)) {
            // String.valueOf turns a null value into "null", which matches neither "A" nor "B", so
            // the extra fields are hidden and addvalue is kept.
            String dealType = String.valueOf(this.getModel().getValue("dealtype"));
            dealType(dealType);
            if (StringUtils.equals(dealType, "A")) {
                this.getModel().setValue("addvalue", 0);
            }
        }
    }

    /**
     * This plugin listens to F7 selection on attitem and resattitem and to clicks on the sure
     * button; each control is null-checked so a layout without it still loads.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        MulBasedataEdit mulBasedataEdit = this.getView().getControl("attitem");
        if (mulBasedataEdit != null) {
            mulBasedataEdit.addBeforeF7SelectListener(this);
        }
        Button button = this.getView().getControl(BUTTON_SURE);
        if (button != null) {
            button.addClickListener(this);
        }
        BasedataEdit periodFilter = this.getView().getControl("resattitem");
        if (periodFilter != null) {
            periodFilter.addBeforeF7SelectListener(this);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String key = ((Control) beforeF7SelectEvent.getSource()).getKey();
        if (HRStringUtils.equals("attitem", key)) {
            String sourceMethod = beforeF7SelectEvent.getSourceMethod();
            // When the shared check returns false, nothing more is done here for this field.
            boolean check = ExCommonViewService.checkBeSdBeforeF7SelectWithSubPage(this.getView(), beforeF7SelectEvent);
            if (!check) {
                return;
            }
            // 模糊查询时添加过滤条件
            if (HRStringUtils.equals("getLookUpList", sourceMethod)) {
                QFilter qFilter = getItemQFilter();
                beforeF7SelectEvent.addCustomQFilter(qFilter);
                return;
            }
            // Source methods other than lookup and click keep the default F7 behaviour.
            if (!HRStringUtils.equals("click", sourceMethod)) {
                return;
            }
            // A click opens the custom list form and cancels the standard F7, so the selection
            // comes back through closedCallBack instead of directly into the field.
            beforeF7AttItem();
            beforeF7SelectEvent.setCancel(true);
        } else if (HRStringUtils.equals("resattitem", key)) {
            // resattitem only goes through the shared check and gets no extra filter.
            boolean check = ExCommonViewService.checkBeSdBeforeF7SelectWithSubPage(this.getView(), beforeF7SelectEvent);
            if (!check) {
                return;
            }
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // Only the "callBackEvent" action registered in beforeF7AttItem is handled; a null return
        // data is ignored in dealWithResultItem.
        String callBack = closedCallBackEvent.getActionId();
        if (StringUtils.equals("callBackEvent", callBack)) {
            ListSelectedRowCollection response = (ListSelectedRowCollection) closedCallBackEvent.getReturnData();
            dealWithResultItem(response);
        }
    }

    @Override
    public void click(EventObject event) {
        super.click(event);
        Control source = (Control) event.getSource();
        //点击确定按钮
        if (StringUtils.equals(source.getKey(), BUTTON_SURE)) {
            DynamicObject dataEntity = this.getModel().getDataEntity();
            /**
             * 数据校验
             */
            List<String> keyList = Lists.newArrayListWithCapacity(16);
            keyList.add("attitem");
            keyList.add("rela");
            Object value = dataEntity.get("value");
            // The value field joins the required list only when it is null.
            if (value == null) {
                keyList.add("value");
            }
            keyList.add("vunit");
            keyList.add("relas");
            keyList.add("vunits");
            keyList.add("dealtype");
            String dealType = dataEntity.getString("dealtype");
            boolean isAppoint = HRStringUtils.equals("B", dealType);
            // Type "B" requires addvalue; every other type forces addvalue to 0 before the checks,
            // so the returned map carries 0.
            if (isAppoint) {
                keyList.add("addvalue");
            } else {
                dataEntity.set("addvalue", 0);
            }
            keyList.add("exattribute");
            keyList.add("resattitem");
            if (!ExConfigViewService.check(keyList, dataEntity, this.getView())) {
                // 空值校验不通过
                return;
            }
            // A rule of ">=" with value 0 is rejected with an error tip on the value field rather
            // than a notification.
            boolean are = HRStringUtils.equals(">=", dataEntity.getString("rela"));
            int curValue = dataEntity.getInt("value");
            if (are && curValue == 0) {
                FieldTip fieldTip = new FieldTip();
                fieldTip.setSuccess(false);
                fieldTip.setTip(ExKDStringHelper.curValueCheck());
                fieldTip.setTipsType(FieldTip.FieldTipsTypes.scope);
                fieldTip.setFieldKey("value");
                fieldTip.setLevel(FieldTip.FieldTipsLevel.Error);
                List<FieldTip> tipsList = Lists.newArrayList(fieldTip);
                this.getView().showFieldTips(tipsList);
                return;
            }
            if (isAppoint) {
                int addValue = dataEntity.getInt("addvalue");
                // Bounds are inclusive: 0 and 1440 pass, 1441 or -1 fail.
                if (addValue < 0 || addValue > 1440) {
                    this.getView().showTipNotification(ExKDStringHelper.checkTimeValue());
                    return;
                }
            }
            // The same 82400 limit is reused for the maximum below; e.g. a value of 82401 or -1 is
            // rejected.
            BigDecimal maxBigDecimal = new BigDecimal(String.valueOf(82400));
            BigDecimal cur = dataEntity.getBigDecimal("value");
            if (cur.compareTo(maxBigDecimal) > 0 || cur.compareTo(BigDecimal.ZERO) < 0) {
                this.getView().showTipNotification(ExKDStringHelper.checkCurValue());
                return;
            }
            Object maxObj = dataEntity.get("values");
            // An empty maximum is stored as 82401, one above the allowed limit, and customObject
            // turns that number back into an empty field when the row is reopened.
            if (maxObj == null) {
                dataEntity.set("values", 82401);
            } else {
                BigDecimal values = dataEntity.getBigDecimal("values");
                if (values.compareTo(BigDecimal.ZERO) == 0) {
                    this.getView().showTipNotification(ExKDStringHelper.maxValueCheck());
                    return;
                }
                if (values.compareTo(maxBigDecimal) > 0 || values.compareTo(BigDecimal.ZERO) < 0) {
                    this.getView().showTipNotification(ExKDStringHelper.checkMaxValue());
                    return;
                }

                // Both bounds are converted with ExRuleService.getUnitValue using their own units
                // before comparing; the comparison is only made when the converted maximum is
                // positive, and a minimum equal to or above it is rejected.
                BigDecimal min = ExRuleService.getUnitValue(cur, dataEntity.getString("vunit"));
                BigDecimal max = ExRuleService.getUnitValue(values, dataEntity.getString("vunits"));
                if (max.compareTo(BigDecimal.ZERO) > 0 && min.compareTo(max) >= 0) {
                    this.getView().showTipNotification(ExKDStringHelper.compareValue());
                    return;
                }
            }
            /**
             * 组装数据
             */
            HashMap<String, Object> map = Maps.newHashMapWithExpectedSize(16);
            map.put("ruleshow", ExRuleService.getRuleShow(dataEntity));
            map.put("resultshow", ExRuleService.getResultShow(dataEntity));
            map.put("attitem", dataEntity.get("attitem"));
            map.put("rela", dataEntity.get("rela"));
            map.put("value", dataEntity.getInt("value"));
            map.put("vunit", dataEntity.get("vunit"));
            map.put("relas", dataEntity.get("relas"));
            map.put("values", dataEntity.get("values"));
            map.put("vunits", dataEntity.get("vunits"));
            map.put("dealtype", dataEntity.get("dealtype"));
            map.put("addvalue", dataEntity.get("addvalue"));
            map.put("exattribute", dataEntity.get("exattribute"));
            map.put("resattitem", dataEntity.get("resattitem"));
            // The parent receives this map through its own close callback; the form closes right
            // after.
            this.getView().returnDataToParent(map);
            this.getView().close();
        }
    }

    /**
     * 处理选择结果项目的回调
     *
     * @param response 回调信息
     */
    private void dealWithResultItem(ListSelectedRowCollection response) {
        if (response != null) {
            // A null response leaves the fields untouched.
            Object[] array = response.stream().map(ListSelectedRow::getPrimaryKeyValue).toArray();
            // 如果选择结果项有多个，则校验结果项目单位是否相同，如果不同 不允许使用
            Set<String> unitSet = Sets.newHashSetWithExpectedSize(response.size());
            List<Long> itemIdList = Lists.newArrayListWithExpectedSize(response.size());
            for (ListSelectedRow row : response) {
                itemIdList.add((Long) row.getPrimaryKeyValue());
            }
            HRBaseServiceHelper itemHelper = new HRBaseServiceHelper("wtbd_attitemyw");
            // The units of all chosen items are read from "wtbd_attitemyw"; more than one distinct
            // unit shows an error and none of the fields change.
            DynamicObject[] itemData = itemHelper.query("unit", new QFilter[]{new QFilter("id", "in", itemIdList)});
            for (DynamicObject dy : itemData) {
                unitSet.add(dy.getString("unit"));
            }
            if (unitSet.size() > 1) {
                this.getView().showTipNotification(ExKDStringHelper.unitError());
                return;
            }
            this.getModel().setValue("attitem", array);
            // The label is switched by the number of chosen items, so two or more show the sum
            // label.
            dealLabel(array.length);
            String unit = unitSet.iterator().next();
            // A "day" item unit is stored as "minute" in both vunit and vunits, while any other
            // unit is copied as is.
            if (HRStringUtils.equals("day", unit)) {
                unit = "minute";
            }
            this.getModel().setValue("vunit", unit);
            this.getModel().setValue("vunits", unit);
        }
    }

    /**
     * 处理结果项点击逻辑
     */
    private void beforeF7AttItem() {
        // Opens "bos_listf7" over "wtbd_attitemyw" as a 960 by 580 modal multi-select lookup,
        // preselecting the ids already in attitem (read from "fbasedataid_id" of each row) and
        // filtering with getItemQFilter. Its close callback "callBackEvent" routes the choice to
        // dealWithResultItem.
        DynamicObjectCollection attItem = getModel().getDataEntity().getDynamicObjectCollection("attitem");
        ListShowParameter listShowParameter = new ListShowParameter();
        listShowParameter.setFormId("bos_listf7");
        listShowParameter.setBillFormId("wtbd_attitemyw");
        listShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        StyleCss styleCss = new StyleCss();
        styleCss.setWidth("960");
        styleCss.setHeight("580");
        listShowParameter.getOpenStyle().setInlineStyleCss(styleCss);
        listShowParameter.setLookUp(true);
        listShowParameter.setShowTitle(false);
        listShowParameter.setMultiSelect(true);
        Object[] pkIds = attItem.stream().map(ee -> ee.get("fbasedataid_id")).toArray();
        listShowParameter.setSelectedRows(pkIds);
        listShowParameter.setListFilterParameter(getAttItemListFilterParameter());
        listShowParameter.setCloseCallBack(new CloseCallBack(this, "callBackEvent"));
        // Items built from the parent's rule entries are handed to the list form under the
        // "attItems" parameter.
        List<ExAtteItemVo> paramList = resourceExAttItem();
        listShowParameter.setCustomParam("attItems", paramList);

        this.getView().showForm(listShowParameter);
    }

    public List<ExAtteItemVo> resourceExAttItem() {
        // Each row of the parent's "ruleentryentity" adds its items to one shared list through
        // ExRuleService; no rows give an empty list.
        IDataModel model = this.getView().getParentView().getModel();
        DynamicObjectCollection ruleCollection = model.getEntryEntity("ruleentryentity");
        // 组装字段列表
        List<ExAtteItemVo> list = Lists.newArrayListWithCapacity(10);
        for (DynamicObject rule : ruleCollection) {
            ExRuleService.makeExAtteItemVoListByEntryCollection(list, rule);
        }
        return list;
    }

    /**
     * 获取考勤项目的查询过滤条件
     *
     * @return 查询过滤条件
     */
    private ListFilterParameter getAttItemListFilterParameter() {
        // Wraps the same filter used for typed lookups so both paths show the same items.
        ListFilterParameter listFilterParameter = new ListFilterParameter();
        QFilter qFilter = getItemQFilter();
        listFilterParameter.setFilter(qFilter);
        return listFilterParameter;
    }

    private QFilter getItemQFilter() {
        // All conditions are joined with "and": item type "1" or "2", data type "1", enabled,
        // status "C", unit not "time", saved detail or detail-sum items that are not original
        // items, and current versions only.
        List<String> itemTypeList = Lists.newArrayListWithExpectedSize(2);
        itemTypeList.add("1");
        itemTypeList.add("2");
        QFilter qFilter = new QFilter("itemtype", "in", itemTypeList);
        qFilter.and(new QFilter("datatype", "=", "1"));
        qFilter.and(new QFilter("enable", "=", "1"));
        qFilter.and(new QFilter("status", "=", "C"));
        qFilter.and(new QFilter("unit", "not in", "time"));
        qFilter.and(new QFilter("issave", "=", Boolean.TRUE)
                .and("itemtype", "in", new String[]{AttItemItemType.DETAIL_ITEM.type, AttItemItemType.DETAIL_SUM_ITEM.type})
                .and("isorginattitem", "=", Boolean.FALSE));
        // The parent's "bsed" date limits items to those whose "firstbsed" is on or before it.
        Date beSd = (Date) this.getView().getParentView().getModel().getValue("bsed");
        qFilter.and(new QFilter("firstbsed", "<=", beSd));
        qFilter.and(new QFilter("iscurrentversion", "=", Boolean.TRUE));
        return qFilter;

    }

    /**
     * 处理自定义参数
     *
     * @param customObject 自定义参数
     */
    private void customObject(JSONObject customObject) {
        // Each attitem entry is expected as an object holding "fbasedataid" with an "id"; those
        // ids fill the multi-select field in order.
        JSONArray attItems = customObject.getJSONArray("attitem");
        boolean more = false;
        if (attItems != null) {
            Object[] ids = new Object[attItems.size()];
            // More than one item shows the sum label; a missing attitem array counts as one item
            // and shows the plain label.
            more = attItems.size() > 1;
            for (int j = 0; j < attItems.size(); j++) {
                JSONObject object = attItems.getJSONObject(j);
                Object id = object.getJSONObject("fbasedataid").get("id");
                ids[j] = id;
            }
            this.getModel().setValue("attitem", ids);
        }
        this.getView().setVisible(more, SUMLABELAP);
        this.getView().setVisible(!more, LABELAP);
        this.getModel().setValue("rela", customObject.getString("rela"));
        this.getModel().setValue("value", customObject.getString("value"));
        this.getModel().setValue("vunit", customObject.getString("vunit"));
        this.getModel().setValue("relas", customObject.getString("relas"));
        // A maximum of 82401 is the value click stores for an empty maximum, so it is shown as an
        // empty field; a missing "values" key leaves the field untouched.
        String max = customObject.getString("values");
        if (max != null) {
            if (HRStringUtils.equals(String.valueOf(82401), max)) {
                this.getModel().setValue("values", null);
            } else {
                this.getModel().setValue("values", max);
            }
        }
        this.getModel().setValue("vunits", customObject.getString("vunits"));
        String dealType = customObject.getString("dealtype");
        this.getModel().setValue("dealtype", dealType);
        this.getModel().setValue("addvalue", customObject.getString("addvalue"));
        // Visibility of the point label, addvalue and minute label follows the passed deal type.
        dealType(dealType);
        JSONObject exAttribute = customObject.getJSONObject("exattribute");
        // A missing exattribute clears the field, while a missing resattitem sets it to 0L.
        this.getModel().setValue("exattribute", exAttribute != null ? exAttribute.getLong("id") : null);
        JSONObject reAttItem = customObject.getJSONObject("resattitem");
        this.getModel().setValue("resattitem", reAttItem != null ? reAttItem.getLong("id") : 0L);

    }

    private void dealType(String dealType) {
        // Only "B" shows the extra fields; any other value, null included, hides them.
        boolean isShow = HRStringUtils.equals("B", dealType);
        this.getView().setVisible(isShow, QPPOINTLABELAP, "addvalue", MINLABELAP);
    }

    private void dealLabel(int number) {
        // Zero or one item shows the plain label and two or more show the sum label, e.g. 2 items
        // give one = false.
        boolean one = number < 2;
        this.getView().setVisible(one, LABELAP);
        this.getView().setVisible(!one, SUMLABELAP);
    }

}
