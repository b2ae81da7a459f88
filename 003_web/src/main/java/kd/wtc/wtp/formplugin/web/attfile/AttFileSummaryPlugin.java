/*
 * Fills a read-only card with an employee's job, personal, attendance-file and reporting-line data
 * when the form binds. beforeBindData reads a job-record id and an attendance file id from the
 * "customvariables" show parameter. It then loads the job record, a management-scope record, the
 * attendance person, service-length figures and the attendance file. Each non-blank value goes to
 * a model field or label, and the keys of blank ones are collected and hidden together. Superiors
 * and department heads share a fixed number of inline slots; the rest are stored as JSON in the
 * page cache, which the click on "labelap4" later reads to open a modal list in the parent view.
 */
package kd.wtc.wtp.formplugin.web.attfile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.control.ImageAp;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.url.UrlService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.wtc.wtbs.business.util.attendperson.AttendPersonService;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.business.web.mservice.HRPIMServiceImpl;
import kd.wtc.wtbs.common.enums.file.AttStatusEnum;
import kd.wtc.wtp.business.attfile.AttFileHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * 员工任职信息，名片形式
 */
public class AttFileSummaryPlugin extends HRDynamicFormBasePlugin {

    private static final Log logger = LogFactory.getLog(AttendPersonService.class);

    /**
     * Number of inline person slots shared by direct superiors and department heads together;
     * superiors are placed first, so with 1 a single named superior leaves no inline room for any
     * department head.
     */
    private static final int MESSAGEAP_MAX_NUM = 1;

    private static final String TITLE_INFO = "titleInfo";

    private static final String DETAIL_INFO = "detailInfo";

    private static final String SHOW_SUPER_INFO = "showSuperInfo";

    private static final String SHOW_DEP_INFO = "showdepInfo";

    private static final String HEAD_SCUL_PTURE = "headsculpture";

    private static final String NAME_TEXT = "name";

