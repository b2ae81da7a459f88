/*
 * Form plugin for the increase/decrease rule edit page. A trigger type of "A" or "B" decides which
 * fields, rows and checks apply, and two checkboxes mirror that type. afterBindData sets up the
 * page from the stored type, then clears the change flags it caused. propertyChanged routes user
 * edits to the linkage handlers. beforeDoOperation validates on every save-like operation and
 * writes the generated semantic text. The page-cache key "IS_SYN" is state shared across calls:
 * while it is absent, a type A save first calls IncrDecrConfCusEdit.sendGetDataEvent and cancels
 * itself; the key is removed after each validated pass and on every checkbox switch.
 */
package kd.wtc.wtp.formplugin.web.incrdecrrules;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DataEntityState;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.SaveAndNew;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * @desc 增减规则编辑界面插件
 */
public class IncrDecrConfEdit extends HRDataBaseEdit {

    /**
     * Panel that is refreshed after a checkbox switch so the trigger-type linkage becomes visible.
     */
    private final static String FLEXPANELAP3 = "flexpanelap3";
    /**
     * Label that is shown only while the type A checkbox (checkboxfield) is the active one.
     */
    private final static String LABELAP2 = "labelap2";


    /**
     * Sets the checkboxes and the dependent fields from the stored triggertype each time data is
     * bound, then leaves the page marked as unchanged.
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String option = (String) customParams.get("option");
        Object currentDataId = customParams.get("currentDataId");

        // Applies only when the page was opened with option "insertdata_his", no currentDataId and
        // ADDNEW status; in that case every existing limit row is replaced by one blank row.
        if (StringUtils.equals("insertdata_his", option)
                && null == currentDataId && OperationStatus.ADDNEW.equals(status)) {
            // 删除原有的限制条件
            this.getModel().deleteEntryData("limitentry");
            this.getModel().createNewEntryRow("limitentry");
        }

        DynamicObject dataEntity = this.getModel().getDataEntity();
        String triggerTypeVal = dataEntity.getString("triggertype");
        // This linkage itself writes values (for type A it sets triggertime to 0 and fills
        // limitunit/limitdatatype), so the change flags are cleared afterwards.
        triggerTriggerTypeChange(triggerTypeVal); // 触发类型变场处理联动内容

        // 清除字段的修改标记
        clearChangeTraces4SpecifiedField("triggertime");
        clearChangeTraces4SpecifiedField("limitunit");
        clearChangeTraces4SpecifiedField("limitdatatype");

        // "A" ticks checkboxfield and any other value, null included, ticks checkboxfield1, so
        // exactly one box starts ticked.
        boolean triggerAttItem = StringUtils.equals(triggerTypeVal, "A");
        // Values are written in init mode so that these assignments do not pass through
        // triggerIncDecCheckBoxChange, which would clear tarattitem and semantic.
        this.getModel().beginInit();
        this.getModel().setValue("checkboxfield", triggerAttItem);
        this.getModel().setValue("checkboxfield1", !triggerAttItem);
        this.getModel().endInit();

        // 更新视图
        getView().updateView("checkboxfield");
        getView().updateView("checkboxfield1");

        // 同时更新标签显隐
        getView().setVisible(triggerAttItem,LABELAP2);

        // Drops the data-changed mark left by the values written during binding, so they do not
        // count as user edits.
        getModel().setDataChanged(false); // 去除数据变更标记

    }


    /**
     * Runs checks before the listed save/submit/confirm operations and cancels at the first failed
     * check, each failure showing its own tip.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        DynamicObject dataEntity = getModel().getDataEntity();
        Object source = args.getSource();
        // For SaveAndNew the original operate key replaces the wrapper's key, so the switch sees
        // the real save or submit key.
        String operateKey = ((FormOperate)source).getOperateKey();
        if (source instanceof SaveAndNew){
            SaveAndNew opSource = (SaveAndNew) source;
            operateKey = opSource.getOriOperateKey();
        }
        switch(operateKey){

            case "save":
            case "saveandnew":
            case "submit":
            case "submitandaudit":
            case "confirmchange":
            case "confirmchangenoaudit":
                // A cancellation made earlier, by the base class or another handler, is respected
                // without further checks.
                if (args.isCancel()) {
                    return;
                }
                // 标识是否同步过自定义考勤数据
                String isSyn =  getPageCache().get("IS_SYN");
                // First pass for type A: with no IS_SYN flag in the page cache, it asks for the
                // custom attendance data, passing the operate key, and cancels this run.
                // Validation only continues on a run where the flag is present.
                if (isSyn == null && "A".equals(dataEntity.getString("triggertype"))) {
                    IncrDecrConfCusEdit.sendGetDataEvent(getView(), operateKey);
                    args.setCancel(true);
                    return;
                }
                // Removing the flag here means each later operation has to sync again before it is
                // checked.
                getPageCache().remove("IS_SYN"); // 使用标签有重置一下标签
                // Check order: limit rows first, then the increase/decrease value, then the
                // condition expression.
                if (!isValidLimitEntry()) {
                    args.setCancel(true);
                    return;
                }
                // 校验加扣量不能小于1
                if (!isValidIncDecValue()) {
                    args.setCancel(true);
                    return;
                }
                // 校验条件逻辑表达式正确性
                if (!isValidCondition()) {
                    args.setCancel(true);
                    return;
                }
                // 生成语义映射
                String semantic;
                // Type A builds the semantic from limit rows, condition and target item. Any other
                // type builds it from triggertime and clockperiod instead.
                if ("A".equals(dataEntity.getString("triggertype"))) {
                    semantic = SemanticGenUtil.generateAttItemSemantic(
                            getModel().getEntryEntity("limitentry"),
                            dataEntity.getString("condition"),
                            dataEntity.getDynamicObject("tarattitem"),
                            dataEntity.getString("incdecrelation"),
                            dataEntity.getBigDecimal("incdecvalue"));
                } else {
                    semantic = SemanticGenUtil.generateFixTimeSemantic(
                            dataEntity.getString("triggertime"),
                            dataEntity.getDynamicObject("tarattitem"),
                            dataEntity.getString("incdecrelation"),
                            dataEntity.getBigDecimal("incdecvalue"),
                            dataEntity.getBoolean("clockperiod")
                    );
                }
                // The semantic is written into the model before the operation proceeds, so it is
                // saved with the data.
                this.getModel().setValue("semantic", semantic);
                break;

        }

    }

    /**
     * 是否有效条件
     * @return true-有效，false-无效
     */
    public boolean isValidCondition() {
        // Checks the condition text against the limit row indexes. Type B always passes because it
        // has no limit rows.
        DynamicObject dataEntity = this.getModel().getDataEntity();
        String triggerType = dataEntity.getString("triggertype");
        if ("B".equals(triggerType)) {
            return true;
        }
        // 获取限制条件序号
        Set<String> expressNameList = this.getModel().getEntryEntity("limitentry").stream()
                .map(row -> row.getString("limitindex")).collect(Collectors.toSet());
        // 解析表达式
        String expressStr = parseToCulCondition(dataEntity.getString("condition"));


        // 表达式结构
        String pattern = "^\\(*T[0-9]+\\)*((and|or)\\(*T[0-9]+\\)*)*$";
        // First check: with spaces removed, the text must be T-names joined by and/or, with
        // optional brackets. Example "(T01 and T02) or T03" becomes "(T01andT02)orT03", which
        // matches.
        if (!Pattern.matches(pattern, expressStr.replaceAll(" ", ""))) {
            this.getView().showTipNotification(ResManager.loadKDString("条件逻辑表达式配置错误。", "IncrDecrConfEdit_0", "wtc-wtp-formplugin"));
            return false;
        }
        // Second check splits on single spaces, so only a bracket standing alone counts as a
        // bracket. "(T01" is one token, fails the T-name test and is reported as an invalid
        // character.
        String[] str = expressStr.split(" ");
        int leftBracket = 0;
        int rightBracket = 0;
        for (int i = 0; i < str.length; i++) {
            if (!StringUtils.isEmpty(str[i])) {
                if ("(".equals(str[i])) {
                    leftBracket++;
                } else if (")".equals(str[i])) {
                    rightBracket++;
                } else {
                    if ("and".equals(str[i]) || "or".equals(str[i])) {
                        continue;
                    } else {
                        // Names need at least two digits: "T1" passes the first pattern but fails
                        // here.
                        if (!Pattern.matches("^T\\d{2,}$", str[i])) {
                            this.getView().showTipNotification(ResManager.loadKDString("条件逻辑表达式中存在无效字符%s。", "IncrDecrConfEdit_2", "wtc-wtp-formplugin", str[i]));
                            return false;
                        }
                        // Every name must equal the limitindex of some limit row.
                        if (!expressNameList.contains(str[i])) {
                            this.getView().showTipNotification(ResManager.loadKDString("没有条件%s。", "IncrDecrConfEdit_1", "wtc-wtp-formplugin", str[i]));
                            return false;
                        }
                    }
                }

            }
        }
        // Only the totals of "(" and ")" are compared here, not their order.
        if (leftBracket != rightBracket) {
            this.getView().showTipNotification(ResManager.loadKDString("条件逻辑表达式的括号个数不匹配。","IncrDecrConfEdit_3","wtc-wtp-formplugin"));
            return false;
        }

        return true;
    }

