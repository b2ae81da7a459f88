/*
 * Builds a per-person attendance period report that the reporting framework loads in batches.
 * queryBatchBy first picks the current attendance files that have a period schedule and yields
 * their boids as a one-column dataset, 300 rows per batch. query then turns each batch into report
 * rows: it fetches the period data for those boids, keeps only files that pass a
 * permission-checked query, and applies the status, period and admin-org filters. filterDataInit
 * reads the filter panel into instance fields, and both entry points depend on it running before
 * those fields are read. getColumns and its helpers build the column layout from
 * PerAttPeriodReportEnum in enum order.
 */
package kd.wtc.wtp.report.perattperiod;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.Input;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.RowMetaFactory;
import kd.bos.algo.input.CollectionInput;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.ColumnStyle;
import kd.bos.entity.report.ComboReportColumn;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.IReportBatchQueryInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportColumnGroup;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.field.ComboItem;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.business.web.attperiod.PerAttPeriodService;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.business.web.file.schedule.AttFileScheduleServiceImpl;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.enums.PerAttPeriodReportEnum;
import kd.wtc.wtbs.common.enums.file.AttStatusEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.attfile.AttFileScheduleQueryParam;
import kd.wtc.wtbs.common.model.period.PerAttPeriodReport;
import kd.wtc.wtbs.common.util.SystemParamQueryUtil;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtp.common.constants.attperiod.PerAttPeriodConstants;

import org.apache.commons.lang3.StringUtils;

public class PerAttPeriodReportListDataPlugin extends AbstractReportListDataPlugin implements PerAttPeriodConstants {
    private static final Log LOGGER = LogFactory.getLog(PerAttPeriodReportListDataPlugin.class);
    /**
     * Rows per batch in queryBatchBy, also used as the expected size of the boid set built for
     * each batch in query.
     */
    private static final Integer BATCH_COUNT = 300;
    /**
     * Filter code for date-based ranges in filterDataInit; the status filters in query also treat
     * this value as "no filter".
     */
    private static final String ATTPERTYPE_ZERO = "0";
    /**
     * Filter code for month-based ranges in filterDataInit.
     */
    private static final String ATTPERTYPE_ONE = "1";
    /**
     * Show-style codes passed to ComboReportColumn.setComboShowStyle: word captions or image keys.
     */
    private static final int SHOW_BY_WORD = 0;
    private static final int SHOW_BY_IMG = 1;
    /**
     * Filter values filled by filterDataInit and read later by query; they live on the instance,
     * so their values carry over between calls.
     */
    public DynamicObjectCollection orgDyCollection = null;
    public DynamicObjectCollection attPeriodDy = null;
    public DynamicObjectCollection adminOrgDyCollection = null;
    public DynamicObjectCollection attPersonCollection = null;
    public Date creatTime = null;
    public String frozen = "0";
    public String lock = "0";
    public String storage = "0";
    public String firstNotStorage = "0";
    public String lastStoragePeriod = "0";
    /**
     * Period range from the date or month filters; left unchanged when attpertype is neither code.
     */
    private Date startDate;
    private Date endDate;
    /**
     * File ids returned by the permission-checked query in getFileQFilterId; each call replaces
     * it, and an empty set makes query return no rows.
     */
    private Set<Long> fileIdSetQFilter = Sets.newHashSetWithExpectedSize(16);

