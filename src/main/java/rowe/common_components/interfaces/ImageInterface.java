/*
 * Connects the GUI to an imaging server, sending scan, print, image, template and config requests
 * either as XML-RPC calls or as plain HTTP requests to the same host. A lazily created singleton
 * holds the main XML-RPC client, an optional accounting client on its own port, the current
 * session id and the ids of parked print, scan and interrupted-scan sessions. Nearly every request
 * carries the current session id, so switching sessions through new_session or change_session
 * redirects every later call. Image bytes come back through openDataURL as a content type and a
 * stream, which callers decode with ImageIO or copy to a file. Small caches for ini values and
 * parameter maps sit in front of the server, and the matching setters clear them.
 */
package rowe.common_components.interfaces;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.apache.xmlrpc.client.XmlRpcLiteHttpTransportFactory;

import rowe.common_components.Logging;
import rowe.common_components.Settings;
import rowe.common_components.gui.frames.RoweFrame;
import rowe.common_components.interfaces.params.LockingXmlRpcClient;
import rowe.common_components.interfaces.params.Param;
import rowe.common_components.interfaces.params.ParamBool;
import rowe.common_components.interfaces.params.ParamDouble;
import rowe.common_components.interfaces.params.ParamEditList;
import rowe.common_components.interfaces.params.ParamInteger;
import rowe.common_components.interfaces.params.ParamList;
import rowe.common_components.interfaces.params.ParamString;
import rowe.common_components.interfaces.params.RegisterParamsNew;
import rowe.common_components.interfaces.params.Set_Get_Param;

import spm.ScanManager;
import spm.panels.Panel_index_colors;

/**
 * Normally one instance exists, kept in the static field me. Most methods read session_id when
 * they are called rather than holding it, so the session that is active at call time receives the
 * request.
 */
public class ImageInterface {

    /**
     * Client for the accounting service on port 8890. It stays null until initAccSession runs;
     * getSetIgnoreAccounting treats null as "ignore accounting", and the costcontrol calls use it
     * together with session_id_accounting.
     */
    private XmlRpcClient xmlrpcacc;
    /**
     * Main client for port 8888, built in the constructor. All image, scan, print, template,
     * config and system calls go through it.
     */
    private XmlRpcClient xmlrpc;
    /**
     * Last image decoded by makePreview. It stays null until a preview has been read, and it can
     * become null again if ImageIO finds no reader for the returned data.
     */
    private Image preview;
    /**
     * Image decoded by makePreviewSetFile; getPreviewSetFile returns it.
     */
    private Image preview_set_file;
    /**
     * Size and resolution of the loaded image. load fills it, refreshInfoParams updates part of
     * it, getImage clamps regions against width_raw and height_raw, and getAutoPaletteColors
     * treats height_raw 0 as no image.
     */
    private ImageInfo info;
    private String session_id_accounting;
    /**
     * Session id prepended to nearly every request. new_session and change_session overwrite it
     * and park the previous value in one of the fields below.
     */
    private String session_id;
    /**
     * session_id_scan and session_id_scan_interrupt hold the scan-side sessions, and
     * session_id_print holds the print session; close sends "close" for each of them that is
     * non-null.
     */
    private String session_id_scan;
    private String session_id_scan_interrupt;
    private String session_id_print;
    /**
     * Flag set by setpreview_hq; high_low carries the same choice as 0 or 1.
     */
    private boolean prev_hq = false;
    /**
     * Sent as the highquality query value by makePreview, getImage and makePreviewSetFile; 1 means
     * the high-quality flag is on.
     */
    private int high_low = 0;
    /**
     * Static, so instances made by getNew share it. The constructor sets it, and every HTTP URL
     * and the raw upload socket are built from it.
     */
    private static String host;
    /**
     * Singleton slot filled by the first get(host, ...) call and returned by every later get.
     */
    private static ImageInterface me = null;
    /**
     * Server-side template directories. Favorites live in path_print or path depending on
     * Set_Get_Param.printPath, as chosen in getFavoritePath.
     */
    final static String path_twain = "/gui/twain/";
    final static String path_print = "/gui/print/";
    final static String path = "/gui/user/";
    final static String path_tmp = "/gui/tmp/";
    final static String path_presets = "/gui/colormode/";
    /**
     * Extensions accepted by setImage, compared against the lowercased extension of the file name.
     * getFileFormats returns this same array, so writing to the returned array changes what
     * setImage accepts.
     */
    final static String[] fileFormats = {"jpg", "tif", "jp2", "cal", "png", "ps", "pdf", "plt"};
    /**
     * Factor passed to mmToUnit when getParamObjs or getParamObj builds a float parameter listed
     * in convertParams. The default 1.0 stays in place until setUnitToMmFactor is called.
     */
    private double unitToMmFactor = 1.0;

    /**
     * Same as get(host, null): the first call creates the singleton with a freshly opened server
     * session, and later calls return it unchanged.
     */
    public static ImageInterface get(String host) throws ImageInterfaceException, IOException {

        return get(host, null);
    }

    public static ImageInterface get(String host, String session_id)
            throws ImageInterfaceException, IOException {

        // Only the first call constructs, so the host argument is ignored afterwards. A non-null
        // session id replaces the session of the existing instance without reloading the image;
        // for example get("a") then get("b", "s2") returns the instance still bound to host "a"
        // with session_id "s2".
        if (me == null) {
            me = new ImageInterface(host, session_id);
        } else if (session_id != null) {
            me.setSessionId(session_id);
        }
        return me;
    }

    /**
     * For callers that run after the singleton exists; before any get(host, ...) it throws instead
     * of returning null.
     */
    public static ImageInterface get() throws ImageInterfaceException {
        if (me != null) {
            return me;
        } else {
            throw new ImageInterfaceException("Interner Fehler. Noch keine Instanz erzeugt!");
        }
    }

    /**
     * Builds a separate instance that shares the static host and the singleton's current session
     * id. Because the id is non-null, the constructor reuses that session and opens none, but the
     * new instance reloads image info and has its own caches. get() throws here if no singleton
     * exists yet.
     */
    public static ImageInterface getNew() throws ImageInterfaceException, IOException {
        return new ImageInterface(host, get().getSessionID());
    }


    /**
     * Opens the accounting session. It must run before getParams("costcontrol"), getUserAllowed,
     * getCcenterAllowed, getDefaultAccount and getLastJobId, which all use xmlrpcacc. Each call
     * replaces the client and the session id; a server fault is printed and rethrown as
     * ImageInterfaceException.
     */
    public void initAccSession() throws ImageInterfaceException, IOException {
        this.xmlrpcacc = new LockingXmlRpcClient();

        XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
        config.setServerURL(new URL("http://" + this.getHost() + ":8890"));
        xmlrpcacc.setConfig(config);
        try {
            // "open" takes no arguments and returns the new session id, which later accounting
            // calls send as their first argument.
            this.session_id_accounting = (String) xmlrpcacc.execute("open", new Vector<Param>());
            Logging.getLogger().debug("CC-Session-ID: " + this.session_id_accounting);
        } catch (XmlRpcException xmle) {
            System.out.println("Error index acc_1 in ImageInterface.java: " + xmle);
            throw new ImageInterfaceException(xmle.getMessage());
        }
    }


    /**
     * A given session id is reused; without one, "open" returns a new id. Both branches set the
     * static host, create a fresh ImageInfo and call load, so the instance starts with current
     * image info. A failed open ends the constructor with ImageInterfaceException.
     */
    private ImageInterface(String host, String session_id)
            throws ImageInterfaceException, IOException {

        // XmlRpcClient erzeugen (und konfigurieren).
        xmlrpc = new LockingXmlRpcClient();
        XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
        config.setServerURL(new URL("http://" + host + ":8888"));
        // The transport is chosen once from Settings when the client is built, so a later change
        // to that setting does not affect this client.
        if (Settings.getInstance().xmlRpcLiteEnabled())
            xmlrpc.setTransportFactory(new XmlRpcLiteHttpTransportFactory(xmlrpc));
        xmlrpc.setConfig(config);

        if (session_id != null) {
            this.session_id = session_id;
            // In a new instance info is always null here, so this branch always runs when a
            // session id is supplied.
            if (info == null) {
                ImageInterface.host = host;
                info = new ImageInfo();
                this.load();
            }
        } else {

            // Neue Session erzeugen und anmelden:
            try {
                this.session_id = (String) xmlrpc.execute("open", new Vector<Param>());
                Logging.getLogger().debug("Session-ID: " + this.session_id);
            } catch (XmlRpcException xmle) {
                Logging.getLogger().error("Error index 1 in ImageInterface.java: " + xmle);
                throw new ImageInterfaceException(xmle.getMessage());
            }

            ImageInterface.host = host;
            info = new ImageInfo();
            this.load();
        }

        // Parameter cache keyed first by pageset name and then by parameter key. It starts empty
        // and only fillParamCache adds whole pagesets; getParam then keeps the entries of a cached
        // pageset current.
        param_cache = new HashMap<String, HashMap<String, HashMap<?, ?>>>();

    }


    public String getSessionID() {
        return session_id;
    }

    public String getSessionIDacc() {
        return session_id_accounting;
    }

    public String getSessionIDprint() {
        return session_id_print;
    }

    public String getHost() {
        return host;
    }

    /**
     * Generic pass-through. The current session id is inserted at index 0 of the caller's vector,
     * so the caller's vector is changed; reusing it for a second call adds a second id. For
     * example ["x"] becomes ["sid", "x"]. A server fault is logged at debug level and the method
     * returns null.
     */
    public Object callXmlRpcFunction(String function,
                                     Vector<Object> params) {

        params.add(0, session_id);
        Object result = null;

        try {
            result = xmlrpc.execute(function, params);
        } catch (XmlRpcException xmle) {
            Logging.getLogger().debug("Error index 2 in ImageInterface.java: " + xmle);
        }

        return result;
    }

    /**
     * Turns the flag into the 0 or 1 that the preview URLs send as highquality; false gives 0 and
     * true gives 1.
     */
    public void setpreview_hq(boolean prev_hq) {
        this.prev_hq = prev_hq;
        if (!this.prev_hq) {
            this.high_low = 0;
        }
        if (this.prev_hq) {
            this.high_low = 1;
        }
    }


    /**
     * Reloads image info, caps the width at the image width and, when the box is relatively wider
     * than the image, narrows the width so that the scaled height fits max_height. The whole image
     * is then requested at that width (x=y=w=h=0) and decoded into preview.
     */
    public void makePreview(int max_width, int max_height)
            throws ImageInterfaceException {

        try {
            load();

            // The width is never raised above the image's own width; a 500-pixel-wide image asked
            // for at 800 is requested at 500.
            if (max_width > info.width) {
                max_width = info.width;
            }

            float rimg = (float) info.width / (float) info.height;
            float rorgkoord = (float) max_width / (float) max_height;

            // Example: a 1000x2000 image gives rimg 0.5; an 800x600 box gives rorgkoord about
            // 1.333, which is larger, so the width becomes 800*0.5/1.333 = 300, whose height at
            // ratio 0.5 is 600. A 2000x1000 image (rimg 2.0) leaves the width at 800.
            if (rorgkoord > rimg) max_width = (int) ((float) max_width * (rimg / rorgkoord));

            String link = "http://" + host + ":8888/image.getFilteredData?" +
                    "id=" + session_id + "&" +
                    "x=0&y=0&w=0&h=0&w_out=" + max_width + "&highquality=" + high_low;

            Logging.getLogger().debug("URL: " + link);

            // Element 0 of the result is the content type and element 1 the stream. openDataURL
            // throws on a text/plain error reply, so only an image response reaches ImageIO here.
            Vector result = openDataURL(new URL(link));

            preview = ImageIO.read(
                    new BufferedInputStream((InputStream) result.get(1)));


        } catch (IOException ex) {
            throw new ImageInterfaceException(
                    "Error index 3 in ImageInterface.java: " + ex.getMessage());
        }
    }


    /**
     * Called from get(host, session_id) only; swapping the id does not reload the image or clear
     * any cache.
     */
    private void setSessionId(String session_id) {
        this.session_id = session_id;
    }

    public ImageInfo getImageInfo() {
        return info;
    }

    /**
     * Returns the raw image.getInfo map without touching info, unlike load and refreshInfoParams.
     */
    public HashMap getImageGetInfo() throws XmlRpcException {
        Vector vector = new Vector();
        vector.addElement(this.session_id);
        return (HashMap) xmlrpc.execute("image.getInfo", vector);
    }

    public Image getPreview() {
        return preview;
    }

    /**
     * Writes a zero source rectangle, which the crop-taking methods here also use to reset it
     * after their requests.
     */
    public void setZeroSources() {
        this.setPreviewSources(getZeroSources());
    }

