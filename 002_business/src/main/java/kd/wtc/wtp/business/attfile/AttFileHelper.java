/*
 * Holds the shared rules behind the employee attendance file form and its detail ("schedule")
 * records. It has UI hooks that filter F7 pickers and fill file fields from a person's position
 * relation, validators that return a localized message or an empty string, and batch routines that
 * relink detail records to the file version whose date range contains them. Field filling goes
 * through setDataEntity, so the same code writes to a form model, or straight to a DynamicObject
 * when the model is null, as in import. Detail correction builds its change set with
 * getAttFileScheduleUpdateListMap and persists it with saveScheduleData. The only shared state is
 * the lazily filled employee-group type set.
 */
package kd.wtc.wtp.business.attfile;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.filter.CommonBaseDataFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.auth.HRAuthService;
import kd.wtc.wtbs.business.history.service.WTCCommonHisService;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.business.util.WTCPermUtils;
import kd.wtc.wtbs.business.web.DataBaseEditService;
import kd.wtc.wtbs.business.web.DataBaseValidatorService;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.business.web.file.schedule.AttFileScheduleServiceImpl;
import kd.wtc.wtbs.business.web.mservice.HRPIMServiceImpl;
import kd.wtc.wtbs.common.enums.AttFilePlanEnum;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.enums.AttModeEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.attfile.AttFileScheduleQueryParam;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtp.common.constants.AttFileConstants;

/**
 * 员工考勤档案公共处理方法
 */
public class AttFileHelper implements AttFileConstants {

    private  final static Log LOGGER = LogFactory.getLog(AttFileHelper.class);

    /**
     * Filled on first call to getAuthEmpGroupType and then handed out directly, so every caller
     * sees the same mutable set instance; the expected size is only a capacity hint.
     */
    private  final static Set<Long> authEmpGroupTypeIds = Sets.newHashSetWithExpectedSize(16);

    /**
     * 获取人员组（用户和组）人员组类型ID
     *
     * @return 人员组类型ID
     */
    public static synchronized Set<Long> getAuthEmpGroupType() {
        // Lazy fill under the method's class lock, so concurrent first calls cannot both add; once
        // filled the set is never emptied here, so the add runs at most once per class load.
        if (authEmpGroupTypeIds.isEmpty()) {
            authEmpGroupTypeIds.add(104010L);
        }
        return authEmpGroupTypeIds;
    }

    /**
     * 设置人员组F7模型值
     * 过滤掉不为自定义人员组的值
     *
     * @param args              过滤参数
     * @param empGroupFieldName 字段名称
     */
    public static void empGroupFilterContainer(FilterContainerInitArgs args, String empGroupFieldName) {
        // Only the column whose field name matches empGroupFieldName is touched; other common
        // filter columns keep their combo items.
        List<FilterColumn> commonFilterColumns = args.getCommonFilterColumns();
        for (FilterColumn commonFilterColumn : commonFilterColumns) {
            String fieldName = commonFilterColumn.getFieldName();
            if (empGroupFieldName.equals(fieldName)) {
                // The matching column is assumed to be a base-data filter column; any other column
                // type would fail this cast with a ClassCastException.
                List<ComboItem> comboItems = ((CommonBaseDataFilterColumn) commonFilterColumn).getComboItems();
                HRBaseServiceHelper empGroupServiceHelper = new HRBaseServiceHelper("hbss_empgroup");
                // Loads the ids of employee groups whose business field is outside the set from
                // getAuthEmpGroupType; those are the groups to hide, so the combo ends up offering
                // only groups of the listed type.
                DynamicObject[] empGroupDys = empGroupServiceHelper.queryOriginalArray("id", new QFilter[]{new QFilter("bussinessfield", "not in", getAuthEmpGroupType())});
                if (empGroupDys != null && empGroupDys.length > 0) {
                    // Ids are turned into strings because combo item values are compared as
                    // strings; an empty query result leaves the combo unchanged.
                    Set<String> empGroupIds = Arrays.stream(empGroupDys).map(emp -> String.valueOf(emp.getLong("id"))).collect(Collectors.toSet());
                    comboItems.removeIf(next -> empGroupIds.contains(next.getValue()));
                }
            }
        }
    }

    /**
     * 获取员工的直接上级
     *
     * @param depId 任职ID Id
     * @return 直接上级信息
     */
    public static  Map<Long, List<Map<String, Object>>> getDirectSuperiorByDepempId(List<Long> depId) {
        // Thin pass-through to the remote HR personnel-info service; the result is cast without
        // checks, so a null or differently shaped reply surfaces at the caller.
        Map<Long, List<Map<String, Object>>> dirSuperInfoMap =(Map<Long, List<Map<String, Object>>>) WTCServiceHelper.invokeHRMPService("hrpi", "IHRPIWorkRoleService",
            "getDirectSuperiorByDepempId", new Object[]{depId});
        return dirSuperInfoMap;
    }

    /**
     * 获取行政组织主管
     *
     * @param adminOrgId 行政组织BO_ID（空为所有组织）
     * @return 主管信息
     */
    public static  List<Map<String, Object>> getMainChargeByOrg(List<Long> adminOrgId) {
        // Same remote pattern as getDirectSuperiorByDepempId; per the parameter doc an empty list
        // asks for supervisors of all organizations.
        List<Map<String, Object>> depChargeInfoList = (List<Map<String, Object>>) WTCServiceHelper.invokeHRMPService("hrpi", "IHRPIWorkRoleService",
            "getMainChargeByOrg", new Object[]{adminOrgId});
        return depChargeInfoList;
    }

    /**
     * 行政组织或任职组织变化时，重新设置是否跨组织考勤
     *
     * @param name  字段
     * @param model 实体
     */
    public static void setIsManaged(String name, IDataModel model) {
        // Reacts only to the two organization fields; edits to any other field leave ismanaged
        // alone.
        if ("adminorg".equals(name) || "affiliateadminorg".equals(name)) {
            DynamicObject entity = model.getDataEntity();
            // getLong yields 0 for an unset reference, so an empty admin org against a filled
            // affiliate org counts as different; for example admin org 10 and affiliate org 20 set
            // ismanaged to true, while 10 and 10 set it to false.
            Long adminOrgId = entity.getLong("adminorg.id");
            Long affiliateAdminOrgId = entity.getLong("affiliateadminorg.id");
            model.setValue("ismanaged", !affiliateAdminOrgId.equals(adminOrgId));
        }
    }

    /**
     * 设置是否必填
     *
     * @param model 实体
     * @param view  页面
     */
    public static void setCardIsMustInput(IDataModel model, IFormView view) {
        // Card is required for every attendance mode except the no-card mode; updateView is needed
        // so the changed required flag reaches the client.
        String mode = model.getDataEntity().getString("mode");
        TextEdit card = (TextEdit) view.getControl("card");
        card.setMustInput(!AttModeEnum.NO_CARD.getCode().equals(mode));
        view.updateView("card");
    }

    public static Boolean getCardIsMustInput(String mode) {
        // Unlike setCardIsMustInput, an empty mode here means not required rather than required,
        // which lets checkCard treat entities without a mode as optional-card.
        if (HRStringUtils.isEmpty(mode)) {
            return Boolean.FALSE;
        }
        return !AttModeEnum.NO_CARD.getCode().equals(mode);
    }

    /**
     * 设置时区
     *
     * @param name  字段
     * @param model 实体
     */
    public static void setTimeZoneByWs(String name, IDataModel model) {
        // Only fills the time zone when a work schedule is chosen and no time zone is set yet, so
        // a time zone the user picked is never overwritten when the schedule changes.
        if ("ws".equals(name)) {
            DynamicObject worksch = model.getDataEntity().getDynamicObject("ws");
            DynamicObject timeZone = model.getDataEntity().getDynamicObject("tz");
            if (!HRObjectUtils
                .isEmpty(worksch) && HRObjectUtils.isEmpty(timeZone)) {
                model.setValue("tz", worksch.getDynamicObject("timezoneid"));
            }
        }
    }

