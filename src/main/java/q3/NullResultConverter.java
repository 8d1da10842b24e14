/*
 * Converter that ignores the Result and returns null; TaskUtils.toVoidTask uses it.
 */
package q3;

import com.google.android.gms.common.api.Result;

final class NullResultConverter implements TaskUtils.ResultConverter {
    @Override
    public final Object convert(Result result) {
        return null;
    }
}
