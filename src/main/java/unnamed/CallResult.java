/*
 * Mutable result holder whose public fields start at code 0 and SUCCESS.
 */
package unnamed;

class CallResult {
    public int code;
    public ResultStatus status;

    CallResult() {
        this.code = 0;
        this.status = ResultStatus.SUCCESS;
    }
}
