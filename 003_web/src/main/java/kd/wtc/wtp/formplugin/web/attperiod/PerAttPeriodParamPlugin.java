/*
 * Applies field rules on the attendance-person parameter tab, both when a field changes and again
 * after data is bound, so the view matches stored values before any edit. The display-tag switch
 * makes the vacation and travel tag fields mandatory. The enable switch shows the enable date and
 * sets or clears it. The attachment-format text is checked against a letters-and-commas pattern.
 * propertyChanged always ends by refreshing the model cache, whichever property fired it.
 */
package kd.wtc.wtp.formplugin.web.attperiod;

import java.util.Date;
import java.util.EventObject;
import java.util.regex.Pattern;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.BasedataEdit;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

/**
 * @Description 考勤人员-参数选项页签-插件
 */
public class PerAttPeriodParamPlugin extends HRDynamicFormBasePlugin {

    public static final String IS_CULT = "iscult";
    public static final String IS_DISPLAY_TAG = "isdisplaytag";
    public static final String VACATION_TAG = "vacationtag";
    public static final String TRAVEL_TAG = "traveltag";
    public static final String ISENABLE = "isenable";
    public static final String ENABLEDATE = "enabledate";
    private static final String STR_SHOW_ATTERECORD = "SHOW_ATTERECORD";
    /**
     * Accepts only ASCII letters and commas, of any length: "pdf,docx" matches, but "pdf, docx"
     * (it has a space) and ".pdf" do not. The empty string would also match, but empty values are
     * skipped before the pattern is used.
     */
    private String ATTACHMENT_FORMAT = "^[a-zA-Z,]*$";
    private Pattern pattern = Pattern.compile(ATTACHMENT_FORMAT);
    //考勤人员-附件允许上传格式
    public static final String ATTACHMENTFORMAT = "attachmentformat";
    /**
     * 当属性改变时，界面作出处理
     *
     * @param propertyChangedArgs 事件参数
     */
    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        // The display-tag name is compared case-insensitively, while the other branches use exact
        // equals.
        String name = propertyChangedArgs.getProperty().getName();
        //是否显示假期标签
        if (IS_DISPLAY_TAG.equalsIgnoreCase(name)) {
            // The new value is read back from the model's data entity, not from the event
            // arguments.
            boolean isDisplayTag = this.getModel().getDataEntity().getBoolean(IS_DISPLAY_TAG);
            ((BasedataEdit) this.getView().getControl(VACATION_TAG)).setMustInput(isDisplayTag);
            ((BasedataEdit) this.getView().getControl(TRAVEL_TAG)).setMustInput(isDisplayTag);
        } else if (ISENABLE.equals(name)) {
            // The enable date is visible only while enabled. Switching on stamps it with the
            // current time, and switching off clears it.
            boolean isEnable = (boolean) this.getModel().getValue(ISENABLE);
            this.dealWithIsAble(isEnable);
            this.getModel().setValue(ENABLEDATE, isEnable ? new Date() : null);
        } else if("attachmentformat".equals(name)){
            String value = this.getModel().getDataEntity().getString("attachmentformat");
            // An invalid value is reset to null and an error is shown. If that reset fires this
            // handler again, the now-empty value skips the check, so it does not repeat.
            if(HRStringUtils.isNotEmpty(value) && !this.pattern.matcher(value).matches()){
                this.getModel().setValue("attachmentformat", null);
                this.getView().showErrorNotification(ResManager.loadResFormat(ResManager.loadKDString("格式不正确。", "PerAttPeriodParamPlugin_0", "wtc-wtp-formplugin", new Object[0]), "PerAttPeriodParamPlugin_01", "wtc-wtp-formplugin", new Object[0]));
            }
        }
        // Runs after every property change, including ones that match no branch above.
        getModel().updateCache();
    }

    /**
     * Only toggles the visibility of the enable-date field and never touches its value, so on load
     * the stored date is kept.
     */
    private void dealWithIsAble(boolean isEnable) {
        this.getView().setVisible(isEnable, new String[]{ENABLEDATE});
    }

    /**
     * 页面加载完成
     *
     * @param event 事件
     */
    @Override
    public void afterBindData(EventObject event) {
        super.afterBindData(event);
        boolean isDisplayTag = this.getModel().getDataEntity().getBoolean(IS_DISPLAY_TAG);
        // These controls are null-checked here, unlike in propertyChanged, which casts and uses
        // them directly.
        BasedataEdit vacationTag = (BasedataEdit) this.getView().getControl(VACATION_TAG);
        BasedataEdit travelTag = (BasedataEdit) this.getView().getControl(TRAVEL_TAG);
        if (vacationTag != null) {
            vacationTag.setMustInput(isDisplayTag);
        }
        if (travelTag != null) {
            travelTag.setMustInput(isDisplayTag);
        }
        // On load only the visibility is applied; the enable date is not restamped.
        boolean isEnable = this.getModel().getDataEntity().getBoolean(ISENABLE);
        this.dealWithIsAble(isEnable);
    }
}
