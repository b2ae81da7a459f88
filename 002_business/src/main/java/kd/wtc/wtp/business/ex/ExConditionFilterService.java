/*
 * Static helpers for attendance exception conditions stored as RuleConditionInfo JSON.
 * showCondition reads the wtp app parameter enableexcept for the current org. The other methods
 * parse the JSON with WTCSerializationUtils and then turn it into display text, validate it before
 * saving with tip messages on a view, or check whether every condition row is blank. Display and
 * message strings come from ExKDStringHelper.
 */
package kd.wtc.wtp.business.ex;

import com.google.common.collect.Maps;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.param.AppParam;
import kd.bos.ext.hr.ruleengine.infos.ConditionExpressInfo;
import kd.bos.ext.hr.ruleengine.infos.ConditionInfo;
import kd.bos.ext.hr.ruleengine.infos.RuleConditionInfo;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.personfilter.enums.RuleOperatorEnum;
import kd.wtc.wtbs.common.util.WTCSerializationUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtp.business.ex.helper.ExKDStringHelper;

/**
 * 考勤条件过滤服务
 */
public class ExConditionFilterService {

    private static final Log logger = LogFactory.getLog(ExConditionFilterService.class);

    /**
     * Throws, so even a reflective call cannot create an instance.
     */
    private ExConditionFilterService(){
        throw  new IllegalStateException( "Utility class" );
    }

    /**
     * 当前业务组织是否启用了异常参数（enableexcept）
     */
    public static boolean showCondition() {

        // 获取当前用户所选择的业务组织
        RequestContext requestContext = RequestContext.get();
        // Without a request context there is no org, so the answer is false and no parameter is
        // read.
        if (requestContext == null) {
            return false;
        }

        long orgId = requestContext.getOrgId();
        String appId = AppMetadataCache.getAppInfo("wtp").getId();

        AppParam appParam = new AppParam(appId, orgId);
        // Read from the parameter cache for the wtp app and the current org; a missing value
        // counts as disabled.
        Boolean enableExcept = (Boolean)SystemParamServiceHelper.loadAppParameterFromCache(appParam, "enableexcept");
        return enableExcept != null && enableExcept;

    }



    public static String getUnLimitStr(){
        return ExKDStringHelper.unLimitStr();
    }



    /**
     * Turns condition JSON into display text. Each condition name in the expression is replaced by
     * 【param】operator "value", and and/or by localized words, in one pass. For example, name c1 with param
     * Dept, operator equals and value Sales gives 【Dept】equals "Sales". Empty input or no
     * conditions gives the unlimited text.
     */
    public static String getStrOfSettingCondition(String conditions){
        if ( HRStringUtils.isEmpty( conditions ) ){
            return getUnLimitStr();
        }

        RuleConditionInfo accessDto = WTCSerializationUtils.fromJsonString(conditions, RuleConditionInfo.class);

        List<ConditionInfo> conditionList = accessDto.getConditionList();

        if (conditionList == null || conditionList.isEmpty() ){
            return getUnLimitStr();
        }

        Map<String,String> map = Maps.newHashMapWithExpectedSize( conditionList.size()) ;

        for ( ConditionInfo dto : conditionList ){

            String part1 = "【"+ dto.getDisplayParam() +"】";

            // getEnum maps the stored operator code to its display name.
            String part2 = RuleOperatorEnum.getEnum( dto.getOperators()).getName();

            String part3 = " \"" + dto.getDisplayValue() +"\"" ;

            map.put( dto.getName() , part1+part2+part3 );
        }

        if (map.isEmpty()){
            return getUnLimitStr();
        }

        String conditionExpressStr = accessDto.getConditionExpressStr();

        String result = conditionExpressStr;

        // Names are sorted longest first so that the alternation tries longer names before their
        // prefixes: with c1 and c12, "c12 and c1" matches c12 whole instead of c1 followed by "2".
        // Names are quoted so regex characters in them match literally, and "and" and "or" are
        // tried only after every name.
        Pattern pattern = Pattern.compile( map.keySet().stream()
                .sorted( Comparator.comparingInt( String::length ).reversed() )
                .map( Pattern::quote ).collect( Collectors.joining( "|" ) ) + "|and|or" );
        Matcher matcher = pattern.matcher( result );
        StringBuffer sb = new StringBuffer();
        while ( matcher.find() ){
            String token = matcher.group();
            // A token that is not a name is "and" or "or"; "and" maps to the and text, anything
            // else to the or text.
            String rep = map.containsKey( token ) ? map.get( token )
                    : ( "and".equals( token ) ? ExKDStringHelper.getAndStr() : ExKDStringHelper.getPerhapsStr() );
            // quoteReplacement keeps $ or \ in display text from being read as group references.
            matcher.appendReplacement( sb , Matcher.quoteReplacement( rep ) );
        }
        // Copies the text after the last match, such as a closing bracket.
        matcher.appendTail( sb );
        result = sb.toString();

        return result;


    }


