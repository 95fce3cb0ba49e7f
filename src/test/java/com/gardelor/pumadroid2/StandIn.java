package com.gardelor.pumadroid2;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Starts the server stand-in of stubs/ once for the test run, on a copy of its data folder. */
public final class StandIn {
	private static Process process;
	public static Path data;

	public static synchronized void start() throws Exception {
		if (process != null)
			return;
		data = Files.createTempDirectory("pumaserver");
		try (var files = Files.list(Paths.get("stubs/data"))) {
			// The cast to Iterable lets for-each walk the stream while the try closes it.
			for (Path f : (Iterable<Path>) files::iterator)
				Files.copy(f, data.resolve(f.getFileName()));
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Runs the source file with this JDK's java, and all of its output goes to server.log.
		process = new ProcessBuilder(java, "stubs/PumaServer.java", data.toString(), "6302", "127.0.0.1")
				.redirectErrorStream(true).redirectOutput(data.resolve("server.log").toFile()).start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		// Polls up to 300 × 100 ms, about 30 s, until the port accepts a connection.
		for (int i = 0; i < 300; i++) {
			try (Socket s = new Socket("127.0.0.1", 6302)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("stand-in did not start: " + Files.readString(data.resolve("server.log")));
	}

	/** The records that the stand-in has kept so far. */
	public static List<String> received() throws Exception {
		Path f = data.resolve("received.txt");
		return Files.exists(f) ? Files.readAllLines(f, StandardCharsets.UTF_8) : new ArrayList<String>();
	}
}
