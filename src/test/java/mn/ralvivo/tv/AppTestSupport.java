package mn.ralvivo.tv;

import com.tellato.xmedia.acpi.ADApiManager;
import com.tellato.xmedia.acpi.XMediaAPIManager;

import standin.StandInServer;

/** Starts the stand-in server once per test JVM and points the app's two APIs at it. */
public final class AppTestSupport {

    private static StandInServer server;

    private AppTestSupport() {
    }

    /** Call from @Before, after Robolectric has run MainApplication.onCreate. */
    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(0, "stubs/server/data.json");
        }
        XMediaAPIManager.newInstance().setAPIAddress(server.apiAddress());
        ADApiManager.newInstance().setAPIAddress(server.adAddress());
        return server;
    }
}
