/*
 * Checks the disk utilities on a headless application. An object written to a local file is stored
 * as Base64 text and reads back with equal fields, and a missing file reads as an empty string or
 * as null. The test file is deleted after all tests.
 */
package com.taldalor.engine.utils;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.utils.Base64Coder;

public class LDDiskUtilsTest {

	private static final String FILE = "target/lddiskutils-test.dat";
	private static HeadlessApplication app;

	public static class Progress {
		public String name;
		public int[] keys;
	}

	@BeforeClass
	public static void files() {
		app = new HeadlessApplication(new ApplicationAdapter() { });
	}

	@AfterClass
	public static void end() {
		LDDiskUtils.deleteFile(FILE);
		app.exit();
	}

	@Test
	public void anObjectWrittenReadsBackEqualFromItsBase64File() {
		final Progress p = new Progress();
		// A non-ASCII character checks that the text survives the encoding and decoding.
		p.name = "level ñ";
		p.keys = new int[] { 1, 2, 3 };
		LDDiskUtils.writeClassToFile(p, FILE);
		assertTrue(LDDiskUtils.fileExists(FILE));
		final String stored = Gdx.files.local(FILE).readString();
		// The plain name must not appear, so the file content is not the readable text; decoding
		// it must reveal the name.
		assertFalse(stored.contains("level"));
		assertTrue(Base64Coder.decodeString(stored).contains("level ñ"));
		final Progress back = LDDiskUtils.readClassFromFile(FILE, Progress.class);
		assertEquals("level ñ", back.name);
		assertArrayEquals(p.keys, back.keys);
	}

	@Test
	public void aMissingFileReadsAsNothing() {
		assertEquals("", LDDiskUtils.readStringFromFile("target/no-such-file.dat"));
		assertNull(LDDiskUtils.readClassFromFile("target/no-such-file.dat", Progress.class));
	}
}
