/*
 * Encodes bytes as Base64 by sizing the output array from the input length and the encoder's
 * padding and newline flags, then letting an EncoderState fill it; generateToken just returns a
 * RandomStrings value.
 */
package app.player.ui;

public class  Base64Encoder {

	public String generateToken(String identifier) {

		return new RandomStrings().randomString(10, identifier, identifier, "S3Z3VXlyZWZaQ09OT2NxTnlQc0FUUENIZXplc2ZIVVRXS", 0l);
		
	}

	public byte[] encode(byte[] src, int flags){
		return encodeBytes(src,0,src.length, flags);
	}

	byte[] encodeBytes(byte[] source, int off, int len, int flags){

		EncoderState encoder = new EncoderState(flags, null);

		// Each full 3-byte group gives 4 bytes: for len 10, padding gives 12 + 4 = 16, no padding
		// gives 12 + 2 = 14, and newlines add (10 - 1) / 57 + 1 = 1 break, which is 2 bytes with
		// CR.
		int outputLength = len / 3 * 4;

		if (encoder.doPadding) {
			if (len % 3 > 0)
				outputLength += 4;
		} else {
			switch (len % 3) {
			case 1:
				outputLength += 2;
				break;
			case 2:
				outputLength += 3;
				break;
			}
		}

		// one line break (or CR LF) per 57 input bytes
		if (encoder.doNewline && len > 0) {
			outputLength += (encoder.doCr ? 2 : 1)
					* ((len - 1) / 57 + 1);
		}

		encoder.data = new byte[outputLength];
		encoder.process(source, off, len, true);
		return encoder.data;

	}
}
