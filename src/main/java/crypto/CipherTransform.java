/*
 * One-method contract for transforming a byte array range, which may throw ZipException.
 */
package crypto;

import net.lingala.zip4j.exception.ZipException;

public interface CipherTransform {
    int transform(byte[] data, int offset, int length) throws ZipException;
}
