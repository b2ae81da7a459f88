/*
 * Stand-in for the platform's field of a data set (kd.bos): its name and type.
 */
package kd.bos.algo;

public class Field {

    private final String name;
    private final DataType dataType;

    public Field(String name, DataType dataType) {
        this.name = name;
        this.dataType = dataType;
    }

    public String getName() {
        return name;
    }

    public DataType getDataType() {
        return dataType;
    }
}
