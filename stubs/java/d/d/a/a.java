// Stand-in for the ads consent check, kept under the name its caller uses: it asks nothing and
// records nothing.
package d.d.a;

import android.content.Context;

public final class a {
    public a a(Context context) {
        return this;
    }

    public a a(String setting) {
        return this;
    }

    public a a(String[] publisherIds) {
        return this;
    }

    public void a() {
    }
}
