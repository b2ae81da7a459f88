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

    kd.bos.form.control.Control getControl(String key);

    void showForm(FormShowParameter parameter);

    void showErrorNotification(String message);

    void showTipNotification(String message);

    void showSuccessNotification(String message);

    void showMessage(String message);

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
