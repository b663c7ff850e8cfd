/*
 * Stand-in for the scanner's controller software (a device that is not here), for trying and testing ConfigManager.
 * It answers the XML-RPC calls of the controller (port 8888) and of the cost-control host (8890), the plain HTTP
 * GETs /<module>.<method>?id=<session>&... on 8888, and relays messages on 10001, on 127.0.0.1 only (or the loopback
 * address given with -ip). It keeps the device's state in memory, seeded from stubs/standin/controller.json:
 * what a set, create or remove call changes, the next get returns. It never grants a licence.
 *
 *   java -cp target/conftool.jar standin.Controller [-ip 127.0.0.1] [-data FILE] [-noscanner]
 *
 * The methods of each part of the device are registered by the *Methods classes of this package.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcHandler;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.common.ServerStreamConnection;
import org.apache.xmlrpc.common.XmlRpcHttpRequestConfigImpl;
import org.apache.xmlrpc.server.XmlRpcNoSuchHandlerException;
import org.apache.xmlrpc.server.XmlRpcStreamServer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Controller {

	public static final String SESSION_ERROR = "<class 'session_handler.SessionError'>:Invalid session ID";

	/** one XML-RPC method: its arguments after the session id; the session is r.session */
	public interface Method {
		Object call(Request r) throws Exception;
	}

	/** one plain HTTP GET: its query parameters; answers content type and body */
	public interface Get {
		Answer call(Map<String, String> query) throws Exception;
	}

	public static class Answer {
		final String contentType;
		final byte[] body;

		public Answer(String contentType, byte[] body) {
			this.contentType = contentType;
			this.body = body;
		}
	}

	public static class Request {
		public final Controller controller;
		public final String method;
		public final String session;
		public final Object[] args;

		Request(Controller controller, String method, String session, Object[] args) {
			this.controller = controller;
			this.method = method;
			this.session = session;
			this.args = args;
		}

		public Object arg(int i) {
			return i < args.length ? args[i] : null;
		}

		public String string(int i) {
			return (String) arg(i);
		}
	}

	/** the device's state, seeded from the data file */
	public final Map<String, Object> data;
	/** open sessions and the user logged on in each */
	public final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	/** options of the command line, e.g. noscanner */
	public final Map<String, String> options = new HashMap<String, String>();
	private final Map<String, Method> methods = new HashMap<String, Method>();
	private final Map<String, Get> gets = new HashMap<String, Get>();
	private final Map<String, Writer> relay = new ConcurrentHashMap<String, Writer>();
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	private ServerSocket relaySocket;

	public Controller(File dataFile, String... opts) throws IOException {
		Reader in = new FileReader(dataFile);
		try {
			Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
			data = (Map<String, Object>) typed(gson.fromJson(in, Object.class));
		} finally {
			in.close();
		}
		for (int i = 0; i < opts.length; i++) {
			if (opts[i].startsWith("-")) {
				boolean hasValue = i + 1 < opts.length && !opts[i + 1].startsWith("-");
				options.put(opts[i].substring(1), hasValue ? opts[++i] : "true");
			}
		}
		on("open", r -> {
			String id = UUID.randomUUID().toString();
			sessions.put(id, "guest");
			return id;
		});
		on("close", r -> sessions.remove(r.session) != null);
		StartMethods.register(this);
		ConfigMethods.register(this);
		UserMethods.register(this);
		ParameterMethods.register(this);
		FavoritesMethods.register(this);
		PrinterMethods.register(this);
		ItemMethods.register(this);
		LicenseMethods.register(this);
		InstallMethods.register(this);
		ScopeMethods.register(this);
		MaintenanceMethods.register(this);
		CostControlMethods.register(this);
	}

	/** registers an XML-RPC method */
	public void on(String name, Method m) {
		methods.put(name, m);
	}

	/** registers a plain HTTP GET "module.method" on the controller port */
	public void onGet(String name, Get g) {
		gets.put(name, g);
	}

	/** waits this long without holding the state (for the status poll's pace) */
	public synchronized void pause(long ms) throws InterruptedException {
		wait(ms);
	}

	/** the map at this path of the state, made where missing */
	public synchronized Map<String, Object> map(String... path) {
		Map<String, Object> m = data;
		for (String key : path) {
			Object next = m.get(key);
			if (!(next instanceof Map)) {
				next = new HashMap<String, Object>();
				m.put(key, next);
			}
			m = (Map<String, Object>) next;
		}
		return m;
	}

	/** a struct {faultCode: 0} */
	public static HashMap<String, Object> ok() {
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("faultCode", 0);
		return m;
	}

	/** a struct {faultCode, faultString} */
	public static HashMap<String, Object> fault(int code, String text) {
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("faultCode", code);
		m.put("faultString", text);
		return m;
	}

	/** a deep copy of a value of the state, to hand out or to change without touching the state */
	public static Object copy(Object o) {
		if (o instanceof Map) {
			HashMap<String, Object> m = new HashMap<String, Object>();
			for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
				m.put(e.getKey(), copy(e.getValue()));
			}
			return m;
		} else if (o instanceof List) {
			List<Object> l = new ArrayList<Object>();
			for (Object e : (List<Object>) o) {
				l.add(copy(e));
			}
			return l;
		} else if (o instanceof Object[]) {
			return copy(Arrays.asList((Object[]) o));
		}
		return o;
	}

	/** JSON values as XML-RPC takes them: whole numbers as Integer, objects as maps in file order */
	static Object typed(Object o) {
		if (o instanceof Map) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
				m.put(e.getKey(), typed(e.getValue()));
			}
			return m;
		} else if (o instanceof List) {
			List<Object> l = new ArrayList<Object>();
			for (Object e : (List<Object>) o) {
				l.add(typed(e));
			}
			return l;
		} else if (o instanceof Long) {
			return ((Long) o).intValue();
		}
		return o;
	}

	/** runs one call: the session comes first, but for open */
	public Object execute(String name, Object[] params) throws XmlRpcException {
		Method m = methods.get(name);
		if (m == null) {
			throw new XmlRpcNoSuchHandlerException("No such method: " + name);
		}
		String session = null;
		Object[] args = params;
		if (!name.equals("open")) {
			session = params.length > 0 ? String.valueOf(params[0]) : null;
			if (!sessions.containsKey(session)) {
				throw new XmlRpcException(1, SESSION_ERROR);
			}
			args = Arrays.copyOfRange(params, 1, params.length);
		}
		try {
			synchronized (this) {
				return m.call(new Request(this, name, session, args));
			}
		} catch (XmlRpcException e) {
			throw e;
		} catch (Exception e) {
			throw new XmlRpcException(100, name + ": " + e);
		}
	}

	private final XmlRpcStreamServer rpc = new XmlRpcStreamServer() {
		{
			setHandlerMapping(name -> new XmlRpcHandler() {
				public Object execute(XmlRpcRequest req) throws XmlRpcException {
					Object[] params = new Object[req.getParameterCount()];
					for (int i = 0; i < params.length; i++) {
						params[i] = req.getParameter(i);
					}
					return Controller.this.execute(name, params);
				}
			});
		}
	};

	private void handle(HttpExchange ex) throws IOException {
		try {
			if (ex.getRequestMethod().equals("POST")) {
				ex.getResponseHeaders().set("Content-Type", "text/xml");
				XmlRpcHttpRequestConfigImpl config = new XmlRpcHttpRequestConfigImpl();
				rpc.execute(config, new ServerStreamConnection() {
					public InputStream newInputStream() {
						return ex.getRequestBody();
					}

					public OutputStream newOutputStream() throws IOException {
						ex.sendResponseHeaders(200, 0);
						return ex.getResponseBody();
					}

					public void close() {
					}
				});
			} else {
				get(ex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private void get(HttpExchange ex) throws Exception {
		String name = ex.getRequestURI().getPath().substring(1);
		Map<String, String> query = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		Get g = gets.get(name);
		Answer a;
		if (g == null || !sessions.containsKey(String.valueOf(query.get("id")))) {
			a = new Answer("text/plain", ("Status: 404 " + (g == null ? "no such method " + name : SESSION_ERROR) + "\n").getBytes("UTF-8"));
		} else {
			synchronized (this) {
				a = g.call(query);
			}
		}
		ex.getResponseHeaders().set("Content-Type", a.contentType);
		ex.sendResponseHeaders(200, a.body.length);
		ex.getResponseBody().write(a.body);
	}

	/** starts the servers on this loopback address */
	public void start(String ip) throws IOException {
		InetAddress address = InetAddress.getByName(ip);
		for (int port : new int[] {8888, 8890}) {
			HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 50);
			server.createContext("/", this::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
			servers.add(server);
		}
		relaySocket = new ServerSocket(10001, 50, address);
		Thread t = new Thread(this::relay, "relay");
		t.setDaemon(true);
		t.start();
	}

	public void stop() throws IOException {
		for (HttpServer server : servers) {
			server.stop(0);
		}
		relaySocket.close();
	}

	/** port 10001: "APPLET:<id>" registers the connection under id; "<id>:<msg>" passes msg on to it */
	private void relay() {
		while (!relaySocket.isClosed()) {
			try {
				Socket s = relaySocket.accept();
				new Thread(() -> {
					try {
						BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
						String line;
						while ((line = in.readLine()) != null) {
							int colon = line.indexOf(':');
							if (colon < 0) {
								continue;
							}
							String id = line.substring(0, colon);
							String msg = line.substring(colon + 1);
							if (id.equals("APPLET")) {
								relay.put(msg, new OutputStreamWriter(s.getOutputStream(), "UTF-8"));
							} else if (relay.containsKey(id)) {
								Writer w = relay.get(id);
								synchronized (w) {
									w.write(msg + "\n");
									w.flush();
								}
							}
						}
					} catch (IOException e) {
						// the connection is gone
					}
				}).start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	public static void main(String[] args) throws Exception {
		String ip = "127.0.0.1";
		String file = "stubs/standin/controller.json";
		for (int i = 0; i + 1 < args.length; i++) {
			if (args[i].equals("-ip")) {
				ip = args[i + 1];
			} else if (args[i].equals("-data")) {
				file = args[i + 1];
			}
		}
		new Controller(new File(file), args).start(ip);
		System.out.println("controller stand-in on " + ip + ": 8888, 8890, 10001");
	}
}
