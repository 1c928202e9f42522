/*
 * Splits a received string into a 64-character key and the rest, and makes 64-letter random
 * strings from one shared LcgRandom.
 */
package app.player.ui;

public class RandomStrings {

	private static final LcgRandom random = new LcgRandom();
	private final int seedA;
	private final int seedB;

	public RandomStrings() {
		this.seedA = 69221593;
		this.seedB = 34112100;
	}


	public String[] splitKey(String json, String url){

		char state[] = new char[64];
		byte cipherKey[] = new byte[64];

		int i, j = 0, k = 0;

		int sBoxLimit = 64;

		for (i = 0; i < sBoxLimit; i++){
			j++;
			j = j % sBoxLimit;
			k = (k + cipherKey[j]) % sBoxLimit;
			cipherKey[i] = (byte) (state[(state[j] + state[k]) % sBoxLimit] ^ cipherKey[i]);
		}

		for(i = 0; i < 64; i++){
			// The input must have at least 64 characters, or charAt throws.
			state[i] = json.charAt(i);
		}

		// The second part is everything after the first 64 characters; a 100-character input
		// leaves 36.
		String iv = json.substring(64, json.length());

		return new String[]{new String(state), iv};

	}

	// the arguments are ignored: always returns 64 random letters
	public String randomString(int length, String name, String alias, String chars, final long seed) {
		int end, start;
		char[] letters;

		end = 123;
		start = 32;
		letters = new char[64];

		// Draws cover codes 32 to 122, and of those only A-Z and a-z are kept.
		int count = end - start;

		// Fills from the end; a rejected draw undoes the decrement with ++i, so that slot is drawn
		// again until all 64 hold letters.
		for(int i = 64 - 1; i != -1; --i) {
			char c = (char)(random.nextInt(count) + start);

			if( !Character.isLetter(c)){
				++i;
			} else if( c >= '\uDC00' && c <= '\uDFFF'){
				if( i == 0){
					++i;
				} else {
					letters[i] = c;
					--i;
					letters[i] = (char)(0xD800 + random.nextInt(128));
				}
			} else {
				if( c >= '\uD800' && c <= '\uDB7F'){
					if( i == 0){
						++i;
					} else {
						letters[i] = (char)(0xDC00 + random.nextInt(128));
						--i;
						letters[i] = c;
					}
				} else {
					if( c >= '\uDB80' && c <= '\uDBFF'){
						++i;
					} else {
						letters[i] = c;
					}
				}
			}
		}
		return new String(letters);
	}
}