    /**
     * Normalizes the user's text: full-width brackets become ASCII, the localized words for "or"
     * and "and" become the keywords, and non-breaking spaces become plain spaces.
     */
    private static String parseToCulCondition(String condition) {
        return condition.replaceAll("（","\\(").replaceAll("）", ")").
                replaceAll(ResManager.loadKDString("或者","IncrDecrConfEdit_4", "wtc-wtp-formplugin"), "or").
                replaceAll(ResManager.loadKDString("并且","IncrDecrConfEdit_5", "wtc-wtp-formplugin"), "and").
                replaceAll("\u00a0", " ");
    }

    /**
     * 增加量和减量输入数值必须大于等于1(次)
     */
    private boolean isValidIncDecValue() {
        // Values of 1 or more always pass; only values below 1 are checked against the target
        // item's data type.
        DynamicObject dataEntity = this.getModel().getDataEntity();
        BigDecimal incDecValue = dataEntity.getBigDecimal("incdecvalue");
        // A count item takes 1 or more; a duration item any value above 0, for example 0.5.
        if (BigDecimal.ONE.compareTo(incDecValue) > 0) {
            DynamicObject tarAttItem = dataEntity.getDynamicObject("tarattitem");
            String datatype = tarAttItem == null ? null : tarAttItem.getString("datatype");
            // Data type "0" (count) rejects every value below 1. Any other type, including a
            // missing target item, accepts a positive fraction and rejects zero or negative
            // values.
            if ("0".equals(datatype)) {
                this.getView().showTipNotification(ResManager.loadKDString("单位为次数时仅允许录入非0整数值。", "IncrDecrConfEdit_6", "wtc-wtp-formplugin"));
            } else if (incDecValue.signum() > 0) {
                return true;
            } else {
                this.getView().showTipNotification(ResManager.loadKDString("单位为时长时仅允许录入非0整数与非0小数。", "IncrDecrConfEdit_7", "wtc-wtp-formplugin"));
            }
            return false;
        }
        return true;
    }

