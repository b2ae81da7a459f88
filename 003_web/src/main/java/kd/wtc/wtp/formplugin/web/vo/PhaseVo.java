/*
 * Serializable holder for one phase and its ordered StepVo steps, with delete and move flags and
 * three string settings. The id is set from a Long but stored as text, so getPhaseId returns the
 * string and getPhaseIdLong parses it back.
 */
package kd.wtc.wtp.formplugin.web.vo;

import java.io.Serializable;
import java.util.List;

public class PhaseVo implements Serializable {

    /**
     * Fixed stream version; keep it unless a field change must break reading of earlier serialized
     * forms.
     */
    private static final long serialVersionUID = 7817692306771497548L;

    private String phaseId;
    private String phase;
    private String phasenumber;
    private Boolean del;
    private Boolean move;
    /**
     * Held by reference: neither the setter nor the getter copies the list.
     */
    private List<StepVo> steps;
    private String phaseResultDeal;
    private String phaseSave;
    private String noReturnHandler;


    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public Boolean getDel() {
        return del;
    }

    public void setDel(Boolean del) {
        this.del = del;
    }

    public List<StepVo> getSteps() {
        return steps;
    }

    public void setSteps(List<StepVo> steps) {
        this.steps = steps;
    }

    public String getPhasenumber() {
        return phasenumber;
    }

    public void setPhasenumber(String phasenumber) {
        this.phasenumber = phasenumber;
    }

    public Boolean getMove() {
        return move;
    }

    public void setMove(Boolean move) {
        this.move = move;
    }

    public String getPhaseId() {
        return phaseId;
    }

    /**
     * 阶段id转Long
     */
    public Long getPhaseIdLong() {
        // Parses the stored text, so setPhaseId(123L) gives 123 here; if the id was never set, or
        // was set from null and so stored as "null", Long.valueOf throws NumberFormatException.
        return Long.valueOf(this.phaseId);
    }

    public void setPhaseId(Long phaseId) {
        this.phaseId = String.valueOf(phaseId);
    }

    public String getPhaseResultDeal()
    {
        return phaseResultDeal;
    }

    public void setPhaseResultDeal(String phaseResultDeal)
    {
        this.phaseResultDeal = phaseResultDeal;
    }

    public String getPhaseSave() {
        return phaseSave;
    }

    public void setPhaseSave(String phaseSave) {
        this.phaseSave = phaseSave;
    }

    public String getNoReturnHandler()
    {
        return noReturnHandler;
    }

    public void setNoReturnHandler(String noReturnHandler)
    {
        this.noReturnHandler = noReturnHandler;
    }
}
