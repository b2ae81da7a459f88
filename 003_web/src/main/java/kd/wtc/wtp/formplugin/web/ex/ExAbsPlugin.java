/*
 * Drives a popup for editing one exception detail. Before binding, it locks fields when the parent
 * view is locked, fills the model from whichever custom parameter the popup was opened with, and
 * sets label tips. It registers itself as the F7 selection listener on the punch card, original
 * item and result item fields, so beforeF7Select can narrow each lookup. The punch card lookup
 * reads sibling page ids that the parent caches under "wtp_exabs" and hides cards those pages
 * already hold. The item lookups pass a shared check and then keep only saved, duration,
 * detail-type items.
 */
package kd.wtc.wtp.formplugin.web.ex;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.history.util.HistoryEntityUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.wtc.wtbs.business.history.service.WTCHisService;
import kd.wtc.wtbs.business.web.attitem.AttItemFilterHelper;
import kd.wtc.wtbs.common.util.WTCPageCache;
import kd.wtc.wtbs.wtbd.common.attitem.AttItemItemType;
import kd.wtc.wtbs.wtbd.common.attitem.AttItmeDataTypeEnum;
import kd.wtc.wtp.formplugin.web.ex.common.ExCommonViewService;
import kd.wtc.wtp.formplugin.web.ex.common.ExConfigViewService;

import org.apache.commons.lang3.StringUtils;

/**
 * 例外明细弹窗编辑插件
 *
 */
public class ExAbsPlugin extends HRDynamicFormBasePlugin implements BeforeF7SelectListener {

    /**
     * Key of the delete button control, which is hidden whenever the parent view is locked.
     */
    private static final String BUTTON_DELETE = "deletebtn";


    @Override
    public void beforeBindData(EventObject evt) {
        super.beforeBindData(evt);
        // 父页面锁定时，隐藏删除按钮并禁用字段编辑
        boolean lock = false;
        // With no parent view, lock stays false, so the delete button shows and the fields stay
        // editable.
        IFormView parentView = getView().getParentView();
        if (parentView != null) {
            lock = WTCHisService.isLock(parentView);
        }
        getView().setVisible(!lock, BUTTON_DELETE);
        // Only these three fields are disabled by a lock; the view's other controls keep their
        // current state.
        getView().setEnable(!lock, "punchcardshow", "originalitem", "attitems");

        // 新建的时候有特殊处理: any value of "new" means a new record, delete stays hidden even
        // when unlocked, and a default punch card is set.
        ExConfigViewService.dealWithNewPage(getView());

        // "absnextsheet" is cast to a fastjson JSONObject, while the other two parameters are cast
        // to plain Maps; a parameter of another type would throw ClassCastException here.
        JSONObject customObject = (JSONObject) getView().getFormShowParameter().getCustomParam("absnextsheet");
        Map<String,Object> customObjectView = (Map<String,Object>) getView().getFormShowParameter().getCustomParam("absnextsheetview");
        Map<String,Object> map = (Map<String, Object>) getView().getFormShowParameter().getCustomParam("absexentryentitydata");
        // Sources are checked in a fixed order: the entry data a refresh sends, then
        // "absnextsheet", then view data; a refresh outranks what the page was opened with. The
        // exception attribute is used only when none of them is present.
        if (map != null) {
            // 根据分录数据回填
            ExConfigViewService.setAbsValue(map,getModel());
        } else if (customObject != null) {
            // 数据交互参数封装
            customObject(customObject);
        } else if (customObjectView != null) {
            // 根据查看参数回填
            ExConfigViewService.setAbsValueOfView(customObjectView,getModel());
        } else {
            // 根据例外属性设置原始项目和结果项目的显示; 0 (no attribute) skips it.
            long exAttributeId = ExConfigViewService.getExAttributeId(getView());
            if (exAttributeId != 0L) {
                ExConfigViewService.setOrgItemShow(exAttributeId, getModel());
                ExConfigViewService.setResultItemShow(exAttributeId, getModel());
            }

        }

        // 设置提示信息的
        setTips();
    }


    private void setTips() {
        // Each key is a label control and each value is the field whose tip that label shows; the
        // pairs are handed to ExConfigViewService.setTips together.
        Map<String, String> map = Maps.newHashMapWithExpectedSize(3);
        map.put("punchcardshowlabelap", "punchcardshow");
        map.put("originalitemshowlabelap", "originalitemshow");
        map.put("attitemsshowlabelap", "attitems");
        ExConfigViewService.setTips(map,getView());
    }

