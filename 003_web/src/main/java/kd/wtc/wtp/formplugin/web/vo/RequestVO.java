/*
 * Serializable request body for phase and step edits, reusing PhaseVo for phase lists. The phase
 * id, step id and other-step ids are set as Long values but stored as strings, and each has a Long
 * accessor that parses them back, so a value round-trips as text. The other fields are plain
 * stored values with no checks.
 */
package kd.wtc.wtp.formplugin.web.vo;

import java.io.Serializable;
import java.util.List;
import java.util.stream.Collectors;

public class RequestVO implements Serializable {

    private static final long serialVersionUID = 7817692306771497548L;
    private String phaseId;
    private String phase;
    private String phasenumber;
    private Integer position;
    private String stepid;
    private List<StepVo> steps;
    /**
     * Kept as strings; setOthersteps fills it from Long ids and getOtherstepsLong converts them
     * back.
     */
    private List<String> othersteps;
    private List<PhaseVo> otherPhaseList;
    private List<PhaseVo> data;
    private Boolean del;
    private Boolean move;
    private String phaseResultDeal;
    private String phaseSave;
    private String noReturnHandler;
    /**
     * Unlike othersteps, these ids are stored as Long directly, with no string conversion.
     */
    private List<Long> stepsNoReturnHandler;
    public String getPhasenumber() {
        return phasenumber;
    }

    public void setPhasenumber(String phasenumber) {
        this.phasenumber = phasenumber;
    }

    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public String getStepid() {
        return stepid;
    }

    /**
     * 步骤id转Long
     */
    public Long getStepidLong() {
        // Throws NumberFormatException if the step id was never set, or was set from null, since
        // String.valueOf then stores "null".
        return Long.valueOf(this.stepid);
    }

    public void setStepid(Long id) {
        this.stepid = String.valueOf(id);
    }

    public List<StepVo> getSteps() {
        return steps;
    }

    public void setSteps(List<StepVo> steps) {
        this.steps = steps;
    }

    public List<String> getOthersteps() {
        return othersteps;
    }

    public List<Long> getOtherstepsLong() {
        // Builds a new list on each call, so edits to the result do not reach othersteps; for
        // stored ["12", "34"] it returns [12, 34], and it throws NullPointerException if
        // othersteps was never set.
        return this.othersteps.stream().map(Long::valueOf).collect(Collectors.toList());
    }

    public void setOthersteps(List<Long> othersteps) {
        // Converts each Long with String.valueOf; a null list throws NullPointerException, while a
        // null element is stored as "null" and later makes getOtherstepsLong throw
        // NumberFormatException.
        this.othersteps = othersteps.stream().map(String::valueOf).collect(Collectors.toList());
    }

    public List<PhaseVo> getData() {
        return data;
    }

    public void setData(List<PhaseVo> data) {
        this.data = data;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Boolean getDel() {
        return del;
    }

    public void setDel(Boolean del) {
        this.del = del;
    }

    public List<PhaseVo> getOtherPhaseList() {
        return otherPhaseList;
    }

    public void setOtherPhaseList(List<PhaseVo> otherPhaseList) {
        this.otherPhaseList = otherPhaseList;
    }

    public String getPhaseId() {
        return phaseId;
    }

    /**
     * 阶段id转Long
     */
    public Long getPhaseIdLong() {
        // Same parse as getStepidLong, failing with NumberFormatException on an unset or
        // null-derived id.
        return Long.valueOf(this.phaseId);
    }

    public void setPhaseId(Long phaseId) {
        this.phaseId = String.valueOf(phaseId);
    }

    public Boolean getMove() {
        return move;
    }

    public void setMove(Boolean move) {
        this.move = move;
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

    public String getNoReturnHandler() {
        return noReturnHandler;
    }

    public void setNoReturnHandler(String noReturnHandler) {
        this.noReturnHandler = noReturnHandler;
    }

    public List<Long> getStepsNoReturnHandler() {
        return stepsNoReturnHandler;
    }

    public void setStepsNoReturnHandler(List<Long> stepsNoReturnHandler) {
        this.stepsNoReturnHandler = stepsNoReturnHandler;
    }
}