    /**
     * Builds the whole card in one pass. Sections are skipped or hidden as sources come back
     * empty, and it returns early when there is no job record or no attendance file.
     */
    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);

        // Collects model-field keys and their icon or label keys whose values were blank, so they
        // can be hidden with a single setVisible call.
        List<String> emptyFile = new ArrayList<>(16);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // The form must be opened with a "customvariables" map; its entries may hold an Integer or
        // a Long id.
        Map<String, Object> map = (Map<String, Object>) formShowParameter.getCustomParam("customvariables");
        //任职信息Id
        Object depEmpJobId = map.get("empposorgrel");
        //考勤档案ID
        Object attFileId = map.get("attfileid");
        // Returns false for a missing or zero id, so nothing else is loaded and only the
        // reporting-line block is hidden.
        if(!isHaveRelationEmpJobId(depEmpJobId)) {
            //如果没有对应的任职信息，隐藏一些字段
            getView().setVisible(Boolean.FALSE, "messageap");
            return;
        }
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtp_depempjob");
        // Paths such as "company.name" read the name of a referenced record; blank results are
        // passed on to setValueOrEmpyList for hiding.
        DynamicObject depempjobDy = serviceHelper.loadSingle(depEmpJobId);
        String company = depempjobDy.getString("company.name");
        String adminorg = depempjobDy.getString("adminorg.name");
        String position = depempjobDy.getString("position.name");
        String workplace = depempjobDy.getString("workplace.name");
        // Each call pairs a model field with its decorative vector control, so a blank value hides
        // both.
        setValueOrEmpyList("company", "vectorap1", company, emptyFile);
        setValueOrEmpyList("adminorg", "vectorap2", adminorg, emptyFile);
        setValueOrEmpyList("position", "vectorap3", position, emptyFile);
        setValueOrEmpyList("workplace", "vectorap4", workplace, emptyFile);
        String posstatus = depempjobDy.getString("posstatus.name");
        // Status and type are shown as label text rather than model values; a blank value hides
        // the label itself.
        if (StringUtils.isNotBlank(posstatus)) {
            Label posstatusl = (Label) this.getView().getControl("posstatus");
            posstatusl.setText(posstatus);
        } else {
            getView().setVisible(Boolean.FALSE, "posstatus");
        }
        String postype = depempjobDy.getString("postype.name");
        if (StringUtils.isNotBlank(postype)) {
            Label postypel = (Label) this.getView().getControl("postype");
            postypel.setText(postype);
        } else {
            getView().setVisible(Boolean.FALSE, "postype");
        }

        // The id taken from "cmpemp.id" on the job record is used as the key for loading a
        // "wtp_managescope" record.
        long managescopeId = depempjobDy.getLong("cmpemp.id");
        HRBaseServiceHelper serviceHelperma = new HRBaseServiceHelper("wtp_managescope");
        DynamicObject managescopedy = serviceHelperma.loadSingle(managescopeId);
        String managingscope = managescopedy.getString("managingscope.name");
        // A blank scope name hides the field together with its two caption labels.
        if(StringUtils.isEmpty(managingscope)) {
            getView().setVisible(Boolean.FALSE,"managingscope", "labelap5", "labelap33");
        }else {
            this.getModel().setValue("managingscope",managingscope );
        }


        long personId = depempjobDy.getLong("attperson.id");
        HRBaseServiceHelper personService = new HRBaseServiceHelper("wtp_attendperson");
        DynamicObject personDy = personService.loadSingle(personId);

        // Name and number have no paired icon, so a null label key adds only the field key.
        setValueOrEmpyList("personname", null, personDy.getString("name"), emptyFile);
        setValueOrEmpyList("personnumber", null, personDy.getString("number"), emptyFile);

        String gender = personDy.getString("gender.name");
        setValueOrEmpyList("gender", "vectorap", gender, emptyFile);

        // 从人员信息获取头像
        HRPIMServiceImpl hrpimService = HRPIMServiceImpl.getInstance();
        logger.info("职级信息排查{},{}", personId, depEmpJobId);
        // The portrait comes from the person base-info service rather than from the attendance
        // person record; if no map comes back, the image control keeps its design-time setting.
        Map<String, Object> personMap = hrpimService.getPersonBaseInfo(personId);
        if (personMap != null) {
            String headsculpture = (String) personMap.get(HEAD_SCUL_PTURE);
            setIcon(headsculpture, this.getView(), "headsculpture");
        }


        String laborrelstatus = personDy.getString("laborrelstatus.name");
        if (StringUtils.isNotBlank(laborrelstatus)) {
            Label laborrelstatusl = (Label) this.getView().getControl("laborrelstatus");
            laborrelstatusl.setText(laborrelstatus);
        } else {
            getView().setVisible(Boolean.FALSE, "laborrelstatus");
        }
        String laborreltype = personDy.getString("laborreltype.name");
        if (StringUtils.isNotBlank(laborreltype)) {
            Label laborreltypel = (Label) this.getView().getControl("laborreltype");
            laborreltypel.setText(laborreltype);
        } else {
            getView().setVisible(Boolean.FALSE, "laborreltype");
        }
        String nationality = personDy.getString("nationality.name");
        if (StringUtils.isNotBlank(nationality)) {
            // The localized word for nationality is appended after the country name to form the
            // label text.
            String subfix = ResManager.loadKDString("国籍", "AttFileSummaryPlugin_0", "wtc-wtp-formplugin");
            Label nationalityLabel = (Label) this.getView().getControl("nationality");
            nationalityLabel.setText(nationality + subfix);
        } else {
            getView().setVisible(Boolean.FALSE, "nationality");
        }
        // The same instant is passed as start and end, so only data valid today is requested, and
        // only the first returned row is used.
        Date date = new Date(System.currentTimeMillis());
        List<Map<String, Object>> list = hrpimService.listIntersectDataSocialworkageAndServicelengthInfo(date, date, Lists.newArrayList(personId));
        if (!CollectionUtils.isEmpty(list)) {
            Map<String, Object> workageMap = list.get(0);
            BigDecimal serviceLength = (BigDecimal) workageMap.get("servicelength");
            // Rounding to one decimal with half-up turns 3.25 into 3.3 and 0.04 into 0.0;
            // compareTo is used below because it ignores scale, so 0.0 still counts as zero and
            // hides the label.
            serviceLength = serviceLength == null ? BigDecimal.ZERO : serviceLength.setScale(1, BigDecimal.ROUND_HALF_UP);
            BigDecimal socialWorkAge = (BigDecimal) workageMap.get("socialworkage");
            socialWorkAge = socialWorkAge == null ? BigDecimal.ZERO : socialWorkAge.setScale(1, BigDecimal.ROUND_HALF_UP);
            if (serviceLength.compareTo(BigDecimal.ZERO) == 0) {
                getView().setVisible(Boolean.FALSE, "companyyears");
            } else {
                Label companyyears = (Label) this.getView().getControl("companyyears");
                // The rounded number is formatted into the localized text, e.g. a service length
                // of 3.3 fills the placeholder with 3.3.
                String serviceStr = ResManager.loadKDString("司龄%s年", "AttFileSummaryPlugin_1", "wtc-wtp-formplugin", serviceLength);
                companyyears.setText(serviceStr);
            }
            if (socialWorkAge.compareTo(BigDecimal.ZERO) == 0) {
                getView().setVisible(Boolean.FALSE, "workyears");
            } else {
                Label workyears = (Label) this.getView().getControl("workyears");
                String workStr = ResManager.loadKDString("社会工龄%s年", "AttFileSummaryPlugin_2", "wtc-wtp-formplugin", socialWorkAge);
                workyears.setText(workStr);
            }
        } else {
            // No row for today hides both age labels.
            getView().setVisible(Boolean.FALSE, "workyears", "companyyears");
        }

        // When no attendance file is found, only the fields collected so far are hidden; the org,
        // dependency, reporting-line and status controls keep their design-time state.
        DynamicObject attFileInfo = AttFileQueryServiceImpl.getInstance().queryOneAttFile(null, attFileId);
        if (Objects.isNull(attFileInfo)) {
            if(!CollectionUtils.isEmpty(emptyFile)){
                getView().setVisible(Boolean.FALSE, emptyFile.toArray(new String[emptyFile.size()]));
            }
            return;
        }
        // Each attendance-file reference below hides its field and two caption labels when blank,
        // otherwise writes the name to the model.
        if(StringUtils.isEmpty(attFileInfo.getString("org.name"))) {
            getView().setVisible(Boolean.FALSE, "org","labelap7", "labelap3");
        } else {
            this.getModel().setValue("org", attFileInfo.getString("org.name"));
        }
        String orgName = attFileInfo.getString("affiliateadminorg.name");
        if(StringUtils.isEmpty(orgName)) {
            getView().setVisible(Boolean.FALSE, "affiliateadminorg","labelap6", "labelap31");
        }else {
            this.getModel().setValue("affiliateadminorg", orgName);
        }

        String DepenName = attFileInfo.getString("dependency.name");
        if(StringUtils.isEmpty(DepenName)) {
            getView().setVisible(Boolean.FALSE, "dependency","labelap1", "labelap32");
        }else {
            this.getModel().setValue("dependency", attFileInfo.getString("dependency.name"));
        }
        // The raw status code is read before the reporting lines are filled, then replaced by
        // display text below.
        String attStatus = attFileInfo.getString("atttag.attendstatus");
        // 直接上级，部门负责人
        setSuperAndDepCharge(attFileInfo);

        // Only the normal code shows "atttagstatusv"; any other code, including a missing one,
        // shows the stopped text in "atttagstatuss", and the other label is hidden.
        if (AttStatusEnum.ATT_NORMAL.getCode().equals(attStatus)) {
            Label atttagstatus = (Label)this.getView().getControl("atttagstatusv");
            attStatus = ResManager.loadKDString("正常考勤", "AttFileSummaryPlugin_3", "wtc-wtp-formplugin");
            atttagstatus.setText(attStatus);
            getView().setVisible(Boolean.FALSE, "atttagstatuss");


        } else {
            Label atttagstatus = (Label)this.getView().getControl("atttagstatuss");
            attStatus = ResManager.loadKDString("停止考勤", "AttFileSummaryPlugin_4", "wtc-wtp-formplugin");
            atttagstatus.setText(attStatus);
            getView().setVisible(Boolean.FALSE, "atttagstatusv");
        }

        // Final batch hide of every blank field and paired control gathered above.
        if(!CollectionUtils.isEmpty(emptyFile)){
            getView().setVisible(Boolean.FALSE, emptyFile.toArray(new String[emptyFile.size()]));
        }
    }

    /**
     * Writes a non-empty value to the model field; for null or empty values it adds the field key,
     * plus the label key when one is given, to emptyFile instead.
     */
    private void setValueOrEmpyList(String fileName, String laleName, String value,
                                    List<String > emptyFile) {
        if(!StringUtils.isEmpty(value)) {
            this.getModel().setValue(fileName, value);
        }else {
            if(laleName != null) {
                emptyFile.add(laleName);
            }
            emptyFile.add(fileName);
        }
    }

    /**
     * 头象全路径
     * @param iconUrl
     * @param formView
     * @param fieldKey
     */
    public static void setIcon(String iconUrl, IFormView formView,String fieldKey) {
        // A fresh ImageAp with the same key as the form control is built so its metadata can
        // replace the control's image at runtime.
        ImageAp portrait = new ImageAp();
        portrait.setKey(fieldKey);
        // The bundled default portrait and blank values both end up showing the default path as a
        // relative path.
        if (StringUtils.isNotBlank(iconUrl) && !"/images/pc/emotion/default_person_82_82.png".equals(iconUrl)) {
            // Relative paths are expanded to a full image URL after trimming; values starting with
            // "http" in any case are used unchanged.
            String url = !HRStringUtils.isEmpty(iconUrl) && ! HRStringUtils.startsWithIgnoreCase(iconUrl, "http") ? UrlService.getImageFullUrl(iconUrl.trim()) : iconUrl;
            portrait.setImageKey(url);
        } else {
            //如果为默认头像或者头像为空，按照默认头像显示，且不调用统一域名。
            portrait.setImageKey("/images/pc/emotion/default_person_82_82.png");
        }
        formView.updateControlMetadata(portrait.getKey(), portrait.createControl());
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        Control control = (Control) evt.getSource();
        if ("labelap4".equalsIgnoreCase(control.getKey())) {
            //打开弹窗自定义页面
            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            formShowParameter.setFormId("wtp_leaderlist");
            List<JSONObject> infoList = new ArrayList<>();
            String depStr = this.getView().getPageCache().get("showdepInfo");
            String superStr = this.getView().getPageCache().get("showSuperInfo");
            String caption;
            // When both kinds were cached, the superior entry is listed before the department-head
            // entry under a general caption; otherwise the caption follows whichever cache value
            // is present, and the superior value is used when the department one is empty.
            if(!HRStringUtils.isEmpty(depStr) && !HRStringUtils.isEmpty(superStr)) {
                caption = ResManager.loadKDString("更多信息", "AttFileSummaryPlugin_5", "wtc-wtp-formplugin");
                infoList.add(JSON.parseObject(superStr));
                infoList.add(JSON.parseObject(depStr));
            } else {
                caption =  HRStringUtils.isEmpty(depStr) ?
                        ResManager.loadKDString("直接上级", "AttFileSummaryPlugin_6", "wtc-wtp-formplugin") :
                        ResManager.loadKDString("部门负责人", "AttFileSummaryPlugin_7", "wtc-wtp-formplugin");
                JSONObject object = HRStringUtils.isEmpty(depStr) ? JSON.parseObject(superStr) : JSON.parseObject(depStr);
                infoList.add(object);
            }
            formShowParameter.setCaption(caption);
            // The modal receives a JSON array of objects, each holding a title and a detail list
            // of name and portrait pairs.
            formShowParameter.setCustomParam("allInfo", JSON.toJSONString(infoList));
            // The modal is shown from the parent view, and the parent's pending actions are then
            // sent through this view so the request reaches the client with this click's response.
            this.getView().getParentView().showForm(formShowParameter);
            this.getView().sendFormAction(this.getView().getParentView());
        }
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Without this registration, beforeClick would not fire for "labelap4".
        addClickListeners("labelap4");
    }

    /**
     * An Integer id is widened to long; any other non-null value is cast to Long. The null check
     * comes first, so a null id returns false without unboxing.
     */
    private boolean isHaveRelationEmpJobId(Object depEmpJobId) {
        Long jobId;
        if(depEmpJobId instanceof Integer) {
            jobId = ((Integer) depEmpJobId).longValue();
        } else {
            jobId =(Long) depEmpJobId;
        }
        return depEmpJobId != null && 0L != jobId;

    }

    /**
     * Fills the superior and department-head slots and hides the blocks that end up empty.
     * Superior lookup uses the attendance file's "depemp.id"; head lookup uses the admin org of
     * its "empposorgrel" record.
     */
    private void setSuperAndDepCharge(DynamicObject attFileInfo) {
        Long depId = attFileInfo.getLong("depemp.id");
        Long adminOrgId = attFileInfo.getLong("empposorgrel.adminorg.id");

        // 通过员工id获取上级信息
        Map<Long, List<Map<String, Object>>> dirSuperInfoMap = AttFileHelper.getDirectSuperiorByDepempId(Collections.singletonList(depId));

        // 部门负责人
        List<Map<String, Object>> depChargeInfoList = AttFileHelper.getMainChargeByOrg(Collections.singletonList(adminOrgId));
        // Shared counter of named people across both lists; it decides which entries get an inline
        // slot and whether "moreap" stays visible.
        AtomicInteger infoSize = new AtomicInteger(0);
        // Cache entries are cleared first because updatePageCache appends to any existing value,
        // so a rebind would otherwise repeat earlier people.
        getView().getPageCache().remove(SHOW_SUPER_INFO);
        getView().getPageCache().remove(SHOW_DEP_INFO);
        boolean supEmpty = setSuper(depId, dirSuperInfoMap, infoSize);
        // The flag is true only when the list had a name to show, so false hides that block; both
        // false hides the whole message area.
        if(!supEmpty) {
            getView().setVisible(Boolean.FALSE, "superap");
        }
        boolean depEmpty = setDepCharge(depChargeInfoList, infoSize);
        if(!depEmpty) {
            getView().setVisible(Boolean.FALSE, "depchargeap");
        }
        if(!supEmpty && !depEmpty) {
            getView().setVisible(Boolean.FALSE, "messageap");
        }
        // Hides the "more" link when every named superior and head has an inline slot.
        if(infoSize.get() <= MESSAGEAP_MAX_NUM) {
            getView().setVisible(Boolean.FALSE, "moreap");
        }
    }

    /**
     * Walks the department heads, skipping entries without a name. getAndIncrement returns the
     * count before this person, so once superiors have used the slots every head is cached
     * instead. Returns true only if at least one head was placed inline.
     */
    private boolean setDepCharge(List<Map<String, Object>> depChargeInfoList, AtomicInteger infoSize) {
        boolean supEmpty = false;
        if(CollectionUtils.isEmpty(depChargeInfoList)) {
            return false;
        }
        int idx = 0;
        for (Map<String, Object> demMap : depChargeInfoList) {
            String nameText = (String) demMap.get(NAME_TEXT);
            if(HRStringUtils.isEmpty(nameText)) {
                continue;
            }
            int len = infoSize.getAndIncrement();
            String headPic = (String) demMap.get(HEAD_SCUL_PTURE);
            // Blank portraits become the default image, the default image is kept as is, and any
            // other value is expanded to a full image URL.
            headPic = HRStringUtils.isEmpty(headPic) ? "/images/pc/emotion/default_person_82_82.png" : "/images/pc/emotion/default_person_82_82.png".equals(headPic) ? headPic : HRImageUrlUtil.getImageFullUrl(headPic);
            if(len >= MESSAGEAP_MAX_NUM) {
                String title = ResManager.loadKDString("部门负责人", "AttFileSummaryPlugin_7", "wtc-wtp-formplugin");
                updatePageCache(SHOW_DEP_INFO, headPic, nameText, title);
                continue;
            }
            idx ++;
            // idx numbers only inline heads, so the first one fills "depimg1" and "depname1".
            ImageAp image = getImageAp("depimg", idx, headPic);
            getView().updateControlMetadata(image.getKey(), image.createControl());
            getModel().setValue("depname"+idx, nameText);
            supEmpty = true;
        }
        // Unused inline slots are hidden by key, e.g. with one slot and no inline head, "flexdep1"
        // is hidden.
        if (idx < MESSAGEAP_MAX_NUM) {
            List<String> list = new ArrayList<>(16);
            for (int index = idx + 1; index <= MESSAGEAP_MAX_NUM; index++) {
                String str = "flexdep" + index;
                list.add(str);
            }
            getView().setVisible(Boolean.FALSE, list.toArray(new String[0]));
        }
        return supEmpty;
    }

    /**
     * Builds image metadata keyed as prefix plus index, such as "superimg1", with font size zero
     * and the given image URL.
     */
    private ImageAp getImageAp(String keyPer, int index, String url) {
        ImageAp image = new ImageAp();
        image.setKey(keyPer+index);
        image.setFontSize(0);
        image.setImageKey(url);
        return image;
    }

    /**
     * Walks the superiors listed for depId, skipping entries without a name. Unlike setDepCharge,
     * the counter is incremented before the check, and the flag becomes true for any named
     * superior even when that superior is only cached. Example with one slot: the first named
     * superior gets count 1 and is shown inline, and the second gets count 2 and goes to the
     * cache.
     */
    private boolean setSuper(Long depId, Map<Long, List<Map<String, Object>>> dirSuperInfoMap, AtomicInteger infoSize) {

        boolean supEmpty = false;

        if(CollectionUtils.isEmpty(dirSuperInfoMap)) {
            return false;
        }
        int idx = 0;
        List<Map<String, Object>> superList = dirSuperInfoMap.get(depId);
        if(CollectionUtils.isEmpty(superList)) {
            return false;
        }
        for (Map<String, Object> supMap : superList) {
            String nameText = (String) supMap.get("superior.name");
            if(HRStringUtils.isEmpty(nameText)) {
                continue;
            }
            supEmpty = true;
            infoSize.getAndIncrement();
            String headPic = (String) supMap.get("superior.headsculpture");
            headPic = HRStringUtils.isEmpty(headPic) ? "/images/pc/emotion/default_person_82_82.png" :
                    "/images/pc/emotion/default_person_82_82.png".equals(headPic) ?
                            headPic : HRImageUrlUtil.getImageFullUrl(headPic);
            if(infoSize.get() > MESSAGEAP_MAX_NUM) {
                String title = ResManager.loadKDString("直接上级", "AttFileSummaryPlugin_6", "wtc-wtp-formplugin");
                updatePageCache(SHOW_SUPER_INFO, headPic, nameText, title);
                continue;
            }
            // The counter value, which is 1 here with one slot, picks the image key; the string
            // form of the counter gives the same index to the name field.
            ImageAp image = getImageAp("superimg", infoSize.get(), headPic);
            getView().updateControlMetadata(image.getKey(), image.createControl());
            getModel().setValue("supername" + infoSize, nameText);
            idx ++;
        }
        // idx counts inline superiors only, so with none placed, "flexsuper1" is hidden.
        if(idx < MESSAGEAP_MAX_NUM) {
            List<String > list = new ArrayList<>(16);
            for (int index = idx + 1; index <= MESSAGEAP_MAX_NUM; index++) {
                String str = "flexsuper" + index;
                list.add(str);
            }
            getView().setVisible(Boolean.FALSE, list.toArray(new String[0]));
        }
        return supEmpty;
    }

    /**
     * Appends one person to the JSON stored under the key. The first call creates an object with
     * the title and a one-item detail list; later calls parse the stored object and add to its
     * detail list, so the title is set only once.
     */
    private void updatePageCache(String key, String headPic, String nameText, String title) {
        String jsonObject = getView().getPageCache().get(key);
        JSONObject infoObject = new JSONObject();
        infoObject.put(HEAD_SCUL_PTURE, headPic);
        infoObject.put(NAME_TEXT, nameText);
        JSONObject superObject = null;
        if(StringUtils.isEmpty(jsonObject)) {
            superObject = new JSONObject();
            superObject.put(TITLE_INFO, title);
            List<JSONObject> list = new ArrayList<>();
            list.add(infoObject);
            superObject.put(DETAIL_INFO, list);
        } else {
            superObject = JSON.parseObject(jsonObject);
            superObject.getJSONArray(DETAIL_INFO).add(infoObject);
        }
        getView().getPageCache().put(key, JSON.toJSONString(superObject));
    }

}
