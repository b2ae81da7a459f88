/*
 * Backs a pop-up form for picking the calculation steps of one phase and handing them back to the
 * parent form. The tree filters the step list by the focused node's creating org plus a status
 * filter. For "editphase" it first restores the phase type, name and previously chosen step rows
 * from custom parameters. The OK button then builds a PhaseVo holding StepVo entries from freshly
 * loaded step records, checks result-type order, fills the phase settings and validates. If all
 * checks pass, it returns a one-phase list with event and position to the parent and closes. The
 * custom parameters "event", "steps" and "position" are read again in several methods, so the
 * caller must pass them consistently.
 */
package kd.wtc.wtp.formplugin.web.accountsteps;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.Button;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.list.BillList;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.orgview.OrgViewTreeListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtp.constants.account.AccountConstants;
import kd.wtc.wtp.formplugin.web.vo.PhaseVo;
import kd.wtc.wtp.formplugin.web.vo.StepVo;

/**
 * <h1> 测算方案&&阶段页面插件</h1>
 *
 */
public class OrgTreeViewPlugin extends OrgViewTreeListPlugin implements AccountConstants {

    /**
     * 扩展业务基础服务层
     */
    private static final HRBaseServiceHelper SERVICE_HELPER = new HRBaseServiceHelper("wtp_accountsteps");

    /**
     * 返回按钮
     */
    private static final String KEY_OK = "btnok";

    /**
     * 日期明细
     */
    private final Long DATE_DETAIL = WTCAppContextHelper.getProjectParams().getLong("detail", 1478150025363062784L);

    /**
     * 注册监听器
     *
     * @param evt 注册监听器事件
     */
    @Override
    public void registerListener(EventObject evt) {
        // Registering this plugin as click listener is what routes the OK button's clicks to
        // beforeClick; the null check keeps the form usable when that control is absent.
        super.registerListener(evt);
        Button btn = this.getControl(KEY_OK);
        if (btn != null) {
            btn.addClickListener(this);
        }
    }

    /**
     * 构建树形列表的过滤条件，根据传入的节点id构建过滤条件，而不是直接使用节点绑定的过滤条件
     *
     * @param evt 事件
     */
    public void buildTreeListFilter(BuildTreeListFilterEvent evt) {
        String focusNodeId = evt.getNodeId().toString();
        // The node id text is parsed as a long, so a non-numeric node id throws
        // NumberFormatException; the list then shows only records created by that org that also
        // pass the status filter.
        QFilter qFilter = new QFilter("createorg.id", "=", Long.parseLong(focusNodeId));
        evt.addQFilter(qFilter);
        evt.addQFilter(WTCHisServiceHelper.statusValidQFilter());
    }

