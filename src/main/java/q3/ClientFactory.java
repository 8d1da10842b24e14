package q3;

import android.content.Context;

public class ClientFactory
{
    /**
     * Same as the two-argument form, with n_2.c as the options.
     */
    public static m_2 create(Context context)
    {
        return create(context, n_2.c);
    }

    public static m_2 create(Context context, n_2 options)
    {
        return new s3.d_2(context, options);
    }
}
