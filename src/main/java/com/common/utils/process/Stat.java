package com.common.utils.process;

import java.io.IOException;

public final class Stat extends ProcFile {
    public Stat(String path) throws IOException {
        super(path);
    }

    public static Stat get(int pid) throws IOException {
        return new Stat(String.format("/proc/%d/stat", pid));
    }

    /**
     * The command name, written in parentheses after the pid: "123 (main) S ..." gives "main".
     */
    public String getComm() {
        // lastIndexOf because the name may itself contain ')': "5 (a) b) S" gives "a) b".
        return this.content.substring(this.content.indexOf('(') + 1, this.content.lastIndexOf(')'));
    }
}
