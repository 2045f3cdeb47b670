package pelvarel.artfulbits.callblocker.object;

/**
 * Body of the sms/send reply, filled by Gson: {"result": true|false}.
 */
public class SendResponse {
    /**
     * A reply without "result" also reads as false, since Gson leaves the primitive at its
     * default.
     */
    private boolean result;

    public boolean isResult() {
        return result;
    }
}
