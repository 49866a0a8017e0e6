package com.video;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.video.stubs.RemoteServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** Starts the remote-server stand-in on a fresh copy of its data, and waits on the main looper. */
public abstract class AppTestSupport {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected File data;

	@Before
	public void startServer() throws IOException {
		// Each test gets its own copy, so tests may delete or rewrite served files freely.
		data = tmp.newFolder("data");
		// The build must set stub.data to the tree that gets copied.
		Path from = new File(System.getProperty("stub.data")).toPath();
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path to = data.toPath().resolve(from.relativize(p).toString());
				// walk lists a directory before its entries, so parents exist before files are
				// copied in.
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else {
					Files.copy(p, to);
				}
			}
		}
		// The port comes from http.proxyPort, so app requests sent through that proxy reach this
		// server.
		RemoteServer.start(Integer.getInteger("http.proxyPort"), data);
	}

	/** Writes a document the stand-in server answers with. */
	protected void serve(String path, String body) throws IOException {
		// Creates or overwrites the file; its directory must already exist in the copy.
		Files.write(new File(data, path).toPath(), body.getBytes("UTF-8"));
	}

	/** Runs the main looper, 10 ms of its clock a turn, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		// 15 s of wall time. The looper clock is separate and moves 10 ms per turn.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// Gives background threads real time between turns.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
