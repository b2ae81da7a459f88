/*
 * Fills a result dialog for a batch add of attendance periods from the custom params the form was
 * opened with. "successTag" picks the failure or success branch, and "data" supplies the title,
 * failure reason, begin date, count text and a "msgMap" holding "failList" or "successList". Each
 * list entry becomes a caption/value label pair added to a column flex panel built at runtime. The
 * title label, image and panel metadata are then pushed to the view, and only one of the two
 * static flex panels stays visible.
 */
package kd.wtc.wtp.formplugin.web.attperiod;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.ImageAp;
import kd.bos.metadata.form.control.LabelAp;

/**
 * @Description 批量新增结果提示
 */
public class AttPeriodBatchAddTips extends AbstractFormPlugin {

    /**
     * 换行符
     */
    private static final String HTML_BR_STR = "<br/>";
    private static final String PERIOD_BEGIN_DATE="periodbegindate";
    private static final String NUMSTR="numStr";
    private static final String FAIL_INFO="failmsg";
    private static final String IMAGE_KEY = "imageap";
    private static final String SUCCESSFLEX_KEY = "successflex";
    private static final String FAILFLEX_KEY = "failflex";
    private static final String FAILTITLE_KEY = "failtitle";
    /**
     * 成功页面图片地址
     */
    private static final String SUCCESS_IMAGE_PATH = "/images/pc/emotion/hr_chenggong_168_96.png";
    /**
     * 失败页面图片地址
     */
    private static final String FAIL_IMAGE_PATH = "/images/pc/emotion/hr_shibai_168_96.png";
    /**
     * 头部文本框
     */
    private static final String TITLE_LABEL = "title";

    /**
     * Each colour is used as both the fore and back colour of the runtime "labelap" label.
     */
    private static final String FAIL_TITLE_COLOR = "#FB2323";
    private static final String SUCCESS_TITLE_COLOR = "#1BA854";


    @Override
    public void afterCreateNewData(EventObject eventObject) {
        FormShowParameter parameter = this.getView().getFormShowParameter();
        Map<String, Object> map =parameter.getCustomParams();
        Map<String,Object> dataMap =(Map<String, Object>) map.get("data");
        // The flag is unboxed straight to boolean, so "successTag" must be present as a Boolean in
        // the custom params.
        boolean tag =(boolean)parameter.getCustomParams().get("successTag");
        JSONObject msgMap = (JSONObject)dataMap.get("msgMap");
        String title =(String) dataMap.get("title");

        // The panel starts empty. createLable fills it for each list entry, and it reaches the
        // view only through updateControlMetadata at the end.
        FlexPanelAp flexPanelAp = createFlex();

        ImageAp imageAp = new ImageAp();
        imageAp.setKey(IMAGE_KEY);
        LabelAp labelAp = new LabelAp();
        labelAp.setKey("labelap");
        // The title goes onto the static "title" control directly. The runtime "labelap" below
        // only receives colours.
        Label label =this.getView().getControl(TITLE_LABEL);
        label.setText(title);
        //代表失败
        if(!tag){
            labelAp.setForeColor(FAIL_TITLE_COLOR);
            labelAp.setBackColor(FAIL_TITLE_COLOR);
            getModel().setValue(FAIL_INFO,dataMap.get("failurReason"));
            getModel().setValue(FAILTITLE_KEY,
                    ResManager.loadKDString("该批次生成失败", "AttPeriodBatchAddTips_0", "wtc-wtp-formplugin"));
            imageAp.setImageKey(FAIL_IMAGE_PATH);
            // Each failure string yields two labels keyed by its list index, so index 0 gives
            // "key0" and "value0".
            JSONArray failList=(JSONArray) msgMap.get("failList");
            for(int i=0;i<failList.size();i++){
                createLable(failList.getString(i), flexPanelAp, i);
            }
            //隐藏成功的flex_panel
            this.getView().setVisible(Boolean.FALSE, new String[]{SUCCESSFLEX_KEY});
        }else {
            //代表成功
            labelAp.setForeColor(SUCCESS_TITLE_COLOR);
            labelAp.setBackColor(SUCCESS_TITLE_COLOR);
            this.getView().setVisible(Boolean.FALSE, new String[]{FAILFLEX_KEY});
            JSONArray successList = (JSONArray)msgMap.get("successList");
            imageAp.setImageKey(SUCCESS_IMAGE_PATH);
            getModel().setValue(PERIOD_BEGIN_DATE,dataMap.get("periodBeginDate"));
            getModel().setValue(NUMSTR,dataMap.get("numStr"));
            // With no successList the method returns before the three metadata updates below, so
            // the runtime label, image and panel are not pushed in that case.
            if (null == successList) {
                return;
            }
            for(int i=0;i<successList.size();i++){
                createLable(successList.getString(i),flexPanelAp,i);
            }
        }
        // Metadata is sent only after every item has been added, so each control is built from its
        // finished design objects.
        this.getView().updateControlMetadata(labelAp.getKey(), labelAp.createControl());
        this.getView().updateControlMetadata(imageAp.getKey(), imageAp.createControl());
        this.getView().updateControlMetadata(flexPanelAp.getKey(), flexPanelAp.createControl());

    }

    /**
     * Splits text on "<br/>" into a caption and a value. For example, "Name<br/>Value" gives a
     * grey "Name" label keyed "key0" and a dark "Value" label keyed "value0". The text needs at
     * least one "<br/>" so that str[1] exists, and anything after a second one is dropped.
     */
    private void createLable(String text,FlexPanelAp flexPanelAp,int index){
        String[] str = text.split(HTML_BR_STR);
        LabelAp keyEdit=new LabelAp();
        keyEdit.setKey("key"+index);
        keyEdit.setName(new LocaleString(str[0]));
        keyEdit.setFontSize(14);
        keyEdit.setForeColor("#999999");
        flexPanelAp.getItems().add(keyEdit);
        LabelAp valueEdit=new LabelAp();
        valueEdit.setName(new LocaleString(str[1]));
        valueEdit.setKey("value"+index);
        valueEdit.setFontSize(14);
        valueEdit.setForeColor("#333333");
        // The 8px bottom margin on each value label separates one caption/value pair from the
        // next.
        Style style = withMargin("0px", "0px", "8px", "0px");
        valueEdit.setStyle(style);
        flexPanelAp.getItems().add(valueEdit);
    }

    /**
     * 创建一个flex
     */
    private FlexPanelAp createFlex() {

        // Key and id are both "flexpanelap2", so updateControlMetadata replaces the form control
        // with that key. A column direction without wrapping stacks the pairs vertically.
        FlexPanelAp flexPanelAp = new FlexPanelAp();
        flexPanelAp.setKey("flexpanelap2");
        flexPanelAp.setId("flexpanelap2");
        flexPanelAp.setDirection("column");
        flexPanelAp.setAlignItems("stretch");
        flexPanelAp.setJustifyContent("flex-start");
        flexPanelAp.setWrap(false);
        return flexPanelAp;
    }

    /**
     * 设置四周的外边距
     */
    private Style withMargin(String top, String right, String bottom, String left) {
        // Margin values are CSS-style length strings, taken in the order top, right, bottom, left.
        Style style = new Style();
        Margin margin = new Margin();
        margin.setTop(top);
        margin.setRight(right);
        margin.setBottom(bottom);
        margin.setLeft(left);
        style.setMargin(margin);
        return style;

    }
}
