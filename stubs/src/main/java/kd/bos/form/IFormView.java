/*
 * Stand-in for the platform's form view (kd.bos): what a plugin asks of the page. The runner's view implements it.
 */
package kd.bos.form;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;

public interface IFormView {
    IDataModel getModel();

    FormShowParameter getFormShowParameter();

    IPageCache getPageCache();

    String getPageId();

    IFormView getParentView();

    IFormView getView(String pageId);

    <T extends kd.bos.form.control.Control> T getControl(String key);

    void showForm(FormShowParameter parameter);

    void showErrorNotification(String message);

    void showTipNotification(String message);

    void showSuccessNotification(String message);

    void showMessage(String message);

    void showConfirm(String message, kd.bos.form.MessageBoxOptions options, kd.bos.form.ConfirmCallBackListener listener);

    void showConfirm(String message, String detail, kd.bos.form.MessageBoxOptions options, kd.bos.form.ConfirmTypes types,
            kd.bos.form.ConfirmCallBackListener listener);

    void showConfirm(String message, kd.bos.form.MessageBoxOptions options, kd.bos.form.ConfirmTypes types,
            kd.bos.form.ConfirmCallBackListener listener);

    void setStatus(kd.bos.bill.OperationStatus status);

    void setReturnData(Object data);

    void updateControlMetadata(String key, java.util.Map<String, Object> metadata);

    void setEnable(Boolean enable, String... keys);

    void setVisible(Boolean visible, String... keys);

    void updateView();

    void updateView(String key);

    void invokeOperation(String operationKey);

    void sendFormAction(IFormView view);

    void close();

    void returnDataToParent(Object data);

    String getEntityId();

    default DynamicObject getDataEntity() {
        return getModel().getDataEntity();
    }
}
