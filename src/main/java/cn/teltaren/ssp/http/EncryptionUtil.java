/*
 * Declares an empty class that is typed as an IEncryptionInterface implementation.
 */
package cn.teltaren.ssp.http;

import cn.teltaren.ssp.encryption.IEncryptionInterface;

public class EncryptionUtil implements IEncryptionInterface {
}
