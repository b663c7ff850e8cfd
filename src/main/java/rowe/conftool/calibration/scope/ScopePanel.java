/*
 * Shows scanner scan-line data on a CoordinateSystem chart and keeps polling for new lines.
 * getData builds an RPC parameter vector from the OutputManagerPanel settings, submits
 * system.getScanline16bit and blocks on a shared static monitor until setResult notifies it.
 * setResult decodes the returned byte array into values per intensity step, scan line and pixel,
 * and can apply dark-level (vod) and shading correction. It then reduces the values according to
 * the manager's mode, hands them to the chart, and starts a thread that calls getData again while
 * the manager stays active in a supported mode. setManager must run before getData or setResult,
 * since both read manager without a null check.
 */
package rowe.conftool.calibration.scope;

import com.jformdesigner.runtime.FormCreator;
import com.jformdesigner.runtime.FormLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JPanel;

import rowe.common_components.Logging;
import rowe.conftool.rpcInterface.RpcFunction;
import rowe.conftool.rpcInterface.ScanInterface;
import rowe.conftool.rpcInterface.ScanInterfaceWorker;

public class ScopePanel extends JPanel implements ScanInterfaceWorker {
    private static final long serialVersionUID = 1L;
    /**
     * Snapshot of the manager's selected colors, taken in getData and passed to the chart at the
     * end of setResult.
     */
    private HashMap<String, Color> cloneColors = new HashMap<String, Color>();
    /**
     * valuesRGB is indexed [intensity][scanline][pixel]; valuesRGBLines adds a leading index for
     * the captured line in mode 6.
     */
    private int valuesRGB[][][], valuesRGBLines[][][][];
    private int savedRGBValues[][];
    /**
     * numSensors starts at 1 and follows the current result; currentLineStdDev counts mode-6
     * captures stored so far out of numLinesStdDev.
     */
    private int numSensors = 1, numLinesStdDev = 3, currentLineStdDev = 0;
    /**
     * BLACK is added back after the dark reference is subtracted, and it is the pivot around which
     * shading gains are applied.
     */
    private final int BLACK = 2000, WHITE = 63000;
    /**
     * Dark reference per scan line and pixel, taken from intensity step 0 and kept across calls
     * while its shape still matches.
     */
    private int vod[][];
    /**
     * Gain per scan line and pixel, computed as 61000 divided by (last step minus dark level).
     */
    private double shading[][];
    private CoordinateSystem coordinateSystem;
    private OutputManagerPanel manager;
    /**
     * Static, so every ScopePanel shares it: getData waits on it and setResult notifies it.
     */
    private static Object scopeSync = new Object();

    public ScopePanel() {
        initComponents();
    }

    public void getData() {
        cloneColors = (HashMap<String, Color>) manager.getSelectedColors().clone();
        if (cloneColors.isEmpty()) {
            manager.stop();
        } else {

            int intensitySteps = manager.getIntensitySteps();
            // Dark correction needs at least two intensity steps: step 0 is the dark reference and
            // the last step the bright one.
            if (manager.getVodCorr() && intensitySteps == 1) {
                intensitySteps = 2;
            }
            // Elements are positional RPC parameters: session id, sensor, raw mode, resolution,
            // intensity steps, speed factor, then a fixed 1.0 and true.
            Vector vector = new Vector(); //Parameter
            vector.addElement(ScanInterface.connector.getSessionID());
            vector.addElement(new Integer(manager.getSelectedSensor()));//sensor
            vector.addElement(new Boolean(manager.getRawMode()));
            vector.addElement(new Integer(manager.getResolution())); //resolution
            vector.addElement(new Integer(intensitySteps)); //Intensity steps
            vector.addElement(new Double(manager.getSpeedFactor())); //speedfactor
            vector.addElement(new Double(1.0));
            vector.addElement(new Boolean(true));
            synchronized (scopeSync) {
                try {
                    Logging.getLogger().debug("call system.getScanline16bit (" + vector + " )");
                    ScanInterface.connector.execute(new RpcFunction("system.getScanline16bit", (Vector) vector.clone(), this));
                    // wait releases the monitor so setResult can enter and notify; only setResult
                    // notifies, and setError does nothing.
                    scopeSync.wait();
                    Logging.getLogger().debug("notified");
                } catch (InterruptedException e) {
                    // An interrupt only prints the stack trace and getData returns without a
                    // result.
                    e.printStackTrace();
                }
            }
        }
    }

