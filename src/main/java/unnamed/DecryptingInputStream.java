/*
 * Decrypts a wrapped byte stream in 8-byte blocks and hands out plain bytes one at a time. Each
 * block is packed into two big-endian ints, run through BlowfishCore.processBlock with the round
 * keys and tables of a CipherKey, and unpacked again. In mode 2 the result is also XORed with the
 * previous ciphertext block. One input byte is read ahead after every block, so the final block
 * can be spotted and its padding turned into end-of-stream markers.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class DecryptingInputStream extends FilterInputStream {
    private final int rounds;
    private int[] buffer;
    private int[] chain;
    private int[] previousBlock;
    private int[] result;
    private int position;
    private int mode;
    private CipherKey settings;
    private int nextByte;

    public DecryptingInputStream(InputStream src, long key, byte[] iv, int rounds, boolean rev, int mode) {
        super(src);
        try {
            // The round count is clamped to 3..16, so 1 becomes 3 and 20 becomes 16.
            this.rounds = Math.min(Math.max(rounds, 3), 16);
            this.buffer = new int[8];
            this.chain = new int[8];
            this.previousBlock = new int[8];
            this.result = new int[2];
            // Position 8 means the block is used up, so the first read refills it.
            this.position = 8;
            this.mode = mode;

            // Mode 2 chains each block with the previous ciphertext, starting from the IV
            if (mode == 2) {
                System.arraycopy(toIntArray(iv), 0, this.chain, 0, 8);
            }

            this.settings = new CipherKey(key, this.rounds, true, rev);
            // Read-ahead of the first ciphertext byte; refillBlock uses it to begin the next block
            // and to detect the last one.
            this.nextByte = this.in.read();
        } catch (Throwable e) {
            // Rethrows any failure, checked ones included, without wrapping it.
            throw sneakyThrow(e);
        }
    }

    public int read() throws IOException {
        this.refillBlock();
        // Returns a plain byte 0..255, or -1 once a padding or end marker is reached.
        return this.buffer[this.position++];
    }

    public int read(byte[] b, int off, int len) throws IOException {
        int next;
        if (len == 0) {
            return 0;
        }

        // The first byte is read on its own so that an empty stream returns -1, while an end
        // reached later returns the count read so far.
        next = read();
        if (next == -1) {
            return -1;
        }

        b[off] = (byte) next;
        for (int i = 1; i < len; i++) {
            next = read();
            if (next == -1) {
                return i;
            }

            b[off + i] = (byte) next;
        }

        return len;
    }

    public long skip(long n) throws IOException {
        long i = 0;
        while (i < n && this.read() != -1) {
            i++;
        }

        return i;
    }

    public int available() {
        // Counts the bytes left in the decoded block, padding markers included; it never reads
        // from the wrapped stream.
        return 8 - this.position;
    }

    public boolean markSupported() {
        return false;
    }

    private void processBlock() {
        int p0;
        int p1;
        int c0;
        int c1;
        if (this.mode == 2) {
            // The ciphertext is saved before it is overwritten, since it becomes the chain value
            // for the next block.
            System.arraycopy(this.buffer, 0, this.previousBlock, 0, this.buffer.length);
        }

        // Packs bytes 0..3 and 4..7 big-endian; the first mask keeps only the top byte.
        p0 = this.buffer[0] << 24 & -16777216 | this.buffer[1] << 16 & 0xFF0000 | this.buffer[2] << 8 & 0xFF00 | this.buffer[3] & 0xFF;
        p1 = this.buffer[4] << 24 & -16777216 | this.buffer[5] << 16 & 0xFF0000 | this.buffer[6] << 8 & 0xFF00 | this.buffer[7] & 0xFF;
        BlowfishCore.processBlock(p0, p1, false, this.rounds, this.settings.roundKeys, this.settings.substitutionTables, this.result);
        c0 = this.result[0];
        c1 = this.result[1];
        // The unsigned shift keeps the top byte free of sign bits.
        this.buffer[0] = c0 >>> 24;
        this.buffer[1] = c0 >> 16 & 0xFF;
        this.buffer[2] = c0 >> 8 & 0xFF;
        this.buffer[3] = c0 & 0xFF;
        this.buffer[4] = c1 >>> 24;
        this.buffer[5] = c1 >> 16 & 0xFF;
        this.buffer[6] = c1 >> 8 & 0xFF;
        this.buffer[7] = c1 & 0xFF;

        if (this.mode == 2) {
            this.xorChain();
            // The saved ciphertext replaces the chain value only after the XOR has used the old
            // one.
            System.arraycopy(this.previousBlock, 0, this.chain, 0, this.previousBlock.length);
        }
    }

    private void xorChain() {
        int i = 0;
        while(i < 8) {
            this.buffer[i] = (this.buffer[i] ^ this.chain[i]) & 0xff;
            i++;
        }
    }

    private int[] toIntArray(byte[] ba) {
        int[] results = new int[ba.length];
        int i = 0;
        while(i < results.length) {
            results[i] = ba[i] & 0xff;
            i++;
        }

        return results;
    }

    private void refillBlock() throws IOException {
        if (this.position == 8) {
            if (nextByte == -1) {
                // Past the end the whole block is -1, so every further read returns -1.
                Arrays.fill(buffer, -1);
                this.position = 0;
            } else {
                buffer[0] = nextByte;
                for (int i = 1; i < 8; i++) {
                    buffer[i] = this.in.read();
                }

                this.processBlock();
                nextByte = this.in.read();

                // The last byte of the final block holds the padding length
                if (nextByte == -1) {
                    // Example: a last byte of 3 gives offset 5, so slots 5, 6 and 7 read as -1 and
                    // the stream ends after 5 bytes of that block.
                    int padOffset = 8 - buffer[7];
                    Arrays.fill(buffer, padOffset, 8, -1);
                }

                this.position = 0;
            }
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
