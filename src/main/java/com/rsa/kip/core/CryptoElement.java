package com.rsa.kip.core;

/**
 * Marks the objects that make up a provisioning key structure.
 */
public interface CryptoElement
{
}
