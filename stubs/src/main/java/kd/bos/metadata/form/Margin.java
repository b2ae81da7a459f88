/*
 * Stand-in for the platform's design-time margin of a control (kd.bos): its bottom margin.
 */
package kd.bos.metadata.form;

public class Margin {

    private String bottom;
    private String top;
    private String right;
    private String left;

    public void setTop(String top) {
        this.top = top;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    /** The four margins, top right bottom left. */
    @Override
    public String toString() {
        return top + " " + right + " " + bottom + " " + left;
    }

    public String getBottom() {
        return bottom;
    }

    public void setBottom(String bottom) {
        this.bottom = bottom;
    }
}
