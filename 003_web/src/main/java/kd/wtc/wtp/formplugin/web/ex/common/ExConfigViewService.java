/*
 * Static helpers shared by the exception configuration page and its card, absence and rule-detail
 * sub-pages. A page may be filled from stored records (DynamicObject) or from JSON maps. valueOf,
 * idOf and itemIds therefore read both shapes and reduce base-data references to plain ids before
 * setValue. Entry fills run between beginInit and endInit on the model. The rule-detail popup gets
 * its parameters from detailParams. Its close callback id is the page id for a new row or
 * getEditActionId(row) for an edit, and the two close handlers copy the returned map into that row
 * key by key.
 */
package kd.wtc.wtp.formplugin.web.ex.common;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.Tips;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.ext.hr.ruleengine.controls.TargetCondition;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FieldTip;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.TipsSupport;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.history.service.WTCHisService;
import kd.wtc.wtbs.formplugin.util.WTCFormUtils;
import kd.wtc.wtp.business.ex.ExConditionFilterService;
import kd.wtc.wtp.business.ex.ExConfigService;
import kd.wtc.wtp.business.ex.helper.ExKDStringHelper;
import kd.wtc.wtp.business.ex.helper.ExRefConfigHelper;
import kd.wtc.wtp.common.ex.ExConstants;
import kd.wtc.wtp.utils.WTCSheetUtil;

/**
 * 例外配置及其子页面（卡段、缺勤、规则明细）的界面处理
 */
public class ExConfigViewService {

    /**
     * 加载数据前按页面状态设置条件控件：锁定时查看，否则编辑
     */
    public static void dealWithCondition(IFormView view, String controlKey) {
        // The control at controlKey must be a TargetCondition, or the cast fails.
        TargetCondition control = view.getControl(controlKey);
        if (WTCHisService.isLock(view)) {
            setFormStatus(control);
        } else {
            setFormStatusOfEdit(control);
        }
    }

    /**
     * 条件控件设为查看状态
     */
    public static void setFormStatus(TargetCondition control) {
        control.setPageState(OperationStatus.VIEW.name());
    }

    /**
     * 条件控件设为编辑状态
     */
    public static void setFormStatusOfEdit(TargetCondition control) {
        control.setPageState(OperationStatus.EDIT.name());
    }

    /**
     * 业务组织启用异常参数时显示条件列
     */
    public static void dealWithConditionShow(IFormView view) {
        view.setVisible(ExConditionFilterService.showCondition(), ExConstants.KEY_CONDITIONFILTERSHOW);
    }

    /**
     * lockView 锁定时 view 只显示查看操作列，否则只显示编辑操作列
     */
    public static void setOpColumnShow(IFormView lockView, IFormView view) {
        // Exactly one of the two operation columns is visible at a time.
        boolean lock = WTCHisService.isLock(lockView);
        view.setVisible(lock, ExConstants.OPERATIONCOLUMNAP_SEE);
        view.setVisible(!lock, ExConstants.OPERATIONCOLUMNAP);
    }

    /**
     * 标签（键）显示其字段（值）在本页面的提示
     */
    public static void setTips(Map<String, String> map, IFormView view) {
        setTips(map, view, view.getFormShowParameter().getFormId());
    }

