/*
 * Keeps the rich-text answer editor and the model's answer field in step. After binding, the
 * stored answer is pushed into the editor. Before a save, submit or submit-and-audit operation,
 * the editor text is copied back into the field, and blank text cancels the operation with a tip
 * instead.
 */
package kd.wtc.wtp.formplugin.web.mobileattself;

import java.util.EventObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

import org.apache.commons.lang3.StringUtils;

/**
 * 考勤通用问题单据详情
 */
public class AttCommProblemEdit extends HRDataBaseEdit {

    private static final String RICHTEXT_EDITOR = "richtexteditorap";

    private static final String ANSER_TAG = "answer_tag";

    @Override
    public void afterBindData(EventObject eventObject) {
        // 富文本显示
        String largeText = (String) this.getModel().getValue(ANSER_TAG);
        RichTextEditor richTextEditor = this.getControl(RICHTEXT_EDITOR);
        richTextEditor.setText(largeText);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // 不填写内容提交时不可提交
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        // Other operation keys pass through without checking or copying the editor text.
        if (StringUtils.equalsAny(operateKey, "save", "submit", "submitandaudit")) {
            RichTextEditor richTextEditor = this.getControl(RICHTEXT_EDITOR);
            String editorText = richTextEditor.getText();
            if (StringUtils.isBlank(editorText)) {
                this.getView().showTipNotification(ResManager.loadKDString("请填写答案内容。",
                        "AttCommProblemEdit_0", "wtc-wtp-formplugin"));
                args.setCancel(true);
                return;
            }
            // Written back only after the blank check passes, so these operations never store an
            // empty answer.
            this.getModel().setValue(ANSER_TAG, editorText);
        }
    }
}
