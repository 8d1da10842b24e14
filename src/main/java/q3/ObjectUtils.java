/*
 * Static helpers for null-tolerant equality, array-based hashing and Bundle comparison. Also a
 * builder that formats an object as its simple class name followed by key=value pairs.
 */
package q3;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.zzai;

public final class ObjectUtils
{
    public static boolean objectsEqual(Object obj1, Object obj2)
    {
        // Two nulls are equal through the identity check; a null first argument against a non-null
        // second gives false.
        if(obj1 == obj2)
            return true;

        if(obj1 == null)
            return false;

        return obj1.equals(obj2);
    }

    public static int hash(Object... objArr)
    {
        // Argument order matters, and no arguments give 1, which is what Arrays.hashCode returns
        // for an empty array.
        return Arrays.hashCode(objArr);
    }

    public static ToStringHelper toStringHelper(Object obj)
    {
        return new ToStringHelper(obj, null);
    }

    public static boolean bundlesEqual(Bundle bundle1, Bundle bundle2)
    {
        if((bundle1 == null) || (bundle2 == null))
            return bundle1 == bundle2;

        // Equal sizes plus one key set containing the other mean both bundles have exactly the
        // same keys.
        if(bundle1.size() != bundle2.size())
            return false;

        Set<String> keys1 = bundle1.keySet();
        if(!keys1.containsAll(bundle2.keySet()))
            return false;

        // Values are compared with objectsEqual, so nested bundles are compared with their own
        // equals rather than key by key.
        for(String key : keys1)
            if(!objectsEqual(bundle1.get(key), bundle2.get(key)))
                return false;

        return true;
    }

    public static final class ToStringHelper
    {
        private final List values; // Format "key=value"
        private final Object object;

        ToStringHelper(Object object, zzai token)
        {
            Preconditions.checkNotNull(object);
            this.object = object;
            values = new ArrayList();
        }

        /**
         * A null label throws; a null value is written as "null".
         */
        public ToStringHelper add(String label, Object value)
        {
            Preconditions.checkNotNull(label);

            String str = label + "=" + value;

            values.add(str);

            return this;
        }

        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder(100);
            sb.append(object.getClass().getSimpleName()).append('{');
            int size = values.size();

            // Example: add("a", 1) then add("b", null) on a Point object gives "Point{a=1,
            // b=null}".
            for(int i = 0; i < size; ++i)
            {
                sb.append((String)values.get(i));
                if(i < size - 1)
                    sb.append(", ");
            }

            return sb.append('}').toString();
        }
    }
}