    /**
     * 根据传入的自定义参数回填数据
     */
    private void customObject(JSONObject customObject) {
        //1、原始项目
        Object orgItemShow = customObject.get("originalitem");
        if (orgItemShow != null) {
            // The entry must be a JSON object, and only its "id" is written to the field; a
            // missing key leaves the field as it is.
            getModel().setValue("originalitem",((JSONObject)orgItemShow).get("id"));
        }
        //2、打卡信息
        Object punchCardShow = customObject.get("punchcardshow");
        if (punchCardShow != null) {
            getModel().setValue("punchcardshow",((JSONObject)punchCardShow).get("id"));
        }
        // 3、明细对应考勤项目
        JSONArray attItems = customObject.getJSONArray("attitems");
        // Unlike the two fields above, attitems is not null-checked here; the array, possibly
        // null, goes straight to setResultItem.
        ExConfigViewService.setResultItem(attItems,getModel());
    }


    @Override
    public void registerListener(final EventObject eventobject) {
        super.registerListener(eventobject);
        // Each control is null-checked, so a form that lacks one of the three fields still
        // registers the others.
        final BasedataEdit showCard = (BasedataEdit) getView().getControl("punchcardshow");
        if (showCard != null) {
            showCard.addBeforeF7SelectListener(this);
        }


        // 考勤项目
        MulBasedataEdit mulBasedataEdit = (MulBasedataEdit) this.getView().getControl("attitems");
        if (mulBasedataEdit != null) {
            mulBasedataEdit.addBeforeF7SelectListener(this);
        }

        // 原始项目
        BasedataEdit periodFilter = (BasedataEdit) this.getView().getControl("originalitem");
        if (periodFilter != null) {
            periodFilter.addBeforeF7SelectListener(this);
        }
    }


    @Override
    public void beforeF7Select(final BeforeF7SelectEvent beforeF7SelectEvent) {
        String key = ((BasedataEdit) beforeF7SelectEvent.getSource()).getKey();
        if (HRStringUtils.equals("punchcardshow", key)){
            IFormView parentView = getView().getParentView();
            // 从父页面缓存中取子页面标识
            WTCPageCache pageCache = new WTCPageCache(parentView);
            // Ids of the detail sub pages held in the parent page's cache; each one is resolved
            // through this view to read the card it holds.
            List<String> pageIds = pageCache.get("wtp_exabs", List.class);

            List<Long> list = Lists.newArrayListWithExpectedSize(pageIds.size());
            for (int i = 0; i < pageIds.size(); i++) {
                String pageId = pageIds.get(i);
                IFormView subView = getView().getView(pageId);
                // Pages that no longer resolve or have no model are skipped. For example, three
                // cached ids with one closed page give two card ids a and b, and the filter id not
                // in [a, b] hides those two cards.
                if (subView != null && subView.getModel() != null) {
                    DynamicObject subDy = subView.getModel().getDataEntity();
                    Long cardId = HistoryEntityUtils.getDynamicObjectFieldId(subDy, "punchcardshow");
                    list.add(cardId);
                }
            }
            // 打卡不能选择已经存在例外信息设置里面

            List<QFilter> appFileQFilter = Lists.newArrayListWithExpectedSize(1);
            QFilter idQFilter = new QFilter("id", "not in", list);
            appFileQFilter.add(idQFilter);

            // The filter list is set through setCustomQFilters, and the list is sorted by index
            // ascending. The cast assumes the F7 opens as a list.
            beforeF7SelectEvent.setCustomQFilters(appFileQFilter);
            ((ListShowParameter) beforeF7SelectEvent.getFormShowParameter()).getListFilterParameter().setOrderBy("index asc");
        } else if (StringUtils.equalsAny(key,"attitems","originalitem")) {

            // When the shared check returns false, the method returns at once, so neither the
            // custom parameter nor the item filter is added.
            boolean check = ExCommonViewService.checkBeSdBeforeF7SelectWithSubPage(getView(), beforeF7SelectEvent);
            if (!check) {
                return;
            }
            // 仅可选时长类型的明细考勤项目
            beforeF7SelectEvent.getFormShowParameter().setCustomParam("isorginattitem", Boolean.TRUE);
            // The three conditions are ANDed: the data type must be duration, issave must be true,
            // and the item type must be either a detail item or a detail sum item.
            QFilter qFilter = AttItemFilterHelper.dataTypeFilter(Collections.singletonList(AttItmeDataTypeEnum.DUTATION.typeVal))
                    .and(AttItemFilterHelper.issaveQFilter(Boolean.TRUE))
                    .and(AttItemFilterHelper.itemtypeQFilter(new String[]{AttItemItemType.DETAIL_ITEM.type, AttItemItemType.DETAIL_SUM_ITEM.type}));
            beforeF7SelectEvent.addCustomQFilter(qFilter);
        }
    }


}
