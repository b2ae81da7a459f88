/*
 * Serializable step data of a phase: flags, order and bit position, a date range, and text
 * settings for result type, calculation rule, description and the no-return handler. The id is
 * stored as text; it is set from a Long and read back either as text or parsed with getIdLong.
 */
package kd.wtc.wtp.formplugin.web.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable description of one step of a phase. Its id is kept as text and converted to Long on demand.
 */
public class StepVo implements Serializable {

    /**
     * A fixed value lets serialized copies stay readable as long as the field list is unchanged.
     */
    private static final long serialVersionUID = 7817692306771497548L;

    /**
     * Set only through setId(Long), so it holds String.valueOf of that Long; a null Long becomes
     * the text "null".
     */
    private String id;
    private String step;
    /**
     * The boxed flags stay null until set, unlike index and bitindex, which start at 0.
     */
    private Boolean del;
    private Boolean move;
    private Boolean syspreset;
    private int index;
    private int bitindex;
    private Date startdate;
    private Date enddate;
    private String resulttype;
    private String calrule;
    private String desc;
    private String noReturnHandler;

    public String getId() {
        return id;
    }

    /**
     * 步骤id转Long
     */
    public Long getIdLong() {
        // Parses the stored text on each call; with no id set, or an id set from null,
        // Long.valueOf throws NumberFormatException.
        return Long.valueOf(this.id);
    }

    public void setId(Long id) {
        this.id = String.valueOf(id);
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public Boolean getDel() {
        return del;
    }

    public void setDel(Boolean del) {
        this.del = del;
    }

    public Boolean getMove() {
        return move;
    }

    public void setMove(Boolean move) {
        this.move = move;
    }

    public Boolean getSyspreset() {
        return syspreset;
    }

    public void setSyspreset(Boolean syspreset) {
        this.syspreset = syspreset;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getBitindex() {
        return bitindex;
    }

    public void setBitindex(int bitindex) {
        this.bitindex = bitindex;
    }

    public Date getStartdate() {
        return startdate;
    }

    public void setStartdate(Date startdate) {
        this.startdate = startdate;
    }

    public Date getEnddate() {
        return enddate;
    }

    public void setEnddate(Date enddate) {
        this.enddate = enddate;
    }

    public String getResulttype() {
        return resulttype;
    }

    public void setResulttype(String resulttype) {
        this.resulttype = resulttype;
    }

    public String getCalrule() {
        return calrule;
    }

    public void setCalrule(String calrule) {
        this.calrule = calrule;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getNoReturnHandler() {
        return noReturnHandler;
    }

    public void setNoReturnHandler(String noReturnHandler) {
        this.noReturnHandler = noReturnHandler;
    }
}
