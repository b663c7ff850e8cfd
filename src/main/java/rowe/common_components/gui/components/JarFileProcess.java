/*
 * Starts a jar as a separate Java process and echoes its console output here, first downloading
 * the jar into the system temp directory when asked. The constructor resolves the jar path with
 * getJarFilePath, optionally fetches the file through downloadFile, builds the command with
 * getJavaStart and then calls logStdOut. logStdOut reads until the child's merged output ends, so
 * the constructor does not return until then. downloadFile relies on openDataURL to reject an
 * error reply from the server before it writes any bytes to disk.
 */
package rowe.common_components.gui.components;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import rowe.common_components.Logging;

class JarFileProcess {

    /**
     * Only an os.name of exactly "Linux" selects the bare "java" launcher; every other value,
     * including other Unix names, gets "java.exe". The executable is looked up under
     * java.home/bin, so the child runs on the same runtime as this process.
     */
    private String getJavaStart() {
        String osname = System.getProperty("os.name");

        Logging.getLogger().debug("*** os.name: " + osname);

        String extensions = "java.exe";

        if (osname.equals("Linux")) {
            extensions = "java";
        }

        String javastartcmd = System.getProperty("java.home") + File.separator
                + "bin" + File.separator + extensions;

        Logging.getLogger().debug("*** JAVA CMD: " + javastartcmd);

        return javastartcmd;
    }

    /**
     * A true flag picks java.io.tmpdir, where the constructor downloads the jar; false picks
     * user.dir, so the jar must already be in the working directory.
     */
    private String getJarFilePath(boolean temp_dir) {
        String jar_path = System.getProperty("user.dir");
        if (temp_dir) {
            jar_path = System.getProperty("java.io.tmpdir");
        }

        Logging.getLogger().debug("JARFILE PATH: " + jar_path);
        return jar_path;
    }

    /**
     * Download errors are only printed, so the process is still started with the path even if the
     * file is missing or incomplete. The download URL is DesktopManager.http_url with purefilename
     * appended.
     */
    public JarFileProcess(String purefilename, boolean temp, String sessionID) {
        String jar_slash_path = getJarFilePath(temp) + File.separator
                + purefilename;;

        // download the jar into the temp directory first
        if (temp == true) {
            File file = new File(jar_slash_path);
            try {
                downloadFile(new URL(DesktopManager.http_url + purefilename),
                        file, true);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The host and session ID are passed to the jar as command-line options; a null sessionID
        // would make ProcessBuilder.start throw, and that exception is not caught here.
        ProcessBuilder sp = new ProcessBuilder(getJavaStart(), "-jar",
                jar_slash_path, "-ip", DesktopManager.dm_host, "-software",
                "touch", "-desktopManager", "-sessionid", sessionID);
        Process p;
        try {
            // Merging stderr into stdout lets logStdOut drain a single stream.
            sp.redirectErrorStream(true);
            p = sp.start();
            logStdOut(p, purefilename);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Each line of the child's output is printed prefixed with the process name, for example
     * "app.jar :: started". The loop ends only when the child closes its output.
     */
    private void logStdOut(Process process, String processName)
            throws IOException {
        BufferedReader stdInput = null;
        String s = null;

        InputStream stdError = null;
        stdError = process.getErrorStream();

        InputStream stdOutput = null;
        stdOutput = process.getInputStream();

        stdInput = new BufferedReader(new InputStreamReader(stdOutput));

        while ((s = stdInput.readLine()) != null) {

            System.out.println(processName + " :: " + s);
        }

        stdOutput.close();
    }

    /**
     * helper method for downloadFile Open data stream of URL and check for
     * Content- type. If anything wrong an exception will be thrown, otherwise,
     * the first element of vector is the content-type and the second is an open
     * input stream.
     */
    @SuppressWarnings("unchecked")
    protected static Vector openDataURL(URL url) throws Exception, IOException {
        // The returned Vector holds the content type at index 0 and an open stream at index 1; the
        // type is added before the null check.
        Vector res = new Vector();

        // open url
        URLConnection conn = url.openConnection();
        String content_type = conn.getContentType();
        res.add(content_type);
        if (content_type == null) {
            throw new Exception("Error getting content-type.");
        }
        // A text/plain reply is scanned for its first "Status:" line, which always ends in an
        // exception. For "Status: 404: not found" the status becomes "404: not found", split with
        // limit 1 leaves it whole, and the split on ": " gives code 404 and text "not found". A
        // status starting with "OK" is rejected as the wrong content, and a non-numeric code makes
        // parseInt throw NumberFormatException. With no Status line the method falls through.
        if (content_type.equals("text/plain")) {
            BufferedReader in = new BufferedReader(new InputStreamReader(conn
                    .getInputStream()));
            String line = "";
            String status = "";
            int status_code = 0;
            while ((line = in.readLine()) != null) {
                if (line.startsWith("Status:")) {
                    status = line.split(": ", 2)[1];
                    if (status.startsWith("OK")) {
                        // no error -> wrong content
                        throw new Exception(
                                "Invalid content-type (text/plain). Excepted image/*.");
                    }
                    // error in format: "nummer: errortext"
                    String[] error_entries = status.split(" ", 1)[0].split(
                            ": ", 2);
                    status_code = Integer.parseInt(error_entries[0]);
                    if (error_entries.length == 2) {
                        status = error_entries[1];
                    } else {
                        status = "";
                    }
                    throw new Exception("ImageInterfaceException: "
                            + status_code + ": " + status);
                }
            }
        }
        // A fresh input stream is opened here for the caller, who must close it.
        res.add(conn.getInputStream());
        return res;
    }

    /**
     * download a file from a specific URL.
     * 
     * @param datafile
     *            URL of the file to be downloaded.
     * @param to_file
     *            filename to the file.
     * @param overwrite
     *            true, if file overwrite is allowed.
     */
    public static void downloadFile(URL datafile, File to_file,
            boolean overwrite) throws Exception {
        Logging.getLogger().debug(
                "START downloadFile " + datafile + " -> " + to_file + "...");
        int c;

        // An existing target is deleted only when overwrite is true; otherwise the download is
        // refused before any connection is made.
        if (to_file.exists()) {
            if (overwrite) {
                if (!to_file.delete()) {
                    // file exists but cannot delete
                    throw new Exception("Cannot delete the file "
                            + to_file.getAbsolutePath() + ".");
                }
            } else {
                // file exists but overwrite forbidden
                throw new Exception("File " + to_file.getAbsolutePath()
                        + " exists already.");
            }
        }
        /* open URL and check for content-type */
        Vector url_connection = openDataURL(datafile);
        // Index 1 is the stream that openDataURL placed after the content type.
        InputStream in = (InputStream) url_connection.get(1);
        // Prepare output file
        BufferedInputStream is = new BufferedInputStream(in);
        FileOutputStream fs = new FileOutputStream(to_file);

        // copy data from in to is
        while ((c = is.read()) != -1) {
            fs.write(c);
        }

        // clean up
        is.close();
        fs.close();
        Logging.getLogger().debug(
                "downloadFile " + datafile + " -> " + to_file + " complete.");
    }
}
