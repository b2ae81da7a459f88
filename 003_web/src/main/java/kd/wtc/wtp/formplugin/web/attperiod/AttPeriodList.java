/*
 * List plugin for attendance periods. setFilter limits lookup lists to audited ("C") and enabled
 * rows and orders every list by latest modify time. For "period-maintenance", beforeDoOperation
 * checks the edit permission, rejects disabled periods, and opens the first selected enabled
 * period in edit mode in a main tab, reusing a page id cached per primary key. For "delete", it
 * records the selected draft ids in draftPeriodIds. afterDoOperation then removes
 * "wtp_attperiodentry" rows whose masterid is among those ids that the delete reported as
 * succeeded. That field links the two calls, so the before-event must run first.
 */
package kd.wtc.wtp.formplugin.web.attperiod;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbs.business.history.service.WTCHisService;
import kd.wtc.wtbs.common.enums.AttOperEnum;
import kd.wtc.wtbs.common.enums.DataEnable;
import kd.wtc.wtbs.common.enums.DataStatus;

/**
 * <p>考勤周期列表插件类</p>
 */
public class AttPeriodList extends HRDataBaseList {
    /**
     * A single static helper, shared by all instances, used to load a selected period by primary
     * key.
     */
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("wtp_attperiod");

    /**
     * Draft period ids selected for delete, whose entries are removed once the delete succeeds.
     */
    private Set<Object> draftPeriodIds;

    /**
     * 重写父类setFilter事件
     */
    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        // The parent filters are kept, and the lookup condition is appended to the same list.
        super.setFilter(setFilterEvent);

        //弹框列表显示已审核、启用的数据
        ListShowParameter listShowParameter = (ListShowParameter) getView().getFormShowParameter();
        if (listShowParameter.isLookUp()) {
            List<QFilter> qFilters = setFilterEvent.getQFilters();
            // Status "C" and enable "1" are joined with and into one filter, so a lookup shows
            // only rows that meet both.
            QFilter qFilter = new QFilter("status", "=", "C");
            qFilter.and(new QFilter("enable", "=", "1"));
            qFilters.add(qFilter);
        }

        setFilterEvent.setOrderBy("modifytime desc");
    }

    /**
     * 重写operate执时事件
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        String key = operate.getOperateKey();
        //监听期间维护按钮
        if ("period-maintenance".equals(key)) {
            //验证维护期间的权限
            boolean hasPerm = PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(),
                    "wtp", "wtp_attperiod",
                    AttOperEnum.ATT_SCHEDULE_EDIT.permItemId);
            if (!hasPerm) {
                getView().showErrorNotification(ResManager.loadKDString("无“考勤周期”的“修改”权限，请联系管理员。",
                        "AttPeriodList_0", "wtc-wtp-formplugin"));
                args.setCancel(true);
                return;
            }

            ListSelectedRowCollection listSelectedRows = args.getListSelectedData();
            if (listSelectedRows != null && listSelectedRows.size() > 0) {
                // Only the first selected row is maintained, even when several are selected.
                ListSelectedRow listSelectedRow = listSelectedRows.get(0);

                DynamicObject dynamicObject = HELPER.loadSingle(listSelectedRow.getPrimaryKeyValue());
                String status = dynamicObject.getString("status");
                String enable = dynamicObject.getString("enable");

                // An enable code that is neither disabled nor enabled opens nothing and leaves the
                // operation uncancelled.
                if (DataEnable.DISABLED.getCode().equals(enable)) {
                    //禁用的数据不允许维护期间
                    getView().showTipNotification(ResManager.loadKDString("禁用的数据不允许维护期间。",
                            "AttPeriodList_1", "wtc-wtp-formplugin"));
                    args.setCancel(true);
                    return;
                } else if (DataEnable.ENABLED.getCode().equals(enable)) {
                    BillShowParameter showParameter = new BillShowParameter();
                    String pkId = listSelectedRow.getPrimaryKeyValue().toString();
                    // The page cache maps a primary key to a page id, so repeated maintenance of
                    // the same period targets the same page. On the first call the fresh
                    // parameter's page id is stored.
                    String pageId = getView().getPageCache().get(pkId);
                    if (!HRStringUtils.isEmpty(pageId)) {
                        showParameter.setPageId(pageId);
                    } else {
                        getView().getPageCache().put(pkId, showParameter.getPageId());
                    }
                    showParameter.setPkId(listSelectedRow.getPrimaryKeyValue());
                    showParameter.setFormId("wtp_attperiod");
                    showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                    showParameter.setShowTitle(true);
                    String caption = ResManager.loadKDString("考勤周期", "AttPeriodList_2", "wtc-wtp-formplugin");
                    showParameter.setCaption(caption);
                    //设置自定义参数
                    Map<String, Object> map = new HashMap<>(2);
                    //将状态数据转化
                    showParameter.setBillStatus(WTCHisService.transStatusToBillStaus(status));
                    showParameter.setStatus(OperationStatus.EDIT);
                    if (DataStatus.AUDIT.getCode().equals(status)) {
                        map.put("isShowMaintenance", "true");
                        showParameter.setCustomParams(map);
                    }
                    getView().showForm(showParameter);
                }
            }
        }

        //删除草稿状态的周期分录数据
        if ("delete".equals(key)) {
            // Reset on every delete so ids from an earlier selection cannot reach
            // afterDoOperation.
            draftPeriodIds = null;
            ListSelectedRowCollection listSelectedRows = args.getListSelectedData();
            if (listSelectedRows != null && listSelectedRows.size() > 0) {
                // Only rows with bill status "A" contribute. Their entries with masterid in that
                // set are deleted after the delete itself has succeeded for those periods.
                draftPeriodIds = listSelectedRows.stream()
                        .filter(selectData -> "A".equals(selectData.getBillStatus()))
                        .map(ListSelectedRow::getPrimaryKeyValue)
                        .collect(Collectors.toSet());
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        // Entries are removed only for a delete that recorded draft ids and that returned a result
        // with success ids.
        if ("delete".equals(args.getOperateKey()) && draftPeriodIds != null && args.getOperationResult() != null
                && args.getOperationResult().getSuccessPkIds() != null) {
            List<Object> successPkIds = args.getOperationResult().getSuccessPkIds();
            // Keeps only draft ids the delete confirmed. For example, drafts {1, 2} with successes
            // [2, 3] give {2}, so entries of period 1 stay.
            Set<Object> collect = draftPeriodIds.stream()
                    .filter(successPkIds::contains)
                    .collect(Collectors.toSet());
            // Cleared before deleting so the ids are used by one delete only.
            draftPeriodIds = null;
            HRBaseServiceHelper attPeriodEntryHelper = new HRBaseServiceHelper("wtp_attperiodentry");
            attPeriodEntryHelper.deleteByFilter(new QFilter[]{
                    new QFilter("masterid","in",collect)
            });
        }
    }
}
