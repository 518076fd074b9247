package app.device2.shell;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * 执行 shell 命令: init 找到 su 后以 root 执行, 否则用系统 sh
 */
public class ShellUtils {

    public static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};

    public static String shell = "/system/bin/sh";

    public static void init() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                shell = path;
                return;
            }
        }
    }

    /**
     * 执行命令, 输出追加到 out
     * @return 退出码, 无法执行时 -1
     */
    public static int execCommand(String command, StringBuilder out) {
        try {
            Process process = new ProcessBuilder(shell).redirectErrorStream(true).start();
            OutputStream os = process.getOutputStream();
            os.write((command + "\nexit\n").getBytes());
            os.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line).append("\n");
            }
            reader.close();
            return process.waitFor();
        } catch (Exception e) {
            out.append(e.toString());
            return -1;
        }
    }
}
