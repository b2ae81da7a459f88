/*
 * Stand-in for the platform's rule-engine expression row (kd.bos): its brackets.
 */
package kd.bos.ext.hr.ruleengine.infos;

public class ConditionExpressInfo {

    private String leftBracket;
    private String rightBracket;

    public String getLeftBracket() {
        return leftBracket;
    }

    public void setLeftBracket(String leftBracket) {
        this.leftBracket = leftBracket;
    }

    public String getRightBracket() {
        return rightBracket;
    }

    public void setRightBracket(String rightBracket) {
        this.rightBracket = rightBracket;
    }
}
