/*
 * Looks up string resources by name at run time and returns null when no string of that name
 * exists.
 */
package q3;

import android.content.Context;
import android.content.res.Resources;
import com.google.android.gms.common.R;
import com.google.android.gms.common.internal.Preconditions;

public class StringResources
{
    private final Resources resources;
    private final String packageName;

    public StringResources(Context context)
    {
        // A null context throws here, before any resource is read.
        Preconditions.checkNotNull(context);

        resources = context.getResources();
        // Names are looked up in the package that owns common_google_play_services_unknown_issue.
        packageName = resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue);
    }

    public String getString(String name)
    {
        int nameId = resources.getIdentifier(name, "string", packageName);
        // getIdentifier returns 0 for an unknown name, so getString("no_such_name") gives null
        // instead of throwing.
        if(nameId == 0)
            return null;

        return resources.getString(nameId);
    }
}
