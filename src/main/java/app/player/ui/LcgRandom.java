/*
 * Keeps a 48-bit linear congruential state seeded from the clock and gives random ints below a
 * bound.
 */
package app.player.ui;

class LcgRandom {

	private boolean cached;
	private long state;
	private static volatile long seedUniquifier = 0L;

	public LcgRandom() {
		setSeed(System.nanoTime() + seedUniquifier);
		seedUniquifier += 1L;
	}

	synchronized int next(int bits) {
		this.state = 25214903917L * this.state + 11L & 281474976710655L;
		// Returns the top bits of the 48-bit state, so next(31) is never negative.
		return (int)(this.state >>> 48 - bits);
	}
	
	
	public int nextInt(int bound) {
		if(bound <= 0) {
			throw new IllegalArgumentException("n <= 0: " + bound);
		} else {
			int result;
			if((-bound & bound) == bound) {
				// bound is a power of two: take the high bits
				result = (int)(((long)bound * (long)this.next(31)) >> 31);
			} else {
				int bits;
				do {
					bits = this.next(31);
					result = bits % bound;
				} while (bits - result + (bound - 1) < 0);
			}

			return result;
		}
	}

	synchronized public void setSeed(long seed) {
		this.state = (seed ^ 25214903917L) & 281474976710655L;
		this.cached = false;
	}
}