    /**
     * Copies each ComboItem's caption, value and image key into a ValueMapItem, keeping list
     * order, and builds a fixed 160px combo column.
     */
    private static ComboReportColumn createComboColumn(LocaleString caption, String fieldKey, List<ComboItem> comboItemList, int showStyle) {
        ComboReportColumn column = new ComboReportColumn();
        column.setComboShowStyle(showStyle);
        column.setCaption(caption);
        column.setFieldKey(fieldKey);
        column.setFieldType("combofield");
        column.setWidth(new LocaleString("160px"));
        List<ValueMapItem> comboItems = new ArrayList<>(16);

        for (ComboItem obj : comboItemList) {
            ValueMapItem valueItem = new ValueMapItem();
            valueItem.setName(obj.getCaption());
            valueItem.setValue(obj.getValue());
            valueItem.setImageKey(obj.getImageKey());
            comboItems.add(valueItem);
        }
        if (showStyle == SHOW_BY_IMG) {
            // image-only columns are centered
            ColumnStyle columnStyle = new ColumnStyle();
            columnStyle.setTextAlign("center");
            column.setStyle(columnStyle);
        }
        column.setComboItems(comboItems);
        return column;
    }

    @Override
    public List<AbstractReportColumn> getColumns(List<AbstractReportColumn> columns) {
        ReportColumnGroup reportColumnGroup = (ReportColumnGroup) columns.get(0);
        columns.clear();
        for (PerAttPeriodReportEnum value : PerAttPeriodReportEnum.values()) {
            if (PerAttPeriodReportEnum.PERSONNAME.getFieldKey().equals(value.getFieldKey())) {
                List<AbstractReportColumn> children = reportColumnGroup.getChildren();
                // Boolean.FALSE.equals means only an explicit FALSE removes child index 1; a null
                // result leaves the children as they are. The group needs at least two children
                // for this removal.
                if (Boolean.FALSE.equals(SystemParamQueryUtil.isFrozenOpen())) {
                    children.remove(1);
                }
                ReportColumn reportColumn = (ReportColumn) children.get(0);
                reportColumn.setHyperlink(Boolean.TRUE);
                columns.add(reportColumnGroup);
            } else if (!PerAttPeriodReportEnum.FROZENSTATUS.getFieldKey().equals(value.getFieldKey())) {
                columns.add(createReportColumn(value));
            }
        }
        return columns;
    }

    /**
     * Combo-type values go through getReportColumn with an empty list that it fills; every other
     * type becomes a plain ReportColumn with the enum's caption and hyperlink flag.
     */
    private ReportColumn createReportColumn(PerAttPeriodReportEnum perAttPeriodReportEnum) {
        String reportColumnType = perAttPeriodReportEnum.getReportColumnType();
        String fieldKey = perAttPeriodReportEnum.getFieldKey();
        String caption = perAttPeriodReportEnum.getReportColumnCaption();
        if (reportColumnType.equals("combofield")) {
            List<ComboItem> comboItemList = Lists.newArrayListWithExpectedSize(10);
            return getReportColumn(perAttPeriodReportEnum, fieldKey, caption, comboItemList);
        }
        boolean isHyperLink = perAttPeriodReportEnum.isHyperLink();
        ReportColumn column = new ReportColumn();
        column.setFieldKey(fieldKey);
        column.setFieldType(reportColumnType);
        column.setCaption(new LocaleString(caption));
        column.setHyperlink(isHyperLink);
        // These two columns are hidden but still get values, at positions 29 and 30 in
        // perAttPeriodReportOneDataSet.
        if (PerAttPeriodReportEnum.ATTFILEID.getFieldKey().equals(fieldKey) || PerAttPeriodReportEnum.MHSAID.getFieldKey().equals(fieldKey)) {
            column.setHide(Boolean.TRUE);
        }
        return column;
    }

