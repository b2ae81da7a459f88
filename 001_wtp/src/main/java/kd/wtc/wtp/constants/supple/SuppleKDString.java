/*
 * Returns localized validation messages for the supplementary sign-in rule form. Each method loads
 * one resource, by its own key, from the wtc-wtp-common project and passes an empty argument
 * array.
 */
package kd.wtc.wtp.constants.supple;

import kd.bos.dataentity.resource.ResManager;
import kd.wtc.wtp.constants.WTPProjConstants;

public class SuppleKDString {

    public static String mustInputReasonCountLimit(){
        return ResManager.loadKDString("请按要求填写“按补签原因限制次数”。", "SuppleKDString_0",
                WTPProjConstants.WTC_WTP_COMMON, new Object[0]);
    }

    public static String mustInput(){
        // The text that mustInput and graterZero return keeps its %s placeholder, so callers fill
        // in the field name, for example with String.format(mustInput(), name).
        return  ResManager.loadKDString("请按要求填写“%s”。",
                "SuppleKDString_1", WTPProjConstants.WTC_WTP_COMMON, new Object[0]);
    }

    public static String graterZero(){
        return ResManager.loadKDString("“%s”需大于0。", "SuppleKDString_2",
                WTPProjConstants.WTC_WTP_COMMON, new Object[0]);
    }

    public static String mustInputRule(){
        return ResManager.loadKDString("请按要求填写“规则名称”。", "SuppleKDString_3",
                WTPProjConstants.WTC_WTP_COMMON, new Object[0]);
    }

    public static String mustOne(){
        return ResManager.loadKDString("补签原因及制度分录表至少有一条数据，请修改。",
                "SuppleKDString_4", WTPProjConstants.WTC_WTP_COMMON, new Object[0]);
    }

    /**
     * A new message needs a key not already used here, because the key selects the translation.
     */
    public static String pleaseInputBsed(){
        return ResManager.loadKDString("请先选择生效日期。", "SuppleKDString_6", WTPProjConstants.WTC_WTP_COMMON, new Object[0]);
    }

}
