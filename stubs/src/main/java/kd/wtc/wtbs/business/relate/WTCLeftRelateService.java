/*
 * Stand-in for the sibling attendance app's left-tree list service (kd.wtc.wtbs): whether a list shows the common search on top, which its custom parameter says.
 */
package kd.wtc.wtbs.business.relate;

import kd.bos.form.IFormView;

public class WTCLeftRelateService {

    public static boolean isShowTopCommonSearch(IFormView view) {
        return Boolean.TRUE.equals(view.getFormShowParameter().getCustomParam("is_show_top_common_search"))
                || "true".equals(view.getFormShowParameter().getCustomParam("is_show_top_common_search"));
    }
}