    /**
     * 校验限制条件的输入是否都完整
     *
     * @return true-完整，false-缺失，需要返回修改
     */
    private boolean isValidLimitEntry() {
        // Each limit row needs at least one attendance item and a floorlogic. The first bad row
        // stops the check with a message naming its limitindex.
        DynamicObjectCollection limitEntry = getModel().getEntryEntity("limitentry");
        for (DynamicObject row : limitEntry) {
            String limitIndex = row.getString("limitindex");
            DynamicObjectCollection attItems = row.getDynamicObjectCollection("attitems");
            if (attItems.isEmpty()) {
                this.getView().showTipNotification(ResManager.loadKDString("限制条件%s请选择考勤项目。","IncrDecrConfEdit_8", "wtc-wtp-formplugin", limitIndex));
                return false;
            }
            String floorLogic = row.getString("floorlogic");
            int floorValue = row.getInt("floorvalue");
            // An empty logic with value 0 gets the "missing condition" message. An empty logic
            // with any other value falls through to the "incomplete" message below. A row with
            // logic set and value 0 passes.
            if (HRStringUtils.isEmpty(floorLogic) && floorValue == 0) {
                this.getView().showTipNotification(ResManager.loadKDString("限制条件%s缺失判断条件，至少需要录入值与关系。","IncrDecrConfEdit_9", "wtc-wtp-formplugin", limitIndex));
                return false;
            }
            boolean flag = HRStringUtils.isEmpty(floorLogic);

                if (flag) {
                    this.getView().showTipNotification(ResManager.loadKDString("限制条件%s关系与值不完整，请完善关系与值。", "IncrDecrConfEdit_10", "wtc-wtp-formplugin", limitIndex));
                    return false;
                }
        }
        return true;
    }