    public void setData(Object data) {
    }

    public void setResult(Object result, String id) {
        Logging.getLogger().debug("RESULT (" + id + "): " + result.toString());

        Logging.getLogger().debug("Mode: " + manager.getMode());

        // Defaults apply when a key is missing: two bytes per sample, resolution 1200, one
        // intensity step, and sensor -1 meaning all sensors; four scan lines are always assumed.
        int bytes = 0, bpb = 2, bpp = 0, px = 0, numberOfScanlines = 4, resolution = 1200, intensitySteps = 1, sensor = -1;
        byte data[] = null;

        HashMap hm = (HashMap) result;

        if (hm.containsKey("bpp")) {
            bpp = ((Integer) hm.get("bpp")).intValue();
            // Bits per pixel become bytes per sample, e.g. 16 gives 2 and 8 gives 1.
            bpb = bpp / 8;    // bytepp
        }
        if (hm.containsKey("bytes"))
            bytes = ((Integer) hm.get("bytes")).intValue();
        if (hm.containsKey("px"))
            px = ((Integer) hm.get("px")).intValue();
        if (hm.containsKey("data"))
            data = (byte[]) hm.get("data");
        if (hm.containsKey("resolution"))
            resolution = ((Integer) hm.get("resolution")).intValue();
        if (hm.containsKey("intensitySteps"))
            intensitySteps = ((Integer) hm.get("intensitySteps")).intValue();

        if (hm.containsKey("sensor"))
            sensor = ((Integer) hm.get("sensor")).intValue();

        // Verwendung von resolution für absolute Breite statt pxPerChannel
        int pxPerChannel = (ScanInterface.connector.getPxPerChannel() * resolution / 1200);
        int pxPerSensor = pxPerChannel * ScanInterface.connector.getChannelsPerCis();
        int sensorNum = px / pxPerSensor; // Dynamic

        coordinateSystem.setWidth(pxPerSensor);
        if (pxPerSensor == 3264) coordinateSystem.setHeight(4100);
        int currentSensor = 1;
        // Sensor -1 means data for all sensors, so the chart shows the connector's sensor count;
        // otherwise it shows a single sensor.
        if (sensor == -1)
            currentSensor = ScanInterface.connector.getNumSensors();
        else
            currentSensor = 1;
        // The chart and savedRGBValues are resized only when the sensor count changes between
        // results.
        if (numSensors != currentSensor) {
            numSensors = currentSensor;
            coordinateSystem.setNumSensors(numSensors);
            savedRGBValues = new int[(numberOfScanlines)][pxPerSensor * numSensors];
        }
        coordinateSystem.updateX(numSensors * pxPerSensor);
        // Mode 6 plots standard deviations, so its Y range is small; other modes use a 16-bit or
        // an 8-bit range.
        if (manager.getMode() != 6) {
            if (!manager.getBitmode8())
                coordinateSystem.updateY(66000);
            else
                coordinateSystem.updateY(280);
        } else
            coordinateSystem.updateY(1000);

        // valuesRGB is rebuilt each call, while valuesRGBLines is rebuilt only at the start of a
        // mode-6 batch so that earlier captures survive.
        valuesRGB = new int[intensitySteps][numberOfScanlines][px];
        if (manager.getMode() == 6 && currentLineStdDev == 0)
            valuesRGBLines = new int[numLinesStdDev][intensitySteps][numberOfScanlines][px];


        int vod_int[][] = new int[numberOfScanlines][px], diff[][] = new int[numberOfScanlines][px];
        boolean create_vod = false, create_shading = false;
        // vod and shading are refilled only when missing or of another shape; otherwise references
        // from an earlier result are reused.
        if (vod == null || vod.length != numberOfScanlines || vod[0].length != px) {
            vod = new int[numberOfScanlines][px];
            create_vod = true;
        }
        if (shading == null || shading.length != numberOfScanlines || shading[0].length != px) {
            shading = new double[numberOfScanlines][px];
            create_shading = true;
        }
        // Turning a correction off drops its stored array, so turning it on again captures a fresh
        // one.
        if (!manager.getVodCorr()) {
            vod = null;
            create_vod = false;
        }
        if (!manager.getShadingCorr()) {
            shading = null;
            create_shading = false;
        }

        for (int intensity = 0; intensity < intensitySteps; intensity++) {
            // Each intensity step holds px * 4 * bpb bytes, e.g. px 1000 and bpb 2 put step 1 at
            // byte 8000.
            int byteShiftLevel = intensity * (px * numberOfScanlines * bpb);
            for (int numOfScanline = 0; numOfScanline < numberOfScanlines; numOfScanline++) {
                int black = 0, white = 0, block3 = 0;
                int valShade = pxPerChannel / 2;
                for (int x = 0; x < (numSensors * bpb * pxPerSensor); x += bpb) {
                    int pixelPos = x / bpb;
                    // Data is laid out by intensity, then scan line, then pixel; for a single
                    // sensor the pointer is shifted by sensor * pxPerSensor samples.
                    int curPointer = byteShiftLevel + x + (bpb * pxPerSensor * sensor) + (bpb * px * numOfScanline);
                    if (sensor == -1)
                        curPointer = byteShiftLevel + x + (bpb * px * numOfScanline);
                    int pxCur = 0;
                    if (bpb == 2) {
                        // Samples are little-endian 16-bit; in 8-bit display mode they are divided
                        // by 256 and rounded, so 65535 becomes 256.
                        int val = byteToInt(data[curPointer], data[curPointer + 1]);
                        if (manager.getBitmode8())
                            val = (int) Math.round(((double) val) / ((double) 256));
                        valuesRGB[intensity][numOfScanline][pixelPos] = val;
                        pxCur = val;
                    } else {
                        // One-byte samples are scaled by 256 into the 16-bit range unless the
                        // display is in 8-bit mode.
                        int val = byteToInt(data[curPointer], (byte) 0);
                        if (!manager.getBitmode8())
                            val = 256 * val;
                        valuesRGB[intensity][numOfScanline][pixelPos] = val;
                        pxCur = val;
                    }

                    // Modes 5, 4 and 3 overwrite each finished block (half a channel, a channel, a
                    // sensor) with its running sum divided by the block width, then reset the sum.
                    if (manager.getMode() == 5 && (((pixelPos + 1) % valShade == 0))) {
                        int bl = 0;
                        bl = (int) Math.round((double) white / (double) (valShade));
                        for (int i = pixelPos + 1 - valShade; i <= pixelPos; i++) {
                            valuesRGB[intensity][numOfScanline][i] = bl;
                        }
                        white = 0;
                    }
                    if (manager.getMode() == 4 && (((pixelPos + 1) % pxPerChannel == 0))) {
                        int bl = 0;
                        bl = (int) Math.round((double) black / (double) (pxPerChannel));
                        for (int i = pixelPos + 1 - pxPerChannel; i <= pixelPos; i++) {
                            valuesRGB[intensity][numOfScanline][i] = bl;
                        }
                        black = 0;
                    }
                    if (manager.getMode() == 3 && (((pixelPos + 1) % pxPerSensor == 0))) {
                        int bl = 0;
                        bl = (int) Math.round((double) block3 / (double) (pxPerSensor));
                        for (int i = pixelPos + 1 - pxPerSensor; i <= pixelPos; i++) {
                            valuesRGB[intensity][numOfScanline][i] = bl;
                        }
                        block3 = 0;
                    }

                    // The sums grow only after the block checks, so each reset sum starts with the
                    // current pixel.
                    white += pxCur;
                    black += pxCur;
                    block3 += pxCur;
                    // The dark reference is taken only when vod was just created, so later results
                    // keep the first one.
                    if (create_vod && intensitySteps > 1 && intensity == 0) vod[numOfScanline][pixelPos] = valuesRGB[0][numOfScanline][pixelPos];
                    // At the last step the gain is 61000 / (bright - dark), e.g. 50000 and 2000
                    // give about 1.27; a zero difference gives an infinite gain.
                    if (manager.getVodCorr() && intensitySteps > 1 && intensity == intensitySteps - 1) {
                        vod_int[numOfScanline][pixelPos] = valuesRGB[intensity][numOfScanline][pixelPos];
                        diff[numOfScanline][pixelPos] = (vod_int[numOfScanline][pixelPos] - vod[numOfScanline][pixelPos]);
                        if (create_shading) {
                            shading[numOfScanline][pixelPos] = 61000.0 / diff[numOfScanline][pixelPos];
                        }
                    }
                    // Without dark correction the shading uses this call's own step 0 as the dark
                    // level.
                    if (create_shading && !manager.getVodCorr() && intensitySteps > 1 && intensity == intensitySteps - 1)
                        shading[numOfScanline][pixelPos] = 61000.0 / (valuesRGB[intensity][numOfScanline][pixelPos] - valuesRGB[0][numOfScanline][pixelPos]);
                    // Subtracts the dark reference and shifts by BLACK, e.g. pixel 2500 with dark
                    // 2300 becomes 2200.
                    if (manager.getVodCorr() && intensitySteps > 1)
                        valuesRGB[intensity][numOfScanline][pixelPos] = valuesRGB[intensity][numOfScanline][pixelPos] - vod[numOfScanline][pixelPos] + BLACK;
                }
            }
        }
        if (manager.getShadingCorr() && intensitySteps > 1) {
            for (int intensity = 0; intensity < intensitySteps; intensity++) {
                for (int numOfScanline = 0; numOfScanline < numberOfScanlines; numOfScanline++) {
                    for (int pixelPos = 0; pixelPos < px; pixelPos++) {
                        // Gain is applied around BLACK: 26000 with gain 1.25 gives (24000 * 1.25)
                        // + 2000 = 32000.
                        valuesRGB[intensity][numOfScanline][pixelPos] = (int) Math.round(((double) (valuesRGB[intensity][numOfScanline][pixelPos] - BLACK)) * shading[numOfScanline][pixelPos] + (double) BLACK);
                    }
                }
            }
        }

        if (manager.getMode() == 6) {
            // Each mode-6 call stores one capture until numLinesStdDev captures are collected.
            if (currentLineStdDev < numLinesStdDev) {
                for (int intensity = 0; intensity < intensitySteps; intensity++) {
                    for (int numOfScanline = 0; numOfScanline < numberOfScanlines; numOfScanline++) {
                        for (int pixelPos = 0; pixelPos < px; pixelPos++) {
                            valuesRGBLines[currentLineStdDev][intensity][numOfScanline][pixelPos] = valuesRGB[intensity][numOfScanline][pixelPos] = valuesRGB[intensity][numOfScanline][pixelPos];
                        }
                    }
                }
                currentLineStdDev++;
            }
            // With the batch full, each pixel becomes the sample standard deviation across
            // captures, e.g. 10, 12, 14 give mean 12, squared sum 8, 8/2 = 4, result 2.
            if (currentLineStdDev == numLinesStdDev) {
                for (int intensity = 0; intensity < intensitySteps; intensity++) {
                    for (int numOfScanline = 0; numOfScanline < numberOfScanlines; numOfScanline++) {
                        for (int pixelPos = 0; pixelPos < px; pixelPos++) {
                            int sum_mean = 0;
                            // mean
                            for (int numLineStdDev = 0; numLineStdDev < numLinesStdDev; numLineStdDev++) {
                                sum_mean += valuesRGBLines[numLineStdDev][intensity][numOfScanline][pixelPos];
                            }
                            double mean = ((double) sum_mean) / ((double) numLinesStdDev);
                            // std dev
                            double sum_std_dev = 0;
                            for (int numLineStdDev = 0; numLineStdDev < numLinesStdDev; numLineStdDev++) {
                                sum_std_dev += (((double) valuesRGBLines[numLineStdDev][intensity][numOfScanline][pixelPos]) - mean) * (((double) valuesRGBLines[numLineStdDev][intensity][numOfScanline][pixelPos]) - mean);
                            }
                            double result_std_dev = Math.sqrt(sum_std_dev / ((double) (numLinesStdDev - 1)));
                            valuesRGB[intensity][numOfScanline][pixelPos] = (int) Math.round(result_std_dev);
                        }
                    }
                }
            }
        }

        // Modes 0, 3, 4 and 5 hand values over directly; mode 6 only once its batch is complete,
        // after which the count restarts.
        if (manager.getMode() == 0) {
            coordinateSystem.setValues((int[][][]) valuesRGB.clone());
        } else if (manager.getMode() == 3) {
            coordinateSystem.setValues((int[][][]) valuesRGB.clone());
        } else if (manager.getMode() == 4) {
            coordinateSystem.setValues((int[][][]) valuesRGB.clone());
        } else if (manager.getMode() == 5) {
            coordinateSystem.setValues((int[][][]) valuesRGB.clone());
        } else if (manager.getMode() == 6) {
            Logging.getLogger().debug("Mode Scanlines Std-Dev => lines: " + currentLineStdDev + "/" + numLinesStdDev);
            if (currentLineStdDev == numLinesStdDev) {
                coordinateSystem.setValues((int[][][]) valuesRGB.clone());
                currentLineStdDev = 0;
            }
        } else if (manager.getMode() == 7) {
            if (intensitySteps > 1)
            {
                manager.getPxFrom();
                manager.getPxTo();

                // Reorders pixels pxFrom to pxTo inclusive as [pixel][scanline][intensity], so the
                // chart plots each pixel against the intensity steps; with one step nothing is
                // sent.
                int fennel[][][] = new int[(manager.getPxTo() - manager.getPxFrom() + 1)][numberOfScanlines][intensitySteps];
                for (int intensity = 0; intensity < intensitySteps; intensity++)
                    for (int numOfScanline = 0; numOfScanline < numberOfScanlines; numOfScanline++)
                        for (int pxCur = manager.getPxFrom(); pxCur <= manager.getPxTo(); pxCur++) {
                            fennel[pxCur - manager.getPxFrom()][numOfScanline][intensity] = valuesRGB[intensity][numOfScanline][pxCur];
                        }
                coordinateSystem.updateX(intensitySteps - 1);
                coordinateSystem.setValues((int[][][]) fennel.clone());
            }
        }

        coordinateSystem.setColors((HashMap<String, Color>) cloneColors.clone());
        coordinateSystem.validate();
        coordinateSystem.repaint();


        // Wakes the getData caller blocked in wait.
        synchronized (scopeSync) {
            scopeSync.notify();
        }
        (new Thread(new Runnable() {
            public void run() {
                // Polling stops when the manager is inactive or its mode is not one of those
                // listed.
                if (manager.isActive()
                        && (manager.getMode() == 0 || manager.getMode() == 7
                        || manager.getMode() == 3 || manager.getMode() == 4
                        || manager.getMode() == 5 || manager.getMode() == 6)) {
                    Logging.getLogger().debug("call next getData");
                    getData();
                }
            }
        }, "scope")).start();

        Logging.getLogger().debug("setResult completed");
    }

