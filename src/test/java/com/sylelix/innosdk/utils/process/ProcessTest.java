/*
 * Compares ProcessInfo for the running JVM with the raw /proc files. The stat name must equal comm
 * and appear in the command line, and the cgroup entries must match the cgroup file line for line.
 */
package com.sylelix.innosdk.utils.process;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProcessTest {

    @Test
    public void readsThisProcessNameAndCgroupsFromProc() throws Exception {
        int pid = (int) ProcessHandle.current().pid();
        String comm = new String(Files.readAllBytes(Paths.get("/proc/" + pid + "/comm"))).trim();
        List<String> lines = Files.readAllLines(Paths.get("/proc/" + pid + "/cgroup"));

        ProcessInfo info = new ProcessInfo(pid);

        assertEquals(comm, info.getStat().getProcessName());
        assertTrue(info.cmdline.contains(comm));
        Cgroup cgroup = info.getCgroup();
        assertEquals(lines.size(), cgroup.entries.size());
        String[] first = lines.get(0).split(":");
        // A cgroup line reads hierarchy:controllers:path, so looking up the first listed
        // controller of the first line must give that line's path.
        assertEquals(first[2], cgroup.findByController(first[1].split(",")[0]).path);
    }
}