    /**
     * Routes field changes: limit items refresh row unit/data type, target item or value re-checks
     * the value, and the checkboxes switch the trigger type.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String propName = e.getProperty().getName();
        switch (propName) {
            case "attitems":
                triggerAttItemsChange(e);
                break;

            case "tarattitem":
            case "incdecvalue":
                triggerIncDecValueChange();
                break;

            case "checkboxfield":
            case "checkboxfield1":
                triggerIncDecCheckBoxChange(propName);
                break;
        }
    }

    /**
     * The two checkboxes only mirror triggertype, so their change flags are cleared before the
     * page closes.
     */
    @Override
    public void beforeClosed(BeforeClosedEvent event) {
        super.beforeClosed(event);
        cancelStateChanged(Arrays.asList("checkboxfield", "checkboxfield1"));
    }

    /**
     * Walks the main entity's properties by position and clears the business-changed flag at that
     * position for every listed name.
     */
    private void cancelStateChanged(List<String> propNames) {
        DataEntityState dataEntityState = this.getModel().getDataEntity().getDataEntityState();
        DataEntityPropertyCollection properties = this.getModel().getDataEntity().getDataEntityType().getProperties();
        for (int i = 0; i < properties.size(); i++) {
            IDataEntityProperty iDataEntityProperty = (IDataEntityProperty) properties.get(i);
            String name = iDataEntityProperty.getName();
            if (HRStringUtils.isNotEmpty(name) && propNames.contains(name)) {
                dataEntityState.setBizChanged(i, false);
            }
        }
    }

    /**
     * 单选框改变
     *
     * @param propertyName 字段名
     */
    private void triggerIncDecCheckBoxChange(String propertyName) {
        // Keeps the two checkboxes exclusive, so exactly one stays ticked. Ticking one unticks the
        // other, sets triggertype, clears tarattitem and semantic, and reruns the linkage.
        // Unticking one while the other is also unticked ticks it again.
        boolean value = (Boolean) getModel().getValue(propertyName);
        boolean attItemChecked = (Boolean) getModel().getValue("checkboxfield");
        boolean fixTimeChecked = (Boolean) getModel().getValue("checkboxfield1");
        boolean showResultLabel = true;

        if (propertyName.equals("checkboxfield")) {

            if (value) {
                getModel().setValue("checkboxfield1", Boolean.FALSE);
                getModel().setValue("triggertype", "A");
                getModel().setValue("tarattitem", null);
                triggerTriggerTypeChange("A"); // 触发类型变场处理联动内容
                getModel().setValue("semantic",null); // 同时清空语义
            } else {
                if (!fixTimeChecked) {
                    getModel().setValue("checkboxfield", Boolean.TRUE);
                }
            }
        } else if (propertyName.equals("checkboxfield1")) {
            if (value) {
                getModel().setValue("checkboxfield", Boolean.FALSE);
                getModel().setValue("triggertype", "B");
                getModel().setValue("tarattitem", null);
                triggerTriggerTypeChange("B"); // 触发类型变场处理联动内容
                getModel().setValue("semantic",null); // 同时清空语义
            } else {
                if (!attItemChecked) {
                    getModel().setValue("checkboxfield1", Boolean.TRUE);
                }
            }
            // checkboxfield1 hides LABELAP2 even when its change was an untick. This method also
            // drops IS_SYN, so the next save syncs afresh.
            showResultLabel = false;
        }

        // 更新视图
        getView().updateView(FLEXPANELAP3);

        // 同时更新标签显隐
        getView().setVisible(showResultLabel,LABELAP2);

        // 去除IS_SYN标签
        getPageCache().remove("IS_SYN");

    }

