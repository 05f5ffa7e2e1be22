/*
 * Stand-in for the app's content server, which can't be had here. It serves the sample folder
 * stubs/contentserver/content on this machine: over FTP on port 21 for user FTP_USERNAME with
 * password FTP_PASSWORD (MockFtpServer's FakeFtpServer, loaded with a copy of the folder, so FTP
 * changes stay in memory), and over HTTP on port 80 with public_html as the web root. The names
 * ftp.songhost.example and songhost.example reach it through the hosts file beside this folder,
 * given to the test JVM with -Djdk.net.hosts.file. It builds with the tests, not into the app.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentServer {

    public static final File CONTENT = new File("stubs/contentserver/content");
    private static final File WEB_ROOT = new File(CONTENT, "public_html");
    private static FakeFtpServer ftpServer = null;
    private static HttpServer httpServer = null;

    /**
     * Starts both servers once; later calls find them running.
     */
    public static synchronized void start() throws IOException, InterruptedException {
        if (ftpServer != null) {
            return;
        }
        UnixFakeFileSystem fileSystem = new UnixFakeFileSystem();
        fileSystem.add(new DirectoryEntry("/"));
        load(fileSystem, CONTENT, "");
        ftpServer = new FakeFtpServer();
        ftpServer.setServerControlPort(21);
        ftpServer.addUserAccount(new UserAccount("FTP_USERNAME", "FTP_PASSWORD", "/"));
        ftpServer.setFileSystem(fileSystem);
        ftpServer.start();
        while (!ftpServer.isStarted()) {
            Thread.sleep(10);
        }

        httpServer = HttpServer.create(new InetSocketAddress(80), 0);
        httpServer.createContext("/", ContentServer::serve);
        httpServer.start();
    }

    private static void load(UnixFakeFileSystem fileSystem, File folder, String path) throws IOException {
        for (File file : folder.listFiles()) {
            String entryPath = path + "/" + file.getName();
            if (file.isDirectory()) {
                fileSystem.add(new DirectoryEntry(entryPath));
                load(fileSystem, file, entryPath);
            } else {
                FileEntry entry = new FileEntry(entryPath);
                entry.setContents(Files.readAllBytes(file.toPath()));
                fileSystem.add(entry);
            }
        }
    }

    /**
     * GET of a file below the web root, else 404.
     */
    private static void serve(HttpExchange exchange) throws IOException {
        File file = new File(WEB_ROOT, exchange.getRequestURI().getPath());
        boolean inside = file.getCanonicalPath().startsWith(WEB_ROOT.getCanonicalPath() + File.separator);
        if (!inside || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }
}
