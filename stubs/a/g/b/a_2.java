// Stand-in for the support library's colour helper (the obfuscated a.g.b.a): a colour by resource id.
package a.g.b;

import android.content.Context;

public class a_2 {
    public static int a(Context context, int id) {
        return context.getResources().getColor(id);
    }
}
