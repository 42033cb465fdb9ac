package com.common.utils.process;

import java.io.IOException;

/**
 * A process of an app; its name is the package name, followed by ":name" for an extra process.
 */
public class AndroidAppProcess extends AndroidProcess {
    public AndroidAppProcess(int pid) throws IOException {
        super(pid);
    }

    public String getPackageName() {
        int colon = this.name.indexOf(':');
        // "pkg:sync" gives "pkg"; a name without a colon is returned whole.
        return colon < 0 ? this.name : this.name.substring(0, colon);
    }
}
