/*
 * Edit-form plugin for an attendance rule whose "attendruleentity" grid lists custom
 * attendance-time records ("attcustime"). Each row's "attitem" column shows the attendance item
 * that record points to. After binding, it fills two header fields with the current versions of
 * the items numbered AT_1010 and AT_1020 and refreshes the row items. The same refresh,
 * bindAttItemAttributes, runs after an attcustime F7 pick and after the add-entry dialog returns
 * rows. Save-type operations are checked with AttPlanUtils.validateBesd, and every operation then
 * goes to WTCFormUtils.showAddEntryF7ListBsed.
 */
package kd.wtc.wtp.formplugin.web.attconfig;

import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.formplugin.util.WTCFormUtils;
import kd.wtc.wtp.formplugin.web.attconfig.utils.AttConfigEditUtils;
import kd.wtc.wtp.utils.AttPlanUtils;

import org.apache.commons.collections.CollectionUtils;

public class AttendRuleEdit extends HRDataBaseEdit
    implements BeforeF7SelectListener, AfterF7SelectListener, HyperLinkClickListener {

    @Override
    public void afterBindData(EventObject evt) {
        // 绑定考勤项目 AT_1010、AT_1020 的当前版本
        HRBaseServiceHelper orm = new HRBaseServiceHelper("wtbd_attitem");
        // Only current versions are queried, so each number is meant to map to one id. A number
        // not found leaves map.get returning null and its field empty.
        DynamicObject[] attItemAry = orm.query("id,number",
            new QFilter[] {new QFilter("number", "in", new String[] {"AT_1010", "AT_1020"})
                .and(WTCHisServiceHelper.isCurrentVersion(true))});
        Map<String, Long> attItemMap = Stream.of(attItemAry)
            .collect(Collectors.toMap(dy -> dy.getString("number"), dy -> dy.getLong("id")));
        this.getModel().setValue("attitem1010", attItemMap.get("AT_1010"));
        this.getModel().setValue("attitem1020", attItemMap.get("AT_1020"));
        this.bindAttItemAttributes();
        // The values set here are derived, so this resets the changed flag and the freshly loaded
        // form does not count as edited.
        this.getModel().setDataChanged(false);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        String key = ((AbstractOperate)args.getSource()).getOperateKey();
        if (WTCFormUtils.isSave(key)) {
            // 校验自定义出勤时长最早生效时间不晚于生效日期
            if (!AttPlanUtils.validateBesd(this.getModel().getDataEntity(true), "attendruleentity", "attcustime")) {
                this.getView().showTipNotification(ResManager.loadKDString("自定义出勤时长最早生效时间不能晚于生效日期。",
                    "AttendRuleEdit_0", "wtc-wtp-formplugin", new Object[0]));
                // There is no return here, unlike AttendPlanEdit, so the F7 helper below still
                // runs after the cancel.
                args.setCancel(true);
            }
        }

        WTCFormUtils.showAddEntryF7ListBsed(this, args, "attcustime");
    }

    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        // 自定义出勤时长F7增加过滤逻辑
        ((BasedataEdit)this.getControl("attcustime")).addBeforeF7SelectListener(this);
        // 自定义出勤时长F7选择后绑定考勤项目
        ((BasedataEdit)this.getControl("attcustime")).addAfterF7SelectListener(this);
        // 自定义出勤时长超链接跳转
        ((EntryGrid)this.getControl("attendruleentity")).addHyperClickListener(this);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent event) {
        WTCFormUtils.beforeF7SelectBsed(this, event, "attcustime");
    }

    @Override
    public void afterF7Select(AfterF7SelectEvent event) {
        String key = ((Control)event.getSource()).getKey();
        // Only a pick in "attcustime" changes which item each row should show.
        if ("attcustime".equals(key)) {
            // 绑定考勤项目
            this.bindAttItemAttributes();
        }
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent event) {
        if ("attcustimenumber".equals(event.getFieldName())) {
            // 01 获取自定义出勤时长id
            Object id = this.getModel().getEntryEntity("attendruleentity").get(event.getRowIndex())
                .getDynamicObject("attcustime").getPkValue();
            // 02 跳转到自定义出勤时长实体
            AttConfigEditUtils.showForm(this.getView(), "wtp_attcustime", id, ShowType.MainNewTabPage,
                OperationStatus.VIEW);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        super.closedCallBack(event);
        // 添加分录 多选弹窗关闭
        WTCFormUtils.addEntryClosedCallBack(this.getView(), "attcustime", event);
        // 判断弹窗的回调的actionId的值是否为写入分录
        if ("addentry".equals(event.getActionId())) {
            // 如果是addentry，在判断自定义考勤时长数据是否有返回，有则绑定考勤项目数据
            ListSelectedRowCollection returnData = (ListSelectedRowCollection)event.getReturnData();
            if (CollectionUtils.isNotEmpty(returnData)) {
                this.bindAttItemAttributes();
            }
        }
    }

    /**
     * 加载数据、AfterF7Select、addentry回调后，绑定考勤项目属性
     */
    private void bindAttItemAttributes() {
        // Refreshes every row in one pass with a single query, rather than one query per row.
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("attendruleentity");
        // 获取自定义出勤时长id
        List<Long> attCusTimeIds = entryEntity.stream().map(entry -> entry.getDynamicObject("attcustime"))
            .filter(Objects::nonNull).map(entry -> entry.getLong("id")).collect(Collectors.toList());
        String attItemIdProp = "attitem.id";
        // 获取考勤项目
        DynamicObject[] attCusTimeArr = (new HRBaseServiceHelper("wtp_attcustime")).query(attItemIdProp,
            new QFilter[] {new QFilter("id", "in", attCusTimeIds)});
        // Maps each custom-time id to its attitem.id. For example, records 7→101 and 9→0 give
        // {7=101, 9=0}.
        Map<Long, Long> map =
            Stream.of(attCusTimeArr).collect(Collectors.toMap(cus -> cus.getLong("id"), cus -> cus.getLong(attItemIdProp)));
        for (int i = 0; i < entryEntity.size(); i++) {
            DynamicObject entry = entryEntity.get(i);
            // 获取自定义出勤时长
            DynamicObject attCusTime = entry.getDynamicObject("attcustime");
            // Rows without a custom-time record were left out of the query and are reset to empty.
            if (attCusTime == null) {
                // 重置为空
                this.getModel().setValue("attitem", null, i);
            } else {
                // Continuing the example, rows [7, empty, 9] get attitem 101, null and null, since
                // an id of 0 is treated as "no item".
                Long id = map.get(attCusTime.getLong("id"));
                // 考勤项目id为0时置空
                this.getModel().setValue("attitem", id == 0L ? null : id, i);
            }
        }
    }
}
