/*
 * Computes a CMAC (OMAC1) tag with the given block cipher, for 64- or 128-bit blocks. deriveSubkey
 * must run first: it encrypts a zero block, doubles the result in GF(2^n) to get the first subkey
 * and clears the state. update CBC-chains the input but holds back the last block. doFinal then
 * xors in the first subkey for a full last block, or pads with 0x80 and doubles again to the
 * second subkey, then encrypts once more.
 */
package com.rsa.ctkip.cmac;

import com.rsa.securidlib.algorithm.BlockCipher;

/**
 * One Key CBC Message Authentication
 * 
 */

public final class CmacGenerator {

	private BlockCipher cipher;
	private int blockSize;
	private byte[] subkeyL;
	private byte[] macState;
	private int bytesRemaining;
	private int reductionConstant;
	/**
	 * Phase is -1 before deriveSubkey, 0 while input is accepted and 1 once the tag is final;
	 * update and doFinal require 0.
	 */
	private int phase;
	
	public CmacGenerator(BlockCipher cipher) {
		this.cipher = cipher;
		this.blockSize = cipher.getBlockSize();
		this.bytesRemaining = this.blockSize; 

		if (blockSize == 16)
			reductionConstant = 0x87;
		else if (blockSize == 8)
			reductionConstant = 0x1b;
		else
			throw new RuntimeException("Block size not supported");

		subkeyL = new byte[blockSize];
		fillBytes(subkeyL, (byte) 0);
		macState = new byte[blockSize];
		fillBytes(macState, (byte) 0);
		phase = -1;
	}
	
	private void fillBytes(byte[] data, byte value){
		final int iLen = data.length;
	    for (int i = 0; i < iLen; i++){
	       data[i] = value;
	    }
	}

	public void deriveSubkey() {

		fillBytes(subkeyL, (byte) 0);
		this.cipher.encryptBlock(subkeyL, subkeyL);
		int cbyte = subkeyL[0] & 0x80;
		
		for (int j = 0; j < blockSize - 1; j++) {
			this.subkeyL[j] = (byte)(this.subkeyL[j] << 1 | (this.subkeyL[j+1] & 0xff) >>> 7);
		}
		
		int temp = this.subkeyL[blockSize - 1] << 1;
		int mask = cbyte != 0 ? this.reductionConstant : 0;
		this.subkeyL[blockSize - 1] = (byte)( temp ^ mask);
		
		fillBytes(macState, (byte) 0);
		
		this.phase = 0;
		this.bytesRemaining = this.blockSize;

	}
    
	public void update(byte[] input, int length) {
		if (this.phase != 0)
			throw new RuntimeException("OMAC computation not initialized");

		int inPos = 0;
		int stPos = this.blockSize - this.bytesRemaining;
		// The strict > keeps a block that ends exactly at the input's end unencrypted. With
		// 16-byte blocks, a 16-byte input skips this loop and leaves bytesRemaining at 0 for
		// doFinal.
		while (length > this.bytesRemaining) {
			
			for (int i = 0; i < this.bytesRemaining; i++) {
				macState[stPos + i] ^= input[i + inPos];
			}

			this.cipher.encryptBlock(this.macState, this.macState);

			inPos += this.bytesRemaining;
			length -= this.bytesRemaining;
			this.bytesRemaining = this.blockSize;
			stPos = 0;
		}
		
		for (int i = 0; i < length; i++) {
			macState[stPos + i] ^= input[inPos+i];
		}

		this.bytesRemaining -= length;
	}

	public void doFinal() {
		if (this.phase != 0)
			throw new RuntimeException("OMAC computation not initialized");

		// With 16-byte blocks, 20 bytes of input leave bytesRemaining at 12, so 0x80 goes at index
		// 4. An empty message pads at index 0.
		if (this.bytesRemaining > 0) {
			int cbyte = subkeyL[0] & 0x80;
			for (int j = 0; j < blockSize - 1; j++) {
				this.subkeyL[j] = (byte)(this.subkeyL[j] << 1 | (this.subkeyL[j+1] & 0xff) >>> 7);
			}

			int temp = this.subkeyL[blockSize - 1] << 1;
			int mask = cbyte != 0 ? this.reductionConstant : 0;
			this.subkeyL[blockSize - 1] = (byte)( temp ^ mask);

			macState[this.blockSize - this.bytesRemaining] ^= 0x80;
			this.bytesRemaining = 0;
		}

		for (int i = 0; i < this.blockSize; i++) {
			this.macState[i] ^= this.subkeyL[i];
		}

		cipher.encryptBlock(this.macState, this.macState);

		this.phase = 1;

	}

	public byte[] getMac() {

		if (this.phase == 0) {
			this.doFinal();
		} else if (this.phase != 1) {
			throw new RuntimeException("OMAC computation not initialized");
		}

		return this.macState;
	}

}
