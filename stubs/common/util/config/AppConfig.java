/* Stand-in for the update library's AppConfig: the app's name, shown when an update is offered. */
package common.util.config;

public class AppConfig {
	public static String appName;
}
