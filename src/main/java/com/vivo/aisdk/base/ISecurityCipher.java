package com.vivo.aisdk.base;

/**
 * The host app's encryption, handed to the SDK at init and kept for the modules that use it.
 */
public interface ISecurityCipher {
}
