/*
 * Drives the editing form for an exception rule configuration. The selected "exattribute" number
 * is sorted into category A, B or C by ExConfigService, and that category, together with the
 * "isallpunchcard" flag, decides two things: which panels are visible, and where the rule rows
 * live. Rows sit either in the main "entryentity" grid or in embedded child forms
 * ("wtp_exshiftset" per punch card, "wtp_exabs" for absence handling). Each child form sits in a
 * flex panel inserted at its slot index. The page cache holds the child page IDs and the next free
 * slot index, and click, close callbacks, validation and save all read them from there. On save or
 * submit the form validates first, then copies child-form data back into main grid rows.
 */
package kd.wtc.wtp.formplugin.web.ex;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.ext.hr.ruleengine.controls.TargetCondition;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.history.util.HistoryEntityUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.history.service.WTCHisService;
import kd.wtc.wtbs.business.web.attitem.AttItemFilterHelper;
import kd.wtc.wtbs.common.util.WTCPageCache;
import kd.wtc.wtbs.wtbd.common.attitem.AttItemItemType;
import kd.wtc.wtbs.wtbd.common.attitem.AttItmeDataTypeEnum;
import kd.wtc.wtp.business.ex.ExConditionFilterService;
import kd.wtc.wtp.business.ex.ExConfigService;
import kd.wtc.wtp.business.ex.helper.ExKDStringHelper;
import kd.wtc.wtp.business.ex.helper.ExRefConfigHelper;
import kd.wtc.wtp.formplugin.web.ex.common.ExCommonViewService;
import kd.wtc.wtp.formplugin.web.ex.common.ExConfigViewService;
import kd.wtc.wtp.utils.WTCSheetUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 例外规则配置
 */
public class ExConfigureEdit extends HRDataBaseEdit implements BeforeF7SelectListener {

    /**
     * Written to only once, in loadDataC, to record how many saved rows are being turned into
     * absence child pages.
     */
    private static final Log LOG = LogFactory.getLog(ExConfigureEdit.class);

    /**
     * Exception item numbers in this set get no period filter. periodFilter hides it and
     * setSaveData clears it. Any other non-empty number shows the period filter, makes it
     * required, and marks the record custom with iscustom = 1 on save.
     */
    private static final Set<String> NUMBERSET = Sets.newHashSetWithExpectedSize(8);

    static{
        NUMBERSET.add("1010_S");
        NUMBERSET.add("1020_S");
        NUMBERSET.add("1030_S");
        NUMBERSET.add("1040_S");
        NUMBERSET.add("1050_S");
        NUMBERSET.add("1060_S");
    }

    /**
     * Prepares the condition control before binding and loads the stored "limitfilter" string into
     * it. setSaveData writes the control's value back to "limitfilter", so the condition text
     * makes a full round trip between the record and the control.
     */
    @Override
    public void beforeBindData(EventObject evt) {
        super.beforeBindData(evt);
        // 数据加载前处理条件
        ExConfigViewService.dealWithCondition(this.getView(),"targetconditionap");
        //例外条件字段
        String filterStr = this.getModel().getDataEntity().getString("limitfilter");
        TargetCondition control = this.getView().getControl("targetconditionap");
        control.setValue(filterStr);

    }

