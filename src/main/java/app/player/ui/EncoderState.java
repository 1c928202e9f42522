/*
 * Encodes a whole buffer to Base64 in one call, writing characters into data and leaving the
 * number written in offset. Full three-byte groups become four characters. A trailing one or two
 * bytes become two or three characters, padded with '=' when padding is on. Lines break after
 * every 19 groups when wrapping is on. data must have room for every character and line break,
 * since nothing here checks its length.
 */
package app.player.ui;

import android.util.Base64;

/**
 * Base64 encoding state: the flags of android.util.Base64, the output buffer in data.
 */
class EncoderState extends CodecState {

	private static final byte[] STANDARD = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
	private static final byte[] URL_SAFE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();
	/** Input bytes per output line: 57 bytes make 76 characters. */
	private static final int LINE_GROUPS = 19;

	final boolean doPadding;
	final boolean doNewline;
	final boolean doCr;
	private final byte[] alphabet;

	EncoderState(int flags, byte[] output) {
		data = output;
		doPadding = (flags & Base64.NO_PADDING) == 0;
		doNewline = (flags & Base64.NO_WRAP) == 0;
		doCr = (flags & Base64.CRLF) != 0;
		alphabet = (flags & Base64.URL_SAFE) == 0 ? STANDARD : URL_SAFE;
	}

	/** Encodes all of input[start, start + len) into data; finish is taken as always true. */
	boolean process(byte[] input, int start, int len, boolean finish) {
		int end = start + len;
		int op = 0;
		int groups = 0;
		int p = start;
		while (p + 3 <= end) {
			// Packs three bytes into a 24-bit value, which put reads as four 6-bit indexes taken
			// from the top, at shifts 18, 12, 6 and 0.
			int v = ((input[p] & 0xff) << 16) | ((input[p + 1] & 0xff) << 8) | (input[p + 2] & 0xff);
			p += 3;
			op = put(op, v, 4);
			if (doNewline && ++groups == LINE_GROUPS) {
				op = newline(op);
				groups = 0;
			}
		}
		int rest = end - p;
		if (rest > 0) {
			int v = (input[p] & 0xff) << 16;
			if (rest == 2) {
				v |= (input[p + 1] & 0xff) << 8;
			}
			// Two leftover bytes give three characters and one '='; one leftover byte gives two
			// characters and two '='.
			op = put(op, v, rest + 1);
			if (doPadding) {
				for (int i = rest + 1; i < 4; i++) {
					data[op++] = '=';
				}
			}
		}
		// The closing newline ends only a partial last line; when the output finished exactly at a
		// line break, no second break is added, and empty input gives no output at all.
		if (doNewline && len > 0 && (groups > 0 || rest > 0)) {
			op = newline(op);
		}
		offset = op;
		return true;
	}

	private int put(int op, int v, int chars) {
		for (int i = 0; i < chars; i++) {
			data[op++] = alphabet[(v >> (18 - 6 * i)) & 0x3f];
		}
		return op;
	}

	private int newline(int op) {
		if (doCr) {
			data[op++] = '\r';
		}
		data[op++] = '\n';
		return op;
	}
}
