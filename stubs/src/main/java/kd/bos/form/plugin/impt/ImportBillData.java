/*
 * Stand-in for the platform's record read from a batch import file (kd.bos): its values as JSON
 * and the file row it starts on.
 */
package kd.bos.form.plugin.impt;

import com.alibaba.fastjson.JSONObject;

public class ImportBillData {

    private final JSONObject data;
    private final int startRowIndex;

    public ImportBillData(JSONObject data, int startRowIndex) {
        this.data = data;
        this.startRowIndex = startRowIndex;
    }

    public JSONObject getData() {
        return data;
    }

    public int getStartRowIndex() {
        return startRowIndex;
    }
}
