/*
 * Stand-in for the platform's data types of a data set's fields (kd.bos): named constants.
 */
package kd.bos.algo;

public class DataType {

    public static final DataType StringType = new DataType("String");
    public static final DataType LongType = new DataType("Long");
    public static final DataType IntegerType = new DataType("Integer");
    public static final DataType DateType = new DataType("Date");

    private final String name;

    private DataType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
