/*
 * Builds a ten-character string in toString from ten hard-coded ints. Each int is shifted right
 * without sign and cut to its low byte. The owner passed to the constructor is not kept.
 */
package app.api;

class ConstantsHolder {
    int value;


    ConstantsHolder(ConstantsOwner owner) {

    }

    @Override
    public String toString() {
        // Each byte is taken from a shifted constant
        byte[] bytes = new byte[10];
        // value is overwritten at every step, so after toString it holds the last constant.
        value = 853428666;
        bytes[0] = (byte) (value >>> 17);
        value = -644075565;
        bytes[1] = (byte) (value >>> 14);
        value = 1823197287;
        bytes[2] = (byte) (value >>> 21);
        value = -801989751;
        bytes[3] = (byte) (value >>> 6);
        value = -1257596572;
        bytes[4] = (byte) (value >>> 11);
        value = -858306757;
        bytes[5] = (byte) (value >>> 12);
        value = 661826728;
        bytes[6] = (byte) (value >>> 16);
        value = 811984613;
        bytes[7] = (byte) (value >>> 16);
        value = 2137481526;
        bytes[8] = (byte) (value >>> 8);
        value = 1130994079;
        bytes[9] = (byte) (value >>> 19);
        // The bytes are decoded with the platform default charset.
        return new String(bytes);
    }
}
