/*
 * Maps a collaborative task's outcome to its stored status code: "1" for success and "2" for
 * failure.
 */
package kd.wtc.wtp.enums;

/**
 * 协同任务状态枚举，待执行的任务状态为"0"
 */
public enum TaskStatusEnum {
    /**
     * 执行成功
     */
    SUCCESS("1"),
    /**
     * 执行失败
     */
    FAIL("2");

    private String code;

    public String getCode() {
        return code;
    }

    TaskStatusEnum(String code) {
        this.code = code;
    }
}
