package com.rsa.securidlib.algorithm;

// Hash built on the 128-bit block cipher with 16-byte blocks

public class HashFunction {

	private BlockCipher bc;

	public HashFunction() {
		bc = new BlockCipher();
	}

	/**
	 * Input length must be a multiple of 16, since each step keys the cipher with a full 16-byte
	 * block. y starts as all 0xFF, and each block's cipher output is XORed back into y.
	 */
	private byte[] cbcMac(byte[] input) {
		byte[] y = new byte[16];
		byte[] temp = new byte[16];

		for (int i = 0; i < 16; i++) {
			y[i] = (byte) 0xFF;
		}

		for (int index = 0; index < input.length; index += 16) {
			bc = new BlockCipher();

			// Keys a fresh cipher with the 16-byte block of input at index.

			bc.setKey(input, index, 128, true);

			// Encrypts y into temp.

			bc.processBlock(y, 0, temp, 0);

			for (int i = 0; i < 16; i++) {
				y[i] = (byte) (y[i] ^ temp[i]);
			}
		}

		return y;
	}

	/**
	 * Hashes input and returns the result in a 16-byte array.
	 * 
	 * @param input
	 *            data to hash
	 */
	public byte[] hash(byte[] input) {

		// The bit length is written into a 16-byte, zero-led big-endian field. Example: 20 bytes
		// gives 160, so the last byte is 0xA0.
		int bitLength = (input.length * 8);
		byte[] len = new byte[16];

		for (int i = 0; i < 16; i++) {
			len[i] = 0x00;
		}

		// 1. Write the bit length of the message into len in big endian order.
		for (int i = 16 - 1; bitLength > 0; bitLength = bitLength >> 8) {

			len[i--] = (byte) (bitLength & 0xFF);
		}

		// 2. Compute number of full blocks in the input.

		// If the length of the input is not evenly
		// divisible by 16, then add extra block to a
		// final 16-byte block.
		int extraBlockBytes = 0;
		int blocks = 0;
		int remainder = (input.length % 16); // 0 to 15
		if (remainder > 0) {
			extraBlockBytes = 16;
		}
		blocks = (input.length - remainder) / 16;

		// Pad so the total is a multiple of 32 bytes, with the length in the last block
		int pad = 0;

		// Examples: 20 bytes (1 block + 4) gives 16+16+16+16 = 64. 32 bytes gives 32+16+16 = 64.
		// Empty input gives 32. The result is always a multiple of 32, and the final 16 bytes hold
		// the length.
		if (extraBlockBytes != 0) {
			if (blocks % 2 == 1) {
				pad = (blocks * 16) + 16
						+ 16 + extraBlockBytes;
			} else {
				pad = (blocks * 16) + 16
						+ extraBlockBytes;
			}
		} else {
			if (blocks % 2 == 1) {
				pad = (blocks * 16) + 16;
			} else {
				pad = (blocks * 16) + 16
						+ 16;
			}
		}

		byte[] data1 = new byte[pad];

		// 3. Copy the input to the front and the length to the last block
		System.arraycopy(input, 0, data1, 0, input.length);
		System.arraycopy(len, 0, data1, pad - 16, len.length);

		byte[] input2 = cbcMac(data1);

		// The second pass hashes the padded data followed by the first MAC.
		byte[] data2 = new byte[pad + 16];

		System.arraycopy(data1, 0, data2, 0, pad);
		System.arraycopy(input2, 0, data2, pad, 16);

		byte[] input3 = cbcMac(data2);

		return input3;
	}
}
