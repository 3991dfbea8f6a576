// Stand-in for the ad SDK the ADSuyi plugin calls: why an ad failed.
package cn.admobiletop.adsuyi.ad.error;

public class ADSuyiError {
    private final int code;
    private final String message;

    public ADSuyiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ADSuyiError " + code + ": " + message;
    }
}