    /**
     * 标签（键）显示其字段（值）在页面 formId 的提示
     */
    public static void setTips(Map<String, String> map, IFormView view, String formId) {
        // Prompts are keyed by field; a label whose field has no prompt gets no tip.
        Map<String, String> promptMap = getPromptMap(view, formId);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String prompt = promptMap.get(entry.getValue());
            if (HRStringUtils.isNotEmpty(prompt)) {
                Tips tips = new Tips();
                tips.setContent(prompt);
                ((TipsSupport) view.getControl(entry.getKey())).addTips(tips);
            }
        }
    }

    /**
     * 页面 formId 各控件的提示
     */
    public static Map<String, String> getPromptMap(IFormView view, String formId) {
        return WTCFormUtils.getPromptMap(view, WTCFormUtils.createControlMap(formId), null, null, Boolean.TRUE, Boolean.TRUE);
    }

    /**
     * 必填字段都已填写；未填的字段显示提示
     */
    public static boolean check(List<String> keyList, DynamicObject dataEntity, IFormView view) {
        // Every empty field gets a tip in one pass, so the user sees all missing fields at once;
        // an empty keyList returns true.
        List<FieldTip> tips = new ArrayList<>();
        for (String key : keyList) {
            if (HRObjectUtils.isEmpty(dataEntity.get(key))) {
                FieldTip tip = new FieldTip();
                tip.setSuccess(false);
                tip.setFieldKey(key);
                tip.setTip(ExKDStringHelper.mustInputCheck());
                tip.setTipsType(FieldTip.FieldTipsTypes.scope);
                tip.setLevel(FieldTip.FieldTipsLevel.Error);
                tips.add(tip);
            }
        }
        if (tips.isEmpty()) {
            return true;
        }
        view.showFieldTips(tips);
        return false;
    }

    /**
     * 结果考勤项目（多选基础资料行，JSON）写入 attitems
     */
    public static void setResultItem(JSONArray attItems, IDataModel model) {
        // A null array leaves attitems as it was; fastjson's JSONArray is a List, so itemIds can
        // read it.
        if (attItems != null) {
            model.setValue(ExConstants.KEY_ATTITEMS, itemIds(attItems));
        }
    }

    /**
     * 原始考勤项目取例外项目引用配置
     */
    public static void setOrgItemShow(long exAttributeId, IDataModel model) {
        model.setValue(ExConstants.KEY_ORIGINALITEM, ExRefConfigHelper.getOriItemId(exAttributeId));
    }

    /**
     * 结果考勤项目取例外项目引用配置，未配置时不设
     */
    public static void setResultItemShow(long exAttributeId, IDataModel model) {
        Long resultItemId = ExRefConfigHelper.getResultItemId(exAttributeId);
        // Both null and 0 mean no configured result item, and attitems is then left alone.
        if (resultItemId != null && resultItemId != 0L) {
            model.setValue(ExConstants.KEY_ATTITEMS, new Object[]{resultItemId});
        }
    }

    /**
     * 默认卡段：序号最小的卡段
     */
    public static void setDefaultCard(IDataModel model) {
        // An empty filter array selects every card, sorted by index ascending, so element 0 has
        // the smallest index; with no cards the field is untouched.
        DynamicObject[] cards = new HRBaseServiceHelper("wtbd_punchcard").query("id,index", new QFilter[0], "index asc");
        if (cards.length > 0) {
            model.setValue(ExConstants.SHOW_KEY_PUNCHCARDSHOW, cards[0].getLong("id"));
        }
    }

    /**
     * 子页面的第一页（参数 new）：不能删除，取默认卡段
     */
    public static void dealWithNewPage(IFormView view) {
        // Only the presence of "new" matters, not its value.
        if (view.getFormShowParameter().getCustomParam("new") != null) {
            view.setVisible(Boolean.FALSE, "deletebtn");
            setDefaultCard(view.getModel());
        }
    }

    /**
     * 参数 exAttributeId（Integer 或 Long）；没有或其他类型时为 0
     */
    public static long getExAttributeId(IFormView view) {
        Object obj = view.getFormShowParameter().getCustomParam(ExConstants.EXATTRIBUTEID);
        // For example Long 6001 gives 6001, while the String "6001" or null gives 0.
        return obj instanceof Integer || obj instanceof Long ? ((Number) obj).longValue() : 0L;
    }

    /**
     * 按分录数据（getMapOfAbs）回填缺勤子页面
     */
    public static void setAbsValue(Map<String, Object> map, IDataModel model) {
        setAbsValueOfView(map, model);
    }

    /**
     * 按查看参数（分录行的卡段、原始考勤项目、结果考勤项目，记录或 JSON）回填缺勤子页面
     */
    public static void setAbsValueOfView(Map<String, Object> map, IDataModel model) {
        // idOf lets a record and the JSON {"id":7001} both become 7001.
        model.setValue(ExConstants.SHOW_KEY_PUNCHCARDSHOW, idOf(map.get(ExConstants.SHOW_KEY_PUNCHCARDSHOW)));
        model.setValue(ExConstants.KEY_ORIGINALITEM, idOf(map.get(ExConstants.KEY_ORIGINALITEM)));
        Object attItems = map.get(ExConstants.KEY_ATTITEMS);
        // A missing or non-collection value leaves attitems unchanged.
        if (attItems instanceof Collection) {
            model.setValue(ExConstants.KEY_ATTITEMS, itemIds((Collection<?>) attItems));
        }
    }

    /**
     * 按另一卡段子页面的数据（记录或 JSON）回填卡段子页面
     */
    public static void setShiftValue(Object sheet, IDataModel model) {
        // sheet must hold a card, a deal type and an entry collection, read by the same keys
        // whether it is a record or a map.
        setShiftValue(valueOf(sheet, ExConstants.SHOW_KEY_PUNCHCARDSHOW), valueOf(sheet, ExConstants.SHOW_KEY_DEALTYPESHOW),
                (Collection<?>) valueOf(sheet, ExConstants.ENTRY), model);
    }

    /**
     * 按已存配置中一个卡段的分录行（记录或 JSON）回填卡段子页面
     */
    public static void setShiftValueOfView(List<?> rows, IDataModel model) {
        // Card and deal type come only from the first row, which getListByEntry stamps on every
        // row; rows must not be empty, or get(0) throws.
        setShiftValue(valueOf(rows.get(0), ExConstants.KEY_PUNCHCARD), valueOf(rows.get(0), ExConstants.KEY_DEALTYPE), rows, model);
    }

    /**
     * 卡段子页面的卡段、处理类型，及例外配置保存时取回的规则分录各列
     */
    private static void setShiftValue(Object card, Object dealType, Collection<?> rows, IDataModel model) {
        model.setValue(ExConstants.SHOW_KEY_PUNCHCARDSHOW, idOf(card));
        model.setValue(ExConstants.SHOW_KEY_DEALTYPESHOW, dealType);
        // Each column goes through idOf, so base-data columns become ids while plain values pass
        // through as they are.
        String[] keys = {ExConstants.KEY_CONDITIONFILTER, ExConstants.KEY_ARE, ExConstants.KEY_CULVALUE, ExConstants.KEY_CULUNIT,
            ExConstants.KEY_LOGIC, ExConstants.KEY_BRE, ExConstants.KEY_MAXVALUE, ExConstants.KEY_MAXUNIT, ExConstants.KEY_ROUNDRULE,
            ExConstants.KEY_DEALMETHOD, ExConstants.KEY_TIMEVALUE, ExConstants.KEY_ORIGINALITEM};
        model.beginInit();
        for (Object row : rows) {
            // createNewEntryRow returns the new row's index, and every column of this row is
            // written to that index.
            int index = model.createNewEntryRow(ExConstants.ENTRY);
            for (String key : keys) {
                model.setValue(key, idOf(valueOf(row, key)), index);
            }
            // 条件的显示文本，分段重叠校验据此找出条件为“不限”的行
            model.setValue(ExConstants.KEY_CONDITIONFILTERSHOW,
                    ExConditionFilterService.getStrOfSettingCondition((String) valueOf(row, ExConstants.KEY_CONDITIONFILTER)), index);
            Object attItems = valueOf(row, ExConstants.KEY_ATTITEMS);
            if (attItems instanceof Collection) {
                model.setValue(ExConstants.KEY_ATTITEMS, itemIds((Collection<?>) attItems), index);
            }
        }
        model.endInit();
    }

    /**
     * 缺勤子页面的卡段、原始考勤项目、结果考勤项目
     */
    public static Map<String, Object> getMapOfAbs(IFormView subView) {
        DynamicObject dy = subView.getModel().getDataEntity();
        // Values are kept raw here; setAbsValueOfView later reduces them to ids.
        Map<String, Object> map = new HashMap<>(4);
        map.put(ExConstants.SHOW_KEY_PUNCHCARDSHOW, dy.get(ExConstants.SHOW_KEY_PUNCHCARDSHOW));
        map.put(ExConstants.KEY_ORIGINALITEM, dy.get(ExConstants.KEY_ORIGINALITEM));
        map.put(ExConstants.KEY_ATTITEMS, dy.get(ExConstants.KEY_ATTITEMS));
        return map;
    }

    /**
     * 卡段子页面的分录行，各带上本页当前的卡段与处理类型，刷新时据此回填
     */
    public static List<DynamicObject> getListByEntry(IFormView subView) {
        IDataModel model = subView.getModel();
        // The copy is shallow, so setting card and deal type below changes the model's own entry
        // rows.
        List<DynamicObject> rows = new ArrayList<>(model.getEntryEntity(ExConstants.ENTRY));
        for (DynamicObject row : rows) {
            row.set(ExConstants.KEY_PUNCHCARD, model.getValue(ExConstants.SHOW_KEY_PUNCHCARDSHOW));
            row.set(ExConstants.KEY_DEALTYPE, model.getValue(ExConstants.SHOW_KEY_DEALTYPESHOW));
        }
        return rows;
    }

    /**
     * 清空条件设置分录
     */
    public static void clearEntryData(IFormView view) {
        // updateView follows the delete so the cleared grid is shown.
        view.getModel().deleteEntryData(ExConstants.ENTRY);
        view.updateView(ExConstants.ENTRY);
    }

    /**
     * 处理类型改变：分录行随之改变处理类型（不分段时处理方式为 A、时长为 0）；B 类例外项目不分段时只保留第一行
     */
    public static void dealTypeChange(String dealTypeShow, boolean categoryB, IDataModel model) {
        DynamicObjectCollection rows = model.getEntryEntity(ExConstants.ENTRY);
        boolean noStep = HRStringUtils.equals(ExConstants.NO_STAGE_TYPE, dealTypeShow);
        // Only a category B item without stages is trimmed, from the end, so the first row stays;
        // for example 3 rows become 1.
        while (categoryB && noStep && rows.size() > 1) {
            rows.remove(rows.size() - 1);
        }
        model.beginInit();
        for (int index = 0; index < rows.size(); index++) {
            model.setValue(ExConstants.KEY_DEALTYPE, dealTypeShow, index);
            // A row without stages has its method forced to VALUE_DEALMETHOD and its time to 0,
            // whatever it held before.
            if (noStep) {
                model.setValue(ExConstants.KEY_DEALMETHOD, ExConstants.VALUE_DEALMETHOD, index);
                model.setValue(ExConstants.KEY_TIMEVALUE, 0, index);
            }
        }
        model.endInit();
    }

    /**
     * 弹出规则明细（新增）
     */
    public static void addExConfigDetail(AbstractFormPlugin plugin, IDataModel model, IFormView view) {
        Map<String, Object> map = detailParams(model);
        // The page id is used as the action id, which closedCallBack reads as a new row; the popup
        // takes this page's status.
        view.showForm(WTCSheetUtil.showFormParameter(ShowType.Modal, null, ExConstants.PAGE_WTP_EXCONFIGUREDETAIL,
                new CloseCallBack(plugin, ExConstants.PAGE_WTP_EXCONFIGUREDETAIL), map, view.getFormShowParameter().getStatus()));
    }

    /**
     * 不分段且分条件时，已有条件为“不限”的行则不能再新增
     */
    public static void dealWithAdd(IDataModel model, IFormView view, BeforeDoOperationEventArgs args, AbstractFormPlugin plugin) {
        for (DynamicObject row : model.getEntryEntity(ExConstants.ENTRY)) {
            // The first row whose shown condition equals the unlimited text cancels the add, shows
            // one tip and opens no popup.
            if (HRStringUtils.equals(ExConditionFilterService.getUnLimitStr(), row.getString(ExConstants.KEY_CONDITIONFILTERSHOW))) {
                view.showTipNotification(ExKDStringHelper.oneDataWithConditionError());
                args.setCancel(true);
                return;
            }
        }
        addExConfigDetail(plugin, model, view);
    }

    /**
     * 弹出当前行的规则明细：修改，或查看（see）
     */
    public static void editExConfigDetail(AbstractFormPlugin plugin, IDataModel model, IFormView view, String operateKey) {
        int row = model.getEntryCurrentRowIndex(ExConstants.ENTRY);
        Map<String, Object> map = detailParams(model);
        // The popup gets the current row's record to edit.
        map.put(ExConstants.CUSTOMEKEY_EXCONFIG_DETAIL, model.getEntryEntity(ExConstants.ENTRY).get(row));
        // See always opens in VIEW; modify takes this page's status.
        OperationStatus status = HRStringUtils.equals(ExConstants.OP_SEE, operateKey) ? OperationStatus.VIEW
                : view.getFormShowParameter().getStatus();
        FormShowParameter parameter = WTCSheetUtil.showFormParameter(ShowType.Modal, null, ExConstants.PAGE_WTP_EXCONFIGUREDETAIL,
                new CloseCallBack(plugin, ExConfigService.getEditActionId(row)), map, status);
        view.showForm(parameter);
    }

    /**
     * 规则明细新增的规则加为一行
     */
    public static void detailClosedCallBack(Map<String, Object> returnData, IDataModel model, IFormView view) {
        model.beginInit();
        // The new row is appended at the end of the entry.
        int row = model.createNewEntryRow(ExConstants.ENTRY);
        setRowValues(returnData, model, row);
        model.endInit();
        view.updateView(ExConstants.ENTRY);
    }

    /**
     * 规则明细修改的规则写回该行
     */
    public static void editDetailClosedCallBack(Map<String, Object> returnData, IDataModel model, IFormView view, int row) {
        model.beginInit();
        setRowValues(returnData, model, row);
        model.endInit();
        view.updateView(ExConstants.ENTRY);
    }

    /**
     * The item's number is "" when no item is set. showcondition is true only when conditions are
     * enabled and the item is not category B.
     */
    private static Map<String, Object> detailParams(IDataModel model) {
        DynamicObject exAttribute = model.getDataEntity().getDynamicObject(ExConstants.KEY_EXATTRIBUTE);
        String ex = exAttribute != null ? exAttribute.getString("number") : "";
        Map<String, Object> map = new HashMap<>(4);
        map.put(ExConstants.SHOW_KEY_DEALTYPESHOW, model.getValue(ExConstants.SHOW_KEY_DEALTYPESHOW));
        map.put(ExConstants.SHOWCONDITION, ExConditionFilterService.showCondition() && !ExConfigService.isCategoryB(ex));
        map.put(ExConstants.EXATTRIBUTEID, ExConfigService.getExAttributeId(model));
        return map;
    }

    /**
     * Every key in returnData is written to the row as a field key.
     */
    private static void setRowValues(Map<String, Object> returnData, IDataModel model, int row) {
        for (Map.Entry<String, Object> value : returnData.entrySet()) {
            model.setValue(value.getKey(), value.getValue(), row);
        }
    }

    /**
     * 基础资料的 id：记录、JSON 对象或 id 本身
     */
    private static Object idOf(Object value) {
        // For example a record gives its primary key, {"id":7001} gives 7001, and 7001 or null is
        // returned as it is.
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        return value instanceof Map ? ((Map<?, ?>) value).get("id") : value;
    }

    /**
     * 多选基础资料各行（记录或 JSON）所选数据的 id
     */
    private static Object[] itemIds(Collection<?> rows) {
        // For example [{"fbasedataid":5004}] gives [5004]; a nested record in fbasedataid also
        // gives its id.
        return rows.stream().map(row -> idOf(valueOf(row, ExConstants.KEY_FBASEDATAID))).toArray();
    }

    /**
     * 记录或 JSON 对象的一个值
     */
    private static Object valueOf(Object row, String key) {
        // row must be a record or a Map; anything else fails the cast, and null throws
        // NullPointerException.
        return row instanceof DynamicObject ? ((DynamicObject) row).get(key) : ((Map<?, ?>) row).get(key);
    }
}