    /**
     * Returns true for empty input; otherwise reports the first problem found as a tip on the view
     * and returns false.
     */
    public static boolean checkConditionJson(String conditions , IFormView view){

        if (HRStringUtils.isEmpty( conditions )){
            return true;
        }

        RuleConditionInfo accessDto = WTCSerializationUtils.fromJsonString(conditions, RuleConditionInfo.class);

        List<ConditionInfo> conditionList = accessDto.getConditionList();

        // More than ten conditions are rejected: eleven fails, ten passes.
        if (conditionList.size() > 10){
            view.showTipNotification( ExKDStringHelper.getMaxConditionNum() );
            return false;
        }

        // 检查每个条件的参数、值、运算符是否都已填写
        for ( ConditionInfo conditionDto : conditionList ){

            String param = conditionDto.getParam();

            String value = conditionDto.getValue();

            String operators = conditionDto.getOperators();

            // The non-short-circuit | evaluates all three checks; any empty field fails the
            // condition.
            if (HRStringUtils.isEmpty( value ) | HRStringUtils.isEmpty( param ) | HRStringUtils.isEmpty( operators )){
                view.showTipNotification( ExKDStringHelper.conditionDtoError() );
                return false;
            }

        }

        // 校验括号
        List<ConditionExpressInfo> conditionExpressList = accessDto.getConditionExpressList();

        // Brackets may be left empty, but a filled one must trim to exactly "(" or ")", so "(("
        // fails; each row is checked alone.
        for ( ConditionExpressInfo expressType : conditionExpressList )
        {
            String LeftBracket = expressType.getLeftBracket();
            if ( HRStringUtils.isNotEmpty( LeftBracket )
                    && !"(".equals( WTCStringUtils.trim( LeftBracket ) ) )
            {
                view.showTipNotification( ExKDStringHelper.expressTypeError() );
                return false;
            }
            String RightBracket = expressType.getRightBracket();
            if ( HRStringUtils.isNotEmpty( RightBracket )
                    && !")".equals( WTCStringUtils.trim( RightBracket ) ) )
            {
                view.showTipNotification( ExKDStringHelper.expressTypeError() );
                return false;
            }

        }
        return true;

    }


    /**
     * Returns false only when the list exists and every condition has value, param and operators
     * all empty, which includes an empty list since 0 equals 0; otherwise true.
     */
    public static boolean emptyConditionJsonDeal(String conditions){

        if (HRStringUtils.isEmpty( conditions )){
            return true;
        }

        RuleConditionInfo accessDto = null;

        accessDto = WTCSerializationUtils.fromJsonString(conditions, RuleConditionInfo.class);

        if (accessDto == null ){
            return true;
        }

        List<ConditionInfo> conditionList = accessDto.getConditionList();

        if (conditionList == null){
            return true;
        }

        // 所有条件都未填写时返回 false
         List<ConditionInfo> emptyConditions = conditionList.stream().filter(conditionDto ->
                 HRStringUtils.isEmpty(conditionDto.getValue()) &&
                         HRStringUtils.isEmpty(conditionDto.getParam()) &&
                         HRStringUtils.isEmpty(conditionDto.getOperators())
         ).collect( Collectors.toList() );

         if (emptyConditions.size() == conditionList.size()){
             return false;
         }else {
             return true;
         }

    }



}