    /**
     * 显示任职F7弹窗
     *
     * @param beforeF7SelectEvent BeforeF7SelectEvent
     * @param view view
     * @param plugin plugin
     */
    public static void showEmpPosOrgRelFormList(BeforeF7SelectEvent beforeF7SelectEvent, IFormView view, IFormPlugin plugin) {
        // Cancels the platform's default F7 so the custom position-relation list below is shown in
        // its place.
        beforeF7SelectEvent.setCancel(true);
        ListShowParameter listShowParameter = DataBaseEditService.getListShowParameter("wtp_empposorgrelf7query", "bos_listf7", ShowType.Modal);
        DataBaseEditService.setListDefaultWidthAndHeight(listShowParameter);
        listShowParameter.setLookUp(true);
        ListFilterParameter listFilterParameter = new ListFilterParameter();
        //过滤任职
        DynamicObject dataEntity = view.getModel().getDataEntity();
        //查询人员下的所有任职
        long personId = dataEntity.getLong("person.id");
        // The list always shows one person's relations; it narrows to the employment record too
        // when the form already has a non-zero employee id.
        QFilter personEqual = new QFilter("person", "=", personId);
        if (dataEntity.getLong("employee.id") != 0L) {
            QFilter employeeEqual = new QFilter("employee", "=", dataEntity.getLong("employee.id"));
            personEqual.and(employeeEqual);
        }
        //获取当前人员有权限的行政组织
        AuthorizedOrgResult allPermAdminOrgResult = WTCPermUtils.getAllPermAdminOrgResult(WTCPermUtils.getAppId(view), "hrpi_empposorgrel");
        // Users without all-organization permission only see relations whose admin org is in their
        // permitted org set.
        if (!allPermAdminOrgResult.isHasAllOrgPerm()) {
            //单据上的行政组织限定在有权限的范围内
            personEqual.and(new QFilter("adminorg.id", "in", allPermAdminOrgResult.getHasPermOrgs()));
        }
        // Only current versions of position relations are offered, so a pick never points at a
        // superseded history row.
        personEqual.and(new QFilter("iscurrentversion", "=", Boolean.TRUE));
        listFilterParameter.setFilter(personEqual);
        //设置为单选
        listShowParameter.setMultiSelect(false);
        listShowParameter.setListFilterParameter(listFilterParameter);
        // The close callback carries the action id "adminorg"; the plugin's close handler must use
        // that id to route the chosen row back, for example into empPosOrgRelSelectCallBack.
        listShowParameter.setCloseCallBack(new CloseCallBack(plugin, "adminorg"));
        view.showForm(listShowParameter);
    }

    /**
     * 设置考勤方案F7过滤
     *
     * @param selectListener BeforeF7SelectListener
     * @param view IFormView
     */
    public static void addFileEntrySelectListener(IFormView view, BeforeF7SelectListener selectListener) {
        // Hooks the same listener onto every plan field listed in AttFilePlanEnum plus the period
        // and work-schedule fields, so setEntryF7QFilter can filter them all from one handler.
        for (AttFilePlanEnum value : AttFilePlanEnum.values()) {
            String sign = value.getSign();
            BasedataEdit planBaseDataEdit = (BasedataEdit) view.getControl(sign);
            planBaseDataEdit.addBeforeF7SelectListener(selectListener);
        }
        BasedataEdit periodBaseDataEdit = (BasedataEdit) view.getControl("period");
        periodBaseDataEdit.addBeforeF7SelectListener(selectListener);
        BasedataEdit wsBaseDataEdit = (BasedataEdit) view.getControl("ws");
        wsBaseDataEdit.addBeforeF7SelectListener(selectListener);
    }

