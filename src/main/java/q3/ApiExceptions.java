package q3;

import com.google.android.gms.common.api.Status;

public class ApiExceptions {

    public static o3.b_2 fromStatus(Status status) {
        // A status with m0() set yields a k_2; otherwise a plain b_2.
        return status.m0() ? new o3.k_2(status) : new o3.b_2(status);
    }
}
