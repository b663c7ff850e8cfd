package rowe.common_components;

/**
 * Application-wide settings.
 */
public class Settings {

	private static final Settings instance = new Settings();

	public static Settings getInstance() {
		return instance;
	}

	/** the XML-RPC clients use the default HTTP transport, not the lite one */
	public boolean xmlRpcLiteEnabled() {
		return false;
	}
}