    /**
     * 设置考勤方案基础UI F7过滤
     *
     * @param event          BeforeF7SelectEvent
     * @param key            基础UI的key
     * @param view           IFormView
     * @param entity         档案单据DynamicObject
     * @param entityNumber   F7的实体number
     */
    public static void setEntryF7QFilter(BeforeF7SelectEvent event, String key, IFormView view, DynamicObject entity, String entityNumber) {
        // Only the listed plan, period, work-schedule and tag fields are filtered by attendance
        // org; any other key falls to default and keeps the platform's F7 unchanged.
        switch (key) {
            case "vp":
            case "tp":
            case "otp":
            case "ex":
            case "ad":
            case "idp":
            case "mhs":
            case "att":
            case "cp":
            case "fm":
            case "period":
            case "ws":
            case "atttag":
                DynamicObject org = entity.getDynamicObject("org");
                // Without an attendance org there is no scope to filter by, so the picker is
                // blocked and the user is told to pick the org first.
                if (HRObjectUtils.isEmpty(org)) {
                    view.showErrorNotification(ResManager
                            .loadKDString("请先选择“考勤组织”。", "AttFileHelper_0", "wtc-wtp-business", new Object[0]));
                    event.setCancel(true);
                    return;
                } else {
                    //按考勤组织过滤基础资料
                    ListShowParameter showParameter = (ListShowParameter) event.getFormShowParameter();
                    // Builds the platform's base-data visibility filter for the F7 entity under
                    // the chosen org; setting a new ListFilterParameter replaces any list filter
                    // the show parameter already had.
                    QFilter baseDataFilter = BaseDataServiceHelper.getBaseDataFilter(entityNumber, org.getLong("id"));
                    List<QFilter> filterList = new ArrayList<>(16);
                    filterList.add(baseDataFilter);
                    ListFilterParameter listFilterParameter = new ListFilterParameter(filterList, null);
                    showParameter.setListFilterParameter(listFilterParameter);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 选择人员带入相关数据
     *
     * @param fieldKey 字段
     * @param view     view
     */
    public static void personSelectInit(String fieldKey, IFormView view) {
        // Runs only for the selectperson field; the end date is reset to the maximum end date even
        // when the person is then cleared.
        if (HRStringUtils.equals("selectperson", fieldKey)) {
            IDataModel model = view.getModel();
            DynamicObject fileDataEntity = model.getDataEntity();
            model.setValue("enddate", WTCHisServiceHelper.getMaxEndDate());
            DynamicObject selectPersonDy = fileDataEntity.getDynamicObject("selectperson");
            // A cleared person stops here, leaving the other fields as they were.
            if (selectPersonDy == null) {
                return;
            }
            long personId = selectPersonDy.getLong("person_id");
            model.setValue("person", personId);
            // Enables the admin org field once a person is known, since the org picker depends on
            // the person.
            view.setEnable(Boolean.TRUE, new String[]{"adminorg"});
            String personNumber = selectPersonDy.getString("person.number");
            // The person number doubles as the card number only when the saveschedule flag is on
            // and the number is not empty.
            if (HRStringUtils.isNotEmpty(personNumber) && Boolean.TRUE.equals(view.getModel().getValue("saveschedule"))) {
                view.getModel().setValue("card", personNumber);
            }
            List<Map<String, Object>> empPosOrgRelList = empPosOrgRelList(personId);
            if (CollectionUtils.isEmpty(empPosOrgRelList)) {
                return;
            }
            // Keeps primary relations only (isprimary compared as the string "1") and sorts them
            // by bsled ascending, so index 0 is the primary relation with the earliest end date.
            List<Map<String, Object>> empPosOrgRelMainList = empPosOrgRelList.stream()
                    .filter(empMap -> "1".equals(empMap.get("isprimary"))).sorted(Comparator.comparing(empMap -> (Date) empMap.get("bsled")))
                    .collect(Collectors.toList());
            if (CollectionUtils.isEmpty(empPosOrgRelMainList)) {
                return;
            }
            Map<String, Object> empPosOrgRelMap = empPosOrgRelMainList.get(0);
            //判断是否存在有效档案
            List<DynamicObject> files = queryAttFileCurrentListByPersonIdSet(Collections.singleton(personId));
            Date empStartDate = (Date) empPosOrgRelMap.get("startdate");
            Long employeeId = (Long) empPosOrgRelMap.get("employee_id");
            Long orgId = (Long) view.getModel().getValue("org_id");
            String empStartDateStr = HRDateTimeUtils.format(empStartDate, "yyyy-MM-dd");
            // The relation start date is cached as a yyyy-MM-dd string under "startdate" so later
            // form events can read it without querying again.
            view.getPageCache().put("startdate", empStartDateStr);
            // alertAll is FALSE, so only the hard conflicts are reported here: existing files for
            // a terminated employee, or an existing file in the same attendance org.
            String checkMsg = checkAttFile(employeeId, files, orgId, empStartDate, empStartDate, Boolean.FALSE);
            // "showNewConfirm" means other files exist but a new one is allowed, so only real
            // error text is shown.
            if (!"".equals(checkMsg) && !"showNewConfirm".equals(checkMsg)) {
                view.showErrorNotification(checkMsg);
            }
            //将任职中的工作地点带进来
            Long workPlaceId = (Long) empPosOrgRelMap.get("workplace_id");
            // The relation's work place is taken only when it is non-zero and the form has none
            // yet, keeping any work place the user set.
            if (workPlaceId != null && workPlaceId != 0L && model.getValue("workplace") == null) {
                model.setValue("workplace", workPlaceId);
            }
            empPosOrgRelDataInit(model, fileDataEntity, empPosOrgRelMap, false);
            view.updateView();
        }
    }

    /**
     * 任职带出的数据初始化
     *
     * @param model          IDataModel
     * @param fileDataEntity 档案单据
     * @param empPosOrgRelMap 任职数据Map
     * @param isImport 是否导入
     */
    public static void empPosOrgRelDataInit(IDataModel model, DynamicObject fileDataEntity, Map<String, Object> empPosOrgRelMap, boolean isImport) {
        // Expects the flat map shape returned by empPosOrgRelList, with reference ids under keys
        // ending in _id.
        Object empPosOrgRelId = empPosOrgRelMap.get("id");
        Object adminOrgId = empPosOrgRelMap.get("adminorg_id");
        Object cmpempId = empPosOrgRelMap.get("cmpemp_id");
        Object employeeId = empPosOrgRelMap.get("employee_id");
        Object depempId = empPosOrgRelMap.get("depemp_id");
        Date startDate = (Date) empPosOrgRelMap.get("startdate");
        setDataEntity(model, fileDataEntity, "employee", employeeId);
        //导入时设置生效日期前保存用户设置的值
        Date startDateImport = fileDataEntity.getDate("startdate");
        setDataEntity(model, fileDataEntity, "bsed", startDate);
        setDataEntity(model, fileDataEntity, "startdate", startDate);
        setDataEntity(model, fileDataEntity, "firstbsed", startDate);
        // For import with a user date, the three date fields are set straight on the entity after
        // the relation dates were written, so the imported date wins. When a model is also given
        // this bypasses the model.
        if (isImport && startDateImport != null) {
            fileDataEntity.set("bsed", startDateImport);
            fileDataEntity.set("startdate", startDateImport);
            fileDataEntity.set("firstbsed", startDateImport);
        }
        // Every newly filled file runs to the maximum end date, i.e. stays open-ended.
        setDataEntity(model, fileDataEntity, "enddate", WTCHisServiceHelper.getMaxEndDate());
        setDataEntity(model, fileDataEntity, "adminorg", adminOrgId);
        setDataEntity(model, fileDataEntity, "cmpemp", cmpempId);
        setDataEntity(model, fileDataEntity, "depemp", depempId);
        setDataEntity(model, fileDataEntity, "empposorgrel", empPosOrgRelId);
        setDataEntity(model, fileDataEntity, "hrpiempposorgrel", empPosOrgRelId);
        // Import keeps an affiliate org the user supplied and only defaults it to the admin org
        // when empty. The form path always overwrites it whenever the relation has an admin org.
        if (isImport) {
            if (HRObjectUtils.isEmpty(fileDataEntity.getDynamicObject("affiliateadminorg"))) {
                setDataEntity(model, fileDataEntity, "affiliateadminorg", adminOrgId);
            }
        } else {
            if (adminOrgId != null) {
                setDataEntity(model, fileDataEntity, "affiliateadminorg", adminOrgId);
            }
        }
    }

    /**
     * Central write switch: a non-null model takes precedence and goes through setValue, so form
     * change events fire. Only when the model is null is the entity written directly, which is how
     * import and batch paths reuse the same fill code.
     */
    private static void setDataEntity(IDataModel model, DynamicObject fileDataEntity, String key, Object value) {
        if (model != null) {
            model.setValue(key, value);
        } else {
            fileDataEntity.set(key, value);
        }
    }

    /**
     * 考勤档案：回写工作经历
     *
     * @param listSelectedRows      ListSelectedRowCollection
     * @param view                  IFormView
     * @param setStartDate          是否设置档案开始日期
     * @param ifNewAttFile          是否添加档案
     */
    public static void empPosOrgRelSelectCallBack(ListSelectedRowCollection listSelectedRows, IFormView view, boolean setStartDate, boolean ifNewAttFile) {
        IDataModel model = view.getModel();
        // The picker is single-select, so only the first selected row is read; its primary key is
        // assumed to be a Long.
        ListSelectedRow listSelectedRow = listSelectedRows.get(0);
        Object primaryKeyValue = listSelectedRow.getPrimaryKeyValue();
        // Reloads the full relation so reference fields such as cmpemp.id and person.id can be
        // read from it.
        List<DynamicObject> dynamicObjects = HRPIMServiceImpl.getInstance().listInfoById(Collections.singletonList((Long) primaryKeyValue), "hrpi_empposorgrel");
        if (CollectionUtils.isEmpty(dynamicObjects)) {
            LOGGER.info("empPosOrgRelSelectCallBack load empPosOrgRelDy==null");
            return;
        }
        //带出任职信息
        setEmpPosOrgRelData(setStartDate, model, null, dynamicObjects.get(0));
        // The existing-file check runs only when a new file is being created, with the same
        // page-cache and message rules as personSelectInit.
        if (ifNewAttFile) {
            //判断是否存在有效档案
            DynamicObject empPosOrgRel = dynamicObjects.get(0);
            Long personId = empPosOrgRel.getLong("person.id");
            List<DynamicObject> files = queryAttFileCurrentListByPersonIdSet(Collections.singleton(personId));
            Date empStartDate = empPosOrgRel.getDate("startdate");
            Long employeeId = empPosOrgRel.getLong("employee.id");
            Long orgId = (Long) view.getModel().getValue("org_id");
            String empStartDateStr = HRDateTimeUtils.format(empStartDate, "yyyy-MM-dd");
            view.getPageCache().put("startdate", empStartDateStr);
            String checkMsg = checkAttFile(employeeId, files, orgId, empStartDate, empStartDate, Boolean.FALSE);
            if (!"".equals(checkMsg) && !"showNewConfirm".equals(checkMsg)) {
                view.showErrorNotification(checkMsg);
            }
        }
    }

    /**
     * 设置任职信息
     *
     * @param setStartDate           是否设置档案开始日期
     * @param model                  IDataModel
     * @param entity                 档案
     * @param empPosOrgRelDy         任职信息
     */
    public static void setEmpPosOrgRelData(boolean setStartDate, IDataModel model, DynamicObject entity, DynamicObject empPosOrgRelDy) {
        // Each write goes to the model when one is given, otherwise to the entity. Unlike
        // empPosOrgRelDataInit, this reads ids from a loaded relation object rather than a flat
        // map.
        setDataEntity(model, entity, "cmpemp", empPosOrgRelDy.getLong("cmpemp.id"));
        setDataEntity(model, entity, "depemp", empPosOrgRelDy.getLong("depemp.id"));
        setDataEntity(model, entity, "employee", empPosOrgRelDy.getLong("employee.id"));
        // The admin org is written only on the form path; a direct entity update keeps its own
        // admin org.
        if (model != null) {
            model.setValue("adminorg", empPosOrgRelDy.getLong("adminorg.id"));
        }
        // Work place is always taken when there is no model, but on a form only when the work
        // place is still empty.
        if (model == null || model.getValue("workplace") == null) {
            setDataEntity(model, entity, "workplace", empPosOrgRelDy.getLong("workplace.id"));
        }
        // The affiliate org is filled from the relation's admin org only when it is empty in
        // whichever target is being written, so a user-chosen affiliate org survives.
        if ((model != null && HRObjectUtils.isEmpty(model.getDataEntity().getDynamicObject("affiliateadminorg"))) || (entity != null && entity.get("affiliateadminorg") == null)) {
            setDataEntity(model, entity, "affiliateadminorg", empPosOrgRelDy.getLong("adminorg.id"));
        }
        setDataEntity(model, entity, "hrpiempposorgrel", empPosOrgRelDy.getLong("id"));
        setDataEntity(model, entity, "empposorgrel", empPosOrgRelDy.getLong("id"));
        // bsed always follows the relation start date when one exists; startdate follows only when
        // setStartDate asks for it, so editing an existing file can keep its original start.
        if (empPosOrgRelDy.getDate("startdate") != null) {
            setDataEntity(model, entity, "bsed", empPosOrgRelDy.getDate("startdate"));
            if (setStartDate) {
                setDataEntity(model, entity, "startdate", empPosOrgRelDy.getDate("startdate"));
            }
        }
        // firstbsed and the open-ended end date are set only when an entity is given, i.e. on
        // non-form paths.
        if (entity != null) {
            setDataEntity(model, entity, "firstbsed", empPosOrgRelDy.getDate("startdate"));
            setDataEntity(model, entity, "enddate", WTCHisServiceHelper.getMaxEndDate());
        }
    }

    /**
     * 检查员工是否离职
     *
     * @param employeeId 员工ID
     * @return 用工关系数据
     */
    public static Map<String, Object> checkEmployee(Long employeeId) {
        // The remote call returns the employment relation as a raw map; a null reply is treated as
        // not terminated.
        Map hrPiEmpEntrElMap= (Map) WTCServiceHelper.invokeHRMPService("hrpi", "IHRPIEmployeeService",
            "getEmpentrel", new Object[]{employeeId});
        Map<String, Object> res = Maps.newHashMapWithExpectedSize(2);
        // The result always holds the stop flag; "enddate" is present only when the flag is true,
        // so callers must check the flag before reading the date.
        res.put("labrelstatusprd_stop", Boolean.FALSE);
        if (hrPiEmpEntrElMap != null) {
            // The employee counts as terminated only when the relation's status id equals
            // LABRELSTATUSPRD_STOP_ID from AttFileConstants.
            if (LABRELSTATUSPRD_STOP_ID.equals(hrPiEmpEntrElMap.get("labrelstatusprd_id"))) {
                res.put("labrelstatusprd_stop", Boolean.TRUE);
                res.put("enddate", hrPiEmpEntrElMap.get("enddate"));
            }
        }
        return res;
    }

    /**
     * 校验档案日期
     *
     * @param dataEntity 档案表体DynamicObject
     * @return 校验提示
     */
    public static String checkFileDate(DynamicObject dataEntity){
        // No effective date means there is nothing to check yet, so an empty message is returned
        // rather than an error.
        if (dataEntity.getDate("bsed") == null) {
            return "";
        }
        // Date-order rules run first; the sealing and freezing checks below run only when those
        // pass.
        String msg = checkFileStartDate(dataEntity);
        if (HRStringUtils.isNotEmpty(msg)) {
            return msg;
        }
        // 校验封存
        if (dataEntity.getPkValue() != null && ((long) dataEntity.getPkValue()) != 0) {
            Long fileBoid = dataEntity.getLong("boid");
            Map<Long, Date> storageMap = (Map<Long, Date>) WTCServiceHelper.invokeBizService("wtc", "wtte", "IwtteInfoService",
                    "queryStorageToByFileBoId",
                    new Object[]{Lists.newArrayList(fileBoid)});
            // 必须大于封存到
            Date storageDate = storageMap.get(fileBoid);
            // The effective date must be strictly after the sealed-through date; for example,
            // sealed through day 10 rejects bsed on day 10 and accepts day 11.
            if (storageDate != null && !dataEntity.getDate("bsed").after(storageDate)) {
                return String.format(ResManager.loadKDString("生效日期只能晚于该人员的已封存至%s。",
                                "AttFileHelper_2", "wtc-wtp-business", new Object[0]),
                        HRDateTimeUtils.format(storageDate, "yyyy-MM-dd"));
            }
            // 校验冻结
            Map<Long, Map<Date, Date>> frozeAllMap = (Map<Long, Map<Date, Date>>) WTCServiceHelper.invokeBizService("wtc", "wtte", "IwtteInfoService",
                    "queryFrozenScopeByFileBoIds",
                    new Object[]{Lists.newArrayList(fileBoid)});
            Map<Date, Date> frozeMap = frozeAllMap.get(fileBoid);
            // No frozen range for this file means the check passes.
            if (frozeMap == null) {
                return "";
            }
            Date frozenStartDate = null;
            Date frozenEndDate = null;
            // Only the entry seen last in the map's iteration is kept, so a single frozen range
            // per file is what this check works with.
            for (Map.Entry<Date, Date> entry : frozeMap.entrySet()) {
                frozenStartDate = entry.getKey();
                frozenEndDate = entry.getValue();
            }
            // 档案有效期不允许与冻结期间重叠
            if (checkFrozenDate(frozenStartDate, frozenEndDate, dataEntity)) {
                return String.format(
                        ResManager.loadKDString(
                                "已冻结的日期范围内不允许编辑档案信息，已冻结范围：%1$s至%2$S。",
                                "AttFileHelper_19", "wtc-wtp-business", new Object[0]),
                        HRDateTimeUtils.format(frozenStartDate, "yyyy-MM-dd"),
                        HRDateTimeUtils.format(frozenEndDate, "yyyy-MM-dd"));
            }
        }
        return "";
    }

    /**
     * 判断离职冻结校验
     *
     * @param frozenStartDate 冻结开始日期
     * @param frozenEndDate   冻结结束日期
     * @param dataEntity      档案数据
     * @return 档案有效期是否与冻结期间重叠
     */
    private static boolean checkFrozenDate(Date frozenStartDate, Date frozenEndDate, DynamicObject dataEntity) {
        // A range missing either end is treated as no overlap.
        if (frozenStartDate == null || frozenEndDate == null) {
            return false;
        }
        // modifiyTime为生效日期，endTime为失效日期, 应该做一次冻结日期范围和档案有效日期范围的比较
        Date modifyTime = dataEntity.getDate("bsed");
        Date endDate = dataEntity.getDate("bsled");

        // Case 1: the effective date falls inside the frozen range. With a frozen range of days
        // 10–20, bsed on day 15 returns true.
        if (frozenStartDate.compareTo(modifyTime) <= 0 && frozenEndDate.compareTo(modifyTime) >= 0) {
            return true;
        } else {
            // Case 2: the file ends before the frozen end or starts after the frozen start; it
            // overlaps only if its expiry falls inside the range. With frozen days 10–20: bsed 5
            // with bsled 15 is true, bsed 5 with bsled 8 is false, and bsed 25 is false.
            if ((endDate != null && endDate.compareTo(frozenEndDate) < 0) || modifyTime.compareTo(frozenStartDate) > 0) {
                if (endDate != null) {
                    if (frozenStartDate.compareTo(endDate) <= 0 && frozenEndDate.compareTo(endDate) >= 0) {
                        return true;
                    }
                }
                return false;
            }
            // 档案有效期完全覆盖冻结期间
            return true;
        }
    }

    /**
     * 获取档案关联任职的开始日期
     *
     * @param dataEntity  档案数据包
     * @return 任职开始日期
     */
    public static Date getEmpStartDate(DynamicObject dataEntity) {
        // The relation reference may be stored as a bare Long id or as a loaded object, so both
        // shapes are read; the local holds the relation id despite its name.
        Long adminOrgId = dataEntity.get("hrpiempposorgrel") instanceof Long ? dataEntity.getLong("hrpiempposorgrel")
                : dataEntity.getLong("hrpiempposorgrel.id");
        HRBaseServiceHelper empPosOrgRelService = new HRBaseServiceHelper("hrpi_empposorgrel");
        // Loads the relation and returns its start date; a relation that no longer exists would
        // make loadSingle return nothing and the getDate call fail.
        DynamicObject empPosOrgRelDy = empPosOrgRelService.loadSingle(adminOrgId);
        return empPosOrgRelDy.getDate("startdate");
    }

    /**
     * 校验档案日期
     *
     * @param dataEntity 档案数据包
     * @return 校验提示
     */
    public static String checkFileStartDate(DynamicObject dataEntity) {
        // Checks run in a fixed order and the first failing rule's message is returned, so a file
        // breaking several rules reports only the earliest one below.
        Date bsed = dataEntity.getDate("bsed");
        Date bsled = dataEntity.getDate("bsled");
        Date startDate = dataEntity.getDate("startdate");
        Date endDate = dataEntity.getDate("enddate");
        String endDateStr = HRDateTimeUtils.format(endDate, "yyyy-MM-dd");
        String startDateStr = HRDateTimeUtils.format(startDate, "yyyy-MM-dd");
        Date empStartDate = getEmpStartDate(dataEntity);
        String empStartDateStr = HRDateTimeUtils.format(empStartDate, "yyyy-MM-dd");

        // 失效日期为空则为最大值，避免空比较空指针
        if (bsled == null) {
            // Treating an empty expiry as the maximum end date lets the comparisons below run
            // without null checks.
            bsled = WTCHisServiceHelper.getMaxEndDate();
        }
        // 如果失效日期小于生效日期，提示错误
        if (bsled.before(bsed)) {
            return ResManager.loadKDString("失效日期不允许早于生效日期。", "AttFileHelper_4", "wtc-wtp-business",
                    new Object[0]);
        }

        //如果生效日期比任职开始日期还早，提示错误
        if (bsed.before(empStartDate)) {
            return ResManager.loadKDString("生效日期不能早于所在行政组织的任职开始日期{0}", "AttFileHelper_5", "wtc-wtp-business",
                    new Object[]{empStartDateStr});
        }
        //如果生效日期比档案开始日期还早，提示错误
        if (dataEntity.getDate("bsed").compareTo(startDate) < 0) {
            return ResManager.loadKDString("生效日期不能早于档案开始日期{0}。", "AttFileHelper_6", "wtc-wtp-business",
                    new Object[]{startDateStr});
        }
        //如果生效日期比档案结束日期还晚，提示错误
        if (bsed.after(endDate)) {
            return ResManager.loadKDString("生效日期不允许晚于档案结束日期{0}。", "AttFileHelper_7", "wtc-wtp-business",
                    new Object[]{endDateStr});
        }

        //如果失效日期比档案结束日期还晚，提示错误
        if (bsled.after(endDate)) {
            return ResManager.loadKDString("失效日期不允许晚于档案结束日期{0}。", "AttFileHelper_8", "wtc-wtp-business",
                    new Object[]{endDateStr});
        }

        // Extra rules apply when the chosen attendance tag's status is "2", the stop-attendance
        // case named in the messages below.
        if ("2".equals(dataEntity.getString("atttag.attendstatus"))) {
            //如果用工还没被停用，则不可进行停止考勤，提示错误
            Long employeeId = dataEntity.getLong("employee.id");
            Map<String, Object> checkEmp = checkEmployee(employeeId);
            Object empEndDateObj = checkEmp.get("enddate");
            // The employment must be terminated and carry an end date; otherwise stopping
            // attendance is refused.
            if (!(Boolean) checkEmp.get("labrelstatusprd_stop") || empEndDateObj == null) {
                return ResManager.loadKDString("该人员没有用工终止，不允许停止考勤。", "AttFileHelper_9", "wtc-wtp-business", new Object[0]);
            }
            //生效日期不晚于用工结束日期，提示错误
            Date empEndDate = (Date) empEndDateObj;
            String empEndDateStr = HRDateTimeUtils.format(empEndDate, "yyyy-MM-dd");
            // The stop must take effect strictly after the employment end date; an end on day 20
            // rejects bsed on day 20 and accepts day 21.
            if (!bsed.after(empEndDate)) {
                return ResManager.loadKDString("停止考勤的生效日期只能晚于用工结束日期{0}。", "AttFileHelper_10", "wtc-wtp-business", new Object[]{empEndDateStr});
            }
        }
        return "";
    }

    /**
     * 校验考勤档案编码规则是否存在并启用
     *
     * @param number 编码规则
     * @return 校验结果提示
     */
    public static  String validatorAttFileNumber(String number) {
        // Returns null, not an empty string, when a number is present, so callers must null-check
        // rather than compare with "".
        if (HRStringUtils.isEmpty(number)) {
            return ResManager.loadKDString("请配置档案编码规则，并启用。", "AttFileHelper_11", "wtc-wtp-business",
                new Object[0]);
        }
        return null;
    }

    /**
     * 重新生成考勤档案查询条件
     *
     * @param startDateStr  档案有效期开始日期
     * @param endDateStr   档案有效期结束日期
     * @param iterator  QFilter迭代器
     * @param dateQFilter 档案查询时间条件
     * @param qFilter 原条件
     * @return QFilter
     */
    public static QFilter resetDateQFilter(String startDateStr, String endDateStr, Iterator<QFilter> iterator, QFilter dateQFilter, QFilter qFilter) {
        // Acts only on a bsed filter with a Date value. It reads the filter's first nested filter
        // as the upper bound, moves it back one day and converts the pair into a file validity
        // filter via getDateQFilter.
        if ("bsed".equals(qFilter.getProperty())) {
            Object value1 = qFilter.getValue();
            if (value1 instanceof Date) {
                Date startTime = (Date) value1;
                List<QFilter.QFilterNest> nests = qFilter.getNests(false);
                if (nests != null && !nests.isEmpty()) {
                    QFilter nextQFilter = nests.get(0).getFilter();
                    Date endTime = WTCDateUtils.getBeforeDate((Date) nextQFilter.getValue());
                    dateQFilter = WTCHisServiceHelper.getDateQFilter(startTime, endTime, startDateStr, endDateStr);
                }
                // Removes the bsed filter through the iterator whether or not a nest was found, so
                // the caller must be iterating over the filter list that contains qFilter and have
                // just returned it.
                iterator.remove();
            }
        }
        // When the filter is not a bsed date filter, or has no nest, the incoming dateQFilter is
        // returned unchanged.
        return dateQFilter;
    }

    /**
     * 将档案表单的数据保存在另一个档案大数据包中
     *
     * @param formObject 档案表单的大数据包
     * @param toObject   需要保存数据的档案大数据包 .
     */
    public static void copySaveNotTimeHisModelData(DynamicObject formObject, DynamicObject toObject, String isAddNew) {
        // Copies every property except the history-ignore keys, so history-control fields are not
        // carried over from the form object.
        HRDynamicObjectUtils.copy(formObject, toObject, WTCHisServiceHelper.getHisIgnoreKeysSet());
        //不是新增时，清空数据状态并设为当前版本
        if (!"true".equals(isAddNew)) {
            toObject.set("datastatus", null);
            toObject.set("iscurrentversion", Boolean.TRUE);
        }
    }

    /**
     * 将档案明细类数据统一更新
     *
     * @param mainBoId 主表BoId
     * @param updateScheduleMap 档案明细数据
     */
    public static void saveScheduleData(Long mainBoId, Map<AttFileScheduleEnum, List<DynamicObject>> updateScheduleMap) {
        // Each detail type is saved separately; a type with an empty list is skipped.
        for (Map.Entry<AttFileScheduleEnum, List<DynamicObject>> updateScheduleEntries : updateScheduleMap.entrySet()) {
            List<DynamicObject> value = updateScheduleEntries.getValue();
            if (!value.isEmpty()) {
                AttFileScheduleEnum scheduleEnum = updateScheduleEntries.getKey();
                if (scheduleEnum.isTimeHis()) {
                    // Time-history details are saved as they are through the time-history save
                    // with the file's boid as main id.
                    WTCCommonHisService.saveTimeHisModelData(value.toArray(new DynamicObject[0]), scheduleEnum.getPageId(), mainBoId, Boolean.FALSE);
                } else {
                    //非时序历史的明细复制为新数据包后保存
                    String name = value.get(0).getDynamicObjectType().getName();
                    HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(name);
                    List<DynamicObject> needSaveSchedule = new ArrayList<>(value.size());
                    for (int i = 0; i < value.size(); i++) {
                        DynamicObject dynamicObject = serviceHelper.generateEmptyDynamicObject();
                        // Passing null as isAddNew means every copy gets a cleared data status and
                        // the current-version flag before saving.
                        copySaveNotTimeHisModelData(value.get(i), dynamicObject, null);
                        needSaveSchedule.add(dynamicObject);
                    }
                    WTCCommonHisService.saveNotTimeHisModelData(null, needSaveSchedule, scheduleEnum.getPageId(), mainBoId);
                }
            }
        }
    }
    /**
     * 获取档案明细类需要更新的数据
     *
     * @param startDate 开始日期
     * @param endDate 结束日期
     * @param fileBoIds 档案表体的boid集合
     * @param attFileScheduleEnums 档案明细数据枚举
     * @param biFunction 获取档案明细数据方法
     * @return 返回档案明细数据更新数据包
     */
    public static Map<AttFileScheduleEnum, List<DynamicObject>> getAttFileScheduleUpdateListMap(Date startDate, Date endDate, Set<Long> fileBoIds, AttFileScheduleEnum[] attFileScheduleEnums, BiFunction<Set<Long>, AttFileScheduleEnum[], Map<AttFileScheduleEnum, Map<Long, List<DynamicObject>>>> biFunction) {
        // An empty boid set returns an immutable empty map, so callers must not add to the result
        // in that case.
        if (CollectionUtils.isEmpty(fileBoIds)) {
            return Collections.emptyMap();
        }
        Map<AttFileScheduleEnum, List<DynamicObject>> updateScheduleMap = Maps.newEnumMap(AttFileScheduleEnum.class);
        //档案数据
        Map<Long, List<DynamicObject>> fileBoMap = getAttFileMap(startDate, endDate, fileBoIds);
        //需要更新的明细数据
        Map<AttFileScheduleEnum, Map<Long, List<DynamicObject>>> attFileScheduleMap = biFunction.apply(fileBoIds, attFileScheduleEnums);
        //明细数据校正
        getUpdateScheduleData(fileBoMap, attFileScheduleMap, updateScheduleMap);
        return updateScheduleMap;
    }

    /**
     * 校正档案类明细数据更新数据
     *
     * @param fileBoMap 历史档案数据
     * @param attFileScheduleMap 档案明细数据
     * @param updateScheduleMap 需要更新的明细数据
     */
    private static  void getUpdateScheduleData(Map<Long, List<DynamicObject>> fileBoMap,
                                               Map<AttFileScheduleEnum, Map<Long, List<DynamicObject>>> attFileScheduleMap,
                                               Map<AttFileScheduleEnum, List<DynamicObject>> updateScheduleMap) {
        // For each detail type, candidates from all files are collected into one list. A type gets
        // an entry only when at least one detail needs relinking, so the result holds only real
        // changes.
        for (Map.Entry<AttFileScheduleEnum, Map<Long, List<DynamicObject>>> scheduleBoEntries : attFileScheduleMap.entrySet()) {
            List<DynamicObject> saveScheduleDyList = Lists.newArrayListWithExpectedSize(fileBoMap.size());
            Map<Long, List<DynamicObject>> scheduleBoMap = scheduleBoEntries.getValue();
            AttFileScheduleEnum key = scheduleBoEntries.getKey();
            for (Map.Entry<Long, List<DynamicObject>> fileEntries : fileBoMap.entrySet()) {
                List<DynamicObject> fileDys = fileEntries.getValue();
                Long fileBoId = fileEntries.getKey();
                //取结束日期落在档案生效、失效日期内的明细，校正明细的档案关联
                addUpdateScheduleData(saveScheduleDyList, scheduleBoMap, key, fileDys, fileBoId);
            }
            if (!saveScheduleDyList.isEmpty()) {
                updateScheduleMap.put(key, saveScheduleDyList);
            }
        }

    }

    /**
     * 添加校正档案类明细数据档案
     *
     * @param saveScheduleDyList 需要保存的明细数据
     * @param scheduleBoMap 档案明细数据
     * @param key  档案明细数据枚举
     * @param fileDys  档案
     * @param fileBoId 档案的boid
     */
    private static void addUpdateScheduleData(List<DynamicObject> saveScheduleDyList, Map<Long, List<DynamicObject>> scheduleBoMap, AttFileScheduleEnum key, List<DynamicObject> fileDys, Long fileBoId) {
        // Walks every version of this file and, for each, every detail recorded under the same
        // boid, so a detail is tested against each version's range.
        for (DynamicObject fileDy : fileDys) {
            Date fileStartDate = fileDy.getDate("bsed");
            Date fileEndDate = fileDy.getDate("bsled");
            List<DynamicObject> scheduleDys = scheduleBoMap.getOrDefault(fileBoId, Collections.emptyList());
            for (DynamicObject scheduleDy : scheduleDys) {
                Date scheduleEndDate;
                // Time-history details end at bsled, other details at enddate; details without an
                // end date are never relinked.
                if (key.isTimeHis()) {
                    scheduleEndDate = scheduleDy.getDate("bsled");
                } else {
                    scheduleEndDate = scheduleDy.getDate("enddate");
                }
                // Inclusive bounds: with a version valid days 10–20, a detail ending on day 10 or
                // day 20 is assigned to it, one ending on day 21 is not.
                if (scheduleEndDate != null && scheduleEndDate.getTime() >= fileStartDate.getTime() && scheduleEndDate.getTime() <= fileEndDate.getTime()) {
                    long attFileVid = scheduleDy.getLong("attfilevid.id");
                    // A detail needs relinking when it has no version link (0) or points at
                    // another version; already correct details are not added, which keeps the save
                    // list minimal.
                    if (attFileVid == 0 || attFileVid != fileDy.getLong("id")) {
                        scheduleDy.set("attfilevid", fileDy.getLong("id"));
                        // Only persisted details (with an id) get data status "-3" and, for
                        // non-time-history ones, the current-version flag; new unsaved details are
                        // just linked.
                        if (scheduleDy.get("id") != null) {
                            //设置明细的数据状态
                            scheduleDy.set("datastatus", "-3");
                            if (!key.isTimeHis()) {
                                scheduleDy.set("iscurrentversion", Boolean.TRUE);
                            }
                        }
                        saveScheduleDyList.add(scheduleDy);
                    }
                }

            }
        }

    }

    /**
     * 获取档案类子表枚举对应的Map
     *
     * @param fileBoIds            档案的BoIds
     * @param attFileScheduleEnums 档案明细枚举
     * @return 档案类子表枚举对应的Map
     */
    public static  Map<AttFileScheduleEnum, Map<Long, List<DynamicObject>>> getAttFileScheduleEnumMap(Set<Long> fileBoIds, AttFileScheduleEnum[] attFileScheduleEnums) {
        Map<AttFileScheduleEnum, Map<Long, List<DynamicObject>>> attFileScheduleMap = Maps.newEnumMap(AttFileScheduleEnum.class);
        for (AttFileScheduleEnum value : attFileScheduleEnums) {
            // Queries each requested detail type for the given boids, grouped by file boid; types
            // with no rows are left out of the map rather than mapped to empty.
            Map<Long, List<DynamicObject>> scheduleBoMap = AttFileScheduleServiceImpl.getInstance().queryAttFileSchedule(fileBoIds, value, true);
            if (!scheduleBoMap.isEmpty()) {
                attFileScheduleMap.put(value,scheduleBoMap);
            }
        }
        return attFileScheduleMap;
    }

    /**
     * 获取档案BaseMap
     *
     * @param startDate 当前人员的开始日期
     * @param endDate 当前人员的结束日期
     * @param fileBoIds 档案数据
     * @return 档案数据
     */
    private static Map<Long, List<DynamicObject>> getAttFileMap(Date startDate, Date endDate, Set<Long> fileBoIds) {
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam(false);
        // Widening by a day on each side: a window of days 10–20 queries files from day 9 through
        // day 21.
        attFileQueryParam.setStartDate(HRDateTimeUtils.addDay(startDate, -1L));
        attFileQueryParam.setEndDate(HRDateTimeUtils.addDay(endDate, 1L));
        attFileQueryParam.setSetBoIds(fileBoIds);
        // beCurrent false together with the base property set; the rows are then grouped by boid
        // so every version of one file sits in one list.
        attFileQueryParam.setBeCurrent(false);
        attFileQueryParam.setProperties(AttFileQueryParam.baseProperties);
        List<DynamicObject> files = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);
        return files.stream().collect(Collectors.groupingBy(dynamicObject -> dynamicObject.getLong("boid")));
    }

    public static  Map<String, Date> getAttFileF7DateScope(IFormView view) {
        Map<String, Date> map = Maps.newHashMapWithExpectedSize(2);
        // Both bounds default to today at midnight, so without a custom scope the F7 looks at a
        // one-day window.
        Date now = WTCDateUtils.getZeroDate(new Date());
        Date startDate = now;
        Date endDate = now;
        Map<String, Object> customDateCope = (Map)view.getFormShowParameter().getCustomParam("customDateCope");
        // A custom scope passed under "customDateCope" is used only when both start and end are
        // present; a half-filled scope falls back to today for both.
        if (customDateCope != null) {
            Date startDateCustom = (Date)customDateCope.get("startdate");
            Date endDateCustom = (Date)customDateCope.get("enddate");
            if (startDateCustom != null && endDateCustom != null) {
                startDate = WTCDateUtils.getZeroDate(startDateCustom);
                endDate = WTCDateUtils.getZeroDate(endDateCustom);
            }
        }
        map.put("startdate", startDate);
        map.put("enddate", endDate);
        return map;
    }

    /**
     * 根据人员ID查询任职信息
     *
     * @param postType  任职类型
     * @param personIds 人员ID
     * @return 任职信息
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> empPosOrgRelList(String postType, List<Long> personIds) {
        // Same remote method as the one-person overload below, called here with a post type and a
        // list of person ids; the unchecked cast trusts the remote result shape.
        List<Map<String, Object>> empPosOrgRelList = (List<Map<String, Object>>) WTCServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService",
            "listEmpposorgrels", new Object[]{postType, personIds});
        return empPosOrgRelList;
    }

    /**
     * 根据一个人员ID查询任职信息
     *
     * @param personId 人员ID
     * @return Map<String, Object> list 根据人员ID查询任职信息
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> empPosOrgRelList(Long personId) {
        // Same remote service as above, called with one person id; the returned maps carry keys
        // such as isprimary, startdate, bsled, employee_id and workplace_id read by
        // personSelectInit.
        List<Map<String, Object>> empPosOrgRelList =(List<Map<String, Object>>) WTCServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService",
            "listEmpposorgrels", new Object[]{personId});
        return empPosOrgRelList;
    }

    /**
     * 根据personIdSet查询员工的考勤档案
     *
     * @param personIdSet setIds
     * @return attfile list
     */
    public static List<DynamicObject> queryAttListByPersonIdSet(Set<Long> personIdSet) {
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        // The ids are copied into a new HashSet, so the caller's set is never handed to the query
        // object.
        attFileQueryParam.setPersonSetIds(new HashSet<>(personIdSet));
        // Passes null as the current-version flag, where queryAttFileCurrentListByPersonIdSet
        // passes TRUE.
        attFileQueryParam.setBeCurrent(null);
        return AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);
    }

    /**
     * 根据personIdSet查询员工的考勤当前版本档案
     *
     * @param personIdSet setIds
     * @return attfile list
     */
    public static List<DynamicObject> queryAttFileCurrentListByPersonIdSet(Set<Long> personIdSet) {
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        attFileQueryParam.setPersonSetIds(new HashSet<>(personIdSet));
        attFileQueryParam.setBeCurrent(Boolean.TRUE);
        return AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);
    }

