package com.ixlenia.mobileads.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class StreamsTest {

	@Test
	public void aCharacterAcrossTheReadBufferStaysWhole() throws IOException {
		// When the default charset is UTF-8, é takes two bytes, so the text is 1 + 3000 × 2 = 6001
		// bytes. The leading "a" puts every é at an odd offset, so any even-sized read buffer ends
		// in the middle of a character.
		String text = "a" + "\u00e9".repeat(3000);
		assertEquals(text, Strings.fromStream(new ByteArrayInputStream(text.getBytes())));
	}

	@Test(expected = IOException.class)
	public void aReadErrorReachesTheCopysCaller() throws IOException {
		// Every read fails, including the first one.
		InputStream failing = new InputStream() {
			public int read() throws IOException {
				throw new IOException("gone");
			}
		};
		Streams.copyContent(failing, new ByteArrayOutputStream());
	}
}
