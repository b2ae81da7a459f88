/*
 * Backs the edit form of an accounting plan made of ordered phases (entryentity), each holding
 * ordered step references (subentryentity), which the user edits through the custom control
 * customcontrolap rather than the grid. On bind, the phase rows, or the preset default plan's rows
 * for an empty new form, are turned into PhaseVo/StepVo lists and pushed to the control with an
 * "init" event. The control raises custom events: addphase and editphase open a modal step picker
 * whose returned Map is relayed back to the control, and the save events rebuild the entry rows
 * from the posted phases and then invoke a form operation. beforeDoOperation and the page cache
 * flags confirmShow, sync and savedata decide whether a save must first route through the relay
 * operations savedata or saveauditdata, which afterDoOperation passes to the control as events.
 * Saves are then validated for duplicate phase names and for step result-type order.
 */
package kd.wtc.wtp.formplugin.web.accountsteps;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IEntryOperate;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.container.Container;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.history.service.WTCHisService;
import kd.wtc.wtbs.business.util.accountplan.AccountPlanUtil;
import kd.wtc.wtbs.common.constants.WTCCommonConstants;
import kd.wtc.wtbs.common.enums.AttOperEnum;
import kd.wtc.wtbs.common.util.WTCPageCache;
import kd.wtc.wtbs.common.util.WTCSerializationUtils;
import kd.wtc.wtbs.formplugin.util.WTCFormUtils;
import kd.wtc.wtbs.formplugin.web.prompt.PromptCache;
import kd.wtc.wtp.constants.account.AccountConstants;
import kd.wtc.wtp.formplugin.web.vo.PhaseVo;
import kd.wtc.wtp.formplugin.web.vo.RequestVO;
import kd.wtc.wtp.formplugin.web.vo.StepVo;

/**
 * 方案制定-编辑页面
 */
public class AccountPlanEdit extends HRDataBaseEdit implements AccountConstants {
    private static final Log LOGGER = LogFactory.getLog(AccountPlanEdit.class);
    /**
     * Shared helper for the plan entity; it is used only to load the preset default plan when a
     * form opens with no phase rows.
     */
    private static HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtp_accountplan");