    /**
     * sortAttFileList
     *
     * @param attFileList 档案List
     * @param sortBy      排序by
     * @param reverse     倒序?
     */
    public static void sortAttFileList(List<DynamicObject> attFileList, String sortBy, Boolean reverse) {
        // reverse is unboxed, so a null flag throws; a null date under sortBy also throws, since
        // natural Date ordering does not accept null keys.
        if (reverse) {
            attFileList.sort(Comparator.comparing((DynamicObject dynamicObject) -> dynamicObject.getDate(sortBy)).reversed());
        } else {
            attFileList.sort(Comparator.comparing((DynamicObject dynamicObject) -> dynamicObject.getDate(sortBy)));
        }
    }

    /**
     * Returns an error text, an empty string when a new file may be created outright, or the
     * marker "showNewConfirm" when the person already has files in other orgs and the UI should
     * ask for confirmation. alertAll switches on the date-ordering checks that the form hooks
     * leave off.
     */
    public static String checkAttFile(Long employeeId, List<DynamicObject> attFileList, Long orgId, Date startDate,
        Date empStartDate,
        Boolean alertAll) {
        // Missing start date or org is reported before any remote call is made.
        if (startDate == null || orgId == null) {
            return ResManager
                .loadKDString("档案数据有误，档案开始日期或者考勤组织为空", "AttFileHelper_12", "wtc-wtp-business", new Object[0]);
        }
        boolean ifHaveFiles = false;
        Map<String, Object> checkEmp =checkEmployee(employeeId);
        // Terminated employee: any existing file blocks a new one; with no files and alertAll on,
        // the start date may not fall after the employment end date.
        if ((Boolean) checkEmp.get("labrelstatusprd_stop")) {
            //已经离职了
            if (attFileList != null && attFileList.size() > 0) {
                return ResManager.loadKDString("该人员已存在档案且用工已终止，不允许新增。", "AttFileHelper_13", "wtc-wtp-business", new Object[0]);
            } else if (alertAll) {
                if (startDate.after((Date) checkEmp.get("enddate"))) {
                    return ResManager
                        .loadKDString("档案开始日期不允许晚于该人员的用工结束日期。", "AttFileHelper_14", "wtc-wtp-business", new Object[0]);
                }
            }
        } else {
            if (attFileList != null && attFileList.size() > 0) {
                ifHaveFiles = true;
                // Sorts the caller's list in place by bsed ascending, so the last element is the
                // file version with the latest effective date.
                sortAttFileList(attFileList, "bsed", Boolean.FALSE);
                DynamicObject currentDo = attFileList.get(attFileList.size() - 1);
                Date effectDate = currentDo.getDate("bsed");
                String effectDateStr = HRDateTimeUtils.format(effectDate, "yyyy-MM-dd");
                // A person may hold only one file per attendance org: if the latest version is in
                // the same org, creation is refused.
                if (orgId.equals(currentDo.getLong("org.id"))) {
                    return ResManager
                        .loadKDString("人员在该考勤组织已存在考勤档案。", "AttFileHelper_15", "wtc-wtp-business", new Object[0]);
                }
                // With alertAll on, the new start must be strictly later than the latest version's
                // effective date; for example, a latest bsed on day 10 rejects a start on day 10.
                if (alertAll && !startDate.after(effectDate)) {
                    return ResManager
                        .loadKDString("档案开始日期只能晚于{0}。", "AttFileHelper_16", "wtc-wtp-business",
                            new Object[]{effectDateStr});
                }
            }
        }
        String empStartDateStr = HRDateTimeUtils.format(empStartDate, "yyyy-MM-dd");
        //不允许开始日期比任职开始时间还早
        if (alertAll && startDate.compareTo(empStartDate) < 0) {
            return ResManager.loadKDString("档案开始日期不能早于所在行政组织的任职开始日期{0}。", "AttFileHelper_17", "wtc-wtp-business",
                new Object[]{empStartDateStr});
        }
        // Not terminated and files found elsewhere, so creation is allowed but needs confirmation.
        if (ifHaveFiles) {
            return "showNewConfirm";
        }
        return "";

    }