    /**
     * Adds enum-specific combo items to comboItemList. The two period-flag cases return an image
     * column at once; all other cases fall through to a word column.
     */
    private ReportColumn getReportColumn(PerAttPeriodReportEnum perAttPeriodReportEnum, String fieldKey, String caption, List<ComboItem> comboItemList) {
        switch (perAttPeriodReportEnum) {
            case FROZENSTATUS:
                ComboItem frozened = new ComboItem();
                frozened.setCaption(new LocaleString(ResManager.LoadKDString(ResManager.loadKDString("\u5df2\u51bb\u7ed3","PerAttPeriodReportListDataPlugin_4","wtc-wtp-report",new Object[0]),"WtteInfoDesc_02")));
                // Frozen, lock and storage combos all use the values "1", "2" and "3"; query
                // compares the filter strings against these values.
                frozened.setValue("1");
                ComboItem noFrozen = new ComboItem();
                noFrozen.setCaption(new LocaleString(ResManager.LoadKDString(ResManager.loadKDString("\u672a\u51bb\u7ed3","PerAttPeriodReportListDataPlugin_5","wtc-wtp-report",new Object[0]),"WtteInfoDesc_03")));
                noFrozen.setValue("2");
                ComboItem partFrozem = new ComboItem();
                partFrozem.setCaption(new LocaleString(ResManager.LoadKDString(ResManager.loadKDString("\u90e8\u5206\u51bb\u7ed3","PerAttPeriodReportListDataPlugin_6","wtc-wtp-report",new Object[0]),"WtteInfoDesc_09")));
                partFrozem.setValue("3");
                comboItemList.add(frozened);
                comboItemList.add(noFrozen);
                comboItemList.add(partFrozem);
                break;
            case LOCKSTATUS:
                ComboItem comboItem11 = new ComboItem();
                comboItem11.setCaption(new LocaleString(ResManager.LoadKDString(ResManager.loadKDString("\u5df2\u9501\u5b9a","PerAttPeriodReportListDataPlugin_7","wtc-wtp-report",new Object[0]),"WtteInfoDesc_04")));
                comboItem11.setValue("1");
                ComboItem comboItem12 = new ComboItem();
                comboItem12.setCaption(new LocaleString(ResManager.LoadKDString(ResManager.loadKDString("\u672a\u9501\u5b9a","PerAttPeriodReportListDataPlugin_8","wtc-wtp-report",new Object[0]),"WtteInfoDesc_05")));
                comboItem12.setValue("2");
                ComboItem comboItem13 = new ComboItem();
                comboItem13.setCaption(new LocaleString(ResManager.LoadKDString(ResManager.loadKDString("\u90e8\u5206\u9501\u5b9a","PerAttPeriodReportListDataPlugin_9","wtc-wtp-report",new Object[0]),"WtteInfoDesc_06")));
                comboItem13.setValue("3");
                comboItemList.add(comboItem11);
                comboItemList.add(comboItem12);
                comboItemList.add(comboItem13);
                break;
            case STORAGESTATUS:
                ComboItem comboItem7 = new ComboItem();
                comboItem7.setCaption(new LocaleString(ResManager.LoadKDString(ResManager.loadKDString("\u5df2\u5c01\u5b58","PerAttPeriodReportListDataPlugin_10","wtc-wtp-report",new Object[0]),"WtteInfoDesc_07")));
                comboItem7.setValue("1");
                ComboItem comboItem8 = new ComboItem();
                comboItem8.setCaption(new LocaleString(ResManager.LoadKDString(ResManager.loadKDString("\u672a\u5c01\u5b58","PerAttPeriodReportListDataPlugin_11","wtc-wtp-report",new Object[0]),"WtteInfoDesc_08")));
                comboItem8.setValue("2");
                ComboItem partSrotage = new ComboItem();
                partSrotage.setCaption(new LocaleString(ResManager.LoadKDString(ResManager.loadKDString("\u90e8\u5206\u5c01\u5b58","PerAttPeriodReportListDataPlugin_12","wtc-wtp-report",new Object[0]),"WtteInfoDesc_10")));
                partSrotage.setValue("3");
                comboItemList.add(comboItem7);
                comboItemList.add(comboItem8);
                comboItemList.add(partSrotage);
                break;
            case LASTSTORAGEPERIOD:
            case EARLIESTNOSTORAGEPERIOD:
                ComboItem comboItem = new ComboItem();
                // Value "1" shows an icon and "0" has an empty image key, so only "1" rows show a
                // mark in this centered image column.
                comboItem.setImageKey("./icons/pc/state/already_processed.png?v=1.0");
                comboItem.setValue("1");
                ComboItem comboItem1 = new ComboItem();
                comboItem1.setImageKey("");
                comboItem1.setValue("0");
                comboItemList.add(comboItem);
                comboItemList.add(comboItem1);
                return createComboColumn(new LocaleString(caption), fieldKey, comboItemList, SHOW_BY_IMG);
            case LOOPTYPE:
                ComboItem comboItem4 = new ComboItem();
                comboItem4.setCaption(new LocaleString(ResManager.loadKDString("\u6708",  "PerAttPeriodReportListDataPlugin_13", "wtc-wtp-report", new Object[0])));
                // Loop type values are the letters A, B and C, not digits.
                comboItem4.setValue("A");
                ComboItem comboItem5 = new ComboItem();
                comboItem5.setCaption(new LocaleString(ResManager.loadKDString("\u534a\u6708", "PerAttPeriodReportListDataPlugin_14", "wtc-wtp-report", new Object[0])));
                comboItem5.setValue("B");
                ComboItem comboItem6 = new ComboItem();
                comboItem6.setCaption(new LocaleString(ResManager.loadKDString("\u56fa\u5b9a\u5929\u6570", "PerAttPeriodReportListDataPlugin_15", "wtc-wtp-report", new Object[0])));
                comboItem6.setValue("C");
                comboItemList.add(comboItem4);
                comboItemList.add(comboItem5);
                comboItemList.add(comboItem6);
                break;
            // Any other combo-type enum value gets a column with no items.
            default:
                break;
        }
        return createComboColumn(new LocaleString(caption), fieldKey, comboItemList, SHOW_BY_WORD);
    }
    @Override
    public DataSet queryBatchBy(ReportQueryParam queryParam) {
        LOGGER.info("PerAttPeriodReportListDataPlugin.queryBatchBy start");
        IReportBatchQueryInfo iReportBatchQueryInfo = queryParam.byBatchInfo();
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam(Boolean.FALSE);
        QFilter qFilter = filterDataInit(queryParam);
        // Restricts to current file versions, with the org and person filters from filterDataInit,
        // loading only boid.
        attFileQueryParam.setBeCurrent(Boolean.TRUE);
        attFileQueryParam.setqFilter(qFilter);
        attFileQueryParam.setProperties("boid");
        AttFileQueryServiceImpl instance = AttFileQueryServiceImpl.getInstance();
        List<DynamicObject> files = instance.queryAttFiles(attFileQueryParam);
        AttFileScheduleQueryParam attFileScheduleQueryParam = new AttFileScheduleQueryParam();
        attFileScheduleQueryParam.setLoad(Boolean.FALSE);
        attFileScheduleQueryParam.setProperties("attfileid");
        // Fetches schedules of the PERIOD type without a filter of its own; only the map's keys
        // are used, as the set of file boids that have a period.
        Map<Long, List<DynamicObject>> longListMap =
                AttFileScheduleServiceImpl.getInstance().queryAttFileSchedule(AttFileScheduleEnum.PERIOD, attFileScheduleQueryParam);
        Set<Long> attFileBoIdHasPeriod = longListMap.keySet();
        List<Long> attFileId = files.stream().map(file -> file.getLong("boid")).collect(Collectors.toList());
        // The cached maximum is the count of all matched files, which can be larger than the rows
        // actually batched. For example, 1000 files of which 700 have a period give a maximum of
        // 1000 but only 700 boid rows.
        iReportBatchQueryInfo.setMaxRowCountCached(attFileId.size());
        // only files that have a period schedule are batched
        DataSet dataSet = buildBatchDataSet(attFileId, attFileBoIdHasPeriod);
        iReportBatchQueryInfo.setCountPerBatch(BATCH_COUNT);
        LOGGER.info("PerAttPeriodReportListDataPlugin.queryBatchBy end,maxFileBoIdSize = {} batchSize = {}", attFileId.size(), BATCH_COUNT);
        return dataSet;
    }

