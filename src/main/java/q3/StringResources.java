package q3;

import android.content.Context;
import android.content.res.Resources;

public class StringResources
{
    private final Resources resources;
    private final String packageName;

    public StringResources(Context context)
    {
        i_2.l(context);

        resources = context.getResources();
        // Names are looked up in the package that owns n3.g_2.a.
        packageName = resources.getResourcePackageName(n3.g_2.a);
    }

    public String getString(String name)
    {
        int nameId = resources.getIdentifier(name, "string", packageName);
        // 0 means no string of that name exists, so null is returned.
        if(nameId == 0)
            return null;

        return resources.getString(nameId);
    }
}
