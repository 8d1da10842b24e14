package q3;

/**
 * Drops the result so the task completes with null, as toVoidTask needs.
 */
final class NullResultConverter implements TaskUtils.ResultConverter {
    @Override
    public final Object convert(o3.m_2 result) {
        return null;
    }
}