    /**
     * 加扣量变量时
     */
    private void triggerIncDecValueChange() {
        // Warns or corrects as soon as the value or target item changes. It reads the value as
        // text so a decimal point can be detected.
        DynamicObject dataEntity = this.getModel().getDataEntity();

        String incDecValue = dataEntity.getString("incdecvalue");
        DynamicObject tarAttItem = dataEntity.getDynamicObject("tarattitem");
        // With no target item there is no data type to check against, so nothing happens.
        if (tarAttItem == null) {
            return;
        }
        String datatype = tarAttItem.getString("datatype");
        // For count items a decimal is cut to its integer part: "3.7" becomes 3. "0.5" has integer
        // part 0, so only a tip is shown and the value stays.
        if ("0".equals(datatype)) {
            // 如果是计数类型，不支持小数
            if (incDecValue.contains(".")) {
                String[] split = incDecValue.split("\\.");
                BigDecimal count = new BigDecimal(split[0]);
                if (count.compareTo(BigDecimal.ZERO) == 0) {
                    this.getView().showTipNotification(ResManager.loadKDString("单位为次数时仅允许录入非0整数值。", "IncrDecrConfEdit_6", "wtc-wtp-formplugin"));
                } else {
                    this.getModel().setValue("incdecvalue", count);
                }
            } else {
                BigDecimal count = new BigDecimal(incDecValue);
                if (count.compareTo(BigDecimal.ZERO) == 0) {
                    this.getView().showTipNotification(ResManager.loadKDString("单位为次数时仅允许录入非0整数值。", "IncrDecrConfEdit_6", "wtc-wtp-formplugin"));
                }
            }
        } else {
            // 如果是时长类型，不允许为0
            BigDecimal bigDecimal = dataEntity.getBigDecimal("incdecvalue");
            // Duration items only warn on zero; the value is not changed.
            if (bigDecimal.compareTo(BigDecimal.ZERO) == 0) {
                this.getView().showTipNotification(ResManager.loadKDString("单位为时长时仅允许录入非0整数与非0小数。","IncrDecrConfEdit_7", "wtc-wtp-formplugin"));
            }
        }

    }

    /**
     * 限制考勤项目变更
     *
     * @param e 事件属性对象
     */
    private void triggerAttItemsChange(PropertyChangedArgs e) {
        // Only the first change-set entry is read, giving the row whose items changed and its new
        // item collection.
        int rowIndex = e.getChangeSet()[0].getRowIndex();
        DynamicObjectCollection attItems = (DynamicObjectCollection) e.getChangeSet()[0].getNewValue();
        // 当被清空之后
        if (attItems.isEmpty()) {
            this.getModel().setValue("limitunit", null, rowIndex);
            this.getModel().setValue("limitdatatype", null, rowIndex);
        } else {
            // Unit and data type come from the first item whose fbasedataid is set, so a row with
            // mixed items takes the first item's values.
            Optional<String> unit = attItems.stream().map(dyn -> dyn.getDynamicObject("fbasedataid")).filter(Objects::nonNull).
                    map(arg -> arg.getString("unit")).findFirst();
            if (unit.isPresent()) {
                this.getModel().setValue("limitunit", unit.get(), rowIndex);
                // 清除该字段的修改标记
                clearChangeTraces4SpecifiedField("limitunit");
            }

            Optional<String> dataType = attItems.stream().map(dyn -> dyn.getDynamicObject("fbasedataid")).filter(Objects::nonNull).
                    map(arg -> arg.getString("datatype")).findFirst();
            if (dataType.isPresent()) {
                this.getModel().setValue("limitdatatype", dataType.get(), rowIndex);
                // 清除该字段的修改标记
                clearChangeTraces4SpecifiedField("limitdatatype");
            }

        }
    }

    /**
     * Marks the field, found by its property ordinal, as not business-changed on the main data
     * entity.
     */
    private void clearChangeTraces4SpecifiedField(String fieldKey) {
        getModel().getDataEntity().getDataEntityState().setBizChanged(
                getModel().getProperty(fieldKey).getOrdinal(), false);
    }

