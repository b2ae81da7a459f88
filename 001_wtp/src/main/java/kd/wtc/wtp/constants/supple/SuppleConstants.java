/*
 * Field keys and option values for the supplementary sign-in (补签) rule form: limit settings, count
 * and day scopes, reasons, shift limits and the rule description.
 */
package kd.wtc.wtp.constants.supple;

public interface SuppleConstants {

    /***
     * 基础信息字段
     */
    public static final String ISLIMIT = "islimit";

    public static final String LIMITTYPE = "limittype";

    public static final String COUNTSCO = "countsco";

    public static final String ENTICOUNTSCO = "enticountsco";

    public static final String COUNT = "count";

    public static final String ADVDAYSCO = "advdaysco";

    public static final String BEHDAYSCO = "behdaysco";

    public static final String TIMESCOPE = "timescope";

    public static final String LIMITSHIFT = "limitshift";

    public static final String REASON = "reason";

    public static final String REASONSYSTEM = "reasonsystem";

    public static final String FIELD_RULECONTENT = "rulecontent";

    public static final String FLX_RULEDISCRIBE = "rulediscribe";

    /**
     * The _A, _B and _F constants hold single-letter values rather than field keys. "A" and "B"
     * appear under both LIMITSHIFT and LIMITTYPE, so an equal string alone does not tell which
     * field it belongs to.
     */
    public static final String LIMITSHIFT_A = "A";

    public static final String LIMITSHIFT_B = "B";

    public static final String STARTWORK = "startwork";

    public static final String ENDWORK = "endwork";

    public static final String BAR_MODIFY = "bar_modify";

    public static final String TIMESCOPE_F = "F";

    public static final String LIMITTYPE_A = "A";

    public static final String LIMITTYPE_B = "B";

    public static final String ATT_POLICY = "attpolicy";

    public static final String RULE = "rule";

    public static final String RULETYPE = "ruletype";

}
