package kd.wtc.wtp.formplugin.web.attperiod;

import com.google.common.collect.Sets;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.container.Container;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.formop.DeleteEntry;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.control.EntryAp;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.cache.HRPageCache;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.common.enums.DataEnable;
import kd.wtc.wtbs.common.enums.DataStatus;
import kd.wtc.wtbs.formplugin.web.WTCSnapPlugin;
import kd.wtc.wtp.business.attperiod.AttPeriodService;
import kd.wtc.wtp.common.constants.attperiod.AttPeriodConstants;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 考勤期间编辑界面插件
 */
public class AttPeriodPlugin extends WTCSnapPlugin implements HyperLinkClickListener, AttPeriodConstants {

    /**
     * Used only to log a failed parse of an entry's ascriptionyear in beforeBindData.
     */
    private static final Log logger = LogFactory.getLog(AttPeriodPlugin.class);
    /**
     * A, B and C are loop-type codes: generateEntry and setLoopEnable switch on them. The same
     * letters also select the main part of a generated period name in setPeriodCodeAndName.
     */
    private static final String STATUS_A = "A";
    private static final String STATUS_B = "B";
    private static final String STATUS_C = "C";
    /**
     * Property path of the referenced record's id on an entry row, read when the mhsa hyperlink is
     * clicked.
     */
    private static final String MHSA_ID = "mhsa.id";
    /**
     * Operation key of "add row"; beforeDoOperation intercepts it so a new row is inserted at the
     * top instead of appended.
     */
    private static final String ADD_NEWENTRY = "newentry";
    /**
     * Custom parameter key that is "true" only while confirmCallBack deletes the confirmed rows;
     * beforeDeleteRow reads it.
     */
    private static final String CONFIRM = "confirm";

    /**
     * 变更后需要重新生成期间编码/名称的字段
     */
    private static final Set<String> NAMES =
        Sets.newHashSet("nameprefix", "namemain", "namepostfix", "serialnumber");