    /**
     * Rebuilds the visible layout from the stored record after binding. With no exception item
     * chosen it just hides the category panels. Otherwise it switches panels by the stored
     * "isallpunchcard" value and sets field visibility. It then either fills the display columns
     * of the main grid or turns the saved rows back into child pages. Finally it hides the add
     * controls and locks the condition area when the record is locked.
     */
    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        // 例外项目
        String ex = getExNumber();
        // 周期筛选
        periodFilter(ex);
        // 处理字段提示
        dealWithTips();
        // getExNumber returns an empty string when "exattribute" is unset, so an empty number
        // means no exception item is selected yet.
        boolean isNewData = HRStringUtils.isEmpty(ex);
        if (isNewData){
            // 默认状态
            addDefaultStatus();
            return;
        }
        // 绑定初始化的时候
       boolean isAllPunchCard = flexShow(ex);
        // A single space is neither "exattribute" nor "isallpunchcard", so the category handlers
        // only set visibility and never open a fresh first child page here. Child pages are
        // instead rebuilt from the saved rows below.
        pageChangedShow(StringUtils.SPACE, ex, isAllPunchCard);
        IDataModel model = this.getModel();
        DynamicObjectCollection entryData = model.getEntryEntity("entryentity");
        // Category A with all punch cards shows the saved rows directly in the main grid.
        // Otherwise the rows are grouped into one shift child page per punch card.
        if (ExConfigService.isCategoryA(ex)) {
           if(isAllPunchCard){
            setShowValue(entryData, model);
           }else{
               // 加载多个班次项目
                multiSegmentPunchCard();
           }
           // 处理条件显示
           ExConfigViewService.dealWithConditionShow(this.getView());
        }else if (ExConfigService.isCategoryB(ex)) {
            // Category B rows are always shown in the main grid, because setSaveData forces
            // "isallpunchcard" to true for this category.
            setShowValue(entryData, model);
        }else if (ExConfigService.isCategoryC(ex)){
           // 扣减缺勤时的处理
            loadDataC(isAllPunchCard, entryData, model);
        }
        // A locked (history) record must not gain new rows or child pages, so every add control is
        // hidden.
        boolean isView = WTCHisService.isLock(this.getView());
        if (isView){
            this.getView().setVisible(Boolean.FALSE, "addpunchcardset", "addabsset", "addlabelap");
        }
        // 设置操作列显示
        ExConfigViewService.setOpColumnShow(this.getView(), this.getView());
        //详情设置条件区显示查看状态
        boolean isLock = WTCHisService.isLock(this.getView());
        TargetCondition control = this.getView().getControl("targetconditionap");
        if (isLock){
            ExConfigViewService.setFormStatus(control);
        }
    }

    /**
     * Restores the absence-handling layout for category C. With all punch cards the stored rows
     * collapse to one, whose original item and result items are copied into the header display
     * fields. Otherwise each saved row becomes its own "wtp_exabs" child page in row order. For
     * example, three rows produce pages in absdynamicflex0, absdynamicflex1 and absdynamicflex2,
     * the slot index cache ends at 3, and the page ID list holds three IDs.
     */
    private void loadDataC(boolean isAllPunchCard, DynamicObjectCollection entryData, IDataModel model) {
        OperationStatus curStatus = getView().getFormShowParameter().getStatus();
        if (isAllPunchCard){
            // 扣减缺勤1行数据
            if (entryData != null && !entryData.isEmpty()){
                model.setValue("originalitemshow", entryData.get(0).get("originalitem"));
                model.setValue("attitemsshow", entryData.get(0).get("attitems"));
            }
        }else{
            WTCPageCache cache = new WTCPageCache(getView());
            int idx = 0;
            // Clears page IDs left from any earlier binding, so the list built below matches the
            // rows exactly.
            cache.put("wtp_exabs", null);
            LOG.info("ExConfigureEdit_loadDataC_abs entryData={}",  entryData.size());
            for (DynamicObject dy: entryData){
                HashMap<String, Object> map = new HashMap<>(16);
                map.put("absnextsheetview", ExConfigService.getMapOfAbs(dy));
                map.put("wtam_exabs_punchcard_index", idx);
                // Only the page in slot 0 receives the "new" entry, matching what
                // exConfigSetCategoryC passes when it creates a first absence page.
                if (idx == 0){
                    map.put("new", "new");
                }
                // dynamicFlexAbs inserts the host panel at position idx. The close callback's
                // action ID encodes idx, which closedCallBack later turns back into a slot number
                // through entryAbsIndex.
                FormShowParameter parameter = WTCSheetUtil.showFormParameter(ShowType.InContainer,
                        dynamicFlexAbs(idx),
                        "wtp_exabs", new CloseCallBack(this, ExConfigService.getAbsActionId(idx)), map, curStatus);
                this.getView().showForm(parameter);
                // Storing idx + 1 keeps the next "+" click in click() on the first unused slot.
                cache.put("wtam_exabs_punchcard_index", idx + 1);
                // The list is read back and re-stored on each pass so the cache holds every page
                // ID opened so far, in slot order.
                List<String> list = cache.get("wtp_exabs", List.class);
                if (list == null){
                    cache.put("wtp_exabs", Lists.newArrayList(parameter.getPageId()));
                }else{
                    list.add(parameter.getPageId()) ;
                    cache.put("wtp_exabs", list);
                }
                idx++;
            }
        }


    }

    /**
     * 处理提示
     */
    private void dealWithTips() {
        // Pairs each label control key with the field whose tip it should display, then hands the
        // pairs to ExConfigViewService.setTips.
        Map<String, String> map = Maps.newHashMapWithExpectedSize(3);
        map.put("dealtypeshowlabelap", "dealtypeshow");
        map.put("originalitemshowlabelap", "originalitemshow");
        map.put("attitemsshowlabelap", "attitems");
        ExConfigViewService.setTips(map, this.getView());
    }

    /**
     * Fills the display-only columns of each main grid row from its stored rule fields, and
     * converts the stored condition filter into readable text. The first row's "dealtype" becomes
     * the header "dealtypeshow". That value decides whether the A (no-step) or B (step) rule and
     * result columns are visible. The values are set inside beginInit/endInit, and updateView then
     * pushes the grid and header to the client.
     */
    private void setShowValue(DynamicObjectCollection entryData, IDataModel model) {
        model.beginInit();
        // With a null or empty grid, nothing is copied and column visibility is left as it was.
        // Only the view refresh below runs.
        if (entryData != null && !entryData.isEmpty()){
            DynamicObject dy = entryData.get(0);
            String dealType = dy.getString("dealtype");
            model.setValue("dealtypeshow", dealType);
            for (int index=0; index<entryData.size(); index++){
                DynamicObject eachDy = entryData.get(index);
                model.setValue("aruleshow", ExConfigService.getNoStepRuleStr(eachDy), index);
                model.setValue("aresultshow",ExConfigService.getNoStepResultStr(eachDy), index);
                model.setValue("bruleshow", ExConfigService.getStepRuleStr(eachDy), index);
                model.setValue("bresultshow", ExConfigService.getStepResultStr(eachDy), index);
                String condition =ExConditionFilterService.getStrOfSettingCondition(eachDy.getString("conditionfilter"));
                model.setValue("conditionfiltershow", condition, index);
            }
            // For example, a first row with deal type "B" shows "bruleshow"/"bresultshow" and
            // hides the A pair. Deal type "A" does the reverse.
            boolean isNoStep = HRStringUtils.equals("A", dealType);
            this.getView().setVisible(isNoStep, "aruleshow", "aresultshow");
            this.getView().setVisible(!isNoStep, "bruleshow", "bresultshow");
        }
        model.endInit();
        this.getView().updateView("entryentity");
        this.getView().updateView("dealtypeshow");

    }


    /**
     * Reacts to three header fields. Changing "exattribute" resets the period filter and either
     * hides everything (empty number) or rebuilds the panels. That rebuild deletes all child pages
     * and resets the model. Toggling "isallpunchcard" swaps panels, may open a first child page,
     * and for category C fills the item fields. Changing "dealtypeshow" wipes the main grid rows
     * before the visibility and deal-type handling run.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        String changeKey = args.getProperty().getName();
        // 例外项目
        String ex = getExNumber();
        // 是否全部匹配班次
        boolean isAllPunchCard = isAllPunchCard();
        switch (changeKey){
            case "exattribute":
                // 周期筛选
                periodFilter(ex);
                // 例外项目是空时
                if (HRStringUtils.isEmpty(ex)){
                    addDefaultStatus();
                    break;
                }
                // Passes true instead of the current flag because pageChangedOfExAtt resets
                // "isallpunchcard" to TRUE. The panels must match that reset value, not the
                // previous one.
                switchPage(ex, true);
                // 例外项目改变时，下方显示班次的区域需要处理
                pageChangedOfExAtt(ex);
                // 处理页面变化
                pageChangedShow(changeKey, ex, true);
                break;
            case "isallpunchcard":
                // 是否全部匹配班次
                switchPage(ex, isAllPunchCard);
                //全部班次状态变化，需要处理显示的状态
                pageChangedShow(changeKey, ex, isAllPunchCard);
                // 例外项目项目处理数据
                dealWithAbs(ex, isAllPunchCard);
                break;
            case "dealtypeshow":
                // 处理类型
                // 下方删除
                ExConfigViewService.clearEntryData(this.getView());
                pageChangedShow(changeKey, ex, isAllPunchCard);
                // 处理类型
                String dealTypeShow = this.getModel().getDataEntity().getString("dealtypeshow");
                // 是否B
                boolean categoryB = ExConfigService.isCategoryB(ex);
                ExConfigViewService.dealTypeChange(dealTypeShow, categoryB, this.getModel());
                break;
            default:
                break;
        }
    }

    /**
     * Runs only for category C with all punch cards. It pre-fills the header items from the
     * configuration linked to the chosen exception item. The original item is always set from
     * ExRefConfigHelper. The result item is set only when the lookup returns a non-null, non-zero
     * ID.
     */
    private void dealWithAbs(String ex, boolean isAllPunchCard) {
        // 扣减缺勤且全部匹配班次时，带出例外项目关联的考勤项目
        if(ExConfigService.isCategoryC(ex) && isAllPunchCard){
            DynamicObject exAttribute = this.getModel().getDataEntity().getDynamicObject(
                "exattribute");
            IDataModel model = this.getModel();
            model.beginInit();
            long exAttributeId = exAttribute.getLong("id");
            Long resultItemId = ExRefConfigHelper.getResultItemId(exAttributeId);
            // 结果项目有效时才设置
            if (resultItemId != null && resultItemId !=0){
                // The result field holds several base data records, so the single ID is wrapped in
                // a one-element array.
                Object[] itemDataArr = {resultItemId};
                model.setValue("attitemsshow", itemDataArr);
            }
            //设置原始考勤项目
            model.setValue("originalitemshow", ExRefConfigHelper.getOriItemId(exAttributeId));
            model.endInit();
            this.getView().updateView("attitemsshow");
            this.getView().updateView("originalitemshow");
        }
    }

    /**
     * Registers the two "+" controls for click() and this plugin as the F7 listener on the item
     * and period filter fields. Each F7 control is null-checked because it may not be present on
     * the form.
     */
    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        // 刷卡界面+
        addClickListeners( "addpunchcardset");
        // 缺勤界面+
        addClickListeners( "addabsset");
        // 原始考勤项目
        BasedataEdit origionalItem = this.getView().getControl("originalitemshow");
        // 考勤结果项目
        MulBasedataEdit attItem = this.getView().getControl("attitemsshow");
        if(origionalItem != null)
            origionalItem.addBeforeF7SelectListener(this);
        if(attItem != null)
            attItem.addBeforeF7SelectListener(this);
        // 周期筛选
        BasedataEdit periodFilter = this.getView().getControl("periodfilter");
        if (periodFilter != null){
            periodFilter.addBeforeF7SelectListener(this);
        }
    }

    /**
     * Narrows the base data pickers. The period filter list is limited to records whose
     * "interface" matches a fixed ID. The two item fields first pass
     * ExCommonViewService.checkBeSdBeforeF7Select. If that check fails, they get no extra filter.
     * Otherwise they are limited to saved items of the duration data type, either detail items or
     * detail sum items. A flag also tells the picker it is selecting an original attendance item.
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String key = ((BasedataEdit)beforeF7SelectEvent.getSource()).getKey();
        if (HRStringUtils.equals("periodfilter", key)){
            List<QFilter> qFilterList = Lists.newArrayListWithExpectedSize(1);
            // 按接口过滤
            QFilter interFaceQFilter = new QFilter("interface", "=", 1452190938049806336L);
            qFilterList.add(interFaceQFilter);
            beforeF7SelectEvent.setCustomQFilters(qFilterList);
        }
        // A separate if, not else-if. A key still matches at most one of the two branches, because
        // the key sets do not overlap.
        if (StringUtils.equalsAny(key, "originalitemshow", "attitemsshow")){
            boolean check = ExCommonViewService.checkBeSdBeforeF7Select(this.getView(), beforeF7SelectEvent);
            if (!check) {
                return;
            }
            // 时长类型
            QFilter qFilter = AttItemFilterHelper
                .dataTypeFilter(Collections.singletonList(AttItmeDataTypeEnum.DUTATION.typeVal))
                // 详情项目 和 汇总项目(汇总求和)
                    .and(AttItemFilterHelper.issaveQFilter(true))
                .and(AttItemFilterHelper.itemtypeQFilter(
                        new String[] {AttItemItemType.DETAIL_ITEM.type, AttItemItemType.DETAIL_SUM_ITEM.type}));
            beforeF7SelectEvent.addCustomQFilter(qFilter);
            // 传递原始考勤项目标志
            beforeF7SelectEvent.getFormShowParameter().setCustomParam("isorginattitem", Boolean.TRUE);

        }
    }

    /**
     * 点击界面+   添加刷卡班次或缺勤规则
     *
     * @param evt 事件
     */
    @Override
    public void click(EventObject evt) {
        // Adds a child page in the next free slot. For example, with two shift pages open, the
        // cached index 2 yields panel "dynamicflex2" and callback action getActionId(2). The cache
        // then advances to 3 and the new page ID is appended as the third list entry. The absence
        // branch works the same way with "absflex", "absdynamicflex" and its own cache keys.
        super.click(evt);
        Control source = (Control) evt.getSource();
        if (HRStringUtils.equals(source.getKey(), "addpunchcardset")) {
            WTCPageCache pageCache = new WTCPageCache(this.getView());
            Integer index = pageCache.get("wtam_excep_punchcard_index", Integer.class);
            // A missing index means no page has been added yet, so the first slot is 0.
            index = index != null ? index : 0;
            String key = dynamicFlex(index);
            HashMap<String, Object> map = new HashMap<>(16);
            map.put("wtam_excep_punchcard_index", index);
            map.put("exAttributeId", ExConfigService.getExAttributeId(this.getModel()));
            // 新增 父页面获取子页面
            FormShowParameter parameter = WTCSheetUtil.showFormParameter( ShowType.InContainer,
                    key,
                "wtp_exshiftset", new CloseCallBack(this, ExConfigService.getActionId(index)), map, this.getView().getFormShowParameter().getStatus());
            this.getView().showForm(parameter);
            pageCache.put("wtam_excep_punchcard_index", index + 1);
            //保存子页面对象
            List<String> pageIds = new ArrayList<>();
            // The cached list is reused when present, so new IDs are appended after existing ones
            // and slot order is kept.
            if(null != pageCache.get("wtp_exshiftset")){
                pageIds = pageCache.get("wtp_exshiftset", List.class);
            }
            pageIds.add(parameter.getPageId());
            pageCache.put("wtp_exshiftset", pageIds);

        }else if (HRStringUtils.equals(source.getKey(), "addabsset")){
            WTCPageCache pageCache = new WTCPageCache(this.getView());
            Integer index = pageCache.get("wtam_exabs_punchcard_index", Integer.class);
            index = index != null ? index : 0;
            String key = dynamicFlexAbs(index);
            HashMap<String, Object> map = Maps.newHashMapWithExpectedSize(2);
            map.put("wtam_exabs_punchcard_index", index);
            map.put("exAttributeId", ExConfigService.getExAttributeId(this.getModel()));
            FormShowParameter parameter = WTCSheetUtil.showFormParameter(ShowType.InContainer,
                    key,
                    "wtp_exabs", new CloseCallBack(this, ExConfigService.getAbsActionId(index)), map, this.getView().getFormShowParameter().getStatus());
            this.getView().showForm(parameter);
            pageCache.put("wtam_exabs_punchcard_index", index + 1);
            List<String> pageIds = new ArrayList<>();
            if(null != pageCache.get("wtp_exabs")){
                pageIds = pageCache.get("wtp_exabs", List.class);
            }
            pageIds.add(parameter.getPageId());
            pageCache.put("wtp_exabs", pageIds);
        }
    }

    /**
     * 子页面处理后调用方法
     *
     * @param closedCallBackEvent 事件
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        // Routes close callbacks by action ID, and the checks run in this order. The detail
        // dialog's fixed ID adds a row. An edit action ID with a non-negative row index updates
        // that row. An absence page action ID removes that absence page. Any other ID that maps to
        // a shift page slot removes that shift page. An ID matching none of these is ignored.
        String actionId = closedCallBackEvent.getActionId();
        if (HRStringUtils.equals("wtp_exconfiguredetail", actionId)) {
            @SuppressWarnings("unchecked")
            Map<String, Object> returnData = (Map<String, Object>) closedCallBackEvent.getReturnData();
            closedCallBackOfAdd(returnData);
        } else if (ExConfigService.editEntryIndex(actionId) >= 0){
            @SuppressWarnings("unchecked")
            Map<String, Object> returnData = (Map<String, Object>) closedCallBackEvent.getReturnData();
            // 编辑
            closedCallBackOfEdit(returnData, actionId);
        } else if (ExConfigService.entryAbsIndex(actionId) >=0){
            deleteAbsEx(ExConfigService.entryAbsIndex(actionId));
        }else{
            int index = ExConfigService.entryIndex(actionId);
            if (index >=0){
                bubbleRotationAbsent(index);
            }
        }

    }

    /**
     * 处理异常项目
     *
     * @param beforeDoOperationEventArgs 操作事件
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs beforeDoOperationEventArgs) {
        // Runs after the base class. It returns at once when an earlier handler has already
        // cancelled the operation. Every save-like operation goes through validation and data
        // copy. "add" and "modifyentry"/"see" are cancelled when the effective date check fails.
        // They then open the detail form.
        super.beforeDoOperation(beforeDoOperationEventArgs);
        if (beforeDoOperationEventArgs.isCancel()){
            return;
        }
        FormOperate operate = (FormOperate) beforeDoOperationEventArgs.getSource();
        String operateKey = operate.getOperateKey();
        switch (operateKey){
            case "save":
            case "submit":
            case "submitandaudit":
            case "confirmchange":
            case "confirmchangenoaudit":
                // 保存\提交
                checkAndSaveData(beforeDoOperationEventArgs);
                break;
            case "add":
                boolean checkBeSd = ExCommonViewService.checkBeSd(this.getView());
                if (!checkBeSd) {
                    beforeDoOperationEventArgs.setCancel(true);
                    return;
                }
                String ex = getExNumber();
                // 处理类型
                String dealTypeShow = (String) this.getModel().getValue("dealtypeshow");
                boolean check = ExConfigService.isCategoryA(ex);
                // Category A rows with no-step handling and visible conditions take the
                // condition-aware add path. Every other case opens the plain detail dialog.
                if(check && HRStringUtils.equals("A", dealTypeShow) && ExConditionFilterService.showCondition()){
                    ExConfigViewService.dealWithAdd(this.getModel(), this.getView(), beforeDoOperationEventArgs, this);
                    break;
                }
                // 新增
                ExConfigViewService.addExConfigDetail(this, this.getModel(), this.getView());
                break;
            case "modifyentry":
            case "see":
                // 编辑分录
                boolean checkBesd = ExCommonViewService.checkBeSd(this.getView());
                if (!checkBesd) {
                    beforeDoOperationEventArgs.setCancel(true);
                    return;
                }
                ExConfigViewService.editExConfigDetail(this, this.getModel(), this.getView(), operateKey);
                break;
            case "deleteentry":
                DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
                // The row count is read before the deletion runs. So one row means the grid is
                // about to be empty, and the add label is shown again.
                if (entryEntity.size() <=1){
                    this.getView().setVisible(Boolean.TRUE, "addlabelap");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Skips the unsaved-change prompt on close when the record has an empty status, or when it is
     * locked.
     */
    @Override
    public void beforeClosed(BeforeClosedEvent evt) {
        super.beforeClosed(evt);
        String status = this.getView().getModel().getDataEntity().getString("status");
        if (HRStringUtils.isEmpty(status)){
            //无状态时取消校验数据变更
            evt.setCheckDataChange(false);
            return;
        }
        boolean lock = WTCHisService.isLock(this.getView());
        if (lock){
            evt.setCheckDataChange(false);
        }
    }

    /**
     * 例外项目项目处理
     *
     * @param afterDoOperationEventArgs 操作事件参数
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        // After a submit-type operation, each open child page is refreshed from its own current
        // data. If the record is now locked, the add controls are hidden and the condition area
        // becomes read-only. After "unsubmit" the add controls are shown again by category, the
        // child pages are refreshed, and the condition area becomes editable when the record is
        // not locked.
        super.afterDoOperation(afterDoOperationEventArgs);
        FormOperate source = (FormOperate) afterDoOperationEventArgs.getSource();
        String operateKey = source.getOperateKey();
        switch (operateKey) {
            case "submit":
            case "submitandaudit":
            case "confirmchange":
            case "confirmchangenoaudit":
                WTCPageCache cache = new WTCPageCache(this.getView());
                refreshSubView(cache);
                refreshAbsSubView(cache);
                boolean isView = WTCHisService.isLock(this.getView());
                if (isView){
                    this.getView().setVisible(Boolean.FALSE, "addpunchcardset", "addabsset", "addlabelap");
                    // 设置查看状态
                    TargetCondition control = this.getView().getControl("targetconditionap");
                    ExConfigViewService.setFormStatus(control);
                }
                // The two operation columns are exclusive: the view-only column shows when locked,
                // the editable one otherwise.
                this.getView().setVisible(isView, "operationcolumnapsee");
                this.getView().setVisible(!isView, "operationcolumnap");
                break;
            case "unsubmit":
                // 设置操作列
                ExConfigViewService.setOpColumnShow(this.getView(), this.getView());
                String ex = getExNumber();
                boolean isAllPunchCard = isAllPunchCard();
                WTCPageCache pageCache = new WTCPageCache(this.getView());
                if (ExConfigService.isCategoryC(ex)){
                    // For category C the absence "+" is offered only when rows are split per punch
                    // card.
                    getView().setVisible(!isAllPunchCard, "addabsset");
                    refreshAbsSubView(pageCache);
                } else if (ExConfigService.isCategoryA(ex)){
                    getView().setVisible(Boolean.TRUE, "addlabelap");
                    getView().setVisible(!isAllPunchCard, "addpunchcardset");
                    refreshSubView(pageCache);
                }else  if (ExConfigService.isCategoryB(ex)){
                    getView().setVisible(Boolean.TRUE, "addlabelap");
                }
                //详情设置条件区显示编辑状态
                boolean isLock = WTCHisService.isLock(this.getView());
                if (!isLock){
                    TargetCondition control = this.getView().getControl("targetconditionap");
                    ExConfigViewService.setFormStatusOfEdit(control);
                }
                break;
            default:
                break;

        }
    }

    /*
       刷新刷卡班次界面
     */
    private void refreshSubView(WTCPageCache cache) {
        // Walks the cached shift page IDs and skips any page no longer found. Each remaining page
        // gets its own current rows as the "exentryentitydata" parameter and runs "refresh".
        // sendFormAction then pushes that page's changes to the client.
        List<String> list = cache.get("wtp_exshiftset", List.class);
        if (list != null && !list.isEmpty()) {
            for (String pageId : list) {
                IFormView subView = this.getView().getView(pageId);
                if (subView != null) {
                    subView.getFormShowParameter()
                            .setCustomParam("exentryentitydata", ExConfigViewService.getListByEntry(subView));
                    subView.invokeOperation("refresh");
                    this.getView().sendFormAction(subView);
                }
            }
        }
    }

    /*
       刷新缺勤处理规则界面
     */
    private void refreshAbsSubView(WTCPageCache cache) {
        // Same refresh pass as refreshSubView, for the absence pages, passing each page's own data
        // as "absexentryentitydata".
        List<String> pageIds = cache.get("wtp_exabs", List.class);
        if (pageIds != null && !pageIds.isEmpty()) {
            for (String pageId : pageIds) {
                IFormView subView = this.getView().getView(pageId);
                if (subView != null) {
                    subView.getFormShowParameter()
                            .setCustomParam("absexentryentitydata", ExConfigViewService.getMapOfAbs(subView));
                    subView.invokeOperation("refresh");
                    this.getView().sendFormAction(subView);
                }
            }
        }

    }

    /*
      新增例外规则
     */
    private void closedCallBackOfAdd(Map<String, Object> returnData) {
        // A null or empty return means the detail dialog closed without data, and nothing changes.
        // Otherwise the returned row is written into the main grid and the section checks run
        // again.
        if (returnData != null && !returnData.isEmpty()) {
            ExConfigViewService.detailClosedCallBack(returnData, this.getModel(), this.getView());
            String ex = getExNumber();
            boolean isAllPunchCard = isAllPunchCard();
            // The boolean result is not used. The call matters for the notifications it shows
            // after the row is added.
            sectionDataCheck(ex, isAllPunchCard, false);
            String dealTypeShow = (String) this.getModel().getValue("dealtypeshow");
            boolean isStep = HRStringUtils.equals(dealTypeShow, "B");
            // In category B without step handling, the add label is hidden once a row exists. This
            // matches exConfigSetCategoryB, which shows it in that case only while the grid is
            // empty.
            if (ExConfigService.isCategoryB(ex) && !isStep){
                this.getView().setVisible(Boolean.FALSE, "addlabelap");
            }
        }
    }

      /*
      编辑回调处理
     */
    private void closedCallBackOfEdit(Map<String, Object> returnData, String actionId) {
        if(returnData != null && !returnData.isEmpty()){
            // The row number is recovered from the action ID that editExConfigDetail gave the
            // dialog.
            int row = ExConfigService.editEntryIndex(actionId);
            ExConfigViewService.editDetailClosedCallBack(returnData, this.getModel(),this.getView(), row);
            String ex = getExNumber();
            boolean isAllPunchCard = isAllPunchCard();
            sectionDataCheck(ex, isAllPunchCard, false);
        }
    }

    /**
     * Runs the checks with short-circuit &&, in this order: condition JSON, effective dates,
     * durations, sections. The first failure stops the chain, keeps that check's notification, and
     * cancels the operation. Only when all pass are the display and child-page values copied into
     * the stored fields.
     */
    private void checkAndSaveData(BeforeDoOperationEventArgs beforeDoOperationEventArgs){
        TargetCondition control = this.getView().getControl("targetconditionap");
        boolean conditionCheck = ExConditionFilterService
            .checkConditionJson(control.getValue(), this.getView());
        // 例外项目
        String ex = getExNumber();
        // 是否全部匹配班次
        boolean isAllPunchCard = isAllPunchCard();
        //保存和提交都会进入
        boolean checkResult = conditionCheck && checkBeSd(ex, isAllPunchCard) && durationDataCheck(ex, isAllPunchCard) &&
           sectionDataCheck(ex, isAllPunchCard, true);
        if (!checkResult){
            beforeDoOperationEventArgs.setCancel(true);
            return;
        }
        //赋值操作
        setSaveData();
    }

    /**
     * Finds where the original and result items live for the current layout, then checks each
     * against the "bsed" date. Category C with all punch cards uses the header display fields.
     * Category C otherwise uses each absence page header. Category A otherwise uses every row of
     * every shift page. All other cases use every main grid row; these are category B and category
     * A with all punch cards. The first failure returns false.
     */
    private boolean checkBeSd(String ex, boolean isAllPunchCard) {
        DynamicObject dataEntity = this.getModel().getDataEntity();
        Date beSd = dataEntity.getDate("bsed");
        if (ExConfigService.isCategoryC(ex) && isAllPunchCard){
            boolean check = checkBeSd(beSd, dataEntity, "originalitemshow", "attitemsshow");
            if (!check){
                return false;
            }
        }else if (ExConfigService.isCategoryC(ex)  && !isAllPunchCard){
           WTCPageCache pageCache = new WTCPageCache(this.getView());
            List<String> pageIds = pageCache.get("wtp_exabs", List.class);
            //遍历缺勤子页面
            for (int index = 0; index < pageIds.size(); index++) {
                String pageId = pageIds.get(index);
                IFormView subView = this.getView().getView(pageId);
                if (subView != null && subView.getModel() != null) {
                    DynamicObject subDy = subView.getModel().getDataEntity();
                    boolean check = checkBeSd(beSd, subDy, "originalitem", "attitems");
                    if (!check){
                        return false;
                    }
                }
            }
        } else if (ExConfigService.isCategoryA(ex) && !isAllPunchCard) {
            WTCPageCache pageCache = new WTCPageCache(this.getView());
            List<String> pageIds = pageCache.get("wtp_exshiftset", List.class);
            //遍历刷卡班次子页面
            for (int index = 0; index < pageIds.size(); index++) {
                String pageId = pageIds.get(index);
                IFormView subView = this.getView().getView(pageId);
                if (subView != null && subView.getModel() != null) {
                    DynamicObjectCollection collect = subView.getModel().getEntryEntity("entryentity");
                    for (DynamicObject dy : collect){
                        boolean check = checkBeSd(beSd, dy, "originalitem", "attitems");
                        if (!check){
                            return false;
                        }
                    }
                }
            }
        }else {
            DynamicObjectCollection entryData = this.getModel().getEntryEntity("entryentity");
            for (DynamicObject dy : entryData){
                boolean check = checkBeSd(beSd, dy, "originalitem", "attitems");
                if (!check){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Validates the single original item first and the result item collection second. It returns
     * false at the first failing check and true only when both pass.
     */
    private boolean checkBeSd(Date beSd, DynamicObject dy, String orgKey, String resultItemKey) {
        boolean check= ExCommonViewService.validateBeSd(this.getView(), beSd, 4, dy.getDynamicObject(orgKey));
        if (!check) {
            return false;
        }
        check= ExCommonViewService.validateBeSdBeforeSave(this.getView(), beSd, dy.getDynamicObjectCollection(resultItemKey), 4);
        if (!check) {
            return false;
        }
        return true;
    }

    /**
     * Category A split per punch card delegates to each shift page. Other non-C categories are
     * checked on the main form, and only when their deal type is "B" (step). Category C, and
     * no-step rules outside split category A, pass without a duration check.
     */
    private boolean durationDataCheck(String ex, boolean isAllPunchCard) {
        // 处理类型
        String dealTypeShow = (String) this.getModel().getValue("dealtypeshow");
        boolean isStep = HRStringUtils.equals("B", dealTypeShow);
        if (ExConfigService.isCategoryA(ex) && !isAllPunchCard) {
            // 刷卡班次
            return durationDataCheckOfSubView();
        }
        else if (!ExConfigService.isCategoryC(ex) && isStep){
            // 其他
            return ExConfigService.durationDataCheck(this.getView());
        }
        return true;
    }

    /**
     * Checks each reachable shift page separately. Pages whose own deal type is not "B" are
     * skipped, and the first failing page stops the loop.
     */
    private boolean durationDataCheckOfSubView() {
        WTCPageCache pageCache = new WTCPageCache(this.getView());
        List<String> pageIds = pageCache.get("wtp_exshiftset", List.class);
        for (int index = 0; index < pageIds.size(); index++) {
            String pageId = pageIds.get(index);
            IFormView subView = this.getView().getView(pageId);
            if (subView != null && subView.getModel() != null) {
                String subDealTypeShow = (String)subView.getModel().getValue("dealtypeshow");
                boolean isStepOfSub = HRStringUtils.equals("B", subDealTypeShow);
                if (isStepOfSub){
                    boolean durationDataCheckResult = ExConfigService.durationDataCheck(this.getView(), subView);
                    if (!durationDataCheckResult)
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * Chooses the section check by category. C uses checkCategoryC. B uses the main grid with the
     * no-condition message. A with all punch cards uses the main grid with no punch card name. A
     * split per punch card uses subDataCheck. The isBeforeSave flag is passed through to the
     * service checks.
     */
    private boolean sectionDataCheck(String ex, boolean isAllPunchCard, boolean isBeforeSave) {
        String dealTypeShow = (String) this.getModel().getValue("dealtypeshow");
        boolean isStep = HRStringUtils.equals("B", dealTypeShow);
        DynamicObjectCollection entryData = this.getModel().getEntryEntity("entryentity");
        if (ExConfigService.isCategoryC(ex)) {
            return checkCategoryC(isAllPunchCard);
        }

        else if (ExConfigService.isCategoryB(ex)){
            return ExConfigService.dataCheckCategoryB(this.getView(), entryData, isStep, isBeforeSave, ExKDStringHelper.noConditionError());
        }

        else if (isAllPunchCard){
            return ExConfigService.dataCheckCategoryA(this.getView(), entryData, isStep, isBeforeSave, null);
        }
        // 刷卡班次的处理
        return subDataCheck(isBeforeSave);
    }

    /**
     * With all punch cards, the header must hold at least one result item and an original item.
     * Otherwise every reachable absence page is checked in slot order. A list shared across the
     * pages makes a punch card used twice fail on its second page.
     */
    private boolean checkCategoryC( boolean isAllPunchCard) {
        if(isAllPunchCard){
            DynamicObjectCollection collection = this.getModel().getDataEntity()
                .getDynamicObjectCollection("attitemsshow");
            if(collection == null || collection.isEmpty()) {
                this.getView().showTipNotification(ExKDStringHelper.resultItemCheckError());
                return false;
            }
            Object orgItem = this.getModel().getDataEntity().get("originalitemshow");
            if(orgItem == null){
                this.getView().showTipNotification(ExKDStringHelper.orgItemCheck());
                return false;
            }
            return true;
        }
        WTCPageCache pageCache = new WTCPageCache(this.getView());
        List<String> pageIds = pageCache.get("wtp_exabs", List.class);
        // 班次不能重复
        List<Long> cardList = Lists.newArrayListWithExpectedSize(8);
        //遍历缺勤子页面
        for (int index = 0; index < pageIds.size(); index++) {
            String pageId = pageIds.get(index);
            IFormView subView = this.getView().getView(pageId);
            if (subView != null && subView.getModel() != null) {
                DynamicObject subDy = subView.getModel().getDataEntity();
                boolean haveError = judeErrorCategoryC(subDy, cardList);
                // judeErrorCategoryC returns true when the page passes, so false here means a
                // check failed and its notification is already shown.
                if (!haveError) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks one absence page in order: original item ID, punch card ID, result items, original
     * item object, then punch card uniqueness. An ID of 0 is treated as unset. The card is
     * recorded only after every check passes. For example, pages with cards 101, 102 and 101 fail
     * on the third page with the repeat-card message.
     */
    private boolean judeErrorCategoryC(DynamicObject subDy, List<Long> cardList) {
        Long originalItemId = HistoryEntityUtils.getDynamicObjectFieldId(subDy,"originalitem");
        if(originalItemId == 0L) {
            this.getView().showTipNotification(ExKDStringHelper.orgItemCheckError());
            return false;
        }
        Long cardId = HistoryEntityUtils.getDynamicObjectFieldId(subDy,"punchcardshow");
        if (cardId == 0L){
            this.getView().showTipNotification(ExKDStringHelper.cardCheckError());
            return false;
        }
        DynamicObjectCollection collection = subDy.getDynamicObjectCollection(
            "attitems");
        if(collection == null || collection.isEmpty()) {
            this.getView().showTipNotification(ExKDStringHelper.resultItemCheckError());
            return false;
        }
        Object orgItem = subDy.get("originalitem");
        if(orgItem == null){
            this.getView().showTipNotification(ExKDStringHelper.orgItemCheck());
            return false;
        }
        if(cardList.contains(cardId)){
            this.getView().showTipNotification(ExKDStringHelper.cardReError());
            return false;
        }
        cardList.add(cardId);
        return true;
    }

    /**
     * Copies display state into the fields that are saved. The condition control's text goes to
     * "limitfilter", and the exception number decides between "iscustom" and clearing the period
     * filter. Rows are then written per category. C is rebuilt by setSaveDataC. B gets fixed flags
     * and normalized rows. A with all punch cards gets normalized rows. A split per punch card is
     * flattened from its shift pages.
     */
    private void setSaveData() {
        // 保存值设置
        IDataModel model = this.getModel();
        TargetCondition control = this.getView().getControl("targetconditionap");
        model.setValue("limitfilter", control.getValue());
        DynamicObjectCollection entryData = model.getEntryEntity("entryentity");
        String ex = getExNumber();
        if (!NUMBERSET.contains(ex)){
            model.setValue("iscustom", 1);
        }else {
            model.setValue("periodfilter",  null);
        }
        boolean isAllPunchCard = isAllPunchCard();
        if(ExConfigService.isCategoryC(ex)){
            setSaveDataC(isAllPunchCard);
        }else if (ExConfigService.isCategoryB(ex)){
            model.setValue("isallpunchcard", Boolean.TRUE);
            model.setValue("isflexibleattperiod", Boolean.FALSE);
            setEntryValue(model, entryData);
        }else{
            if(isAllPunchCard){
                setEntryValue(model, entryData);
            }else{
                setDataForSubData();
            }
        }
    }

    /**
     * Rebuilds the main grid from scratch with fixed defaults: zero value, unit "second", deal
     * type and method "A", and zero time. With all punch cards one row takes the header items.
     * Otherwise one row is created per cached absence page, in slot order, carrying that page's
     * punch card and items. For example, two pages give two rows, and row 1 comes from the second
     * page. A row whose page cannot be found is still created, but left unfilled.
     */
    private void setSaveDataC(boolean isAllPunchCard) {
        IDataModel model = this.getModel();
        model.beginInit();
        model.setValue("isflexibleattperiod", Boolean.FALSE);
        // 扣减缺勤
        model.deleteEntryData("entryentity");
        if(isAllPunchCard){
            // 1行数据
            model.batchCreateNewEntryRow("entryentity", 1);
            model.setValue("culvalue", 0, 0);
            model.setValue("culunit", "second", 0);
            model.setValue("dealtype", "A", 0);
            model.setValue("dealmethod", "A", 0);
            model.setValue("timevalue", 0, 0);
            // 原始考勤项目
            model.setValue("originalitem", model.getValue("originalitemshow"), 0);
            // 结果项目
            model.setValue("attitems", model.getValue("attitemsshow"), 0);
        }
        else{
            WTCPageCache pageCache = new WTCPageCache(this.getView());
            List<String> pageIds = pageCache.get("wtp_exabs", List.class);
            model.batchCreateNewEntryRow("entryentity", pageIds.size());
            //遍历缺勤子页面
            for (int index = 0; index < pageIds.size(); index++) {
                String pageId = pageIds.get(index);
                IFormView subView = this.getView().getView(pageId);
                if (subView != null && subView.getModel() != null) {
                    DynamicObject subDy = subView.getModel().getDataEntity();
                    model.setValue("culvalue", 0, index);
                    model.setValue("culunit", "second", index);
                    model.setValue("dealtype", "A", index);
                    model.setValue("dealmethod", "A", index);
                    model.setValue("timevalue", 0, index);
                    // 刷卡班次
                    model.setValue("punchcard", subDy.get("punchcardshow"), index);
                    model.setValue("originalitem", subDy.get("originalitem"), index);
                    // 结果项目
                    model.setValue("attitems", subDy.get("attitems"), index);

                }
            }
        }
        model.endInit();
        this.getView().updateView("entryentity");
    }

    /**
     * Checks each reachable shift page in slot order. The page must have rows, a non-zero punch
     * card, and a card not used on an earlier page. Its rows are then checked by
     * dataCheckCategoryA with the page's own step flag. The card name is passed so messages can
     * name the page.
     */
    private boolean subDataCheck(boolean isBeforeSave) {
        WTCPageCache pageCache = new WTCPageCache(this.getView());
        List<String> pageIds = pageCache.get("wtp_exshiftset", List.class);
        List<Long> cardList = Lists.newArrayListWithExpectedSize(8);
            //遍历刷卡班次子页面
        for (int index = 0; index < pageIds.size(); index++) {
            String pageId = pageIds.get(index);
            IFormView subView = this.getView().getView(pageId);
            if (subView != null && subView.getModel() != null) {
                DynamicObject subDy = subView.getModel().getDataEntity();
                DynamicObjectCollection entryEntity = subView.getModel().getEntryEntity("entryentity");
                if (entryEntity == null || entryEntity.isEmpty()) {
                    this.getView().showTipNotification(ExKDStringHelper.entryCheck());
                    return false;
                }
                Long cardId = HistoryEntityUtils.getDynamicObjectFieldId(subDy, "punchcardshow");
                if (cardId ==0L) {
                    this.getView().showTipNotification(ExKDStringHelper.cardCheckError());
                    return false;
                }
                if (cardList.contains(cardId)) {
                    this.getView().showTipNotification(ExKDStringHelper.repeatCard());
                    return false;
                }
                cardList.add(cardId);
                DynamicObjectCollection entryData = subView.getModel().getEntryEntity("entryentity");
                String dealTypeShow = (String) subView.getModel().getValue("dealtypeshow");
                boolean isStep = HRStringUtils.equals("B", dealTypeShow);
                // Read only after the non-zero card ID check has passed for this page.
                String punchCardName = subDy.getDynamicObject("punchcardshow").getString("name");
                boolean dataCheckCategoryAResult = ExConfigService.dataCheckCategoryA(this.getView(), entryData, isStep,
                    isBeforeSave, punchCardName);
                if (!dataCheckCategoryAResult){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Flattens all shift pages into the main grid. getMaxCount sums the row counts first so that
     * exactly that many rows are created. Rows are then filled in page order with a running
     * counter. For example, pages with 2 and 3 rows give 5 rows, and the second page's rows land
     * at indexes 2 to 4. Each row takes its punch card and deal type from its page's header.
     */
    private void setDataForSubData() {
        WTCPageCache pageCache = new WTCPageCache(this.getView());
        List<String> pageIds = pageCache.get("wtp_exshiftset", List.class);
        int maxCount =getMaxCount(pageIds);
        // 保存值设置
        IDataModel model = this.getModel();
        model.beginInit();
        model.deleteEntryData("entryentity");
        model.batchCreateNewEntryRow("entryentity", maxCount);
        int count = 0;
        //遍历刷卡班次子页面
        for (int index = 0; index < pageIds.size(); index++) {
            String pageId = pageIds.get(index);
            IFormView subView = this.getView().getView(pageId);
            if (subView != null && subView.getModel() != null) {
                IDataModel subModel = subView.getModel();
                Object punchCardShow = subModel.getValue("punchcardshow");
                Object dealTypeShow = subModel.getValue("dealtypeshow");
                DynamicObjectCollection subEntry = subView.getModel().getEntryEntity("entryentity");
                for (int si = 0; si < subEntry.size(); si++) {
                    DynamicObject dy = subEntry.get(si);
                    model.setValue("conditionfilter", dy.get("conditionfilter"), count);
                    model.setValue("culvalue", dy.get("culvalue"), count);
                    model.setValue("culunit", dy.get("culunit"), count);
                    //刷卡班次
                    model.setValue("punchcard", punchCardShow, count);
                    // 处理类型
                    model.setValue("dealtype", dealTypeShow, count);
                    // 原始考勤项目
                    model.setValue("originalitem", dy.get("originalitem"), count);
                    // 结果项目
                    model.setValue("attitems", dy.get("attitems"), count);
                    // Every row keeps its comparison operator. Deal type A rows keep the rounding
                    // rule with a fixed method and zero time value. Other rows copy the step fields
                    // and the row's own method and time value.
                    model.setValue("are", dy.get("are"), count);
                    if(HRStringUtils.equals("A", (String) dealTypeShow)){
                        model.setValue("roundrule", dy.get("roundrule"), count);
                        // 处理逻辑
                        model.setValue("dealmethod", "A", count);
                        model.setValue("timevalue", 0, count);
                    }else {
                        model.setValue("logic", dy.get("logic"), count);
                        model.setValue("bre", dy.get("bre"), count);
                        model.setValue("maxvalue", dy.get("maxvalue"), count);
                        model.setValue("maxunit", dy.get("maxunit"), count);
                        // 处理逻辑
                        model.setValue("dealmethod", dy.get("dealmethod"), count);
                        model.setValue("timevalue", dy.get("timevalue"), count);
                    }
                    count ++ ;
                }
            }
        }
        model.endInit();
        this.getView().updateView("entryentity");

    }

    /**
     * Adds up the row counts of every reachable shift page; the result is a total, not a maximum.
     * It must skip exactly the same missing pages as setDataForSubData so the created rows and the
     * filled rows line up.
     */
    private int getMaxCount(List<String> pageIds) {
        int maxCount = 0;
        //统计刷卡班次子页面分录行数
        for (int index = 0; index < pageIds.size(); index++) {
            String pageId = pageIds.get(index);
            IFormView subView = this.getView().getView(pageId);
            if (subView != null && subView.getModel() != null) {
                DynamicObjectCollection subEntry = subView.getModel().getEntryEntity("entryentity");
                for (int si=0; si<subEntry.size(); si++){
                    maxCount ++;
                }
            }
        }
        return maxCount;
    }

    /**
     * Copies the header deal type into every row. Deal type "A" also forces method "A" and zero
     * time. Other deal types keep each row's own method and time value.
     */
    private void setEntryValue(IDataModel model, DynamicObjectCollection entryData) {
        String dealTypeShow = (String) model.getValue("dealtypeshow");
        for (int index=0; index<entryData.size(); index ++){
            model.setValue("dealtype", dealTypeShow, index);
            // 处理逻辑
            if (HRStringUtils.equals(dealTypeShow, "A")){
                model.setValue("dealmethod", "A", index);
                model.setValue("timevalue", 0, index);
            }
        }
    }

    /**
     * Hides every category panel and option field until an exception item is chosen.
     */
    private void addDefaultStatus() {
        this.getView().setVisible(Boolean.FALSE, "commonflex", "specflex", "absenteeismflex",
            "tipsflex", "periodfilter", "isflexibleattperiod", "isoffshift", "isallpunchcard");
    }

    /**
     * Uses the stored "isallpunchcard" value, not a default, so the panels bound for an existing
     * record match what was saved.
     */
    private boolean flexShow(String ex) {
        boolean isAllPunchCard = this.getModel().getDataEntity().getBoolean("isallpunchcard");
        switchPage(ex, isAllPunchCard);
        return isAllPunchCard;
    }

    /**
     * 多个班次时加载，并且清理查看情况时的数据处理
     */
   private void multiSegmentPunchCard() {
        // Regroups the saved main grid rows by the string form of their punch card, in first-seen
        // order. It opens one shift page per group and passes that group's rows as
        // "nextsheetview". For example, rows with cards X, Y, X give two pages: X holding rows 1
        // and 3, and Y holding row 2. The page ID list is reset first, so it ends with exactly one
        // ID per group.
        WTCPageCache cache = new WTCPageCache(this.getView());
        cache.put("wtp_exshiftset", null);
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        Map<String, List<DynamicObject>> punchCardMap =
            Maps.newLinkedHashMapWithExpectedSize(8);
        // 按刷卡班次分组
        for (int ii = 0; ii <entryEntity.size(); ii++){
            DynamicObject dy = entryEntity.get(ii);
            String punchCardStr = dy.getString("punchcard");
            List<DynamicObject> list = punchCardMap.get(punchCardStr);
            if (list == null) {
                 list = Lists.newArrayListWithExpectedSize(8);
            }
            list.add(dy);
            punchCardMap.put(punchCardStr, list);
        }
        int idx = 0;
        for (Map.Entry<String, List<DynamicObject>> entry : punchCardMap.entrySet())
        {
            HashMap<String, Object> map = new HashMap<>(16);
            map.put("nextsheetview", entry.getValue());
            map.put("wtam_excep_punchcard_index", idx);
            if (idx == 0) {
                map.put("new", "new");
            }
            FormShowParameter parameter = WTCSheetUtil.showFormParameter(ShowType.InContainer,
            dynamicFlex(idx),"wtp_exshiftset",
            new CloseCallBack(this, ExConfigService.getActionId(idx)), map, this.getView().getFormShowParameter().getStatus());
            this.getView().showForm(parameter);
            cache.put("wtam_excep_punchcard_index", idx + 1);
            List<String> list = cache.get("wtp_exshiftset", List.class);
            if (list == null){
                cache.put("wtp_exshiftset", Lists.newArrayList(parameter.getPageId() ));
            }else{
                list.add(parameter.getPageId() );
                cache.put("wtp_exshiftset", list);
            }
            idx++;
        }
       OperationStatus status = this.getView().getFormShowParameter().getStatus();
       // 查看的时候，不影响原始数据
       if( OperationStatus.VIEW == status){
            return;
        }
        //清除当前entry数据
        IDataModel model = this.getModel();
        model.beginInit();
        model.deleteEntryData("entryentity");
        model.setValue("dealtypeshow", "A");
        model.endInit();
        this.getView().updateView("entryentity");
        this.getView().updateView("dealtypeshow");
    }

    /**
     * 例外项目改变时，删除所有子页面
     */
   private void deleteSubPageData(){
        // Removes pages from the last slot backwards. Each removal is then the tail case of
        // deleteAbsEx or bubbleRotationAbsent, and no later page needs to be shifted down.
        WTCPageCache pageCache = new WTCPageCache(this.getView());
       List<String> absPageIds = pageCache.get("wtp_exabs", List.class);
        if(absPageIds != null){
            for (int ii = absPageIds.size()-1; ii>=0 ; ii--){
                deleteAbsEx(ii);
            }
        }

        List<String> pageIds = pageCache.get("wtp_exshiftset", List.class);
        if(pageIds != null){
            for (int ii = pageIds.size()-1; ii>=0 ; ii--){
                bubbleRotationAbsent(ii);
            }
        }

   }

    /**
     * 处理例外项目改变
     * @param ex  例外项目编号
     */
    private void pageChangedOfExAtt(String ex){
        // 删除子页面
        deleteSubPageData();
        // The caller has already returned for an empty number, so an exception item is selected
        // here.
        DynamicObject exAttribute = this.getModel().getDataEntity().getDynamicObject("exattribute");
        // Category C gets its items pre-filled from the linked configuration and starts with all
        // punch cards. Other categories start with all punch cards, a flexible period, off-shift
        // on, and deal type "A" with the A rule columns visible.
        if (ExConfigService.isCategoryC(ex)){
            long exAttributeId = exAttribute.getLong("id");
            IDataModel model = this.getModel();
            model.beginInit();
            //设置原始考勤项目
            model.setValue("originalitemshow", ExRefConfigHelper.getOriItemId(exAttributeId));
            //设置结果项目
            Long resultItemId = ExRefConfigHelper.getResultItemId(exAttributeId);
            // 结果项目有效时才设置
            if (resultItemId != null && resultItemId !=0){
                Object[] itemDataArr = {resultItemId};
                model.setValue("attitemsshow", itemDataArr);
            }
            // 清除
            model.deleteEntryData("entryentity");
            model.setValue("isallpunchcard", Boolean.TRUE);
            model.endInit();
            this.getView().updateView("attitemsshow");
            this.getView().updateView("originalitemshow");
            this.getView().updateView("entryentity");
            this.getView().updateView("isallpunchcard");
        } else{
            IDataModel model = this.getModel();
            model.beginInit();
            // 清除
            model.deleteEntryData("entryentity");
            // 状态
            this.getModel().setValue("isallpunchcard", Boolean.TRUE);
            this.getModel().setValue("isflexibleattperiod", Boolean.TRUE);
            this.getModel().setValue("isoffshift", Boolean.TRUE);
            // A类例外处理类型
            this.getModel().setValue("dealtypeshow", "A");
            model.endInit();
            this.getView().updateView("entryentity");
            this.getView().updateView("dealtypeshow");
            this.getView().updateView("isallpunchcard");
            this.getView().updateView("isflexibleattperiod");
            this.getView().updateView("isoffshift");
            this.getView().setVisible(Boolean.TRUE, "aruleshow", "aresultshow");
            this.getView().setVisible(Boolean.FALSE, "bruleshow", "bresultshow");
            // 设置操作列显示
            ExConfigViewService.setOpColumnShow(this.getView(), this.getView());
        }

    }

    /**
     * Sends visibility handling to the category handler. Anything neither C nor B is handled as
     * category A.
     */
    private void pageChangedShow(String changeKey, String ex, boolean isAllPunchCard) {
        String dealTypeShow = this.getModel().getDataEntity().getString("dealtypeshow");
        if (ExConfigService.isCategoryC(ex)) {
            exConfigSetCategoryC(changeKey, isAllPunchCard);
        } else if (ExConfigService.isCategoryB(ex)) {
            exConfigSetCategoryB(dealTypeShow);
        } else {
            // 其他项目
            exConfigSetCategoryA(changeKey, isAllPunchCard, dealTypeShow);
        }
    }

    /**
     * Always hides the flexible-period field for category C. A first absence page is opened only
     * when rows are split per punch card, the change came from "exattribute" or "isallpunchcard",
     * and no absence page is cached yet. For example, turning "isallpunchcard" off with an empty
     * cache opens one page in absdynamicflex0 and sets the slot index cache to 1.
     */
    private void exConfigSetCategoryC(String changeKey, boolean isAllPunchCard) {
        this.getView().setVisible(Boolean.FALSE, "isflexibleattperiod");
        if (isAllPunchCard){
            return;
        }
        if (!(HRStringUtils.equals(changeKey, "exattribute") ||
            HRStringUtils.equals(changeKey, "isallpunchcard"))){
            return;
        }
        WTCPageCache pageCache = new WTCPageCache(this.getView());
        List<String> pageIds = pageCache.get("wtp_exabs", ArrayList.class);
        if (!CollectionUtils.isEmpty(pageIds)){
          return;
        }
        pageIds = Lists.newArrayListWithCapacity(16);
        HashMap<String, Object> map = Maps.newHashMapWithExpectedSize(2);
        map.put("new", "new");
        map.put("exAttributeId", ExConfigService.getExAttributeId(this.getModel()));
        pageCache.put("wtam_exabs_punchcard_index", 1);
        FormShowParameter parameter = WTCSheetUtil.showFormParameter( ShowType.InContainer,
         dynamicFlexAbs(0), "wtp_exabs",
            new CloseCallBack(this, ExConfigService.getAbsActionId(0)), map, this.getView().getFormShowParameter().getStatus());
        this.getView().showForm(parameter);
        pageIds.add(parameter.getPageId());
        pageCache.put("wtp_exabs", pageIds);
    }

    /*
      B类例外项目的显示处理
     */
    private void exConfigSetCategoryB(String dealTypeShow) {
        // Category B has no punch card choice, so those fields are hidden and the punch card stops
        // being required, while the deal type becomes required.
        this.getView().setVisible(Boolean.FALSE, "isallpunchcard", "isflexibleattperiod",
            "punchcardshow", "punchcardlabelap", "labelap");
        this.setFieldsMustInput(false, "punchcardshow");
        this.getView().setVisible(Boolean.TRUE, "dealtypeshow");
        this.setFieldsMustInput(true, "dealtypeshow");
        boolean isStep = HRStringUtils.equals(dealTypeShow, "B");
        // The add label shows for step rules, and also whenever the grid is empty. So a no-step
        // rule can still get its first row.
        this.getView().setVisible(isStep, "addlabelap");
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        if (entryEntity == null || entryEntity.isEmpty()){
            this.getView().setVisible(Boolean.TRUE, "addlabelap");
        }
        showConditionAndResult();
        this.getView().setVisible(Boolean.FALSE, "conditionfiltershow");
    }

    /**
     * 显示条件和结果
     */
    private void showConditionAndResult() {
        // Reads the deal type from the model, not from a parameter. "B" shows the step columns,
        // and anything else shows the no-step columns.
        String dealTypeShow = this.getModel().getDataEntity().getString("dealtypeshow");
        boolean isStep = HRStringUtils.equals(dealTypeShow, "B");
        this.getView().setVisible(isStep, "bruleshow", "bresultshow");
        this.getView().setVisible(!isStep, "aruleshow", "aresultshow");
    }

    /**
     * With all punch cards it shows the main grid layout and returns. When rows are split per
     * punch card, existing shift pages get the current exception item pushed into their models and
     * are re-sent to the client. When none exist, a first page is opened. Both actions happen only
     * for changes to "exattribute" or "isallpunchcard". Other triggers only set visibility.
     */
    private void exConfigSetCategoryA(String changeKey, boolean isAllPunchCard, String dealTypeShow) {
        // 处理条件
        boolean showCondition = ExConditionFilterService.showCondition();
        // 条件组件
        this.getView().setVisible(showCondition, "conditionfiltershow");
        if (isAllPunchCard){
            // 添加规则
            this.getView().setVisible(Boolean.TRUE, "addlabelap");
            exConfigSetDefaultPageShow(dealTypeShow);
            showConditionAndResult();
            return;
        }
        // 是否全部匹配班次
        this.getView().setVisible(Boolean.TRUE, "isallpunchcard", "isflexibleattperiod");
        if (!(HRStringUtils.equals(changeKey, "exattribute") ||
            HRStringUtils.equals(changeKey, "isallpunchcard"))){
            return;
        }
        WTCPageCache pageCache = new WTCPageCache(this.getView());
        List<String> pageIds = pageCache.get("wtp_exshiftset", ArrayList.class);
        if (!CollectionUtils.isEmpty(pageIds)){
            DynamicObject exAttribute = this.getModel().getDataEntity().getDynamicObject("exattribute");
            if (exAttribute == null){
                return;
            }
            for (int index = 0; index < pageIds.size(); index++) {
                String pageId = pageIds.get(index);
                IFormView subView = this.getView().getView(pageId);
                if (subView != null && subView.getModel() != null) {
                    subView.getModel().setValue("exattribute", exAttribute);
                    // 发送事件，刷新界面
                    this.getView().sendFormAction(subView);
                }
            }

          return;
        }
        showFirstCard(pageCache);
    }

    /**
     * Starts a fresh page ID list with a single slot-0 page and sets the next slot to 1, replacing
     * any list cached before.
     */
    private void showFirstCard(WTCPageCache pageCache) {
        List<String> pageIds = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>(16);
        map.put("new", "new");
        map.put("exAttributeId", ExConfigService.getExAttributeId(this.getModel()));
        pageCache.put("wtam_excep_punchcard_index", 1);
        // 新增 父页面获取子页面
        FormShowParameter parameter = WTCSheetUtil.showFormParameter( ShowType.InContainer,
         dynamicFlex(0),"wtp_exshiftset",
            new CloseCallBack(this, ExConfigService.getActionId(0)), map, this.getView().getFormShowParameter().getStatus());
        this.getView().showForm(parameter);
        pageIds.add(parameter.getPageId());
        pageCache.put("wtp_exshiftset", pageIds);
    }

    /**
     * Sets visibility for the main-grid layout of category A. The punch card picker is hidden, the
     * option fields are shown, and the rule columns follow the deal type, with "B" showing the
     * step pair.
     */
    private void exConfigSetDefaultPageShow(String dealTypeShow) {
        this.getView().setVisible(Boolean.FALSE, "punchcardlabelap", "punchcardshow", "labelap");
        // 显示是否全部匹配班次
        this.getView().setVisible(Boolean.TRUE, "isallpunchcard", "isflexibleattperiod", "dealtypeshow", "rulelabelap");
        boolean showCondition = ExConditionFilterService.showCondition();
        // 条件组件
        this.getView().setVisible(showCondition, "conditionfiltershow");
        // 查看结果的显示
        boolean stage = HRStringUtils.equals(dealTypeShow, "B");
        this.getView().setVisible(!stage, "aruleshow", "aresultshow");
        // B处理方式
        this.getView().setVisible(stage, "bruleshow", "bresultshow");
    }

    /*
      删除缺勤处理规则子页面
     */
    private void deleteAbsEx(int index) {
        // Removes the absence page at the given slot by shifting each later page down one slot.
        // Slot ii is reopened in EDIT status with a data snapshot of page ii + 1 and a callback
        // for ii, and its new ID replaces the old one. At the last slot its flex panel is deleted
        // and the next-slot cache becomes that slot number. For example, deleting slot 0 of [p0,
        // p1, p2] leaves copies of p1 and p2 in slots 0 and 1, and sets the next slot to 2.
        WTCPageCache pageCache = new WTCPageCache(this.getView());
        List<String> pageIds = pageCache.get("wtp_exabs", List.class);
        for (int ii=index; ii<pageIds.size(); ii++){
            String flexKey = "absdynamicflex" + ii;
            // 删除并往前冒泡
            if (ii+1 == pageIds.size()){
                Container flexPanel =  this.getView().getControl("absflex");
                flexPanel.deleteControls(flexKey);
                pageCache.put("wtam_exabs_punchcard_index", ii );
                break;
            }
            IFormView baseView = this.getView().getView(pageIds.get(ii + 1));
            HashMap<String, Object> map = new HashMap<>(16);
            map.put("wtam_exabs_punchcard_index", ii);
            map.put("absnextsheet", baseView.getModel().getDataEntity(true));
            FormShowParameter parameter = WTCSheetUtil.showFormParameter( ShowType.InContainer, flexKey,"wtp_exabs",
                new CloseCallBack(this, ExConfigService.getAbsActionId(ii)), map, OperationStatus.EDIT);
            this.getView().setVisible(Boolean.TRUE, flexKey);
            this.getView().showForm(parameter);
            pageCache.put("wtam_exabs_punchcard_index", ii );
            pageIds.set(ii, parameter.getPageId());
        }
        // The loop only overwrote IDs, so the now-stale last entry is dropped to keep the list one
        // per remaining slot.
        pageIds.remove(pageIds.size()-1);
        pageCache.put("wtp_exabs", pageIds);
    }

    /**
     * Same shift-down removal as deleteAbsEx, for shift pages in "notmergeflex", passing the next
     * page's data as "nextsheet".
     */
    private void bubbleRotationAbsent(int index) {
        WTCPageCache pageCache = new WTCPageCache(this.getView());
        List<String> pageIds = pageCache.get("wtp_exshiftset", List.class);
        for (int ii=index; ii<pageIds.size(); ii++){
            String flexKey = "dynamicflex" + ii;
            // 删除并往前冒泡
            if (ii+1 == pageIds.size()){
                Container flexPanel =  this.getView().getControl("notmergeflex");
                flexPanel.deleteControls(flexKey);
                pageCache.put("wtam_excep_punchcard_index", ii );
               break;
            }
            IFormView baseView = this.getView().getView(pageIds.get(ii + 1));
            HashMap<String, Object> map = new HashMap<>(16);
            map.put("wtam_excep_punchcard_index", ii);
            map.put("nextsheet", baseView.getModel().getDataEntity(true));
            FormShowParameter parameter = WTCSheetUtil.showFormParameter( ShowType.InContainer, flexKey,"wtp_exshiftset",
                new CloseCallBack(this, ExConfigService.getActionId(ii)), map, OperationStatus.EDIT);
            this.getView().setVisible(Boolean.TRUE, flexKey);
            this.getView().showForm(parameter);
            pageCache.put("wtam_excep_punchcard_index", ii );
            pageIds.set(ii, parameter.getPageId());
        }
        pageIds.remove(pageIds.size()-1);
        pageCache.put("wtp_exshiftset", pageIds);
    }

    /**
     * 按例外项目类别切换显示区域
     * @param ex 例外项目编号
     * @param isAllPunchCard 是否全部匹配班次
     */
    private void switchPage(String ex, boolean isAllPunchCard){
        // Category C shows only the absence panel and picks its merged or split sub-panel from the
        // flag, then returns before the A/B handling.
        boolean categoryC = ExConfigService.isCategoryC(ex);
        if (categoryC){
            // 这里扣减缺勤
            this.getView().setVisible(Boolean.TRUE, "absenteeismflex", "isoffshift", "isallpunchcard");
            this.getView().setVisible(Boolean.FALSE, "commonflex", "specflex", "isflexibleattperiod");
            this.getView().setVisible(isAllPunchCard, "absmergeflex");
            this.getView().setVisible(!isAllPunchCard, "absnomergeflex", "addabsset");
            return;
        }else{
            this.getView().setVisible(Boolean.FALSE, "absenteeismflex");
        }
        boolean categoryB = ExConfigService.isCategoryB(ex);

        // The split panel "specflex" is used only for category A with rows split per punch card.
        // Category B, or all punch cards, uses "commonflex".
        boolean show = !isAllPunchCard && !categoryB;
        // 处理正反
        this.getView().setVisible(!show, "commonflex");
        this.getView().setVisible(show, "specflex");
        if(categoryB){
            // B的isOffShift显示
            this.getView().setVisible(Boolean.TRUE, "isoffshift");
            this.getView().setVisible(Boolean.FALSE, "isallpunchcard", "isflexibleattperiod");
        }else{
            this.getView().setVisible(Boolean.TRUE, "isoffshift", "isallpunchcard", "isflexibleattperiod");
        }
    }

    private void periodFilter(String ex) {
        // The period filter is shown and required only for a non-empty exception number that is
        // not in NUMBERSET.
        boolean show = !NUMBERSET.contains(ex) && !ex.equals(StringUtils.EMPTY);
        this.getView().setVisible(show, "periodfilter");
        this.setFieldsMustInput(show, "periodfilter");

    }

    /**
     * Returns an empty string, never null, when no exception item is selected, so callers can
     * compare it safely.
     */
    private String getExNumber(){
        DynamicObject exAttribute = this.getModel().getDataEntity().getDynamicObject("exattribute");
        return exAttribute != null ? exAttribute.getString("number") : StringUtils.EMPTY;
    }

    /**
     * Applies the same required flag to each listed field control.
     */
    private void setFieldsMustInput(boolean flag, String... fieldNames){
        for (String fieldName : fieldNames){
            FieldEdit fieldEdit = this.getControl(fieldName);
            fieldEdit.setMustInput(flag);
        }
    }

    /**
     * Reads the current model value, so it reflects the latest toggle rather than the bound value.
     */
    private boolean isAllPunchCard(){
        return this.getModel().getDataEntity().getBoolean("isallpunchcard");
    }

    /**
     * Inserts the host panel at the slot's own position, so panels stay in slot order. Its key
     * "dynamicflex" plus the index is the same name bubbleRotationAbsent builds when it deletes
     * the last panel.
     */
    private String dynamicFlex(Integer index) {
        Container flexPanel =  this.getView().getControl("notmergeflex");
        String key = "dynamicflex" + index;
        FlexPanelAp childFlex = getFlexPanelAp(key);
        flexPanel.insertControls(index, Collections.singletonList(childFlex.createControl()));
        return key;
    }

    /**
     * Builds a blank flex panel definition with a 10px bottom margin to separate stacked child
     * pages.
     */
    private FlexPanelAp getFlexPanelAp(String key) {
        FlexPanelAp childFlex = new FlexPanelAp();
        childFlex.setKey(key);
        Margin margin = new Margin();
        margin.setBottom("10px");
        Style style = new Style();
        style.setMargin(margin);
        childFlex.setStyle(style);
        return childFlex;
    }
  /**
   * Absence counterpart of dynamicFlex. It inserts into "absflex" using the "absdynamicflex" key
   * prefix that deleteAbsEx relies on.
   */
  private String dynamicFlexAbs(Integer index) {
        Container flexPanel =  this.getView().getControl("absflex");
        String key = "absdynamicflex" + index;
        FlexPanelAp childFlex = getFlexPanelAp(key);
        flexPanel.insertControls(index, Collections.singletonList(childFlex.createControl()));
        return key;
    }
}
