/*
 * Builds one QFilter from chained calls against the plugin's form model: each call makes a
 * condition and hands it to linkFilter, which merges it into the held filter. or() and and() only
 * set a pending link mode that the next merge uses. The first condition becomes the base, and a
 * later one joins only if a mode was set before it. build() hands back the held filter and clears
 * it.
 */
package kd.wtc.wtp.formplugin.web.filter;

import com.google.common.collect.Lists;

import java.util.ArrayList;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;

public class QFilterBuilder {

    private final AbstractFormPlugin plugin;

    private QFilter filter = null;
    /**
     * -1 means no link mode is pending; linkFilter sets it back to -1 after each join.
     */
    private int state = -1;

    public QFilterBuilder(AbstractFormPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * 获取分录中项目
     */
    public QFilterBuilder notInEntry(String entry, String mark) {
        QFilter temp = null;
        // 获取分录主数据集合
        DynamicObjectCollection entity = plugin.getView().getModel().getEntryEntity(entry);
        // An empty entry makes no condition, so null is passed on to linkFilter.
        if (!entity.isEmpty()) {
            ArrayList<Long> ids = Lists.newArrayListWithExpectedSize(entity.size());
            for (DynamicObject dynamicObject : entity) {
                DynamicObject dynamicObject1 = dynamicObject.getDynamicObject(mark);
                // Rows with no object in the mark field are skipped, so nothing is excluded for
                // them.
                if (dynamicObject1 == null) {
                    continue;
                }
                long id = dynamicObject1.getLong("id");
                ids.add(id);
            }
            temp = new QFilter("id", "not in", ids);
        }
        linkFilter(temp);
        return this;
    }

    /**
     * 获取项目
     */
    public QFilterBuilder notInEntry(String entry) {
        QFilter temp = null;
        // 获取分录主数据集合
        DynamicObjectCollection entity = plugin.getView().getModel().getEntryEntity(entry);
        if (!entity.isEmpty()) {
            ArrayList<Long> ids = new ArrayList<>();
            for (DynamicObject dynamicObject : entity) {
                // Reads the row's own id, where the other overload reads the id of the object in
                // the mark field.
                long id = dynamicObject.getLong("id");
                ids.add(id);
            }
            temp = new QFilter("id", "not in", ids);
        }
        linkFilter(temp);
        return this;
    }

    /**
     * 根据状态获取
     */
    public QFilterBuilder getByStatus(String status) {
        QFilter temp = new QFilter("status", "=", status);
        linkFilter(temp);
        return this;
    }

    /**
     * 追加过滤条件
     */
    public QFilterBuilder addFilter(QFilter filter) {
        linkFilter(filter);
        return this;
    }

    /**
     * 状态 或
     */
    public QFilterBuilder or() {
        this.state = FilterLinkType.OR.getValue();
        return this;
    }

    /**
     * 状态 且
     */
    public QFilterBuilder and() {
        this.state = FilterLinkType.AND.getValue();
        return this;
    }

    /**
     * 构建
     *
     * @return 过滤条件对象
     */
    public QFilter build() {
        QFilter temp = this.filter;
        // The link mode is not reset here, so a pending or() or and() carries over to the next
        // filter.
        this.filter = null;
        return temp;
    }

    /**
     * 作用：链接过滤器
     */
    private void linkFilter(QFilter filter) {
        // Whatever arrives while nothing is held becomes the base, even null.
        if (this.filter == null) {
            this.filter = filter;
        } else if (state == FilterLinkType.OR.getValue()) {
            this.filter.or(filter);
            state = -1;
        } else if (state == FilterLinkType.AND.getValue()) {
            this.filter.and(filter);
            state = -1;
        }
    }

}
