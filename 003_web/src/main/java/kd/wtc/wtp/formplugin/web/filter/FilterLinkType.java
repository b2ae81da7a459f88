/*
 * Names the two ways filters can be joined, each with a text key and a numeric code that the
 * builder stores as state.
 */
package kd.wtc.wtp.formplugin.web.filter;

public enum FilterLinkType {

    OR("or", 1),
    AND("and", 2);

    private final String filterType;
    private final int value;

    FilterLinkType(String filterType, int value) {
        this.filterType = filterType;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String getFilterType() {
        return filterType;
    }

}
