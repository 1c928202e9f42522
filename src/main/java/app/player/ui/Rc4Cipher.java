/*
 * Applies RC4 with the key from setKey: initState builds a 256-entry permutation from the key, and
 * transform walks it to make a keystream that is XORed over the data, so one call both encrypts
 * and decrypts.
 */
package app.player.ui;

public class Rc4Cipher {

	private byte[] key;

	public byte[] apply(byte data[]) {

		return transform(data);
	}

	public byte[] transform(byte[] datas){

		// The state is rebuilt on every call, so each call starts the keystream afresh; setKey
		// must come first.
		int[] key = initState(this.key);
		int i, j = 0, k = 0;
		byte[] destiny = new byte[datas.length];

		for (i = 0; i < datas.length; i++){
			j++;
			j %= 256;
			k = (k + key[j]) % 256;
			swap(j, k, key);
			destiny[i] = (byte) (datas[i] ^ key[(key[j] + key[k]) % 256]);
		}

		return destiny;

	}

	private int[] initState(byte[]key ){
		int i = 0, j=0;

		int[] sbox = new int[256];
		for (i = 0; i < 256; i++)
			sbox[i] = i;
		int keyLength = key.length;

		for (i = 0; i < 256; i++){
			j = (j + sbox[i] + key[i % keyLength]) % 256;
			swap(i, j, sbox);
		}

		return sbox;
	}

	private void swap(int i, int j, int[] sbox){
		int temp = sbox[i];
		sbox[i] = sbox[j];
		sbox[j] = temp;
	}

	public void setKey(byte[] rc4Key) {

		this.key = rc4Key;	
	}
}
