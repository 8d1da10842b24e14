// Stand-in for the image picker library's result callbacks (no registry serves the picker under
// these names): a = photo taken, b = cancelled, c = failed.
package hd;

import pl.aprilapps.easyphotopicker.MediaFile;

public interface b_2 {
    void a(MediaFile[] files, g_2 source);

    void b(g_2 source);

    void c(Throwable error, g_2 source);
}