    public void setError(Object result, String id) {
    }

    /**
     * Joins two bytes as an unsigned little-endian value: 0x34, 0x12 give 0x1234 = 4660; negative
     * bytes get 256 added, so (-1, -1) gives 65535.
     */
    public int byteToInt(byte byte0, byte byte1) {
        int i = byte0;
        int j = byte1;
        if (i < 0) i += 256;
        if (j < 0) j += 256;
        return i + (j * 256);
    }

    public OutputManagerPanel getManager() {
        return manager;
    }

    public void setManager(OutputManagerPanel manager) {
        this.manager = manager;
    }

    /**
     * Builds the form from its definition file and sets the chart's first width and height; any
     * exception is only printed, which can leave coordinateSystem null.
     */
    private void initComponents() {
        try {
            FormCreator formCreator =
                    new FormCreator(
                            FormLoader.load("rowe/conftool/calibration/scope/ScopePanel.jfd")
                    );
            formCreator.setTarget(this);
            formCreator.createAll();
            coordinateSystem = (CoordinateSystem) formCreator.getComponent("coordinateSystem1");
            coordinateSystem.setWidth(ScanInterface.connector.getPxPerChannel() * ScanInterface.connector.getChannelsPerCis());
            int height = 4095;
            // Sensors wider than 4000 pixels get a 16-bit height, narrower ones a 12-bit height.
            if (ScanInterface.connector.getPxPerChannel() * ScanInterface.connector.getChannelsPerCis() > 4000)
                height = 65535;
            coordinateSystem.setHeight(height);
            setLayout(new BorderLayout());
            add(coordinateSystem, BorderLayout.CENTER);
            int pixel = ScanInterface.connector.getPxPerChannel() * ScanInterface.connector.getChannelsPerCis();
            savedRGBValues = new int[4][pixel * numSensors];
            // Starts with one intensity step and four scan lines until the first result replaces
            // it.
            valuesRGB = new int[1][4][pixel * numSensors];

        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            ex.printStackTrace();
        }
    }
}
