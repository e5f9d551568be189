package crypto;

public interface CipherTransform {
    /**
     * AesCtrCipher rewrites data[offset, offset+length) in place and returns length.
     */
    int transform(byte[] data, int offset, int length) throws f2.a_2;
}
