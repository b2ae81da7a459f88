/*
 * Runs the edit page of an exception conversion rule, which holds two entries: ruleentryentity
 * lists the referenced exception configurations and entryentity holds the conversion rows. Modal
 * dialogs return through closedCallBack: an F7 list fills the configuration entry and a detail
 * form adds or edits conversion rows. Each callback rewrites the model and then re-runs the
 * overlap and item checks. Save-like operations run checkExConfig, checkExConfigAndExConvert and
 * checkConversionAttItems in that order and cancel at the first failure. The history lock state
 * decides which operation column is shown, both before binding and after every save-like
 * operation.
 */
package kd.wtc.wtp.formplugin.web.ex;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.history.util.HistoryEntityUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.history.service.WTCHisService;
import kd.wtc.wtp.business.ex.ExRuleService;
import kd.wtc.wtp.business.ex.helper.ExKDStringHelper;
import kd.wtc.wtp.common.ex.rule.ExRuleConstants;
import kd.wtc.wtp.common.ex.rule.vo.ExEntryEntityAttItemVo;
import kd.wtc.wtp.formplugin.web.ex.common.ExCommonViewService;
import kd.wtc.wtp.utils.WTCSheetUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * 异常转换规则编辑页面
 */
public class ExRuleEdit extends HRDataBaseEdit implements ExRuleConstants {

    @Override
    public void beforeBindData(EventObject ee) {
        super.beforeBindData(ee);
        // The column visibility is set before binding so the first render already matches the lock
        // state.
        dealWithOperationColumn();
    }

    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String hisAction = (String) customParams.get("his_action");

