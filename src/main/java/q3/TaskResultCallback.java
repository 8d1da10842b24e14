package q3;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.TimeUnit;

/**
 * Completes the task exactly once, from the status the pending result reports.
 */
final class TaskResultCallback implements o3.h_2.a_2 {
    final o3.h_2 pendingResult;
    final TaskCompletionSource taskSource;
    final TaskUtils.ResultConverter converter;
    final c0_2 fallback;

    TaskResultCallback(o3.h_2 pendingResult, TaskCompletionSource taskCompletionSource, TaskUtils.ResultConverter converter, c0_2 statusConverter) {
        this.pendingResult = pendingResult;
        this.taskSource = taskCompletionSource;
        this.converter = converter;
        this.fallback = statusConverter;
    }

    @Override
    public final void a(Status status) {
        if (status.o0()) {
            // Zero timeout, so the result is fetched without waiting and then converted into the
            // task's value.
            o3.m_2 absentResult = this.pendingResult.b(0L, TimeUnit.MILLISECONDS);
            this.taskSource.setResult(this.converter.convert(absentResult));
            return;
        }
        // Any other status fails the task with the exception ApiExceptions picks.
        this.taskSource.setException(ApiExceptions.fromStatus(status));
    }
}
