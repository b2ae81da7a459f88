/*
 * Intercepts the "rerun" list operation on coordination task log rows and handles it here instead
 * of letting the platform run it. If any selected row has bill status "1", it shows an error and
 * reruns nothing. Otherwise it passes the primary keys of the selected rows to
 * CoordinationTaskImpl.reRun and shows a success tip.
 */
package kd.wtc.wtp.formplugin.web.coordination;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtp.business.coordination.CoordinationTaskImpl;

/**
 * 协同任务日志列表插件
 *
 */
public class CoordinationLogList extends HRDataBaseList {


    private static final String ReRun = "rerun";

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        if (operate.getOperateKey().equals(ReRun)) {
            // The default operation is cancelled in every rerun case, so the only rerun work is
            // the call to reRun below.
            args.setCancel(true);
            ListSelectedRowCollection listSelectedRowCollection = args.getListSelectedData();
            // Any single selected row with status "1" blocks the whole batch, so rows are never
            // rerun partially.
            List<ListSelectedRow> listSuccessRowList = listSelectedRowCollection.stream().filter(row -> row.getBillStatus().equals("1"))
                    .collect(Collectors.toList());
            if (listSuccessRowList.size() > 0) {
                getView().showErrorNotification(ResManager.loadKDString("只能重新运行待执行和执行失败的任务", "CoordinationLogList_0", "wtc-wtp-formplugin", new Object[0]));

            } else {
                // The code casts each primary key to Long, so the log ids must be Long values.
                List<Long> logIdList = listSelectedRowCollection.stream().map(row -> (Long) row.getPrimaryKeyValue()).collect(Collectors.toList());
                CoordinationTaskImpl coordinationTask = WTCAppContextHelper.getBean(CoordinationTaskImpl.class, CoordinationTaskImpl::new);
                coordinationTask.reRun(logIdList);
                getView().showTipNotification(ResManager.loadKDString("执行成功", "CoordinationLogList_1", "wtc-wtp-formplugin", new Object[0]));
            }
        }
    }
}