    /**
     * Writes source_x, source_y, source_w and source_h as Integers in that order, one
     * print.setParam call each. Errors are only printed, so if one call fails the earlier ones
     * remain set and the later ones are still tried.
     */
    public void setPreviewSources(int[] coords) {
        try {
            setPrinterParam("source_x", new Integer(coords[0]));
            setPrinterParam("source_y", new Integer(coords[1]));
            setPrinterParam("source_w", new Integer(coords[2]));
            setPrinterParam("source_h", new Integer(coords[3]));
        } catch (XmlRpcException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new four-element array of zeros on each call.
     */
    private int[] getZeroSources() {
        final int[] coords = new int[4];
        coords[0] = 0;
        coords[1] = 0;
        coords[2] = 0;
        coords[3] = 0;

        return coords;
    }

    /**
     * Sets the crop on the server, fetches the print preview of the given page at max_width, and
     * then writes the zero rectangle back so that later print requests use the whole image.
     */
    public Image getImagePreview(int max_width, int page, int[] coords)
            throws ImageInterfaceException {

        setPreviewSources(coords);

        try {

            String link = "http://" + host + ":8888/print.getPrintPreview?" +
                    "id=" + session_id +
                    "&w_out=" + max_width + "&page=" + page;

            Vector result = openDataURL(new URL(link));

            Image img = ImageIO.read(
                    new BufferedInputStream((InputStream) result.get(1)));

            // ImageIO.read returns null when no reader matches the data, so a 1x1 RGB image is
            // substituted and callers always get a non-null result.
            if (img == null) {
                img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
            }

            setPreviewSources(getZeroSources());

            Logging.getLogger().debug("URL: " + link);


            return img;

        } catch (IOException ex) {
            throw new ImageInterfaceException(
                    "Error index 4 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Same sequence as the paged variant but without a page value in the URL, so the server picks
     * the page.
     */
    public Image getImagePreview(int max_width, int[] coords)
            throws ImageInterfaceException {

        setPreviewSources(coords);

        try {

            String link = "http://" + host + ":8888/print.getPrintPreview?" +
                    "id=" + session_id +
                    "&w_out=" + max_width;

            Logging.getLogger().debug("URL: " + link);

            Vector result = openDataURL(new URL(link));

            Image img = ImageIO.read(
                    new BufferedInputStream((InputStream) result.get(1)));

            if (img == null) {
                img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
            }

            setPreviewSources(getZeroSources());

            Logging.getLogger().debug(img.toString());

            return img;

        } catch (IOException ex) {
            throw new ImageInterfaceException(
                    "Error index 4 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Raw map from print.getPrintPreviewInfo for the current session.
     */
    public HashMap getImagePreviewInfo() throws XmlRpcException {
        Vector vector = new Vector();
        vector.addElement(this.session_id);
        return (HashMap) xmlrpc.execute("print.getPrintPreviewInfo", vector);
    }

    public void callHttpGetMethod(String module, String method, String param, String file2save) {

        // The local host holds the same static value as the field; the URL is built from it.
        String host = ImageInterface.host;
        String link;
        try {
            link = "http://" + host + ":8888" + "/" + module + "." + method + "?id=" + this.session_id + "&" + param;
            Vector result = openDataURL(new URL(link));
            BufferedInputStream bis = new BufferedInputStream((InputStream) result.get(1));
            FileOutputStream fos = new FileOutputStream(file2save);
            byte[] barr = new byte[1024];
            int read;
            // read returns -1 at end of stream; up to 1024 bytes are copied per pass.
            while ((read = bis.read(barr)) >= 0) {
                fos.write(barr, 0, read);
            }
            fos.close();
            bis.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Fetches a region of the raw image scaled to img_width_out. Negative origins are raised to 0
     * and sizes are cut to the raw bounds; with width_raw 1000, x=900 and w=200 the width becomes
     * 100.
     */
    public Image getImage(int x, int y, int img_width, int img_height, int img_width_out)
            throws ImageInterfaceException {

        try {

            if (x < 0) x = 0;
            if (y < 0) y = 0;

            // The bounds check uses the origin after clamping, so x=-5 with w=200 is first moved
            // to 0 and then checked as 0+200.
            if ((x + img_width) > info.width_raw) {
                img_width = info.width_raw - x;
            }
            if ((y + img_height) > info.height_raw) {
                img_height = info.height_raw - y;
            }

            String link = "http://" + host + ":8888/image.getFilteredData?" +
                    "id=" + session_id +
                    "&x=" + x + "&y=" + y +
                    "&w=" + img_width + "&h=" + img_height +
                    "&w_out=" + img_width_out + "&highquality=" + high_low;

            Vector result = openDataURL(new URL(link));

            Image img = ImageIO.read(
                    new BufferedInputStream((InputStream) result.get(1)));

            if (img == null) {
                img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
            }

            Logging.getLogger().debug("URL: " + link);

            Logging.getLogger().debug(img.toString());

            int[] coords = new int[4];
            coords[0] = x;
            coords[1] = y;
            coords[2] = img_width;
            coords[3] = img_height;

            // The clamped rectangle, not the caller's arguments, is recorded in Set_Get_Param, so
            // code reading it there sees the region actually requested.
            Set_Get_Param.getInstance().setPreviewSources(coords, false);

            return img;

        } catch (IOException ex) {
            throw new ImageInterfaceException(
                    "Error index 4 in ImageInterface.java: " + ex.getMessage());
        }
    }

    private boolean isPrintPath() {
        Set_Get_Param.getInstance();
        return Set_Get_Param.printPath;
    }

    private String getFavoritePath() {
        // Favorite templates are read and written under path_print while the print path flag is
        // set and under path otherwise.
        return (this.isPrintPath()) ? path_print : path;
    }

    /**
     * where selects the folder: "user" for favorites, "tmp" or "twainMode"; for any other value no
     * path is added and the later arguments shift forward. print.saveTemplate runs first, so if it
     * fails the scan module is not saved.
     */
    public void saveTemplate(String where, String filename, boolean saveAll)
            throws ImageInterfaceException {
        try {
            System.out.println("welcher path" + getFavoritePath());
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            if (where.equals("user"))
                vector.addElement(getFavoritePath() + filename);
            else if (where.equals("tmp"))
                vector.addElement(path_tmp + filename);
            else if (where.equals("twainMode"))
                vector.addElement(path_twain + filename);
            // Print receives session, path, false, "", saveAll; the empty string is removed before
            // the scan call, which therefore receives session, path, false, saveAll.
            vector.addElement(false);
            vector.addElement("");
            vector.addElement(saveAll);
            xmlrpc.execute("print.saveTemplate", vector);
            // Vector.remove(Object) drops the first element equal to "". Only the placeholder
            // matches, because the path always starts with a directory prefix and false is a
            // Boolean.
            vector.remove("");
            xmlrpc.execute("scan.saveTemplate", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 5 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Lists the favorites directory and looks for an exact, case-sensitive name match. When
     * listDir returns null the cast and length access throw, and the catch turns that into
     * ImageInterfaceException.
     */
    public boolean fav_exists(String fav) throws ImageInterfaceException {
        try {
            boolean ret = false;
            Object o = this.get().listDir("favorites");
            int length = ((Object[]) o).length;
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    if (((Object[]) o)[i].equals(fav)) {
                        ret = true;
                        break;
                    }
                }
            }

            return ret;
        } catch (Exception ex) {
            throw new ImageInterfaceException(
                    "Error index 6 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * where picks the folder: "" for favorites, "tmp", one of the colormode preset folders
     * (path_presets + where + "/"), or "twainMode". The same argument list goes to
     * print.loadTemplate and then, without the "" element, to scan.loadTemplate.
     */
    public void loadTemplate(String where, String filename) throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);

            if ((where).equals("")) {
                vector.addElement(getFavoritePath() + filename);
            } else if ((where).equals("tmp")) {
                vector.addElement(path_tmp + filename);
            } else if ((where).equals("color") || (where).equals("color_file")) {
                vector.addElement(path_presets + where + "/" + filename);
            } else if ((where).equals("bw") || (where).equals("bw_file")) {
                vector.addElement(path_presets + where + "/" + filename);
            } else if ((where).equals("color_printmaster") || (where).equals("bw_printmaster")) {
                vector.addElement(path_presets + where + "/" + filename);
            } else if ((where).equals("twainMode")) {
                vector.addElement(path_twain + "/" + filename);
            }

            // An empty Vector and a flag that is false for the six preset folders and true for
            // every other location follow the path.
            vector.addElement(new Vector());
            if ((where).equals("color") || (where).equals("color_file") ||
                    (where).equals("bw") || (where).equals("bw_file") ||
                    (where).equals("bw_printmaster") || (where).equals("color_printmaster")) {
                vector.addElement(false);
            } else {
                vector.addElement(true);
            }
            vector.addElement("");
            vector.addElement(true);
            xmlrpc.execute("print.loadTemplate", vector);
            // Same placeholder removal as in saveTemplate, so the scan module gets one argument
            // fewer than the print module.
            vector.remove("");
            xmlrpc.execute("scan.loadTemplate", vector);
            // Set only after both modules loaded; a failure in either call sets it to false before
            // throwing.
            templateLoaded = true;
        } catch (XmlRpcException ex) {
            templateLoaded = false;
            throw new ImageInterfaceException(
                    "Error index 7 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Outcome of the latest loadTemplate call; it starts false.
     */
    private boolean templateLoaded = false;

    public boolean getTemplateLoaded() {
        return this.templateLoaded;
    }

    /**
     * Renames the template on the server, then moves the first favorite slot (keys "1" to "6" in
     * section favorite_buttons) that named the old file to the new name and stops.
     * setFavoriteButtons also clears any other slot that already held the new name.
     */
    public void renameTemplate(String oldname, String newname)
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(session_id);
            vector.addElement(getFavoritePath() + oldname);
            vector.addElement(getFavoritePath() + newname);
            xmlrpc.execute("template.rename", vector);

            String tmpval_i = "";
            // The loop returns after the first match, so later slots holding the old name are left
            // as they are.
            for (int i = 1; i <= 6; i++) {
                tmpval_i = "" + i;
                if (getFavoriteButtons(tmpval_i).equals(oldname)) {
                    setFavoriteButtons(newname, tmpval_i);
                    return;
                }
            }
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 8 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Removes the template file and then blanks the first favorite slot that pointed at it.
     */
    public void deleteTemplate(String filename)
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(session_id);
            vector.addElement(getFavoritePath() + filename);
            xmlrpc.execute("template.remove", vector);
            String tmpval_i = "";
            for (int i = 1; i <= 6; i++) {
                tmpval_i = "" + i;
                if (getFavoriteButtons(tmpval_i).equals(filename)) {
                    setFavoriteButtons("", tmpval_i);
                    return;
                }
            }
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 9 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * True when the print module's printer value equals "virtualfileprinter", ignoring case.
     * getParam returns an empty map on a server error, and reading "value" then throws
     * NullPointerException.
     */
    private boolean virtualFilePrinter() {
        Object o = getParam("print", "printer");
        return (((HashMap) o).get("value").toString().equalsIgnoreCase("virtualfileprinter"));
    }

    /**
     * Maps a logical folder name to a server directory. For "bw" and "color" the _file preset
     * folder is used while the virtual file printer is selected. An unknown name sends only the
     * session id, and any server fault returns null instead of throwing.
     */
    public Object listDir(String dir) {
        try {
            Vector vector = new Vector();
            vector.addElement(session_id);

            if (dir.equals("favorites")) {
                vector.addElement(this.getFavoritePath());
            } else if (dir.equals("bw")) {
                if (virtualFilePrinter()) {
                    vector.addElement(path_presets + "bw_file/");
                } else {
                    vector.addElement(path_presets + "bw/");
                }
            } else if (dir.equals("color")) {
                if (virtualFilePrinter()) {
                    vector.addElement(path_presets + "color_file/");
                } else {
                    vector.addElement(path_presets + "color/");
                }
            } else if (dir.equals("bw_printmaster")) {
                vector.addElement(path_presets + "bw_printmaster/");
            } else if (dir.equals("color_printmaster")) {
                vector.addElement(path_presets + "color_printmaster/");
            } else if (dir.equals("twain_favorite")) {
                vector.addElement(path_twain);
            }

            return xmlrpc.execute("template.listDir", vector);
        } catch (XmlRpcException ex) {
            return null;
        }
    }

    /**
     * Reads oem from the branding ini through the ini cache and keeps the built-in default when
     * the lookup fails or returns null (toString then throws and is caught).
     */
    public String getOEM() {
        String oem = "rowe";
        try {
            oem = getIniValueObj("/branding/branding.ini", "branding", "oem").toString();
        } catch (Exception e) {
            Logging.getLogger().debug("getOEM: " + e.getMessage());
        }
        return oem;
    }

    /**
     * Keys are file, section and value simply concatenated, e.g. "/rc3000-gui/gui.ini" +
     * "settings" + "gui_size". Entries live until setIniValue writes the same triple, so changes
     * made outside this instance are not seen.
     */
    private HashMap<String, Object> ini_cache = new HashMap<String, Object>();

    /**
     * Returns the cached value without a server call when the key is present. Because containsKey
     * is tested, a cached null also counts as a hit.
     */
    private Object getIniValueObj(String file, String section, String value)
            throws ImageInterfaceException {

        if (ini_cache.containsKey(file + section + value)) {
            return ini_cache.get(file + section + value);
        }

        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            vector.addElement(file);
            vector.addElement(section);
            vector.addElement(value);
            // The trailing false is part of every config.getValue call made here.
            vector.addElement(false);
            Object o = xmlrpc.execute("config.getValue", vector);
            ini_cache.put(file + section + value, o);
            return o;
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 58 in ImageInterface.java (getGuiIniValue " + section + ", " + value + ": " + ex.getMessage());
        }

    }

    /**
     * Drops a single entry; other keys from the same file stay cached.
     */
    private void clearIniCache(String file, String section, String value) {
        if (ini_cache.containsKey(file + section + value)) {
            ini_cache.remove(file + section + value);
        }
    }

    /**
     * Writes the value through config.setValue and clears the cache entry only after the server
     * accepted it, so the next getIniValueObj for the triple refetches.
     */
    private Object setIniValue(String file, String section, String value, String o)
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            vector.addElement(file);
            vector.addElement(section);
            vector.addElement(value);
            vector.addElement(o);
            Object ret = xmlrpc.execute("config.setValue", vector);
            clearIniCache(file, section, value);
            return ret;
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 58 in ImageInterface.java (setIniValue " + section + ", " + value + ": " + ex.getMessage());
        }

    }

    /**
     * Returns the value as a String. For a non-String value the second lookup is served from the
     * cache and concatenated with "", so an Integer 1 becomes "1". Server faults are not caught
     * here and propagate as ImageInterfaceException.
     */
    private String getIniValue(String file, String section, String value)
            throws ImageInterfaceException {

        String ret = "";

        try {
            ret = (String) getIniValueObj(file, section, value);
        } catch (ClassCastException cc) {
            try {
                ret = "" + getIniValueObj(file, section, value);
            } catch (Exception cc2) {
                Logging.getLogger().debug(
                        "getIniValue CastProblems: " + file + " " + section + " " + value);
            }
        }

        return ret;
    }

    /**
     * Shortcut for the GUI ini at /rc3000-gui/gui.ini.
     */
    private String getGuiIniValue(String section, String value)
            throws ImageInterfaceException {
        return getIniValue("/rc3000-gui/gui.ini", section, value);
    }

    /**
     * Template name assigned to favorite slot s; an unset slot usually comes back as "" because
     * getIniValue starts from "".
     */
    public String getFavoriteButtons(String s)
            throws ImageInterfaceException {
        return getGuiIniValue("favorite_buttons", "" + s);
    }

    /**
     * Assigns template s to slot button and blanks every other slot from 1 to 6 that holds the
     * same name, so a name occupies at most one slot. Example: button "3" and s "A" write slot 3 =
     * "A" and clear any of slots 1, 2, 4, 5 and 6 that read "A".
     */
    public void setFavoriteButtons(String s, String button) throws ImageInterfaceException {
        if (!button.equals("0"))
            setIniValue("/rc3000-gui/gui.ini", "favorite_buttons", "" + button, s);

        // A non-numeric button throws NumberFormatException. Button "0" writes nothing and skips
        // no slot, so every slot holding s is cleared.
        int id = Integer.valueOf(button);

        String tmpval_i = "";
        for (int i = 1; i <= 6; i++) {
            if (i == id) continue;
            tmpval_i = "" + i;
            if (getFavoriteButtons(tmpval_i).equals(s))
                setIniValue("/rc3000-gui/gui.ini", "favorite_buttons", tmpval_i, "");
        }
    }

    /**
     * Jobs for a single printer, fetched with print_admin.getAllJobs.
     */
    public Object[] getJoblist(String printer)
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            vector.addElement(printer);

            return (Object[]) xmlrpc.execute("print_admin.getAllJobs", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 13 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * "active" and "ready" select the server call; any other value makes no call and returns null.
     */
    public Object[] getAllJobs(String which)
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            Object[] allJobs = null;
            if (which.equals("active")) {
                allJobs = (Object[]) xmlrpc.execute("print_admin.getAllJobs", vector);
            }
            if (which.equals("ready"))
                allJobs = (Object[]) xmlrpc.execute("print_admin.getAllReadyJobs", vector);

            Logging.getLogger().debug("getAllJobs: " + allJobs);

            return allJobs;
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 14 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Cancels one job by id for the current session.
     */
    public void cancelJob(String id)
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            vector.addElement(id);
            xmlrpc.execute("print_admin.cancelJob", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 15 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Arguments go to the server as session, printer and job id, which is the reverse of this
     * method's parameter order.
     */
    public void holdJob(String id, String printer)
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            vector.addElement(printer);
            vector.addElement(id);
            xmlrpc.execute("print_admin.holdJob", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 16 in ImageInterface.java: " + ex.getMessage());
        }
    }

    // Bild laden
    public String setImage(File file) {

        // Uploads a local image with a hand-built HTTP/1.1 POST over a raw socket to
        // /image.setImage, with the session id in an Id header. Returns the last response line,
        // "OK" when that line is empty, or "ERROR" for a rejected extension or any exception. load
        // always runs afterwards.
        OutputStream os = null;
        InputStream is = null;
        InputStream fi = null;
        Socket socket = null;
        OutputStreamWriter ow = null;
        BufferedReader br = null;
        String ret = "";
        String ret2 = "";
        String s1 = "";

        try {


            boolean filecheck = false;
            String path = file.getName();
            String format = null;
            // The extension is the text after the last dot, lowercased: "scan.TIF" gives "tif". A
            // name with no dot, only a leading dot or a trailing dot leaves format null;
            // format.equals then throws, and the catch below returns "ERROR".
            int pos = path.lastIndexOf('.');
            if (pos > 0 && pos < path.length() - 1)
                format = path.substring(pos + 1).toLowerCase();

            for (int i = 0; i < fileFormats.length; i++)
                if (format.equals(fileFormats[i])) filecheck = true;

            if (filecheck == true) {

                // jpg becomes jpeg and cal becomes cals; every other accepted extension, including
                // png and pdf, is labelled tiff. The headers then carry image/jpeg,
                // application/cals-1840 or image/tiff.
                if (format.equals("jpg")) format = "jpeg";
                else if (format.equals("cal")) format = "cals";
                else format = "tiff";

                socket = new Socket(host, 8888);
                os = socket.getOutputStream();
                is = socket.getInputStream();
                ow = new OutputStreamWriter(os);
                br = new BufferedReader(new InputStreamReader(is));

                ow.write("POST /image.setImage HTTP/1.1\n");
                if (format.equals("jpeg"))
                    ow.write("Content-Type: image/" + format + "\n");
                else if (format.equals("cals"))
                    ow.write("Content-Type: application/" + format + "-1840\n");
                else
                    ow.write("Content-Type: image/" + format + "\n");


                ow.write("Id: " + this.session_id + "\n");
                ow.write("User-Agent: My RAW Socket Client\n");
                ow.write("Host: " + host + ":8888\n");
                // Content-Length comes from file.length(), and the loop below sends the whole
                // file, so the two agree unless the file changes during the upload.
                ow.write("Content-Length: " + file.length() + "\n");
                ow.write("\n");

                // The writer buffers its text, so it must be flushed before raw bytes go straight
                // to the socket stream; otherwise the body could reach the server ahead of the
                // headers.
                ow.flush();

                int bytesRead = 0;
                byte[] buffer = new byte[1024 * 64];

                fi = new FileInputStream(file);

                bytesRead = fi.read(buffer);
                // read returns -1 at end of file, which ends the loop; chunks of up to 64 KiB are
                // copied.
                while (bytesRead > 0) {
                    os.write(buffer, 0, bytesRead);
                    bytesRead = fi.read(buffer);
                }

                os.flush();

                // Half-closing the output tells the server that the request is complete while the
                // input stays open, and the loop below then reads until the server closes the
                // connection.
                socket.shutdownOutput();
                // Lese Antwort
                s1 = br.readLine();
                while (s1 != null) {
                    Logging.getLogger().debug(s1);
                    ret += s1;
                    ret2 = s1;
                    s1 = br.readLine();
                }

                // Only the last line survives; the text collected in ret is replaced. Response
                // lines "HTTP/1.1 200 OK" followed by "Done" give "Done".
                ret = ret2;
                if (ret.equals("")) ret = "OK";

                Logging.getLogger().debug("RET: " + ret);

            } else {
                ret = "ERROR";
            }
        } catch (Exception e) {
            Logging.getLogger().error("Error index 17 in ImageInterface.java: " + e);
            e.printStackTrace();
            ret = "ERROR";
        }

        // Runs after success or failure, so info always reflects whatever image the server now
        // holds; a failure here is only logged.
        try {
            this.load();
        } catch (Exception e) {
            Logging.getLogger().error("Error index 17.1 in ImageInterface.java: " + e);
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * True only when the first element of the server's options array equals option; later entries
     * are never compared, and an empty array throws ArrayIndexOutOfBoundsException.
     */
    public boolean getOptions(String option)
            throws ImageInterfaceException {
        try {
            boolean ret = false;

            Vector vector = new Vector();
            vector.addElement(session_id);
            Object o = xmlrpc.execute("system.getOptions", vector);
            Object options[] = (Object[]) o;
            if (options[0].equals(option)) ret = true;

            return ret;
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 18 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Sets the crop, downloads the rendered print output and writes it to path.
     * use_param_and_order selects print.getFile; otherwise print.getFileNoSet is requested. Both
     * kinds of failure are rethrown as ImageInterfaceException.
     */
    public void saveImage(String path, int src_x, int src_y, int src_width, int src_height,
                          boolean use_param_and_order)
            throws ImageInterfaceException {
        try {

            setPrinterParam("source_x", new Integer(src_x));
            setPrinterParam("source_y", new Integer(src_y));
            setPrinterParam("source_w", new Integer(src_width));
            setPrinterParam("source_h", new Integer(src_height));

            Vector result;
            if (!use_param_and_order) {
                result = openDataURL(
                        new URL("http://" + this.getHost() + ":8888/print.getFileNoSet?id=" +
                                this.getSessionID()));
            } else {
                result = openDataURL(
                        new URL("http://" + this.getHost() + ":8888/print.getFile?id=" +
                                this.getSessionID()));
            }
            BufferedInputStream bis = new BufferedInputStream((InputStream) result.get(1));


            // The zero reset is sent as the string "0", not as an Integer. It runs after the
            // download connection is open but before its body is read.
            setPrinterParam("source_x", "0");
            setPrinterParam("source_y", "0");
            setPrinterParam("source_w", "0");
            setPrinterParam("source_h", "0");

            FileOutputStream fos = new FileOutputStream(path);

            byte[] buf = new byte[1024];
            int count = 0;

            while ((count = bis.read(buf)) >= 0) fos.write(buf, 0, count);

            fos.close();
            bis.close();

        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(ex.getMessage());
        } catch (IOException ex) {
            throw new ImageInterfaceException(ex.getMessage());
        }
    }


    /**
     * One print.setParam call for a single key; exceptions propagate so that each caller decides
     * whether the later reset runs.
     */
    private void setPrinterParam(String key, Object o)
            throws XmlRpcException, IOException {

        Vector vector = new Vector();
        vector.addElement(this.session_id);
        vector.addElement(key);
        vector.addElement(o);
        xmlrpc.execute("print.setParam", vector);
        Logging.getLogger().debug(key + " " + o);

    }

    /**
     * Fetches the "printer" entry through print.getParam; the result is cast to a Hashtable, and
     * the empty table created first is replaced.
     */
    public Hashtable<?, ?> getPrinterParam()
            throws ImageInterfaceException {

        try {
            Vector vector = new Vector();
            vector.addElement(session_id);
            vector.addElement("printer");
            Hashtable<?, ?> properties = new Hashtable();
            properties = (Hashtable<?, ?>) xmlrpc.execute("print.getParam", vector);
            return properties;
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 21 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Same pattern as getPrinterParam for the g2b_converter entry.
     */
    public Hashtable<?, ?> getg2b_converter()
            throws ImageInterfaceException {

        try {
            Vector vector = new Vector();
            vector.addElement(session_id);
            vector.addElement("g2b_converter");
            Hashtable<?, ?> properties = new Hashtable();
            properties = (Hashtable<?, ?>) xmlrpc.execute("print.getParam", vector);
            return properties;
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 22 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Same pattern for the file_format entry.
     */
    public Hashtable<?, ?> getFileFormat()
            throws ImageInterfaceException {

        try {
            Vector vector = new Vector();
            vector.addElement(session_id);
            vector.addElement("file_format");
            Hashtable<?, ?> properties = new Hashtable();
            properties = (Hashtable<?, ?>) xmlrpc.execute("print.getParam", vector);
            return properties;
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 23 in ImageInterface.java: " + ex.getMessage());
        }
    }

    //Bild zurücksetzen
    public void resetImage() {
        // Resets the image held by the current session; errors are logged and printed, not thrown.
        Vector vector = new Vector();
        vector.addElement(this.session_id);
        Object o = new Object();
        try {
            o = xmlrpc.execute("image.resetImage", vector);
        } catch (Exception e) {
            Logging.getLogger().error("Error index 24 in ImageInterface.java: " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Last costcontrol parameter map from getParams; later getParams("print") results get these
     * entries merged in.
     */
    private HashMap cc = new HashMap();

    // Hashmap mit den Parametern
    public HashMap<?, ?> getParams(String pageset)
            throws ImageInterfaceException {

        try {

            Vector vector = new Vector();

            // costcontrol parameters come from the accounting client and session. The result is
            // stored in cc and returned as the same map object, so changes to one show in the
            // other.
            if (pageset.equals("costcontrol")) {
                vector.addElement(this.session_id_accounting);

                Object o = xmlrpcacc.execute("print.getParams", vector);
                cc = (HashMap) o;
                return ((HashMap) o);

            } else {

                vector.addElement(session_id);
                Object o = xmlrpc.execute(pageset + ".getParams", vector);
                // For "print" the cc entries are added with putAll, so a key present in both maps
                // takes the costcontrol value; before any costcontrol fetch cc is empty and
                // nothing is merged.
                if (pageset.equals("print"))
                    if (!cc.isEmpty())
                        ((HashMap) o).putAll(cc);

                return ((HashMap) o);
            }
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 25 in ImageInterface.java: " + ex.getMessage());
        }
    }

    // Erzeut aus der vom XML-RPC-Server kommenden HashMap die lokale Param -Objekt HashMap
    // die für die Einstellungsoberfläche gebraucht wird
    public HashMap<String, Param> getParamObjs(String pageset)
            throws ImageInterfaceException {

        // Turns the server map (name to attribute map) into Param objects chosen by each attribute
        // map's "type". Float values listed in convertParams are converted with mmToUnit and
        // unitToMmFactor before the ParamDouble is built.
        HashMap params = getParams(pageset);
        HashMap paramobjs = new HashMap();
        String name;
        Iterator entries = params.keySet().iterator();
        Param param;
        while (entries.hasNext()) {
            name = (String) entries.next();
            HashMap param_ = (HashMap) params.get(name);

            // Lowercasing makes "Boolean" and "boolean" equal; an entry without a type makes this
            // line throw NullPointerException.
            String type = ((String) param_.get("type")).toLowerCase();
            param = null;
            if (type.equals("boolean")) {
                param = new ParamBool(param_, pageset);
            } else if (type.equals("integer")) {
                param = new ParamInteger(param_, pageset);
            } else if (type.equals("float")) {
                // The converted value is written back into the map received from the server, so
                // the Param is built from the converted number.
                if (Set_Get_Param.getInstance().convertParams.contains(param_.get("name"))) {
                    Double value = (Double) param_.get("value");
                    Double mmValue = Set_Get_Param.getInstance().mmToUnit((String) param_.get("name"), value, unitToMmFactor);
                    param_.put("value", mmValue);
                }
                param = new ParamDouble(param_, pageset);
            } else if (type.equals("string")) {
                param = new ParamString(param_, pageset);
            } else if (type.equals("list")) {
                param = new ParamList(param_, pageset);
            } else if (type.equals("multilist")) {
                // multilist is handled by ParamList, the same class as list.
                param = new ParamList(param_, pageset);
            } else if (type.equals("editlist")) {
                param = new ParamEditList(param_, pageset);
            } else {
                Logging.getLogger().error("Unknown type: " + type);
                // Unknown types are logged and left out of the result instead of failing the whole
                // page.
                continue;
            }
            paramobjs.put(name, param);

        }

        return paramobjs;
    }

    /**
     * Same type dispatch as getParamObjs for one key, but an unknown type returns null. getParam
     * returns an empty map on a server error, and the type lookup then throws
     * NullPointerException.
     */
    public Param getParamObj(String pageset, String key)
            throws ImageInterfaceException {

        HashMap param_ = getParam(pageset, key);
        String type = ((String) param_.get("type")).toLowerCase();
        Param param = null;
        if (type.equals("boolean")) {
            param = new ParamBool(param_, pageset);
        } else if (type.equals("integer")) {
            param = new ParamInteger(param_, pageset);
        } else if (type.equals("float")) {
            if (Set_Get_Param.getInstance().convertParams.contains(param_.get("name"))) {
                Double value = (Double) param_.get("value");
                Double mmValue = Set_Get_Param.getInstance().mmToUnit((String) param_.get("name"), value, unitToMmFactor);
                param_.put("value", mmValue);
            }
            param = new ParamDouble(param_, pageset);
        } else if (type.equals("string")) {
            param = new ParamString(param_, pageset);
        } else if (type.equals("list")) {
            param = new ParamList(param_, pageset);
        } else if (type.equals("multilist")) {
            param = new ParamList(param_, pageset);
        } else if (type.equals("editlist")) {
            param = new ParamEditList(param_, pageset);
        } else {
            Logging.getLogger().error("Unknown type: " + type);
            return null;
        }

        return param;
    }

    // Wertet die HashMap mit Parametern für den XML-RPC-Server aus
    // welche aus den lokalen Param-Objekten der Einstellungsoberfläche zusammengebaut wurde
    public void setParamObjs(HashMap<?, ?> params, String pageset)
            throws ImageInterfaceException {

        // Collects each Param's getInterfaceValue under its key and sends them all in one
        // pageset.setParams call.
        HashMap params_ = new HashMap();
        String key;
        Param param;

        Iterator enumeration = params.keySet().iterator();

        while (enumeration.hasNext()) {
            key = (String) enumeration.next();
            param = (Param) params.get(key);
            params_.put(key, param.getInterfaceValue());
        }

        try {
            Vector vector = new Vector();
            vector.addElement(session_id);
            vector.addElement(params_);
            xmlrpc.execute(pageset + ".setParams", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 26 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Keys never stored in param_cache; fillParamCache removes them and getParam will not add
     * them.
     */
    static final String dont_cache[] =
            {"file_format",
                    "filename",
                    "filename_add_number",
                    "filename_number_digits"
            };

    /**
     * Pageset name to (key to attribute map). Only getParam updates it, and only for pagesets that
     * fillParamCache has already added.
     */
    HashMap<String, HashMap<String, HashMap<?, ?>>> param_cache;

    /**
     * Empties the whole cache; setParam calls it before every write.
     */
    public void resetParamCache() {
        param_cache.clear();
    }

    /**
     * Stores a shallow clone of params under the given venour key, so the inner attribute maps are
     * shared with the caller's map, then removes every dont_cache key from the copy.
     */
    private void fillParamCache(String venour, HashMap<String, HashMap<?, ?>> params) {
        param_cache.put(venour, (HashMap<String, HashMap<?, ?>>) params.clone());
        for (int i = 0; i < dont_cache.length; i++) {
            if (param_cache.get(venour).containsKey(dont_cache[i]))
                param_cache.get(venour).remove(dont_cache[i]);
        }
    }

    /**
     * Fetches the pageset through getParams and caches it; a failure is printed and leaves the
     * cache unchanged.
     */
    private void fillParamCache(String venour) {
        HashMap params;
        try {
            params = getParams(venour);

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        fillParamCache(venour, params);
    }

    /**
     * False for the four dont_cache keys, true for any other key, including null.
     */
    private boolean cacheParam(String key) {
        for (int i = 0; i < dont_cache.length; i++)
            if (dont_cache[i].equals(key)) return false;
        return true;
    }


    // Holt einen einzelnen Parameter
    public HashMap<?, ?> getParam(String pageset, String key) {
        // On success the result also replaces the cached entry when the pageset is already cached.
        // A server fault returns an empty map, so callers reading "value" get null.
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            vector.addElement(key);
            HashMap<?, ?> param = new HashMap();
            param = (HashMap<?, ?>) xmlrpc.execute(pageset + ".getParam", vector);

            if (cacheParam(key) && param_cache.containsKey(pageset))
                param_cache.get(pageset).put(key, param);

            return param;

        } catch (XmlRpcException ex) {
            return new HashMap();
        }
    }

    // Setzt einen Parameter
    public Boolean setParam(String pageset, String key, String value)
            throws ImageInterfaceException {

        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            vector.addElement(key);
            vector.addElement(value);
            Boolean ret;

            // costcontrol values are written through the print module of the main client, not the
            // accounting client.
            if (pageset.equals("costcontrol")) {
                pageset = "print";
                Logging.getLogger().debug("SET PARAM: " + pageset + "." + key + " => " + value);
            }
            // The cache is cleared before the call, so it is empty afterwards even if the write
            // fails.
            this.resetParamCache();
            ret = (Boolean) xmlrpc.execute(pageset + ".setParam", vector);
            return ret;
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 28 in ImageInterface.java: " + ex.getMessage());
        }
    }

    // Setzt einen Parameter
    public Boolean setPrintParamForAllOutputs(String key, String value)
            throws ImageInterfaceException {

        // Same as a print.setParam write, with an extra "" and true argument; setCurrentUser uses
        // it to set the username for all outputs.
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            vector.addElement(key);
            vector.addElement(value);
            vector.addElement("");
            vector.addElement(true);
            Boolean ret;

            ret = (Boolean) xmlrpc.execute("print.setParam", vector);
            return ret;
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 28 in ImageInterface.java: " + ex.getMessage());
        }
    }

    // Setzt einen Parameter
    public void setParams(String key, String value, String pageset)
            throws ImageInterfaceException {
        // RegisterParamsNew is notified before the server call, so listeners see the change even
        // when the write then fails.
        try {

            RegisterParamsNew.getInstance().paramChanged(pageset, key, value);
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            vector.addElement(key);
            vector.addElement(value);

            xmlrpc.execute(pageset + ".setParam", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 29 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Becomes true after the first scan.setIgnoreAccounting call, which keeps later scans and
     * copies from sending it again.
     */
    private boolean isSetIgnoreAccounting = false;

    /**
     * Sends scan.setIgnoreAccounting once per instance with the value from getSetIgnoreAccounting.
     * scanImage and copyImage call this before starting.
     */
    public void setIgnoreAccounting() {
        boolean ignoreAccount = false;

        try {
            ignoreAccount = this.getSetIgnoreAccounting();
        } catch (ImageInterfaceException ex) {
            Logging.getLogger().error("Error catched setIgnoreAccounting");
            ex.printStackTrace();
            return;
        } finally {

            // The finally block runs even after the catch's return, so a failed lookup still sends
            // the initial false once and sets the flag.
            if (isSetIgnoreAccounting == false) {
                Logging.getLogger().debug("setIgnoreAccounting: ignore:" + ignoreAccount);

                try {
                    Vector vector = new Vector();
                    vector.addElement(this.session_id);
                    vector.addElement(ignoreAccount);
                    xmlrpc.execute("scan.setIgnoreAccounting", vector);

                } catch (XmlRpcException ex) {

                    ex.printStackTrace();

                }
                this.isSetIgnoreAccounting = true;
            }
        }
    }

    // Indexfarben löschen
    public void deleteIndexColors(String index) {

        // The index is sent twice, as both of the arguments that follow the session.
        Vector vector = new Vector();
        vector.addElement(this.session_id);
        vector.addElement(index);
        vector.addElement(index);
        try {
            xmlrpc.execute("image.removePaletteFile", vector);
        } catch (XmlRpcException e) {
            e.printStackTrace();
        }
    }

    // Indexfarben laden
    public void getIndexColors(String index) {
        // Fetches a palette as newline-separated "r g b" lines and hands the colors to
        // Panel_index_colors. "255 0 0\n0 255 0" yields red and then green; server faults are
        // printed and the panel is left unchanged.
        String palette = "";
        Vector vector = new Vector();
        vector.addElement(this.session_id);
        vector.addElement(index);

        try {
            palette = (String) xmlrpc.execute("image.getPaletteFile", vector);

            StringTokenizer st = new StringTokenizer(palette, "\n");
            // The array is sized from the token count, so it holds exactly one slot per non-empty
            // line.
            Color[] basicColors = new Color[st.countTokens()];
            String[] farbe;
            int x = 0;

            for (; st.hasMoreElements(); x++) {
                farbe = (st.nextToken()).split(" ");
                if (farbe.length > 0)
                    basicColors[x] = new Color(Integer.parseInt(farbe[0]),
                            Integer.parseInt(farbe[1]), Integer.parseInt(farbe[2]));
            }

            Panel_index_colors.getInstance().setInterfaceColors(basicColors);
        } catch (XmlRpcException e) {
            e.printStackTrace();
        }

    }

    // Indexfarben speichern
    public void setIndexColors(String index) {

        String colors = "";

        // Reverse of getIndexColors: each panel color becomes an "r g b" line, so [new Color(255,
        // 0, 0)] is sent as "255 0 0\n".
        Color[] basicColors = Panel_index_colors.getInstance().getInterfaceColors();

        for (int x = 0; x < basicColors.length; x++)
            colors += basicColors[x].getRed() + " " + basicColors[x].getGreen() + " " + basicColors[x].getBlue() + "\n";

        Vector vector = new Vector();
        vector.addElement(this.session_id);
        vector.addElement(index);
        vector.addElement(colors);

        try {
            xmlrpc.execute("image.setPaletteFile", vector);
        } catch (XmlRpcException e) {
            e.printStackTrace();
        }

    }

    // AutoPalettenfarben laden
    public void getAutoPaletteColors() {
        // Same parsing as getIndexColors for the palette the server derives from the current
        // image.
        String autopalette = "";

        Vector vector = new Vector();
        vector.addElement(this.session_id);
        // height_raw 0 means no image is loaded, so the method returns without calling the server.
        if (info.height_raw == 0) return;

        try {
            autopalette = (String) xmlrpc.execute("image.getAutoPaletteFile", vector);

            StringTokenizer st = new StringTokenizer(autopalette, "\n");
            Color[] autoColors = new Color[st.countTokens()];
            String[] farbe;
            int x = 0;

            for (; st.hasMoreElements(); x++) {
                farbe = (st.nextToken()).split(" ");
                if (farbe.length > 0) {
                    autoColors[x] = new Color(Integer.parseInt(farbe[0]),
                            Integer.parseInt(farbe[1]), Integer.parseInt(farbe[2]));
                }
            }
            Panel_index_colors.getInstance().setInterfaceColors(autoColors);
        } catch (XmlRpcException e) {
            e.printStackTrace();
        }

    }


    /**
     * Starts a scan after the one-time accounting flag. Arguments are session, an empty map, 0, 0
     * and num, and the server's reply is returned as a string.
     */
    public String scanImage(int num)
            throws ImageInterfaceException {

        Logging.getLogger().debug("scanImage");

        // Accounting handling by xmlrpc scripts
        this.setIgnoreAccounting();

        String retval = "";
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            vector.addElement(new HashMap());
            vector.addElement(new Integer(0));
            vector.addElement(new Integer(0));
            vector.addElement(new Integer(num));
            retval = xmlrpc.execute("scan.start", vector).toString();
            return retval;
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 30 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Sets the crop, starts scan.copy with session, 0, 0, num, false and true, and then resets the
     * crop to "0" strings.
     */
    public void copyImage(int num, int src_x, int src_y, int src_w, int src_h)
            throws ImageInterfaceException {

        // Accounting handling by xmlrpc scripts
        this.setIgnoreAccounting();

        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            vector.addElement(new Integer(0));
            vector.addElement(new Integer(0));
            vector.addElement(new Integer(num));
            vector.addElement(false);
            vector.addElement(true);

            // getSetActive here makes an extra server call whose result is only printed.
            System.out.println("copyImage:" + src_x + " " + src_y + " " + src_w + " " + src_h + " " + num);
            System.out.println("getSetActive:" + this.getSetActive());

            setPrinterParam("source_x", new Integer(src_x));
            setPrinterParam("source_y", new Integer(src_y));
            setPrinterParam("source_w", new Integer(src_w));
            setPrinterParam("source_h", new Integer(src_h));

            // The crop must be on the server before the copy starts, and the reset comes after it
            // so that later jobs use the full image.
            xmlrpc.execute("scan.copy", vector);

            setPrinterParam("source_x", "0");
            setPrinterParam("source_y", "0");
            setPrinterParam("source_w", "0");
            setPrinterParam("source_h", "0");

        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 31 in ImageInterface.java: " + ex.getMessage());

        } catch (IOException ex) {
            throw new ImageInterfaceException(
                    "Error index 33 in ImageInterface.java: " + ex.getMessage());
        }
    }

    public void printImage(int src_x, int src_y, int src_w, int src_h)
            throws ImageInterfaceException {
        Logging.getLogger().debug("printImage");

        Logging.getLogger().debug("file" + Set_Get_Param.getInstance().getparamvalue("print", "printer"));
        Logging.getLogger().debug("local_uri:" + Set_Get_Param.getInstance().getparamvalue("print", "local_uri"));
        boolean useLocalPrinter = true;
        if (Set_Get_Param.getInstance().getparamvalue("print", "local_uri").startsWith("box://"))
            useLocalPrinter = false;


        try {
            Vector vector = new Vector();
            setPrinterParam("source_x", new Integer(src_x));
            setPrinterParam("source_y", new Integer(src_y));
            setPrinterParam("source_w", new Integer(src_w));
            setPrinterParam("source_h", new Integer(src_h));

            // The -1 after the session id is sent to print.start unchanged.
            vector.addElement(this.session_id);
            // Accounting handling by xmlrpc scripts
            vector.addElement(-1);
            vector.addElement(useLocalPrinter);
            xmlrpc.execute("print.start", vector);

            Logging.getLogger().debug("run print.start" + vector);

            setPrinterParam("source_x", "0");
            setPrinterParam("source_y", "0");
            setPrinterParam("source_w", "0");
            setPrinterParam("source_h", "0");

        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 32 in ImageInterface.java: " + ex.getMessage());

        } catch (IOException ex) {
            throw new ImageInterfaceException(
                    "Error index 33 in ImageInterface.java: " + ex.getMessage());
        }
    }


    // Session beenden
    public void close()
            throws ImageInterfaceException, IOException {
        // Closes the main session first; a fault there throws and skips the rest. The print,
        // interrupted-scan, scan and accounting sessions follow, each only when non-null and each
        // ignoring its own fault. The accounting session is closed through the main client.
        Logging.getLogger().debug(session_id_accounting);
        Logging.getLogger().debug(session_id);
        Logging.getLogger().debug(session_id_scan);
        Logging.getLogger().debug(session_id_scan_interrupt);
        Logging.getLogger().debug(session_id_print);

        Vector vector = new Vector();
        vector.addElement(this.session_id);
        try {
            // A null main session sends nothing, and the remaining sessions are still tried.
            if (session_id != null)
                xmlrpc.execute("close", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 34 in ImageInterface.java: " + ex.getMessage());
        }

        try {
            vector.clear();
            vector.addElement(this.session_id_print);
            if (session_id_print != null)
                xmlrpc.execute("close", vector);

        } catch (XmlRpcException ex) {
            // Auch bei einem Exception wird versucht, die restlichen Sessions zu schließen
        }

        try {
            vector.clear();
            vector.addElement(this.session_id_scan_interrupt);
            if (session_id_scan_interrupt != null)
                xmlrpc.execute("close", vector);

        } catch (XmlRpcException ex) {
            // Auch bei einem Exception wird versucht, die restlichen Sessions zu schließen
        }

        try {
            vector.clear();
            vector.addElement(this.session_id_scan);
            if (session_id_scan != null)
                xmlrpc.execute("close", vector);

        } catch (XmlRpcException ex) {
            // Auch bei einem Exception wird versucht, die restlichen Sessions zu schließen
        }

        try {
            vector.clear();
            vector.addElement(this.session_id_accounting);
            if (session_id_accounting != null)
                xmlrpc.execute("close", vector);

        } catch (XmlRpcException ex) {
            // Auch bei einem Exception wird versucht, die restlichen Sessions zu schließen
        }


    }

    /**
     * Loads the session's image on the server and copies image.getInfo into info. Before the main
     * frame reports isCreated it returns at once without any server call.
     */
    protected void load()
            throws ImageInterfaceException, IOException {
        Vector vector = new Vector();
        vector.addElement(this.session_id);
        HashMap hashmap;

        if (!RoweFrame.isCreated) return;

        try {
            xmlrpc.execute("image.loadImage", vector);
            hashmap = (HashMap) xmlrpc.execute("image.getInfo", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 35 in ImageInterface.java: " + ex.getMessage());
        }

        // fileformat falls back to "jpeg" when absent. width, height, x_res and y_res must be
        // present, because unboxing a missing Integer throws NullPointerException.
        if (hashmap.containsKey("fileformat")) {
            info.fileformat = (String) hashmap.get("fileformat");
        } else info.fileformat = "jpeg";
        info.width = (Integer) hashmap.get("width");
        info.height = (Integer) hashmap.get("height");

        // width_raw and height_raw change only when the server reports them; otherwise the
        // previous values stay.
        if (hashmap.containsKey("width_raw"))
            info.width_raw = (Integer) hashmap.get("width_raw");

        if (hashmap.containsKey("height_raw"))
            info.height_raw = (Integer) hashmap.get("height_raw");

        info.x_res = (Integer) hashmap.get("x_res");
        info.y_res = (Integer) hashmap.get("y_res");
    }

    /**
     * Opens the URL and returns [content type, input stream]. A null content type throws. A
     * text/plain reply is scanned for a "Status:" line, which always turns into an exception.
     */
    protected Vector<Object> openDataURL(URL u)
            throws ImageInterfaceException, IOException {
        Vector<Object> vector = new Vector<Object>();
        URLConnection urlc = u.openConnection();
        String ct = urlc.getContentType();
        vector.add(ct);
        if (ct == null)
            throw new ImageInterfaceException(
                    "Error getting content-type.");

        if (ct.equals("text/plain")) {
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(urlc.getInputStream()));
            int code = 0;
            String ret = "";
            String s = "";
            s = br.readLine();

            while (s != null) {
                // A status of OK still throws, since text was returned where image data was
                // expected. For "Status: 404 Not found" the text after ": " is cut at its first
                // space, leaving "404", which parses to code 404; because "404" has no ": ", ret
                // stays "" and the message is "Error: 404: ".
                if (s.startsWith("Status:")) {
                    String t[] = s.split(": ", 2);
                    String t2 = t[1];
                    if (t2.startsWith("OK"))
                        throw new ImageInterfaceException(
                                "Invalid content-type (text/plain). Excepted image/*.");
                    String t3[] = t2.split(" ", 2);
                    t2 = t3[0];
                    t = t2.split(": ", 2);
                    code = Integer.parseInt(t[0]);
                    if (t.length == 2) ret = t[1];

                    throw new ImageInterfaceException("Error: " + code + ": " + ret);

                } else s = br.readLine();
            }
        }

        // The stream is taken from the connection only after the text/plain check, and callers
        // read it through element 1.
        vector.add(urlc.getInputStream());
        return vector;
    }


    /**
     * Reads a text/plain reply and returns its lines other than the STATUS line, joined with "\n".
     * The reply must contain a "STATUS:" line; a non-OK status throws at once, and no status at
     * all throws after the whole reply is read.
     */
    protected Reader openTextURL(URL u)
            throws ImageInterfaceException, IOException {
        URLConnection urlc = u.openConnection();
        String ct = urlc.getContentType();
        if (ct == null)
            throw new ImageInterfaceException(
                    "Error getting content-type.");

        if (!ct.equals("text/plain"))
            throw new ImageInterfaceException(
                    "Invalid content-type.");

        BufferedReader br = new BufferedReader(
                new InputStreamReader(urlc.getInputStream()));
        int code = 0;
        String ret = "";
        String s = "";
        s = br.readLine();
        boolean found_status = false;
        while (s != null) {
            // The marker here is uppercase "STATUS:", unlike openDataURL. The lines "a", "STATUS:
            // OK", "b" give the text "a\nb\n".
            if (s.startsWith("STATUS:")) {
                found_status = true;
                String t[] = s.split(": ", 2);
                String t2 = t[1];
                if (!t2.startsWith("OK")) {
                    String t3[] = t2.split(" ", 2);
                    t2 = t3[0];
                    t = t2.split(": ", 2);
                    code = Integer.parseInt(t[0]);
                    if (t.length == 2) {
                        ret = t[1];
                    }
                    throw new ImageInterfaceException("Error: " + code + ": " + ret);
                }
            } else ret += s + "\n";
            s = br.readLine();
        }

        if (!found_status)
            throw new ImageInterfaceException(
                    "Error: Invalid answer (no status).");
        return new StringReader(ret);
    }


    /**
     * "start" and "stop" choose scan.startSet or scan.stopSet; any other value does nothing.
     */
    public void start_stop_Set(String start_stop)
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            if (start_stop.equals("start"))
                xmlrpc.execute("scan.startSet", vector);
            if (start_stop.equals("stop"))
                xmlrpc.execute("scan.stopSet", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 36 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Returns the server's raw reply; copyImage prints it.
     */
    public Object getSetActive()
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            return xmlrpc.execute("scan.getSetActive", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 37 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Server's count of files in the current set, returned as received.
     */
    public Object getNumSetFiles()
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            return xmlrpc.execute("scan.getNumSetFiles", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 38 in ImageInterface.java: " + ex.getMessage());
        }
    }

    public Object getActiveSetFile()
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            return xmlrpc.execute("scan.getActiveSetFile", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 41 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Index of the set file to make active; removeSetFile and moveActiveSetFile take the same kind
     * of index.
     */
    public void setActiveSetFile(int file_index)
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            vector.addElement(file_index);
            xmlrpc.execute("scan.setActiveSetFile", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 42 in ImageInterface.java: " + ex.getMessage());
        }
    }

    public Object removeLastSetFile()
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            return xmlrpc.execute("scan.removeLastSetFile", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 39 in ImageInterface.java: " + ex.getMessage());
        }
    }

    public Object removeSetFile(int index)
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            vector.addElement(index);
            return xmlrpc.execute("scan.removeSetFile", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 43 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Like makePreview, but it reloads the image directly on the server, sizes from width_raw and
     * height_raw, and asks for set_filters_from_printparams=0. info is not updated.
     */
    public void makePreviewSetFile(int max_width, int max_height)
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            HashMap hashmap;
            try {
                xmlrpc.execute("image.loadImage", vector);
                hashmap = (HashMap) xmlrpc.execute("image.getInfo", vector);
            } catch (XmlRpcException ex) {
                throw new ImageInterfaceException(
                        "Error index 35 in ImageInterface.java: " + ex.getMessage());
            }
            int raw_width = ((Integer) hashmap.get("width_raw")).intValue();
            int raw_height = ((Integer) hashmap.get("height_raw")).intValue();

            if (max_width > raw_width) max_width = raw_width;
            float rimg = (float) raw_width / (float) raw_height;
            float rorgkoord = (float) max_width / (float) max_height;

            // The compound assignment casts the float result back to int. For raw 1000x2000 and a
            // 800x600 box, 800 becomes 300, as in makePreview.
            if (rorgkoord > rimg) max_width *= (rimg / rorgkoord);

            String link = "http://" + host + ":8888/image.getFilteredData?" +
                    "id=" + session_id + "&" +
                    "x=0&y=0&w=0&h=0&w_out=" + max_width + "&highquality=" + high_low
                    + "&set_filters_from_printparams=" + 0;

            Logging.getLogger().debug("URL: " + link);

            Vector result = openDataURL(new URL(link));

            preview_set_file = ImageIO.read(
                    new BufferedInputStream((InputStream) result.get(1)));


            Logging.getLogger().debug(preview_set_file.toString());

        } catch (IOException ex) {
            throw new ImageInterfaceException(
                    "Error index 44 in ImageInterface.java: " + ex.getMessage());
        }
    }

    public Image getPreviewSetFile() {
        return preview_set_file;
    }

    // Bild laden
    public String setImageSet(File file) {

        // Same raw-socket upload as setImage, but without the extension check, with a 256 KiB
        // buffer, with no "OK" default and no load afterwards. On an exception an error dialog is
        // shown and whatever was collected in ret is returned.
        OutputStream os = null;
        InputStream is = null;
        InputStream fi = null;
        Socket socket = null;
        OutputStreamWriter ow = null;
        BufferedReader br = null;
        String ret = "";
        String ret2 = "";
        String s1 = "";

        try {

            String path = file.getName();
            String format = null;
            int pos = path.lastIndexOf('.');
            if (pos > 0 && pos < path.length() - 1)
                format = path.substring(pos + 1).toLowerCase();

            // No whitelist applies here: jpg, cal and every other extension map as in setImage,
            // and a null format throws into the dialog path.
            if (format.equals("jpg")) format = "jpeg";
            else if (format.equals("cal")) format = "cals";
            else format = "tiff";

            socket = new Socket(host, 8888);
            os = socket.getOutputStream();
            is = socket.getInputStream();
            ow = new OutputStreamWriter(os);
            br = new BufferedReader(new InputStreamReader(is));

            ow.write("POST /image.setImage HTTP/1.1\n");
            if (format.equals("jpeg"))
                ow.write("Content-Type: image/" + format + "\n");
            else if (format.equals("cals"))
                ow.write("Content-Type: application/" + format + "-1840\n");
            else
                ow.write("Content-Type: image/" + format + "\n");


            ow.write("Id: " + this.session_id + "\n");
            ow.write("User-Agent: My RAW Socket Client\n");
            ow.write("Host: " + host + ":8888\n");
            ow.write("Content-Length: " + file.length() + "\n");
            ow.write("\n");

            ow.flush();
            int bytesRead = 0;
            byte[] buffer = new byte[1024 * 256];
            fi = new FileInputStream(file);
            bytesRead = fi.read(buffer);
            while (bytesRead > 0) {
                os.write(buffer, 0, bytesRead);
                bytesRead = fi.read(buffer);
            }

            os.flush();
            socket.shutdownOutput();

            // Lese Antwort
            s1 = br.readLine();
            while (s1 != null) {
                Logging.getLogger().debug(s1);
                ret += s1;
                ret2 = s1;
                s1 = br.readLine();
            }

            ret = ret2;
            Logging.getLogger().debug("RET: " + ret);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Cannot load this File!", "ROWE ScanManager Message",
                    JOptionPane.ERROR_MESSAGE);
        }

        return ret;
    }

    /**
     * Moves the instance to a session for source. When the flag below is set, the current session
     * is parked, a new session is opened (or the given one reused) and recorded, and its filters
     * are reset; otherwise the call falls back to change_session. Server faults are logged and
     * printed, not thrown.
     */
    public void new_session(String source, String session)
            throws ImageInterfaceException {
        try {
            boolean oldsession_closed = false;

            // For "print", a given session or a missing print session sets the flag; in the second
            // case the current session is parked first. An existing print session with an empty
            // session argument leads to change_session("print").
            if (source.equals("print")) {
                if (!session.equals("")) oldsession_closed = true;
                if (session_id_print == null) {
                    // When the current id already equals the interrupted-scan id, this assignment
                    // changes nothing; otherwise the current session is kept as the scan session.
                    if (this.session_id.equals(session_id_scan_interrupt))
                        session_id_scan_interrupt = this.session_id;
                    else session_id_scan = this.session_id;
                    oldsession_closed = true;
                }
            }

            // An interrupt parks the running scan session before a new one is opened.
            if (source.equals("scan_interrupt")) {
                session_id_scan = this.session_id;
                oldsession_closed = true;
            }

            // In the code shown only "print" and "scan_interrupt" can set the flag, so "scan" and
            // "copy" always reach change_session.
            if (oldsession_closed) {
                if (session.equals("")) {
                    this.session_id = (String)
                            xmlrpc.execute("open", new Vector<Param>());
                } else {
                    this.session_id = session;
                }


                // A new print session is recorded and its favorite print defaults are applied; a
                // print session passed in by the caller is not stored in session_id_print.
                if (source.equals("print") && session.equals("")) {
                    session_id_print = this.session_id;
                    Set_Get_Param.getInstance().setSessionFavoritePrintDefault();
                } else if (source.equals("scan")) session_id_scan = this.session_id;
                else if (source.equals("scan_interrupt")) session_id_scan_interrupt = this.session_id;
                else if (source.equals("copy")) session_id_scan = this.session_id;

                // Clears the active filter list and then sets the sharpen filter parameter to 1
                // for the session.
                Vector vector = new Vector();
                Vector filter_list = new Vector();

                Logging.getLogger().debug("Session-ID: " + this.session_id);

                vector.addElement(this.session_id);
                vector.addElement(filter_list);
                xmlrpc.execute("image.setActiveFilters", vector);

                Hashtable h = new Hashtable<>();
                vector = new Vector();

                h.put("sharpen", new Integer(1));
                vector.addElement(this.session_id);
                vector.addElement("sharpen");
                vector.addElement(h);
                xmlrpc.execute("image.setFilterParams", vector);
            } else {
                // No new session is needed, so the matching stored one becomes current.
                this.change_session(source);
            }

        } catch (XmlRpcException xmle) {
            Logging.getLogger().error("Error index 45 in ImageInterface.java: " + xmle);
            xmle.printStackTrace();
        }
    }

    /**
     * Makes a stored session current. "copy" and "scan" prefer the interrupted-scan session when
     * one exists and use the scan session otherwise; "print" takes the print session, which can be
     * null.
     */
    public void change_session(String source)
            throws ImageInterfaceException {

        if (source.equals("copy") || source.equals("scan")) {
            if (this.session_id_scan_interrupt != null) this.session_id = this.session_id_scan_interrupt;
            else this.session_id = this.session_id_scan;
        }

        if (source.equals("print")) {
            this.session_id = this.session_id_print;
        }

        // Ends an interrupt: the current session is closed on the server, the interrupt slot is
        // cleared and the scan session becomes current. A close failure throws before the slots
        // change.
        if (source.equals("scan_interrupt_off")) {
            this.closeSession(this.session_id);
            session_id_scan_interrupt = null;
            this.session_id = session_id_scan;
        }

        // Cached parameters in Set_Get_Param belong to the previous session, so they are reset
        // after every switch, including for unknown sources.
        Set_Get_Param.getInstance().resetCachedParams();
        Logging.getLogger().debug("Session-ID: " + this.session_id);

    }

    /**
     * Stores the active set file's options on the server; the ForAllFiles variant below applies
     * them to every file in the set.
     */
    public void saveActiveSetFileOptions()
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            xmlrpc.execute("scan.saveActiveSetFileOptions", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 46 in ImageInterface.java: " + ex.getMessage());
        }
    }

    public void saveActiveSetFileOptionsForAllFiles()
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            xmlrpc.execute("scan.saveActiveSetFileOptionsForAllFiles", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 47 in ImageInterface.java: " + ex.getMessage());
        }
    }


    public HashMap<?, ?> getPrinterDetails()
            throws ImageInterfaceException {

        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            return (HashMap<?, ?>) xmlrpc.execute("print_admin.getPrinterDetails", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 48 in ImageInterface.java: " + ex.getMessage());
        }

    }

    public void wakeUpFromPowersafe()
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            xmlrpc.execute("system.wakeUpFromPowersafe", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 49 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Prescan mode lives in the prescan_mode section of the GUI ini and is cached through
     * getIniValue.
     */
    public String getPrescanMode()
            throws ImageInterfaceException {
        return getIniValue("/rc3000-gui/gui.ini", "prescan_mode", "mode");
    }

    public void setPrescanMode(String mode)
            throws ImageInterfaceException {
        setIniValue("/rc3000-gui/gui.ini", "prescan_mode", "mode", mode);
    }

    public String getInfoRow(String row)
            throws ImageInterfaceException {
        return getIniValue("/rc3000-gui/gui.ini", "info_box", "" + row);
    }

    /**
     * Sends 1 to system.setForceUsb2; the properties map is never filled or returned.
     */
    public void setUsb2Mode() throws ImageInterfaceException
    {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            vector.addElement(new Integer(1));
            HashMap<?, ?> properties = new HashMap();
            xmlrpc.execute("system.setForceUsb2", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error in function setUsb2Mode in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Writes the info box row and blanks every other row from 1 to 4 holding the same value, so a
     * value appears once. A non-numeric row throws NumberFormatException after the write.
     */
    public void setInfoRow(String row, String value)
            throws ImageInterfaceException {

        setIniValue("/rc3000-gui/gui.ini", "info_box", "" + row, value);
        int id = Integer.valueOf(row);

        String tmpval_i = "";
        for (int i = 1; i <= 4; i++) {
            if (i == id) continue;
            tmpval_i = "" + i;
            if (getInfoRow(tmpval_i).equals(value))
                setIniValue("/rc3000-gui/gui.ini", "info_box", tmpval_i, "");
        }

    }

    /**
     * Returns the raw reply of system.getStatus.
     */
    public Object getScannerStatus()
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            return xmlrpc.execute("system.getStatus", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 52 in ImageInterface.java: " + ex.getMessage());
        }
    }

    public void cancelScan()
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            xmlrpc.execute("scan.cancel", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 53 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * scan.setBatchmode with all five settings; stopBatchscan sends the same call with only the
     * activate value.
     */
    public void startBatchscan(int activate, String filename, int startvalue, int sets, int cycles)
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            vector.addElement(activate);
            vector.addElement(filename);
            vector.addElement(startvalue);
            vector.addElement(sets);
            vector.addElement(cycles);
            xmlrpc.execute("scan.setBatchmode", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 54 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * The reply must be an Integer, or the cast throws ClassCastException.
     */
    public int getBatchmode()
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            return ((Integer) xmlrpc.execute("scan.getBatchmode", vector)).intValue();
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 55 in ImageInterface.java: " + ex.getMessage());
        }
    }

    public void stopBatchscan(int activate)
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            vector.addElement(activate);
            xmlrpc.execute("scan.setBatchmode", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 56 in ImageInterface.java: " + ex.getMessage());
        }
    }


    /**
     * A mouse_cursor value of "1" gives the default cursor; any other value gives a 1x1 cursor.
     */
    public Cursor getCursor()
            throws ImageInterfaceException {
        Cursor cursor = null;
        if (getIniValue("/rc3000-gui/gui.ini", "settings", "mouse_cursor").equals("1"))
            cursor = new Cursor(Cursor.DEFAULT_CURSOR);
        else {
            // A new TYPE_4BYTE_ABGR image has all pixels zero, which is fully transparent, so the
            // cursor is invisible.
            cursor = Toolkit.getDefaultToolkit().createCustomCursor(new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR), new Point(0, 0), "NOCURSOR");
        }

        return cursor;
    }

    /**
     * Falls back to "standard" when the lookup throws.
     */
    public String getCurrentGuiSize() {
        String size = "standard";

        try {
            size = getIniValue("/rc3000-gui/gui.ini", "settings", "gui_size");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return size;

    }


    /**
     * When the lookup throws, the default "de" is written back to the ini and returned.
     */
    public String getROWEKeyboardActive()
            throws ImageInterfaceException {
        String layout = "de";
        try {
            layout = getIniValue("/rc3000-gui/gui.ini", "settings", "keyboard_layout");
        } catch (Exception ex) {
            setROWEKeyboardActive(layout);
        }
        return layout;
    }

    public void setROWEKeyboardActive(String layout)
            throws ImageInterfaceException {
        setIniValue("/rc3000-gui/gui.ini", "settings", "keyboard_layout", layout);
    }

    /**
     * Same fallback pattern as the keyboard layout, with default "0".
     */
    public String getTranslateModus()
            throws ImageInterfaceException {
        String modus = "0";
        try {
            modus = getIniValue("/rc3000-gui/gui.ini", "settings", "translate_modus");
        } catch (Exception ex) {
            setTranslateModus(modus);
        }
        return modus;
    }

    public void setTranslateModus(String modus)
            throws ImageInterfaceException {
        setIniValue("/rc3000-gui/gui.ini", "settings", "translate_modus", modus);
    }


    public String getCursorValue()
            throws ImageInterfaceException {
        return (getIniValue("/rc3000-gui/gui.ini", "settings", "mouse_cursor"));
    }


    /**
     * Stores the number as text; getCursor treats only "1" as visible.
     */
    public void setCursor(int cursor)
            throws ImageInterfaceException {
        setIniValue("/rc3000-gui/gui.ini", "settings", "mouse_cursor", "" + cursor);
    }

    public HashMap<?, ?> getLanguage()
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            HashMap<?, ?> properties = new HashMap();
            properties = (HashMap<?, ?>) xmlrpc.execute("system.getLanguage", vector);
            return properties;
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 60 in ImageInterface.java: " + ex.getMessage());
        }
    }

    public void setLanguage(String language)
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            vector.addElement(language);
            xmlrpc.execute("system.setLanguage", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 61 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Closes any session id given, not only the current one, and leaves the stored id fields
     * unchanged.
     */
    public void closeSession(String session_id_to_close)
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(session_id_to_close);
            xmlrpc.execute("close", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 62 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * For "copy" or "scan" the current session is recorded as the scan session; other modes change
     * nothing.
     */
    public void setMode(String mode) {
        if (mode.equals("copy") || mode.equals("scan")) session_id_scan = this.session_id;
    }

    public Object getScanCounter()
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            return xmlrpc.execute("system.getCounter", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 63 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Starts printing the set; true is sent after the session id.
     */
    public void printSet()
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            vector.addElement(true);
            xmlrpc.execute("print.startSet", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 64 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * "trial" adds a true argument; any other mode sends only the session id.
     */
    public Object getLicenses(String mode)
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            if (mode.equals("trial")) {
                vector.addElement(true);
            }
            return xmlrpc.execute("system.getLicenses", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 65 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Parses the ini text as an int; an empty or non-numeric value throws NumberFormatException.
     */
    public int getTimerDefault()
            throws ImageInterfaceException {
        return Integer.valueOf(getGuiIniValue("settings", "timer_default")).intValue();
    }

    public void setTimerDefault(String seconds)
            throws ImageInterfaceException {
        setIniValue("/rc3000-gui/gui.ini", "settings", "timer_default", "" + seconds);
    }

    public HashMap<?, ?> getUserManual()
            throws ImageInterfaceException {
        String oem = "";
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            HashMap<?, ?> properties = new HashMap();
            properties = (HashMap<?, ?>) xmlrpc.execute("system.getUserManual", vector);
            return properties;
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 68 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Reads the cached info without a server call; names other than "width" and "height" return 0.
     */
    public int getInfoParam(String what) {
        int ret = 0;
        if (what.equals("width"))
            ret = info.width;
        else if (what.equals("height"))
            ret = info.height;

        return ret;
    }

    /**
     * Refreshes only width, height and x_res from image.getInfo without reloading the image; y_res
     * and the raw sizes keep the values from the last load.
     */
    public void refreshInfoParams() throws ImageInterfaceException {
        Vector vector = new Vector();
        vector.addElement(this.session_id);
        HashMap hashmap;

        try {
            hashmap = (HashMap) xmlrpc.execute("image.getInfo", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 68.1 in ImageInterface.java: " + ex.getMessage());
        }

        info.width = (Integer) hashmap.get("width");
        info.height = (Integer) hashmap.get("height");
        info.x_res = (Integer) hashmap.get("x_res");

    }

    public void setVirtualEdges()
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            xmlrpc.execute("image.setVirtualEdges", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 69 in ImageInterface.java: " + ex.getMessage());
        }
    }

    public void setLed(String color, String mode)
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            vector.addElement(color);
            vector.addElement(mode);
            xmlrpc.execute("system.setLed", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 70 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * False when the reply has a non-zero faultCode, which is logged; true otherwise, including
     * when faultCode is absent.
     */
    public boolean checkControllerConnection()
            throws ImageInterfaceException {
        try {
            boolean ret = false;
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            HashMap hashmap = new HashMap();

            hashmap = (HashMap) xmlrpc.execute("system.getInterface", vector);

            if (hashmap.containsKey("faultCode") && (((Integer) hashmap.get("faultCode")).intValue() != 0))
                Logging.getLogger().debug("system.getInterface returned: " + hashmap);
            else ret = true;

            return ret;
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 71 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Any non-zero ini value counts as enabled, and the setter stores 1 or 0.
     */
    public boolean getPreviewBatchscan()
            throws ImageInterfaceException {
        boolean previewBatchscan = false;

        if (Integer.valueOf(getGuiIniValue("settings", "preview_batchscan")).intValue() != 0)
            previewBatchscan = true;

        return previewBatchscan;
    }

    public void setPreviewBatchscan(boolean previewBatchscan)
            throws ImageInterfaceException {
        int i = 0;
        if (previewBatchscan) i = 1;

        setIniValue("/rc3000-gui/gui.ini", "settings", "preview_batchscan", "" + i);
    }

    public boolean getShowMiniViewerTouch()
            throws ImageInterfaceException {
        boolean value = false;

        if (Integer.valueOf(getGuiIniValue("settings", "show_miniviewer_touch")).intValue() != 0)
            value = true;

        return value;
    }

    public void setShowMiniViewerTouch(boolean value)
            throws ImageInterfaceException {
        int i = 0;
        if (value) i = 1;

        setIniValue("/rc3000-gui/gui.ini", "settings", "show_miniviewer_touch", "" + i);
    }


    public HashMap<?, ?> getInfoImage()
            throws ImageInterfaceException {
        HashMap<?, ?> returnMap = new HashMap();
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            returnMap = (HashMap) xmlrpc.execute("image.getInfo", vector);
            return returnMap;
        } catch (XmlRpcException e) {
            throw new ImageInterfaceException(
                    "Error index 74 in ImageInterface.java: " + e.getMessage());
        }

    }

    /**
     * Reads g2b_colormode from section "print" of the preset template at path_presets + template.
     */
    public String getG2bColormode(String template)
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            vector.addElement(path_presets + template);
            vector.addElement("print");
            vector.addElement("g2b_colormode");
            return (String) xmlrpc.execute("template.getValue", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 76 in ImageInterface.java: " + ex.getMessage());
        }
    }

    public void setG2bColormode(String template, String g2b_colormode)
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            vector.addElement(path_presets + template);
            vector.addElement("print");
            vector.addElement("g2b_colormode");
            vector.addElement(g2b_colormode);
            xmlrpc.execute("template.setValue", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 77 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Same server call as getScanCounter, but the reply is cast to a map.
     */
    public HashMap<?, ?> getCounter()
            throws ImageInterfaceException {
        try {
            HashMap<?, ?> returnMap = new HashMap();
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            returnMap = (HashMap) xmlrpc.execute("system.getCounter", vector);
            return returnMap;
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 78 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * True only when the license map has a "color" entry that is true; a missing key gives false.
     */
    public boolean hasColorLicense()
            throws ImageInterfaceException {
        boolean hasColor = false;
        try {
            HashMap<?, ?> returnMap = new HashMap();
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            returnMap = (HashMap) xmlrpc.execute("system.getLicenses", vector);

            if (returnMap.containsKey("color")) {
                boolean scancolor = (Boolean) returnMap.get("color");
                if (scancolor) hasColor = true;
            }
            return hasColor;
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 79 in ImageInterface.java: " + ex.getMessage());
        }
    }

    public void activateDemoMode()
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            xmlrpc.execute("scan.activateDemoMode", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 80 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Reduces the "data" map of system.getActiveUnit to name and factor using its first key.
     * HashMap order decides which key comes first when there are several; a reply {"data": {"u":
     * 2.0}} yields name "u" and factor 2.0. Without "data" the method returns null.
     */
    public HashMap<String, Object> getActiveUnit()
            throws ImageInterfaceException {
        HashMap<String, Object> map = null;
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            map = (HashMap) xmlrpc.execute("system.getActiveUnit", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 81 in ImageInterface.java: " + ex.getMessage());
        }
        if (map.containsKey("data")) {
            HashMap<String, Object> map2 = new HashMap<String, Object>();
            Set set = ((HashMap) map.get("data")).keySet();
            Iterator i = set.iterator();
            String key = (String) i.next();
            double factor = (Double) ((HashMap) map.get("data")).get(key);
            map2.put("name", key);
            map2.put("factor", factor);
            return map2;
        }
        return null;
    }

    /**
     * template selects the folder as in loadTemplate, limited to "", "tmp", "color", "color_file",
     * "bw" and "bw_file". Any other template adds no path, so key and value shift forward in the
     * argument list.
     */
    public String getTemplateSectionValue(String template, String section, String key, String value)
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            if (template.equals("")) vector.addElement(getFavoritePath() + section);
            else if (template.equals("tmp")) vector.addElement(path_tmp + section);
            else if (template.equals("color") || (template).equals("color_file"))
                vector.addElement(path_presets + template + "/" + section);
            else if ((template).equals("bw") || (template).equals("bw_file"))
                vector.addElement(path_presets + template + "/" + section);

            vector.addElement(key);
            vector.addElement(value);
            return (String) xmlrpc.execute("template.getValue", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 82 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Same folder choice as getTemplateSectionValue, asking for the section names of the file.
     */
    public Object getTemplateSections(String template, String section)
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);

            if (template.equals("")) vector.addElement(getFavoritePath() + section);
            else if (template.equals("tmp")) vector.addElement(path_tmp + section);
            else if (template.equals("color") || (template).equals("color_file"))
                vector.addElement(path_presets + template + "/" + section);
            else if ((template).equals("bw") || (template).equals("bw_file"))
                vector.addElement(path_presets + template + "/" + section);


            return xmlrpc.execute("template.getSections", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 83 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Saves a named parameter list into a favorite template; saveAll is sent as a Boolean.
     */
    public void saveTemplateParamList(String filename, String list, boolean saveAll)
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            vector.addElement(getFavoritePath() + filename);
            vector.addElement(list);
            vector.addElement(new Boolean(saveAll));
            xmlrpc.execute("print.saveTemplateParamList", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 84 in ImageInterface.java: " + ex.getMessage());
        }
    }

    public void removeSection(String filename, String section)
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            vector.addElement(getFavoritePath() + filename);
            vector.addElement(section);
            xmlrpc.execute("template.removeSection", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 85 in ImageInterface.java: " + ex.getMessage());
        }
    }

    public Object getParamlist()
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            return xmlrpc.execute("print.getParamlist", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 86 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Reads key from section through print.getParam, which here takes a section argument before
     * the key.
     */
    public HashMap<?, ?> getParamInSection(String section, String key)
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            vector.addElement(section);
            vector.addElement(key);
            HashMap<?, ?> properties = new HashMap();
            properties = (HashMap<?, ?>) xmlrpc.execute("print.getParam", vector);
            return properties;
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 87 in ImageInterface.java: " + ex.getMessage());
        }
    }

    public void setParamInSection(String section, String key, String value)
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            vector.addElement(section);
            vector.addElement(key);
            vector.addElement(value);
            xmlrpc.execute("print.setParam", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 88 in ImageInterface.java: " + ex.getMessage());
        }
    }

    public void setActiveParamlist(String value)
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            vector.addElement(value);
            xmlrpc.execute("print.setActiveParamlist", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 89 in ImageInterface.java: " + ex.getMessage());
        }
    }

    public String getActiveParamlist()
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            return (String) xmlrpc.execute("print.getActiveParamlist", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 90 in ImageInterface.java: " + ex.getMessage());
        }
    }

    public void clearParamlist()
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(this.session_id);
            xmlrpc.execute("print.clearParamlist", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 91 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Used by the float conversion in getParamObjs and getParamObj; it does not touch values
     * already converted or cached.
     */
    public void setUnitToMmFactor(double unitToMmFactor) {
        this.unitToMmFactor = unitToMmFactor;
    }

    public double getUnitToMmFactor() {
        return this.unitToMmFactor;
    }

    // Bild speichern
    public void getFilteredDataSvg(String path)
            throws ImageInterfaceException {

        // Downloads the filtered image as SVG from image.getFilteredDataSvg into path.
        try {
            Vector result = openDataURL(
                    new URL("http://" + this.getHost() + ":8888/image.getFilteredDataSvg?" +
                            "id=" + this.getSessionID()));

            BufferedInputStream bis = new BufferedInputStream((InputStream) result.get(1));
            FileOutputStream fos = new FileOutputStream(path);

            byte[] buf = new byte[1024];
            int count = 0;

            while ((count = bis.read(buf)) >= 0)
                fos.write(buf, 0, count);

            fos.close();
            bis.close();

        } catch (IOException ex) {
            throw new ImageInterfaceException(ex.getMessage());
        }
    }

    /**
     * Same as the one-argument variant, adding the source region as x, y, w and h query values.
     */
    public void getFilteredDataSvg(String path, int src_x, int src_y, int src_width, int src_height)
            throws ImageInterfaceException {

        try {
            Vector result = openDataURL(
                    new URL("http://" + this.getHost() + ":8888/image.getFilteredDataSvg?" +
                            "id=" + this.getSessionID() + "&x=" + src_x + "&y=" + src_y +
                            "&w=" + src_width + "&h=" + src_height));

            BufferedInputStream bis = new BufferedInputStream((InputStream) result.get(1));
            FileOutputStream fos = new FileOutputStream(path);

            byte[] buf = new byte[1024];
            int count = 0;

            while ((count = bis.read(buf)) >= 0) fos.write(buf, 0, count);

            fos.close();
            bis.close();

        } catch (IOException ex) {
            throw new ImageInterfaceException(ex.getMessage());
        }
    }

    /**
     * Sends the file bytes to image.addSubImage at the position x, y. If the file cannot be read,
     * the call is still made without the data element; server errors are logged, not thrown.
     */
    public void uploadSvgImage(String path, double x, double y) {
        Vector<Object> vector = new Vector<Object>();
        vector.addElement(session_id);
        vector.addElement(x);
        vector.addElement(y);

        try {
            FileInputStream fi = new FileInputStream(path);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            int c = 0;
            while ((c = fi.read()) != -1)
                baos.write((char) c);

            vector.addElement(baos.toByteArray());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Object o;
        try {
            o = xmlrpc.execute("image.addSubImage", vector);
        } catch (Exception e) {
            Logging.getLogger().error("Error index 92 in ImageInterface.java: " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Returns the path string reported by the server.
     */
    public String getInkscapeBinaryPath()
            throws ImageInterfaceException {
        try {
            Vector<Object> vector = new Vector<Object>();
            vector.addElement(session_id);
            return (String) xmlrpc.execute("image.getInkscapeBinaryPath", vector);
        } catch (XmlRpcException e) {
            throw new ImageInterfaceException(
                    "Error index 93 in ImageInterface.java: " + e.getMessage());
        }
    }

    public String[] getFileFormats() {
        return fileFormats;
    }

    /**
     * The ini value must be an Integer; any other type throws ClassCastException.
     */
    public int getProtectScanmanagerSettings()
            throws ImageInterfaceException {
        return (Integer) getIniValueObj("/rc3000-gui/gui.ini", "settings", "protect_scanmanager_settings");
    }

    /**
     * Sends username and password without a session id and returns the server's Boolean reply.
     */
    public boolean userValid(String username, String password)
            throws ImageInterfaceException {
        int intRet = 0;
        try {
            Vector<String> vector = new Vector<String>();
            vector.addElement(username);
            vector.addElement(password);
            Object obj = xmlrpc.execute("userValid", vector);
            boolean ret = ((Boolean) obj).booleanValue();
            return ret;
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 95 in ImageInterface.java: " + ex.getMessage());
        }
    }

    public Object[] getSubImageList()
            throws ImageInterfaceException {
        Object[] ret = new Object[0];
        try {
            Vector<Object> vector = new Vector<Object>();
            vector.addElement(session_id);
            ret = (Object[]) xmlrpc.execute("image.getSubImageList", vector);
        } catch (XmlRpcException e) {
            throw new ImageInterfaceException(
                    "Error index 96 in ImageInterface.java: " + e.getMessage());
        }
        return ret;
    }

    public void applyImageProcessing()
            throws ImageInterfaceException {
        try {
            Vector<Object> vector = new Vector<Object>();
            vector.addElement(session_id);
            xmlrpc.execute("image.applyImageProcessing", vector);
        } catch (XmlRpcException e) {
            throw new ImageInterfaceException(
                    "Error index 97 in ImageInterface.java: " + e.getMessage());
        }
    }

    public void cancelAllJobs()
            throws ImageInterfaceException {
        try {
            Vector<Object> vector = new Vector<Object>();
            vector.addElement(session_id);
            xmlrpc.execute("print_admin.cancelAllJobs", vector);
        } catch (XmlRpcException e) {
            throw new ImageInterfaceException(
                    "Error index 98 in ImageInterface.java: " + e.getMessage());
        }
    }

    public void setActivePage(int index) throws ImageInterfaceException {
        try {
            Vector<Object> vector = new Vector<Object>();
            vector.addElement(session_id);
            vector.addElement(index);
            xmlrpc.execute("image.setActivePage", vector);
        } catch (XmlRpcException e) {
            throw new ImageInterfaceException(
                    "Error index 99 in ImageInterface.java: " + e.getMessage());
        }
    }

    public void autoDetectPreset() throws ImageInterfaceException {
        try {
            Vector<Object> vector = new Vector<Object>();
            vector.addElement(session_id);
            xmlrpc.execute("image.autoDetectPreset", vector);
        } catch (XmlRpcException e) {
            throw new ImageInterfaceException(
                    "Error index 100 in ImageInterface.java: " + e.getMessage());
        }
    }

    /**
     * Boxes each int into an Object array so that it goes out as an XML-RPC array.
     */
    public void setActiveSetFiles(int[] indexes) throws ImageInterfaceException {
        try {
            Object[] fileIndices = new Object[indexes.length];
            for (int i = 0; i < fileIndices.length; i++) fileIndices[i] = (Object) indexes[i];
            Vector<Object> vector = new Vector<Object>();
            vector.addElement(session_id);
            vector.addElement(fileIndices);
            xmlrpc.execute("scan.setActiveSetFiles", vector);
        } catch (XmlRpcException e) {
            throw new ImageInterfaceException(
                    "Error index 101 in ImageInterface.java: " + e.getMessage());
        }
    }

    public void moveActiveSetFile(int index) throws ImageInterfaceException {
        try {
            Vector<Object> vector = new Vector<Object>();
            vector.addElement(session_id);
            vector.addElement(index);
            xmlrpc.execute("scan.moveActiveSetFile", vector);
        } catch (XmlRpcException e) {
            throw new ImageInterfaceException(
                    "Error index 102 in ImageInterface.java: " + e.getMessage());
        }
    }

    public void loadJobFromSpooler(int index) throws ImageInterfaceException {
        try {
            Vector<Object> vector = new Vector<Object>();
            vector.addElement(session_id);
            Logging.getLogger().debug(session_id);
            vector.addElement(index);
            xmlrpc.execute("print.loadJobFromSpooler", vector);
        } catch (XmlRpcException e) {
            throw new ImageInterfaceException(
                    "Error index 103 in ImageInterface.java: " + e.getMessage());
        }
    }

    /**
     * force_accounting_checked records that getForceAccounting has run; force_accounting holds the
     * last value read.
     */
    private boolean force_accounting_checked = false;
    private int force_accounting = 0;

    /**
     * Without the "ccpro" license (checked only after the frame exists) it returns false and
     * leaves both fields unset. Otherwise force_accounting is read from the accounting ini and
     * cached; only the value 1 returns true.
     */
    public boolean getForceAccounting() throws ImageInterfaceException {
        try {

            // Errors during the license check are logged and the ini lookup still runs.
            if (RoweFrame.isCreated && !ScanManager.getInstance().softwareLicense("ccpro")) {
                Logging.getLogger().error("no costcontrolprofessional license");
                return false;
            }
        } catch (Exception ex) {
            Logging.getLogger().error("Exceptions ScanManager Instance");
            ex.printStackTrace();
        }

        int val = ((Integer) getIniValueObj("/rc3000-gui/accounting.ini", "gui", "force_accounting")).intValue();
        force_accounting_checked = true;
        force_accounting = val;

        if (val == 1) {
            return true;
        } else {
            return false;
        }
    }

    public boolean getAccountUserEditable() throws ImageInterfaceException {
        // Runs getForceAccounting once when it has not run yet. After an early license return the
        // flag stays false, so the check repeats on each call.
        if (!force_accounting_checked) getForceAccounting();
        if (force_accounting == 1) {
            // Only when accounting is forced does the ini value 1 make the setting true.
            if (Integer.valueOf(getIniValue("/rc3000-gui/accounting.ini", "gui", "account_user_editable")).intValue() == 1)
                return true;
            else return false;
        } else return false;
    }

    public boolean getAccountUserListVisible() throws ImageInterfaceException {
        if (!force_accounting_checked) getForceAccounting();
        if (force_accounting == 1) {
            if (Integer.valueOf(getIniValue("/rc3000-gui/accounting.ini", "gui", "account_user_list_visible")).intValue() == 1)
                return true;
            else return false;
        } else return false;
    }

    public void createEmptyImage(double width, double height) throws ImageInterfaceException {
        try {
            Vector<Object> vector = new Vector<Object>();
            vector.addElement(session_id);
            vector.addElement(width);
            vector.addElement(height);
            xmlrpc.execute("image.createEmptyImage", vector);
        } catch (XmlRpcException e) {
            throw new ImageInterfaceException(
                    "Error index 107 in ImageInterface.java: " + e.getMessage());
        }
    }

    public void setAccountingGuiValue(String value, String data) throws ImageInterfaceException {
        setIniValue("/rc3000-gui/accounting.ini", "gui", value, data);
    }

    /**
     * When accounting is forced but no login is needed, the cost-control login name is cleared and
     * the operating-system user is pushed as username through getCurrentUser.
     */
    public boolean getAccountUserLoginNeeded() throws ImageInterfaceException {
        if (!force_accounting_checked) getForceAccounting();
        if (force_accounting == 1) {

            int userLoginNeeded = 0;

            if (Integer.valueOf(getIniValue("/rc3000-gui/accounting.ini", "gui", "account_user_login_needed")).intValue() == 1)
                return true;
            else {
                ccLoginname = "";
                this.setSysuser();
                this.getCurrentUser();
                return false;
            }
        } else return false;
    }

    /**
     * Reads any key from the gui section of the accounting ini; only 1 gives true, and a
     * non-numeric value throws NumberFormatException.
     */
    public boolean getCostControlConfigInfo(String key) throws ImageInterfaceException {
        int userLoginNeeded = 0;

        if (Integer.valueOf(getIniValue("/rc3000-gui/accounting.ini", "gui", key)).intValue() == 1)
            return true;
        else return false;
    }

    public String getCostcontrolBackupPath() throws ImageInterfaceException {
        return getIniValue("/rc3000-gui/costcontrol.ini", "database", "backup_path");
    }

    public String getCostControlIniValue(String section, String key) throws ImageInterfaceException {
        return getIniValue("/rc3000-gui/costcontrol.ini", section, key);
    }

    /**
     * Uses the first two elements of login as the arguments of costcontrol.checkUserLogin through
     * the accounting client.
     */
    public HashMap getUserAllowed(Vector login) throws ImageInterfaceException {
        try {
            Vector<Object> vector = new Vector<Object>();
            vector.addElement(this.session_id_accounting);
            vector.addElement(login.get(0));
            vector.addElement(login.get(1));

            return (HashMap) xmlrpcacc.execute("costcontrol.checkUserLogin", vector);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ImageInterfaceException(
                    "Error index 109 in ImageInterface.jave: " + e.getMessage());
        }
    }

    public HashMap getCcenterAllowed(Object login) throws ImageInterfaceException {
        return getCcenterAllowed(login, false);
    }

    /**
     * A null login returns {"data": {}} without a server call. With validate only the login is
     * sent; otherwise the current user, mode, the scan colormode value and, unless mode is "scan",
     * the fold job name are added. With mode null the call ends in ImageInterfaceException.
     */
    public HashMap getCcenterAllowed(Object login, boolean validate) throws ImageInterfaceException {
        if (login == null) return this.emptyDataResult();
        try {

            Vector<Object> vector = new Vector<Object>();
            vector.addElement(this.session_id_accounting);

            if (validate) vector.addElement(login);
            else {
                vector.addElement(login);
                String username = this.getCurrentUser();
                vector.addElement(username);
                vector.addElement(mode);
                vector.addElement(this.getParam("scan", "colormode").get("value"));
                Logging.getLogger().debug("checkCCenter: " + mode);
                if (!mode.equals("scan")) vector.addElement(this.getFoldJobName());
            }

            return (HashMap) xmlrpcacc.execute("costcontrol.checkCCenter", vector);

        } catch (Exception e) {
            e.printStackTrace();
            throw new ImageInterfaceException(
                    "Error index 110 in ImageInterface.jave: " + e.getMessage());
        }
    }

    /**
     * Returns the postprocessingoption value, or "none" when the lookup yields no map.
     */
    private String getFoldJobName() {
        try {
            Object o = this.getParam("print", "postprocessingoption");
            return (String) ((HashMap) o).get("value");
        } catch (NullPointerException e) {
            return "none";
        }
    }

    /**
     * Map of the same shape as a server reply, with "data" holding an empty map.
     */
    private HashMap emptyDataResult() {
        HashMap map = new HashMap();
        map.put("data", new HashMap());
        return map;
    }

    /**
     * Converts the accounting server's default cost center to text; a null reply becomes "none".
     */
    public String getDefaultAccount() throws ImageInterfaceException {
        try {
            Vector<Object> vector = new Vector<Object>();
            vector.addElement(this.session_id_accounting);
            Object o = xmlrpcacc.execute("costcontrol.getDefaultCostcenter", vector);

            String def = "none";

            try {
                def = o.toString();
            } catch (Exception e) {
                Logging.getLogger().debug("Error defaultAccount to string");
                e.printStackTrace();
            }

            return def;

        } catch (Exception e) {
            e.printStackTrace();
            throw new ImageInterfaceException(
                    "Error index 110 in ImageInterface.jave: " + e.getMessage());
        }
    }

    /**
     * ccLoginname is the cost-control login set by setCurrentUser(String); sysuser holds the
     * operating-system user or the resolved name.
     */
    private String ccLoginname = "";
    private String sysuser = "";

    private void setSysuser() {
        sysuser = System.getProperties().getProperty("user.name");
    }

    /**
     * Chooses the login name when one is set and the operating-system user otherwise, stores it in
     * sysuser, writes it to all outputs and notifies RegisterParamsNew.
     */
    public void setCurrentUser() throws ImageInterfaceException {
        this.setSysuser();
        String username = sysuser;
        if (!ccLoginname.equals("")) username = ccLoginname;
        sysuser = username;
        try {
            this.setPrintParamForAllOutputs("username", username);
            RegisterParamsNew.getInstance().paramChanged("print", "username", username);
        } catch (Exception e) {
            throw new ImageInterfaceException("Error index 111 in ImageInterface.java: " + e.getMessage());
        }
    }

    public void setCurrentUser(String username) throws ImageInterfaceException {
        try {
            this.ccLoginname = username;
            this.setCurrentUser();
        } catch (Exception e) {
            throw new ImageInterfaceException("Error index 111a in ImageInterface.java: " + e.getMessage());
        }
    }

    /**
     * Set through setThisMode; getCcenterAllowed sends it and compares it to "scan".
     */
    private String mode;

    public void setThisMode(String value) {
        this.mode = value;
    }

    /**
     * sysuser wins over ccLoginname when both are set. A non-empty name is written to
     * print.username, which also clears the parameter cache. Otherwise the server value is
     * returned, or "nein" when no map comes back.
     */
    public String getCurrentUser() {
        String user = "";
        if (!ccLoginname.equals("")) {
            user = ccLoginname;
        }
        if (!sysuser.equals("")) {
            user = sysuser;
        }

        if (!user.equals("")) {
            try {
                this.setParam("print", "username", user);
            } catch (ImageInterfaceException e) {
                e.printStackTrace();
            }
            return user;
        }

        try {
            Object o = this.getParam("print", "username");
            return (String) ((HashMap) o).get("value");
        } catch (NullPointerException e) {
            e.printStackTrace();
            return "nein";
        }

    }

    /**
     * The ini value must be an Integer; only 1 gives true.
     */
    public boolean getAccountValidation() throws ImageInterfaceException {
        if (((Integer) getIniValueObj("/rc3000-gui/accounting.ini", "gui", "account_validation")).intValue() == 1)
            return true;
        else return false;
    }

    /**
     * With no accounting client this returns true. The server value 1 returns false, and any other
     * or non-integer value returns true.
     */
    public boolean getSetIgnoreAccounting() throws ImageInterfaceException {
        if (xmlrpcacc == null) return true;
        try {

            Vector<Object> vector = new Vector<Object>();
            vector.addElement(this.session_id_accounting);
            Object o = xmlrpcacc.execute("costcontrol.getIgnoreAccounting", vector);

            boolean ignoreAccount = true;

            try {
                if (((Integer) o).intValue() == 1) ignoreAccount = false;
            } catch (Exception e) {
                Logging.getLogger().error("Error ignoreAccount to integer");
                e.printStackTrace();
            }

            return ignoreAccount;

        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 114 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Returns the print module's account value, or "none" when the lookup yields no map.
     */
    public String getCurrentAccount() {
        try {
            Object o = this.getParam("print", "account");
            return (String) ((HashMap) o).get("value");
        } catch (NullPointerException e) {
            e.printStackTrace();
            return "none";
        }
    }

    /**
     * A missing value makes the unboxing throw NullPointerException, which is caught so the method
     * returns true.
     */
    public boolean printerSupportsColor() {
        try {
            Object o = this.getParam("print", "info_supports_color");
            return (Boolean) ((HashMap) o).get("value");
        } catch (NullPointerException e) {
            Logging.getLogger().debug("Error printerSupportsColor default true");
            return true;
        }
    }

    /**
     * Parses the reply's text as an Integer; any value above 0 gives true, and non-numeric text
     * throws NumberFormatException.
     */
    public boolean useHighPerformance() throws XmlRpcException {

        boolean highperf = false;

        Vector<Object> vector = new Vector<Object>();
        vector.addElement(this.session_id);

        Integer returnvalue;

        returnvalue = Integer.valueOf(xmlrpc.execute("scan.test_copy_direct", vector).toString());

        if (returnvalue.intValue() > 0) highperf = true;

        return highperf;

    }

    /**
     * Boolean.valueOf is true only for the text "true", ignoring case.
     */
    public boolean getUserScaleCorr() throws XmlRpcException {
        int userscale = 0;

        Vector<Object> vector = new Vector<Object>();
        vector.addElement(this.session_id);

        Boolean userscalecorr;

        userscalecorr = Boolean.valueOf(xmlrpc.execute("scan.getUserScalefactorActive", vector).toString());

        return userscalecorr.booleanValue();
    }

    /**
     * Sends the two profile paths and retry; a reply equal to "none" is returned as "none", and
     * any other reply as its text.
     */
    public String getUploadPathAvailable(String pathiccup, String pathicc, boolean retry)
            throws ImageInterfaceException, IOException, InterruptedException {

        String path = "none";
        try {

            Vector<Object> vector = new Vector<Object>();
            vector.addElement(this.session_id);
            vector.addElement(pathiccup);
            vector.addElement(pathicc);
            vector.addElement(retry);

            if (xmlrpc == null) {
                this.initAccSession();
                Thread.sleep(2000);
                Logging.getLogger().debug("isNull?????");
            }
            Object o = xmlrpc.execute("system.uploadScanToFileIccProfile", vector);
            if (!o.equals("none")) path = o.toString();
            return path;
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error getUploadPathAvailable in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Same as getLicenses but with the session id given by the caller.
     */
    public Object getLicensesCostControl(String mode, String SessionID)
            throws ImageInterfaceException {
        try {
            Vector vector = new Vector();
            vector.addElement(SessionID);
            if (mode.equals("trial")) {
                vector.addElement(true);
            }
            return xmlrpc.execute("system.getLicenses", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 65 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Returns the accounting server's last job id as text.
     */
    public String getLastJobId() throws ImageInterfaceException {
        try {
            Vector<Object> vector = new Vector<Object>();
            vector.addElement(this.session_id_accounting);
            Object o = xmlrpcacc.execute("costcontrol.getLastJobId", vector);
            return o.toString();
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 119 in ImageInterface.java: " + ex.getMessage());
        }
    }

    public HashMap<String, Object> getPrinterStatus(String printer) throws ImageInterfaceException {
        try {
            Vector<Object> vector = new Vector<Object>();
            vector.addElement(session_id);
            vector.addElement(printer);
            return (HashMap) xmlrpc.execute("print_admin.getStatus", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 65 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Sends false after the printer name and returns the roll information map.
     */
    public HashMap<String, Object> getPrinterRollInfo(String printer) throws ImageInterfaceException {
        try {
            Vector<Object> vector = new Vector<Object>();
            vector.addElement(session_id);
            vector.addElement(printer);
            vector.addElement(false);
            return (HashMap) xmlrpc.execute("print_admin.getRollInfo", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 65 in ImageInterface.java: " + ex.getMessage());
        }
    }

    /**
     * Returns the scan box map from system.getScanBoxes; a fault is rethrown with the same message
     * index as several other methods.
     */
    public HashMap<String, Object> getScanBoxes() throws ImageInterfaceException {
        try {
            Vector<Object> vector = new Vector<Object>();
            vector.addElement(session_id);
            return (HashMap) xmlrpc.execute("system.getScanBoxes", vector);
        } catch (XmlRpcException ex) {
            throw new ImageInterfaceException(
                    "Error index 65 in ImageInterface.java: " + ex.getMessage());
        }
    }

}
