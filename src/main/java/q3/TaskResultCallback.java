/*
 * Status listener that completes a task from a PendingResult. On success it sets the task's result
 * to the converted Result. Any other status fails the task with the exception built by
 * ApiExceptions.fromStatus.
 */
package q3;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.TimeUnit;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.zas;

final class TaskResultCallback implements PendingResult.StatusListener {
    final PendingResult pendingResult;
    final TaskCompletionSource taskSource;
    final TaskUtils.ResultConverter converter;
    final zas fallback;

    TaskResultCallback(PendingResult pendingResult, TaskCompletionSource taskCompletionSource, TaskUtils.ResultConverter converter, zas statusConverter) {
        this.pendingResult = pendingResult;
        this.taskSource = taskCompletionSource;
        this.converter = converter;
        this.fallback = statusConverter;
    }

    @Override
    public final void onComplete(Status status) {
        if (status.isSuccess()) {
            // A zero timeout reads the result without waiting. This relies on the listener being
            // called only after the result is set.
            Result absentResult = this.pendingResult.await(0L, TimeUnit.MILLISECONDS);
            this.taskSource.setResult(this.converter.convert(absentResult));
            return;
        }
        this.taskSource.setException(ApiExceptions.fromStatus(status));
    }
}
