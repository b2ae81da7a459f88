/*
 * Form plugin that keeps the limit-condition rows of this edit form in step with the custom
 * control conditionlogic. After binding, after some operations, and when triggertype becomes A, it
 * sends the control the lock state, the condition type and the expression. The control's getData
 * event writes these back into condition and conditiontype and may run an operation. Adding or
 * deleting limitentry rows assigns or renumbers T-style indexes and tells the control which
 * indexes changed.
 */
package kd.wtc.wtp.formplugin.web.incrdecrrules;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.history.service.WTCHisService;

import org.apache.commons.lang3.StringUtils;

public class IncrDecrConfCusEdit extends HRDataBaseEdit {
    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        initCustomControl();
    }

    private void initCustomControl() {
        this.getView().getFormShowParameter().getStatus();
        // 锁定时为1，否则为0
        String showType = WTCHisService.isLock(this.getView()) ?
                "1" : "0";
        // 条件类型 默认0
        String conditionType = getNonNullStringField("conditiontype");
        conditionType = conditionType.isEmpty() ? "0" : conditionType;
        // 逻辑表达式
        String condition = getNonNullStringField("condition");
        // With no stored expression and a single limitentry row whose attitems collection is
        // empty, the expression defaults to T01, the index that row gets from getNextLimitIndex.
        if (condition.isEmpty()) {
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("limitentry");
            if (entryEntity.size() == 1 && entryEntity.get(0).getDynamicObjectCollection("attitems").isEmpty()) {
                condition = "T01";
            }
        }
        Map<String, Object> args = new HashMap<>(16);
        // parseInt needs conditiontype to hold digits; a non-numeric value throws
        // NumberFormatException here.
        args.put("showType", Integer.parseInt(showType));
        args.put("conditionType", Integer.parseInt(conditionType));
        args.put("data", condition);

        // The initial payload carries only args and no event key, unlike the conditionChange and
        // getData payloads.
        Map<String, Object> returnData = new HashMap<>(16);
        returnData.put("args", args);
        setCustomCtrlReturnData(this.getView(), returnData);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs evt) {
        super.propertyChanged(evt);
        String propName = evt.getProperty().getName();
        DynamicObject dataEntity = this.getModel().getDataEntity();
        // Only a change of triggertype to A resends the control data; other properties and values
        // are ignored.
        if ("triggertype".equals(propName) && "A".equals(dataEntity.getString("triggertype"))) {
            initCustomControl();
        }
    }

    @Override
    public void customEvent(CustomEventArgs evt) {
        super.customEvent(evt);
        String args = evt.getEventArgs();
        String eventName = evt.getEventName();
        if ("getData".equals(eventName)) {
            // The control's getData reply is JSON with data (the expression), conditionType and an
            // optional opType; data and type are written to the model before any operation runs.
            JSONObject jsonObj = (JSONObject) JSONObject.parse(args);
            Object data = jsonObj.get("data");
            Object conditionType = jsonObj.get("conditionType");
            this.getModel().setValue("condition", data);
            this.getModel().setValue("conditiontype", conditionType);
            Object opType = jsonObj.get("opType");
            if (opType == null) {
                return;
            }
            String operateKey = opType.toString();
            // The IS_SYN page-cache flag is put in place before the operation named by opType is
            // invoked, so that operation runs with the flag present.
            this.getPageCache().put("IS_SYN","IS_SYN");
            this.getView().invokeOperation(operateKey);
        }
    }

    /**
     * 获取不为空的字符串字段
     * @param key 字段标识
     * @return 字符串字段值
     */
    private String getNonNullStringField(String key) {
        String string = this.getModel().getDataEntity().getString(key);
        return string == null ? "" : string;
    }

    public void afterAddRow(AfterAddRowEventArgs evt) {
        String entryName = evt.getEntryProp().getName();
        if ("limitentry".equals(entryName)) {
            // When this runs, the new row is already in the entry as its last row, so it takes the
            // next index and the control is told about it.
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("limitentry");
            String newIndex = this.getNextLimitIndex();
            this.getModel().setValue("limitindex", newIndex, entryEntity.size() - 1);
            this.sendConditionChangeEvent(Collections.singletonList(newIndex));
        }
    }

    private String getNextLimitIndex() {
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("limitentry");
        // 限制条件从T01开始排序
        if (entryEntity.size() == 1) {
            return "T01";
        }
        // The new row is last, so the row before it, at size minus 2, holds the index to continue
        // from.
        DynamicObject lastRow = entryEntity.get(entryEntity.size() - 2);
        // Expects the index to be one letter followed by digits; for example T09 gives 9, then 10
        // and T10, while T03 gives 4 and, padded below 10, T04.
        Integer lastIndex = Integer.parseInt(lastRow.getString("limitindex").substring(1));
        Integer newIndex = lastIndex + 1;
        String s = newIndex.toString();
        if (newIndex < 10) {
            s = '0' + s;
        }
        return 'T' +  s;
    }

    public void beforeDeleteRow(BeforeDeleteRowEventArgs evt) {
        String entryName = evt.getEntryProp().getName();
        if ("limitentry".equals(entryName)) {
            int[] deleteRows = evt.getRowIndexs();
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("limitentry");
            // The indexes of the rows being removed are sent to the control while those rows still
            // exist and hold their old indexes.
            List<String> list = new ArrayList<>(deleteRows.length);
            for (int i : deleteRows) {
                list.add(entryEntity.get(i).getString("limitindex"));
            }
            this.sendConditionChangeEvent(list);
            // Nothing is renumbered when no rows, or every row, are being removed.
            if (deleteRows.length == 0 || deleteRows.length == entryEntity.size()) {
                return;
            }
            Set<Integer> scrappedIndex = new HashSet<>(deleteRows.length);
            for (int deleteRow : deleteRows) {
                scrappedIndex.add(deleteRow);
            }
            // 逐行重新排序
            Integer lastIndex = 0;
            // Surviving rows that have an index are renumbered from T01 in row order, deleted rows
            // have their index cleared, and rows without an index keep none; for example T01, T02,
            // T03 with row 1 deleted becomes T01, empty, T02.
            for (int i = 0; i < entryEntity.size(); i++) {
                // 已删除的行
                if (scrappedIndex.contains(i)) {
                    // 序号置空
                    this.getModel().setValue("limitindex", null, i);
                } else if (!HRStringUtils.isEmpty(entryEntity.get(i).getString("limitindex"))) {
                    // 原始行
                    Integer newIndex = lastIndex + 1;
                    String s = 'T' + newIndex.toString();
                    if (newIndex < 10) {
                        s = "T0" + newIndex;
                    }
                    this.getModel().setValue("limitindex", s, i);
                    lastIndex++;
                }
            }
        }
    }

    private void sendConditionChangeEvent(List<String> changeData) {
        // 条件中的序号改变时调用此方法
        Map<String, Object> returnData = new HashMap<>(16);
        returnData.put("event", "conditionChange");
        returnData.put("args", changeData);
        // System.nanoTime makes each payload differ even when event and args repeat.
        returnData.put("nanoTime", System.nanoTime());
        setCustomCtrlReturnData(this.getView(), returnData);
    }

    /**
     * Asks the control to send its condition back through the getData custom event, passing opType
     * as args; customEvent runs the operation named by an opType field in the reply.
     */
    static void sendGetDataEvent(IFormView view, String opType) {
        // 通知自定义控件回传条件数据
        Map<String, Object> returnData = new HashMap<>(16);
        returnData.put("event", "getData");
        returnData.put("args", opType);
        returnData.put("nanoTime", System.nanoTime());
        setCustomCtrlReturnData(view, returnData);
    }

    static void setCustomCtrlReturnData(IFormView view, Map<String, Object> returnData) {
        // Every payload, whatever its event, goes to the single control keyed conditionlogic.
        CustomControl control = view.getControl("conditionlogic");
        control.setData(returnData);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        // After these operations the control is reinitialized, so it reflects the model state the
        // operation left behind.
        if (StringUtils.equalsAny(operateKey, "save", "submit", "submitandaudit",
                "confirmchange", "confirmchangenoaudit", "unsubmit")) {
            initCustomControl();
        }
    }
}
