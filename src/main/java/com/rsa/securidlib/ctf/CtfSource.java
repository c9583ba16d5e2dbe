package com.rsa.securidlib.ctf;

/**
 * A CTF token record. The marker bytes close the material whose hash keys the seed cipher, so
 * whoever issues a CTF string must use the same bytes.
 */
public interface CtfSource
{
	byte[] marker = { 0x43, 0x54, 0x46, 0x2d, 0x76, 0x32 };
}