    /**
     * 获取明细的基础过滤条件
     *
     * @param isTimeHis        是否时间历史表
     * @param isShowHisVersion 是否显示历史版本
     * @param listSource       列表来源
     * @param pageId           界面id
     * @return 过滤条件
     */
    public static  List<QFilter> getScheduleCommonQFilter(boolean isTimeHis, Object isShowHisVersion, Object listSource, String pageId) {
        // Fixes isDetailsPage to true, so non-time-history details are also limited to business
        // status "1".
        return getScheduleListFilter(true, isTimeHis, isShowHisVersion, listSource, pageId);
    }

    /**
     * 获取明细的基础过滤条件
     *
     * @param isDetailsPage  是否是明细界面
     * @param isTimeHis      是否时间历史表
     * @param isShowHisVersion 是否显示历史版本
     * @param listSource     列表来源
     * @param fromId         界面id
     * @return 过滤条件
     */
    public static  List<QFilter> getScheduleListFilter(boolean isDetailsPage, boolean isTimeHis, Object isShowHisVersion, Object listSource, String fromId) {
        List<QFilter> dateFileters = Lists.newArrayListWithExpectedSize(2);
        // Identity comparison: only the canonical Boolean.TRUE instance (what autoboxing yields)
        // selects history mode; any other object, including a string "true", falls to the normal
        // branch.
        if (Boolean.TRUE == isShowHisVersion) {
            // History mode filters on iscurrentversion equal to "0" and adds no data-permission
            // rule.
            dateFileters.add(new QFilter("iscurrentversion", "=", "0"));
        } else {
            if (isTimeHis) {
                // Time-history lists read rows whose current-version flag is false; the
                // data-status validity filter is added only when the list source is "details".
                dateFileters.add(new QFilter("iscurrentversion", "=", Boolean.FALSE));
                if ("details".equals(listSource)) {
                    dateFileters.add(WTCHisServiceHelper.dataStatusValidQFilter());
                }
            } else {
                dateFileters.add(new QFilter("iscurrentversion", "=", Boolean.TRUE));
                //明细界面按业务状态过滤
                if (isDetailsPage) {
                    dateFileters.add(new QFilter("busistatus", "=", "1"));
                }
            }
            // Appends the current user's data rule for this page and permission item under app
            // "wtam"; no rule means no extra restriction.
            QFilter dataPermisQFilter = HRAuthService.getInstance().getDataRule(RequestContext.get().getCurrUserId(), "wtam",
                fromId, "47150e89000000ac", Collections.emptyMap());
            if (dataPermisQFilter != null) {
                dateFileters.add(dataPermisQFilter);
            }
        }
        return dateFileters;
    }

