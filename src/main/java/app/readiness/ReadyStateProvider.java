/*
 * Interface whose one method reports either READY or NOT_READY.
 */
package app.readiness;

public interface ReadyStateProvider
{
    enum ReadyState
    {
        NOT_READY,
        READY
    }

    ReadyState getReadyState();
}
