/*
 * Part of the controller stand-in (see Controller): the scope of the sensors (CIS). The scan lines are computed
 * from the request and the stored settings (data file key "scope"): the target the sensors see (stripes of white
 * on a dark ground, in pixels of 1200 dpi within each sensor), the strobe times and, per sensor, the dark current,
 * fine calibration and ADC gain (one value each for red, green, blue), which the scope's dialogs read and write.
 */
package standin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScopeMethods {

	public static void register(Controller c) {
		// sensor (-1 all), raw, resolution, intensity steps, speed factor, ...: per step the lines red, green, blue, gray
		// sensor alone (the adjustment): two lines of each colour, one colour after the other
		c.on("system.getScanline16bit", r -> {
			int sensor = (Integer) r.arg(0);
			if (r.args.length == 1) {
				int width = 2 * pxPerSensor(c, 1200) * cisNum(c);
				byte[] data = new byte[4 * 2 * width];
				for (int line = 0; line < 8; line++) {
					put(c, data, line * width, sensor, line / 2, 1200, 1.0, true);
				}
				return data;
			}
			int resolution = (Integer) r.arg(2);
			int steps = (Integer) r.arg(3);
			int width = 2 * pxPerSensor(c, resolution) * cisNum(c);
			byte[] data = new byte[steps * 4 * width];
			for (int step = 0; step < steps; step++) {
				double light = (Double) r.arg(4) * (steps == 1 ? 1.0 : step / (steps - 1.0));
				for (int line = 0; line < 4; line++) {
					put(c, data, (step * 4 + line) * width, sensor, line, resolution, light, (Boolean) r.arg(1));
				}
			}
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("bpp", 16);
			m.put("bytes", data.length);
			m.put("px", width / 2);
			m.put("data", data);
			m.put("resolution", resolution);
			m.put("intensitySteps", steps);
			m.put("sensor", sensor);
			return m;
		});
		// sensor, colour (red, green, blue, gray): the mean of its line in percent of full scale
		c.on("system.getCisAverage", r -> {
			int colour = Arrays.asList("red", "green", "blue", "gray").indexOf(r.string(1));
			double sum = 0;
			for (int x = 0; x < pxPerSensor(c, 1200); x++) {
				sum += sample(c, (Integer) r.arg(0), colour, x, 1.0, true);
			}
			return sum / pxPerSensor(c, 1200) / 65535 * 100;
		});
		c.on("system.getLinePeriodTime", r -> Controller.copy(c.map("scope").get("line_period_time")));
		c.on("system.setLinePeriodTime", r -> {
			c.map("scope").put("line_period_time", Controller.copy(r.arg(0)));
			return Controller.ok();
		});
		// sensor (-1: the first to read, all to write) (, values)
		for (String[] pair : new String[][] {{"DarkCurrent", "dark_current"}, {"FineCalibration", "fine_calibration"}, {"AdcGain", "adc_gain"}}) {
			c.on("system.get" + pair[0], r -> Controller.copy(sensorValues(c, pair[1], Math.max(0, (Integer) r.arg(0)))));
			c.on("system.set" + pair[0], r -> {
				List<Object> values = (List<Object>) c.map("scope").get(pair[1]);
				for (int s = 0; s < values.size(); s++) {
					if ((Integer) r.arg(0) == -1 || (Integer) r.arg(0) == s) {
						values.set(s, Controller.copy(r.arg(1)));
					}
				}
				return Controller.ok();
			});
		}
	}

	/** puts the line of this colour, 16 bits little-endian, at offset: of the one sensor asked for, or all (-1) */
	static void put(Controller c, byte[] data, int offset, int sensor, int colour, int resolution, double light, boolean raw) {
		int px = pxPerSensor(c, resolution);
		for (int x = 0; x < px * cisNum(c); x++) {
			if (sensor == -1 || x / px == sensor) {
				int v = sample(c, x / px, colour, (x % px) * 1200 / resolution, light, raw);
				data[offset + 2 * x] = (byte) v;
				data[offset + 2 * x + 1] = (byte) (v >> 8);
			}
		}
	}

	/** what the sensor reads at pixel x (1200 dpi) in colour 0-2 (gray 3: their mean), lit to this share */
	static int sample(Controller c, int sensor, int colour, int x, double light, boolean raw) {
		if (colour == 3) {
			return (sample(c, sensor, 0, x, light, raw) + sample(c, sensor, 1, x, light, raw) + sample(c, sensor, 2, x, light, raw)) / 3;
		}
		double white = 0.02;
		for (Object stripe : (List<Object>) c.map("scope").get("target")) {
			if (x >= value(stripe, 0) && x < value(stripe, 1)) {
				white = 1.0;
			}
		}
		// the light of each channel of the sensor falls off to its ends
		int pxPerChannel = (Integer) c.map("scanner").get("px_per_channel");
		double u = 2.0 * (x % pxPerChannel) / pxPerChannel - 1;
		double v = white * (1 - 0.2 * u * u) * 60 * value(c.map("scope").get("line_period_time"), colour) * light
				* value(sensorValues(c, "fine_calibration", sensor), colour) / 1000;
		if (raw) {
			v += value(sensorValues(c, "dark_current", sensor), colour);
		}
		v = v * value(sensorValues(c, "adc_gain", sensor), colour) / 1000;
		return (int) Math.max(0, Math.min(65535, v));
	}

	static Object sensorValues(Controller c, String key, int sensor) {
		return ((List<Object>) c.map("scope").get(key)).get(sensor);
	}

	static int value(Object list, int i) {
		return ((Number) ((List<Object>) list).get(i)).intValue();
	}

	static int cisNum(Controller c) {
		return (Integer) c.map("scanner").get("cis_num");
	}

	/** as the program counts them: pixels per channel at this resolution, times the channels */
	static int pxPerSensor(Controller c, int resolution) {
		return (Integer) c.map("scanner").get("px_per_channel") * resolution / 1200 * (Integer) c.map("scanner").get("channels_per_cis");
	}
}
