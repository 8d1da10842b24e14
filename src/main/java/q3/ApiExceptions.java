package q3;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;

public class ApiExceptions {

    public static ApiException fromStatus(Status status) {
        // A status with hasResolution() set yields a ResolvableApiException; otherwise a plain ApiException.
        return status.hasResolution() ? new ResolvableApiException(status) : new ApiException(status);
    }
}
