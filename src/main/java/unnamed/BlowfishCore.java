/*
 * Runs the Blowfish Feistel network over one 64-bit block held as two 32-bit halves and writes the
 * output halves into buf instead of returning them. feistelF mixes four S-boxes, and reverseArray
 * lets decryption reuse the encryption loop.
 */
package unnamed;

public class BlowfishCore {
    public static void processBlock(int blockLeftHalf, int blockRightHalf, boolean isEncrypt, int pLen, int[] keyP, int[][] keyS, int[] buf) {
        int delta;

        if (!isEncrypt) {
            // keyP is reversed in place for the duration of the call and restored at the end.
            reverseArray(keyP);
        }

        for (int i = 0; i < pLen; i++) {
            delta = blockLeftHalf ^ keyP[i];

            blockLeftHalf = blockRightHalf ^ feistelF(delta, keyS);

            blockRightHalf = delta;
        }

        // With an 18-entry P-array and pLen 16, the rounds use P[0..15] and these lines use P[16]
        // and P[17]. When decrypting on the reversed array, the rounds use the original P[17..2]
        // and these lines use P[1] and P[0].
        blockLeftHalf = blockLeftHalf ^ keyP[keyP.length - 2];
        blockRightHalf = blockRightHalf ^ keyP[keyP.length - 1];

        if (!isEncrypt) {
            reverseArray(keyP);
        }

        buf[0] = blockRightHalf;
        buf[1] = blockLeftHalf;
    }

    private static void reverseArray(int[] array) {
        for (int i = 0; i < (array.length / 2); i++) {
            int tmp = array[i];
            array[i] = array[array.length - i - 1];
            array[array.length - i - 1] = tmp;
        }
    }

    private static int feistelF(int delta, int[][] sbox) {
        // delta >>> 24 already lies in 0..255, so it needs no mask. Additions wrap modulo 2^32.
        int d = (sbox[0][delta >>> 24] + sbox[1][delta >>> 16 & 0xFF]) ^ sbox[2][delta >>> 8 & 0xFF];
        d += sbox[3][delta & 0xFF];

        return d;
    }
}
