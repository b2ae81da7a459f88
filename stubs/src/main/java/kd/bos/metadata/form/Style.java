/*
 * Stand-in for the platform's design-time style of a control (kd.bos): its margin.
 */
package kd.bos.metadata.form;

public class Style {

    private Margin margin;

    public Margin getMargin() {
        return margin;
    }

    public void setMargin(Margin margin) {
        this.margin = margin;
    }
}
