/*
 * Stand-in for the platform's tip of a control (kd.bos): its text and place.
 */
package kd.bos.entity;

public class Tips {

    private String content;
    private String place;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }
}
