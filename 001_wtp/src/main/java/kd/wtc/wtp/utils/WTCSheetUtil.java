package kd.wtc.wtp.utils;

import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;

/**
 * 弹出或嵌入子页面的参数
 */
public class WTCSheetUtil {

    /**
     * 子页面的显示参数
     *
     * @param showType     显示方式
     * @param targetKey    嵌入时的容器标识，弹窗时为 null
     * @param formId       子页面标识
     * @param closeCallBack 关闭回调
     * @param customParams 自定义参数，可为 null
     * @param status       子页面状态
     * @return 显示参数
     */
    public static FormShowParameter showFormParameter(ShowType showType, String targetKey, String formId,
            CloseCallBack closeCallBack, Map<String, Object> customParams, OperationStatus status) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.getOpenStyle().setShowType(showType);
        parameter.getOpenStyle().setTargetKey(targetKey);
        parameter.setCloseCallBack(closeCallBack);
        if (customParams != null) {
            parameter.setCustomParams(customParams);
        }
        parameter.setStatus(status);
        return parameter;
    }
}
