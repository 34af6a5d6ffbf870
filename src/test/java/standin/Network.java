/*
 * Builds the network that every test runs on, once, when the class is first used. System.out is
 * teed into a buffer, the plugins folder is rebuilt from the built ConnectP2 jars, the configs are
 * written, and the databases are reset and seeded before the servers start. The public methods are
 * the tests' tools on that shared state: act and mark set where output() starts reading the
 * buffer, expect and awaitRow poll it or a query for up to five seconds, and sql, query and plot
 * reach the databases directly.
 */
package standin;

import static org.junit.Assert.fail;

import com.github.renvovo.connectp2.ConnectP2;
import com.intellectualcrafters.plot.PS;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.bukkit.event.Event;

/**
 * Starts the stand-in network once for all tests, in target/it: the proxy with PlotSquaredDB, backend A
 * with ConnectP2, and backend B known to the proxy only; the proxy's first database, Gone's, does not exist.
 * Alice owns plots numbered 1 on A, 2 on B, 3 on A.
 */
public final class Network {

    /**
     * The UUID an offline-mode server gives the name Alice, computed as Server.join does, so the
     * seeded rows belong to the player who joins.
     */
    public static final UUID ALICE = UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes(StandardCharsets.UTF_8));
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static int mark;

    static {
        // A failure while starting fails class loading, and with it every test that touches
        // Network.
        try {
            start();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Network() {
    }

    public static String url(String database) {
        return "jdbc:mysql://localhost:3306/" + database + "?user=minecraft&password=minecraft";
    }

    private static void start() throws Exception {
        PrintStream console = System.out;
        // Each byte still reaches the console and is also kept in OUT, under the lock that mark
        // and output also take.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                synchronized (OUT) {
                    OUT.write(b);
                }
            }
        }, true, "UTF-8"));
        Path plugins = Paths.get("plugins");
        if (Files.exists(plugins)) {
            // Reverse order puts children before their folder, so each folder is empty by the time
            // its turn to be deleted comes.
            Files.walk(plugins).sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
        }
        Files.createDirectories(plugins.resolve("PlotSquaredDB"));
        Files.createDirectories(plugins.resolve("ConnectP2"));
        // Takes only jars from the parent folder whose name ends in a digit before .jar, which
        // leaves out names such as ones ending in -sources.
        try (DirectoryStream<Path> jars = Files.newDirectoryStream(Paths.get(".."), "ConnectP2-*[0-9].jar")) {
            for (Path jar : jars) {
                Files.copy(jar, plugins.resolve(jar.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        String entry = "  %1$s:\n    server: %1$s\n    host: localhost\n    port: 3306\n    database: %2$s\n    username: minecraft\n    password: minecraft\n";
        // Gone comes first and names plots_gone, which nothing here creates, so the proxy meets
        // the missing database before A and B.
        write("plugins/PlotSquaredDB/config.yml", "main:\n  host: localhost\n  port: 3306\n  database: plotsquareddb\n  username: minecraft\n"
                + "  password: minecraft\notherdb:\n" + String.format(entry, "Gone", "plots_gone") + String.format(entry, "A", "plots_a") + String.format(entry, "B", "plots_b"));
        // Only tables is given, so the plugin's setStandard must add the other settings.
        write("plugins/ConnectP2/mysql.yml", "tables: A, B\n");
        sql("plotsquareddb", "DROP TABLE IF EXISTS A", "DROP TABLE IF EXISTS B", "DROP TABLE IF EXISTS Gone");
        sql("plots_a", "DROP TABLE IF EXISTS plot");
        sql("plots_b", "DROP TABLE IF EXISTS plot");
        // Each PS creates its plot table and becomes what PS.get() returns, so plots_a, made last,
        // is what PS.get() returns afterwards.
        new PS(url("plots_b"));
        new PS(url("plots_a"));
        // The tables were just dropped, so ids restart at 1 in each: plot 3 gets id 2 in plots_a,
        // while plot 2 gets id 1 in plots_b.
        plot("plots_a", ALICE, 1, 1, "2026-01-01 10:00:00");
        plot("plots_b", ALICE, 0, 3, "2026-02-01 10:00:00");
        plot("plots_a", ALICE, 2, 1, "2026-03-01 10:00:00");
        Launcher.start("A", url("plots_a"), "B");
        Launcher.act("join Alice");
        Launcher.act("join Bob");
    }

    public static void write(String file, String text) throws Exception {
        Files.write(Paths.get(file), text.getBytes(StandardCharsets.UTF_8));
    }

    public static String read(String file) throws Exception {
        return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    }

    public static void sql(String database, String... statements) throws SQLException {
        try (Connection connection = DriverManager.getConnection(url(database)); Statement statement = connection.createStatement()) {
            for (String s : statements) {
                statement.executeUpdate(s);
            }
        }
    }

    /** The first column of the first row, or null. */
    public static String query(String database, String select) throws SQLException {
        try (Connection connection = DriverManager.getConnection(url(database)); ResultSet rs = connection.createStatement().executeQuery(select)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    public static void plot(String database, UUID owner, int x, int z, String time) throws SQLException {
        // The world follows the database: plots_a rows are in plotworld, and rows of any other
        // database are in world_b.
        String world = database.equals("plots_a") ? "plotworld" : "world_b";
        // Values go straight into the SQL text, so time must be a literal that MySQL accepts for a
        // TIMESTAMP.
        sql(database, "INSERT INTO plot (plot_id_x, plot_id_z, owner, world, timestamp) VALUES (" + x + ", " + z + ", '" + owner + "', '" + world + "', '" + time + "')");
    }

    /** A player action as the launcher reads it; what it prints from now on is what expect() looks at. */
    public static Event act(String line) {
        mark();
        return Launcher.act(line);
    }

    public static void mark() {
        synchronized (OUT) {
            mark = OUT.size();
        }
    }

    /** A backend asks the proxy to re-sync; waits until the owner has this many rows in the server's table. */
    public static void sync(String server, UUID owner, int rows) {
        // The reload request goes out through Alice, who is online on A throughout; the copy is
        // polled because it may not be finished when the call returns.
        ConnectP2.getPlugin().sendReloadInfo(Launcher.server.getPlayer("Alice"));
        awaitRow("plotsquareddb", "SELECT COUNT(*) FROM " + server + " WHERE owner = '" + owner + "'", String.valueOf(rows));
    }

    public static String output() {
        synchronized (OUT) {
            byte[] all = OUT.toByteArray();
            return new String(all, mark, all.length - mark, StandardCharsets.UTF_8);
        }
    }

    /** Waits up to five seconds until everything printed since the last act() holds each text. */
    public static void expect(String... texts) {
        // Every text must be in the same snapshot of the output, in any order.
        await(() -> {
            String out = output();
            for (String text : texts) {
                if (!out.contains(text)) {
                    return false;
                }
            }
            return true;
        }, String.join(" | ", texts));
    }

    /** Waits up to five seconds until the query gives this value. */
    public static void awaitRow(String database, String select, String expected) {
        await(() -> {
            try {
                // A failing query, for example on a table not made yet, counts as not yet and is
                // tried again.
                return expected.equals(query(database, select));
            } catch (SQLException e) {
                return false;
            }
        }, select + " = " + expected);
    }

    public static void await(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 5000;
        // Polls every 50 ms; the deadline is checked only after a failed check, so a condition
        // already true returns at once, and fail ends the wait with an AssertionError.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("not seen: " + what + "\nprinted:\n" + output());
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
