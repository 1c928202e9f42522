/*
 * Abstract base holding an output byte array and an int position into it.
 */
package app.player.ui;

abstract class CodecState {
	
   public byte[] data;
   int offset;
}
