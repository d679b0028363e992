/*
 * Assembles a fixed 50-byte string on every toString call, one byte per constant, and decodes it
 * with the platform default charset. Any byte outside ASCII therefore reads differently under
 * different defaults.
 */
package ia.api;

class PackedText
{

    /**
     * Scratch value: each step overwrites it before reading it, and after a call it holds only the
     * last constant.
     */
    int bits;

    /**
     * The parent argument is accepted but neither stored nor used.
     */
    PackedText(
        TextOwner parent
    ){}

    @Override
    public String toString()
    {
        // A fresh array on each call, whose length fixes the result at 50 bytes before decoding.
        byte[] data = new byte[50];

// Each step stores a constant in bits, shifts it right with >>> so zeros fill from the left, and
// keeps the lowest eight bits through the (byte) cast. For example, 0x00ABCD00 >>> 8 gives 0xABCD,
// which casts to 0xCD. A negative constant's sign bit reaches the kept byte only at a shift of 24
// or more.
bits = -838753988; data[0] = (byte) (bits >>>10); bits = -1167608519; data[1] = (byte) (bits >>>23); bits = 1948099548; data[2] = (byte) (bits >>>24); bits = 1223404992; data[3] = (byte) (bits >>>2); bits = 1489707942; data[4] = (byte) (bits >>>4); bits = 1422077930; data[5] = (byte) (bits >>>8); bits = -280237700; data[6] = (byte) (bits >>>14); bits = 255298489; data[7] = (byte) (bits >>>3); bits = 317614401; data[8] = (byte) (bits >>>17); bits = 1404794835; data[9] = (byte) (bits >>>8); bits = 170800907; data[10] = (byte) (bits >>>16); bits = -578368088; data[11] = (byte) (bits >>>5); bits = -1987419690; data[12] = (byte) (bits >>>8); bits = 1463925312; data[13] = (byte) (bits >>>20); bits = 312294139; data[14] = (byte) (bits >>>14); bits = 111978383; data[15] = (byte) (bits >>>13); bits = 499029664; data[16] = (byte) (bits >>>18); bits = -711855092; data[17] = (byte) (bits >>>18); bits = 1696842610; data[18] = (byte) (bits >>>24); bits = 1218931140; data[19] = (byte) (bits >>>12); bits = -1761499503; data[20] = (byte) (bits >>>23); bits = -214526166; data[21] = (byte) (bits >>>12); bits = 1581490380; data[22] = (byte) (bits >>>11); bits = 830059635; data[23] = (byte) (bits >>>19); bits = 241808910; data[24] = (byte) (bits >>>21); bits = -708691424; data[25] = (byte) (bits >>>18); bits = 1025352727; data[26] = (byte) (bits >>>10); bits = 1509858523; data[27] = (byte) (bits >>>22); bits = 1878698094; data[28] = (byte) (bits >>>24); bits = 382190503; data[29] = (byte) (bits >>>3); bits = 2081916405; data[30] = (byte) (bits >>>5); bits = -1932340590; data[31] = (byte) (bits >>>9); bits = -1676029058; data[32] = (byte) (bits >>>10); bits = 12997516; data[33] = (byte) (bits >>>12); bits = -1800556738; data[34] = (byte) (bits >>>13); bits = -1171357699; data[35] = (byte) (bits >>>13); bits = 102600192; data[36] = (byte) (bits >>>20); bits = 423558258; data[37] = (byte) (bits >>>22); bits = -1399126213; data[38] = (byte) (bits >>>21); bits = -681891031; data[39] = (byte) (bits >>>3); bits = 1211200407; data[40] = (byte) (bits >>>3); bits = -1211959538; data[41] = (byte) (bits >>>12); bits = 299212396; data[42] = (byte) (bits >>>18); bits = 875641397; data[43] = (byte) (bits >>>7); bits = 1004750876; data[44] = (byte) (bits >>>11); bits = -1651374670; data[45] = (byte) (bits >>>2); bits = -2098886941; data[46] = (byte) (bits >>>20); bits = -105325259; data[47] = (byte) (bits >>>6); bits = 113013885; data[48] = (byte) (bits >>>15); bits = 1710504482; data[49] = (byte) (bits >>>7); return new String(data);
    }
}
