/*
 * Orders the rule list by modifytime, newest first; the parent's setFilter is not called.
 */
package kd.wtc.wtp.formplugin.web.incrdecrrules;

import kd.bos.form.events.SetFilterEvent;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;

/**
 * 增减规则-list表单
 */
public class IncrDecrRuleList extends HRCoreBaseBillList {
    @Override
    public void setFilter(final SetFilterEvent evt) {
        evt.setOrderBy("modifytime desc");
    }
}
