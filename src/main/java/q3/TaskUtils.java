package q3;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class TaskUtils
{
    private static final c0_2 defaultConverter = new z_2();

    /**
     * Returns a task that completes with the converted result of the pending result,
     * or fails with an exception built from its status.
     */
    public static <R extends o3.m_2, T> Task<T> toTask(o3.h_2<R> pendingResult, ResultConverter<R, T> resultConverter)
    {
        c0_2 converter = defaultConverter;
        TaskCompletionSource source = new TaskCompletionSource();

        // The callback is registered before the task is returned, and it is the only thing that
        // completes the task.
        pendingResult.a(new TaskResultCallback(pendingResult, source, resultConverter, converter));
        return source.getTask();
    }

    public static <R extends o3.m_2> Task<Void> toVoidTask(o3.h_2<R> pendingResult)
    {
        // Completes with null on success. Failures still become exceptions.
        return toTask(pendingResult, new NullResultConverter());
    }

    /**
     * Converts a result into the value the task completes with.
     */
    public interface ResultConverter<R extends o3.m_2, T>
    {
        T convert(R r);
    }
}
