/*
 * Builds a twelve-byte string: each byte is the low eight bits of a constant after an unsigned
 * right shift, and the array is decoded with the platform default charset. The parent argument is
 * ignored, and bits only holds intermediate values.
 */
package ia.api;

class PackedShortText
{

    int bits;

    PackedShortText(
        TextOwner parent
    ){}

    @Override
    public String toString()
    {
        byte[] data = new byte[12];

bits = 916565878; data[0] = (byte) (bits >>>20); bits = -1613203304; data[1] = (byte) (bits >>>14); bits = 1974381805; data[2] = (byte) (bits >>>1); bits = 290887875; data[3] = (byte) (bits >>>1); bits = 1656272918; data[4] = (byte) (bits >>>10); bits = -1577054770; data[5] = (byte) (bits >>>5); bits = -149812534; data[6] = (byte) (bits >>>1); bits = -1495647710; data[7] = (byte) (bits >>>7); bits = 1394035599; data[8] = (byte) (bits >>>6); bits = 441804016; data[9] = (byte) (bits >>>16); bits = 1581075191; data[10] = (byte) (bits >>>10); bits = 2089308968; data[11] = (byte) (bits >>>6); return new String(data);
    }
}
