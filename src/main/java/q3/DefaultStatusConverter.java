package q3;

import com.google.android.gms.common.internal.zas;

/**
 * The default status converter TaskUtils hands each callback; it stands for play-services-base's
 * com.google.android.gms.common.internal.zao, which is package-private there.
 */
final class DefaultStatusConverter implements zas
{
}
