/*
 * Narrows the inherited timeline list filter to rows whose boid equals the attfileid custom
 * parameter; without that parameter, only the inherited filters apply.
 */
package kd.wtc.wtp.formplugin.web.attfile;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;

/**
 * 考勤档案时间轴列表插件，按考勤档案ID过滤
 */
public class AttFileTimeLineList extends TimeLineTemplateList {
    @Override
    public void setFilter(SetFilterEvent event) {
        super.setFilter(event);
        Long attFileId = (Long) getView().getFormShowParameter().getCustomParam("attfileid");
        if (attFileId != null) {
            event.getQFilters().add(new QFilter("boid", "=", attFileId));
        }
    }

}