    /**
     * Builds a single LongType "boid" column in the order of ids; a repeated id appears once for
     * each time it occurs in the list.
     */
    private DataSet buildBatchDataSet(List<Long> ids, Set<Long> attFileBoIdHasPeriod) {
        RowMeta rowMeta = new RowMeta(new Field[]{
                new Field("boid", DataType.LongType)});
        DataSetBuilder dataSetBuilder = Algo.create(this.getClass().getName()).createDataSetBuilder(rowMeta);
        for (Long fileBoId : ids) {
            if (attFileBoIdHasPeriod.contains(fileBoId)) {
                dataSetBuilder.append(new Object[]{fileBoId});
            }
        }
        return dataSetBuilder.build();
    }

    @Override
    public DataSet query(ReportQueryParam reportQueryParam, Object object) {
        IReportBatchQueryInfo iReportBatchQueryInfo = reportQueryParam.byBatchInfo();
        QFilter qFilter = new QFilter("id", "!=", 0L);
        List<QFilter> qFilters = reportQueryParam.getFilter().getQFilters();
        for (QFilter filter : qFilters) {
            qFilter.and(filter);
        }
        filterDataInit(reportQueryParam);
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        attFileQueryParam.setqFilter(qFilter);
        // The period data query runs without a permission check; permission is applied afterwards
        // through fileIdSetQFilter.
        attFileQueryParam.setAuthCheck(Boolean.FALSE);
        Set<Long> fileBoIdSet = Sets.newHashSetWithExpectedSize(BATCH_COUNT);
        List<Row> currentBatchRows = iReportBatchQueryInfo.getCurrentBatchRows();
        // An empty batch returns a dataset with no fields rather than one built from the enum row
        // meta.
        if (CollectionUtils.isEmpty(currentBatchRows)) {
            LOGGER.info("PerAttPeriodReportListDataPlugin.query, batch rows is empty");
            return Algo.create(this.getClass().getName()).createDataSetBuilder(new RowMeta(new Field[0])).build();
        }
        for (Row currentBatchRow : currentBatchRows) {
            // Column 0 is the boid column built by buildBatchDataSet.
            Long fileBoId = currentBatchRow.getLong(0);
            fileBoIdSet.add(fileBoId);
        }
        if (!CollectionUtils.isEmpty(fileBoIdSet)) {
            attFileQueryParam.setSetBoIds(fileBoIdSet);
        }
        LOGGER.info("PerAttPeriodReportListDataPlugin.query, currentBatchIndex = {}", iReportBatchQueryInfo.getCurrentBatchIndex());
        LOGGER.info("PerAttPeriodReportListDataPlugin.query, attFileQueryParam = {}", JSON.toJSONString(attFileQueryParam));
        // The service receives queryAttFiles as a function, the boid-limited param, and the dates
        // filterDataInit set; creatTime is passed as the field currently holds it.
        List<PerAttPeriodReport> perAttPeriodReportList =
                PerAttPeriodService.getPerAttPeriodReport(AttFileQueryServiceImpl.getInstance()::queryAttFiles, attFileQueryParam, startDate, endDate, creatTime);
        Collections.reverse(perAttPeriodReportList);
        // Must run after the service call, because it changes the same attFileQueryParam (filter,
        // status, current flag, auth check, properties) before querying again.
        getFileQFilterId(reportQueryParam, fileBoIdSet, attFileQueryParam);
        if (!CollectionUtils.isEmpty(fileIdSetQFilter)) {
            // keep only reports of files passing the permission-checked query
            perAttPeriodReportList.removeIf(dy -> (!fileIdSetQFilter.contains(dy.getAttFileId())));
            // For each status filter, an empty value or "0" disables it; any other value, for
            // example "2", keeps only reports whose status string equals it exactly.
            if (!ATTPERTYPE_ZERO.equals(lock) && StringUtils.isNotEmpty(lock)) {
                perAttPeriodReportList.removeIf(dy -> !StringUtils.equals(lock, dy.getLockStatus()));
            }
            if (StringUtils.isNotEmpty(storage) && !StringUtils.equals(storage, ATTPERTYPE_ZERO)) {
                perAttPeriodReportList.removeIf(dy -> !StringUtils.equals(storage, dy.getStorageStatus()));
            }
            if (StringUtils.isNotEmpty(frozen) && !StringUtils.equals(frozen, ATTPERTYPE_ZERO)) {
                perAttPeriodReportList.removeIf(dy -> !StringUtils.equals(frozen, dy.getFrozenStatus()));
            }
            if (StringUtils.isNotEmpty(firstNotStorage) && !StringUtils.equals(firstNotStorage, ATTPERTYPE_ZERO)) {
                // Reports whose period flag is null are kept whatever flag value is chosen.
                perAttPeriodReportList.removeIf(dy -> dy.getEarliestNoStoragePeriod() != null && !StringUtils.equals(firstNotStorage, dy.getEarliestNoStoragePeriod()));
            }
            if (StringUtils.isNotEmpty(lastStoragePeriod) && !StringUtils.equals(lastStoragePeriod, ATTPERTYPE_ZERO)) {
                perAttPeriodReportList.removeIf(dy -> dy.getLastStoragePeriod() != null && !StringUtils.equals(lastStoragePeriod, dy.getLastStoragePeriod()));
            }
            // An empty or missing period or admin-org selection keeps all reports; otherwise the
            // report's period id or affiliate admin-org id must be among the selected ids.
            if (attPeriodDy != null && !attPeriodDy.isEmpty()) {
                Set<Long> ids = attPeriodDy.stream().map(dy -> dy.getLong("id")).collect(Collectors.toSet());
                perAttPeriodReportList.removeIf(dy -> (!ids.contains(dy.getAttPeriodId())));
            }
            if (adminOrgDyCollection != null && !adminOrgDyCollection.isEmpty()) {
                Set<Long> ids = adminOrgDyCollection.stream().map(dy -> dy.getLong("id")).collect(Collectors.toSet());
                perAttPeriodReportList.removeIf(dy -> (!ids.contains(dy.getAffiliateAdminOrgId())));
            }
            PerAttPeriodReportEnum[] values = PerAttPeriodReportEnum.values();
            int perAttPeriodEnumLength = values.length;
            // Field names and types follow enum order, so position i in each row must hold the
            // value for values[i].
            DataType[] dts = new DataType[perAttPeriodEnumLength];
            List<String> fieldList = new ArrayList<>(16);
            for (int i = 0; i < perAttPeriodEnumLength; i++) {
                fieldList.add(values[i].getFieldKey());
                dts[i] = values[i].getDataType();
            }
            Collection<Object[]> coll = new ArrayList<>(perAttPeriodReportList.size());
            for (int i = 0; i < perAttPeriodReportList.size(); i++) {
                // The array length is the enum count, and perAttPeriodReportOneDataSet writes
                // indexes 0 to 30, so the enum needs at least 31 values in the matching order.
                Object[] objects = new Object[perAttPeriodEnumLength];
                perAttPeriodReportOneDataSet(perAttPeriodReportList, i, objects);
                coll.add(objects);
            }
            RowMeta rowMeta = RowMetaFactory.createRowMeta(fieldList.toArray(new String[0]), dts);
            CollectionInput inputs = new CollectionInput(rowMeta, coll);
            return Algo.create(this.getClass().getName()).createDataSet(new Input[]{inputs});
        } else {
            LOGGER.info("PerAttPeriodReportListDataPlugin.query has no permission");
            return Algo.create(this.getClass().getName()).createDataSetBuilder(new RowMeta(new Field[0])).build();
        }
    }

