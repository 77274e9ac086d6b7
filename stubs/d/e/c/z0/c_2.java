// Stand-in for the IronSource SDK's logger: writes to the Android log under the tag's name.
package d.e.c.z0;

import android.util.Log;

public class c_2 {

    public enum a_2 {
        API
    }

    public void a(a_2 tag, String message, int level) {
        Log.println(level >= 3 ? Log.ERROR : Log.INFO, tag.name(), message);
    }
}
