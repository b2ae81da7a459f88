/*
 * Drives the attendance file detail form. Before binding it stores a fixed entity type id in the
 * show parameters. After binding it reads the employment relation id, the file id and the rest of
 * the "customvariables" map to draw the person header and schedule panels. A refresh operation
 * redraws the view, and three view buttons open related forms: the roster view, the annual leave
 * quota list and the personal attendance period report. Each is filtered to this file or its
 * person using values read again from wtp_attfilebase.
 */
package kd.wtc.wtp.formplugin.web.attfile;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportShowParameter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.wtc.wtbs.business.web.DataBaseEditService;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtp.business.attfile.AttFileServiceImpl;
import kd.wtc.wtp.common.constants.AttFileConstants;

/**
 * 考勤档案的单据插件类
 */
public class AttFileDetailPlugin extends HRDynamicFormBasePlugin implements AttFileConstants {
    //查看排班方案
    private static final String BUTTON_VIEW_ROSTER = "viewroster";
    //查看年休假额度记录
    private static final String BUTTON_VIEW_QUOTA = "viewquota";
    //查看考勤期间
    private static final String BUTTON_VIEW_PERPERIOD = "viewperperiod";

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        // Set in beforeBindData so the value is already in the show parameters when data is bound.
        formShowParameter.setCustomParam("hbss_entitytype_id", "1381998876562612224");
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        Map<String, Object> customParams = (Map<String, Object>) getView().getFormShowParameter().getCustomParam("customvariables");
        AttFileServiceImpl attFileService = AttFileServiceImpl.getInstance();
        // An Integer here cannot be cast to Long below, so the form shows an error and stops
        // before drawing the header and schedule.
        if (customParams.get("empposorgrel") instanceof Integer) {
            getView().showErrorNotification(ResManager.loadKDString("任职经历数据异常，请联系管理员。", "AttFileDetailPlugin_0", "wtc-wtp-formplugin", new Object[0]));
            return;
        }
        // The header gets the employment relation id and the file id; the schedule panel gets the
        // whole map.
        attFileService.openFileHeader(this.getView(), (Long) customParams.get("empposorgrel"), (Long) customParams.get("attfileid"), "personheader");
        attFileService.openFileSchedule(this.getView(), customParams, "fileschedule");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        //点击刷新按钮时刷新界面
        if (HRStringUtils.equals("refresh", operateKey)) {
            // updateView redraws the view when the refresh operation starts, before the operation
            // itself runs.
            this.getView().updateView();
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        switch (operateKey) {
            //查看排班方案
            case BUTTON_VIEW_ROSTER:
                // The roster view is keyed by "boid" from customvariables, not by the page's
                // primary key.
                String attFileId = String.valueOf(((Map<?, ?>) getView().getFormShowParameter().getCustomParam("customvariables")).get("boid"));
                long fileId = Long.parseLong(String.valueOf(attFileId));
                FormShowParameter rosterViewFormShowParameter = DataBaseEditService.getFormShowParameter("wts_rosterview", ShowType.MainNewTabPage);
                rosterViewFormShowParameter.setCustomParam("attperson", fileId);
                // The file's org is looked up by the same id; if no file is found, the roster
                // opens without an org parameter.
                DynamicObject dynamicObject = AttFileQueryServiceImpl.getInstance().queryOneAttFile("org.id", fileId);
                if (dynamicObject != null) {
                    rosterViewFormShowParameter.setCustomParam("org", dynamicObject.getLong("org.id"));
                }
                getView().showForm(rosterViewFormShowParameter);
                break;
            //查看年休假额度记录
            case BUTTON_VIEW_QUOTA:
                //查询考勤档案表 获取人员id
                DynamicObject fileDy = this.getDynamicObject("attperson.id person");
                ListShowParameter quotaMaViewShowParameter = DataBaseEditService.getListShowParameter("wtp_culmanage", "wtp_culmanagetreelist", ShowType.MainNewTabPage);
                ListFilterParameter fParameter = new ListFilterParameter();
                // The quota list is filtered on attper equal to the person id, read through the
                // "person" alias given to attperson.id.
                fParameter.setFilter(new QFilter("attper", "=", fileDy.getLong("person")));
                quotaMaViewShowParameter.setListFilterParameter(fParameter);
                //打开年休假额度记录界面
                getView().showForm(quotaMaViewShowParameter);
                break;
            //查看考勤期间
            case BUTTON_VIEW_PERPERIOD:
                //查询考勤档案表 获取人员id
                DynamicObject fileBaseDy = this.getDynamicObject("attperson.id person, org, bsed, bsled,boid,id");
                //构造考勤期间报表过滤条件
                FilterInfo filterInfo = new FilterInfo();
                // The report covers the current year from its first day to its last, for this
                // file's org and boid, with attpertype fixed at 0.
                filterInfo.addFilterItem("org", fileBaseDy.getLong("org"));
                filterInfo.addFilterItem("attpertype", 0);
                filterInfo.addFilterItem("begindate", WTCDateUtils.getBeginDayOfYear());
                filterInfo.addFilterItem("enddate", WTCDateUtils.getEndDayOfYear());
                filterInfo.addFilterItem("attperson", fileBaseDy.getLong("boid"));
                //设置查询参数并显示
                ReportShowParameter parameter = new ReportShowParameter();
                parameter.setFormId("wtp_perattperiodreport");
                ReportQueryParam queryParam = new ReportQueryParam();
                queryParam.setFilter(filterInfo);
                parameter.setQueryParam(queryParam);
                // Like the other two forms, the report opens in a new main tab.
                parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                getView().showForm(parameter);
                break;
            default:
                break;
        }
    }

    private DynamicObject getDynamicObject(String queryField) {
        String attFileId = (String) getView().getFormShowParameter().getCustomParam("currentObjectPKId");
        // The page's primary key must be a numeric string, or Long.parseLong throws; each call
        // runs a fresh query for only the listed fields.
        long fileId = Long.parseLong(attFileId);
        HRBaseServiceHelper file = new HRBaseServiceHelper("wtp_attfilebase");
        return file.queryOriginalOne(queryField, Long.valueOf(fileId));
    }

}