    /**
     * 绑定表单数据前事件，一般用于拼装界面
     *
     * @param e 事件
     */
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        // Only the "editphase" event presets the phase type; the cast assumes the caller put a
        // Long under "phasetype.id".
        String event = (String) customParams.get("event");
        if (HRStringUtils.equals(event, "editphase")) {
            // 阶段类型
            Long phaseId = (Long) customParams.get("phasetype.id");

            this.getModel().setValue("phasetype", phaseId);
        }
    }


    /**
     * 绑定表单数据后事件，一般在该处理数据逻辑
     *
     * @param evt 事件
     */
    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);

        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String event = (String) customParams.get("event");

        // 修改阶段
        if (HRStringUtils.equals(event, "editphase")) {
            // The page cache keyed by page id holds "true" after the first restore, so later
            // afterBindData calls keep the user's changed selection instead of resetting it to the
            // caller's steps.
            String flag = this.getPageCache().get(this.getView().getPageId());
            if (!HRStringUtils.equals(flag, "true")) {

                String phaseName = (String) customParams.get("phase");
                // The steps parameter is a JSON array of StepVo that the caller passes for
                // editphase, or an empty text for a phase with no steps.
                List<StepVo> steps = JSON.parseArray((String) customParams.get("steps"), StepVo.class);

                this.getModel().setValue("phasename", phaseName);
                BillList billlist = this.getControl("billlistap");

                //设置勾选
                ListSelectedRowCollection listSelectedRows = new ListSelectedRowCollection();
                // A null or empty steps list gives an empty selection; each step id becomes a
                // selected row's primary key.
                for (StepVo stepVo : CollectionUtils.isEmpty(steps) ? Collections.<StepVo>emptyList() : steps) {
                    ListSelectedRow listSelectedRow = new ListSelectedRow();
                    listSelectedRow.setPrimaryKeyValue(stepVo.getIdLong());
                    listSelectedRows.add(listSelectedRow);
                }
                // Rows are put before refreshData so the reloaded list renders with them already
                // checked.
                billlist.putSelectedRows(listSelectedRows);
                this.getPageCache().put(this.getView().getPageId(), "true");
                //重新加载界面，渲染
                billlist.refreshData();
            }
        }
    }

    /**
     * 点击按钮之前事件的处理方法
     *
     * @param evt 事件
     */
    public void beforeClick(BeforeClickEvent evt) {
        // Every Button click on this form is cancelled after handling, so no default button action
        // runs; only the OK key, compared case-insensitively, returns data.
        if (evt.getSource() instanceof Button) {
            Button btn = (Button) evt.getSource();
            if (KEY_OK.equalsIgnoreCase(btn.getKey())) {
                this.returnData(evt);
            }
            // 阻止默认处理方法
            evt.setCancel(true);
        }
    }

    /**
     * 返回表格中选中的数据给父级界面
     *
     * @param evt 事件
     */
    private void returnData(BeforeClickEvent evt) {
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String event = (String) customParams.get("event");
        // Position may be null; it is forwarded to the parent as is and, for "addphase", passed to
        // isBeforeDateDetail.
        Integer position = (Integer) customParams.get("position");
        Boolean del = (Boolean) customParams.get("del");
        // A missing "del" parameter defaults to TRUE, as "move" does further down.
        if (Objects.isNull(del)) {
            del = Boolean.TRUE;
        }
        OrmLocaleValue phaseName = (OrmLocaleValue) this.getModel().getValue("phasename");
        String phaseNumber = this.getModel().getDataEntity().getString("phasetype.number");
        Long phaseId = this.getModel().getDataEntity().getLong("phasetype.id");
        ListSelectedRowCollection selectedRows = this.getSelectedRows();
        List<Long> selectedRowsIdList = new ArrayList<>(selectedRows.size());
        // Steps are emitted in selection order, because the loop below walks these ids rather than
        // the order of the loaded array.
        for (ListSelectedRow item : selectedRows) {
            selectedRowsIdList.add((Long) item.getPrimaryKeyValue());
        }
        QFilter qFilter = new QFilter("id", "in", selectedRowsIdList);
        // All selected records are loaded in one query and then matched by id; an id with no
        // loaded record is skipped.
        DynamicObject[] dynamicObjectList = SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{qFilter});
        List<StepVo> steps = new ArrayList<>(dynamicObjectList.length);

        List<StepVo> stepList = JSON.parseArray((String) customParams.get("steps"), StepVo.class);

        // Holds the result types of steps already accepted, so order rules can look back at
        // earlier steps.
        Set<String> stepTypeSet = Sets.newHashSetWithExpectedSize(16);
        for (Long object : selectedRowsIdList) {
            DynamicObject dynamicObject = Arrays.asList(dynamicObjectList).stream().filter(ob -> ob.getLong("id") == object).findFirst().orElse(null);
            if (dynamicObject == null) {
                continue;
            }
            DynamicObject firstPrjValue = Arrays.asList(dynamicObjectList).stream().filter(ob -> HRStringUtils.equals(ob.getString("resulttype"), "0")).findFirst().orElse(null);
            String resultType = dynamicObject.getString("resulttype");
            // A type "1" step placed after any accepted type "0" step aborts with an error and
            // leaves the form open. For example, selection [A(0), B(1)] fails at B, naming B and
            // the first loaded type "0" record; [B(1), A(0)] passes.
            if (firstPrjValue != null && HRStringUtils.equals(resultType, "1") && stepTypeSet.contains("0")) {
                this.getView().showErrorNotification(String.format(ResManager.loadKDString("%1$s中%2$s结果类型为时间对，不能位于结果类型为项目值的步骤%3$s之后。", "OrgTreeViewPlugin_5", "wtc-wtp-formplugin", new Object[0]), phaseName, dynamicObject.getString("name"), firstPrjValue.getString("name")));
                return;
            }

            StepVo stepVo = new StepVo();
            stepVo.setId(dynamicObject.getLong("id"));
            stepVo.setStep(dynamicObject.getString("name"));
            stepVo.setSyspreset(dynamicObject.getBoolean("issyspreset"));
            stepVo.setIndex(dynamicObject.getInt("index"));
            stepVo.setBitindex(dynamicObject.getInt("bitindex"));
            stepVo.setStartdate(dynamicObject.getDate("bsed"));
            stepVo.setEnddate(dynamicObject.getDate("bsled"));
            stepVo.setResulttype(dynamicObject.getString("resulttype"));
            stepVo.setCalrule(dynamicObject.getString("calrule"));

            // 非新增状态情况下
            StepVo newStepVo = CollectionUtils.isEmpty(stepList) ? null : stepList.stream().filter(ob -> ob.getIdLong() == dynamicObject.getLong("id")).findFirst().orElse(null);
            if (newStepVo != null && !HRStringUtils.equals(event, "addphase")) {
                stepVo.setMove(newStepVo.getMove());
                stepVo.setDel(newStepVo.getDel());
                stepVo.setNoReturnHandler(newStepVo.getNoReturnHandler());
            } else {
                stepVo.setMove(Boolean.TRUE);
                stepVo.setDel(Boolean.TRUE);
                stepVo.setNoReturnHandler("1");
            }

            stepVo.setDesc(dynamicObject.getString("description"));
            steps.add(stepVo);
            stepTypeSet.add(resultType);
        }

        PhaseVo phaseVo = new PhaseVo();
        // Only the current-locale text of the name is returned; validateData then checks that text
        // for emptiness and duplicates.
        phaseVo.setPhase(phaseName.getLocaleValue());
        phaseVo.setPhasenumber(phaseNumber);
        phaseVo.setPhaseId(phaseId);
        phaseVo.setDel(del);
        Boolean move = (Boolean) customParams.get("move");
        if (Objects.isNull(move)) {
            move = Boolean.TRUE;
        }
        phaseVo.setMove(move);
        // Phase save and result settings are filled before the steps are attached and before
        // validation runs.
        this.setPhaseHighProp(phaseVo, event, customParams, position);
        phaseVo.setSteps(steps);

        List<PhaseVo> phases = new ArrayList<>(1);
        phases.add(phaseVo);

        // 数据校验
        Boolean flag = this.validateData(evt, phaseVo);
        if (flag) {
            return;
        }
        // The parent reads the keys "event", "position" and "data", where "data" is a list with
        // exactly one phase.
        Map<String, Object> response = new HashMap<>(16);
        response.put("event", event);
        response.put("position", position);
        response.put("data", phases);

        this.getView().returnDataToParent(response);
        this.getView().close();
    }

    /**
     * 设置阶段高级设置属性
     *
     * @param phaseVo      阶段对象
     * @param event        事件
     * @param customParams 传递参数
     * @param position     位置
     */
    private void setPhaseHighProp(PhaseVo phaseVo, String event, Map<String, Object> customParams, Integer position) {
        // 待新增的测算阶段，若根据配置确认可以在该位置新增，则默认是是保存阶段明细数据和阶段结果；若不能新增该阶段，需强制为不保存
        if (HRStringUtils.equals(event, "addphase")) {
            // The cast is unchecked; the list is taken as the ordered ids of the scheme's other
            // phases, which isBeforeDateDetail relies on.
            List<Long> otherSteps = (List<Long>) customParams.get("otherphaseids");
            String phaseResultDeal;
            String phaseSave;
            // With no other phases, or a position at or before the date-detail phase, both
            // settings become "0"; otherwise both become "1". The no-return handler is always "1"
            // for a new phase.
            if (CollectionUtils.isEmpty(otherSteps) || this.isBeforeDateDetail(position, otherSteps)) {
                phaseResultDeal = "0";
                phaseSave = "0";
            } else {
                phaseResultDeal = "1";
                phaseSave = "1";
            }
            phaseVo.setPhaseResultDeal(phaseResultDeal);
            phaseVo.setPhaseSave(phaseSave);
            phaseVo.setNoReturnHandler("1");
        } else {
            // When editing, the three settings are copied from the caller's parameters and stay
            // null if the caller omitted them.
            phaseVo.setPhaseResultDeal((String) customParams.get("phaseresultdeal"));
            phaseVo.setPhaseSave((String) customParams.get("phasesave"));
            phaseVo.setNoReturnHandler((String) customParams.get("noreturnhandler"));
        }
    }

    /**
     * 目标阶段是否在日期明细之前
     *
     * @param position   位置
     * @param otherSteps 阶段明细
     * @return boolean
     */
    private boolean isBeforeDateDetail(Integer position, List<Long> otherSteps) {
        int num = 0;
        // DATE_DETAIL comes from project parameters with a built-in default; if it is not among
        // the other phases, the new phase always counts as before it.
        if (!otherSteps.contains(DATE_DETAIL)) {
            return true;
        }

        for (Long step : otherSteps) {
            if (DATE_DETAIL.equals(step)) {
                // True when the new phase goes in at or before the date-detail phase's index. For
                // example, with [x, detail, y], positions 0 and 1 give true and 2 gives false.
                // Position must be non-null here, or unboxing throws.
                return position <= num;
            }
            num++;
        }
        // Reached only when no element equals DATE_DETAIL, which the contains check above already
        // rules out.
        return false;
    }

    /**
     * 校验数据
     *
     * @param evt     当前事件
     * @param phaseVo 阶段对象
     * @return Boolean
     */
    private Boolean validateData(BeforeClickEvent evt, PhaseVo phaseVo) {
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        // The "steps" parameter is parsed again here to recover the caller's original step ids and
        // their del flags.
        List<StepVo> stepList = JSON.parseArray((String) customParams.get("steps"), StepVo.class);
        // A null or empty original list skips the deletion check below, so a new phase is checked
        // only for name and empty selection.
        List<Long> orginSteps = CollectionUtils.isEmpty(stepList) ? Collections.emptyList() : stepList.stream().map(StepVo::getIdLong).collect(Collectors.toList());

        List<StepVo> steps = phaseVo.getSteps();
        String phase = phaseVo.getPhase();
        // Checks run in order: empty name, duplicate name, no steps, removed undeletable step; the
        // first failure cancels the click, shows its message and stops.
        if (HRStringUtils.isEmpty(phase)) {
            evt.setCancel(true);
            this.getView().showErrorNotification(ResManager.loadKDString("阶段名称不能为空。", "OrgTreeViewPlugin_1", "wtc-wtp-formplugin", new Object[]{}));
            return Boolean.TRUE;
        }
        List<String> otherPhaseNames = (List<String>) customParams.get("otherphasenames");
        // The duplicate check is an exact string match of the locale name against the caller's
        // "otherphasenames" list; a null or empty list skips it.
        if (!CollectionUtils.isEmpty(otherPhaseNames) && otherPhaseNames.contains(phase)) {
            evt.setCancel(true);
            this.getView().showErrorNotification(ResManager.loadKDString("阶段与方案中其他阶段名称重复，请调整后重试。", "OrgTreeViewPlugin_2", "wtc-wtp-formplugin",
                    new Object[]{}));
            return Boolean.TRUE;
        }
        if (CollectionUtils.isEmpty(steps)) {
            evt.setCancel(true);
            this.getView().showErrorNotification(ResManager.loadKDString("至少选择一条数据。", "OrgTreeViewPlugin_3", "wtc-wtp-formplugin",
                    new Object[]{}));
            return Boolean.TRUE;
        }

        List<Long> newStepIds = steps.stream().map(StepVo::getIdLong).collect(Collectors.toList());
        // 新增的时候只需要校验重复即可
        if (!CollectionUtils.isEmpty(orginSteps)) {
            // Original steps are reloaded to get their display names. For example, originals [S1
            // with del false, S2 with del true] and a new selection of [S2] fail, naming S1.
            QFilter qFilter = new QFilter("id", "in", orginSteps);
            DynamicObject[] dynamicObjectList = SERVICE_HELPER.loadDynamicObjectArray(new QFilter[]{qFilter});
            for (DynamicObject dynamicObject : dynamicObjectList) {
                StepVo stepVo = stepList.stream().filter(ob -> ob.getIdLong() == dynamicObject.getLong("id")).findFirst().orElse(null);
                if (stepVo != null && !stepVo.getDel() && !newStepIds.contains(dynamicObject.getLong("id"))) {
                    evt.setCancel(true);
                    this.getView().showErrorNotification(ResManager.loadKDString("步骤: %s,不可删除", "OrgTreeViewPlugin_4", "wtc-wtp-formplugin",
                            new Object[]{dynamicObject.getString("name")}));
                    return Boolean.TRUE;
                }
            }
        }

        // FALSE means all checks passed and returnData may send the phase to the parent.
        return Boolean.FALSE;
    }
}
