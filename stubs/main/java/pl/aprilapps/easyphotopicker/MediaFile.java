// Stand-in for the image picker library's picked file (no registry serves it).
package pl.aprilapps.easyphotopicker;

import java.io.File;

public final class MediaFile {

    private final File file;

    public MediaFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
