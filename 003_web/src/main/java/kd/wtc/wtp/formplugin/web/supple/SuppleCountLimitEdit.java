/*
 * Form plugin for a count-limit record. It ties the count and countsco fields to the limittype
 * value. It also narrows the reason picker on the entry grid so that a reason already used in one
 * row cannot be picked again in another. setCountMustInput runs when an existing record is bound
 * and again whenever limittype changes; a new record skips it at bind time.
 */
package kd.wtc.wtp.formplugin.web.supple;

import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtp.business.supple.SuppleService;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description 补卡次数限制编辑
 **/
public class SuppleCountLimitEdit extends HRDataBaseEdit implements BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        BasedataEdit reasonEdit = (BasedataEdit)this.getView().getControl("reason");
        reasonEdit.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeBindData(EventObject evt) {

        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        // Only non-new forms run the check here; a new form gets its first call once limittype is
        // changed.
        if (OperationStatus.ADDNEW != status) {
            setCountMustInput();
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String name = args.getProperty().getName();
        if ("limittype".equals(name)) {
            setCountMustInput();
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String name = beforeF7SelectEvent.getProperty().getName();
        if ("reason".equals(name)) {
            DynamicObjectCollection reasonCountColl = this.getModel().getEntryEntity("entryentity");
            if (reasonCountColl != null) {
                // Each row's reason key is read, and empty rows become 0 and are dropped. For
                // example, rows holding reasons 101, none and 205 give [101, 205], so the picker
                // gets the filter id not in (101, 205).
                List<Long> reasonIds = reasonCountColl.stream().mapToLong(reasonCountDy -> {
                    DynamicObject reasonDy = reasonCountDy.getDynamicObject("reason");
                    if (reasonDy != null) {
                        return (Long)reasonDy.getPkValue();
                    }
                    return 0L;
                }).filter(reasonId -> reasonId > 0 ).boxed().collect(Collectors.toList());
                // While no reason has been picked yet, no filter is added and the full list shows.
                if (!CollectionUtils.isEmpty(reasonIds)) {
                    beforeF7SelectEvent.addCustomQFilter(new QFilter("id", "not in", reasonIds));
                }
            }
        }
    }

    /**
     * 设置次数字段必填
     */
    private void setCountMustInput() {
        // StringUtils.contains returns false for a null limittype, so an unset type passes false,
        // while any value containing A passes true.
        String limitType = this.getModel().getDataEntity().getString("limittype");
        SuppleService.setMustInput(StringUtils.contains(limitType, "A"), this.getView(),
            new String[]{"count", "countsco"});
    }
}
