/*
 * Renders a card that lists one attendance file's schedule records for the time-dimension page
 * named by the "currentRelatePage" parameter. Before binding, the plugin sets the title and hides
 * all fifteen numbered date containers. It then queries that page's entity for rows of this file
 * inside the file's bsed–bsled range. With no rows it shows only the no-data panel. Otherwise row
 * i fills the fields "name"+(i+1) and "datescope"+(i+1) and reveals container "dateflexap"+(i+1).
 * Hiding first means only the slots backed by a returned row end up visible.
 */
package kd.wtc.wtp.formplugin.web.attfile.schedule;

import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.wtc.wtbs.business.web.file.AttFileQueryHelper;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtp.business.attfile.AttFileHelper;

/**
 * 档案时间维度的卡片表单插件
 *
 */
public class AttFileScheduleCardEdit extends HRDynamicFormBasePlugin {
    /**
     * 日期范围
     */
    private static final String DATESCOPE = "datescope";
    private static final String DATEFLEXAP = "dateflexap";
    private static final String NONDATAFLEXAP = "nondataflexap";
    private static final String DATAFLEXAP = "dataflexap";
    private static final String TITLE = "title";

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // 初始化卡片标题
        String titleName = (String)getView().getFormShowParameter().getCustomParam("name");
        this.getModel().setValue(TITLE, titleName);
        //隐藏所有动态容器
        hideAllFlex();
        DynamicObject[] dys = queryAttFileScheduleData();
        // A true result means the no-data panel is showing, so there is nothing to fill.
        if (setVisibleByDysLength(dys)) {
            return;
        }
        fillData(dys);
    }

    /**
     * 填充卡片数据
     */
    private void fillData(DynamicObject[] dys) {
        //跳转的卡片所属方案
        String currenRelatePage = (String)getView().getFormShowParameter().getCustomParam("currentRelatePage");
        // Slots are numbered from 1, so row index 0 fills name1, datescope1 and dateflexap1;
        // hideAllFlex only covers suffixes 1 to 15.
        for (int i = 0; i < dys.length; i++) {
            DynamicObject dy = dys[i];
            String name = dy.getString("name");
            // On the mode page the queried name holds the stored combo value, which is swapped for
            // the display name of the matching combo item on that page's mode field; if no item
            // matches, the raw value is kept.
            if (AttFileScheduleEnum.MODE.getPageId().equals(currenRelatePage)) {
                List<ValueMapItem> comboItems =
                    ((ComboProp)MetadataServiceHelper.getDataEntityType(currenRelatePage).getProperties().get(AttFileScheduleEnum.MODE.getKey())).getComboItems();
                // The lambda needs an effectively final copy because name is reassigned just
                // below.
                String finalName = name;
                Optional<ValueMapItem> first =
                    comboItems.stream().filter(comboItem -> (finalName.equals(String.valueOf(comboItem.getValue())))).findFirst();
                name = first.isPresent() ? String.valueOf(first.get().getName()) : name;
            }
            String startDate = HRDateTimeUtils.format(dy.getDate("startdate"), "yyyy-MM-dd");
            String endDate = HRDateTimeUtils.format(dy.getDate("enddate"), "yyyy-MM-dd");
            // Both dates are formatted as yyyy-MM-dd and joined with "~" and no spaces, giving
            // text of the form yyyy-MM-dd~yyyy-MM-dd.
            String dateScope = WTCStringUtils.joinStr(new String[] {startDate, "~", endDate});
            String nameKey = "name" + (i + 1);
            String dateScopeKey = DATESCOPE + (i + 1);
            this.getModel().setValue(nameKey, name);
            this.getModel().setValue(dateScopeKey, dateScope);
            String key = DATEFLEXAP + (i + 1);
            this.getView().setVisible(Boolean.TRUE, new String[] {key});
        }
    }

    /**
     * 返回true表示是无数据界面，false表示有数据界面
     */
    private boolean setVisibleByDysLength(DynamicObject[] dys) {
        // A null array and an empty array both count as no data.
        if (dys == null || dys.length == 0) {
            this.getView().setVisible(Boolean.TRUE, new String[] {NONDATAFLEXAP});
            this.getView().setVisible(Boolean.FALSE, new String[] {DATAFLEXAP});
            return true;
        } else {
            this.getView().setVisible(Boolean.TRUE, new String[] {DATAFLEXAP});
            this.getView().setVisible(Boolean.FALSE, new String[] {NONDATAFLEXAP});
            return false;
        }
    }

    private void hideAllFlex() {
        // The bound is inclusive, so containers dateflexap1 through dateflexap15 are hidden.
        for (int i = 1; i <= 15; i++) {
            String key = DATEFLEXAP + i;
            this.getView().setVisible(Boolean.FALSE, new String[] {key});
        }
    }

    /**
     * The page id chooses the entity that is queried, and it also chooses the field names and
     * filters used for it.
     */
    private DynamicObject[] queryAttFileScheduleData() {
        //档案boid
        Object attFileBoid = getView().getFormShowParameter().getCustomParam("boid");
        //跳转的时间维度表单标识
        String pageId = (String)getView().getFormShowParameter().getCustomParam("currentRelatePage");
        String queryFiled = getQueryField(pageId);
        QFilter qFilter = getQFilter(attFileBoid, pageId);
        HRBaseServiceHelper helper = new HRBaseServiceHelper(pageId);
        return helper.queryOriginalArray(queryFiled, new QFilter[] {qFilter});
    }

    /**
     * The result is attfileid equal to the file boid, AND every common schedule filter for this
     * page, AND a date filter built from the file's bsed and bsled.
     */
    private QFilter getQFilter(Object attFileBoid, String pageId) {
        boolean isTimeHis = AttFileScheduleEnum.getIsTimeHisByPageId(pageId);
        // The schedule row's attfileid is matched against the file boid passed in, not against the
        // "attfileid" parameter read below.
        QFilter qFilter = new QFilter("attfileid", "=", attFileBoid);
        List<QFilter> scheduleCommonQFilter =
            AttFileHelper.getScheduleCommonQFilter(isTimeHis, Boolean.FALSE, "details", pageId);
        for (QFilter qFilter1 : scheduleCommonQFilter) {
            qFilter.and(qFilter1);
        }
        Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();

        // The "attfileid" parameter is used as the key to load this file's bsed and bsled dates.
        Object pkId = customParams.get("attfileid");
        DynamicObject attFileDy = AttFileQueryServiceImpl.getInstance()
            .queryOneAttFile(WTCStringUtils.joinStr(new String[] {"bsed", ",", "bsled"}), pkId);
        Date startdate = attFileDy.getDate("bsed");
        Date enddate = attFileDy.getDate("bsled");
        // The time-history flag of the page is passed on, so the date condition is built the same
        // way the common filters were.
        QFilter filter = AttFileQueryHelper.getDateQFilter(startdate, enddate, isTimeHis);
        qFilter.and(filter);
        return qFilter;
    }

    /**
     * Each column gets an alias so that fillData can read name, startdate and enddate the same way
     * on every page; for key "mode" the result is "mode name,<start field> startdate,<end field>
     * enddate".
     */
    private String getQueryField(String pageId) {
        String startDateStr = WTCStringUtils
            .joinStr(new String[] {AttFileScheduleEnum.getDateStrByPageId(true, pageId), " ", "startdate"});
        String endDateStr = WTCStringUtils
            .joinStr(new String[] {AttFileScheduleEnum.getDateStrByPageId(false, pageId), " ", "enddate"});
        String key = AttFileScheduleEnum.getScheduleKeyByPageId(pageId);
        String nameStr;
        // The mode and card keys take the field itself as the name; any other key follows the
        // reference to its name property, as in "<key>.name name".
        if ("mode".equals(key) || "card".equals(key)) {
            nameStr = WTCStringUtils.joinStr(new String[] {key, " ", "name"});
        } else {
            nameStr = WTCStringUtils
                .joinStr(new String[] {AttFileScheduleEnum.getScheduleKeyByPageId(pageId), ".", "name", " ", "name"});
        }
        return WTCStringUtils.joinStr(new String[] {nameStr, ",", startDateStr, ",", endDateStr});
    }
}
