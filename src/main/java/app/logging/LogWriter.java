/*
 * Writer that collects characters and sends each completed line to the Android debug log under the
 * given tag; a newline is dropped and triggers the send, and flush or close sends any unfinished
 * line.
 */
package app.logging;

import android.util.Log;

import java.io.Writer;

@Deprecated
public class LogWriter extends Writer {
	private final String tag;

	private StringBuilder buffer = new StringBuilder(128);

	public LogWriter (String tag) {
		this.tag = tag;
	}

	private void flushBuffer() {
		if (buffer.length() > 0) {
			Log.d(this.tag, buffer.toString());
			this.buffer.delete(0, this.buffer.length());
		}
	}

	@Override
	public void close () {
		flushBuffer();
	}

	@Override
	public void flush () {
		flushBuffer();
	}

	@Override
	public void write (char[] cbuf, int off, int len) {
		for (int i = 0; i < len; i++) {
			char c = cbuf[off + i];
			if (c == '\n') {
				flushBuffer();
			} else {
				buffer.append(c);
			}
		}
	}

}
