package q3;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.zas;

public class TaskUtils
{
    private static final zas defaultConverter = new DefaultStatusConverter();

    /**
     * Returns a task that completes with the converted result of the pending result,
     * or fails with an exception built from its status.
     */
    public static <R extends Result, T> Task<T> toTask(PendingResult<R> pendingResult, ResultConverter<R, T> resultConverter)
    {
        zas converter = defaultConverter;
        TaskCompletionSource source = new TaskCompletionSource();

        // The callback is registered before the task is returned, and it is the only thing that
        // completes the task.
        pendingResult.addStatusListener(new TaskResultCallback(pendingResult, source, resultConverter, converter));
        return source.getTask();
    }

    public static <R extends Result> Task<Void> toVoidTask(PendingResult<R> pendingResult)
    {
        // Completes with null on success. Failures still become exceptions.
        return toTask(pendingResult, new NullResultConverter());
    }

    /**
     * Converts a result into the value the task completes with.
     */
    public interface ResultConverter<R extends Result, T>
    {
        T convert(R r);
    }
}
