package com.wellara.faceshop.connection.core.crypto;

class Rc4Util {

    private static byte[] createKeyState(String key) {
        byte iT;
        int iT2;
        int iT3;
        byte[] bt = key.getBytes();
        byte[] state = new byte[256];
        int m = 0;
        int m2 = 0;
        for (iT3 = 0; iT3 < 256; iT3++) {
            state[iT3] = (byte) iT3;
        }
        if (bt.length == 0) {
            return new byte[0];
        }
        for (iT2 = 0; iT2 < 256; iT2++) {
            m2 = (((bt[m] & 255) + (state[iT2] & 255)) + m2) & 255;
            iT = state[iT2];
            state[iT2] = state[m2];
            state[m2] = iT;
            m++;
            m %= bt.length;
        }
        return state;
    }

    static byte[] rc4Transform(byte[] inputBuf, String key) {
        byte[] state = createKeyState(key);
        byte[] outputBuf = new byte[inputBuf.length];
        int wX = 0;
        int wY = 0;
        for (int wZ = 0; wZ < inputBuf.length; wZ++) {
            wX++;
            wX &= 255;
            wY = (wY + (state[wX] & 255)) & 255;
            byte iT = state[wX];
            state[wX] = state[wY];
            state[wY] = iT;
            outputBuf[wZ] = (byte) (state[((state[wY] & 255) + (state[wX] & 255)) & 255] ^ inputBuf[wZ]);
        }
        return outputBuf;
    }
}
