/*
 * Maps five label or panel keys to the fields they describe and passes the map to
 * ExConfigViewService.setTips in beforeBindData, so the tips are in place before data is bound.
 */
package kd.wtc.wtp.formplugin.web.ex;

import com.google.common.collect.Maps;

import java.util.EventObject;
import java.util.Map;

import kd.bos.form.plugin.AbstractFormPlugin;
import kd.wtc.wtp.formplugin.web.ex.common.ExConfigViewService;

public class ExConfigureDetailTipsPlugin extends AbstractFormPlugin {

    @Override
    public void beforeBindData(final EventObject obj) {
        super.beforeBindData(obj);
        final int initialSize = 5;
        final Map<String, String> map = Maps.newHashMapWithExpectedSize(initialSize);

        map.put("confitionflex", "conditionfiltershow");
        map.put("originalitemlabel", "originalitemshow");
        map.put("culvaluelabel", "culvalue");
        map.put("dealmethodlabel", "dealmethod");
        map.put("attitemslabel", "attitems");

        ExConfigViewService.setTips(map, this.getView());
    }

}