    /**
     * 判断考勤卡号对应的员工，是否有其他考勤档案
     * <br/>
     * 有一个考勤卡号对应多个人员的异常数据，即被视为有其他考勤档案
     *
     * @param entityDyList 考勤档案或其明细的实体
     * @param entityIsFile 前面的List<DynamicObject>是否考勤档案List
     * @return 校验提示
     */
    public static String checkCard(List<DynamicObject> entityDyList, boolean entityIsFile, boolean isAdd){
        // Nothing to check when the list is null or empty.
        if (CollectionUtils.isEmpty(entityDyList)) {
            return "";
        }
        Set<String> cardSet = Sets.newHashSetWithExpectedSize(entityDyList.size());
        Map<String, Long> paramCard = Maps.newHashMapWithExpectedSize(entityDyList.size());
        Map<String, Boolean> cardMustInput = Maps.newHashMapWithExpectedSize(entityDyList.size());
        for (DynamicObject entityDy : entityDyList) {
            String card = entityDy.getString("card");
            // Entities without a card are skipped, so several entities with no card never count as
            // duplicates.
            if (!HRStringUtils.isNotEmpty(card)) {
                continue;
            }
            // The same card twice within the submitted batch is refused before any query is made.
            if (cardSet.contains(card)) {
                return ResManager.loadKDString("您填写的“考勤卡号”与其他考勤人员存在数据重复，请仔细核对。",
                    "AttFileHelper_18", "wtc-wtp-business", new Object[0]);
            }
            cardSet.add(card);

            Long value;
            // Files are identified by their boid, details by the file they belong to, so the
            // database check below can tell whether a matching card belongs to the same person.
            if (entityIsFile) {
                value = entityDy.getLong("boid");
            } else {
                value = entityDy.getLong("attfileid.id");
            }
            paramCard.put(card, value);
            // Only entities whose type has a mode property decide whether the card is required;
            // for others null is passed on to the validator.
            if (entityDy.getDataEntityType().getProperties().contains("mode")) {
                cardMustInput.put(card, getCardIsMustInput(entityDy.getString("mode")));
            } else {
                cardMustInput.put(card, null);
            }
        }

        String msg = checkCard(paramCard, cardMustInput, isAdd);
        if(HRStringUtils.isNotEmpty(msg)){
            return msg;
        }
        return "";
    }

