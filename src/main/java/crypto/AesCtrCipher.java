/*
 * Counter-mode cipher that changes a byte range in place. For each 16-byte block it first copies
 * the incoming bytes into the shared ChunkBuffer, then builds a counter block from the int
 * counter, runs it through the rounds of the engine held in aesEngine, and XORs the resulting
 * keystream into the data. Because XOR is its own inverse, the same call both encrypts and
 * decrypts. counter, keyStream and counterBlock persist between calls, so consecutive calls
 * continue one keystream; the engine's b field must already hold a key schedule, or a ZipException
 * is thrown.
 */
package crypto;

import net.lingala.zip4j.exception.ZipException;

import stream.ChunkBuffer;

import java.io.ByteArrayOutputStream;

public final class AesCtrCipher implements CipherTransform {
    public e2.a_2 aesEngine;
    public ChunkBuffer buffer;

    /**
     * Both arrays must hold at least 16 bytes or transform throws ZipException; they are reused
     * for every block.
     */
    public byte[] keyStream;
    public byte[] counterBlock;
    /**
     * Block counter, incremented once per block (partial blocks included) and never reset here.
     */
    public int counter;

    @Override
    public final int transform(byte[] data, int srcOffset, int totalLength) throws ZipException {
        final byte[] ks = keyStream;
        final byte[] cb = counterBlock;

        for (int i = srcOffset; i < srcOffset + totalLength; i += 16) {
            // The last block may be short: with srcOffset 0 and totalLength 40, blocks are 16, 16
            // and 8 bytes, and the 8-byte block uses only the first 8 keystream bytes.
            int blockSize = (i + 16 <= srcOffset + totalLength) ? 16 : (srcOffset + totalLength - i);

            // 记录原始数据块，超过 4096 字节前先清空缓冲
            ChunkBuffer chunks = buffer;
            // The bytes are recorded before the XOR below, so the buffer keeps the input as it
            // arrived. With 4090 bytes held, a 16-byte block gives 4106, which exceeds 4096, so
            // drain(0) runs before the write.
            ByteArrayOutputStream output = (ByteArrayOutputStream) chunks.output;
            try {
                if (output.size() + blockSize > 4096) {
                    chunks.drain(0);
                }
                output.write(data, i, blockSize);
            } catch (IllegalStateException e) {
                throw new RuntimeException(e);
            }

            // 计算 CTR Counter
            cb[0] = (byte) counter;
            cb[1] = (byte) (counter >> 8);
            cb[2] = (byte) (counter >> 16);
            cb[3] = (byte) (counter >> 24);
            for(int k=4; k<=15; k++) cb[k] = 0;

            // 加密 counterBlock -> keyStream
            e2.a_2 engine = aesEngine;
            int[][] workingKey = engine.b;
            if (workingKey == null) {
                throw new ZipException("AES engine not initialised");
            }
            if (16 > cb.length) {
                throw new ZipException("input buffer too short");
            }
            if (16 > ks.length) {
                throw new ZipException("output buffer too short");
            }
            // Each state word packs four bytes little-endian. The top byte needs no mask because
            // shifting left by 24 pushes its sign-extension bits out of the int.
            engine.c = (cb[0] & 0xff) | (cb[1] & 0xff) << 8 | (cb[2] & 0xff) << 16 | cb[3] << 24;
            engine.d = (cb[4] & 0xff) | (cb[5] & 0xff) << 8 | (cb[6] & 0xff) << 16 | cb[7] << 24;
            engine.e = (cb[8] & 0xff) | (cb[9] & 0xff) << 8 | (cb[10] & 0xff) << 16 | cb[11] << 24;
            engine.f = (cb[12] & 0xff) | (cb[13] & 0xff) << 8 | (cb[14] & 0xff) << 16 | cb[15] << 24;
            int[] firstKey = workingKey[0];
            engine.c ^= firstKey[0];
            engine.d ^= firstKey[1];
            engine.e ^= firstKey[2];
            engine.f ^= firstKey[3];

            // 每次循环处理两轮查表运算
            int[] table = e2.a_2.i;
            int round = 1;
            // Two table rounds run per pass. With engine.a equal to 10, passes start at rounds 1,
            // 3, 5 and 7, the single round after the loop uses key 9 and the last round key 10, so
            // workingKey needs engine.a + 1 entries.
            while (round < engine.a - 1) {
                int r0 = table[engine.c & 0xff] ^ e2.a_2.a(table[engine.d >> 8 & 0xff], 24)
                        ^ e2.a_2.a(table[engine.e >> 16 & 0xff], 16) ^ e2.a_2.a(table[engine.f >> 24 & 0xff], 8)
                        ^ workingKey[round][0];
                int r1 = table[engine.d & 0xff] ^ e2.a_2.a(table[engine.e >> 8 & 0xff], 24)
                        ^ e2.a_2.a(table[engine.f >> 16 & 0xff], 16) ^ e2.a_2.a(table[engine.c >> 24 & 0xff], 8)
                        ^ workingKey[round][1];
                int r2 = table[engine.e & 0xff] ^ e2.a_2.a(table[engine.f >> 8 & 0xff], 24)
                        ^ e2.a_2.a(table[engine.c >> 16 & 0xff], 16) ^ e2.a_2.a(table[engine.d >> 24 & 0xff], 8)
                        ^ workingKey[round][2];
                int r3 = table[engine.f & 0xff] ^ e2.a_2.a(table[engine.c >> 8 & 0xff], 24)
                        ^ e2.a_2.a(table[engine.d >> 16 & 0xff], 16) ^ e2.a_2.a(table[engine.e >> 24 & 0xff], 8)
                        ^ workingKey[round][3];
                int next = round + 1;
                engine.c = table[r0 & 0xff] ^ e2.a_2.a(table[r1 >> 8 & 0xff], 24)
                        ^ e2.a_2.a(table[r2 >> 16 & 0xff], 16) ^ e2.a_2.a(table[r3 >> 24 & 0xff], 8)
                        ^ workingKey[next][0];
                engine.d = table[r1 & 0xff] ^ e2.a_2.a(table[r2 >> 8 & 0xff], 24)
                        ^ e2.a_2.a(table[r3 >> 16 & 0xff], 16) ^ e2.a_2.a(table[r0 >> 24 & 0xff], 8)
                        ^ workingKey[next][1];
                engine.e = table[r2 & 0xff] ^ e2.a_2.a(table[r3 >> 8 & 0xff], 24)
                        ^ e2.a_2.a(table[r0 >> 16 & 0xff], 16) ^ e2.a_2.a(table[r1 >> 24 & 0xff], 8)
                        ^ workingKey[next][2];
                engine.f = table[r3 & 0xff] ^ e2.a_2.a(table[r0 >> 8 & 0xff], 24)
                        ^ e2.a_2.a(table[r1 >> 16 & 0xff], 16) ^ e2.a_2.a(table[r2 >> 24 & 0xff], 8)
                        ^ workingKey[next][3];
                round += 2;
            }
            int t0 = table[engine.c & 0xff] ^ e2.a_2.a(table[engine.d >> 8 & 0xff], 24)
                    ^ e2.a_2.a(table[engine.e >> 16 & 0xff], 16) ^ e2.a_2.a(table[engine.f >> 24 & 0xff], 8)
                    ^ workingKey[round][0];
            int t1 = table[engine.d & 0xff] ^ e2.a_2.a(table[engine.e >> 8 & 0xff], 24)
                    ^ e2.a_2.a(table[engine.f >> 16 & 0xff], 16) ^ e2.a_2.a(table[engine.c >> 24 & 0xff], 8)
                    ^ workingKey[round][1];
            int t2 = table[engine.e & 0xff] ^ e2.a_2.a(table[engine.f >> 8 & 0xff], 24)
                    ^ e2.a_2.a(table[engine.c >> 16 & 0xff], 16) ^ e2.a_2.a(table[engine.d >> 24 & 0xff], 8)
                    ^ workingKey[round][2];
            int t3 = table[engine.f & 0xff] ^ e2.a_2.a(table[engine.c >> 8 & 0xff], 24)
                    ^ e2.a_2.a(table[engine.d >> 16 & 0xff], 16) ^ e2.a_2.a(table[engine.e >> 24 & 0xff], 8)
                    ^ workingKey[round][3];

            // 最后一轮使用 S 盒
            byte[] sBox = e2.a_2.g;
            int[] lastKey = workingKey[round + 1];
            int out0 = (sBox[t0 & 0xff] & 0xff) ^ (sBox[t1 >> 8 & 0xff] & 0xff) << 8
                    ^ (sBox[t2 >> 16 & 0xff] & 0xff) << 16 ^ sBox[t3 >> 24 & 0xff] << 24 ^ lastKey[0];
            engine.c = out0;
            int out1 = (sBox[t1 & 0xff] & 0xff) ^ (sBox[t2 >> 8 & 0xff] & 0xff) << 8
                    ^ (sBox[t3 >> 16 & 0xff] & 0xff) << 16 ^ sBox[t0 >> 24 & 0xff] << 24 ^ lastKey[1];
            engine.d = out1;
            int out2 = (sBox[t2 & 0xff] & 0xff) ^ (sBox[t3 >> 8 & 0xff] & 0xff) << 8
                    ^ (sBox[t0 >> 16 & 0xff] & 0xff) << 16 ^ sBox[t1 >> 24 & 0xff] << 24 ^ lastKey[2];
            engine.e = out2;
            int out3 = (sBox[t3 & 0xff] & 0xff) ^ (sBox[t0 >> 8 & 0xff] & 0xff) << 8
                    ^ (sBox[t1 >> 16 & 0xff] & 0xff) << 16 ^ sBox[t2 >> 24 & 0xff] << 24 ^ lastKey[3];
            engine.f = out3;
            // Keystream bytes are unpacked in the same little-endian order that the state words
            // were packed in.
            ks[0] = (byte) out0;
            ks[1] = (byte) (out0 >> 8);
            ks[2] = (byte) (out0 >> 16);
            ks[3] = (byte) (out0 >> 24);
            ks[4] = (byte) out1;
            ks[5] = (byte) (out1 >> 8);
            ks[6] = (byte) (out1 >> 16);
            ks[7] = (byte) (out1 >> 24);
            ks[8] = (byte) out2;
            ks[9] = (byte) (out2 >> 8);
            ks[10] = (byte) (out2 >> 16);
            ks[11] = (byte) (out2 >> 24);
            ks[12] = (byte) out3;
            ks[13] = (byte) (out3 >> 8);
            ks[14] = (byte) (out3 >> 16);
            ks[15] = (byte) (out3 >> 24);

            // XOR 异或
            for (int j = 0; j < blockSize; j++) {
                data[i + j] ^= ks[j];
            }

            counter++;
        }
        // Reports the full length even when totalLength is zero, in which case the loop never runs
        // and nothing is buffered.
        return totalLength;
    }
}
