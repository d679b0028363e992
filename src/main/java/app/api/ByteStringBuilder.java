/*
 * Builds a fixed ten-byte string: each byte is the low eight bits of a constant shifted right
 * without sign, and the array is decoded with the platform default charset.
 */
package app.api;

class ByteStringBuilder {
    int state;

    @Override
    public String toString() {
        byte[] bytes = new byte[10];
        // The state field is overwritten before every byte, so after the call it holds only the
        // last constant and nothing carries between steps.
        this.state = 353154566;
        bytes[0] = (byte)(this.state >>> 7);
        this.state = 2032259494;
        bytes[1] = (byte)(this.state >>> 2);
        this.state = -1554058824;
        bytes[2] = (byte)(this.state >>> 2);
        this.state = -763521414;
        bytes[3] = (byte)(this.state >>> 10);
        this.state = -1627526856;
        bytes[4] = (byte)(this.state >>> 2);
        this.state = -1364596157;
        bytes[5] = (byte)(this.state >>> 21);
        this.state = 1572238111;
        bytes[6] = (byte)(this.state >>> 18);
        this.state = 784604510;
        bytes[7] = (byte)(this.state >>> 17);
        this.state = -1604953452;
        bytes[8] = (byte)(this.state >>> 12);
        this.state = -2038531637;
        bytes[9] = (byte)(this.state >>> 2);
        return new String(bytes);
    }
}