    /**
     * 触发类型变场处理联动内容
     */
    private void triggerTriggerTypeChange(String triggerType) {
        // Type "A" hides and clears clockperiod, hides and un-requires triggertime and then sets
        // it to 0, and shows advconap. It then refills each limit row's unit/type or adds one
        // blank row if there are none. Type "B" reverses this: it removes all limit rows and
        // clears condition and conditiontype. Any other value changes nothing.
        if ("A".equals(triggerType)) {
            setFieldsEnabled(false, "triggertime");
            setFieldsVisable(false, "clockperiod");
            getModel().setValue("triggertime", Integer.valueOf(0));
            setFieldsVisible(true, "advconap");

            DynamicObjectCollection limitEntry = this.getModel().getEntryEntity("limitentry");
            if (!limitEntry.isEmpty()) {
                for (int i = 0; i < limitEntry.size(); i++) {
                    DynamicObjectCollection attItems = limitEntry.get(i).getDynamicObjectCollection("attitems");
                    if (!attItems.isEmpty()) {
                        Optional<String> unit = attItems.stream().map(dyn -> dyn.getDynamicObject("fbasedataid")).filter(Objects::nonNull).
                                map(arg -> arg.getString("unit")).findFirst();
                        if (unit.isPresent()) {
                            getModel().setValue("limitunit", unit.get(), i);
                        }

                        Optional<String> dataType = attItems.stream().map(dyn -> dyn.getDynamicObject("fbasedataid")).filter(Objects::nonNull).
                                map(arg -> arg.getString("datatype")).findFirst();
                        if (dataType.isPresent()) {
                            getModel().setValue("limitdatatype", dataType.get(), i);
                        }
                    }
                }
            } else {
                this.getModel().createNewEntryRow("limitentry");
            }
        } else if ("B".equals(triggerType)) {
            setFieldsEnabled(true, "triggertime");
            setFieldsVisable(true, "clockperiod");
            cleanEntryEntity("limitentry");
            cleanFieldValueIfExist("condition", "conditiontype");
            setFieldsVisible(false, "advconap");
        }
    }

    /**
     * Adds nothing beyond the base class behaviour.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
    }

    /**
     * 删除面板下的所有行
     *
     * @param entryEntityKey 面板标签
     */
    private void cleanEntryEntity(String entryEntityKey) {
        // Passes every index from 0 to size-1 in one call; an empty entry gives an empty array.
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity(entryEntityKey);
        int[] indexArr = new int[entryEntity.size()];
        for (int i = 0; i < entryEntity.size(); i++) {
            indexArr[i] = i;
        }
        this.getModel().deleteEntryRows(entryEntityKey, indexArr);
    }

    /**
     * 隐藏选择时，字段内已填写的内容需要清空
     *
     * @param flag       标志
     * @param fieldNames 字段名
     */
    private void setFieldsVisable(boolean flag, String... fieldNames) {
        // Hiding clears any filled value first; showing leaves values as they are.
        if (!flag) {
            // 如果是隐藏，那么需要将字段的内容清空
            cleanFieldValueIfExist(fieldNames);
        }
        setFieldsVisible(flag, fieldNames);
    }

    /**
     * 设置字段的必录性与可见性，当字段被隐藏之后，相应内容被同步清空
     *
     * @param flag       true-必录且可见；false-非必录且隐藏。
     * @param fieldNames 字段Key。
     */
    private void setFieldsEnabled(boolean flag, String... fieldNames) {
        // Sets both must-input and visibility together; turning off also clears filled values.
        if (!flag) {
            // 如果要隐藏，需要将字段的内容清空
            cleanFieldValueIfExist(fieldNames);
        }
        setFieldsMustInput(flag, fieldNames);
        setFieldsVisible(flag, fieldNames);
    }

    /**
     * 设置字段的可见性
     *
     * @param flag       true-可见
     * @param fieldNames 字段Key
     */
    private void setFieldsVisible(boolean flag, String... fieldNames) {
        getView().setVisible(flag, fieldNames);
    }

    /**
     * 设置字段必录性
     *
     * @param flag       true-必录
     * @param fieldNames 字段Key
     */
    private void setFieldsMustInput(boolean flag, String... fieldNames) {
        // Every key given must belong to a FieldEdit control, or the cast fails.
        for (String fieldName : fieldNames) {
            ((FieldEdit) getControl(fieldName)).setMustInput(flag);
        }
    }

    /**
     * 如果原先有值，则需要将值清空
     *
     * @param fieldNames 字段KEY
     */
    private void cleanFieldValueIfExist(String... fieldNames) {
        // A field counts as filled when its text form is non-empty, so a numeric 0 is still
        // cleared.
        DynamicObject dataEntity = getModel().getDataEntity();
        for (String fieldName : fieldNames) {
            if (!HRStringUtils.isEmpty(dataEntity.getString(fieldName))) {
                getModel().setValue(fieldName, null);
            }
        }
    }
}