        // When the page is opened to insert a new history version, both entries are cleared inside
        // beginInit/endInit, and the grids are then refreshed explicitly with updateView.
        boolean isNewVersion = HRStringUtils.equals("open_insert_new_data_page", hisAction);
        if (isNewVersion) {
            IDataModel model = this.getModel();
            model.beginInit();
            model.deleteEntryData("ruleentryentity");
            model.deleteEntryData("entryentity");
            model.endInit();
            this.getView().updateView("ruleentryentity");
            this.getView().updateView("entryentity");
            return;
        }
        IDataModel model = this.getModel();
        DynamicObjectCollection exConvertEntry = model.getEntryEntity("entryentity");
        model.beginInit();
        // ruleshow and resultshow are display-only texts, rebuilt from each conversion row by
        // ExRuleService every time data is bound.
        for (int index = 0; index < exConvertEntry.size(); index++) {
            DynamicObject dy = exConvertEntry.get(index);
            model.setValue("ruleshow", ExRuleService.getRuleShow(dy), index);
            model.setValue("resultshow", ExRuleService.getResultShow(dy), index);
        }
        model.endInit();
        this.getView().updateView("entryentity");
    }

    /**
     * 注册监听
     *
     * @param eventObject 事件实例
     */
    @Override
    public void registerListener(final EventObject eventObject) {
        super.registerListener(eventObject);
        // Clicks on the advcontoolbarap toolbar are routed to this plugin, and their operations
        // are handled in afterDoOperation.
        addItemClickListeners(new String[] {"advcontoolbarap"});
    }

    /**
     * 弹窗页面回调用
     *
     * @param closedCallBackEvent
     *            弹窗页面信息
     */
    @Override
    public void closedCallBack(final ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // Only the first selected row is used. Its key is written into the entry row whose index
        // is stored under "row" in the page cache, and parseInt throws if that cache entry is
        // missing or not numeric.
        if ("exattribute".equals(actionId)) {
            ListSelectedRowCollection response =  (ListSelectedRowCollection)closedCallBackEvent.getReturnData();
            if (Objects.nonNull(response)) {
                this.getModel().setValue("exattribute", response.get(0).getPrimaryKeyValue(),Integer.parseInt( this.getPageCache().get("row")));
            }
        }else if ("addentry".equals(actionId)){
            ListSelectedRowCollection returnData = (ListSelectedRowCollection) closedCallBackEvent.getReturnData();
            if (returnData == null || returnData.isEmpty()) {
                return;
            }
            IDataModel model = this.getModel();
            model.beginInit();
            model.deleteEntryData("ruleentryentity");
            model.batchCreateNewEntryRow("ruleentryentity", returnData.size());
            for (int ii = 0; ii < returnData.size(); ii++) {
                model.setValue("exconfigid", returnData.get(ii).getPrimaryKeyValue(), ii);
            }
            model.endInit();
            this.getView().updateView("ruleentryentity");
        }else if (HRStringUtils.equals("exruledetail_add", actionId)) {
            Map<String, Object> returnData = (Map<String, Object>) closedCallBackEvent.getReturnData();
            if (returnData == null || returnData.isEmpty()) {
                return;
            }

            ExRuleService.addDetailClosedCallBack(returnData, this.getModel(), this.getView());
            // 判断异常配置是否重叠 并且判断是否满足 一个项目只能对应一个异常
            checkExConfigAndExConvert(false);
            // 检查转换项目和作用项目的关系
            checkConversionAttItems(false);
        }else if (ExRuleService.editEntryIndex(actionId) >= 0) {
            Map<String, Object> returnData = (Map<String, Object>) closedCallBackEvent.getReturnData();
            if (returnData == null || returnData.isEmpty()) {
                return;
            }
            int row = ExRuleService.editEntryIndex(actionId);
            ExRuleService.editDetailClosedCallBack(returnData, this.getModel(), this.getView(),row);
            // 判断异常配置是否重叠 并且判断是否满足 一个项目只能对应一个异常
            checkExConfigAndExConvert(false);
            // 检查转换项目和作用项目的关系
            checkConversionAttItems(false);
        }
    }

    /**
     * 属性改变事件
     *
     * @param args
     *            更改事件参数
     */
    @Override
    public void propertyChanged(final PropertyChangedArgs args) {
        super.propertyChanged(args);
        String name = args.getProperty().getName();
        // Only a change of exconfigid triggers the overlap check. Rows filled during addentry are
        // set inside beginInit/endInit.
        if (org.apache.commons.lang3.StringUtils.equalsAny(name, "exconfigid")) {
            // 判断异常配置是否重叠 并且判断是否满足 一个项目只能对应一个异常
            checkExConfigAndExConvert(false);
        }
    }

    /**
     * 操作前事件
     *
     * @param args
     *            args
     */
    @Override
    public void beforeDoOperation(final BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        // All five save-like operations share one validation chain. The && short-circuits, so only
        // the first failing check shows its tip and later checks do not run.
        switch (operateKey) {
            case "save":
            case "submit":
            case "submitandaudit":
            case "confirmchange":
            case "confirmchangenoaudit":
                boolean checkResult = checkExConfig();
                checkResult = checkResult && checkExConfigAndExConvert(true) && checkConversionAttItems(true);
                if (!checkResult) {
                    args.setCancel(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 操作后事件
     *
     * @param evt
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs evt) {
        super.afterDoOperation(evt);
        String operateKey = evt.getOperateKey();
        // The dialog-opening operations first pass ExCommonViewService.checkBeSd and stop silently
        // if it fails. The save-like operations and unsubmit refresh the operation column because
        // the lock state may have changed.
        switch (operateKey) {
            case "addentry":
                if (!ExCommonViewService.checkBeSd( this.getView())) {
                    return;
                }
                addEntry();
                break;
            case "add":
                if (!ExCommonViewService.checkBeSd( this.getView())) {
                    return;
                }
                // The detail form opens modally with no custom parameters and in the same status
                // as this page; its result comes back under exruledetail_add.
                FormShowParameter parameter = WTCSheetUtil.showFormParameter(ShowType.Modal, null, "wtp_exruledetail", new CloseCallBack(this, "exruledetail_add"), null, this.getView().getFormShowParameter().getStatus());
                this.getView().showForm(parameter);
                break;
            case "modifyentry":
            case "see":
                if (!ExCommonViewService.checkBeSd( this.getView())) {
                    return;
                }
                exRuleView(operateKey);
                break;
            case "save":
            case "submit":
            case "submitandaudit":
            case "confirmchange":
            case "confirmchangenoaudit":
            case "unsubmit":
                dealWithOperationColumn();
                break;
            default:
                break;
        }
    }

    /**
     * 界面关闭回调：
     * <ul>
     * <li>1：历史版本时，禁止弹出数据变更提示</li>
     * <li>2：状态为空或删除后，禁止弹出数据变更提示</li>
     * </ul>
     */
    @Override
    public void beforeClosed(BeforeClosedEvent evt) {
        super.beforeClosed(evt);
        // An empty status, or a locked history view, turns off the unsaved-changes prompt on
        // close.
        String status = this.getView().getModel().getDataEntity().getString("status");
        if (HRStringUtils.isEmpty(status)) {
            evt.setCheckDataChange(false);
            return;
        }
        boolean lock = WTCHisService.isLock(this.getView());
        if (lock) {
            evt.setCheckDataChange(false);
        }
    }

    private void dealWithOperationColumn() {
        // Exactly one of the two columns is visible: the view-only column operationcolumnapsee
        // when locked, otherwise the editable operationcolumnap.
        boolean lock = WTCHisService.isLock(this.getView());
        this.getView().setVisible(lock, new String[] {"operationcolumnapsee"});
        this.getView().setVisible(!lock, new String[] {"operationcolumnap"});
    }

    private void addEntry(){
        // Opens a multi-select lookup list of wtp_exconfig in a 960 by 580 modal, with the result
        // handled under the addentry action.
        ListShowParameter listShowParameter = new ListShowParameter();
        listShowParameter.setFormId("bos_listf7");
        listShowParameter.setBillFormId("wtp_exconfig");
        listShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        StyleCss styleCss = new StyleCss();
        styleCss.setHeight("580");
        styleCss.setWidth("960");
        listShowParameter.getOpenStyle().setInlineStyleCss(styleCss);
        listShowParameter.setLookUp(true);
        listShowParameter.setShowTitle(false);
        listShowParameter.setMultiSelect(true);
        Date beSd = (Date)getModel().getValue("bsed");
        List<QFilter> qFilters = listShowParameter.getListFilterParameter().getQFilters();
        // Only configurations whose firstbsed is on or before this rule's bsed, and whose
        // ctrlstrategy is not "1", are offered.
        qFilters.add(new QFilter("firstbsed", "<=", beSd));
        qFilters.add(new QFilter("ctrlstrategy", "!=", "1"));
        listShowParameter.getListFilterParameter().setQFilters(qFilters);
        DynamicObjectCollection exConfigEntryEntity = this.getModel().getEntryEntity("ruleentryentity");
        Object[] pkIds =
            exConfigEntryEntity.stream().map(ee -> ee.getLong("exconfigid.id")).toArray();
        listShowParameter.setSelectedRows(pkIds);
        listShowParameter.setCloseCallBack(new CloseCallBack(this, "addentry"));
        this.getView().showForm(listShowParameter);
    }

    /**
     * 检查异常配置和异常转换的重叠
     * @return boolean
     */
    private boolean checkExConfigAndExConvert(boolean isBeforeSave) {
        // attItemRuleMap maps an attendance item id, as a string, to the exception attribute that
        // first claimed it. It is filled from all configuration rows and then from the conversion
        // rows, so an item cannot belong to two different attributes anywhere on the rule.
        DynamicObjectCollection exConfigEntryEntity = this.getModel().getEntryEntity("ruleentryentity");
        // 1 判断异常配置是否重叠 并且判断是否满足 一个项目只能对应一个异常
        Map<String, Long> attItemRuleMap = Maps.newHashMapWithExpectedSize(16);
        // 异常属性和异常配置id的关系
        Map<Long, List<Long>> map = Maps.newHashMapWithExpectedSize(exConfigEntryEntity.size());
        for (DynamicObject rule : exConfigEntryEntity) {
            long exAttributeId = rule.getLong("exconfigid.exattribute.id");
            DynamicObjectCollection entry = rule.getDynamicObjectCollection("exconfigid.entryentity");
            boolean success = dealConfigAttItems(attItemRuleMap, entry,exAttributeId);
            if (!success) {
                return false;
            }

            // Configuration ids are grouped by exception attribute for the date check; for
            // example, configurations 11 and 12 under attribute 5 give {5: [11, 12]}, whose
            // validity periods timeCheck then compares.
            List<Long> idList = map.get(exAttributeId);
            if (idList == null) {
                idList = Lists.newArrayListWithExpectedSize(exConfigEntryEntity.size());
            }
            idList.add(rule.getLong("exconfigid.id"));
            map.put(exAttributeId, idList);
        }
        // 判断异常配置中的 生效日期和失效日期是否有包含和重叠关系
        boolean checkResult = ExRuleService.timeCheck(map);
        if (!checkResult) {
            this.getView().showTipNotification(ExKDStringHelper.repeatExDate());
            return false;
        }

        // 2 作用项目保存时校验 即转换后的项目不能包含异常
        DynamicObjectCollection exConvertEntry = this.getModel().getEntryEntity("entryentity");
        // The save-only checks in dealConversionAttItems depend on isBeforeSave, which is passed
        // through unchanged.
        boolean success = dealConversionAttItems(attItemRuleMap, exConvertEntry,isBeforeSave);

        return success;
    }

    /**
     * 处理异常配置分录中的考勤项目
     * @param attItemRuleMap attItemRuleMap
     * @param exConfigEntryEntity exConfigEntryEntity
     * @param exAttributeId exAttributeId
     * @return boolean
     */
    private boolean dealConfigAttItems(Map<String, Long> attItemRuleMap, DynamicObjectCollection exConfigEntryEntity, Long exAttributeId) {
        // A configuration with no entry rows adds nothing to the map and passes.
        if (CollectionUtils.isEmpty(exConfigEntryEntity)) {
            return true;
        }

        for (DynamicObject exConfigDy : exConfigEntryEntity) {
            if(!dealConfigAttItems(exConfigDy, attItemRuleMap, exAttributeId)){
                return false;
            }
        }
        return true;
    }

    /**
     * 处理异常配置分录行中的考勤项目
     * @param attItemRuleMap attItemRuleMap
     * @param exConfigDy exConfigDy
     * @param exAttributeId exAttributeId
     * @return boolean 是否相同 相同-true   不相同-false
     */
    private boolean dealConfigAttItems(DynamicObject exConfigDy, Map<String, Long> attItemRuleMap, Long exAttributeId) {
        // 同一个异常分组下 如果同一个项目 和之前首次出现项目的 异常分组不相同 则判定为错误
        String oriItemId = exConfigDy.getString("originalitem.id");
        // The default of 0 means the item has not been seen. For example, if item A is first
        // recorded under attribute 5 and a later row has A under attribute 7, compare gives a
        // non-zero result and the check fails with repeatExAtt.
        if(StringUtils.isNotEmpty(oriItemId)){
            Long attributeId = attItemRuleMap.getOrDefault(oriItemId, 0L);
            if( attributeId != 0L && NumberUtils.compare(attributeId,exAttributeId) != 0L){
                this.getView().showTipNotification( ExKDStringHelper.repeatExAtt());
                return false;
            }
        }
        // 结果项目
        DynamicObjectCollection resultItemsCollection = exConfigDy.getDynamicObjectCollection("attitems");
        if(!CollectionUtils.isEmpty(resultItemsCollection)){
            for (DynamicObject attItems : resultItemsCollection) {
                // Result item keys are the primary key converted to a string, so they share one
                // key space with originalitem.id.
                String attItemsId =  attItems.getDynamicObject("fbasedataid").getPkValue().toString();
                Long attributeId = attItemRuleMap.getOrDefault(attItemsId, 0L);
                if( attributeId != 0L && NumberUtils.compare(attributeId,exAttributeId) != 0L){
                    this.getView().showTipNotification( ExKDStringHelper.repeatExAtt());
                    return false;
                }
                // Each result item is recorded as soon as it passes, so a duplicate later in the
                // same collection is compared against this attribute.
                attItemRuleMap.put(attItemsId, exAttributeId);
            }
        }
        // The original item is recorded only after the result items, so the same item appearing as
        // both original and result under one attribute still passes.
        attItemRuleMap.put(oriItemId, exAttributeId);
        return true;
    }

    /**
     * 处理  exconversion entry 的 attItem
     * @param attItemRuleMap attItemRuleMap
     * @param exConvertEntry exConvertEntry
     * @return boolean
     */
    private boolean dealConversionAttItems(Map<String, Long> attItemRuleMap, DynamicObjectCollection exConvertEntry,boolean isBeforeSave) {
        // 规则生效日期
        Date beSd = this.getModel().getDataEntity().getDate("bsed");

        // Rows missing either the result item or the attribute are skipped entirely, including the
        // save-time checks below.
        for (DynamicObject exConvertEntity : exConvertEntry) {
            long exAttributeId = exConvertEntity.getLong("exattribute.id");
            long resultItemId = exConvertEntity.getLong("resattitem.id");
            if (resultItemId == 0L || exAttributeId == 0L) {
                continue;
            }
            // The result item is checked against the same map as the configuration items, so a
            // conversion may not produce an item that a configuration assigns to another
            // attribute.
            Long attributeId = attItemRuleMap.getOrDefault(String.valueOf(resultItemId), 0L);
            if (null != attributeId && attributeId != 0L && NumberUtils.compare(attributeId, exAttributeId) != 0) {
                this.getView().showTipNotification( ExKDStringHelper.repeatExAtt());
                return false;
            }
            attItemRuleMap.put(String.valueOf(resultItemId), exAttributeId);

            String dealType = exConvertEntity.getString("dealtype");
            int timeValue = exConvertEntity.getInt("addvalue");
            if (isBeforeSave) {
                // Deal type "B" needs a positive addvalue at save; an addvalue of 0 fails with
                // durationDataError.
                if (HRStringUtils.equals("B", dealType) && timeValue <= 0) {
                    this.getView().showTipNotification( ExKDStringHelper.durationDataError());
                    return false;
                }
            }
            //保存或提交时校验考勤项目与规则日期
            if(isBeforeSave){
                // At save, both the attitem collection and the single result item must be valid at
                // the rule's bsed, and the first invalid one stops the check.
                DynamicObjectCollection attItemColl =
                    exConvertEntity.getDynamicObjectCollection("attitem");
                //校验考勤项目有效时段
                boolean validate = ExCommonViewService.validateBeSdBeforeSave(this.getView(), beSd,
                    attItemColl, 3);
                if (!validate) {
                    return false;
                }
                DynamicObject dy = exConvertEntity.getDynamicObject("resattitem");
                boolean result = ExCommonViewService.validateBeSd(this.getView(), beSd, 3,dy);
                if (!result) {
                    return false;
                }
            }
        }
        return true;
    }
    

    /**
     * 检查转换项目和作用项目的关系
     * @param isBeforeSave 是否为保存操作
     * @return boolean
     */
    private boolean checkConversionAttItems(boolean isBeforeSave) {
        DynamicObjectCollection exConvertEntry = this.getModel().getEntryEntity("entryentity");
        // The map is shared across all conversion rows, so ExRuleService.checkAttItems can compare
        // each row with the rows before it.
        Map<Long, List<ExEntryEntityAttItemVo>> map = Maps.newHashMapWithExpectedSize(16);
        for (DynamicObject exConvertEntity : exConvertEntry) {

            // Both bounds are normalised by getUnitValue. The range check runs only when both are
            // present and the maximum is positive, and then the current value must be strictly
            // smaller: for example, 60 against a maximum of 60 fails with compareValue.
            BigDecimal curValue = ExRuleService.getUnitValue(exConvertEntity.getBigDecimal("value"),exConvertEntity.getString("vunit"));
            BigDecimal maxValue =ExRuleService.getUnitValue( exConvertEntity.getBigDecimal("values"),exConvertEntity.getString("vunits"));
            if (curValue == null || maxValue == null || maxValue.compareTo(BigDecimal.ZERO) <= 0){
            }else {
                if(curValue.compareTo(maxValue) >= 0){
                    this.getView().showTipNotification( ExKDStringHelper.compareValue());
                    return false;
                }
            }

            boolean result = ExRuleService.checkAttItems(this.getView(), exConvertEntity, map, isBeforeSave);
            if (!result) {
                return false;
            }
        }
        return true;
    }


    private void exRuleView(String opKey) {
        // The whole current row object is handed to the detail form under exruledetailview. "see"
        // forces VIEW status, and the row index is built into the callback id so closedCallBack
        // can find the row again.
        int row = this.getModel().getEntryCurrentRowIndex("entryentity");
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        DynamicObject dy = entryEntity.get(row);
        HashMap<String, Object> map = Maps.newHashMapWithExpectedSize(1);
        map.put("exruledetailview", dy);
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        if (HRStringUtils.equals(opKey, "see")) {
            status = OperationStatus.VIEW;
        }
        FormShowParameter parameter = WTCSheetUtil.showFormParameter(ShowType.Modal, null, "wtp_exruledetail", new CloseCallBack(this, "exruledetail_edit"+row), map, status);
        this.getView().showForm(parameter);
    }

    /**
     * 异常配置 的基础校验
     * @return boolean
     */
    private boolean checkExConfig() {
        // At least one configuration row is required, each row must reference a non-zero
        // configuration id, and each configuration must be valid at the rule's bsed.
        DynamicObjectCollection exConfigEntryEntity = this.getModel().getEntryEntity("ruleentryentity");
        Date bsed = this.getModel().getDataEntity().getDate("bsed");
        if (exConfigEntryEntity == null || exConfigEntryEntity.isEmpty()) {
            this.getView().showTipNotification(ExKDStringHelper.exConfigListError());
            return false;
        }
        // 有效时段
        for (DynamicObject dy : exConfigEntryEntity) {
            Long exConfigId = HistoryEntityUtils.getDynamicObjectFieldId(dy, "exconfigid");
            if (exConfigId == null || exConfigId == 0L) {
                this.getView().showTipNotification(ExKDStringHelper.exConfigListError());
                return false;
            }
            // 判断基础资料是否在有效期内
            DynamicObject exConfigDy = dy.getDynamicObject("exconfigid");
           boolean validate = ExCommonViewService.validateBeSd(this.getView(), bsed, 3, exConfigDy);
            if (!validate) {
                return false;
            }
        }
        return true;
    }

}
