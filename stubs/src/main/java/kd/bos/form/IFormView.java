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

    /** A confirm box whose answer comes back with customValue (buttons named by btnNames). */
    default void showConfirm(String message, String detail, kd.bos.form.MessageBoxOptions options, kd.bos.form.ConfirmTypes types,
            kd.bos.form.ConfirmCallBackListener listener, java.util.Map<Integer, String> btnNames, String customValue) {
        showConfirm(message, detail, options, types, listener);
    }

    void setStatus(kd.bos.bill.OperationStatus status);

    void setReturnData(Object data);

    void updateControlMetadata(String key, java.util.Map<String, Object> metadata);

    void setEnable(Boolean enable, String... keys);

    void setVisible(Boolean visible, String... keys);

    void updateView();

    void updateView(String key);

    void invokeOperation(String operationKey);

    default void invokeOperation(String operationKey, kd.bos.dataentity.OperateOption option) {
        invokeOperation(operationKey);
    }

    void sendFormAction(IFormView view);

    void showFieldTips(java.util.List<FieldTip> tips);

    void close();

    void returnDataToParent(Object data);

    String getEntityId();

    default DynamicObject getDataEntity() {
        return getModel().getDataEntity();
    }

    /** Enables or disables fields of one entry row. */
    default void setEnable(Boolean enable, int row, String... keys) {
        String[] rowKeys = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            rowKeys[i] = keys[i] + "[" + row + "]";
        }
        setEnable(enable, rowKeys);
    }

    /** The data set as this page's return data. */
    Object getReturnData();

    /** A service of the page: its client state (the rows selected in an entry grid). */
    @SuppressWarnings("unchecked")
    default <T> T getService(Class<T> type) {
        if (type != IClientViewProxy.class) {
            return null;
        }
        IClientViewProxy proxy = key -> {
            kd.bos.form.control.AbstractGrid.GridState state = new kd.bos.form.control.AbstractGrid.GridState();
            state.setSelectedRows(((kd.bos.form.control.EntryGrid) getControl(key)).getSelectRows());
            return state;
        };
        return (T) proxy;
    }
}