    /**
     * Routes clicks on the advcontoolbarap2 toolbar to itemClick and hyperlink clicks in the
     * period grid to hyperLinkClick.
     */
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addItemClickListeners("advcontoolbarap2");
        EntryGrid entryGrid = this.getView().getControl("attperiodentry");
        entryGrid.addHyperClickListener(this);
    }

    /**
     * When the last row is deleted from a bill still in saved status, the loop settings are
     * unlocked again, undoing the lock closedCallBack sets once rows exist.
     */
    @Override
    public void afterDeleteRow(final AfterDeleteRowEventArgs afterDeleteRowEventArgs) {
        int entryRowCount = this.getModel().getEntryRowCount("attperiodentry");
        String status = this.getModel().getDataEntity().getString("status");
        if (entryRowCount == 0 && DataStatus.SAVE.getCode().equals(status)) {
            this.setLoopEnable(true);
        }
    }

    /**
     * Dispatches on the changed field; several branches can apply to one key, and
     * validateEntryInfo always runs last, except when the ascription-year view is cleared and the
     * method returns early.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String key = e.getProperty().getName();
        //自动生成期间编码/名称
        if (NAMES.contains(key)) {
            // Any of the four naming-rule fields can change the generated code/name, so
            // regeneration runs on each of them.
            AttPeriodService.generatePeriodNameOrCode(this.getModel());
        }

        // Prefix and postfix share one rule; only the error text differs by key.
        if ("nameprefix".equals(key) || "namepostfix".equals(key)) {
            String msgPerfix = "namepostfix".equals(key) ?
                ResManager.loadKDString("“编码后缀”仅支持英文大小写、数字及特殊字符（@ # $ % ^ & * [ ] - _ . ）", "AttPeriodPlugin_0",
                    "wtc-wtp-formplugin", new Object[] {}) : ResManager
                .loadKDString("“编码前缀”仅支持英文大小写、数字及特殊字符（@ # $ % ^ & * [ ] - _ . ）", "AttPeriodPlugin_1",
                    "wtc-wtp-formplugin", new Object[] {});
            String string = this.getModel().getDataEntity().getString(key);
            // An invalid value is replaced by an empty string; a valid one is written back
            // unchanged.
            if (!AttPeriodService.validateCodeOrName(string)) {
                this.getView().showErrorNotification(msgPerfix);
                string = "";
            }
            this.getModel().setValue(key, string);
        }
        // 校验输入框（期间编码/期间名称）的重复性
        if ("periodcode".equals(key) || "periodname".equals(key)) {
            validateDuplicateNameOrCode(e);
        }
        if ("looptype".equals(key)) {
            // The required fields depend on the loop type, so they are reset whenever it changes.
            AttPeriodService.setLoopTypeMustInput(this.getView(), this.getModel());
        }

        // The grid shows the ascription year through a date picker, but the stored ascriptionyear
        // is just the four-digit year string formatted from it.
        if ("ascriptionyearview".equals(key)) {

            // 考勤年需要重新调整
            int entryCurrentRowIndex =
                this.getModel().getEntryCurrentRowIndex("attperiodentry");
            DynamicObject dynamicObject = this.getModel()
                .getEntryEntity("attperiodentry").get(entryCurrentRowIndex);
            Date view = dynamicObject.getDate("ascriptionyearview");
            // Clearing the picker clears the stored year as well and ends the method, since no
            // later branch applies to this key.
            if (view == null) {
                this.getModel().setValue("ascriptionyear", null,
                    entryCurrentRowIndex);
                return;
            }
            String yearStr = HRDateTimeUtils.format(view, "yyyy");
            this.getModel().setValue("ascriptionyear", yearStr,entryCurrentRowIndex);
        }

        //判断期间天数是否有满足条件
        if ("perioddays".equals(key)){
           // Only warns and clears the field; the range itself is checked in checkPerioddays.
           checkPerioddays();
        }
        // 校验开始日期和结束日期与现在表格里已有日期重叠情况
        validateEntryInfo(e);
    }

    /**
     * 校验开始日期和结束日期与现在表格里已有日期重叠情况
     */
    private void validateEntryInfo(PropertyChangedArgs e) {
        // Runs after every property change, but only periodcode, begindate and enddate do any work
        // here.
        String key = e.getProperty().getName();
        if ("periodcode".equals(key)) {
        //期间编码输入即时校验 只有小数字 大小写字母 特殊字符
            checkCode(e);
        }
        // Everything below applies only to date edits in the grid.
        if (!"begindate".equals(key) && !"enddate".equals(key)) {
            return;
        }
        DynamicObjectCollection dynamicObjectCollection =
            this.getModel().getEntryEntity("attperiodentry");
        // Stays true only if every row has both dates; a single incomplete row skips the cross-row
        // conflict check at the end.
        final AtomicBoolean temp = new AtomicBoolean(true);
        dynamicObjectCollection.forEach(entry -> {

            Date beginDate = entry.getDate("begindate");
            Date entryEndDate = entry.getDate("enddate");
            // --日期输入改变对总天数进行即时校验
            if (beginDate == null || entryEndDate == null) {
                temp.set(false);
                return;
            }
            // Adds one to the service's result before storing it, so a result of 9 is stored as
            // 10; a sum of zero or below means the start is after the end, and that row's old
            // total is kept while an error is shown.
            int totalDays = AttPeriodService.calculateTotalDays(beginDate, entryEndDate) + 1;
            if (totalDays <= 0) {
                this.getView().showErrorNotification(
                    ResManager.loadKDString("期间开始日期不能晚于结束日期，请重新填写。", "AttPeriodPlugin_3",
                        "wtc-wtp-formplugin", new Object[] {}));
            } else {
                entry.set("totaldays", totalDays);
            }
        });
        // 获取已经被锁定的日期中的最大一个
        Optional<DynamicObject> quoteStatusOptional = dynamicObjectCollection.stream()
            .filter(dy -> "1"
                .equals(dy.get("quotestatus")))
            .max(Comparator.comparing(ee -> ee.getDate("enddate")));
        // Present only if at least one row is locked (quotestatus "1"); the row with the latest
        // end date sets the bound.
        if (quoteStatusOptional.isPresent()) {
            // 获取被锁定的日期中的最大时间
            DynamicObject lastQuoteData = quoteStatusOptional.get();
            Date endDate = lastQuoteData.getDate("enddate");

            // 校验当前新增的日期是否满足>被锁定的日期
            int entryCurrentRowIndex =
                this.getModel().getEntryCurrentRowIndex("attperiodentry");
            DynamicObject dynamicObject = this.getModel()
                .getEntryEntity("attperiodentry").get(entryCurrentRowIndex);
            // Reads whichever date was just edited on the current row; it must be strictly after
            // the latest locked end, so an equal date is also rejected and the whole current row
            // is deleted.
            Date date = dynamicObject.getDate(key);
            if (date != null && !date.after(endDate)) {
                this.getModel().deleteEntryRow("attperiodentry", entryCurrentRowIndex);
                this.getView().showErrorNotification(
                    ResManager.loadKDString("不能在已经“锁定”的考勤期间前面新增考勤期间。", "AttPeriodPlugin_4",
                        "wtc-wtp-formplugin", new Object[] {}));
            }
        }
        //重新刷新entry
        this.getView().updateView("attperiodentry");
        // Overlap between rows needs two complete rows, so a single row or any missing date skips
        // validateDate.
        if (temp.get() && dynamicObjectCollection.size() > 1) {
            validateDate(dynamicObjectCollection);
        }
    }

    /**
     * 校验期间名称或编码的重复性
     */
    private void validateDuplicateNameOrCode(PropertyChangedArgs e) {
        // Looks for other rows that already carry the newly entered code or name, using the grid's
        // seq numbers to report them.
        DynamicObjectCollection dynamicObjectCollection =
            this.getModel().getEntryEntity("attperiodentry");

        // The header number is used only as the prefix of the tip message.
        String attPeriodCode = this.getModel().getDataEntity().getString("number");
        String key = e.getProperty().getName();
        String value = (String)e.getChangeSet()[0].getNewValue();
        List<String> seqList = dynamicObjectCollection.stream().filter(dynamic -> {
            String preValue = !"periodcode".equals(key) ?
                dynamic.getString("periodname") :
                dynamic.getString("periodcode");
            // Empty values never count as duplicates.
            return StringUtils.isNotEmpty(preValue) && preValue.equals(value);
        }).map(dy -> dy.getString("seq")).collect(Collectors.toList());
        // The edited row already holds the new value, so one match is the row itself; two or more
        // matches, e.g. seq 2 and 5, give the text "2,5" in the tip.
        if (seqList.size()>1) {
            String seqStr = String.join(",", seqList);
            if ("periodcode".equals(key)) {
                this.getView().showTipNotification(String.format(
                    ResManager.loadKDString("%1$s：考勤期间第%2$s行期间编码重复\"%3$s\"。", "AttPeriodPlugin_14",
                        "wtc-wtp-formplugin", new Object[] {}), attPeriodCode, seqStr, value));
            } else {
                this.getView().showTipNotification(String.format(
                    ResManager.loadKDString("%1$s：考勤期间第%2$s行期间名字重复\"%3$s\"。", "AttPeriodPlugin_15",
                        "wtc-wtp-formplugin", new Object[] {}), attPeriodCode, seqStr, value));
            }
        }
    }

    /**
     * Only shows an error for an invalid period code; unlike the prefix/postfix check, the value
     * stays in the field.
     */
    private void checkCode(PropertyChangedArgs e) {
        String key = e.getProperty().getName();
        String value = (String)e.getChangeSet()[0].getNewValue();
        boolean tag = AttPeriodService.validateCodeOrName(value);
        if (!tag && "periodcode".equals(key)) {
            this.getView()
                .showErrorNotification(ResManager.loadKDString("“期间编码”仅支持英文大小写、数字及特殊字符（@ # $ % ^ & * [ ] - _ . ）",
                    "AttPeriodPlugin_7", "wtc-wtp-formplugin", new Object[] {}));
        }

    }

    /**
     * Accepts 1 to 999 inclusive: 0 and 1000 both fail, and the field is then emptied.
     */
    private void checkPerioddays(){
        long periodDays = this.getModel().getDataEntity().getLong("perioddays");
        boolean flag = periodDays < 1 || periodDays > 999;
        if(flag){
            this.getView().showErrorNotification(
                    ResManager.loadKDString("期间天数请输入1-999的正整数。", "AttPeriodPlugin_8",
                            "wtc-wtp-formplugin", new Object[] {}));
            // The reset runs between beginInit and endInit, the model's initialization mode, and
            // the field is then redrawn explicitly.
            this.getModel().beginInit();
            this.getModel().setValue("perioddays","");
            this.getModel().endInit();
            this.getView().updateView("perioddays");
        }

    }

    /**
     * Handles two toolbar items: maintain switches the grid into editing, and batchgenerate opens
     * the batch-add dialog.
     */
    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String key = evt.getItemKey();
        if (key.equals("maintain")) {
            //维护详情
            String formId = this.getView().getEntityId();
            //校验维护详情的权限
            boolean hasPerm =
                PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "wtp",
                    formId, "4715a0df000000ac");
            // Without the permission the click does nothing and shows no message.
            if (!hasPerm) {
                return;
            }
            // Hides maintain and shows the editing buttons, then rebuilds the grid control with
            // operate icons and row numbers.
            this.setMaintainButtonEnable(false);
            EntryAp ap = new EntryAp();
            ap.setKey("attperiodentry");
            ap.setHasOperateIcon(true);
            ap.setShowSeq(true);
            this.getView().updateControlMetadata(ap.getKey(), ap.createControl());
            // Read by afterBindData, so the editable mode survives the full updateView that
            // follows.
            this.getView().getFormShowParameter().getCustomParams().put("isShowMaintenance", "true");
            this.getView().updateView();
        } else if (key.equals("batchgenerate")) {
            //批量生成
            boolean validate = AttPeriodService.validateBeforeBatchAdd(this.getView(), this.getModel());
            // validateBeforeBatchAdd is also run before save and submit in beforeDoOperation.
            if (!validate) {
                return;
            }

            DynamicObjectCollection dynamicObjectCollection =
                this.getModel().getEntryEntity("attperiodentry");
            // validateDate needs a collection to iterate, so an empty grid is replaced by an empty
            // one.
            if (CollectionUtils.isEmpty(dynamicObjectCollection)) {
                dynamicObjectCollection = new DynamicObjectCollection();
            }
            // May delete empty rows from the grid and stops if any row lacks a date or rows
            // conflict.
            validate = validateDate(dynamicObjectCollection);
            if (!validate) {
                return;
            }
            // The service gets a clone of the rows together with the header entity; the map it
            // returns is passed to the dialog as the "data" custom parameter.
            Map<String, Object> data = AttPeriodService.setDataBeforeBatchAdd(this.getModel().getDataEntity(),
                (DynamicObjectCollection)dynamicObjectCollection.clone());
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            showParameter.setFormId("wtp_attperiodbatchadd");
            showParameter.setCustomParam("data", data);

            OpenStyle style = new OpenStyle();
            StyleCss cssValue = new StyleCss();
            //添加自定义样式
            cssValue.setWidth("859px");
            cssValue.setHeight("367px");
            style.setInlineStyleCss(cssValue);
            style.setShowType(ShowType.Modal);
            showParameter.setOpenStyle(style);
            // The action id "data" is what closedCallBack matches to build rows from the dialog's
            // result.
            showParameter.setCloseCallBack(new CloseCallBack(this, "data"));
            this.getView().showForm(showParameter);
        }
    }

    /**
     * Prepares the form before binding: panels, required fields, row order and the per-row
     * ascription-year view.
     */
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);

        OperationStatus opStatus = this.getView().getFormShowParameter().getStatus();
        String status = this.getModel().getDataEntity().getString("status");
        // 是否已审核
        boolean tag = DataStatus.AUDIT.getCode().equals(status) && !OperationStatus.ADDNEW.equals(opStatus);

        // 已审核时收缩面板，否则展开
        this.setCollapse(tag);

        AttPeriodService.setLoopTypeMustInput(this.getView(), this.getModel());
        this.setMustInput("ascriptionyearview", true);

        DynamicObject dynamicObject = this.getModel().getDataEntity();

        String loopType = dynamicObject.getString("looptype");
        // For loop type A, the value of firstperioddate is copied into perioddate on the data
        // entity.
        if (STATUS_A.equals(loopType)) {
            String periodDate = dynamicObject.getString("firstperioddate");
            dynamicObject.set("perioddate", periodDate);
        }
        // 表格
        DynamicObjectCollection dynamicObjectCollection =
            dynamicObject.getDynamicObjectCollection("attperiodentry");
        if (!CollectionUtils.isEmpty(dynamicObjectCollection)) {
            //设置表格日期的倒序排布
            boolean flag = OperationStatus.ADDNEW.equals(opStatus);
            // With rows present, loop settings are editable only while the bill is new.
            this.setLoopEnable(flag);
            // Rows are shown newest first by begin date; closedCallBack keeps the same order after
            // generation.
            dynamicObjectCollection.sort(
                Comparator.comparing(ao -> ao.getDate("begindate"), Comparator.reverseOrder()));
            int index = 0;
            for (DynamicObject entry : dynamicObjectCollection) {
                try {
                    if (!OperationStatus.ADDNEW.equals(opStatus)) {
                        // 设置 期间编码 看可否编辑
                        setEntryEntityCodeEnable(dynamicObject, index);
                    }
                    // The index is advanced before the parse, so a parse failure does not shift
                    // the row index used for the next row.
                    index++;
                    this.getView().getControl("attperiodentry");
                    // 设置考勤年只保留年份
                    String dateStr = entry.getString("ascriptionyear");
                    // ascriptionyear holds a "yyyy" string; a value that does not parse is only
                    // logged and that row's view stays unset.
                    Date date = HRDateTimeUtils.parseDate(dateStr, "yyyy");
                    entry.set("ascriptionyearview", date);
                } catch (ParseException parseException) {
                    logger.info(parseException.getMessage());
                }
            }
        }
    }

    /**
     * Chooses between editable mode and read-only mode for the grid after the data is bound.
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);

        OperationStatus opStatus = this.getView().getFormShowParameter().getStatus();
        String status = this.getModel().getDataEntity().getString("status");
        Map<String, Object> map = this.getView().getFormShowParameter().getCustomParams();
        // Editable when the bill is in saved status, new, or in maintenance mode set by the
        // maintain item.
        if (DataStatus.SAVE.getCode().equals(status) ||
            OperationStatus.ADDNEW.equals(opStatus) || "true".equals(map.get("isShowMaintenance"))) {

            this.setMaintainButtonEnable(false);
            this.setEntryFieldEnableByStatus(true);
        } else {
            // Read-only mode shows maintain and rebuilds the grid without operate icons.
            this.setMaintainButtonEnable(true);
            this.setEntryFieldEnableByStatus(false);

            EntryAp ap = new EntryAp();
            ap.setKey("attperiodentry");
            ap.setShowSeq(true);
            ap.setHasOperateIcon(false);
            this.getView().updateControlMetadata(ap.getKey(), ap.createControl());
        }
        // In saved or submitted status the grid save/cancel buttons and maintain are hidden,
        // overriding what the branch above set.
        if (Objects.equals(status, DataStatus.SAVE.getCode())
            || Objects.equals(status, DataStatus.SUBMIT.getCode())) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"entrysave"});
            this.getView().setVisible(Boolean.FALSE, new String[]{"entrycancel"});
            this.getView().setVisible(Boolean.FALSE, new String[]{"maintain"});
        }
        // Regeneration here would mark the model dirty, so the changed flag is cleared right after
        // it.
        AttPeriodService.generatePeriodNameOrCode(this.getModel());
        // 重置单据数据变化标记
        this.getModel().setDataChanged(false);
    }

    /**
     * Collapses or expands both header panels together.
     */
    private void setCollapse(boolean flag) {
        Container infoContainer = this.getView().getControl("fieldsetpanelap1");
        infoContainer.setCollapse(flag);
        Container ruleContainer = this.getView().getControl("fieldsetpanelap");
        ruleContainer.setCollapse(flag);

    }

    /**
     * A true flag shows maintain and hides the editing buttons; false does the opposite. A
     * disabled record never shows maintain, whatever the flag.
     */
    public void setMaintainButtonEnable(boolean flag) {
        String enable = this.getModel().getDataEntity().getString("enable");
        if (DataEnable.DISABLED.getCode().equals(enable)) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"maintain"});
        } else {
            this.getView().setVisible(flag, new String[]{"maintain"});
        }
        this.getView().setVisible(!flag, new String[]{"batchgenerate"});
        this.getView().setVisible(!flag, new String[]{"addline"});
        this.getView().setVisible(!flag, new String[]{"deleteline"});
        this.getView().setVisible(!flag, new String[]{"entrysave"});
        this.getView().setVisible(!flag, new String[]{"entrycancel"});
    }

    /**
     * The control must be a FieldEdit; it is cast without a check.
     */
    private void setMustInput(String controlStr, Boolean mustInput) {

        FieldEdit fieldEdit = this.getView().getControl(controlStr);
        fieldEdit.setMustInput(mustInput);
    }

    /**
     * Handles all closed dialogs, but only the "data" action from batch generation adds rows; the
     * loop-lock check after it runs for every callback.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String key = closedCallBackEvent.getActionId();
        AbstractFormDataModel dataModel = (AbstractFormDataModel) this.getModel();
        if (key.equals("data")) {
            Map<String, Object> data = (Map<String, Object>) closedCallBackEvent.getReturnData();
            // The dialog returns null when it is closed without confirming, and then no rows are
            // added.
            if (data != null) {
                AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
                TableValueSetter table = new TableValueSetter();
                // A clone is passed because generateEntry sorts it ascending, which must not
                // reorder the live grid.
                DynamicObjectCollection dynamicObjectCollection = (DynamicObjectCollection) this.getModel()
                    .getEntryEntity("attperiodentry").clone();

                // data需要按日期输入生成对应的表格表
                generateEntry(data, table, dynamicObjectCollection);
                // Row creation, re-sorting and code locking all run inside beginInit/endInit, with
                // the grid redrawn once before endInit.
                model.beginInit();
                dataModel.batchCreateNewEntryRow("attperiodentry", table);
                dataModel.updateCache();

                //重置表格顺序
                DynamicObjectCollection sortedCollection = this.getModel()
                        .getEntryEntity("attperiodentry");
                sortedCollection.sort(
                        Comparator.comparing(ao -> ao.getDate("begindate"), Comparator.reverseOrder()));
                // The sorted order is pushed back into the entry cache so the grid index matches
                // the order used below.
                this.getModel().updateEntryCache(sortedCollection);
                // 设置单据 详情表格 期间编码是否可以编辑
                int index = 0;
                for (DynamicObject dy : sortedCollection) {
                    // Rows that already have a non-zero primary key get a read-only period code;
                    // rows just generated are left editable.
                    setEntryEntityCodeEnable(dy, index);
                    index++;
                }
                //重新刷新entry
                this.getView().updateView("attperiodentry");
                model.endInit();
            }
        }

        int entryRowCount = this.getModel().getEntryRowCount("attperiodentry");
        // Once any row exists, the loop settings may no longer change.
        if (entryRowCount != 0) {
            this.setLoopEnable(false);
        }
    }

    /**
     * Builds up to "number" rows into the table, each from the next cycle of the loop type,
     * skipping candidates that overlap the existing range and stopping at the first one that is
     * not after the latest locked period.
     */
    private void generateEntry(Map<String, Object> data, TableValueSetter table,
        DynamicObjectCollection dynamicObjectCollection) {

        // yearMonth and seq number the periods that fall in the same ascription year and month.
        String yearMonth = "";
        int seq = 0;
        int number = (Integer)data.get("number");
        long mhsaId = (Long)data.get("defaultmhsa");
        String loopType = (String)data.get("looptype");
        Date beginDate = new Date();
        Date endDate = new Date();
        String periodDate = this.getModel().getDataEntity().getString("perioddate");
        //声明结束日期
        Calendar endCalendar = Calendar.getInstance();
        //声明开始日期
        Date periodBeginDate = (Date)data.get("periodbegindate");
        Calendar beginCalendar = Calendar.getInstance();
        beginCalendar.setTime(periodBeginDate);
        Date beginTemp = null, endTemp = null;
        // The existing rows are sorted ascending so beginTemp is the earliest begin date and
        // endTemp the end date of the row with the latest begin.
        if(!CollectionUtils.isEmpty(dynamicObjectCollection)){
            dynamicObjectCollection.sort(
                    Comparator.comparing(ao -> ao.getDate("begindate")));
            beginTemp = dynamicObjectCollection.get(0).getDate("begindate");
            endTemp = dynamicObjectCollection.get(dynamicObjectCollection.size() - 1).getDate("enddate");
        }
        // Counts rejected candidates so table rows stay contiguous: with number 3 and the second
        // candidate rejected, rows are written at indexes 0 and 1.
        int pos = 0;
        for (int i = 0; i < number; i++) {
            switch (loopType) {
                case STATUS_A:
                    // cycleMonth fills endCalendar and works from beginCalendar; it also gets
                    // whether perioddate is "31".
                    beginDate = AttPeriodService.cycleMonth(beginCalendar, endCalendar, "31".equals(periodDate));
                    endDate = endCalendar.getTime();
                    break;
                case STATUS_B:
                    // The half-month cycle reads its settings from the dialog data.
                    beginDate = AttPeriodService.cycleHalfMonth(data, beginCalendar);
                    endDate = AttPeriodService.getYesterday(beginCalendar.getTime());
                    break;
                case STATUS_C:
                    beginDate = beginCalendar.getTime();
                    // The calendar advances by perioddays, so with 10 days the next period starts
                    // 10 days after this one; the end comes from getYesterday on the advanced
                    // date.
                    int periodNumber = (Integer)data.get("perioddays");
                    //begin date加上期间天数
                    beginCalendar.add(Calendar.DAY_OF_MONTH, periodNumber);
                    endDate = AttPeriodService.getYesterday(beginCalendar.getTime());
                    break;
                default:
                    break;
            }

            // Candidates that fail the range check against the existing rows are skipped without a
            // message.
            if(!AttPeriodService.validateBeginEndDateSection(beginTemp, endTemp, beginDate, endDate)) {
                pos++;
                continue;
            }
            // Returning here drops this and all later candidates, but rows already added to the
            // table are still created by the caller.
            if (!validateQuoteStatus(dynamicObjectCollection, endDate)) {
                return;
            }

            TableValueSetter tableValueSetter = table.addRow();
            tableValueSetter.set("mhsa", mhsaId, i - pos);
            tableValueSetter.set("begindate", beginDate, i - pos);
            tableValueSetter.set("enddate", endDate, i - pos);
            // The stored total is the service's day count plus one, as in validateEntryInfo.
            int totalDays = AttPeriodService.calculateTotalDays(beginDate, endDate) + 1;
            tableValueSetter.set("totaldays", totalDays, i - pos);
            setAscriptionYearMonth(beginDate, endDate, data, tableValueSetter, i - pos);
            StringBuilder sb = new StringBuilder();
            sb.append(tableValueSetter.get("ascriptionyear", i - pos));
            sb.append(tableValueSetter.get("ascriptionmonth", i - pos));
            String tempYearMonth = sb.toString();
            // Consecutive rows with the same ascription year+month get seq 0, 1, 2 and so on; a
            // new year+month restarts at 0.
            if (yearMonth.equals(tempYearMonth)) {
                seq++;
            } else {
                yearMonth = tempYearMonth;
                seq = 0;
            }
            setPeriodCodeAndName(beginDate, endDate, tableValueSetter, i - pos, seq);

        }
    }

    /**
     * Returns false and shows an error when endDate is not strictly after the latest end date
     * among locked rows; without locked rows it returns true.
     */
    private boolean validateQuoteStatus(DynamicObjectCollection dynamicObjectCollection, Date endDate) {

        if (!CollectionUtils.isEmpty(dynamicObjectCollection)) {
            // 获取已经被锁定的日期中的最大一个
            Optional<DynamicObject> quoteStatusOptional = dynamicObjectCollection.stream()
                .filter(dy -> "1"
                    .equals(dy.get("quotestatus")))
                .max(Comparator.comparing(ee -> ee.getDate("enddate")));
            if (quoteStatusOptional.isPresent()) {
                // 获取被锁定的日期中的最大时间
                DynamicObject lastQuoteData = quoteStatusOptional.get();
                Date existEndDate = lastQuoteData.getDate("enddate");
                if (!endDate.after(existEndDate)) {
                    this.getView().showErrorNotification(
                        ResManager.loadKDString("不能在已经“锁定”的考勤期间前面新增考勤期间。", "AttPeriodPlugin_4",
                            "wtc-wtp-formplugin", new Object[] {}));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only the date fields of the current loop type are toggled; loop type, default mhsa and the
     * four naming fields are toggled for every type.
     */
    public void setLoopEnable(boolean flag) {
        String loopType = this.getModel().getDataEntity().getString("looptype");
        this.getView().setEnable(flag, new String[]{"looptype"});
        this.getView().setEnable(flag, new String[]{"defaultmhsa"});
        switch (loopType) {
            case STATUS_A:
                this.getView().setEnable(flag, new String[]{"perioddate"});
                break;
            case STATUS_B:
                this.getView().setEnable(flag, new String[]{"firstperioddate"});
                this.getView().setEnable(flag, new String[]{"secondperioddate"});
                break;
            case STATUS_C:
                this.getView().setEnable(flag, new String[]{"loopbegindate"});
                this.getView().setEnable(flag, new String[]{"perioddays"});
                break;
            default:
                break;

        }
        this.getView().setEnable(flag, new String[]{"nameprefix"});
        this.getView().setEnable(flag, new String[]{"namepostfix"});
        this.getView().setEnable(flag, new String[]{"namemain"});
        this.getView().setEnable(flag, new String[]{"serialnumber"});
    }

    /**
     * Rows that are fully empty are collected and deleted; a non-empty row missing either date
     * stops the check before anything is deleted.
     */
    public boolean validateDate(final DynamicObjectCollection dynamicObjectCollection) {
        List<Integer> emptyEntry = new ArrayList<>(dynamicObjectCollection.size());
        for (DynamicObject entity : dynamicObjectCollection) {
            if (AttPeriodService.isEmptyEntry(entity)) {
                // indexOf gives the position in the passed collection, which matches the grid rows
                // when the live entry collection is passed.
                emptyEntry.add(dynamicObjectCollection.indexOf(entity));
                continue;
            }
            if (entity.get("begindate") == null
                || entity.get("enddate") == null) {
                this.getView().showMessage(
                    ResManager.loadKDString("请先维护已添加期间的开始结束时间", "AttPeriodPlugin_9",
                        "wtc-wtp-formplugin", new Object[] {}));
                return false;
            }
        }

        if (!CollectionUtils.isEmpty(emptyEntry)) {
            Integer[] row = new Integer[emptyEntry.size()];
            emptyEntry.toArray(row);
            this.getModel().deleteEntryRows("attperiodentry", ArrayUtils.toPrimitive(row));
        }

        // A non-null result is the error text for overlapping or conflicting periods.
        String errorStatus = AttPeriodService.calculateDateConflict(dynamicObjectCollection);
        if (null != errorStatus) {
            this.getView().showErrorNotification(errorStatus);
            return false;
        }
        return true;
    }

    /**
     * Status-specific UI updates run only when the operation succeeded; the deleteentry check
     * below runs whatever the result.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        FormOperate source = (FormOperate)afterDoOperationEventArgs.getSource();
        String operateKey = source.getOperateKey();
        if (Objects.nonNull(afterDoOperationEventArgs.getOperationResult())
            && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            switch (operateKey) {
                // Switches to edit status if needed and enables the grid fields, except on locked
                // rows.
                case "donothing-maintain":
                    BillShowParameter formShowParameter =
                        (BillShowParameter)this.getView().getFormShowParameter();
                    BillOperationStatus billStatus = formShowParameter.getBillStatus();
                    if (!BillOperationStatus.EDIT.equals(billStatus)) {
                        this.getView().setStatus(OperationStatus.EDIT);
                    }
                    this.setEntryFieldEnableByStatus(true);
                    break;
                case "entrysave":
                // After saving, maintenance mode ends and the form returns to its read-only
                // layout.
                case "save":
                    this.getView().getFormShowParameter().getCustomParams().put("isShowMaintenance", "false");
                    this.setMaintainButtonEnable(true);
                    this.getView().updateView();
                    break;
                case "submit":
                case "audit":
                case "submiteffect":
                case "unsubmit":
                case "unaudit":
                    // A plain refresh so status-dependent visibility from afterBindData is
                    // reapplied.
                    this.getView().updateView();
                    break;
                default:
                    break;
            }
            super.afterDoOperation(afterDoOperationEventArgs);

        }
        //删除操作后的校验
        if ("deleteentry".equals(operateKey)) {
            int entryRowCount = this.getModel().getEntryRowCount("attperiodentry");
            if (entryRowCount == 0) {
                this.setLoopEnable(true);
            }
        }
    }

    /**
     * Rule A takes the ascription year/month from the begin date and rule B from the end date; any
     * other rule leaves the calendar at the current time.
     */
    public void setAscriptionYearMonth(Date beginDate, Date endDate, Map<String, Object> data,
        TableValueSetter tableValueSetter, int index) {

        //获取归属年月规则
        String timeRule = (String)data.get("timerule");
        Calendar calendar = Calendar.getInstance();
        switch (timeRule) {
            case "A":
                //按开始日期
                calendar.setTime(beginDate);
                break;
            case "B":
                //按结束日期
                calendar.setTime(endDate);
                break;
            default:
                break;
        }
        // Year is four digits and month is two, so the pair always joins into six characters, e.g.
        // "03" for March.
        SimpleDateFormat year = new SimpleDateFormat("yyyy");
        SimpleDateFormat month = new SimpleDateFormat("MM");
        tableValueSetter.set("ascriptionyear", year.format(calendar.getTime()), index);
        tableValueSetter.set("ascriptionyearview", calendar.getTime(), index);
        tableValueSetter.set("ascriptionmonth", month.format(calendar.getTime()), index);

    }

    /**
     * 设置期间编码和期间名称
     */
    public void setPeriodCodeAndName(Date beginDate, Date endDate, TableValueSetter tableValueSetter, int index,
        int seq) {
        // The header's naming rule is combined with the seq from generateEntry; the lambda maps
        // the main-part code A to ascription year+month, B to the begin date and C to the end
        // date, both as yyyyMMdd, and any other value is used as is.
        DynamicObject dynamicObject = this.getModel().getDataEntity();
        String namePrefix = dynamicObject.getString("nameprefix");
        String nameMain = dynamicObject.getString("namemain");
        String namePostfix = dynamicObject.getString("namepostfix");
        int serialNumber = dynamicObject.getInt("serialnumber");

        String name = AttPeriodService.generatePeriodCode(namePrefix, nameMain, namePostfix, serialNumber, seq,
            (nameMainStr -> {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                switch (nameMainStr) {
                    case STATUS_A:
                        String year = (String)tableValueSetter.get("ascriptionyear", index);
                        String month = (String)tableValueSetter.get("ascriptionmonth", index);
                        nameMainStr = year + month;
                        break;
                    case STATUS_B:
                        nameMainStr = sdf.format(beginDate);
                        break;
                    case STATUS_C:
                        nameMainStr = sdf.format(endDate);
                        break;
                    default:
                        break;
                }
                return nameMainStr;
            }));
        // 期间名称和期间编码使用同一规则生成
        tableValueSetter.set("periodname", name, index);
        tableValueSetter.set("periodcode", name, index);

    }

    /**
     * 根据锁定状态确认表格中字段是否可编辑
     */
    private void setEntryFieldEnableByStatus(boolean flag) {
        // A true flag enables every row except locked ones, which stay disabled; false disables
        // every row.
        int entryRowCount = this.getModel().getEntryRowCount("attperiodentry");
        for (int index = 0; index < entryRowCount; index++) {
            DynamicObject dynamicObject =
                this.getModel().getEntryRowEntity("attperiodentry", index);
            if (flag) {
                if (dynamicObject.getBoolean("quotestatus") == true) {
                    setEntryEntityFieldEnable(Boolean.FALSE, index);
                }else {
                    setEntryEntityFieldEnable(flag, index);
                }
            }else {
                setEntryEntityFieldEnable(flag, index);
            }
        }
    }

    /**
     * periodcode is not in this list; it is locked separately by setEntryEntityCodeEnable.
     */
    private void setEntryEntityFieldEnable(Boolean flag, int index) {
        this.getView().setEnable(flag, index,
            new String[] {"periodname", "begindate", "enddate",
                "mhsa", "ascriptionyear", "ascriptionyearview", "ascriptionmonth"});
    }

    /**
     * 设置 期间编码 看可否编辑
     */
    private void setEntryEntityCodeEnable(DynamicObject entry, int index) {
        // A row with a non-zero primary key has been saved, and its period code is then made
        // read-only; new rows are not touched.
        if(entry.getPkValue() != null && (Long) entry.getPkValue() != 0L){
            this.getView().setEnable(Boolean.FALSE, index,
                    new String[] {"periodcode"});
        }
    }

    /**
     * Checks run in order: delete interception, grid-save permission, save/submit validation and
     * permission, period days, then the base class, refresh and add-row handling.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        Object source = args.getSource();
        // This may cancel the operation, but the remaining checks still run afterwards.
        attPeriodDeleteEntryCheck(args, source);
        FormOperate formOperate = (FormOperate)args.getSource();
        String operateKey = formOperate.getOperateKey();
        String formId = this.getView().getEntityId();
        //如果是表格保存，判断是否具有修改权限，如果没有权限返回报错信息
        if ("entrysave".equals(operateKey)) {
            //校验维护详情的权限
            boolean hasPerm =
                PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "wtp",
                    formId, "4715a0df000000ac");
            // Cancels the grid save with an error when the user lacks the permission item checked
            // here.
            if (!hasPerm) {
                this.getView()
                    .showErrorNotification(ResManager.loadKDString("无“考勤周期”的“修改”权限，请联系管理员。",
                        "AttPeriodPlugin_10", "wtc-wtp-formplugin", new Object[] {}));
                args.setCancel(true);
                return;
            }
        }
        //保存和提交操作权限的判断
        if ("save".equals(operateKey) || "submit".equals(operateKey)) {
            // The same validation runs before batch generation.
            boolean validate = AttPeriodService.validateBeforeBatchAdd(this.getView(), this.getModel());
            if (!validate) {
                args.setCancel(true);
                return;
            }
            // 判断是否有保存的权限
            if ("save".equals(operateKey)) {
                // The model is marked as changed before the save permission check.
                this.getModel().setDataChanged(true);
                OperationStatus opStatus = this.getView().getFormShowParameter().getStatus();
                String permItemId =
                    (OperationStatus.ADDNEW.equals(opStatus)) ? "47156aff000000ac" : "4715a0df000000ac";
                boolean hasPerm = PermissionServiceHelper
                    .checkPermission(RequestContext.get().getCurrUserId(), "wtp", formId, permItemId);
                if (!hasPerm) {
                    String msg = OperationStatus.ADDNEW.equals(opStatus) ? ResManager.loadKDString("无“考勤周期”的“新增”权限，请联系管理员。",
                        "AttPeriodPlugin_11", "wtc-wtp-formplugin", new Object[] {})
                        : ResManager.loadKDString("无“考勤周期”的“修改”权限，请联系管理员。", "AttPeriodPlugin_10",
                            "wtc-wtp-formplugin", new Object[] {});
                    this.getView().showErrorNotification(msg);
                    args.setCancel(true);
                    return;
                }
            }
        }

        // 校验期间天数
        AttPeriodService.checkPeriodDays(args, operateKey, this.getView());

        // The base class runs only after this plugin's checks have passed.
        super.beforeDoOperation(args);
        // Refresh leaves maintenance mode and puts the grid back with operate icons.
        if ("refresh".equals(operateKey)) {
            EntryAp ap = new EntryAp();
            ap.setKey("attperiodentry");
            ap.setHasOperateIcon(true);
            ap.setShowSeq(true);
            this.getView().updateControlMetadata(ap.getKey(), ap.createControl());
            this.getView().getFormShowParameter().getCustomParams().put("isShowMaintenance", "false");
            this.getView().updateView();
        }
        //已有行时新增行插入到首行
        int rowCont = this.getModel().getEntryRowCount("attperiodentry");
        // Rows are shown newest first, so a new row goes to index 0 on the first page and the
        // default append is cancelled.
        if (rowCont > 0 && ADD_NEWENTRY.equals(operateKey)) {
            EntryGrid entryGrid = this.getControl("attperiodentry");
            entryGrid.setPageIndex(1);
            this.getModel().createNewEntryRow("attperiodentry", 0, null);
            args.setCancel(true);
        }
    }

    /**
     * Cancels the delete if any selected row is locked; while the confirmed delete runs the check
     * is not done.
     */
    public void beforeDeleteRow(BeforeDeleteRowEventArgs args) {
        String confirm = (String)this.getView().getFormShowParameter().getCustomParam(CONFIRM);
        // The lock check is skipped only for the rows the delete confirmation deletes.
        if (!"true".equals(confirm)) {
            boolean checkTag = checkQuoteStatus(args.getRowIndexs());
            args.setCancel(checkTag);
        }
    }

    /**
     * Only DeleteEntry is handled here; the selected rows come from the client grid state.
     */
    private void attPeriodDeleteEntryCheck(final BeforeDoOperationEventArgs args, final Object source) {
        if (source instanceof DeleteEntry) {
            IClientViewProxy proxy = (IClientViewProxy)this.getView().getService(IClientViewProxy.class);
            AbstractGrid.GridState entryState = proxy.getEntryState("attperiodentry");
            int[] index = entryState.getSelectedRows();
            boolean locked = checkQuoteStatus(index);
            // 是否被锁定或者是否是空行
            boolean checkTag = locked || checkEmptyEntry(index);
            args.setCancel(checkTag);
            // Confirmation is asked only when the cancel came from filled rows; e.g. 3 selected
            // rows with none locked give a prompt counting 3.
            if (args.isCancel() && !locked) {
                String msg = ResManager.loadKDString("你已选择%s条记录，删除后不可恢复，确定继续?", "AttPeriodPlugin_12",
                    "wtc-wtp-formplugin", new Object[] {index.length});
                this.getView().showConfirm(msg, MessageBoxOptions.YesNo,
                    new ConfirmCallBackListener("deleteentry", this));
            }
        }
    }

    /**
     * 所选行中存在已锁定的考勤期间时提示锁定
     *
     * @param indexs 已经选择行索引
     * @return true 存在锁定的期间
     */
    private boolean checkQuoteStatus(int[] indexs) {
        // Returns true and shows a message at the first selected row that is locked; an empty grid
        // gives false.
        DynamicObjectCollection dynamicObjectCollection = (DynamicObjectCollection)this.getModel()
            .getEntryEntity("attperiodentry").clone();
        if (CollectionUtils.isEmpty(dynamicObjectCollection)) {
            return false;
        }
        for (int value : indexs) {
            DynamicObject entity = dynamicObjectCollection.get(value);
            if (entity.getBoolean("quotestatus")) {
                this.getView()
                    .showMessage(ResManager.loadKDString("已经被锁定的考勤期间不能被删除。", "AttPeriodPlugin_13",
                        "wtc-wtp-formplugin", new Object[] {}));
                return true;
            }

        }
        return false;
    }

    /**
     * Returns true as soon as one selected row is not empty; all-empty or no selection gives
     * false.
     */
    private boolean checkEmptyEntry(int[] indexs) {
        DynamicObjectCollection dynamicObjectCollection = (DynamicObjectCollection)this.getModel()
            .getEntryEntity("attperiodentry").clone();
        for (int value : indexs) {
            DynamicObject entity = dynamicObjectCollection.get(value);
            if (!AttPeriodService.isEmptyEntry(entity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles the delete confirmation started in attPeriodDeleteEntryCheck.
     */
    public void confirmCallBack(MessageBoxClosedEvent event) {
        super.confirmCallBack(event);
        MessageBoxResult result = event.getResult();
        String callBackId = event.getCallBackId();
        if (HRStringUtils.equals("deleteentry", callBackId)) {
            if (MessageBoxResult.Yes.equals(result)) {
                IClientViewProxy proxy = (IClientViewProxy)this.getView().getService(IClientViewProxy.class);
                AbstractGrid.GridState entryState = proxy.getEntryState("attperiodentry");
                // The selection is read again here, as no indexes are passed along with the
                // callback.
                int[] index = entryState.getSelectedRows();
                // The flag is set only around the delete, so beforeDeleteRow skips the lock check
                // just for these rows.
                this.getView().getFormShowParameter().setCustomParam(CONFIRM, "true");
                this.getModel().deleteEntryRows("attperiodentry", index);
                this.getView().getFormShowParameter().getCustomParams().remove(CONFIRM);
                int entryRowCount = this.getModel().getEntryRowCount("attperiodentry");
                String status = this.getModel().getDataEntity().getString("status");
                // As in afterDeleteRow, emptying a saved-status bill unlocks the loop settings.
                if (entryRowCount == 0 && DataStatus.SAVE.getCode().equals(status)) {
                    this.setLoopEnable(true);
                }
            } else if (MessageBoxResult.Cancel.equals(result)) {
                // A Cancel result is only recorded in the page cache under isCancel.
                HRPageCache pageCache = new HRPageCache(this.getView());
                pageCache.put("isCancel", Boolean.TRUE);
            }
        }
    }

    /**
     * Only the mhsa column reacts; it opens that row's referenced record view-only in a new main
     * tab.
     */
    public void hyperLinkClick(HyperLinkClickEvent hyperLinkClickEvent) {
        if ("mhsa".equals(hyperLinkClickEvent.getFieldName())) {
            DynamicObjectCollection dynamicObjectCollection =
                (DynamicObjectCollection)this.getModel().getEntryEntity("attperiodentry")
                    .clone();
            DynamicObject entity = dynamicObjectCollection.get(hyperLinkClickEvent.getRowIndex());
            BillShowParameter showParameter = new BillShowParameter();
            showParameter.setPkId(entity.getLong(MHSA_ID));
            showParameter.setFormId("wtp_mhsascription");
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            showParameter.setShowTitle(true);
            showParameter.setStatus(OperationStatus.VIEW);
            this.getView().showForm(showParameter);

        }
    }

}