    /**
     * @description 添加可见配置
     */
    private void addVisibleBaseInfo() {
        // Builds a metadata patch for the fs_baseinfo container whose "cf" key lists the fields
        // createorg and name, then applies it through updateControlMetadata using the container's
        // own key.
        Container container = (Container) this.getControl("fs_baseinfo");
        List<String> collapseFields = Lists.newArrayListWithExpectedSize(16);
        Map<String, Object> ctl = Maps.newHashMapWithExpectedSize(16);
        collapseFields.add("createorg");
        collapseFields.add("name");
        ctl.put("cf", collapseFields);
        // 添加可见属性
        this.getView().updateControlMetadata(container.getKey(), ctl);
    }

    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        // 获取页面状态
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        Container container = (Container) this.getControl("fs_baseinfo");
        // 打开选项
        String option = (String) this.getView().getFormShowParameter().getCustomParam("option");
        // 添加可见字段
        addVisibleBaseInfo();
        // The insertdata_his option takes the new-bill path whatever the status is: default phases
        // are shown when the entry is empty, and the header is expanded.
        if (HRStringUtils.equals(option, "insertdata_his")) {
            initDateEnter(container);
        } else {
            switch (status) {
                case ADDNEW:
                    initDateEnter(container);
                    break;
                // View mode always collapses the header after sending the saved phases to the
                // control.
                case VIEW:
                    DynamicObjectCollection collection = this.getModel().getDataEntity().getDynamicObjectCollection("entryentity");
                    initCustomControl(collection, getPageStatus());
                    container.setCollapse(true);
                    break;
                // Edit mode collapses the header only when getPageStatus reports the page as
                // locked (1); an unlocked page (0) leaves it expanded.
                case EDIT:
                    collection = this.getModel().getDataEntity().getDynamicObjectCollection("entryentity");
                    initCustomControl(collection, getPageStatus());

                    container.setCollapse(getPageStatus() == 1);
                    break;
                // Any other status sends nothing to the control here.
                default:
                    break;
            }
        }
        // System preset plans hide the bar_modifyhis button; this runs after the status switch, so
        // it applies to every status and option.
        boolean isSyspreset = this.getModel().getDataEntity().getBoolean("issyspreset");
        if (isSyspreset) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"bar_modifyhis"});
        }
    }

    /**
     * @description 初始化日期和录入
     */
    private void initDateEnter(Container container) {
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        // With no phase rows, the record that is both system preset and has the id from
        // AccountPlanUtil.queryDefaultPlanId supplies the phases; they are only converted for
        // display and are not written into this model.
        if (CollectionUtils.isEmpty(entryEntity)) {
            QFilter[] qFilters = new QFilter[2];
            qFilters[0] = new QFilter("issyspreset", "=", Boolean.TRUE);
            qFilters[1] = new QFilter("id", "=", AccountPlanUtil.queryDefaultPlanId());
            // 加载默认的参数
            DynamicObject dynamicObject = serviceHelper.loadDynamicObject(qFilters);
            if (dynamicObject != null) {
                List<DynamicObject> collection = dynamicObject.getDynamicObjectCollection("entryentity");
                initCustomControl(collection, getPageStatus());
            } else {
                // When no default plan is found, the control still gets an init event with an
                // empty phase list.
                setCustomControl(getPageStatus(), new ArrayList<>());
            }
        } else {
            initCustomControl(entryEntity, getPageStatus());
        }
        container.setCollapse(false);
    }

    /**
     * @param dynCollection
     * @param viewType      查看页面：1，编辑页面：0
     * @desc 初始化自定义控件的值
     */
    private void initCustomControl(List<DynamicObject> dynCollection, int viewType) {
        // An empty list returns before setCustomControl, so no init event is sent in that case.
        if (CollectionUtils.isEmpty(dynCollection)) {
            return;
        }

        // Each entry row becomes one PhaseVo in row order; each sub-entry row becomes a StepVo
        // whose values mostly come from the referenced step record through the stepid.* paths.
        List<PhaseVo> phases = Lists.newArrayListWithExpectedSize(16);
        for (DynamicObject dyn : dynCollection) {
            List<DynamicObject> dynCollect = dyn.getDynamicObjectCollection("subentryentity");
            PhaseVo phaseVo = new PhaseVo();
            phaseVo.setPhase(dyn.getString("phasename")); // 阶段名称
            phaseVo.setPhasenumber(dyn.getString("phasetype.number"));
            phaseVo.setPhaseId(dyn.getLong("phasetype.id"));
            phaseVo.setDel(dyn.getBoolean("del"));
            phaseVo.setMove(dyn.getBoolean("move"));
            phaseVo.setPhaseResultDeal(dyn.getString("phaseresultdeal"));
            dyn.getBoolean("phasesave");
            Boolean isPhaseSave = dyn.getBoolean("phasesave");
            // Phase save is sent to the control as the string "1" or "0"; null and false both give
            // "0", and saveData maps only "1" back to true.
            phaseVo.setPhaseSave(isPhaseSave != null && isPhaseSave ? "1" : "0");
            phaseVo.setNoReturnHandler(dyn.getString("noreturnhandler"));
            // 获取分录的实体对象
            List<StepVo> steps = new ArrayList<>();
            for (DynamicObject subDyn : dynCollect) {
                StepVo stepVo = new StepVo();
                // 获取步骤的属性
                stepVo.setId(subDyn.getLong("stepid.id"));
                stepVo.setDel(subDyn.getBoolean("stepdel"));
                stepVo.setMove(subDyn.getBoolean("stepmove"));
                stepVo.setStep(subDyn.getString("stepid.name"));
                stepVo.setSyspreset(subDyn.getBoolean("stepid.issyspreset"));
                stepVo.setIndex(subDyn.getInt("stepid.index"));
                stepVo.setBitindex(subDyn.getInt("stepid.bitindex"));
                stepVo.setStartdate(subDyn.getDate("stepid.bsed"));
                stepVo.setEnddate(subDyn.getDate("stepid.bsled"));
                stepVo.setResulttype(subDyn.getString("stepid.resulttype"));
                stepVo.setCalrule(subDyn.getString("stepid.calrule"));
                stepVo.setDesc(subDyn.getString("stepid.description"));
                stepVo.setNoReturnHandler(subDyn.getString("stepnoreturnhandler"));
                steps.add(stepVo);
            }
            phaseVo.setSteps(steps);
            phases.add(phaseVo);
        }
        setCustomControl(viewType, phases);
    }

    // 添加到custom控件中
    private void setCustomControl(int viewType, List<PhaseVo> phases) {
        // The payload holds the init event, the view type (1 locked/view, 0 editable), the phases,
        // last modifier info and whether the user holds the high-level property permission for
        // that view type.
        CustomControl customcontrol = this.getView().getControl("customcontrolap");
        Map<String, Object> response = new HashMap<>(16);
        response.put("event", "init");
        response.put("type", viewType);
        response.put("data", phases);
        response.put("updatedate", getModel().getDataEntity().getDate("modifytime"));
        response.put("updateby", getModel().getDataEntity().getString("modifier.name"));
        response.put("power", isShowHighProp(viewType)); // 是否有高级属性权限
        //这里对阶段结果处理、阶段落库、无证明处理方式进行提示配置
        IFormView view = this.getView();
        PromptCache promptCache = PromptCache.get(view);
        Map<String, String> promptMap = promptCache.getPromptMap();
        String hasPrompts = "wtp_accountplancustomcontrolap";
        // The key wtp_accountplancustomcontrolap marks that prompts were built: on the first call
        // the map is built for the plan form plus the three phase settings; later calls use the
        // map held in PromptCache.
        if (promptMap.get(hasPrompts) == null) {
            Map<String, Set<String>> controlMap = WTCFormUtils.createControlMap("wtp_accountplan");
            // The three phase settings edited inside the custom control are added to the plan
            // form's control set so prompt texts are fetched for them too.
            controlMap.get("wtp_accountplan").addAll(Arrays.asList("phaseresultdeal", "phasesave", "noreturnhandler"));
            promptMap = WTCFormUtils.getPromptMap(this.getView(), controlMap, null, null, Boolean.TRUE, Boolean.TRUE);
            PromptCache.put(view, hasPrompts, "1");
        }
        // 阶段结果处理
        response.put("phaseresultdeal", promptMap.get("phaseresultdeal"));
        // 阶段落库
        response.put("phasesave", promptMap.get("phasesave"));
        // 无证明处理方式
        response.put("noreturnhandler", promptMap.get("noreturnhandler"));
        customcontrol.setData(response);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // Any Map returned by a closed child form, such as the step picker registered with
        // callback callBackEvent, is forwarded unchanged to the control; the callback id is not
        // checked and non-Map returns are ignored.
        if (closedCallBackEvent.getReturnData() != null && closedCallBackEvent.getReturnData() instanceof Map) {
            Map<String, Object> response = (Map<String, Object>) closedCallBackEvent.getReturnData();
            CustomControl customcontrol = this.getView().getControl("customcontrolap");
            customcontrol.setData(response);
        }
    }

    /**
     * @desc 自定义事件
     */
    @Override
    public void customEvent(CustomEventArgs args) {
        super.customEvent(args);
        String eventName = args.getEventName();
        // positionChange carries no payload that is read here; it only clears the sync and
        // savedata flags.
        if (HRStringUtils.equals(eventName, "positionChange")) {
            clearCache();
            return;
        }
        String paramJson = args.getEventArgs();
        RequestVO requestVO = null;
        // The event arguments are parsed as a RequestVO; if parsing yields null, the event is
        // dropped.
        requestVO = WTCSerializationUtils.fromJsonString(paramJson, RequestVO.class);
        if (requestVO == null) {
            return;
        }
        // Phase and step edits clear the save flags before opening forms. The save events keep
        // them and map to operations: savedata to save, savedatanew to saveandnew, submitdata to
        // submit, and saveauditdata to confirmchange.
        switch (eventName) {
            case "addphase":
                clearCache();
                addphase(requestVO);
                break;
            case "editphase":
                clearCache();
                editphase(requestVO);
                break;
            case "editsteps":
                clearCache();
                editSteps(requestVO);
                break;
            case "savedata":
                saveData(requestVO, "save");
                break;
            case "savedatanew":
                saveData(requestVO, "saveandnew");
                break;
            case "submitdata":
                saveData(requestVO, "submit");
                break;
            case "saveauditdata":
                saveData(requestVO, "confirmchange");
                break;
            default:
                break;
        }
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        // Removing sync and savedata makes the next save or confirmchange take beforeDoOperation's
        // data-fetch branch again.
        WTCPageCache pageCache = new WTCPageCache(getView());
        pageCache.remove("sync");
        pageCache.remove("savedata");
    }

    // 查看页面校验高级查询权限，编辑页面校验高级修改权限
    private boolean isShowHighProp(int viewType) {
        // A locked or view page (1) checks the high query permission item; an editable page (0)
        // checks the high modify item, for the current user on app wtp and entity wtp_accountplan.
        return PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "wtp", "wtp_accountplan", viewType == 1 ? AttOperEnum.HIGH_QUERY.permItemId : AttOperEnum.HIGH_MODIFY.permItemId);
    }

    /**
     * @param requestVO
     * @desc 保存数据
     */
    private void saveData(RequestVO requestVO, String operationKey) {
        WTCPageCache pageCache = new WTCPageCache(getView());
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        // String.valueOf turns a missing fromPage into the text "null", which never equals
        // "revise".
        String fromPage = String.valueOf(customParams.get("fromPage"));
        // 从历史版本修订保存时保留原分录数据
        List<DynamicObject> dynamicObjects = Lists.newArrayListWithExpectedSize(16);
        // Only a plain save from a revise page keeps references to the current rows before they
        // are deleted, so their entryboid and entryboid1 values can be copied onto the rebuilt
        // rows.
        if (HRStringUtils.equals("save", operationKey) && HRStringUtils.equals(fromPage, "revise")) {
            dynamicObjects.addAll(this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity"));
        }
        // 获取实体类型
        MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType("wtp_accountsteps");
        MainEntityType stageEntityType = MetadataServiceHelper.getDataEntityType("wtp_accountstagetype");
        List<PhaseVo> data = requestVO.getData();
        // 清空分录后按前端数据重建

        this.getModel().deleteEntryData("entryentity");
        this.getModel().beginInit();
        for (int i = 0; i < data.size(); i++) {
            PhaseVo phaseVo = data.get(i);
            Boolean phaseDel = phaseVo.getDel();
            Boolean phaseMove = phaseVo.getMove();
            String phaseName = phaseVo.getPhase();
            String phasenumber = phaseVo.getPhasenumber();
            List<StepVo> steps = phaseVo.getSteps();
            IEntryOperate entryOperate = this.getModel();
            // 设置当前分录行
            entryOperate.setEntryCurrentRowIndex("entryentity", i);
            // Row i of the rebuilt entry matches phase i of the posted list, since rows are
            // appended in list order after the delete.
            DynamicObject entryDyn = this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity").addNew();
            DynamicObjectCollection collection = entryDyn.getDynamicObjectCollection("subentryentity");
            List<DynamicObject> subDynamicObjects = Lists.newArrayListWithExpectedSize(16);
            // Old rows are matched by position only: with 2 kept rows and 3 posted phases, phases
            // 0 and 1 inherit entryboid and phase 2 gets none.
            if (!CollectionUtils.isEmpty(dynamicObjects) && dynamicObjects.size() > i) {
                entryDyn.set("entryboid", dynamicObjects.get(i).get("entryboid"));
                subDynamicObjects = dynamicObjects.get(i).getDynamicObjectCollection("subentryentity");
            }
            // 赋值阶段属性
            entryDyn.set("del", phaseDel);
            entryDyn.set("move", phaseMove);
            entryDyn.set("phasename", phaseName);
            entryDyn.set("phasenumber", phasenumber);
            // Phase type and step references are built from the entity type and primary key alone,
            // without loading those records.
            DynamicObject stageDynamicObject = new DynamicObject(stageEntityType, phaseVo.getPhaseIdLong());
            entryDyn.set("phasetype", stageDynamicObject);
            entryDyn.set("phaseresultdeal", phaseVo.getPhaseResultDeal());
            entryDyn.set("phasesave", HRStringUtils.equals(phaseVo.getPhaseSave(), "1"));
            entryDyn.set("noreturnhandler", phaseVo.getNoReturnHandler());
            // Sequence numbers are the zero-based list positions, for phases here and for steps
            // below.
            entryDyn.set("seq", i);
            for (int j = 0; j < steps.size(); j++) {
                StepVo stepVo = steps.get(j);
                Long id = stepVo.getIdLong();
                DynamicObject subEntryDyn = collection.addNew();
                DynamicObject dynamicObject = new DynamicObject(mainEntityType, id);
                // Steps reuse entryboid1 by position within the matching kept phase, the same way
                // phases do.
                if (!CollectionUtils.isEmpty(subDynamicObjects) && subDynamicObjects.size() > j) {
                    subEntryDyn.set("entryboid1", subDynamicObjects.get(j).get("entryboid1"));
                }
                subEntryDyn.set("stepid", dynamicObject);
                subEntryDyn.set("seq", j);
                subEntryDyn.set("stepnoreturnhandler", stepVo.getNoReturnHandler());
                subEntryDyn.set("stepmove", stepVo.getMove());
                subEntryDyn.set("stepdel", stepVo.getDel());
            }
        }
        // 结束初始化数据模型
        this.getModel().endInit();
        // 更新界面
        this.getView().updateView("entryentity");

        // 是否确认
        String confirmChangeCache = pageCache.get("confirmShow", String.class);
        // For save and confirmchange, an existing confirmShow flag sets sync to 1, so
        // beforeDoOperation validates instead of fetching again; confirmchange is invoked only in
        // that case.
        if (HRStringUtils.equals("confirmchange", operationKey) || HRStringUtils.equals("save", operationKey)) {
            // 是否同步
            if (confirmChangeCache != null) {
                pageCache.put("sync", "1");
                if (HRStringUtils.equals("confirmchange", operationKey)) {
                    this.getView().invokeOperation(operationKey);
                }
            }
            if (HRStringUtils.equals("save", operationKey)) {
                // On a revise page the savedata flag is set instead of invoking save; the next
                // save then reaches checkSaveValue through beforeDoOperation's revise branch.
                if (HRStringUtils.equals(fromPage, "revise")) {
                    pageCache.put("savedata", "1");
                } else {
                    this.getView().invokeOperation(operationKey);
                }
            }
        } else {
            // saveandnew is always invoked here; submit is skipped when the bill status is "B".
            if (!HRStringUtils.equals("submit", operationKey) || !HRStringUtils.equals("B", this.getModel().getDataEntity().getString("status"))) {
                this.getView().invokeOperation(operationKey);
            }
        }
    }

    /**
     * @param requestVO
     * @desc 编辑步骤
     */
    private void editSteps(RequestVO requestVO) {
        // Opens the step record with the posted step id in view mode on a new main tab.
        Long setpid = requestVO.getStepidLong();
        BillShowParameter billShowParameter = new BillShowParameter();
        billShowParameter.setFormId("wtp_accountsteps"); // 步骤档案
        // 设置显示样式
        billShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        billShowParameter.setStatus(OperationStatus.VIEW);
        billShowParameter.setPkId(setpid);
        this.getView().showForm(billShowParameter);
    }

    /**
     * @param requestVO
     * @desc 编辑阶段
     */
    private void editphase(RequestVO requestVO) {
        // The phase being edited, its steps as a JSON string (empty string when none), the ids of
        // steps used elsewhere and the names of the other phases go to the picker as custom
        // parameters.
        Integer position = requestVO.getPosition();
        String phaseName = requestVO.getPhase();
        String phaseNumber = requestVO.getPhasenumber();
        List<StepVo> steps = requestVO.getSteps();
        List<Long> othersteps = requestVO.getOtherstepsLong();
        Boolean del = requestVO.getDel();
        // 将信息传递至phase,先将对象转换为String
        Map<String, Object> param = new HashMap<>(16);
        param.put("event", "editphase"); // 事件名称
        param.put("position", position); // 点击的位置
        param.put("phase", phaseName);
        param.put("phasetype.number", phaseNumber);
        param.put("phasetype.id", requestVO.getPhaseIdLong());
        param.put("steps", CollectionUtils.isEmpty(steps) ? "" : JSON.toJSONString(steps));
        param.put("othersteps", othersteps);
        List<PhaseVo> phaseVos = requestVO.getOtherPhaseList();
        // With no other phases, an empty list is sent instead of null.
        if (CollectionUtils.isEmpty(phaseVos)) {
            param.put("otherphasenames", Collections.EMPTY_LIST);
        } else {
            param.put("otherphasenames", requestVO.getOtherPhaseList().stream().map(PhaseVo::getPhase).collect(Collectors.toList()));
        }
        param.put("del", del);
        param.put("move", requestVO.getMove());
        param.put("phaseresultdeal", requestVO.getPhaseResultDeal());
        param.put("phasesave", requestVO.getPhaseSave());
        param.put("noreturnhandler", requestVO.getNoReturnHandler());
        // 编辑阶段名称和阶段内的步骤，点击确认,进行重新赋值
        showFormParameter(param);
    }

    /**
     * @param requestVO
     * @desc 新增阶段
     */
    private void addphase(RequestVO requestVO) {
        // A new phase sends the insert position, the ids of steps used elsewhere, and the names
        // and ids of the existing phases, all empty lists when there are none.
        Integer position = requestVO.getPosition();
        Map<String, Object> param = new HashMap<>(16);
        List<Long> othersteps = requestVO.getOtherstepsLong();
        param.put("event", "addphase"); // 新增阶段
        param.put("position", position);
        param.put("othersteps", othersteps);
        List<PhaseVo> phaseVos = requestVO.getOtherPhaseList();
        if (CollectionUtils.isEmpty(phaseVos)) {
            param.put("otherphasenames", Collections.EMPTY_LIST);
            param.put("otherphaseids", Collections.EMPTY_LIST);
        } else {
            param.put("otherphasenames", requestVO.getOtherPhaseList().stream().map(PhaseVo::getPhase).collect(Collectors.toList()));
            param.put("otherphaseids", requestVO.getOtherPhaseList().stream().map(PhaseVo::getPhaseIdLong).collect(Collectors.toList()));
        }
        showFormParameter(param);
    }

    /**
     * @param param
     * @desc 打开步骤选择界面
     */
    private void showFormParameter(Map<String, Object> param) {
        // 调用树形列表单表界面
        ListShowParameter listShowParameter = new ListShowParameter();
        // The picker is a modal 1000 by 600 lookup list of step documents with multi-select; its
        // close callback id callBackEvent routes the result to closedCallBack.
        listShowParameter.setFormId("wtp_orgtreeview"); // 步骤树形界面
        listShowParameter.setBillFormId("wtp_accountstepsyw"); // 步骤业务单据
        listShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        StyleCss styleCss = new StyleCss();
        styleCss.setWidth("1000");
        styleCss.setHeight("600");
        listShowParameter.getOpenStyle().setInlineStyleCss(styleCss);
        listShowParameter.setLookUp(true);
        listShowParameter.setShowTitle(false);
        listShowParameter.setMultiSelect(true);
        listShowParameter.setCloseCallBack(new CloseCallBack(this, "callBackEvent"));
        listShowParameter.setCustomParams(param);
        // 需要传递一些值到选择步骤界面，排除已经选择的步骤等
        if (!CollectionUtils.isEmpty(param) && HRStringUtils.equals((String) param.get("event"), "addphase")) {
            listShowParameter.setCaption(ResManager.loadKDString("新增阶段", "AccountPlanEdit_0", "wtc-wtp-formplugin"));
        }
        this.getView().showForm(listShowParameter);
    }


    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        // 保存、提交成功后触发前端方法
        if (args.getOperationResult() != null && args.getOperationResult().isSuccess()) {
            String operateKey = ((FormOperate) args.getSource()).getOperateKey();
            // The relay operations send their own key to the control as an event through
            // triggerFont.
            if (HRStringUtils.equals(operateKey, "savedata") || HRStringUtils.equals(operateKey, "submitdata") || HRStringUtils.equals(operateKey, "saveauditdata") || HRStringUtils.equals(operateKey, "savedatanew")) {
                triggerFont(operateKey);
            }
            if ((HRStringUtils.equals(operateKey, "save") || HRStringUtils.equals(operateKey, "submit") || HRStringUtils.equals(operateKey, "submitandaudit") || HRStringUtils.equals(operateKey, "confirmchange") || HRStringUtils.equals(operateKey, "saveandnew"))) {
                // After a successful save or confirmchange the sync and savedata flags are
                // cleared, so the next save starts a fresh data fetch.
                if (HRStringUtils.equals(operateKey, "save") || HRStringUtils.equals(operateKey, "confirmchange")) {
                    // 清除同步缓存标识
                    WTCPageCache pageCache = new WTCPageCache(getView());
                    pageCache.remove("sync");
                    pageCache.remove("savedata");
                }
            }
            // Operations listed in WTCCommonConstants.opList tell the control to refresh its
            // status with the current lock state and expand the header.
            if (WTCCommonConstants.opList.contains(operateKey)) {
                Container container = (Container) this.getControl("fs_baseinfo");
                // 触发前端，刷新按钮
                triggerFont("refreshStatus");
                container.setCollapse(false);
            }
        }
    }

    /**
     * @param operateKey
     * @desc 触发前端方法
     */
    public void triggerFont(String operateKey) {
        // The payload carries the event key, the page status only for refreshStatus, and a
        // timestamp so two otherwise equal payloads still differ.
        Map<String, Object> param = new HashMap<>(16);
        param.put("event", operateKey);
        if (HRStringUtils.equals("refreshStatus", operateKey)) {
            param.put("type", getPageStatus());
        }
        param.put("timestamp", System.currentTimeMillis());
        CustomControl customcontrol = this.getView().getControl("customcontrolap");
        customcontrol.setData(param);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        // 获取操作key
        String operateKey = formOperate.getOperateKey();

        WTCPageCache pageCache = new WTCPageCache(getView());
        switch (operateKey) {
            case "save":
                // 是否确认
                String confirmSaveCache = pageCache.get("confirmShow", String.class);
                // 是否同步
                String sync = pageCache.get("sync", String.class);
                Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
                String fromPage = String.valueOf(customParams.get("fromPage"));
                String saveData = pageCache.get("savedata", String.class);
                // When confirmShow is "1" and sync is absent, this save is cancelled and the
                // savedata relay runs instead; saveData later sets sync, so the repeated save
                // reaches validation.
                if ((sync == null && confirmSaveCache != null) && HRStringUtils.equals(confirmSaveCache, "1")) {
                    this.getView().invokeOperation("savedata");
                    args.setCancel(true);
                } else {
                    // 如果是从历史版本进入的对当前数据的修改，先调用前端方法获取输入数据并重新初始化模型，再进行校验
                    if (HRStringUtils.equals(fromPage, "revise")) {
                        if (saveData == null) {
                            this.getView().invokeOperation("savedata");
                            args.setCancel(true);
                        } else {
                            if (!checkSaveValue(args)) {
                                args.setCancel(true);
                                // 校验失败时记录缓存标识，供历史版本修订确认使用
                                this.getView().getPageCache().put("hisReviseConfirm", "1");
                            }
                        }
                    } else {
                        if (!checkSaveValue(args)) {
                            args.setCancel(true);
                        }
                    }
                }
                break;
            // Submit and submit-and-audit go straight to validation on the current model.
            case "submit":
            case "submitandaudit":
                if (!checkSaveValue(args)) {
                    args.setCancel(true);
                }
                break;
            case "confirmchange":
                confirmSaveCache = pageCache.get("confirmShow", String.class);
                sync = pageCache.get("sync", String.class);
                // Same rule as save, but the relay operation is saveauditdata, which saveData maps
                // back to confirmchange.
                if ((sync == null && confirmSaveCache != null) && HRStringUtils.equals(confirmSaveCache, "1")) {
                    this.getView().invokeOperation("saveauditdata");
                    args.setCancel(true);
                } else {
                    if (!checkSaveValue(args)) {
                        args.setCancel(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * @description 保存校验
     */
    private boolean checkSaveValue(BeforeDoOperationEventArgs args) {
        // Returns true to let the operation run; an empty entry passes at once and also skips the
        // phase-save tip.
        DynamicObjectCollection collection = this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
        if (CollectionUtils.isEmpty(collection)) {
            return true;
        }
        Set<String> phaseNameSet = Sets.newHashSetWithExpectedSize(16);
        // 获取到step对象
        List<DynamicObject> stepDys = getStepDyList(collection);
        for (DynamicObject dyn : collection) {
            String phaseName = dyn.getString("phasename");
            // A failed add means the name was seen before; two null names also count as
            // duplicates. The first duplicate stops validation with an error.
            if (!phaseNameSet.add(phaseName)) {
                // 阶段名为重复
                args.setCancel(true);
                this.getView().showErrorNotification(ResManager.loadKDString("阶段“%s”在方案中名称重复，请调整后重试。", "AccountPlanEdit_1", "wtc-wtp-formplugin", phaseName));
                return false;
            }

            DynamicObjectCollection dynCollect = dyn.getDynamicObjectCollection("subentryentity");
            if (CollectionUtils.isEmpty(dynCollect)) {
                continue;
            }
            // 获取阶段内的步骤id
            List<Long> stepList = dynCollect.stream().map(ob -> ob.getLong("stepid.id")).collect(Collectors.toList());
            List<DynamicObject> stepDyList = getTrueOrderStep(stepList, stepDys);
            Set<String> stepTypeSet = Sets.newHashSetWithExpectedSize(16);

            if (CollectionUtils.isEmpty(stepDyList)) {
                continue;
            }
            // 先获取第一个结果类型为项目值的
            DynamicObject firstPrjValue = stepDyList.stream().filter(ob -> HRStringUtils.equals(ob.getString("resulttype"), "0")).findFirst().orElse(null);
            if (firstPrjValue == null) {
                // 如果没有结果类型为项目值的，肯定不会抛出异常
                continue;
            }
            // For result types [1, 0, 1] the third step fails because a "0" was already seen; [1,
            // 1, 0] passes. The error always names the first "0" step of the phase.
            for (DynamicObject dy : stepDyList) {
                String resultType = dy.getString("resulttype");
                // 结果类型为时间对的步骤不能位于结果类型为项目值的步骤之后
                if (HRStringUtils.equals(resultType, "1") && stepTypeSet.contains("0")) {
                    this.getView().showErrorNotification(String.format(ResManager.loadKDString("%1$s中%2$s结果类型为时间对，不能位于结果类型为项目值的步骤%3$s之后。", "AccountPlanEdit_4", "wtc-wtp-formplugin"), phaseName, dy.getString("name"), firstPrjValue.getString("name")));
                    args.setCancel(true);
                    return false;
                }
                stepTypeSet.add(resultType);
            }
        }
        //高级属性阶段落库全部设置为否时进行系统提示
        checkHighProPhaseSave(collection);
        return true;
    }

    private void checkHighProPhaseSave(DynamicObjectCollection collection) {
        // If no phase row has phasesave set to true, a warning tip is shown that the plan's
        // results will not be stored.
        DynamicObject dy = collection.stream().filter(ob -> ob.getBoolean("phasesave")).findFirst().orElse(null);
        if (dy == null) {
            this.getView().showTipNotification(ResManager.loadResFormat(ResManager.loadKDString("所有阶段的“阶段落库”均设置为否，本方案中的核算结果将不会落库，请慎重考虑。", "AccountPlanEdit_3",
                    "wtc-wtp-formplugin"), "AccountPlanEdit_3", "wtc-wtp-formplugin"));
        }
    }


    private List<DynamicObject> getTrueOrderStep(List<Long> stepList, List<DynamicObject> stepDys) {
        // Returns the loaded step records in the order of stepList; ids with no loaded record are
        // skipped, and a repeated id yields the record twice.
        List<DynamicObject> dynamicObjectList = Lists.newArrayListWithExpectedSize(16);
        for (Long stepId : stepList) {
            DynamicObject dy = stepDys.stream().filter(ob -> ob.getLong("id") == stepId).findFirst().orElse(null);
            if (dy != null) {
                dynamicObjectList.add(dy);
            }
        }
        return dynamicObjectList;
    }


    private Set<Long> getStepIdSet(DynamicObjectCollection collection) {
        // Unites the step ids of all phases, skipping phases without steps; duplicates across
        // phases collapse.
        Set<Long> stepIdSet = Sets.newHashSetWithExpectedSize(16);
        for (DynamicObject dyn : collection) {
            DynamicObjectCollection dynCollect = dyn.getDynamicObjectCollection("subentryentity");
            if (CollectionUtils.isEmpty(dynCollect)) {
                continue;
            }
            stepIdSet.addAll(dynCollect.stream().map(ob -> ob.getLong("stepid.id")).collect(Collectors.toSet()));
        }
        return stepIdSet;
    }

    /**
     * @param collection
     * @return
     * @desc 获取步骤
     */
    private List<DynamicObject> getStepDyList(DynamicObjectCollection collection) {
        Set<Long> stepIdSet = getStepIdSet(collection);
        // With no step ids, no query is run and an empty list is returned; a null or empty load
        // result gives an empty list as well.
        if (CollectionUtils.isEmpty(stepIdSet)) {
            return Collections.emptyList();
        }
        HRBaseServiceHelper stepService = new HRBaseServiceHelper("wtp_accountsteps");
        DynamicObject[] dynamicObjects = stepService.loadDynamicObjectArray(stepIdSet.toArray());
        if (dynamicObjects == null || dynamicObjects.length == 0) {
            return Collections.emptyList();
        }
        return Arrays.asList(dynamicObjects);
    }

    // 当前页面的查看状态
    private int getPageStatus() {
        // 1 when WTCHisService reports the view as locked, else 0; this is the view type sent to
        // the control and used for the permission check.
        boolean isLock = WTCHisService.isLock(getView());
        return isLock ? 1 : 0;
    }
}
