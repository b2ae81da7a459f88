/*
 * Restricts the attendance-item pickers on the increment/decrement config form and replaces one of
 * them with a custom list. registerListener attaches this plugin to both attitems and tarattitem.
 * beforeF7Select adds the shared filters from getAttItemQFilters to the standard pickers. For a
 * click on attitems it cancels the standard picker and opens a multi-select list, first saving the
 * entry row index under "oprow" in the page cache. closedCallBack, keyed by "attitemsselect",
 * reads that index back and writes the selected primary keys into attitems on that row, so the
 * cache write must happen before the list can close.
 */
package kd.wtc.wtp.formplugin.web.incrdecrrules;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.common.enums.HisDataStatus;

/**
 * 增减项配置-增减项内配置开放F7事件
 */
public class IncrDecrConfF7Edit extends HRDataBaseEdit implements BeforeF7SelectListener {
    @Override
    public void closedCallBack(final ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // Only the custom list opened in beforeF7Select uses this action id; other close events go
        // to the parent only.
        if ("attitemsselect".equals(actionId)) {
            ListSelectedRowCollection selectedRows = (ListSelectedRowCollection)
                    closedCallBackEvent.getReturnData();
            // If the list is closed without a selection, the return is null or empty and the field
            // stays unchanged.
            if (selectedRows == null || selectedRows.isEmpty()) {
                return;
            }
            // Each primary key is cast to Long, so the list must return Long keys or the cast
            // throws.
            List<Long> retPks = selectedRows.stream().map(dyn -> (Long)dyn.getPrimaryKeyValue()).collect(Collectors.toList());
            Object[] pks = retPks.toArray();
            // The index was stored as text when the list opened; for example, a click on the third
            // entry row stored "2", so the keys are written into row 2.
            int row = Integer.parseInt(this.getPageCache().get("oprow"));
            this.getModel().setValue("attitems", pks, row);
        }
    }

    @Override
    public void registerListener(final EventObject evt) {
        super.registerListener(evt);
        // Both fields share this one listener, and beforeF7Select tells them apart by property
        // name.
        BasedataEdit attitemsedit = (BasedataEdit)this.getControl("attitems");
        attitemsedit.addBeforeF7SelectListener(this);

        BasedataEdit tarattitemedit = (BasedataEdit)this.getControl("tarattitem");
        tarattitemedit.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String sourceMethod = beforeF7SelectEvent.getSourceMethod();
        String name = beforeF7SelectEvent.getProperty().getName();
        // Only a direct click on attitems gets the custom list; other triggers for attitems keep
        // the standard picker with the shared filters.
        if ("attitems".equals(name) && "click".equals(sourceMethod)) {
            //封装ListShowParameter
            beforeF7SelectEvent.setCancel(true);
            ListShowParameter listShowParameter = new ListShowParameter();
            listShowParameter.setMultiSelect(true);
            listShowParameter.setBillFormId("wtbd_attitem");
            listShowParameter.setFormId("wtp_incdecattitemf7");
            // The row index is stored as a string because the page cache holds strings;
            // closedCallBack parses it back.
            this.getPageCache().put("oprow", beforeF7SelectEvent.getRow() + "");
            ListFilterParameter listFilterParameter = new ListFilterParameter();
            // On top of the shared filters, the custom list drops items flagged isorginattitem and
            // requires enable to be "1".
            QFilter customFilter = new QFilter("isorginattitem", "=", Boolean.FALSE)
                    .and("enable", "=", "1");

            List<QFilter> attItemQFilters = new ArrayList<>();
            attItemQFilters.addAll(this.getAttItemQFilters());
            attItemQFilters.add(customFilter);
            listFilterParameter.setQFilters(attItemQFilters);
            listShowParameter.setListFilterParameter(listFilterParameter);
            OpenStyle style = new OpenStyle();
            StyleCss cssValue = new StyleCss();
            cssValue.setWidth("960px");
            cssValue.setHeight("580px");
            style.setInlineStyleCss(cssValue);
            style.setShowType(ShowType.Modal);
            listShowParameter.setOpenStyle(style);
            listShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            // In lookup mode the list returns its selected rows, which arrive in closedCallBack
            // under the "attitemsselect" id.
            listShowParameter.setLookUp(true);
            listShowParameter.setShowTitle(false);
            CloseCallBack closeCallBack = new CloseCallBack(this, "attitemsselect");
            listShowParameter.setCloseCallBack(closeCallBack);
            listShowParameter.setHasRight(true);
            //调用showForm打开F7
            this.getView().showForm(listShowParameter);
        } else if ("attitems".equals(name)) {
            beforeF7SelectEvent.setCustomQFilters(this.getAttItemQFilters());
        } else if ("tarattitem".equals(name)) {
            beforeF7SelectEvent.setCustomQFilters(this.getAttItemQFilters());
        }
    }

    /**
     * Builds the three filters that both pickers share: effective history status, enable not "0",
     * and issave "1". Arrays.asList gives a fixed-size list, which is why beforeF7Select copies it
     * into an ArrayList before appending its own filter.
     */
    private List<QFilter> getAttItemQFilters() {
        //累计项数据有效
        QFilter dataStatus = new QFilter("datastatus", "=",  HisDataStatus.EFFECTIVE.code);

        //累计项启用
        QFilter iseffective = new QFilter("enable", "!=", "0");

        //允许调整
        QFilter issave = new QFilter("issave", "=", "1");

        List<QFilter> attItemQFilters = Arrays.asList(dataStatus, iseffective, issave);
        return attItemQFilters;
    }
}
