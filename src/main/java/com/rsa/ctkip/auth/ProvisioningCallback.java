package com.rsa.ctkip.auth;

import com.rsa.securidlib.codec.TokenCodec;

/**
 * Callback used while a provisioned token is imported.
 * 
 */

public interface ProvisioningCallback extends TokenCodec {
}
