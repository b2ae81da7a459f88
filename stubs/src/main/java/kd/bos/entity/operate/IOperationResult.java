/*
 * Stand-in for the platform's result of an operation (kd.bos).
 */
package kd.bos.entity.operate;

import java.util.List;

public interface IOperationResult {
    boolean isSuccess();

    void setSuccess(boolean success);

    String getMessage();

    void setMessage(String message);

    List<Object> getSuccessPkIds();

    List<String> getErrors();
}
