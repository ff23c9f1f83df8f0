// Stand-in for the Branch SDK's error type (code + message). The stand-in Branch never fails, so
// nothing here creates one except a caller or test.
package io.branch.referral;

public class BranchError {

    private final int errorCode;
    private final String message;

    public BranchError(String message, int errorCode) {
        this.message = message;
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
