/*
 * Stand-in for the platform's style of a report column (kd.bos).
 */
package kd.bos.entity.report;

public class ColumnStyle {

    private String textAlign;

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }
}