    public static String checkCard(Map<String, Long> paramCard, Map<String, Boolean> cardMustInput, boolean isAdd){
        // Each card is first validated on its own by DataBaseValidatorService; the first failing
        // card's message is returned.
        for (String cardStr : paramCard.keySet()) {
            String msg  = DataBaseValidatorService.checkCard(cardStr, cardMustInput.get(cardStr));
            if (HRStringUtils.isNotEmpty(msg)) {
                return msg;
            }
        }

        String errMsg = ResManager
            .loadKDString("您填写的“考勤卡号”与其他考勤人员存在数据重复，请仔细核对。", "AttFileHelper_18", "wtc-wtp-business", new Object[0]);
        AttFileScheduleQueryParam attFileScheduleQueryParam = new AttFileScheduleQueryParam();
        // Reads existing card details whose card is among the submitted ones, grouped by file
        // boid, with setLoad FALSE.
        attFileScheduleQueryParam.setLoad(Boolean.FALSE);
        attFileScheduleQueryParam.setqFilter(new QFilter("card", "in", paramCard.keySet()));
        Map<Long, List<DynamicObject>> longListMap = AttFileScheduleServiceImpl.getInstance()
            .queryAttFileSchedule(AttFileScheduleEnum.CARD, attFileScheduleQueryParam);
        // No stored detail uses any of these cards, so there is no conflict.
        if (CollectionUtils.isEmpty(longListMap)) {
            return "";
        }
        // When adding, any stored detail with one of these cards is a conflict; same-person reuse
        // is only tolerated on edits.
        if(isAdd){
            return errMsg;
        }
        // Collects the files that own the matching details, plus the non-zero files of the
        // submitted entities, so one query can resolve the person behind every file involved.
        Set<Long> fileBoIdList = longListMap.values().stream().flatMap(d -> d.stream().map(e -> e.getLong("attfileid"))).collect(Collectors.toSet());

        Set<Long> currentSet = paramCard.values().stream().filter(d -> d != 0).collect(Collectors.toSet());
        if (!CollectionUtils.isEmpty(currentSet)) {
            //将当前考勤档案boId也加入，查询对应个人ids
            fileBoIdList.addAll(currentSet);
        }
        // Groups the stored details by card value so each submitted card can be compared with its
        // own matches.
        Map<String, List<DynamicObject>> cardAndScheduleDyMap = longListMap.values().stream().flatMap(Collection::stream)
            .collect(Collectors.toList()).stream()
            .collect(Collectors.groupingBy(f -> f.getString("CARD")));
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam(false);
        attFileQueryParam.setBeCurrent(Boolean.TRUE);
        attFileQueryParam.setSetBoIds(fileBoIdList);
        attFileQueryParam.setProperties(WTCStringUtils.joinStr("attperson.id", ",", "id"));
        List<DynamicObject> files = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);
        if (CollectionUtils.isEmpty(files)) {
            return "";
        }
        // Maps each returned current file's id to its attendance person; files missing from this
        // map are skipped below.
        Map<Long, Long> fileBoIdAndPersonIdMap = files.stream()
            .collect(Collectors.toMap(d -> d.getLong("id"), d -> d.getLong("attperson.id")));
        for (Map.Entry<String, Long> entries : paramCard.entrySet()) {
            Long fileBoId = entries.getValue();
            String cardStr = entries.getKey();
            //card对应的考勤明细数据
            List<DynamicObject> scheduleDyList = cardAndScheduleDyMap.get(cardStr);
            //当前考勤档案对应的个人
            Long currentPersonId = fileBoIdAndPersonIdMap.get(fileBoId);
            // Skips a card when it is empty, its own file id is 0 (not yet saved), its person is
            // unknown or no stored detail uses it.
            if (HRStringUtils.isEmpty(cardStr) || 0 == fileBoId || null == currentPersonId || CollectionUtils.isEmpty(scheduleDyList)) {
                continue;
            }
            for (DynamicObject scheduleDy : scheduleDyList) {
                long attFileBoId = scheduleDy.getLong("attfileid");
                Long attPersonId = fileBoIdAndPersonIdMap.get(attFileBoId);
                // A stored use of the card by the same person, or by a file whose person is
                // unknown, is allowed. A different person is a conflict: card C on a file of
                // person A clashes with a detail of C under person B's file.
                if (attPersonId == null || Objects.equals(currentPersonId, attPersonId)) {
                    continue;
                }
                return errMsg;
            }
        }
        return "";
    }
}
