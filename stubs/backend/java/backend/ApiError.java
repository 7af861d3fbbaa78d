// Stand-in for the app's one backend (stubs/backend), for tests and the start command: the failure a
// handler throws. It becomes the reply {code, msg, sign:"", data:""}.
package backend;

/** A failed call: a non-zero {@code code} and the Chinese {@code msg} the app shows as a toast. */
public class ApiError extends Exception {
    public final String code;

    public ApiError(String code, String msg) {
        super(msg);
        this.code = code;
    }

    /** Code "1" with the given message: the usual "bad input / not allowed" answer. */
    public static ApiError fail(String msg) {
        return new ApiError("1", msg);
    }
}