    private void getFileQFilterId(ReportQueryParam reportQueryParam, Set<Long> fileBoIdSet, AttFileQueryParam attFileQueryParam) {
        // A "wtp_attperiodtotalfilter" common filter, if present, replaces the filter query built;
        // if absent, query's combined filter stays in place.
        Map<String, QFilter> commFilterMap = reportQueryParam.getFilter().getCommFilter();
        QFilter commFilter = commFilterMap.get("wtp_attperiodtotalfilter");
        if (commFilter != null) {
            attFileQueryParam.setqFilter(commFilter);
        }
        // Unlike queryBatchBy, this query keeps non-current versions but requires normal
        // attendance status and runs with the permission check on.
        attFileQueryParam.setAttStatus(AttStatusEnum.ATT_NORMAL);
        attFileQueryParam.setBeCurrent(Boolean.FALSE);
        attFileQueryParam.setAuthCheck(Boolean.TRUE);
        attFileQueryParam.setProperties("id");
        // fileBoIdSet is never empty here, because query returns early on an empty batch, so the
        // lookup is always limited to the current batch.
        if (!CollectionUtils.isEmpty(fileBoIdSet)) {
            attFileQueryParam.setSetBoIds(fileBoIdSet);
        }
        List<DynamicObject> files = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);
        fileIdSetQFilter = files.stream().map(file -> file.getLong("id")).collect(Collectors.toSet());
    }

    /**
     * Expects org, adminorg, attperson, attpertype, the status items and attperiod to be present,
     * because only the date items are null-checked. It fills the instance fields and returns a
     * date-based history filter narrowed by org ids and person boids.
     */
    private QFilter filterDataInit(ReportQueryParam reportQueryParam) {
        FilterInfo filterInfo = reportQueryParam.getFilter();
        FilterItemInfo orgFilterItem = filterInfo.getFilterItem("org");
        orgDyCollection = (DynamicObjectCollection) orgFilterItem.getValue();
        FilterItemInfo adminOrgFilterItem = filterInfo.getFilterItem("adminorg");
        adminOrgDyCollection = (DynamicObjectCollection) adminOrgFilterItem.getValue();
        FilterItemInfo attPersonFilterItem = filterInfo.getFilterItem("attperson");
        attPersonCollection = (DynamicObjectCollection) attPersonFilterItem.getValue();
        FilterItemInfo attpertypeFilterItem = filterInfo.getFilterItem("attpertype");
        String attpertype = attpertypeFilterItem.getString();
        // Code "0" takes begindate and enddate as given. Code "1" widens beginmonth and endmonth
        // to the month-boundary days that WTCDateUtils derives from them.
        if (ATTPERTYPE_ZERO.equals(attpertype)) {
            FilterItemInfo startDateFilterItem = filterInfo.getFilterItem("begindate");
            if (startDateFilterItem != null) {
                startDate = startDateFilterItem.getDate();
            }
            FilterItemInfo endDateFilterItem = filterInfo.getFilterItem("enddate");
            if (endDateFilterItem != null) {
                endDate = endDateFilterItem.getDate();
            }
        } else if (ATTPERTYPE_ONE.equals(attpertype)) {
            FilterItemInfo beginmonthFilterItem = filterInfo.getFilterItem("beginmonth");
            if (beginmonthFilterItem != null) {
                startDate = WTCDateUtils.getBeginDayOfMonth(beginmonthFilterItem.getDate());
            }
            FilterItemInfo endmonthFilterItem = filterInfo.getFilterItem("endmonth");
            if (endmonthFilterItem != null) {
                endDate = WTCDateUtils.getEndDayOfMonth(endmonthFilterItem.getDate());
            }
        }
        // Status strings are stored as they are; query decides which of them are active filters.
        frozen = filterInfo.getFilterItem("frozen").getString();
        lock = filterInfo.getFilterItem("lock").getString();
        storage = filterInfo.getFilterItem("storage").getString();
        firstNotStorage = filterInfo.getFilterItem("firstnotstorage").getString();
        lastStoragePeriod = filterInfo.getFilterItem("laststorageperiod").getString();
        FilterItemInfo attPeriodFilterItem = filterInfo.getFilterItem("attperiod");
        attPeriodDy = (DynamicObjectCollection) attPeriodFilterItem.getValue();
        // The base filter comes from WTCHisServiceHelper with a null argument; org and person
        // restrictions are ANDed onto it only when a selection was made.
        QFilter qFilter = WTCHisServiceHelper.getDateQFilter(null);
        if (!CollectionUtils.isEmpty(orgDyCollection)) {
            Set<Long> orgSet = orgDyCollection.stream().map(dy -> dy.getLong("id")).collect(Collectors.toSet());
            qFilter.and(new QFilter("org.id", "in", orgSet));
        }
        if (!CollectionUtils.isEmpty(attPersonCollection)) {
            Set<Long> attPersonSet = attPersonCollection.stream().map(dy -> dy.getLong("id")).collect(Collectors.toSet());
            if (!attPersonSet.isEmpty()) {
                // The attperson ids are matched against the file's boid field.
                qFilter.and(new QFilter("boid", "in", attPersonSet));
            }
        }
        return qFilter;
    }

    /**
     * Copies one report into objects by fixed position; each index must line up with the field
     * order that query builds from PerAttPeriodReportEnum.
     */
    private void perAttPeriodReportOneDataSet(List<PerAttPeriodReport> perAttPeriodReportList, int index, Object[] objects) {
        PerAttPeriodReport perAttPeriod = perAttPeriodReportList.get(index);
        objects[0] = perAttPeriod.getPersonName();
        objects[1] = perAttPeriod.getPersonNumber();
        objects[2] = perAttPeriod.getPerAttPeriodCode();
        objects[3] = perAttPeriod.getPerAttPeriodName();
        objects[4] = perAttPeriod.getPerAttBeginDate();
        objects[5] = perAttPeriod.getPerAttEndDate();
        objects[6] = perAttPeriod.getOrgName();
        objects[7] = perAttPeriod.getManagingscopeName();
        objects[8] = perAttPeriod.getCompanyName();
        objects[9] = perAttPeriod.getDepartmentName();
        objects[10] = perAttPeriod.getAffiliateAdminOrg();
        objects[11] = perAttPeriod.getEmpgroupName();
        objects[12] = perAttPeriod.getDependencyName();
        objects[13] = perAttPeriod.getDependencytypeName();
        objects[14] = perAttPeriod.getAgreedlocationName();
        objects[15] = perAttPeriod.getWorkplaceName();
        objects[16] = perAttPeriod.getPositionName();
        objects[17] = perAttPeriod.getJobName();
        objects[18] = perAttPeriod.getAscriptionYearMonth();
        objects[19] = perAttPeriod.getDayNumber();
        objects[20] = perAttPeriod.getLoopType();
        objects[21] = perAttPeriod.getMhsaName();
        objects[22] = perAttPeriod.getPeriodName();
        objects[23] = perAttPeriod.getFrozenStatus();
        objects[24] = perAttPeriod.getLockStatus();
        objects[25] = perAttPeriod.getStorageStatus();
        objects[26] = perAttPeriod.getLastStoragePeriod();
        objects[27] = perAttPeriod.getEarliestNoStoragePeriod();
        objects[28] = perAttPeriod.getPeriodCreatTime();
        // Positions 29 and 30 are the hidden file id and mhsa id columns set up in
        // createReportColumn.
        objects[29] = perAttPeriod.getAttFileId();
        objects[30] = perAttPeriod.getMhsa();
    }

}
